/*
 * Shows a modal dialog describing one power mode from a ModeItems and, when the user presses set,
 * applies that mode to the device. The constructor builds and shows the dialog at once, and
 * showDialogWithItems fills the labels and turns the screen-lock code into a millisecond timeout
 * kept in screenLockTime, which applyMode later reads. applyMode first checks that the mode is not
 * already the stored one and that the needed system permissions are granted. It then stores a new
 * time estimate, notifies the OnItemSetListener and the optimize fragment, and writes brightness,
 * screen timeout, ringer, Wi-Fi, Bluetooth and auto-sync settings. Cancel only closes the dialog.
 */
package quaronia.battersaver.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import quaronia.battersaver.R;
import quaronia.battersaver.items.ModeItems;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.utils.BatteryCalc;
import quaronia.battersaver.utils.FragmentTags;

/**
 * Each instance shows exactly one dialog, because only the constructor calls showDialogWithItems.
 */
public class ModeDetailDialog implements View.OnClickListener {

    ModeItems modeItems;
    Context context;
    Dialog dialog;
    TextView cancel, set;
    OnItemSetListener onItemSetListener;
    /**
     * Screen-off timeout in milliseconds chosen from the mode's screen-lock code; it stays 0 when
     * the code matches none of the handled values.
     */
    int screenLockTime;


    /**
     * Splits a minute count given as a decimal string into hours and minutes joined by an
     * underscore, e.g. "135" gives 2 hours and 15 minutes, returned as "2_15". The division is
     * integer division, so the floor receives a whole number; a non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    String getHourAndMin(String time) {
        int tMin = Integer.valueOf(time);

        long hrs = (long) Math.floor(tMin / 60);
        long minutes = tMin % 60;
        String timeRemaining = String.valueOf(hrs) + "_" + String.valueOf(minutes);
        return timeRemaining;
    }

    public ModeDetailDialog(ModeItems modeItems, Context context, OnItemSetListener onItemSetListener) {
        this.modeItems = modeItems;
        this.context = context;
        this.onItemSetListener = onItemSetListener;
        // The dialog is built and shown from inside the constructor, so the given context must be
        // able to host a dialog at construction time.
        showDialogWithItems();
    }

    /**
     * Text for the screen-lock row; it remains null when the mode's code is not one of the seven
     * handled below.
     */
    String displayScreenLockTime = null;

