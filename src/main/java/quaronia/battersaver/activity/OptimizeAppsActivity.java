/*
 * Lists the user-installed apps that have running processes and lets the user clear that list,
 * giving a battery-mode bonus. On create, if the stored optimize flag is unset, GetRunningTasks
 * scans processes into arrayList on a worker thread and then shows them with a count; if the flag
 * is set, the done state shows at once. Pressing stop waits five seconds behind a modal dialog,
 * then empties the list, sets the flag, schedules an AppOptimizeReceiver broadcast thirty minutes
 * ahead, raises the mode value according to how many entries were cleared, and closes 1.5 seconds
 * later. An interstitial ad is requested on create and shown as soon as it loads.
 */
package quaronia.battersaver.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.adaptors.OptimizeListviewAdaptor;
import quaronia.battersaver.items.OptimizeAppsItems;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.receiver.AppOptimizeReceiver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class OptimizeAppsActivity extends AppCompatActivity implements View.OnClickListener {
    TextView noAppsRunning;
    ListView listView;
    TextView cancel, stop, runningAppsLabel, runningAppsValue;
    ArrayList<OptimizeAppsItems> arrayList;
    OptimizeListviewAdaptor optimizeListviewAdaptor;
    MyPrefferences myPrefferences;
    ImageView okIcon;
    Typeface typeFaceValue, typefaceLabel;
    InterstitialAd mInterstitialAd;

    /**
     * Milliseconds per minute, so alarmTime is 30 * 60,000 = 1,800,000 ms, the offset added to the
     * current wall-clock time when the alarm is set.
     */
    int MINUTE = 60 * 1000;
    int alarmTime = 30 * MINUTE;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same fade pair as the cancel button, so both ways of leaving look alike.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_optimize_apps);

        typeFaceValue = Typeface.createFromAsset(getAssets(), "unit.otf");

        typefaceLabel = Typeface.createFromAsset(getAssets(), "optimize_font.ttf");

        getSupportActionBar().hide();

        runningAppsLabel = (TextView) findViewById(R.id.runningAppsLabel);

        runningAppsValue = (TextView) findViewById(R.id.runningAppsValue);

        noAppsRunning = (TextView) findViewById(R.id.noAppsRunning);

        okIcon = (ImageView) findViewById(R.id.okIcon);

        runningAppsLabel.setTypeface(typefaceLabel);

        runningAppsValue.setTypeface(typeFaceValue);

        arrayList = new ArrayList<>();

        cancel = (TextView) findViewById(R.id.cancel);

        stop = (TextView) findViewById(R.id.stop);
        stop.setOnClickListener(this);

        cancel.setOnClickListener(this);

        stop.setTypeface(typeFaceValue);

        cancel.setTypeface(typeFaceValue);

        listView = (ListView) findViewById(R.id.listView);

        myPrefferences = new MyPrefferences(this);

        // Only the stop handler below sets this flag, so once it is set no scan runs and the list,
        // count and buttons stay hidden.
        if (!myPrefferences.isAppOptimize()) {
            // The three empty strings are never read by doInBackground.
            new GetRunningTasks().execute("", "", "");
            cancel.setVisibility(View.VISIBLE);
            stop.setVisibility(View.VISIBLE);
        } else {

            noAppsRunning.setVisibility(View.VISIBLE);

            noAppsRunning.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

            noAppsRunning.setTypeface(Typeface.createFromAsset(getAssets(), "unit.otf"));

            okIcon.setVisibility(View.VISIBLE);

            okIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        }

        //AD integration
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // Shows the interstitial the moment loading finishes, whatever the screen is doing at that
        // point.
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

    @Override
    public void onClick(View view) {
        // Only cancel and stop register this listener, so these two ids are the only ones that
        // arrive here.
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.stop:
                final ProgressDialog progressDialog = new ProgressDialog(OptimizeAppsActivity.this);
                progressDialog.setIndeterminate(false);
                progressDialog.setMessage("CLEAR RUNNING APPS");
                // Not cancelable, so stop can't be pressed again while the clear below is pending.
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Todo Stop running Apps

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Taken before clear() resets the size to zero, because the bonus tiers
                        // below depend on it.
                        int clearedCount = arrayList.size();

                        arrayList.clear();

                        // The adapter exists only if the scan found at least one app, so it is
                        // still null when the list was empty.
                        if (optimizeListviewAdaptor != null) {
                            optimizeListviewAdaptor.update(arrayList);
                        }

                        // Persisting this flag makes the next onCreate skip the scan and show the
                        // done state.
                        myPrefferences.setAppOptimize(true);

                        Intent intent = new Intent(OptimizeAppsActivity.this, AppOptimizeReceiver.class);
                        // Request code 2000 with no flags; the same receiver intent and code give
                        // a matching PendingIntent, so pressing stop again replaces the earlier
                        // alarm instead of adding a second one.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(OptimizeAppsActivity.this, 2000, intent, 0);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                        // RTC uses wall-clock time and does not wake a sleeping device, so the
                        // broadcast can arrive later than thirty minutes if the device is asleep
                        // then.
                        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + alarmTime, pendingIntent);

                        progressDialog.dismiss();

                        cancel.setVisibility(View.GONE);

                        stop.setVisibility(View.GONE);

                        runningAppsLabel.setVisibility(View.GONE);

                        runningAppsValue.setVisibility(View.GONE);

                        noAppsRunning.setVisibility(View.VISIBLE);

                        noAppsRunning.startAnimation(AnimationUtils.loadAnimation(OptimizeAppsActivity.this, R.anim.fade_in));

                        noAppsRunning.setTypeface(Typeface.createFromAsset(getAssets(), "unit.otf"));

                        // Tiers are 0 to 3 cleared giving +45, 4 to 6 giving +60 and 7 or more
                        // giving +85; for example 5 cleared apps adds 60. An empty list still
                        // earns 45.
                        if (clearedCount <= 3) {
                            myPrefferences.setModeValue(myPrefferences.getModeValue() + 45);
                        } else if (clearedCount <= 6) {
                            myPrefferences.setModeValue(myPrefferences.getModeValue() + 60);
                        } else {
                            myPrefferences.setModeValue(myPrefferences.getModeValue() + 85);
                        }

                        okIcon.setVisibility(View.VISIBLE);

                        okIcon.startAnimation(AnimationUtils.loadAnimation(OptimizeAppsActivity.this, R.anim.fade_in));

                        // Leaves 1.5 s for the tick icon fade-in before the screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);

                    }
                }, 5000);
                break;
        }
    }

    /**
     * Appends to the given list without clearing it, so calling it twice would duplicate entries.
     */
    public void getRunningProcess(ArrayList<OptimizeAppsItems> arrayList) {
        PackageManager packageManager = getPackageManager();
        // This method runs on the AsyncTask worker thread, so it only fills the list and never
        // touches views.
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : appProcessInfos) {
            // A process with no packages is skipped because pkgList[0] is needed for the lookup
            // below.
            if (processInfo.pkgList.length == 0) continue;
            try {
                // The first package of the process stands for it when deciding whether it is a
                // system app.
                PackageInfo pi = packageManager.getPackageInfo(processInfo.pkgList[0],
                        PackageManager.GET_ACTIVITIES);
                if (isSystemPackage(pi)) {
                    continue;
                }
                String packageName = processInfo.processName;
                String appName = pi.applicationInfo.loadLabel(getPackageManager()).toString();
                // The icon is looked up by process name, not by pkgList[0], so a process whose
                // name is not a package name raises NameNotFoundException and is dropped by the
                // catch below.
                Drawable icon = packageManager.getApplicationIcon(packageName);
                // Leaves out this app's own process; the match is on the process name, exactly
                // ignoring case.
                if (!packageName.equalsIgnoreCase("quaronia.battersaver")) {
                    arrayList.add(new OptimizeAppsItems(icon, appName));
                }


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true
                : false;
    }

    /**
     * onPreExecute shows a blocking dialog on the main thread, doInBackground fills the shared
     * arrayList on a worker thread, and onPostExecute reads it back on the main thread once the
     * worker is done.
     */
    class GetRunningTasks extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(OptimizeAppsActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("LOADING APPS");
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {


            getRunningProcess(arrayList);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // onPostExecute already runs on the main thread, so this runnable is executed
            // immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With nothing found, no adapter is made and the label and count stay hidden.
                    if (arrayList.size() > 0) {
                        optimizeListviewAdaptor = new OptimizeListviewAdaptor(OptimizeAppsActivity.this, arrayList);
                        listView.setAdapter(optimizeListviewAdaptor);

                        runningAppsLabel.setVisibility(View.VISIBLE);

                        runningAppsValue.setVisibility(View.VISIBLE);

                        // Concatenating with "" passes a string; setText(int) would treat the
                        // count as a resource id.
                        runningAppsValue.setText("" + arrayList.size());

                        runningAppsValue.startAnimation(AnimationUtils.loadAnimation(OptimizeAppsActivity.this, R.anim.fade_in));
                    }
                }
            });
        }
    }


}
