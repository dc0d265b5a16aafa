/*
 * Carries an action string; the one predefined constant names a play-bar more click.
 */
package velredor.com.velredor.event.home

class OnMoreClick (var action:String) {

    companion object {
        const val ACTION_PLAY_BAR_MORE_CLICK = "ACTION_PLAY_BAR_MORE_CLICK"
    }


}