    private void showDialogWithItems() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mode_detail_layout);

        Typeface fontUnit, fontHeader;
        // Both font files are read from the app's assets each time a dialog is built; header
        // labels use fontHeader and value labels fontUnit.
        fontUnit = Typeface.createFromAsset(context.getAssets(), "unit.otf");
        fontHeader = Typeface.createFromAsset(context.getAssets(), "optimize_font.ttf");
        TextView modeTittle = (TextView) dialog.findViewById(R.id.modeTitle);
        modeTittle.setText(modeItems.getModeTitle());
        TextView modeTime = (TextView) dialog.findViewById(R.id.modeTime);
        // Battery extension minutes become hour and minute text by splitting the helper's result,
        // e.g. "90" becomes "1_30" and is shown as "1H 30M".
        String modetime = getHourAndMin(modeItems.getBatteryExtend());
        String time[] = modetime.split("_");
        modeTime.setText(time[0] + "H " + time[1] + "M");
        modeTittle.setTypeface(fontHeader);
        TextView brightnessTxt = (TextView) dialog.findViewById(R.id.brightnessTxt);
        brightnessTxt.setTypeface(fontHeader);
        TextView brightnessValue = (TextView) dialog.findViewById(R.id.brightnessValue);
        brightnessValue.setTypeface(fontUnit);

        TextView screenLockTxt = (TextView) dialog.findViewById(R.id.screenLockTxt);
        screenLockTxt.setTypeface(fontHeader);
        TextView screenLockValue = (TextView) dialog.findViewById(R.id.screenLockValue);
        screenLockValue.setTypeface(fontUnit);

        TextView vibrateTxt = (TextView) dialog.findViewById(R.id.vibrateTxt);
        vibrateTxt.setTypeface(fontHeader);
        TextView vibrateValue = (TextView) dialog.findViewById(R.id.vibrateValue);
        vibrateValue.setTypeface(fontUnit);
        TextView wifiTxt = (TextView) dialog.findViewById(R.id.wifiTxt);
        wifiTxt.setTypeface(fontHeader);
        TextView wifiValue = (TextView) dialog.findViewById(R.id.wifiValue);
        wifiValue.setTypeface(fontUnit);
        TextView bluetoothTxt = (TextView) dialog.findViewById(R.id.bluetoothTxt);
        bluetoothTxt.setTypeface(fontHeader);
        TextView bluetoothValue = (TextView) dialog.findViewById(R.id.bluetoothValue);
        bluetoothValue.setTypeface(fontUnit);
        TextView mobiledataTxt = (TextView) dialog.findViewById(R.id.mobileDataTxt);
        mobiledataTxt.setTypeface(fontHeader);
        TextView mobiledataValue = (TextView) dialog.findViewById(R.id.mobieDataValue);
        mobiledataValue.setTypeface(fontUnit);
        TextView autoSyncTxt = (TextView) dialog.findViewById(R.id.autoSyncTxt);
        autoSyncTxt.setTypeface(fontHeader);
        TextView autoSyncValue = (TextView) dialog.findViewById(R.id.autoSyncValue);
        autoSyncValue.setTypeface(fontUnit);

        // Matching ignores case, so "2M" and "2m" both give 120000 ms shown as "2 Min"; each
        // branch sets the timeout and its label together.
        if (modeItems.getScreenLock().equalsIgnoreCase("15s")) {
            screenLockTime = 15000;
            displayScreenLockTime="15 Sec";
        } else if (modeItems.getScreenLock().equalsIgnoreCase("30s")) {
            screenLockTime = 30000;
            displayScreenLockTime="30 Sec";
        } else if (modeItems.getScreenLock().equalsIgnoreCase("1m")) {
            screenLockTime = 60000;
            displayScreenLockTime="1 Min";
        } else if (modeItems.getScreenLock().equalsIgnoreCase("2m")) {
            screenLockTime = 120000;
            displayScreenLockTime="2 Min";
        } else if (modeItems.getScreenLock().equalsIgnoreCase("5m")) {
            screenLockTime = 300000;
            displayScreenLockTime="5 Min";
        } else if (modeItems.getScreenLock().equalsIgnoreCase("10m")) {
            screenLockTime = 600000;
            displayScreenLockTime="10 Min";
        } else if (modeItems.getScreenLock().equalsIgnoreCase("30m")) {
            screenLockTime = 1800000;
            displayScreenLockTime="30 Min";
        }

        screenLockValue.setText(displayScreenLockTime);
        brightnessValue.setText(modeItems.getBrightness());
        vibrateValue.setText(modeItems.getVibrate());
        wifiValue.setText(modeItems.getWifi());
        bluetoothValue.setText(modeItems.getBluetooth());
        mobiledataValue.setText(modeItems.getMobileData());
        autoSyncValue.setText(modeItems.getAutoSync());
        cancel = (TextView) dialog.findViewById(R.id.cancel);
        set = (TextView) dialog.findViewById(R.id.set);
        cancel.setOnClickListener(this);
        set.setOnClickListener(this);

        // Back presses and outside taps do not close the dialog, so it ends only through the
        // cancel or set buttons.
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.set:
                applyMode();
                break;
        }
    }

    private void applyMode() {
        // Work is done only when the stored mode name differs from this mode's title;
        // TextUtils.equals also treats two nulls as equal.
        if (!TextUtils.equals(new MyPrefferences(context).getModeName(), modeItems.getModeTitle())) {
            // On Android 6.0 and later the user grants WRITE_SETTINGS on its own screen, and on
            // 7.0 and later switching silent on or off (silent now and the mode vibrates, or the
            // other way round) needs Do Not Disturb access. Without them the writes below throw,
            // so that screen opens and nothing is applied or stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName())));
                // The dialog stays open here, so after granting the permission the user can press
                // set again.
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()
                    && (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_SILENT) == modeItems.getVibrate().equalsIgnoreCase("ON")) {
                context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                return;
            }

            // setModeValue(0) runs first; if Integer.valueOf then throws on a non-numeric
            // extension string, the stored value stays 0 and no system setting is written.
            new MyPrefferences(context).setModeValue(0);
            new MyPrefferences(context).setModeValue(Integer.valueOf(modeItems.getBatteryExtend()));
            // The new remaining-time estimate adds the stored resource time, the mode's extension
            // just stored and the figure BatteryCalc derives from the stored battery level.
            int total = new MyPrefferences(context).getResourceTime() + new MyPrefferences(context).getModeValue() + new BatteryCalc(context).getBatteryRemainingTime(new MyPrefferences(context).getBatteryLevel());
            new MyPrefferences(context).setBatteryRemainingTime(total);
            // The listener and the optimize fragment are updated before any system setting below
            // is written.
            onItemSetListener.onItemSet(modeItems.getModeTitle());
            FragmentTags.optimizeFragment.updateTime();

            // "AUTO" in any case switches to automatic brightness and leaves the backlight level
            // untouched.
            if (modeItems.getBrightness().equalsIgnoreCase("AUTO")) {

                // Settings.System writes need the WRITE_SETTINGS permission, checked above.
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

            } else {
                // Map the brightness percentage to a 0-255 backlight level
                int brightness = 10;
                // Only 10, 20, 50, 80 and 100 are mapped, e.g. "50" gives 130; any other value,
                // such as "30", keeps the default of 10.
                if (modeItems.getBrightness().equalsIgnoreCase("10")) {
                    brightness = 30;
                } else if (modeItems.getBrightness().equalsIgnoreCase("20")) {
                    brightness = 60;
                } else if (modeItems.getBrightness().equalsIgnoreCase("50")) {
                    brightness = 130;
                } else if (modeItems.getBrightness().equalsIgnoreCase("80")) {
                    brightness = 200;
                } else if (modeItems.getBrightness().equalsIgnoreCase("100")) {
                    brightness = 255;
                }
                // Manual mode is written before the level so that the stored level is what the
                // screen uses.
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            }
            // Skipped when the screen-lock code matched nothing, leaving the current timeout in
            // place.
            if (screenLockTime > 0) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenLockTime);
            }
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Any value other than "ON" selects silent rather than normal ringing.
            if (modeItems.getVibrate().equalsIgnoreCase("ON")) {
                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else {
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Only "ON" enables Wi-Fi; every other value disables it.
            if (modeItems.getWifi().equalsIgnoreCase("ON")) {
                wifiManager.setWifiEnabled(true);
            } else {
                wifiManager.setWifiEnabled(false);
            }
            // getDefaultAdapter returns null on a device without Bluetooth, which has nothing to
            // switch.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {

            } else if (modeItems.getBluetooth().equalsIgnoreCase("ON")) {
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
            if (modeItems.getMobileData().equalsIgnoreCase("ON")) {

            } else {

            }
            // setMasterSyncAutomatically is the device-wide switch covering all accounts, not a
            // per-account setting.
            if (modeItems.getAutoSync().equalsIgnoreCase("ON")) {
                ContentResolver.setMasterSyncAutomatically(true);
            } else {
                ContentResolver.setMasterSyncAutomatically(false);

            }

            // Reached only after every write above has returned.
            dialog.dismiss();
        } else {
            // The chosen mode is already the stored one, so nothing is changed or written.
            dialog.dismiss();
            Toast.makeText(context, "Already Applied", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Receives the title of the mode that was just applied.
     */
    public interface OnItemSetListener {
        public void onItemSet(String item);
    }
}
