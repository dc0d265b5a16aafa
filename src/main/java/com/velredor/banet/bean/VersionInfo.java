/*
 * Data holder with public fields, all strings except the boolean isTest.
 */
package com.velredor.banet.bean;

public class VersionInfo {
    public String url;
    public String updateInfo;
    public String version;
    public String md5;
    public String size;
    public String key;
    public String model;
    public boolean isTest;
    public String minVersion;
}
