/*
 * Holds one live radio station from a listing: ids, display name and picture, program name, play
 * count, two stream URLs and a media-source tag. All fields are public and carry no logic, so
 * whatever fills the object sets them directly.
 */
package com.velredor.android.baapi.bean.fm;

public class FM {

	/**
"localRadios": [
                {
                    "programId": 111,
                    "name": "郑州交通之声",
                    "picUrl": "http://fdfs.xmcdn.com/group13/M03/62/19/wKgJYlbk6vTzWHGRAACsAmzangw219.png",
                    "programName": "郑州",
                    "isPaid": false,
                    "playCount": 1190178,
                    "programScheduleId": 0,
                    "id": 71800218,
                    "fmUid": 0,
                    "playUrl": {
                        "ANDROID_M4A_24": "",
                        "M4A_24": "http://aod.cos.tx.xmcdn.com/group20/M06/06/02/wKgJiVdGHojSzBZcAAEsHN7sBJc832.m4a",
                        "AAC_24": "http://aod.cos.tx.cdn.xmcdn.com/group20/M05/06/02/wKgJimdGHrKBfSIKAAEmY67imz4731.aac",
                        "ANDROID_64": "",
                        "AAC_64": "http://aod.cos.tx.cdn.xmcdn.com/group23/M0B/F8/B2/wKgJUVk7XdmxOIvdAAcGAabBLbQ898.m4a"
                    }
                },
	 */
	
	public int programId;
	public String name;
	public String picUrl;
	public String programName;
	public int playCount;
	public int programScheduleId;
	public int id;
	public int fmUid;
	
	/**
	 * These two flat URL fields stand where the sample payload nests a playUrl map of several
	 * formats.
	 */
	public String playUrl1;
	public String playUrl2;
	
	public String mediaSrc;

}
