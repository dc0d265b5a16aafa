/*
 * Fills the optional media-item parts with blanks: no picture, empty time and source, zero
 * listens; subclasses give only id and name.
 */
package com.velredor.android.baapi.bean;

public abstract class SimpleBaseMediaItem extends BaseMediaItem {
    @Override
    public String _getPic() {
        return null;
    }

    @Override
    public String _getTime() {
        return "";
    }

    @Override
    public String _getMediaSrc() {
        return "";
    }

    @Override
    public long _getListenNum() {
        return 0;
    }
}
