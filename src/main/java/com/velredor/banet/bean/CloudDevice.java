/*
 * A parcelable device record whose identity is deviceLocalId alone. equals and hashCode both use
 * only that field, so two records with the same local id act as one key in a set or map. isOnline
 * and supportPowerOnOff derive flags from the status and model strings. writeToParcel and the
 * Parcel constructor move fields in one fixed order.
 */
package com.velredor.banet.bean;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class CloudDevice implements Parcelable {
    public String deviceId;
    public String deviceName;
    public String deviceUdid;
    public String deviceUuid;
    public String deviceCloudlicense;
    public String deviceServerbarcode;
    public String deviceType;
    public String deviceImei;
    public String deviceLocalId;
    public String deviceModel;
    public String deviceStatus;
    public String isCascadeMode;
    public int relType;
    public List<ChannelRole> channelRoles;
    public String bindedRoomName;
    public String devStatus;
    public String status;
    public boolean inPart;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (CloudDevice.class != o.getClass())
            return false;
        CloudDevice another = (CloudDevice) o;
        // deviceLocalId must be non-null here, or this line throws NullPointerException. Because
        // the exact class is compared above, an instance of a subclass never equals a CloudDevice.
        return deviceLocalId.equals(another.deviceLocalId);
    }

    @Override
    public int hashCode() {
        // Both branches hash only deviceLocalId. Arrays.hashCode of a one-element array gives 31 +
        // deviceLocalId.hashCode(), while the other branch gives deviceLocalId.hashCode() itself.
        // The branch is fixed by the device's SDK, so hashes stay consistent with equals on any
        // one device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Arrays.hashCode(new Object[]{deviceLocalId});
        } else {
            return deviceLocalId.hashCode();
        }
    }

    public boolean isOnline() {
        // Matches the exact, case-sensitive string onLine; null or any other status reads as
        // offline.
        return deviceStatus != null && deviceStatus.equals("onLine");
    }
    public boolean supportPowerOnOff(){
        // A null or empty model means no power control. Otherwise the lowercased model must not
        // start with ba037, so both BA037X and ba0370 return false while ba038 returns true.
        if(TextUtils.isEmpty(deviceModel))
            return false;
        return !deviceModel.toLowerCase().startsWith("ba037");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must match the Parcel constructor read for read. A new field has to go in at the
        // same position in both places, or every later value shifts.
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceUdid);
        dest.writeString(this.deviceUuid);
        dest.writeString(this.deviceCloudlicense);
        dest.writeString(this.deviceServerbarcode);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceImei);
        dest.writeString(this.deviceLocalId);
        dest.writeString(this.deviceModel);
        dest.writeString(this.deviceStatus);
        dest.writeString(this.isCascadeMode);
        dest.writeInt(this.relType);
        // Pairs with createTypedArrayList, which rebuilds each element through
        // ChannelRole.CREATOR; a null list reads back as null.
        dest.writeTypedList(this.channelRoles);
    }

    /**
     * Leaves every field at its default: null strings and lists, relType 0 and inPart false.
     */
    public CloudDevice() {
    }

    protected CloudDevice(Parcel in) {
        this.deviceId = in.readString();
        this.deviceName = in.readString();
        this.deviceUdid = in.readString();
        this.deviceUuid = in.readString();
        this.deviceCloudlicense = in.readString();
        this.deviceServerbarcode = in.readString();
        this.deviceType = in.readString();
        this.deviceImei = in.readString();
        this.deviceLocalId = in.readString();
        this.deviceModel = in.readString();
        this.deviceStatus = in.readString();
        this.isCascadeMode = in.readString();
        this.relType = in.readInt();
        this.channelRoles = in.createTypedArrayList(ChannelRole.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<CloudDevice> CREATOR = new Creator<CloudDevice>() {
        @Override
        public CloudDevice createFromParcel(Parcel source) {
            return new CloudDevice(source);
        }

        @Override
        public CloudDevice[] newArray(int size) {
            return new CloudDevice[size];
        }
    };
}
