/*
 * Lets the user switch seven stored flags, labelled 10, 20, 30, 50, 60, 80 and 100, on and off.
 * onCreate binds a text label, a SwitchCompat and a row layout for each flag, shows the flags read
 * from MyPrefferences, and starts loading an interstitial ad that is shown as soon as it loads.
 * Tapping a row flips its flag in the preferences and makes the switch and label match, with red
 * text marking an enabled flag. After every tap the settings fragment is asked to refresh its
 * values.
 */
package quaronia.battersaver.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.utils.FragmentTags;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Implements the click listener itself so that one onClick serves all seven rows.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Views and preference methods share a numeric suffix; each suffix names one row and its flag.
     */
    TextView txt10,txt20,txt30,txt50,txt60,txt80,txt100;
    SwitchCompat radio10,radio20,radio30,radio50,radio60,radio80,radio100;
    RelativeLayout layout10,layout20,layout30,layout50,layout60,layout80,layout100;

    /**
     * One preferences object, created in onCreate, serves every read and write on this screen.
     */
    MyPrefferences myPrefferences;
    /**
     * Created and loaded in onCreate; the listener shows it from onAdLoaded.
     */
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getSupportActionBar().hide();
        myPrefferences=new MyPrefferences(this);
        // Only the row labels get this asset font; the switches keep their default look.
        Typeface fontUnit=Typeface.createFromAsset(getAssets(),"unit.otf");
        txt100=(TextView) findViewById(R.id.txt100);
        txt80=(TextView) findViewById(R.id.txt80);
        txt60=(TextView) findViewById(R.id.txt60);
        txt50=(TextView) findViewById(R.id.txt50);
        txt30=(TextView) findViewById(R.id.txt30);
        txt20=(TextView) findViewById(R.id.txt20);
        txt10=(TextView) findViewById(R.id.txt10);
        txt100.setTypeface(fontUnit);
        txt80.setTypeface(fontUnit);
        txt60.setTypeface(fontUnit);
        txt50.setTypeface(fontUnit);
        txt30.setTypeface(fontUnit);
        txt20.setTypeface(fontUnit);
        txt10.setTypeface(fontUnit);
        radio100=(SwitchCompat) findViewById(R.id.radio100);
        radio80=(SwitchCompat) findViewById(R.id.radio80);
        radio60=(SwitchCompat) findViewById(R.id.radio60);
        radio50=(SwitchCompat) findViewById(R.id.radio50);
        radio30=(SwitchCompat) findViewById(R.id.radio30);
        radio20=(SwitchCompat) findViewById(R.id.radio20);
        radio10=(SwitchCompat) findViewById(R.id.radio10);
        layout100=(RelativeLayout) findViewById(R.id.layout100);
        layout80=(RelativeLayout) findViewById(R.id.layout80);
        layout60=(RelativeLayout) findViewById(R.id.layout60);
        layout50=(RelativeLayout) findViewById(R.id.layout50);
        layout30=(RelativeLayout) findViewById(R.id.layout30);
        layout20=(RelativeLayout) findViewById(R.id.layout20);
        layout10=(RelativeLayout) findViewById(R.id.layout10);
        // Each row layout, not its switch, is registered for clicks, and onClick tells rows apart
        // by view id.
        layout100.setOnClickListener(this);
        layout80.setOnClickListener(this);
        layout60.setOnClickListener(this);
        layout50.setOnClickListener(this);
        layout30.setOnClickListener(this);
        layout20.setOnClickListener(this);
        layout10.setOnClickListener(this);

        // Only enabled flags are applied here; rows whose flag is off keep the checked state and
        // text colour given by the layout.
        if(myPrefferences.get100Percent()){
            radio100.setChecked(true);
            txt100.setTextColor(Color.RED);
        }
        if(myPrefferences.get80Percent()){
            radio80.setChecked(true);
            txt80.setTextColor(Color.RED);
        }
        if(myPrefferences.get60Percent()){
            radio60.setChecked(true);
            txt60.setTextColor(Color.RED);
        }
        if(myPrefferences.get50Percent()){
            radio50.setChecked(true);
            txt50.setTextColor(Color.RED);
        }
        if(myPrefferences.get30Percent()){
            radio30.setChecked(true);
            txt30.setTextColor(Color.RED);
        }
        if(myPrefferences.get20Percent()){
            radio20.setChecked(true);
            txt20.setTextColor(Color.RED);
        }
        if(myPrefferences.get10Percent()){
            radio10.setChecked(true);
            txt10.setTextColor(Color.RED);
        }

        // The ad is requested once per onCreate, and nothing else in this class uses it after it
        // is shown.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest=new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // onAdLoaded runs when loading finishes, and the ad is then shown straight away
                // over this screen.
                if (mInterstitialAd.isLoaded()) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show();
                    }
                }
                super.onAdLoaded();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every case follows one pattern: read the flag, store its opposite, and make the switch
        // and label agree with the new value.
        switch (v.getId()){

            // For example, with the 100 flag stored as true a tap unchecks the switch, restores
            // the setting_text_color colour and stores false; a second tap stores true, checks the
            // switch and turns the text red.
            case R.id.layout100:if(myPrefferences.get100Percent()){
                                    radio100.setChecked(false);
                                    txt100.setTextColor(getResources().getColor(R.color.setting_text_color));
                                    // The on branch updates the views before storing false while
                                    // the off branch stores true first; either way views and
                                    // preference agree when the case ends.
                                    myPrefferences.set100Percent(false);
                                }else{
                                    myPrefferences.set100Percent(true);
                                    radio100.setChecked(true);
                                    txt100.setTextColor(Color.RED);
                                }
                break;

            case R.id.layout80: if(myPrefferences.get80Percent()){
                    radio80.setChecked(false);
                    txt80.setTextColor(getResources().getColor(R.color.setting_text_color));
                    myPrefferences.set80Percent(false);
                }else{
                    myPrefferences.set80Percent(true);
                    radio80.setChecked(true);
                    txt80.setTextColor(Color.RED);
                }

                break;
            case R.id.layout60:if(myPrefferences.get60Percent()){
                radio60.setChecked(false);
                txt60.setTextColor(getResources().getColor(R.color.setting_text_color));
                myPrefferences.set60Percent(false);
            }else{
                myPrefferences.set60Percent(true);
                radio60.setChecked(true);
                txt60.setTextColor(Color.RED);
            }


                break;
            case R.id.layout50:if(myPrefferences.get50Percent()){
                radio50.setChecked(false);
                txt50.setTextColor(getResources().getColor(R.color.setting_text_color));
                myPrefferences.set50Percent(false);
            }else{
                myPrefferences.set50Percent(true);
                radio50.setChecked(true);
                txt50.setTextColor(Color.RED);
            }
                break;
            case R.id.layout30:if(myPrefferences.get30Percent()){
                radio30.setChecked(false);
                txt30.setTextColor(getResources().getColor(R.color.setting_text_color));
                myPrefferences.set30Percent(false);
            }else{
                myPrefferences.set30Percent(true);
                radio30.setChecked(true);
                txt30.setTextColor(Color.RED);
            }
                break;
            case R.id.layout20:if(myPrefferences.get20Percent()){
                radio20.setChecked(false);
                txt20.setTextColor(getResources().getColor(R.color.setting_text_color));
                myPrefferences.set20Percent(false);
            }else{
                myPrefferences.set20Percent(true);
                radio20.setChecked(true);
                txt20.setTextColor(Color.RED);
            }
                break;
            case R.id.layout10:if(myPrefferences.get10Percent()){
                radio10.setChecked(false);
                txt10.setTextColor(getResources().getColor(R.color.setting_text_color));
                myPrefferences.set10Percent(false);
            }else{
                myPrefferences.set10Percent(true);
                radio10.setChecked(true);
                txt10.setTextColor(Color.RED);
            }
                break;
        }
        // Runs after every click, including ids matching no case, so the settings fragment reached
        // through FragmentTags rereads the values just stored.
        FragmentTags.settingFragment.setValues();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
