package quaronia.battersaver.items;

import android.graphics.drawable.Drawable;

/**
 * One running app row on the optimize screen: its icon and name.
 */
public class OptimizeAppsItems {
    Drawable icon;
    String appName;

    public OptimizeAppsItems(Drawable icon, String appName) {
        this.icon = icon;
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }
}
