/*
 * Reacts to battery broadcasts by their action. On a battery change it refreshes the ongoing
 * remaining-time notification through BatteryNotification and stores the level, so the next
 * broadcast can skip an unchanged level. When alerts are enabled, it also posts a one-off alert at
 * selected exact levels. On power connection with the plugged setting on, it computes a
 * charge-time estimate.
 */
package quaronia.battersaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.utils.BatteryNotification;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BatteryReceiver extends BroadcastReceiver {
    MyPrefferences myPrefferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        myPrefferences=new MyPrefferences(context);
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
            // A missing level extra reads as 0, which the fallback below handles.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // Runs only when the level differs from the last stored one or the boot flag is set,
            // so the first broadcast after boot redraws the notification even at an unchanged
            // level.
            if ((myPrefferences.getBatteryLevel() != level) || myPrefferences.isBootComplete()) {
                // A level of 0 falls back to the last stored level, so the notification never
                // shows 0 percent. The same level is then written back unchanged.
                if (level==0){
                    level=myPrefferences.getBatteryLevel();
                }
                new BatteryNotification(context).showNotification(level);
                myPrefferences.setBatteryLevel(level);
                // Clearing the boot flag after the first redraw means later broadcasts at the same
                // level are skipped.
                myPrefferences.setBootComplete(false);
                if(myPrefferences.isNotifyState()){

                    // Alerts fire only at exactly 10, 20, 30, 50, 60, 80 or 100 percent, each
                    // gated by its own preference. Levels such as 40, 70 and 90 post no alert.
                    // Because repeats are skipped above, each arrival at a level alerts once.
                    if(level==10) {
                        if(myPrefferences.get10Percent()) {
                            new BatteryNotification(context).showBatteryAlertNotification(level);
                        }
                    }

                    else if(level==20) {
                        if(myPrefferences.get20Percent()) {
                            new BatteryNotification(context).showBatteryAlertNotification(level);
                        }
                    }

                    else if(level==30) {
                        if(myPrefferences.get30Percent()) {
                            new BatteryNotification(context).showBatteryAlertNotification(level);
                        }

                    }

                    else if(level==50) {
                        if(myPrefferences.get50Percent()) {
                                new BatteryNotification(context).showBatteryAlertNotification(level);
                        }
                    }

                    else if(level==60) {
                        if(myPrefferences.get60Percent()) {
                                new BatteryNotification(context).showBatteryAlertNotification(level);
                        }
                    }

                    else if(level==80) {
                        if(myPrefferences.get80Percent()) {
                                new BatteryNotification(context).showBatteryAlertNotification(level);
                        }
                    }

                    else  if(level==100) {
                        if(myPrefferences.get100Percent()) {
                                new BatteryNotification(context).showBatteryAlertNotification(level);
                        }
                    }
                }


            }
        }
        else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)){

            if(myPrefferences.isPluggedState()){

                // Estimates minutes to full charge at 2.1 minutes per missing percent. For
                // example, a stored level of 60 gives 40 * 2.1 = 84 minutes, which is added to the
                // current time.
                float difference = 100 - myPrefferences.getBatteryLevel();
                double time = (difference*2.1);

                SimpleDateFormat formatter=new SimpleDateFormat("hh:mm a");
                Calendar cal = Calendar.getInstance();
                // The double is narrowed to float and then to int, dropping the fraction, so 85.1
                // becomes 85.
                cal.add(Calendar.MINUTE, (int) (float) time);

            }

        }
        else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)){
            if(myPrefferences.isPluggedState()) {

            }
        }
    }
}
