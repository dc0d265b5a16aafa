package standin.longconn;

import java.util.function.Consumer;

/**
 * Stand-in part: how the long-connection stand-in hands a data message to the device it names.
 */
public interface Relay {
    /**
     * @param udid    the target device
     * @param payload the device message, without its 4-byte length
     * @return the device's reply, without a length, or null for none
     */
    byte[] relay(String udid, byte[] payload) throws Exception;

    /** Hands each message that the device pushes on its own (without its length) to onPush; none by default. */
    default void listen(String udid, Consumer<byte[]> onPush) throws Exception {
    }
}
