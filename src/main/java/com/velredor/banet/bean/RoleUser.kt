/*
 * Holds one user account record: ids, names, times, login tokens, a password, a phone and
 * per-service profile strings. It is Parcelable, so Android can pass it between components. The
 * parcel constructor reads values in the same order writeToParcel writes them, and CREATOR builds
 * instances through that constructor.
 */
package com.velredor.banet.bean

import android.os.Parcel
import android.os.Parcelable

data class RoleUser(
    var userAccountId: String,
    var userAliyunId: String?,
    var userAliyunName: String?,
    var userAliyunProductkey: String?,
    var userAliyunSecret: String?,
    var userAndroidAppToken: String?,
    var userCreateTime: String,
    var userHeadIcon: String?,
    var userId: Int,
    var userIosEmail: String?,
    var userIosFamilyName: String?,
    var userIosGivenName: String?,
    var userIosIdentityToken: String?,
    var userIosUserId: String?,
    var userLoginTime: String?,
    var userName: String,
    var userPassword: String?,
    var userPhone: String?,
    var userQqInfo: String?,
    var userQqOpenId: String?,
    var userQqToken: String?,
    var userToken: String?,
    var userWxInfo: String?,
    var userWxToken: String?,
    var userwxopenid: String?
) : Parcelable {
    /**
     * Reads values in declaration order. userAccountId, userCreateTime and userName use !!, so a
     * null in any of those three slots throws NullPointerException. userId is read with readInt in
     * the ninth slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Must stay in the same order as the parcel constructor, because a parcel has no field names.
     * For example, writing userId before userHeadIcon would make readString consume the int slot,
     * and every later value would shift by one. flags is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userAccountId)
        parcel.writeString(userAliyunId)
        parcel.writeString(userAliyunName)
        parcel.writeString(userAliyunProductkey)
        parcel.writeString(userAliyunSecret)
        parcel.writeString(userAndroidAppToken)
        parcel.writeString(userCreateTime)
        parcel.writeString(userHeadIcon)
        parcel.writeInt(userId)
        parcel.writeString(userIosEmail)
        parcel.writeString(userIosFamilyName)
        parcel.writeString(userIosGivenName)
        parcel.writeString(userIosIdentityToken)
        parcel.writeString(userIosUserId)
        parcel.writeString(userLoginTime)
        parcel.writeString(userName)
        parcel.writeString(userPassword)
        parcel.writeString(userPhone)
        parcel.writeString(userQqInfo)
        parcel.writeString(userQqOpenId)
        parcel.writeString(userQqToken)
        parcel.writeString(userToken)
        parcel.writeString(userWxInfo)
        parcel.writeString(userWxToken)
        parcel.writeString(userwxopenid)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when it
     * unparcels a RoleUser.
     */
    companion object CREATOR : Parcelable.Creator<RoleUser> {
        override fun createFromParcel(parcel: Parcel): RoleUser {
            return RoleUser(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<RoleUser?> {
            return arrayOfNulls(size)
        }
    }
}
