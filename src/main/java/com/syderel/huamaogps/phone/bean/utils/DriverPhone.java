/*
 * Holds a driver's name, phone number and plate as plain fields with getters and setters; nothing
 * is validated and unset fields stay null.
 */
package com.syderel.huamaogps.phone.bean.utils;

/**
 * 司机的姓名、电话和所开车辆的车牌号。
 */
public class DriverPhone {
    private String driver;
    private String phone;
    private String plateNumber;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
