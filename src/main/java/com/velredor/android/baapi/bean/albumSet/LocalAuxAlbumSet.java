/*
 * Represents an AUX input device as a playable AlbumSetMeta, keyed by its numeric id. A display
 * name is made up when none was given.
 */
package com.velredor.android.baapi.bean.albumSet;

import android.text.TextUtils;

public class LocalAuxAlbumSet extends AlbumSetMeta {
	public String auxMid = "0";// 0, Aux设备的mid [monitorDeviceList/deviceMid]
	public int auxId = 0;// 0, Aux设备的id [monitorDeviceList/deviceId]
	public String name;// monitorDeviceList/deviceName

	public LocalAuxAlbumSet() {
		albumSetTypeName = "localAuxAlbumSet";
	}

	/**
	 * Sets the device mid and id. The name stays null until _getName fills it.
	 */
	public LocalAuxAlbumSet(String auxMid, int auxId) {
		albumSetTypeName = "localAuxAlbumSet";
		this.auxMid = auxMid;
		this.auxId = auxId;
	}

	/**
	 * Turns the int id into a string, for example 0 becomes "0".
	 */
	@Override
	public String _getId() {
		return "" + auxId;
	}

	@Override
	public String _getListName() {
		return null;
	}

	@Override
	public String _getMediaSrc() {
		return "localAux";
	}

	/**
	 * When the name is null or empty, it builds a one-based label from the zero-based id and
	 * stores it. For example, auxId 0 gives "AUX1". After that the stored name is returned even if
	 * auxId changes.
	 */
	@Override
	public String _getName() {
        if (TextUtils.isEmpty(name)) {
            name = "AUX" + (auxId + 1);
        }
        return name;
    }

	@Override
	public String _getPic() {
		return null;
	}

	@Override
	public String _getTime() {
		return null;
	}

	@Override
	public String _getTotal() {
		return "0";
	}

}
