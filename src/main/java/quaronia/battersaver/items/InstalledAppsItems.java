package quaronia.battersaver.items;

import android.graphics.drawable.Drawable;

/**
 * One installed user app for the whitelist screen: package, label, the whitelist entry read from
 * PrefUtils ("false" when absent), icon and APK size in bytes.
 */
public class InstalledAppsItems {
    String packageName;
    String appName;
    String pref;
    Drawable appIcon;
    long appSize;

    public InstalledAppsItems(String packageName, String appName, String pref, Drawable appIcon, long appSize) {
        this.packageName = packageName;
        this.appName = appName;
        this.pref = pref;
        this.appIcon = appIcon;
        this.appSize = appSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public long getAppSize() {
        return appSize;
    }
}
