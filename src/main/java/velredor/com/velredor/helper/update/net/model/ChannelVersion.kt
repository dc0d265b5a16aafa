/*
 * Describes one channel's update package and makes it Parcelable so it can be passed through an
 * Android Parcel. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them, or values land in the wrong fields.
 */
package velredor.com.velredor.helper.update.net.model

import android.os.Parcel
import android.os.Parcelable

data class ChannelVersion(
    var channel: String?,
    var force: Boolean = false,
    var key: String?,
    var md5: String?,
    var minversion: String?,
    var silent: Boolean = false,
    var packageName: String?,
    var size: Long = 0,
    var updateInfo: String?,
    var url: String?,
    var version: String?
) : Parcelable {
    /**
     * Reads the fields in writeToParcel's order; a byte of 0 becomes false and any other byte
     * becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel)
        // Each Boolean goes into the Parcel as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (force) 1 else 0)
        parcel.writeString(key)
        parcel.writeString(md5)
        parcel.writeString(minversion)
        parcel.writeByte(if (silent) 1 else 0)
        parcel.writeString(packageName)
        parcel.writeLong(size)
        parcel.writeString(updateInfo)
        parcel.writeString(url)
        parcel.writeString(version)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable mechanism looks up a Creator named CREATOR to rebuild instances;
     * newArray returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ChannelVersion> {
        override fun createFromParcel(parcel: Parcel): ChannelVersion {
            return ChannelVersion(parcel)
        }

        override fun newArray(size: Int): Array<ChannelVersion?> {
            return arrayOfNulls(size)
        }
    }


}
