/*
 * Holds the device, app and channel values sent with a request and flattens them into one
 * pipe-separated post string via getPostData. Each value is set through its setter before
 * getPostData is called; platform cannot be changed after construction.
 */
package com.fennelin.users.analysis.entity;

public class PostParameter {

    private String imei = null;
    private String cpid = null;
    private String interid = null;
    private String ptime = null;
    private String phoneNumber = null;
    private String packageName = null;
    private String versionName = null;
    /**
     * -1 means the version code was never set.
     */
    private int versionCode = -1;
    private String versionId = null;
    /**
     * Fixed at "2": there is no setter, so every post string carries platform=2.
     */
    private String platform = "2";
    private String osVersion = null;
    private String phoneModel = null;
    private String pass = null;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getInterid() {
        return interid;
    }

    public void setInterid(String interid) {
        this.interid = interid;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * Builds the post string in a fixed key order, for example
     * pass=p|cpid=c|interid=i|model=m|osversion=o|imei=e|versionid=v|platform=2|phone=n|ptime=t,
     * with no trailing separator. Keys are not always the field names: phoneModel becomes model
     * and phoneNumber becomes phone. packageName, versionName and versionCode are never included.
     * A field still null is written as the text "null", because StringBuilder.append(String) does
     * so.
     */
    public String getPostData() {
        // 29 is only the starting capacity; the builder grows as the values are appended.
        StringBuilder sb = new StringBuilder(29);
        sb.append("pass=").append(getPass()).append("|");
        sb.append("cpid=").append(getCpid()).append("|");
        sb.append("interid=").append(getInterid()).append("|");
        sb.append("model=").append(getPhoneModel()).append("|");
        sb.append("osversion=").append(getOsVersion()).append("|");
        sb.append("imei=").append(getImei()).append("|");
        sb.append("versionid=").append(getVersionId()).append("|");
        sb.append("platform=").append(getPlatform()).append("|");
        sb.append("phone=").append(getPhoneNumber()).append("|");
        sb.append("ptime=").append(getPtime());
        return sb.toString();
    }
}
