/*
 * On any broadcast it receives, it clears the app-optimize flag in MyPrefferences and shows a long
 * toast with the current time in milliseconds. The intent's action is never checked.
 */
package quaronia.battersaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import quaronia.battersaver.pref.MyPrefferences;

import java.util.Calendar;

public class AppOptimizeReceiver extends BroadcastReceiver {
    Context context;
    MyPrefferences myPrefferences;
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context=context;
        myPrefferences=new MyPrefferences(context);
        myPrefferences.setAppOptimize(false);
        Toast.makeText(context, "" + Calendar.getInstance().getTimeInMillis(), Toast.LENGTH_LONG).show();

    }

}
