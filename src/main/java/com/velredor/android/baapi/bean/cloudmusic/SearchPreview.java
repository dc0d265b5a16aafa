/*
 * Splits a search preview into singer, song and album sections. Each section is a PreView with an
 * item list, count, name and order.
 */
package com.velredor.android.baapi.bean.cloudmusic;

import com.velredor.android.baapi.util.BaUtils;

import java.util.List;

public class SearchPreview {

	public static class PreView{
		public static class Item{
			
			public String docid;
			public String singer;
			public String mid;
			public String id;
			public String name;
			public String pic;
			
			/**
			 * Converts the album mid into a picture reference through BaUtils and keeps only that
			 * result in pic; the mid itself is not stored.
			 */
			public void setAlbummid(String albumMid){
				this.pic = BaUtils.albumMidToPic(albumMid);
			}
		}
		
		public int type;
		public List<Item> itemList;
		public int count;
		public String name;
		public int order;
		
	}
	
	public PreView singer;
	public PreView song;
	public PreView album;
	
}
