package quaronia.battersaver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;

import quaronia.battersaver.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** The phone's part in the tests: its battery, its installed apps, its clock, and the app's start. */
final class Phone {

    static Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
    }

    /** Sets the battery state a phone keeps and tells the receivers registered now. */
    static void setBattery(int level, int plugged) {
        app().sendStickyBroadcast(battery(level, plugged));
        idle(0);
    }

    static void install(String packageName, String label, int flags, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(app().getPackageManager()).installPackage(info);
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new android.graphics.drawable.ColorDrawable(0xFF2196F3));
    }

    /** The user's grant, on its own system screen, to write system settings. */
    static void allowWritingSettings(boolean allowed) {
        shadowOf((android.app.AppOpsManager) app().getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app().getPackageName(), allowed ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_ERRORED);
    }

    /** The user's grant of Do Not Disturb access. */
    static void allowDoNotDisturb() {
        shadowOf((android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
    }

    /** Installs user apps and runs one process for each. */
    static void run(String... packageNames) {
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = new java.util.ArrayList<>();
        for (String packageName : packageNames) {
            install(packageName, packageName.substring(packageName.lastIndexOf('.') + 1), 0, "/none");
            android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(packageName, 0, new String[]{packageName});
            processes.add(process);
        }
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Opens the main screen on a 40 % battery and taps a tab of its bottom bar. */
    static MainActivity openTab(int tab) throws Exception {
        setBattery(40, 0);
        MainActivity main = openMain();
        main.findViewById(tab).performClick();
        idle(0);
        return main;
    }

    /** Lets work that runs off the main thread, such as an AsyncTask, finish and post its result. */
    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the main screen as the splash screen does, with the service it starts. */
    static MainActivity openMain() throws Exception {
        MainActivity main = (MainActivity) Start.open(new Intent(app(), MainActivity.class));
        idle(0);
        return main;
    }

}
