/*
 * Holds one album from a music search result as public text fields, including a cover URL.
 * singerName and albumSetTypeName do not appear in the sample payload above the class.
 */
package com.velredor.android.baapi.bean.cloudmusic;

/**
 *   "albumMid": "000WWIY232uZsK",
                "albumId": "23630857",
                "publicTime": "2014-12-16",
                "singerMid": "0024kKE94ch5lE",
                "pic_url": "http://y.gtimg.cn/music/photo_new/T002R300x300M000000WWIY232uZsK.jpg?max_age=2592000",
                "albumName": "牧吠星辰",
                "singerId": "8797081"
 */
public class SearchAlbum {
	public String albumMid;
	public String albumId;
	public String publicTime;
	public String singerMid;
	public String singerName;
	public String pic_url;
	public String albumName;
	public String singerId;
	
	public String albumSetTypeName;
	
}
