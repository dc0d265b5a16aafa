package com.velredor.android.baapi.util;

import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo;

import java.util.Arrays;
import java.util.List;

/**
 * What the play screens offer for the media a channel plays, by its source: favourites for
 * library items, seeking for items with a length, the play-list button for the sources whose list
 * the presenter can load. No media offers none of them.
 */
public class ChannelFlags {
    private static final List<String> LIBRARY = Arrays.asList("cloudMusic", "localMusic", "cloudStoryTelling", "cloudNews", "children");

    public final boolean canFavorite;
    public final boolean canSeek;
    public final boolean showPlayList;

    public ChannelFlags(ChannelStatInfo info) {
        // Null media gives a null src, which neither the list nor any literal matches, so all
        // three flags are false.
        String src = info.media == null ? null : info.media.mediaSrc;
        boolean library = LIBRARY.contains(src);
        canFavorite = library || "netRadio".equals(src);
        canSeek = library || "elder".equals(src);
        // Built on canFavorite, so netRadio also shows the list: favourite yes, seek no, list yes.
        showPlayList = canFavorite || "localFm".equals(src);
    }
}
