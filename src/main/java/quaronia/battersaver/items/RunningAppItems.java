package quaronia.battersaver.items;

import android.graphics.drawable.Drawable;

/**
 * One running user app on the apps tab: uid, package (process) name, icon, label and a selected
 * flag.
 */
public class RunningAppItems {
    int uid;
    String packageName;
    Drawable icon;
    String appName;
    boolean selected;

    public RunningAppItems(int uid, String packageName, Drawable icon, String appName, boolean selected) {
        this.uid = uid;
        this.packageName = packageName;
        this.icon = icon;
        this.appName = appName;
        this.selected = selected;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }
}
