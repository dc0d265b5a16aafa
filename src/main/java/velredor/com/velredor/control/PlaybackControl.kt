package velredor.com.velredor.control

/**
 * What PlayInfoPresenter tells its delegates when the shared channel state changes: the play
 * time, the favourite flag, the whole state, the delay-close setting, the volume or the lyrics.
 */
interface PlaybackControl {
    fun onPlayTimeChanged()
    fun onFavoriteChanged(favorite: Boolean)
    fun onChannelStatChanged()
    fun onDelayCloseChanged()
    fun onVolumeChanged()
    fun onLrcLoaded(lrc: String)
}
