/*
 * Plain holder for one device's hardware, network and carrier identifiers, with one getter and
 * setter per field and no checks. Every field is null until its setter runs. The class defines no
 * equality, so two instances with the same values are still different objects.
 */
package com.syvitia.sdk.bean;

/**
 * Description    : Extra Mobile Device bind infomation. 移动设备绑定信息描述类。
 */
public class IGGMobileDeviceExtraInfo {
    private String androidId; // 安卓设备表示ID描述串
    private String ieme; // 设备IMEI码
    private String serialId; // 设备序列号
    private String wifiAddress; // WIFI的MAC地址
    private String bluetoothAddress; // 蓝牙的MAC地址
    private String model; // 设备型号
    private String manufacturer; // 设备生产商
    private String osVersion; // 操作系统版本
    private String operatorCode; // 运营商编码
    private String operatorName; // 运营商名称
    private String lineNumber; // 设备电话号码

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * These accessors spell IEME in upper case, so tools that find bean properties through
     * accessor names see a property IEME rather than the field name ieme.
     */
    public String getIEME() {
        return ieme;
    }

    public void setIEME(String ieme) {
        this.ieme = ieme;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    /**
     * The accessor name WIFIAddress likewise differs in case from the field wifiAddress.
     */
    public String getWIFIAddress() {
        return wifiAddress;
    }

    public void setWIFIAddress(String wifiAddress) {
        this.wifiAddress = wifiAddress;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }
}
