package velredor.com.velredor.control

import java.util.concurrent.Semaphore

class KeyLock {
    /**
     * A single permit, so only one holder owns the gate until release is called.
     */
    private var gate = Semaphore(1)
    private var lastKey: String? = null

    @Synchronized
    fun release() {
        if (gate.availablePermits() == 0) gate.release()
    }

    // Lets the caller in when the gate is free, or when the key differs from the last one seen.
    fun tryEnter(key: String): Boolean {
        if (gate.tryAcquire()) {
            lastKey = key
            return true
        }
        // With the gate held, a caller with the same key as the last one is refused, but any new
        // key is let in and becomes the last key.
        return if (lastKey != key) {
            lastKey = key
            true
        } else {
            false
        }
    }
}
