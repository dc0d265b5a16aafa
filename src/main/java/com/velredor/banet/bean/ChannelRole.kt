/*
 * Bundles a RoleChannel, a RoleUser and a user id into one Parcelable value so it can be passed
 * between Android components; either nested object may be null.
 */
package com.velredor.banet.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户的频道权限
 */

data class ChannelRole(
    var channel: RoleChannel?,
    var user: RoleUser?,
    var userId: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(RoleChannel::class.java.classLoader),
        parcel.readParcelable(RoleUser::class.java.classLoader),
        parcel.readInt()
    )

    /**
     * Writes the fields in the same order the Parcel constructor reads them, so reordering either
     * side breaks unparcelling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(channel, flags)
        parcel.writeParcelable(user, flags)
        parcel.writeInt(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelRole> {
        override fun createFromParcel(parcel: Parcel): ChannelRole {
            return ChannelRole(parcel)
        }

        override fun newArray(size: Int): Array<ChannelRole?> {
            return arrayOfNulls(size)
        }
    }
}
