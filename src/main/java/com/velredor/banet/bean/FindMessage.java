/*
 * Message entry in a find list. equals compares only id, so two entries with the same id match
 * even when their title, read state or other fields differ.
 */
package com.velredor.banet.bean;

public class FindMessage {
	public int id;
	public String pic;
	public String title;
	public String introduction;
	public int isReaded;
	public int isDel;
	public String publishDate;
	public String file;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (FindMessage.class != obj.getClass())
			return false;
		FindMessage another = (FindMessage) obj;
		return id == another.id;
	}
}
