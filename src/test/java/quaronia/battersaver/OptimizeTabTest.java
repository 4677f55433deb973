/*
 * Checks the optimize tab of the main screen against device state faked through Robolectric
 * shadows and system settings: what each row shows, the remaining-time estimate it stores and
 * shows, and what tapping each icon changes. Each test sets the device up first, then opens the
 * main screen through Phone.openMain and takes the tab's view into the tab field that text and tap
 * read. The estimate is checked both in MyPrefferences and in the hour and minute texts. The last
 * two tests cover a recheck after a battery change or a return to the app, and a phone that lacks
 * radios or grants.
 */
package quaronia.battersaver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lylc.widget.circularprogressbar.CircularProgressBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNetworkInfo;

import quaronia.battersaver.activity.MainActivity;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.utils.FragmentTags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: the optimize tab reads the device's power settings, sums the estimate and changes them. */
@RunWith(RobolectricTestRunner.class)
public class OptimizeTabTest {
    private final Context app = Phone.app();
    /**
     * Set after the main screen opens in each test; text and tap fail on a null view until then.
     */
    private View tab;

    /**
     * Builds a NetworkInfo of the given type that is connected or disconnected in both its
     * detailed and coarse state, with subtype 0 and marked available.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Wi-Fi on, mobile data and GPS off, 80 % brightness, 30 s timeout, rotation, Bluetooth, vibrate, sync and airplane on. */
    private MainActivity openOnAPhoneWithEverythingSet() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ContentResolver resolver = app.getContentResolver();
        // Manual mode with level 200 is what the tab is expected to show as 80 %.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1);
        BluetoothAdapter.getDefaultAdapter().enable();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ContentResolver.setMasterSyncAutomatically(true);
        // Sent as a sticky broadcast, so the tab still receives this level when it registers while
        // the main screen opens.
        Phone.setBattery(50, 0);
        MainActivity main = Phone.openMain();
        tab = FragmentTags.optimizeFragment.getView();
        return main;
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        tab.findViewById(id).performClick();
        // idle(0) runs what the click posted to the main looper, so the rows and the estimate are
        // current before the next assertion.
        Phone.idle(0);
    }

    @Test
    public void showsEachSettingAndTheEstimate() throws Exception {
        openOnAPhoneWithEverythingSet();
        // Two seconds of looper time let the tab finish reading the settings before any text is
        // checked.
        Phone.idle(2000);

        assertEquals("ON", text(R.id.wifiTxt));
        assertEquals("OFF", text(R.id.mobileDataTxt));
        assertEquals("OFF", text(R.id.locationTxt));
        assertEquals("80 %", text(R.id.brightnessTxt));
        assertEquals("30SEC", text(R.id.screenTimeOutTxt));
        assertEquals("ON", text(R.id.rotateTxt));
        assertEquals("ON", text(R.id.blueToothTxt));
        assertEquals("VIB", text(R.id.volumeTxt));
        assertEquals("ON", text(R.id.syncTxt));
        assertEquals("ON", text(R.id.airPlaneTxt));
        // 707 for 50 %, then Wi-Fi -12, brightness -6, timeout +5, rotation -15, Bluetooth -15, vibrate -10, sync -8
        assertEquals(646, new MyPrefferences(app).getBatteryRemainingTime());
        // 646 minutes splits into 10 hours and 46 minutes.
        assertEquals("10", text(R.id.remainingHour));
        assertEquals("46", text(R.id.remainingMin));
        CircularProgressBar ring = tab.findViewById(R.id.circularprogressbar2);
        // The ring shows the battery level both as its progress and as its subtitle.
        assertEquals(50, ring.getProgress());
        assertEquals("50%", ring.getSubTitle());
    }

    @Test
    public void tappingAnIconChangesTheDeviceAndTheEstimate() throws Exception {
        MainActivity main = openOnAPhoneWithEverythingSet();
        ContentResolver resolver = app.getContentResolver();

        // Each tap flips one setting from the state set above: Wi-Fi and Bluetooth off, rotation
        // and sync off, vibrate to normal ring, brightness from 200 to 255, and timeout from 30 s
        // to 60 s.
        tap(R.id.wifiIcon);
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        tap(R.id.blueToothIcon);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        tap(R.id.rotateIcon);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        tap(R.id.syncIcon);
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        tap(R.id.volumeIcon);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        tap(R.id.brightnessIcon);
        assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        tap(R.id.screenTimeOutIcon);
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        tap(R.id.mobileDataIcon);
        assertEquals("OFF", text(R.id.mobileDataTxt));

        assertEquals("OFF", text(R.id.wifiTxt) + "");
        assertEquals("100 %", text(R.id.brightnessTxt));
        assertEquals("1 MIN", text(R.id.screenTimeOutTxt));
        // 646 + 12 Wi-Fi + 15 Bluetooth + 15 rotation + 8 sync + 10 vibrate to ring, -6 to 100 %, -7 to 1 min
        assertEquals(693, new MyPrefferences(app).getBatteryRemainingTime());
        // 693 minutes is 11 hours and 33 minutes.
        assertEquals("11", text(R.id.remainingHour));
        assertEquals("33", text(R.id.remainingMin));

        // Airplane mode is not toggled here; the tap opens the system's wireless settings.
        tap(R.id.airPlainIcon);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Location also goes through a settings screen, and the tab rereads GPS when that screen
        // returns.
        tap(R.id.locationIcon);
        Intent location = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, location.getAction());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Even a cancelled result makes the tab read the provider again, so GPS now counts as on.
        shadowOf(main).receiveResult(location, Activity.RESULT_CANCELED, null);
        assertEquals("ON", text(R.id.locationTxt));
        // Turning GPS on takes 30 minutes off, so 693 becomes 663.
        assertEquals(663, new MyPrefferences(app).getBatteryRemainingTime());
    }

    private String shown() {
        return text(R.id.remainingHour) + ":" + text(R.id.remainingMin);
    }

    /**
     * Pausing and then resuming the activity plays leaving the app and coming back, with no
     * setting changed in between.
     */
    private String shownOnReturn(Activity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Phone.idle(0);
        return shown();
    }

    @Test
    public void aRecheckCountsEachSettingAsItIsNowAndAsTheTapsLeftIt() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The test starts with Wi-Fi disconnected, airplane mode off, a 10-minute timeout and a
        // silent ringer, and Do Not Disturb access is granted so the volume tap may change the
        // ringer.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Phone.allowDoNotDisturb();
        // The level starts at 58 %; the drop to 57 below is what sets off the recheck.
        Phone.setBattery(58, 0);
        MainActivity main = Phone.openMain();
        tab = FragmentTags.optimizeFragment.getView();
        MyPrefferences prefs = new MyPrefferences(app);
        int first = prefs.getResourceTime();

        // Wi-Fi connects, then the level drops: airplane off still counts -60, Wi-Fi now -12
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        Phone.setBattery(57, 0);
        assertEquals("ON", text(R.id.wifiTxt));
        assertEquals(first - 12, prefs.getResourceTime());
        // the connection's own broadcast comes after the recheck has counted it
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network(ConnectivityManager.TYPE_WIFI, true)));
        // Delivering the broadcast leaves the estimate as it was, so the connection is not counted
        // twice.
        Phone.idle(0);
        assertEquals(first - 12, prefs.getResourceTime());

        // From 10 minutes the timeout tap goes to 30 minutes, and from silent the volume tap goes
        // to vibrate.
        tap(R.id.screenTimeOutIcon);
        tap(R.id.volumeIcon);
        assertEquals("30 MIN", text(R.id.screenTimeOutTxt));
        assertEquals("VIB", text(R.id.volumeTxt));
        String tapped = shown();
        // After a return the screen must show the same estimate the taps left, so the recheck
        // counts each setting once.
        assertEquals(tapped, shownOnReturn(main));
        // A second volume tap goes from vibrate to ring and is checked the same way.
        tap(R.id.volumeIcon);
        assertEquals("RING", text(R.id.volumeTxt));
        tapped = shown();
        assertEquals(tapped, shownOnReturn(main));
    }

    @Test
    public void aPhoneWithoutMobileRadioOrBluetoothOrTheGrantsChangesNothingItCannot() throws Exception {
        // This phone has no mobile radio (no network info of that type) and no Bluetooth support,
        // refuses writing system settings, and gets no Do Not Disturb grant.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Phone.allowWritingSettings(false);
        ContentResolver resolver = app.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Phone.setBattery(50, 0);
        MainActivity main = Phone.openMain();
        tab = FragmentTags.optimizeFragment.getView();
        // Taken before any tap, so the end of the test can check that none of the four taps
        // changed the estimate.
        String estimate = shown();
        assertEquals("OFF", text(R.id.mobileDataTxt));
        assertEquals("OFF", text(R.id.blueToothTxt));

        tap(R.id.mobileDataIcon);
        tap(R.id.blueToothIcon);
        tap(R.id.screenTimeOutIcon);
        // Without the grant to write settings, the timeout tap opens the screen where the user can
        // give it, and the timeout stays at 30 s.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        tap(R.id.volumeIcon);
        // Without Do Not Disturb access, the volume tap opens the policy access screen and the
        // ringer stays normal.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertEquals(estimate, shown());
    }
}
