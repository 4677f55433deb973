/*
 * Lists the shared installed-app list as one tappable row per app, sorted by name, where each
 * row's switch shows whether the app's package name is in the set stored by PrefUtils. On start it
 * first drops stored package names that match no listed app, then builds every row in code and
 * wires each row's click to add or remove its package and refresh the count label. Every change to
 * the stored set is followed by a call to setWhiteListLength on the fragment held in FragmentTags.
 * An interstitial ad is requested on start and shown as soon as it loads.
 */
package quaronia.battersaver.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.items.InstalledAppsItems;
import quaronia.battersaver.pref.PrefUtils;
import quaronia.battersaver.utils.FragmentTags;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

public class InstalledAppsActivity extends AppCompatActivity {

    /**
     * Same list object as FragmentTags.arrayList; row tags are indexes into it, so its order must
     * not change after the rows are built.
     */
    ArrayList<InstalledAppsItems> arrayList;
    LinearLayout linearLayout;
    PrefUtils prefUtils;
    TextView appSelected;
    /**
     * Snapshot of stored package names, re-read after each change so the membership check in the
     * click handler sees the latest state.
     */
    Set<String> set;
    InterstitialAd mInterstitialAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installed_apps_acitivity);
        getSupportActionBar().hide();

        arrayList = FragmentTags.arrayList;

        //sorting by name ascending order
        Collections.sort(arrayList, new Comparator<InstalledAppsItems>() {
            @Override
            public int compare(InstalledAppsItems first, InstalledAppsItems second) {
                return first.getAppName().compareToIgnoreCase(second.getAppName());
            }
        });

        prefUtils = new PrefUtils(InstalledAppsActivity.this);
        set = prefUtils.getAllPref();
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        // drop saved packages that are no longer installed
        for (String pack : set) {
            // Entries equal to "false" (ignoring case) are left alone; any other entry is kept
            // only if some listed app has the same package name, also ignoring case.
            if (!pack.equalsIgnoreCase("false")) {
                boolean flag = true;
                for (int i = 0; i < arrayList.size(); i++) {
                    if (pack.equalsIgnoreCase(arrayList.get(i).getPackageName())) {
                        flag = false;
                    }
                }

                if (flag) {
                    prefUtils.removePref(pack);
                }
            }
        }

        // Re-read so the count label and the switch states reflect the removals just made.
        set = prefUtils.getAllPref();
        FragmentTags.settingFragment.setWhiteListLength();
        appSelected = (TextView) findViewById(R.id.appSelected);
        String text = set.size() + " APP SELECTED";
        appSelected.setText(text);

        for (int i = 0; i < arrayList.size(); i++) {

            RelativeLayout rl = new RelativeLayout(InstalledAppsActivity.this);
            LinearLayout.LayoutParams rowparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rowparams.setMargins(4, 0, 4, 4);
            rl.setPadding(10, 10, 10, 10);
            rl.setBackgroundColor(getResources().getColor(R.color.setting_fragment_bg));
            rl.setLayoutParams(rowparams);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            ImageView imageView = new ImageView(InstalledAppsActivity.this);
            imageView.setImageDrawable(arrayList.get(i).getAppIcon());
            lp.width = 80;
            lp.height = 80;
            imageView.setLayoutParams(lp);
            // Ids start at 100 so each icon has a distinct id that the text block can reference
            // with RIGHT_OF; row i gets icon id i + 100.
            imageView.setId(i + 100);
            rl.addView(imageView);

            RelativeLayout.LayoutParams switchparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            switchparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            switchparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            final SwitchCompat switchCompat = new SwitchCompat(InstalledAppsActivity.this);
            switchCompat.setPadding(0, 0, 8, 0);
            // The switch ignores touches so every tap reaches the row, whose listener owns the
            // toggle logic and sets the switch itself.
            switchCompat.setClickable(false);
            switchCompat.setFocusable(false);
            switchCompat.setTag(i);
            switchCompat.setLayoutParams(switchparams);

            if (set.contains(arrayList.get(i).getPackageName())) {
                switchCompat.setChecked(true);
            } else {
                switchCompat.setChecked(false);
            }

            rl.addView(switchCompat);

            RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            textparams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            textparams.setMargins(20, 0, 0, 0);
            LinearLayout textLayout = new LinearLayout(InstalledAppsActivity.this);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            textLayout.setLayoutParams(textparams);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView tvName = new TextView(InstalledAppsActivity.this);
            tvName.setText(arrayList.get(i).getAppName());
            tvName.setTextColor(getResources().getColor(R.color.setting_text_color));
            tvName.setLayoutParams(textViewParams);
            tvName.setTypeface(Typeface.createFromAsset(getAssets(), "optimize_font.ttf"));
            textLayout.addView(tvName);
            TextView tvSize = new TextView(InstalledAppsActivity.this);
            tvSize.setText(getStringSizeLengthFile(arrayList.get(i).getAppSize()));
            tvSize.setLayoutParams(textViewParams);
            tvSize.setTextColor(getResources().getColor(R.color.setting_text_color));
            tvSize.setTypeface(Typeface.createFromAsset(getAssets(), "unit.otf"));
            textLayout.addView(tvSize);
            rl.addView(textLayout);

            linearLayout.addView(rl);

            // The tag carries the row's list index; the click handler reads it back because the
            // loop variable i cannot be captured by the listener.
            rl.setTag(i);

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    InstalledAppsItems app = arrayList.get(index);
                    // Toggles membership: a stored package is removed and its switch cleared;
                    // otherwise the package name is stored as both key and value and the switch
                    // set.
                    if (set.contains(app.getPackageName())) {
                        prefUtils.removePref(app.getPackageName());
                        switchCompat.setChecked(false);
                    } else {
                        prefUtils.addPref(app.getPackageName(), app.getPackageName());
                        switchCompat.setChecked(true);
                    }

                    // Reloads the set so the next click and the count label see this change.
                    set = prefUtils.getAllPref();
                    String text = set.size() + " APP SELECTED";
                    appSelected.setText(text);
                    FragmentTags.settingFragment.setWhiteListLength();
                }
            });

        }

        // The interstitial is requested right away and the listener shows it on load, so it
        // appears over the list without any user action.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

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
     * Formats a byte count with two decimals in binary units: below 1024² bytes as KB, below 1024³
     * as MB, below 1024⁴ as GB. For example 1536 gives 1.5 KB, shown as "1.50 KB", and 5,242,880
     * gives "5.00 MB"; sizes under 1 KB still use KB, so 512 gives "0.50 KB".
     */
    public String getStringSizeLengthFile(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;
        if (size < sizeMb)
            return df.format(size / sizeKb) + " KB";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " MB";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " GB";
        // Sizes of 1024⁴ bytes or more fall through every branch and yield an empty string.
        return "";
    }

}
