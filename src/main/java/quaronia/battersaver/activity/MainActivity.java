/*
 * Hosts a five-page ViewPager with a bottom tab bar of icon and label pairs, highlighting one tab
 * whichever way the page changes: a tab click, a swipe, a plugged-in charger at launch, or the
 * PowerConnected callback. Each highlight path first resets every tab through defaultIconColor and
 * then marks one. onCreate also styles the status bar, starts the ad SDKs and BatteryService, and
 * on first launch builds mode records from parallel string-array resources and saves them through
 * DatabaseHelper, guarded by a flag in MyPrefferences. The activity exposes itself through the
 * static instance field.
 */
package quaronia.battersaver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.adaptors.ViewPagerAdaptor;
import quaronia.battersaver.db.DatabaseHelper;
import quaronia.battersaver.fragments.OptimizeFragment;
import quaronia.battersaver.items.InstalledAppsItems;
import quaronia.battersaver.items.ModeItems;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.service.BatteryService;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OptimizeFragment.PowerConnected {

    /**
     * Static handle to the activity, assigned during onCreate; it holds whichever instance ran
     * onCreate last.
     */
    public static MainActivity instance;
    ViewPager viewPager;
    ImageView optimizeIcon, batteryIcon, appsIcon, modeIcon, settingIcon;
    TextView optimizeTxt, batteryTxt, appsTxt, modeTxt, settingTxt;
    private LinearLayout optimizeLayout, batteryLayout, appsLayout, modeLayout, settingLayout;
    ArrayList<InstalledAppsItems> runningAppList;
    BroadcastReceiver batteryReceiver;
    IntentFilter batteryFilter;

    DatabaseHelper databaseHelper;
    String[] brightness, screenLock, vibration, wifi, bluetooth, mobileData, autoSync, modeTitle, modeSummary, modeStatus;
    /**
     * One value per mode, paired by index with the mode string arrays and passed to ModeItems as
     * text; its length caps the mode count at three.
     */
    int[] batteryExtended = new int[]{-22, -68, 25};
    InterstitialAd mInterstitialAd;
    AdView adView;
    MyPrefferences mypref;
    StartAppAd startAppAd;


    /**
     * Called through OptimizeFragment.PowerConnected; it jumps to page 1 and highlights the
     * battery tab exactly as a battery tab click does.
     */
    @Override
    public void onPowerConnected() {
        defaultIconColor();
        viewPager.setCurrentItem(1);
        batteryIcon.setImageResource(R.mipmap.battery_select);
        batteryTxt.setTextColor(Color.WHITE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The StartApp ad object gets the back press before super finishes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();

        // Each window tweak sits in its own try so a failure in one does not skip the rest;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar, which
        // setStatusBarColor below needs in order to have any effect.
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A translucent status flag would override the color set below, so it is cleared on
            // KitKat and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        // The StartApp SDK is initialized before the layout is inflated and before the StartAppAd
        // below is created.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        setContentView(R.layout.activity_main);
        instance = this;
        startAppAd = new StartAppAd(this);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // These ten arrays are read together by index when the modes are built, so each must have
        // at least as many entries as R.array.bright.
        modeTitle = getResources().getStringArray(R.array.modeTitle);
        modeSummary = getResources().getStringArray(R.array.modeSummary);
        modeStatus = getResources().getStringArray(R.array.modeStatus);
        brightness = getResources().getStringArray(R.array.bright);
        screenLock = getResources().getStringArray(R.array.screenLock);
        vibration = getResources().getStringArray(R.array.vibration);
        wifi = getResources().getStringArray(R.array.wifi);
        bluetooth = getResources().getStringArray(R.array.bluetooth);
        mobileData = getResources().getStringArray(R.array.mobileData);
        autoSync = getResources().getStringArray(R.array.autoSync);
        databaseHelper = new DatabaseHelper(MainActivity.this);
        initializeViews();
        setListenersOnViews();
        optimizeIcon.setImageResource(R.mipmap.optimize_select);
        optimizeTxt.setTextColor(Color.WHITE);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registration without waiting for a change.
        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // switches to the battery page once if the charger is plugged in
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_PLUGGED is 0 when running on battery; only AC and USB count here, so any
                // other plug type leaves the current tab as it is.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC
                        || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                    defaultIconColor();
                    viewPager.setCurrentItem(1);
                    batteryIcon.setImageResource(R.mipmap.battery_select);
                    batteryTxt.setTextColor(Color.WHITE);
                }
                // Unregisters after the first delivery whatever it contains, so only the plug
                // state at launch can switch the tab.
                unregisterReceiver(batteryReceiver);
            }
        };
        registerReceiver(batteryReceiver, batteryFilter);
        ArrayList<ModeItems> modeList = new ArrayList<>();

        // Builds one ModeItems per entry of bright, so bright may have at most three entries, the
        // length of batteryExtended; for i = 0, batteryExtended[0] is passed as the string "-22".
        for (int i = 0; i < brightness.length; i++) {
            ModeItems modeItems = new ModeItems(brightness[i], screenLock[i], vibration[i], wifi[i], bluetooth[i], mobileData[i], autoSync[i], modeTitle[i], modeSummary[i], modeStatus[i], String.valueOf(batteryExtended[i]));
            modeList.add(modeItems);
        }
        mypref = new MyPrefferences(this);

        // Modes are saved only while the MyPrefferences flag is unset; the flag is set after
        // saveModes returns, so if saving throws, the next launch tries again.
        if (!mypref.isModesExists()) {
            databaseHelper.saveModes(modeList);
            mypref.setModesExists(true);
        }

        // Runs on every create; a started service that is already running gets another
        // onStartCommand rather than a second instance.
        startService(new Intent(this, BatteryService.class));
        // As on the apps screen, the interstitial is shown from its own load callback, with no
        // user action.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    mInterstitialAd.show();
                }
                super.onAdLoaded();
            }
        });
    }

    /**
     * Finds the pager and tab views and sets the starting look: the optimize label white and the
     * others gray, matching page 0, which the pager shows first.
     */
    private void initializeViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new ViewPagerAdaptor(getSupportFragmentManager()));
        optimizeIcon = (ImageView) findViewById(R.id.optimizeIcon);
        batteryIcon = (ImageView) findViewById(R.id.batteryIcon);
        appsIcon = (ImageView) findViewById(R.id.appsIcon);
        modeIcon = (ImageView) findViewById(R.id.modeIcon);
        settingIcon = (ImageView) findViewById(R.id.settingIcon);
        optimizeTxt = (TextView) findViewById(R.id.optimizeTxt);
        batteryTxt = (TextView) findViewById(R.id.batteryTxt);
        appsTxt = (TextView) findViewById(R.id.appsTxt);
        modeTxt = (TextView) findViewById(R.id.modeTxt);
        settingTxt = (TextView) findViewById(R.id.settingTxt);
        appsTxt.setTextColor(Color.GRAY);
        optimizeTxt.setTextColor(Color.WHITE);
        batteryTxt.setTextColor(Color.GRAY);
        modeTxt.setTextColor(Color.GRAY);
        settingTxt.setTextColor(Color.GRAY);

        optimizeTxt.setTypeface(Typeface.createFromAsset(getAssets(), "optimize_font.ttf"));
        batteryTxt.setTypeface(Typeface.createFromAsset(getAssets(), "optimize_font.ttf"));
        appsTxt.setTypeface(Typeface.createFromAsset(getAssets(), "optimize_font.ttf"));
        modeTxt.setTypeface(Typeface.createFromAsset(getAssets(), "optimize_font.ttf"));
        settingTxt.setTypeface(Typeface.createFromAsset(getAssets(), "optimize_font.ttf"));

        optimizeLayout = (LinearLayout) findViewById(R.id.optimizeLayout);
        batteryLayout = (LinearLayout) findViewById(R.id.batteryLayout);
        appsLayout = (LinearLayout) findViewById(R.id.appsLayout);
        modeLayout = (LinearLayout) findViewById(R.id.modeLayout);
        settingLayout = (LinearLayout) findViewById(R.id.settingLayout);
    }

    /**
     * The activity handles both page changes and tab clicks, so a single object keeps the pager
     * and the tab bar in step.
     */
    private void setListenersOnViews() {
        viewPager.setOnPageChangeListener(this);
        optimizeLayout.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);
        appsLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes land here; positions 0 to 4 map to optimize, battery, apps, mode and setting in
        // that order, the same order the click handler passes to setCurrentItem.
        switch (position) {
            case 0:
                defaultIconColor();
                optimizeIcon.setImageResource(R.mipmap.optimize_select);
                optimizeTxt.setTextColor(Color.WHITE);
                break;
            case 1:
                defaultIconColor();
                batteryIcon.setImageResource(R.mipmap.battery_select);
                batteryTxt.setTextColor(Color.WHITE);
                break;
            case 2:
                defaultIconColor();
                appsIcon.setImageResource(R.mipmap.apps_select);
                appsTxt.setTextColor(Color.WHITE);
                break;
            case 3:
                defaultIconColor();
                modeIcon.setImageResource(R.mipmap.modes_select);
                modeTxt.setTextColor(Color.WHITE);
                break;
            case 4:
                defaultIconColor();
                viewPager.setCurrentItem(4);
                settingIcon.setImageResource(R.mipmap.setting_select);
                settingTxt.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        // A tab click sets the page; ViewPager then also calls onPageSelected when the page
        // actually changes, so the highlighting runs twice with the same result.
        switch (view.getId()) {
            case R.id.optimizeLayout:
                defaultIconColor();
                viewPager.setCurrentItem(0);
                optimizeIcon.setImageResource(R.mipmap.optimize_select);
                optimizeTxt.setTextColor(Color.WHITE);
                break;

            case R.id.batteryLayout:
                defaultIconColor();
                viewPager.setCurrentItem(1);
                batteryIcon.setImageResource(R.mipmap.battery_select);
                batteryTxt.setTextColor(Color.WHITE);
                break;

            case R.id.appsLayout:
                defaultIconColor();
                viewPager.setCurrentItem(2);
                appsIcon.setImageResource(R.mipmap.apps_select);
                appsTxt.setTextColor(Color.WHITE);
                break;

            case R.id.modeLayout:
                defaultIconColor();
                viewPager.setCurrentItem(3);
                modeIcon.setImageResource(R.mipmap.modes_select);
                modeTxt.setTextColor(Color.WHITE);
                break;

            case R.id.settingLayout:
                defaultIconColor();
                viewPager.setCurrentItem(4);
                settingIcon.setImageResource(R.mipmap.setting_select);
                settingTxt.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Resets every tab to gray text and its unselected icon; callers run it first and then
     * highlight a single tab, which keeps only one tab marked.
     */
    void defaultIconColor() {
        appsTxt.setTextColor(Color.GRAY);
        optimizeTxt.setTextColor(Color.GRAY);
        batteryTxt.setTextColor(Color.GRAY);
        modeTxt.setTextColor(Color.GRAY);
        settingTxt.setTextColor(Color.GRAY);
        appsIcon.setImageResource(R.mipmap.apps_unselect);
        optimizeIcon.setImageResource(R.mipmap.optimize_unselect);
        batteryIcon.setImageResource(R.mipmap.batter_unselect);
        modeIcon.setImageResource(R.mipmap.modes_unselect);
        settingIcon.setImageResource(R.mipmap.setting_unselect);
    }

}
