/*
 * Shows the battery level and an estimated remaining time, lists the state of ten device settings,
 * and lets a tap on each icon switch its setting or open the matching system screen. Each setting
 * adds or subtracts a fixed number of minutes to a total kept in MyPrefferences as the resource
 * time. getHoursAndMin adds that total to the mode value and to BatteryCalc's estimate, then
 * prints hours and minutes. checkAllStatus runs when the battery receiver sees a new level and
 * rebuilds the total from zero; taps, the connectivity receiver and onActivityResult apply only
 * the difference between the old and new state. Four broadcast receivers are built in
 * onCreateView, registered in onResume and unregistered in onPause.
 */
package quaronia.battersaver.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quaronia.battersaver.R;
import quaronia.battersaver.activity.MainActivity;
import quaronia.battersaver.activity.OptimizeAppsActivity;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.utils.BatteryCalc;
import quaronia.battersaver.utils.BatteryNotification;
import quaronia.battersaver.utils.FragmentTags;

import com.lylc.widget.circularprogressbar.CircularProgressBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * The fragment is its own click listener, so one onClick serves the ten setting icons and the
 * optimize label, switching on the view id.
 */
public class OptimizeFragment extends Fragment implements View.OnClickListener{

    /**
     * Each icon shows its setting's state and takes taps; setListenersOnViews binds all ten to
     * this fragment.
     */
    ImageView wifiIcon,mobileDataIcon,locationIcon,brightnessIcon,
            screenTimeOutIcon,syncIcon,airPlaneIcon,volumeIcon,rotateIcon,blueToothIcon;
    /**
     * Per-setting labels plus the remaining-time widgets; remainingHour and remainingMin are
     * written only by getHoursAndMin.
     */
    TextView wifiTxt,mobileDataTxt,locationTxt,brightnessTxt,syncTxt,airplaneTxt,
            volumeTxt,rotateTxt,blueToothTxt,screenTimeOutTxt,timeRemaining,remainingHour,
            remainingHourSymbol,remainingMin,remainingMinSymbol,optimizeMsg;
    /**
     * Last network info read for Wi-Fi and mobile. Each check and each tap fetches it again rather
     * than trusting the value between calls.
     */
    NetworkInfo mWifi,mobileData;
    ConnectivityManager connManager;
    LocationManager manager;
    /**
     * Cached state: mode is the ringer mode, screenBrightness is a manual level 0 to 255 or 1 for
     * automatic, and screenTimeOut is in milliseconds. The checks set them and taps move them, so
     * the tap handler picks the next step from these fields without reading the settings again.
     */
    int mode,screenBrightness,screenTimeOut;
    /**
     * Request code for the location settings screen; onActivityResult does not compare it, so the
     * airplane request 600 is handled the same way.
     */
    public final int REQUEST_CODE=2;
    /**
     * Assigned only in checkDeviceVolume, so a volume tap needs a full check to have run first.
     */
    AudioManager am;
    /**
     * Created in onCreateView, registered in onResume and unregistered in onPause; each register
     * needs its matching unregister.
     */
    private BroadcastReceiver batteryReceiver,wifiReceiver,flightModeReceiver,powerReceiver;
    MyPrefferences myPrefferences;
    Typeface typeFaceValue,typefaceLabel;
    /**
     * Circular gauge that the battery receiver animates to the current level.
     */
    CircularProgressBar batteryProgress;
    IntentFilter flightModeFilter,batteryFilter,wifiFilter,powerFilter;
    /**
     * Listener kept from setModeListener.
     */
    ModeChanged modeChanged;
    /**
     * Host activity as a callback, or null when the activity does not implement PowerConnected.
     */
    PowerConnected powerConnected;

    /**
     * Recomputes the shown time, then reposts the battery notification with the stored level
     * rather than a fresh reading. It needs onCreateView to have set myPrefferences and the time
     * widgets.
     */
    public void updateTime(){
        getHoursAndMin();
        new BatteryNotification(getActivity()).showNotification(myPrefferences.getBatteryLevel());
    }

    /**
     * Only stores the callback.
     */
    public void setModeListener(ModeChanged modeChanged){
        this.modeChanged = modeChanged;
    }

