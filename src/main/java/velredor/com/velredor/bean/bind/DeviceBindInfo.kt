/*
 * Carries a device's bind state and bound user details across Android components as a Parcelable.
 */
package velredor.com.velredor.bean.bind

import android.os.Parcel
import android.os.Parcelable

class DeviceBindInfo(
    var bindFlag: Boolean = false,
    var userAccountId: String? = null,
    var userName: String? = null,
    var userPhone: String? = null,
    var roleType: String? = null,
    var udid: String? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. bindFlag travels as one byte,
     * where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 for true and 0 for false, matching the read in the secondary constructor.
        parcel.writeByte(if (bindFlag) 1 else 0)
        parcel.writeString(userAccountId)
        parcel.writeString(userName)
        parcel.writeString(userPhone)
        parcel.writeString(roleType)
        parcel.writeString(udid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DeviceBindInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceBindInfo {
            return DeviceBindInfo(parcel)
        }

        override fun newArray(size: Int): Array<DeviceBindInfo?> {
            return arrayOfNulls(size)
        }
    }
}
