/*
 * Splash screen that draws its own status bar background, reveals the slogan after a delay, and
 * meanwhile scans installed apps on a worker thread. The scan rebuilds the static
 * FragmentTags.arrayList with package name, label, a stored per-package preference value, icon and
 * APK size for each non-system app except this one. When the scan ends, MainActivity is opened and
 * the splash closes, so the switch follows the scan, not the slogan timer.
 */
package quaronia.battersaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.items.InstalledAppsItems;
import quaronia.battersaver.pref.PrefUtils;
import quaronia.battersaver.utils.FragmentTags;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    TextView appName, appSalogan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();

// draw system bar backgrounds, then clear FLAG_TRANSLUCENT_STATUS flag:
        try {
            // Each window tweak sits in its own try so that a failure in one does not skip the
            // others.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
// finally change the color
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
                // and FLAG_TRANSLUCENT_STATUS cleared, which the two steps above do first.
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_splash);
        appSalogan = (TextView) findViewById(R.id.appSlogan);
        appSalogan.setTypeface(Typeface.createFromAsset(getAssets(), "optimize_font.ttf"));
        appName = (TextView) findViewById(R.id.appName);
        appName.setTypeface(Typeface.createFromAsset(getAssets(), "optimize_font.ttf"));


        // The slogan appears 1.5 s after create and bounces in over 2.5 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appSalogan.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceIn)
                        .duration(2500)
                        .playOn(appSalogan);
            }
        }, 1500);

        // The three empty strings are never read; navigation to MainActivity happens when this
        // task finishes.
        new GetInstalledApps().execute("", "", "");
    }


    public class GetInstalledApps extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {
            getInstalledApps();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // finish() after starting MainActivity keeps the splash off the back stack.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }

        private void getInstalledApps() {


            final PrefUtils prefUtils = new PrefUtils(SplashActivity.this);
            PackageManager packageManager = getPackageManager();
            // Only installed packages: one removed while keeping its data is not listed.
            List<ApplicationInfo> appsInfo = packageManager
                    .getInstalledApplications(PackageManager.GET_META_DATA
                            | PackageManager.GET_SHARED_LIBRARY_FILES);
            String packagename;
            long appsize;
            Drawable icon;
            String appName;
            // Each scan fills a fresh static list, so a later start in the same process does not
            // repeat the entries of an earlier one.
            FragmentTags.arrayList = new ArrayList<>();

            for (ApplicationInfo pk : appsInfo) {
                // FLAG_SYSTEM is bit value 1, so comparing the masked value with 1 is the same
                // test as comparing it with zero.
                if ((pk.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    // If System application do not add in the list.
                } else {
                    packagename = pk.packageName;
                    icon = packageManager.getApplicationIcon(pk);
                    appName = String.valueOf(packageManager.getApplicationLabel(pk));
                    File file = new File(pk.sourceDir);
                    // Size in bytes of the base APK file only, not data or cache; File.length()
                    // gives 0 if the file cannot be read.
                    appsize = file.length();
                    Log.e("packagename", packagename);
                    // Leaves this app out of its own list, matching the package name exactly
                    // ignoring case.
                    if (!packagename.equalsIgnoreCase("quaronia.battersaver")) {
                        FragmentTags.arrayList.add(new InstalledAppsItems(packagename, appName, prefUtils.getPref(packagename), icon, appsize));
                    }
                }
            }
        }
    }
}