    /**
     * Implemented by the host activity; powerReceiver calls it on each ACTION_POWER_CONNECTED
     * broadcast received while the fragment is resumed.
     */
    public interface PowerConnected{
        void onPowerConnected();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // An activity that does not implement the interface makes this cast throw
            // ClassCastException. The catch swallows it, the field stays null, and powerReceiver
            // then skips the call.
            powerConnected = (PowerConnected) activity;
        }
        catch (Exception e){}
    }

    /**
     * Callback type accepted by setModeListener.
     */
    public interface ModeChanged{
        void onModeChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No battery level is -1. The first ACTION_BATTERY_CHANGED after registering, a sticky
        // broadcast delivered at once, therefore always differs and runs the full recheck of every
        // setting.
        myPrefferences.setOptimizeLevel(-1);
        // Lets the next SERVICE_STATE broadcast read airplane mode once more after each resume.
        myPrefferences.setAirPlaneRead(false);
        // The receivers and filters come from onCreateView, which runs before onResume;
        // registering here and unregistering in onPause keeps the pairs balanced.
        getActivity().registerReceiver(batteryReceiver,batteryFilter);
        getActivity().registerReceiver(wifiReceiver, wifiFilter);
        getActivity().registerReceiver(flightModeReceiver, flightModeFilter);
        getActivity().registerReceiver(powerReceiver, powerFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_optimize, container, false);
        batteryProgress = (CircularProgressBar)view.findViewById(R.id.circularprogressbar2);
        connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks itself up by its own tag and stores that instance in FragmentTags so other code
        // can reach the one the fragment manager holds.
        OptimizeFragment optimizeFragment = (OptimizeFragment) getActivity().getSupportFragmentManager().findFragmentByTag(getTag());
        if(optimizeFragment!=null){
            FragmentTags.optimizeFragment = optimizeFragment;
        }

        myPrefferences = new MyPrefferences(getActivity());
        // Both typefaces must exist before initializeTextViews, which applies them to the labels.
        typeFaceValue = Typeface.createFromAsset(getActivity().getAssets(), "unit.otf");
        typefaceLabel = Typeface.createFromAsset(getActivity().getAssets(), "optimize_font.ttf");
        // Views are found before setListenersOnViews, which attaches listeners to the image views.
        initializeTextViews(view);
        initializeImageViews(view);
        setListenersOnViews();

        flightModeFilter = new IntentFilter("android.intent.action.SERVICE_STATE");
        flightModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The read flag limits the receiver to one airplane check per resume; later
                // broadcasts are ignored until onResume clears the flag.
                if(!myPrefferences.isAirPlaneRead()){
                    Log.e("value", "broadscast");
                    checkAirPlaneMode();
                    myPrefferences.setAirPlaneRead(true);
                }
            }
        };

        powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               // Null when the host activity does not implement PowerConnected.
               if(powerConnected != null){
                   powerConnected.onPowerConnected();
               }
            }
        };

        // ACTION_BATTERY_CHANGED is sticky, so registering with this filter delivers the current
        // level at once.
        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        batteryReceiver = new  BroadcastReceiver(){
            @Override
            public void onReceive(Context context,Intent intent){

                // A missing level extra reads as 0.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryProgress.setSubTitle(level+"%");
                batteryProgress.setTitle("Battery");
                // The gauge animates only when its shown progress differs. It always starts from
                // 0, and onAnimationFinish pins the final value.
                if(batteryProgress.getProgress() != level){
                    batteryProgress.animateProgressTo(0, level, new CircularProgressBar.ProgressAnimationListener() {
                        @Override
                        public void onAnimationStart() {

                        }

                        @Override
                        public void onAnimationProgress(int progress) {

                        }

                        @Override
                        public void onAnimationFinish() {
                            batteryProgress.setProgress(level);
                        }
                    });
                }
                if(myPrefferences.getOptimizeLevel() != level){
                    // resourceTime and the airplane flag are zeroed before checkAllStatus so each
                    // check adds its delta to a clean total. Without the reset, every level change
                    // would stack the same deltas again, or lose the airplane one.
                    myPrefferences.setResourceTime(0);
                    myPrefferences.setFlightDisabled(false);
                    // The stored remaining time is cleared as well; getHoursAndMin rewrites it
                    // once the checks below have finished.
                    myPrefferences.setBatteryRemainingTime(0);
                    // Example: Wi-Fi on (-12), sync on (-8), brightness 100 % (-12), timeout 30 s
                    // (+5) and airplane off (-60) leave a resource time of -87.
                    checkAllStatus();
                    getHoursAndMin();
                    if(myPrefferences.isNotifyState()){
                        // Four seconds later the notification is built from MainActivity.instance,
                        // not getActivity(), with the level captured from this broadcast.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    new BatteryNotification(MainActivity.instance).showNotification(level);
                            }
                        }, 4000);
                    }
                    // Stored last, so a repeat broadcast with the same level skips the whole
                    // recheck.
                    myPrefferences.setOptimizeLevel(level);
                }
            }
        };

        wifiFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The network info comes from the broadcast extra, not from a fresh query.
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Only connections are handled; a disconnect broadcast leaves the labels and
                // minutes unchanged.
                if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                    if(networkInfo.isConnected() && !wifiTxt.getText().toString().equals(getString(R.string.on_txt))){
                        wifiIcon.setImageResource(R.mipmap.wifi_select);
                        wifiTxt.setText(getString(R.string.on_txt));
                        // Connection broadcasts only ever subtract here, and only when the setting
                        // is not already shown on, so a repeated or sticky broadcast after a recheck
                        // charges nothing. Turning Wi-Fi on from the tap handler changes no minutes
                        // itself; the 12 is charged when this receiver sees the connection. The
                        // same holds for mobile data and its 20.
                        myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 12);
                        getHoursAndMin();
                    }

                }
                else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                    if(networkInfo.isConnected() && !mobileDataTxt.getText().toString().equals(getString(R.string.on_txt))){
                        mobileDataIcon.setImageResource(R.mipmap.mobiledata_select);
                        mobileDataTxt.setText(getString(R.string.on_txt));
                        myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 20);
                        getHoursAndMin();
                    }
                }
            }
        };

        return view;
    }

    /**
     * Each check adds its delta to resourceTime, so callers zero it first. checkBrightnessLevel
     * also reads screenTimeOut, which checkScreenLockTime then uses, so that pair must keep this
     * order. checkDeviceVolume sets am and mode for later volume taps.
     */
    private void checkAllStatus() {
        checkWifiState();
        checkMobileDataState();
        checkLocationStatus();
        checkBrightnessLevel();
        checkScreenLockTime();
        checkRotation();
        checkBluetooth();
        checkDeviceVolume();
        checkSyncState();
        checkAirPlaneMode();
    }

    /**
     * Sums the setting minutes, the mode value and BatteryCalc's estimate for the stored battery
     * level, stores the sum and shows it as hours and minutes. Example: resource time -87, mode
     * value 0 and an estimate of 600 give 513, shown as 08 and 33.
     */
    private void getHoursAndMin() {
        int newTime = myPrefferences.getResourceTime() + myPrefferences.getModeValue() +
                new BatteryCalc(getActivity()).getBatteryRemainingTime(myPrefferences.getBatteryLevel());
        myPrefferences.setBatteryRemainingTime(newTime);
        // The estimate is computed a second time here only for the log line.
        Log.e("new time = ", myPrefferences.getResourceTime() + " + " + myPrefferences.getModeValue() + " " +
                new BatteryCalc(getActivity()).getBatteryRemainingTime(myPrefferences.getBatteryLevel()));
        // newTime / 60 is already integer division, so 513 gives 8 before Math.floor sees it.
        long hours =  (long) Math.floor(newTime / 60);
        // The remainder gives the minutes: 513 % 60 is 33.
        long min = newTime % 60;
        // Pads to two digits, so 5 prints as 05.
        DecimalFormat formatter = new DecimalFormat("00");
        remainingHour.setText(formatter.format(hours));
        remainingMin.setText(formatter.format(min));
    }

    /**
     * Master auto-sync on costs 8 minutes; setAutoSync reverses the same 8.
     */
    private void checkSyncState() {
        boolean state = ContentResolver.getMasterSyncAutomatically();
        if(state){
            syncTxt.setText(getString(R.string.on_txt));
            syncIcon.setImageResource(R.mipmap.sync_on);
            // The on branch charges the minutes; the off branch only sets its label.
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 8);
        }
        else{
            syncTxt.setText(getString(R.string.off_txt));
        }
    }

    /**
     * Only the enabled case changes anything: it subtracts 15 minutes and shows the on state. A
     * device without Bluetooth has no adapter.
     */
    private void checkBluetooth() {
        // BluetoothAdapter.getDefaultAdapter returns null on a device without Bluetooth, which the
        // null check covers.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
            mBluetoothAdapter.enable();
            blueToothTxt.setText(getString(R.string.on_txt));
            blueToothIcon.setImageResource(R.mipmap.bluetooth_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 15);
        }
    }

    /**
     * Auto-rotate on costs 15 minutes; a missing setting reads as 0 and counts as off, and the off
     * case leaves the label unchanged.
     */
    private void checkRotation() {
        if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            rotateTxt.setText(getString(R.string.on_txt));
            rotateIcon.setImageResource(R.mipmap.rotate_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 15);
        }
    }

    /**
     * Only the GPS provider is checked. The stored flag lets onActivityResult tell whether the
     * state changed before it charges or credits 30 minutes.
     */
    private void checkLocationStatus() {
        manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );
        if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
            locationTxt.setText(getString(R.string.on_txt));
            locationIcon.setImageResource(R.mipmap.gps_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 30);
            myPrefferences.setGPS(true);
        }
        else{
            myPrefferences.setGPS(false);
        }
    }

    /**
     * Reads brightness and screen timeout into the cached fields, then maps brightness to one of
     * six bands. Dimmer bands add minutes and brighter ones subtract them: automatic 0, 10 % +22,
     * 20 % +12, 50 % +8, 80 % -6, 100 % -12.
     */
    private void checkBrightnessLevel() {
        try {
            // SCREEN_BRIGHTNESS_MODE_AUTOMATIC is 1 and MANUAL is 0. In automatic mode, or when
            // the setting is absent, screenBrightness keeps 1 and lands in the automatic band.
            screenBrightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            if (screenBrightness == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                // In manual mode the mode value is replaced by the actual level, 0 to 255.
                screenBrightness = Settings.System.getInt(getActivity().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            }
            // Read here rather than in checkScreenLockTime, which depends on this value.
            screenTimeOut = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

        } catch (Settings.SettingNotFoundException e) {
            // If a read throws, the fields it had not reached keep their previous values, which
            // start at 0.
            e.printStackTrace();
        }
        // A manual level of 0 or 1 also falls in this first band. Example: a level of 100 passes
        // 1, 30 and 60 and stops at 130, so it shows 50 % and adds 8.
        if(screenBrightness <= 1){
            brightnessTxt.setText(getString(R.string.autoTxt));
            brightnessIcon.setImageResource(R.mipmap.bright_auto);
        }
        else if(screenBrightness <= 30){
            brightnessTxt.setText("10 "+getString(R.string.percent));
            brightnessIcon.setImageResource(R.mipmap.bright_10);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 22);
        }
        else if(screenBrightness <= 60){
            brightnessTxt.setText("20 "+getString(R.string.percent));
            brightnessIcon.setImageResource(R.mipmap.bright_20);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 12);
        }
        else if(screenBrightness <= 130){
            brightnessTxt.setText("50 "+getString(R.string.percent));
            brightnessIcon.setImageResource(R.mipmap.bright_50);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 8);
        }
        else if(screenBrightness <= 200){
            brightnessTxt.setText("80 "+getString(R.string.percent));
            brightnessIcon.setImageResource(R.mipmap.bright_80);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 6);
        }
        else if(screenBrightness <= 255){
            brightnessTxt.setText("100 "+getString(R.string.percent));
            brightnessIcon.setImageResource(R.mipmap.bright_100);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 12);
        }
    }

    /**
     * Maps the timeout in milliseconds to seven steps from 15 s (+10) to 30 min (-30). A timeout
     * longer than 1800000 ms matches no branch and leaves the label and minutes unchanged.
     */
    private void checkScreenLockTime() {
        if(screenTimeOut <= 15000){
            screenTimeOutTxt.setText("15"+getString(R.string.sec));
            screenTimeOutIcon.setImageResource(R.mipmap.lock);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 10);
        }
        else if(screenTimeOut <= 30000){
            screenTimeOutTxt.setText("30"+getString(R.string.sec));
            screenTimeOutIcon.setImageResource(R.mipmap.lock);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 5);
        }
        else if(screenTimeOut <= 60000){
            screenTimeOutTxt.setText("1"+getString(R.string.min));
            screenTimeOutIcon.setImageResource(R.mipmap.lock_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 2);
        }
        else if(screenTimeOut <= 120000){
            screenTimeOutTxt.setText("2"+getString(R.string.min));
            screenTimeOutIcon.setImageResource(R.mipmap.lock_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 4);
        }
        else if(screenTimeOut <= 300000){
            screenTimeOutTxt.setText("5"+getString(R.string.min));
            screenTimeOutIcon.setImageResource(R.mipmap.lock_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 9);
        }
        else if(screenTimeOut <= 600000){
            screenTimeOutTxt.setText("10"+getString(R.string.min));
            screenTimeOutIcon.setImageResource(R.mipmap.lock_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 13);
        }
        else if(screenTimeOut <= 1800000){
            screenTimeOutTxt.setText("30"+getString(R.string.min));
            screenTimeOutIcon.setImageResource(R.mipmap.lock_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 30);
        }
    }

    /**
     * A connected Wi-Fi network costs 12 minutes; the off branch resets the icon and label without
     * changing minutes.
     */
    private void checkWifiState() {
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(mWifi.isConnected()){
            wifiIcon.setImageResource(R.mipmap.wifi_select);
            wifiTxt.setText(getString(R.string.on_txt));
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 12);
        }
        else{
            wifiIcon.setImageResource(R.mipmap.wifi_unselect);
            wifiTxt.setText(getString(R.string.off_txt));
        }
    }

    private void checkMobileDataState() {
        mobileData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo returns null on a device without a mobile network. Connecting counts as
        // on here, though the receiver waits for a full connection.
        if(mobileData != null && mobileData.isConnectedOrConnecting()){
            mobileDataIcon.setImageResource(R.mipmap.mobiledata_select);
            mobileDataTxt.setText(getString(R.string.on_txt));
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 20);
        }
        else{
            mobileDataIcon.setImageResource(R.mipmap.mobile_data_unselect);
            mobileDataTxt.setText(getString(R.string.off_txt));
        }
    }

    /**
     * API levels above JELLY_BEAN read the flag from Settings.Global and older ones from
     * Settings.System, both defaulting to 0 (off).
     */
    private void checkAirPlaneMode() {
        boolean isEnabled = (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
                ? Settings.Global.getInt(getActivity().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) : Settings.System.getInt(getActivity()
                .getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0)) == 1;
        if(isEnabled){
            airplaneTxt.setText(getString(R.string.on_txt));
            airPlaneIcon.setImageResource(R.mipmap.plane_on);
            // isFlightDisabled records the last state this method accounted for. The ±60 is applied
            // only when the current airplane state differs from that flag, so the same state never
            // adds its delta twice.
            if(myPrefferences.isFlightDisabled()){
                myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 60);
                getHoursAndMin();
                myPrefferences.setFlightDisabled(false);
            }
        }
        else{
            airPlaneIcon.setImageResource(R.mipmap.plane_off);
            airplaneTxt.setText(getString(R.string.off_txt));
            if(!myPrefferences.isFlightDisabled()){
                myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 60);
                getHoursAndMin();
                myPrefferences.setFlightDisabled(true);
            }
        }

    }

    /**
     * Finds the labels and applies the label typeface, or the value typeface for the hour and
     * minute digits.
     */
    private void initializeTextViews(View view) {
        wifiTxt = (TextView)view.findViewById(R.id.wifiTxt);
        mobileDataTxt = (TextView)view.findViewById(R.id.mobileDataTxt);
        locationTxt = (TextView)view.findViewById(R.id.locationTxt);
        brightnessTxt = (TextView)view.findViewById(R.id.brightnessTxt);
        screenTimeOutTxt = (TextView)view.findViewById(R.id.screenTimeOutTxt);
        wifiTxt.setTypeface(typefaceLabel);
        mobileDataTxt.setTypeface(typefaceLabel);
        locationTxt.setTypeface(typefaceLabel);
        brightnessTxt.setTypeface(typefaceLabel);
        screenTimeOutTxt.setTypeface(typefaceLabel);
        syncTxt = (TextView)view.findViewById(R.id.syncTxt);
        airplaneTxt = (TextView)view.findViewById(R.id.airPlaneTxt);
        volumeTxt = (TextView)view.findViewById(R.id.volumeTxt);
        rotateTxt = (TextView)view.findViewById(R.id.rotateTxt);
        blueToothTxt = (TextView)view.findViewById(R.id.blueToothTxt);
        syncTxt.setTypeface(typefaceLabel);
        airplaneTxt.setTypeface(typefaceLabel);
        volumeTxt.setTypeface(typefaceLabel);
        rotateTxt.setTypeface(typefaceLabel);
        blueToothTxt.setTypeface(typefaceLabel);

        remainingHour = (TextView)view.findViewById(R.id.remainingHour);
        remainingHourSymbol = (TextView)view.findViewById(R.id.remainingHourSymbol);
        remainingMin = (TextView)view.findViewById(R.id.remainingMin);
        remainingMinSymbol = (TextView)view.findViewById(R.id.remainingMinLabel);
        timeRemaining = (TextView)view.findViewById(R.id.timeRemaining);

        timeRemaining.setTypeface(typefaceLabel);
        remainingHour.setTypeface(typeFaceValue);
        remainingHourSymbol.setTypeface(typefaceLabel);
        remainingMin.setTypeface(typeFaceValue);
        remainingMinSymbol.setTypeface(typefaceLabel);
        optimizeMsg = (TextView)view.findViewById(R.id.optimize);
        // The optimize message is clickable too; onClick opens the app optimization screen for it.
        optimizeMsg.setOnClickListener(this);
        optimizeMsg.setTypeface(typefaceLabel);
    }

    /**
     * Every icon found here must exist in the layout, since setListenersOnViews uses all ten
     * without null checks.
     */
    private void initializeImageViews(View view) {
        wifiIcon = (ImageView)view.findViewById(R.id.wifiIcon);
        mobileDataIcon = (ImageView)view.findViewById(R.id.mobileDataIcon);
        locationIcon = (ImageView)view.findViewById(R.id.locationIcon);
        brightnessIcon = (ImageView)view.findViewById(R.id.brightnessIcon);
        screenTimeOutIcon = (ImageView)view.findViewById(R.id.screenTimeOutIcon);
        syncIcon = (ImageView)view.findViewById(R.id.syncIcon);
        airPlaneIcon = (ImageView)view.findViewById(R.id.airPlainIcon);
        volumeIcon = (ImageView)view.findViewById(R.id.volumeIcon);
        rotateIcon = (ImageView)view.findViewById(R.id.rotateIcon);
        blueToothIcon = (ImageView)view.findViewById(R.id.blueToothIcon);
    }

    /**
     * Every icon routes to the single onClick below.
     */
    private void setListenersOnViews() {
        wifiIcon.setOnClickListener(this);
        mobileDataIcon.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        brightnessIcon.setOnClickListener(this);
        screenTimeOutIcon.setOnClickListener(this);
        syncIcon.setOnClickListener(this);
        airPlaneIcon.setOnClickListener(this);
        volumeIcon.setOnClickListener(this);
        rotateIcon.setOnClickListener(this);
        blueToothIcon.setOnClickListener(this);
    }

    /**
     * Taps that change a setting directly write it, update the icon and label, apply the change in
     * minutes and call getHoursAndMin straight away. Taps that open a system screen leave the
     * minutes to onActivityResult or the receivers.
     */
    @Override
    public void onClick(View v) {
        // On Android 6.0 and later the user grants WRITE_SETTINGS on its own screen, and on 7.0
        // and later switching silent on or off needs Do Not Disturb access (vibrate to ring does
        // not). Without them the writes below throw, so that screen opens and nothing changes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getActivity())
                && (v.getId() == R.id.brightnessIcon || v.getId() == R.id.screenTimeOutIcon || v.getId() == R.id.rotateIcon)){
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getActivity().getPackageName())));
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && v.getId() == R.id.volumeIcon && mode != AudioManager.RINGER_MODE_VIBRATE
                && !((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()){
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
            return;
        }
        switch (v.getId()){
            case R.id.optimize:
                // Opens OptimizeAppsActivity with a fade in and out.
                startActivity(new Intent(getActivity(),OptimizeAppsActivity.class));
                getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
            case R.id.wifiIcon:
                // The network info is fetched on each tap, as each check does, so it reflects the
                // state at that time.
                mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Disconnecting is credited at once with the 12 minutes that checkWifiState
                // charged.
                if(mWifi.isConnected()){
                    ((WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
                    wifiIcon.setImageResource(R.mipmap.wifi_unselect);
                    wifiTxt.setText(getString(R.string.off_txt));
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 12);
                    getHoursAndMin();
                }
                else{
                    ((WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
                    // Only the toast shows for now; the icon changes when the connectivity
                    // receiver sees the connection.
                    Toast.makeText(getActivity(),"Connecting Wifi please Wait",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.mobileDataIcon:
                // setMobileDataEnabled is a hidden API, reached through reflection
                Method dataMtd = null;
                mobileData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // The same connected-or-connecting test as checkMobileDataState, so a tap undoes
                // exactly what that check charged.
                if(mobileData != null && mobileData.isConnectedOrConnecting()){
                    try {
                        dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                    } catch (NoSuchMethodException e) {
                        // Android 5.0 and later have no such method: nothing can be switched.
                        e.printStackTrace();
                        return;
                    }
                    dataMtd.setAccessible(true);
                    // A switch that fails changes nothing, so nothing is shown or credited.
                    try {
                        dataMtd.invoke(connManager, false);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return;
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        return;
                    }
                    mobileDataIcon.setImageResource(R.mipmap.mobile_data_unselect);
                    mobileDataTxt.setText(getString(R.string.off_txt));
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 20);
                    getHoursAndMin();

                }
                else{
                    try {
                        dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                    } catch (NoSuchMethodException e) {
                        // Android 5.0 and later have no such method: nothing can be switched.
                        e.printStackTrace();
                        return;
                    }
                    dataMtd.setAccessible(true);
                    try {
                        // Errors here are only logged; nothing shown or counted has changed yet.
                        dataMtd.invoke(connManager, true);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.locationIcon:
                // The result returns through onActivityResult, which reads the GPS state again.
                startActivityForResult(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ),REQUEST_CODE);
                break;

            case R.id.brightnessIcon:
                // Taps cycle automatic, 10 %, 20 %, 50 %, 80 %, 100 % and back to automatic. Each
                // delta is the difference between the two bands' minutes; for example 10 % (+22)
                // to 20 % (+12) subtracts 10.
                if(screenBrightness <= 1){
                    // Leaving automatic needs manual mode first, or the written level would not be
                    // the one used.
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, 30);
                    brightnessTxt.setText("10 "+getString(R.string.percent));
                    // The cache is set to the band's top value, so the next tap selects the next
                    // branch without reading the setting.
                    screenBrightness = 30;
                    brightnessIcon.setImageResource(R.mipmap.bright_10);
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 22);
                    getHoursAndMin();
                }
                else if(screenBrightness <= 30){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, 60);
                    brightnessTxt.setText("20 "+getString(R.string.percent));
                    screenBrightness = 60;
                    brightnessIcon.setImageResource(R.mipmap.bright_20);
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 10);
                    getHoursAndMin();
                }
                else if(screenBrightness <= 60){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, 130);
                    brightnessTxt.setText("50 "+getString(R.string.percent));
                    screenBrightness = 130;
                    brightnessIcon.setImageResource(R.mipmap.bright_50);
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 4);
                    getHoursAndMin();
                }
                else if(screenBrightness <= 130){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, 200);
                    brightnessTxt.setText("80 "+getString(R.string.percent));
                    screenBrightness = 200;
                    brightnessIcon.setImageResource(R.mipmap.bright_80);
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 14);
                    getHoursAndMin();
                }
                else if(screenBrightness <= 200){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
                    brightnessTxt.setText("100 "+getString(R.string.percent));
                    screenBrightness = 255;
                    brightnessIcon.setImageResource(R.mipmap.bright_100);
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 6);
                    getHoursAndMin();
                }
                else if(screenBrightness <= 255){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    brightnessTxt.setText(getString(R.string.autoTxt));
                    // 1 matches the automatic branch on the next tap, as it does in
                    // checkBrightnessLevel.
                    screenBrightness = 1;
                    brightnessIcon.setImageResource(R.mipmap.bright_auto);
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 12);
                    getHoursAndMin();
                }
                break;

            case R.id.screenTimeOutIcon:
                // Taps step through 15 s, 30 s, 1 min, 2 min, 5 min, 10 min, 30 min and back to 15
                // s, keyed on the cached screenTimeOut. The device setting, the label and the cached
                // value move to the next step. For example, 15 s (+10) to 30 s (+5) subtracts 5. Beyond 30
                // minutes no branch matches and a tap does nothing.
                if(screenTimeOut <= 15000){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30*1000);
                    screenTimeOutTxt.setText("30 "+getString(R.string.sec));
                    screenTimeOut = 30000;
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 5);
                    getHoursAndMin();
                    screenTimeOutIcon.setImageResource(R.mipmap.lock);
                }
                else if(screenTimeOut <= 30000){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 60*1000);
                    screenTimeOutTxt.setText("1 "+getString(R.string.min));
                    screenTimeOut = 60000;
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 7);
                    getHoursAndMin();
                    screenTimeOutIcon.setImageResource(R.mipmap.lock_on);
                }
                else if(screenTimeOut <= 60000){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 2*60*1000);
                    screenTimeOutTxt.setText("2 "+getString(R.string.min));
                    screenTimeOut = 120000;
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 2);
                    getHoursAndMin();
                    screenTimeOutIcon.setImageResource(R.mipmap.lock_on);
                }
                else if(screenTimeOut <= 120000){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 5*60*1000);
                    screenTimeOutTxt.setText("5 "+getString(R.string.min));
                    screenTimeOut = 300000;
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 5);
                    getHoursAndMin();
                    screenTimeOutIcon.setImageResource(R.mipmap.lock_on);
                }

                else if(screenTimeOut <= 300000){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 10*60*1000);
                    screenTimeOutTxt.setText("10 "+getString(R.string.min));
                    screenTimeOut = 600000;
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 4);
                    getHoursAndMin();
                    screenTimeOutIcon.setImageResource(R.mipmap.lock_on);
                }

                else if(screenTimeOut <= 600000){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30*60*1000);
                    screenTimeOutTxt.setText("30 "+getString(R.string.min));
                    screenTimeOut = 1800000;
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 17);
                    getHoursAndMin();
                    screenTimeOutIcon.setImageResource(R.mipmap.lock_on);
                }
                else if(screenTimeOut <= 1800000){
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 15*1000);
                    screenTimeOutTxt.setText("15 " + getString(R.string.sec));
                    // +40 removes the -30 charged for 30 minutes and adds the +10 credited for 15
                    // seconds.
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 40);
                    screenTimeOut = 15000;
                    getHoursAndMin();
                    screenTimeOutIcon.setImageResource(R.mipmap.lock);
                }
                break;

            case R.id.syncIcon:
                setAutoSync();
                break;
            case R.id.airPlainIcon:
                // Below JELLY_BEAN_MR1 the airplane screen opens directly; if no activity handles
                // it, the tap does nothing.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                    try {
                        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 600);
                    } catch (ActivityNotFoundException e) {

                    }
                }
                else{
                    // Newer versions open the wireless settings screen instead. On return,
                    // onResume clears the read flag so the next SERVICE_STATE broadcast checks
                    // airplane mode again.
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 600);
                }
                break;
            case R.id.volumeIcon:
                // cycles silent -> vibrate -> ring -> silent
                switch (mode){
                    case AudioManager.RINGER_MODE_SILENT:
                        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        volumeTxt.setText("VIB");
                        mode = AudioManager.RINGER_MODE_VIBRATE;
                        volumeIcon.setImageResource(R.mipmap.vibrate);
                        myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 20);
                        getHoursAndMin();
                        break;
                    // Ring counts 0, so moving to silent adds 10.
                    case AudioManager.RINGER_MODE_NORMAL:
                        volumeTxt.setText("SILENT");
                        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        mode = AudioManager.RINGER_MODE_SILENT;
                        volumeIcon.setImageResource(R.mipmap.silent);
                        myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 10);
                        getHoursAndMin();
                        break;
                    // Vibrate (-10) to ring (0) adds 10.
                    case AudioManager.RINGER_MODE_VIBRATE:
                        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        volumeTxt.setText("RING");
                        mode = AudioManager.RINGER_MODE_NORMAL;
                        volumeIcon.setImageResource(R.mipmap.sound);
                        myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 10);
                        getHoursAndMin();
                        break;
                }
                break;
            case R.id.rotateIcon:
                setRotation();
                break;
            case R.id.blueToothIcon:
                setBluetooth();
                break;
            default:
                break;
        }
    }

    /**
     * A tap flips the adapter. Turning it off credits the 15 minutes charged in checkBluetooth,
     * and turning it on charges them again. Without an adapter there is nothing to flip.
     */
    private void setBluetooth() {
        // The text and minutes change as soon as enable or disable is called, without waiting for
        // the adapter to finish.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter == null){
            return;
        }
        if(mBluetoothAdapter.isEnabled()){
            mBluetoothAdapter.disable();
            blueToothTxt.setText(getString(R.string.off_txt));
            blueToothIcon.setImageResource(R.mipmap.bluetooth_off);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 15);
            getHoursAndMin();
        }
        else{
            mBluetoothAdapter.enable();
            blueToothTxt.setText(getString(R.string.on_txt));
            blueToothIcon.setImageResource(R.mipmap.bluetooth_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 15);
            getHoursAndMin();
        }
    }

    /**
     * Flips auto-rotate. Turning it off credits the 15 minutes checkRotation charged, and turning
     * it on charges them again. The write needs the WRITE_SETTINGS grant that onClick checks.
     */
    private void setRotation() {
        if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            rotateTxt.setText(getString(R.string.off_txt));
            rotateIcon.setImageResource(R.mipmap.rotate_off);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 15);
            getHoursAndMin();
        }
        else{
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            rotateTxt.setText(getString(R.string.on_txt));
            rotateIcon.setImageResource(R.mipmap.rotate_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 15);
            getHoursAndMin();
        }
    }

    /**
     * Flips master auto-sync and moves the minutes by the same 8 that checkSyncState charges, so a
     * tap and a later full check agree.
     */
    void setAutoSync(){
        boolean state = ContentResolver.getMasterSyncAutomatically();
        if(state){
            syncIcon.setImageResource(R.mipmap.sync_off);
            syncTxt.setText(getString(R.string.off_txt));
            ContentResolver.setMasterSyncAutomatically(false);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 8);
            getHoursAndMin();
        }
        else{
            syncTxt.setText(getString(R.string.on_txt));
            ContentResolver.setMasterSyncAutomatically(true);
            syncIcon.setImageResource(R.mipmap.sync_on);
            myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 8);
            getHoursAndMin();
        }
    }

    /**
     * Caches the AudioManager and ringer mode for volume taps. Silent adds 10 minutes, vibrate
     * subtracts 10, and ring adds nothing.
     */
    void checkDeviceVolume(){
        am = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        mode = am.getRingerMode();
        switch (mode){
                case AudioManager.RINGER_MODE_SILENT:
                    volumeTxt.setText("SILENT");
                    volumeIcon.setImageResource(R.mipmap.silent);
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 10);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    volumeTxt.setText("VIB");
                    volumeIcon.setImageResource(R.mipmap.vibrate);
                    myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 10);
                    break;
            case AudioManager.RINGER_MODE_NORMAL:
                volumeTxt.setText("RING");
                volumeIcon.setImageResource(R.mipmap.sound);
                break;
        }
    }

    /**
     * Runs for any request code, including 600 from the airplane screen. It reads the GPS state
     * again and moves the minutes by 30 only when the state differs from the flag stored by
     * checkLocationStatus, so returning without a change counts nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );
        if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
            locationTxt.setText(getString(R.string.on_txt));
            locationIcon.setImageResource(R.mipmap.gps_on);
            if(!myPrefferences.isGPSEnabled()){
                myPrefferences.setGPS(true);
                myPrefferences.setResourceTime(myPrefferences.getResourceTime() - 30);
                getHoursAndMin();

            }
        }
        else{
            locationTxt.setText(getString(R.string.off_txt));
            locationIcon.setImageResource(R.mipmap.gps_off);
            if(myPrefferences.isGPSEnabled()){
                myPrefferences.setGPS(false);
                myPrefferences.setResourceTime(myPrefferences.getResourceTime() + 30);
                getHoursAndMin();
            }
        }
    }

    /**
     * Undoes the four registrations from onResume. Unregistering a receiver that is not registered
     * throws IllegalArgumentException, so these calls must stay paired with onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(batteryReceiver);
        getActivity().unregisterReceiver(wifiReceiver);
        getActivity().unregisterReceiver(flightModeReceiver);
        getActivity().unregisterReceiver(powerReceiver);
    }
}
