package com.velredor.android.baapi;

import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.bean.media.Media;

import org.json.JSONException;

import java.util.List;

/** Parsers of reply args shared by the LAN and the remote paths. */
public class ResponseParser {
    public static List<Media> parseMediaList(String arg) throws JSONException {
        // Both methods delegate to BaApi, so LAN and remote replies are parsed alike. Malformed
        // JSON throws JSONException.
        return BaApi.parseMediaList(arg);
    }

    public static List<AlbumSetMeta> parseAlbumSetMetaList(String arg) throws JSONException {
        return BaApi.parseAlbumSetList(arg);
    }
}
