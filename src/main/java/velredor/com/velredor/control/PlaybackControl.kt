package velredor.com.velredor.control

/**
 * Playback commands a player exposes, with setSource taking a plain string.
 */
interface PlaybackControl {
    fun reset()
    fun setActive(active: Boolean)
    fun pause()
    fun resume()
    fun clear()
    fun setSource(source: String)
}
