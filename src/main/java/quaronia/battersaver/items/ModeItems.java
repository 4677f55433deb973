/*
 * Serializable holder for one power mode. It keeps the per-feature values (brightness, screen
 * lock, vibrate, Wi-Fi, Bluetooth, mobile data and auto sync) and the display texts (title,
 * summary, status and battery extension), all as strings with plain getters and setters. Being
 * Serializable, an instance can be placed in an Intent extra or a Bundle.
 */
package quaronia.battersaver.items;

import java.io.Serializable;

public class ModeItems implements Serializable{

    /**
     * The constructor does not set this, so it reads 0 until setId is called.
     */
    int id;
    String brightness;
    String screenLock;
    String vibrate;
    String wifi;
    String bluetooth;
    String mobileData;
    String autoSync;

    String modeTitle;
    String modeSummary;
    String modeStatus;

    String batteryExtend;

    /**
     * Arguments run as the seven feature values first, then title, summary, status and battery
     * extension. Every parameter is a String, so swapping two of them still compiles and stores
     * the values in the wrong fields.
     */
    public ModeItems(String brightness, String screenLock, String vibrate,
                     String wifi, String bluetooth, String mobileData,
                     String autoSync, String modeTitle, String modeSummary,
                     String modeStatus, String batteryExtend) {
        this.brightness = brightness;
        this.screenLock = screenLock;
        this.vibrate = vibrate;
        this.wifi = wifi;
        this.bluetooth = bluetooth;
        this.mobileData = mobileData;
        this.autoSync = autoSync;
        this.modeTitle = modeTitle;
        this.modeSummary = modeSummary;
        this.modeStatus = modeStatus;
        this.batteryExtend = batteryExtend;
    }

    public String getBatteryExtend() {
        return batteryExtend;
    }

    public void setBatteryExtend(String batteryExtend) {
        this.batteryExtend = batteryExtend;
    }

    public String getModeTitle() {
        return modeTitle;
    }

    public void setModeTitle(String modeTitle) {
        this.modeTitle = modeTitle;
    }

    public String getModeSummary() {
        return modeSummary;
    }

    public void setModeSummary(String modeSummary) {
        this.modeSummary = modeSummary;
    }

    public String getModeStatus() {
        return modeStatus;
    }

    public void setModeStatus(String modeStatus) {
        this.modeStatus = modeStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getScreenLock() {
        return screenLock;
    }

    public void setScreenLock(String screenLock) {
        this.screenLock = screenLock;
    }

    public String getVibrate() {
        return vibrate;
    }

    public void setVibrate(String vibrate) {
        this.vibrate = vibrate;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getMobileData() {
        return mobileData;
    }

    public void setMobileData(String mobileData) {
        this.mobileData = mobileData;
    }

    public String getAutoSync() {
        return autoSync;
    }

    public void setAutoSync(String autoSync) {
        this.autoSync = autoSync;
    }
}
