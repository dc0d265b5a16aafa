/*
 * Models a category group with a string id and a list of subcategories. Each subcategory is a
 * Parcelable value compared by its int id alone, so it can be written into a Parcel and rebuilt
 * from one.
 */
package com.velredor.android.baapi.bean.telling;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class CategroyGroup {
	/***
	 * {"categoryName": "新闻","id": "0","parentId": "0"}
	 */
	public String categoryName;
	public String id;
	public int parentId;
	public List<CategroyGroup.TellingCatrgroy> subCategoryList;

	public CategroyGroup() {
		super();
	}

	public CategroyGroup(String categoryName, String id) {
		this.categoryName = categoryName;
		this.id = id;
	}

	/***
	 * {"categoryName": "新闻","id": 0,"parentId": 0}
	 */
	public static class TellingCatrgroy implements Parcelable {
		public String categoryName;
		public int id;
		public int parentId;

		public TellingCatrgroy() {
			super();
		}

		/**
		 * Only id decides equality; categoryName and parentId are ignored, so two entries with id
		 * 7 and different names are equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null || TellingCatrgroy.class != obj.getClass())
				return false;
			CategroyGroup.TellingCatrgroy other = (CategroyGroup.TellingCatrgroy) obj;
			return this.id == other.id;
		}

		/**
		 * Arrays.hashCode over a one-element array gives 31 + id, e.g. id 5 hashes to 36, which
		 * keeps hashing in step with equals.
		 */
		@Override
		public int hashCode() {
			return Arrays.hashCode(new Object[] { this.id });
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The write order string, int, int must match the read order in the Parcel constructor
		 * below, or fields come back shifted.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.categoryName);
			dest.writeInt(this.id);
			dest.writeInt(this.parentId);
		}

		/**
		 * Reads categoryName, id and parentId in exactly the order writeToParcel wrote them.
		 */
		protected TellingCatrgroy(Parcel in) {
			this.categoryName = in.readString();
			this.id = in.readInt();
			this.parentId = in.readInt();
		}

		/**
		 * Android calls this static CREATOR to rebuild single instances and arrays when reading
		 * from a Parcel.
		 */
		public static final Parcelable.Creator<CategroyGroup.TellingCatrgroy> CREATOR = new Parcelable.Creator<CategroyGroup.TellingCatrgroy>() {
			public CategroyGroup.TellingCatrgroy createFromParcel(Parcel source) {
				return new CategroyGroup.TellingCatrgroy(source);
			}

			public CategroyGroup.TellingCatrgroy[] newArray(int size) {
				return new CategroyGroup.TellingCatrgroy[size];
			}
		};
	}
}
