/*
 * Wraps one private SharedPreferences file with a typed getter and setter for each key. Each
 * setter writes through the single editor made in the constructor and commits at once, so a getter
 * on any instance opened on the same file sees the new value as soon as the setter returns.
 */
package quaronia.battersaver.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own state and settings, in a preference file of its own (the whitelist stays in
 * PrefUtils' file). Every flag is false and every number 0 until set, the optimize level -1 and
 * the mode name empty.
 */
public class MyPrefferences {

    /**
     * Any Context of the app opens this same file, so separate MyPrefferences objects, including
     * the tests' own, read and write shared values.
     */
    public static final String PREF_FILE = "quaronia.battersaver.settings";
    SharedPreferences sharedPreferences;
    /**
     * Shared by all setters; commit writes synchronously and blocks the calling thread until the
     * value is stored.
     */
    SharedPreferences.Editor editor;

    public MyPrefferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public String getModeName() {
        return sharedPreferences.getString("modeName", "");
    }

    public void setModeName(String modeName) {
        // Keys are case-sensitive: this one is "modeName" while the others start upper-case, so a
        // new accessor must copy its key exactly.
        editor.putString("modeName", modeName).commit();
    }

    /**
     * Holds the applied mode's battery extension: the modes test reads 25 after LONG LIFE is
     * applied, and the battery tab adds this value to its remaining minutes.
     */
    public int getModeValue() {
        return sharedPreferences.getInt("ModeValue", 0);
    }

    public void setModeValue(int value) {
        editor.putInt("ModeValue", value).commit();
    }

    public int getResourceTime() {
        return sharedPreferences.getInt("ResourceTime", 0);
    }

    public void setResourceTime(int value) {
        editor.putInt("ResourceTime", value).commit();
    }

    /**
     * Last battery percentage stored from the battery broadcasts, for example 61 after a 61 %
     * update.
     */
    public int getBatteryLevel() {
        return sharedPreferences.getInt("BatteryLevel", 0);
    }

    public void setBatteryLevel(int value) {
        editor.putInt("BatteryLevel", value).commit();
    }

    /**
     * Remaining minutes on battery; the battery monitor test expects 863 at 61 % with nothing else
     * counted.
     */
    public int getBatteryRemainingTime() {
        return sharedPreferences.getInt("BatteryRemainingTime", 0);
    }

    public void setBatteryRemainingTime(int value) {
        editor.putInt("BatteryRemainingTime", value).commit();
    }

    /**
     * The -1 default tells apart "no optimize level stored yet" from a stored level of 0.
     */
    public int getOptimizeLevel() {
        return sharedPreferences.getInt("OptimizeLevel", -1);
    }

    public void setOptimizeLevel(int value) {
        editor.putInt("OptimizeLevel", value).commit();
    }

    public boolean isModesExists() {
        return sharedPreferences.getBoolean("ModesExists", false);
    }

    public void setModesExists(boolean value) {
        editor.putBoolean("ModesExists", value).commit();
    }

    /**
     * When true, the apps tab shows its no-apps view and an empty list, as the apps tab test
     * checks.
     */
    public boolean isAppOptimize() {
        return sharedPreferences.getBoolean("AppOptimize", false);
    }

    public void setAppOptimize(boolean value) {
        editor.putBoolean("AppOptimize", value).commit();
    }

    /**
     * Master switch for the level alerts; while it is false no alert is posted, even at an enabled
     * level.
     */
    public boolean isNotifyState() {
        return sharedPreferences.getBoolean("NotifyState", false);
    }

    public void setNotifyState(boolean value) {
        editor.putBoolean("NotifyState", value).commit();
    }

    public boolean isPluggedState() {
        return sharedPreferences.getBoolean("PluggedState", false);
    }

    public void setPluggedState(boolean value) {
        editor.putBoolean("PluggedState", value).commit();
    }

    public boolean isAirPlaneRead() {
        return sharedPreferences.getBoolean("AirPlaneRead", false);
    }

    public void setAirPlaneRead(boolean value) {
        editor.putBoolean("AirPlaneRead", value).commit();
    }

    public boolean isGPSEnabled() {
        return sharedPreferences.getBoolean("GPS", false);
    }

    public void setGPS(boolean value) {
        editor.putBoolean("GPS", value).commit();
    }

    public boolean isFlightDisabled() {
        return sharedPreferences.getBoolean("FlightDisabled", false);
    }

    public void setFlightDisabled(boolean value) {
        editor.putBoolean("FlightDisabled", value).commit();
    }

    public boolean isBootComplete() {
        return sharedPreferences.getBoolean("BootComplete", false);
    }

    public void setBootComplete(boolean value) {
        editor.putBoolean("BootComplete", value).commit();
    }

    /**
     * The percent flags choose which battery levels alert. They are separate keys, so several can
     * be on at once, and there is no key for 40 or 70.
     */
    public boolean get10Percent() {
        return sharedPreferences.getBoolean("10Percent", false);
    }

    public void set10Percent(boolean value) {
        editor.putBoolean("10Percent", value).commit();
    }

    public boolean get20Percent() {
        return sharedPreferences.getBoolean("20Percent", false);
    }

    public void set20Percent(boolean value) {
        editor.putBoolean("20Percent", value).commit();
    }

    public boolean get30Percent() {
        return sharedPreferences.getBoolean("30Percent", false);
    }

    public void set30Percent(boolean value) {
        editor.putBoolean("30Percent", value).commit();
    }

    public boolean get50Percent() {
        return sharedPreferences.getBoolean("50Percent", false);
    }

    public void set50Percent(boolean value) {
        editor.putBoolean("50Percent", value).commit();
    }

    public boolean get60Percent() {
        return sharedPreferences.getBoolean("60Percent", false);
    }

    public void set60Percent(boolean value) {
        editor.putBoolean("60Percent", value).commit();
    }

    public boolean get80Percent() {
        return sharedPreferences.getBoolean("80Percent", false);
    }

    public void set80Percent(boolean value) {
        editor.putBoolean("80Percent", value).commit();
    }

    public boolean get100Percent() {
        return sharedPreferences.getBoolean("100Percent", false);
    }

    public void set100Percent(boolean value) {
        editor.putBoolean("100Percent", value).commit();
    }
}
