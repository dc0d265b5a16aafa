package standin.longconn;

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
}
