/*
 * Shows live battery state: a circular level gauge, health, temperature, voltage, technology, and
 * an estimated charging or remaining time. onCreateView inflates the views and builds two
 * receivers, one for ACTION_BATTERY_CHANGED and one for power connect and disconnect. onResume
 * registers both and onPause unregisters both, so they only touch the views while the fragment is
 * resumed. Charging time comes from getHour and getMin at a fixed 2.2 minutes per missing percent.
 * Discharge time is BatteryCalc's estimate plus the stored resource and mode minutes, written to
 * MyPrefferences and read back for display.
 */
package quaronia.battersaver.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.utils.BatteryCalc;

import com.lylc.widget.circularprogressbar.CircularProgressBar;

import java.text.DecimalFormat;

public class BatteryFragment extends Fragment {
    TextView healthLabel;
    TextView voltLabel;
    TextView technologyLabel;
    Typeface typeFaceValue;
    TextView healthValue;
    TextView tempValue;
    TextView voltValue;
    TextView technologyValue;
    TextView batteryPercentValue;
    IntentFilter filter;
    TextView batteryPercentLabel;
    BroadcastReceiver powerReceiver;
    Typeface typefaceLabel;
    IntentFilter batteryFilter;
    BroadcastReceiver batteryReceiver;
    /**
     * Kept in a field so the animation's finish callback sets the progress to whatever level is
     * current when it finishes.
     */
    int level;
    CircularProgressBar batteryProgress;
    MyPrefferences myPrefferences;
    MyPrefferences mypref;

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registrations in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(powerReceiver);
        getActivity().unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and fills the views without waiting for a change.
        getActivity().registerReceiver(batteryReceiver, batteryFilter);
        getActivity().registerReceiver(powerReceiver, filter);
        Log.e("on Resume", this.getClass().getName());

    }

    /**
     * Splits a minute count into zero-padded hours and minutes using integer division; 135 gives
     * "02h 15m Remaining".
     */
    private void getHoursAndMin(int minutes) {
        long hours = (long) Math.floor(minutes / 60);
        long min = minutes % 60;
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String formatedHours = decimalFormat.format(hours);
        String formatedMin = decimalFormat.format(min);
        batteryPercentValue.setText(formatedHours +"h "+formatedMin+"m Remaining");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery, container, false);
        // Both typefaces are created before initTextViews, which applies them; calling it earlier
        // would apply null typefaces.
        typeFaceValue = Typeface.createFromAsset(getActivity().getAssets(), "unit.otf");
        typefaceLabel = Typeface.createFromAsset(getActivity().getAssets(), "optimize_font.ttf");
        myPrefferences = new MyPrefferences(getActivity());
        batteryProgress = (CircularProgressBar) view.findViewById(R.id.circularprogressbar4);
        initTextViews(view);
        mypref = new MyPrefferences(getActivity());
         filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // On connect it shows the fixed-rate charging estimate for the stored level; on disconnect
        // it recomputes the discharge estimate, stores it, and shows the stored value.
        powerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The power broadcasts carry no level extra, so the stored level is used.
                int level=mypref.getBatteryLevel();
                if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    //setting text label
                    batteryPercentLabel.setText("CHARGING TIME LEFT");
                    String hour=getHour(level);
                    String min=getMin(level);
                    //setting values
                    batteryPercentValue.setText(hour+" H "+min+" M");
                    //setting subtitle
                    batteryProgress.setSubTitle(mypref.getBatteryLevel() + " %");
                    // At level 100 the title reads complete, and getHour and getMin both give
                    // "00".
                    if(level==100)
                   //setting tiitle
                    batteryProgress.setTitle("CHARGING COMPLETE");
                    else
                        batteryProgress.setTitle("CHARGING");
                } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    //setting text label
                    batteryPercentLabel.setText("BATTERY TIME LEFT");
                    BatteryCalc calc=new BatteryCalc(context);
                    // Uses the stored level, while the battery receiver passes the level from its
                    // own intent.
                    int batteryTime=calc.getBatteryRemainingTime(myPrefferences.getBatteryLevel());
                    int appsMinUsage=new MyPrefferences(context).getResourceTime()+new MyPrefferences(context).getModeValue();
                    int totalmin=batteryTime+appsMinUsage;
                    // The time shown on the next line is read back from this stored value rather
                    // than taken from totalmin.
                    new MyPrefferences(context).setBatteryRemainingTime(totalmin);
                    //setting values
                  getHoursAndMin(myPrefferences.getBatteryRemainingTime());
                    //setting subtitle
                    batteryProgress.setSubTitle(mypref.getBatteryLevel() + " %");
                    //setting tiitle
                    batteryProgress.setTitle(getActivity().getResources().getString(R.string.batteryTimeLabel));
                }
            }
        };
        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //receiving health value
                int health=intent.getIntExtra(BatteryManager.EXTRA_HEALTH,0);
                String healthVal=null;
                switch(health){
                    case BatteryManager.BATTERY_HEALTH_COLD:
                        healthVal="COLD";
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        healthVal="DEAD";
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        healthVal="GOOD";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        healthVal="OVERHEAT";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        healthVal="OVER VOLTAGE";
                        break;
                }

                //receiving level
                level=intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
                int cuurrentProgress=batteryProgress.getProgress();
                // The gauge is only re-animated when the level changed, so repeat broadcasts at
                // the same level do not restart it from 0.
                if(level!=cuurrentProgress)
                 batteryProgress.animateProgressTo(0, level, new CircularProgressBar.ProgressAnimationListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationProgress(int progress) {

                    }

                    @Override
                    public void onAnimationFinish() {
                        // Reads the level field when the animation ends, so if a newer broadcast
                        // arrived during the animation, its value is the one set.
                        batteryProgress.setProgress(level);
                    }
                });

                int plugged=intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,0);
                // Only AC and USB count as charging here; any other plug type, such as wireless,
                // falls to the discharge branch.
                if(plugged==BatteryManager.BATTERY_PLUGGED_AC||plugged==BatteryManager.BATTERY_PLUGGED_USB){
                    //setting text label
                    batteryPercentLabel.setText("CHARGING TIME LEFT");
                    //setting values
                    String hour=getHour(level);
                    String min=getMin(level);
                    // The subtitle set after this uses the stored level, not the level from this
                    // intent.
                    batteryPercentValue.setText(hour+" H "+min+" M");
                    //setting subtitle
                    batteryProgress.setSubTitle(mypref.getBatteryLevel() + " %");
                    //setting tiitle
                    if(level==100)
                        batteryProgress.setTitle("CHARGING COMPLETE");
                    else
                        batteryProgress.setTitle("CHARGING");
                }else{
                    //setting text label
                    batteryPercentLabel.setText("BATTERY TIME");
                    BatteryCalc calc=new BatteryCalc(context);
                    // Unlike the power receiver, this passes the intent's level to BatteryCalc
                    // before storing the sum.
                    int batteryTime=calc.getBatteryRemainingTime(level);
                    int appsMinUsage=new MyPrefferences(context).getResourceTime()+new MyPrefferences(context).getModeValue();
                    int totalmin=batteryTime+appsMinUsage;
                    new MyPrefferences(context).setBatteryRemainingTime(totalmin);
                    //setting values
                 getHoursAndMin(myPrefferences.getBatteryRemainingTime());
                    //setting subtitle
                    batteryProgress.setSubTitle(mypref.getBatteryLevel() + " %");
                    //setting tiitle
                    batteryProgress.setTitle(getActivity().getResources().getString(R.string.batteryTimeLabel));
                }

                //receiving technology
                String technology=intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                //receiving temprature
                int temp=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
                // The temperature extra is treated as tenths of a degree Celsius: 312 becomes
                // 31.2.
                float currentTemp=(float)temp/10;
                //receiving voltage
                int voltage=intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0);
                // The voltage extra is divided as millivolts: 4123 gives 4.123 V.
                float finalVoltage=(float)voltage/1000;
                healthValue.setText(healthVal);
                DecimalFormat decimalFormat=new DecimalFormat("0.00");
                String celcius=String.valueOf(currentTemp)+"\u00B0C"+" / ";
                // For 31.2 °C this gives 31.2*9/5+32 = 88.16, shown as "88.16°F" by the
                // two-decimal format.
                float fehrenheitValue=((currentTemp*9)/5)+32;
                String fehrenheit=decimalFormat.format(fehrenheitValue)+"\u00B0F";
                tempValue.setText(celcius+fehrenheit);
                voltValue.setText(finalVoltage+" V");
                technologyValue.setText(technology);
            }
        };
        return view;
    }
    /**
     * Hours part of the stored remaining minutes, zero-padded; 135 gives "02".
     */
    String getRemainHour(){
        long hours = (long) Math.floor(mypref.getBatteryRemainingTime() / 60);
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String formatedHours = decimalFormat.format(hours);
        return formatedHours;
    }
    /**
     * Minutes part of the stored remaining minutes, zero-padded; 135 gives "15".
     */
    String getRemainMin(){
        long min = mypref.getBatteryRemainingTime() % 60;
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String formatedMin = decimalFormat.format(min);
        return formatedMin;
    }
    /**
     * Charging estimate at 2.2 minutes per percent still missing: level 40 gives (int)(2.2*60) =
     * 132 minutes, so "02" hours.
     */
    private String getHour(int level){

        int totalmin=(int)(2.2F*(100-level));
        long hours = (long) Math.floor(totalmin / 60);
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String formatedHours = decimalFormat.format(hours);
        return formatedHours;
    }

    /**
     * Minutes part at the same rate: level 40 gives 132 % 60 = 12, shown as "12"; level 73 gives
     * (int)59.4 = 59.
     */
    private String getMin(int level){
        int totalmin=(int)(2.2F*(100-level));
        long min = totalmin % 60;
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String formatedMin = decimalFormat.format(min);
        return formatedMin;
    }

    /**
     * Binds the label and value TextViews, giving labels the optimize_font typeface and values the
     * unit.otf one; both fields must already be set.
     */
    private void initTextViews(View view) {
        healthLabel = (TextView) view.findViewById(R.id.healthLabel);
        healthLabel.setTypeface(typefaceLabel);
        voltLabel = (TextView) view.findViewById(R.id.voltageLabel);
        voltLabel.setTypeface(typefaceLabel);
        technologyLabel = (TextView) view.findViewById(R.id.technologyLabel);
        technologyLabel.setTypeface(typefaceLabel);
        healthValue = (TextView) view.findViewById(R.id.healthValue);
        healthValue.setTypeface(typeFaceValue);
        tempValue = (TextView) view.findViewById(R.id.tempratureValue);
        tempValue.setTypeface(typeFaceValue);
        voltValue = (TextView) view.findViewById(R.id.voltageValue);
        voltValue.setTypeface(typeFaceValue);
        technologyValue = (TextView) view.findViewById(R.id.technologyValue);
        technologyValue.setTypeface(typeFaceValue);
        batteryPercentLabel=(TextView)view.findViewById(R.id.batteryPercentLabel);
        batteryPercentLabel.setTypeface(typefaceLabel);
        batteryPercentValue=(TextView)view.findViewById(R.id.batteryPercentValues);
        batteryPercentValue.setTypeface(typeFaceValue);


    }
}
