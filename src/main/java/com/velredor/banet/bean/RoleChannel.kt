/*
 * Describes a Parcelable channel whose identity is its channelLocalId alone: equals and hashCode
 * ignore every other field, so two instances with different channelId or names still count as
 * equal in sets and maps.
 */
package com.velredor.banet.bean

import android.os.Parcel
import android.os.Parcelable

data class RoleChannel(
    var channelId: Int,
    var channelLocalId: String,
    var channelName: String,
    var channelType: String,
    var deviceId: Int,
    var roomId: Int
) : Parcelable {
    /**
     * Declared outside the primary constructor, so copy() and the generated toString leave it out;
     * it is parcelled separately as the last value.
     */
    var deviceUdid: String? = null

    /**
     * The !! reads throw NullPointerException if a null string was written, because the three
     * string fields are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()

    ) {
        deviceUdid = parcel.readString()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other is RoleChannel) {
            if (other.channelLocalId == this.channelLocalId) {
                return true
            }

        }
        return false
    }

    // Must agree with equals, which compares channelLocalId only
    override fun hashCode(): Int {
        return channelLocalId.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(channelId)
        parcel.writeString(channelLocalId)
        parcel.writeString(channelName)
        parcel.writeString(channelType)
        parcel.writeInt(deviceId)
        parcel.writeInt(roomId)
        parcel.writeString(deviceUdid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoleChannel> {
        override fun createFromParcel(parcel: Parcel): RoleChannel {
            return RoleChannel(parcel)
        }

        override fun newArray(size: Int): Array<RoleChannel?> {
            return arrayOfNulls(size)
        }
    }
}
