/*
 * Plain holder pairing a folder's integer id with its name.
 */
package com.velredor.android.baapi.bean;

public class AlbumSetFavorite {
	public int folderId;
	public String folderName;
}
