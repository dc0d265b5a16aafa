/*
 * A parcelable room record that equals compares by roomId. findBaChannel scans channels for the
 * first one whose isBADev is true and returns null when channels is null or nothing matches.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.velredor.banet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Room implements Parcelable {
    public String roomId;
    public String roomName;
    public int channelCount;
    public String roomPic;
    public String homeId;
    public int roomSortId;
    public long roomCreateTime;
    public List<CloudChannel> channels;

    @Override
    public boolean equals(Object o) {
        Room another = (Room) o;
        return roomId.equals(another.roomId);
    }

    public CloudChannel findBaChannel() {
        if (channels == null)
            return null;
        // The scan stops at the first match, so when there are several BA channels the earliest in
        // list order wins.
        for (CloudChannel ch : channels) {
            if (ch.isBADev()) {
                return ch;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.roomName);
        // homeId is written before roomPic, unlike the field order. The constructor reads them in
        // the same order, so the two must change together.
        dest.writeString(this.homeId);
        dest.writeString(this.roomPic);
        dest.writeInt(this.channelCount);
        dest.writeInt(this.roomSortId);
        dest.writeLong(this.roomCreateTime);
    }

    public Room() {
    }

    protected Room(Parcel in) {
        this.roomId = in.readString();
        this.roomName = in.readString();
        this.homeId = in.readString();
        this.roomPic = in.readString();
        this.channelCount = in.readInt();
        this.roomSortId = in.readInt();
        this.roomCreateTime = in.readLong();
    }

    /**
     * Android looks up this CREATOR to rebuild rooms from a Parcel, for example for Home.roomList.
     */
    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
