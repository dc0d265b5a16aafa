/*
 * Wraps a nullable list of channel versions with a lookup by channel.
 */
package velredor.com.velredor.helper.update.net.model

data class UpdateVersions(
    var list: List<ChannelVersion>?
) {
    /**
     * Returns the first entry whose channel equals byChannel, or null if the list is null, empty
     * or has no match.
     */
    fun getChannelVersion(byChannel: String): ChannelVersion? {
        list?.run {
            if (!isEmpty()) {
                for (each in list!!) {
                    if (each.channel == byChannel) {
                        return each
                    }
                }
            }
        }
        return null
    }

}
