/*
 * A parcelable home record that holds its rooms. sort places homes with priority 100 first and
 * orders the rest by addTime, larger first. Equality is by homeId, and toString returns homeName,
 * so converting a home to a string yields its name.
 */
package com.velredor.banet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class Home implements Parcelable {
    public String homeId;
    public String homeName;
    public int deviceCount;
    public String managerId;
    public int roomCount;
    /**
     * 100排在最上面，其他依时间排序
     */
    public int priority;
    public long addTime;
    public List<Room> roomList;

    public static void sort(List<Home> homes) {
        // Sorts the given list in place, so it must be mutable and hold no null homes. Example:
        // homes with addTime 5 and 9, neither at priority 100, end up as 9 then 5, and a home with
        // priority 100 is placed before both of them.
        Collections.sort(homes, (h1, h2) -> {
            if (h1.priority == 100) {
                return -1;
            } else if (h2.priority == 100) {
                return 1;
            } else if (h1.addTime == h2.addTime) {
                return 0;
            } else {
                // Returning 1 when h1 is older puts larger addTime values first.
                return h1.addTime < h2.addTime ? 1 : -1;
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        Home another = (Home) o;
        return homeId.equals(another.homeId);
    }

    @Override
    public String toString() {
        return homeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly.
        dest.writeString(this.homeId);
        dest.writeString(this.homeName);
        dest.writeInt(this.deviceCount);
        dest.writeString(this.managerId);
        dest.writeInt(this.roomCount);
        dest.writeInt(this.priority);
        dest.writeLong(this.addTime);
        // Each room is written as a Room parcelable and read back through Room.CREATOR; a null
        // list reads back as null.
        dest.writeTypedList(this.roomList);
    }

    public Home() {
    }

    protected Home(Parcel in) {
        this.homeId = in.readString();
        this.homeName = in.readString();
        this.deviceCount = in.readInt();
        this.managerId = in.readString();
        this.roomCount = in.readInt();
        this.priority = in.readInt();
        this.addTime = in.readLong();
        this.roomList = in.createTypedArrayList(Room.CREATOR);
    }

    public static final Creator<Home> CREATOR = new Creator<Home>() {
        @Override
        public Home createFromParcel(Parcel source) {
            return new Home(source);
        }

        @Override
        public Home[] newArray(int size) {
            return new Home[size];
        }
    };
}
