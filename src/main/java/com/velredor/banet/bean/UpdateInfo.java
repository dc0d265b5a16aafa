/*
 * Plain data holder for one update record, with public fields and no checks.
 */
package com.velredor.banet.bean;

public class UpdateInfo {
    public int version;
    public String md5;
    public String packageName;
    public String appName;

    public int isReaded;
    public int isDel;
    public String pushDate;

    @Override
    public String toString() {
        // Only appName, md5, packageName and version are printed; isReaded, isDel and pushDate are
        // left out, and the int version is quoted.
        return "UpdateInfo{" +
                "appName='" + appName + '\'' +
                ", md5='" + md5 + '\'' +
                ", packageName='" + packageName + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
