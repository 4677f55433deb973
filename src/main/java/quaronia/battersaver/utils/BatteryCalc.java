/*
 * Estimates the remaining battery minutes from a charge percentage, using a piecewise multiplier
 * that grows as the level rises.
 */
package quaronia.battersaver.utils;

import android.content.Context;

public class BatteryCalc {
     Context context;

    public BatteryCalc(Context context){
        this.context=context;
    }

     /**
      * Each band multiplies the whole level, not only the part inside that band. For example, 50
      * gives 50 * 14.15 = 707.5, truncated to 707 minutes. Zero and negative levels fall into the
      * first band, and anything above 100 matches no band and returns 0.
      */
     public int getBatteryRemainingTime(int level) {

         int minutes=0;
        if (level <= 10) {
            minutes = (int)(level*6.75);
        }
        else if ((level > 10) && (level <= 20)  ){
            minutes = (int)(level*8.8);
        }

        else if ((level > 20) && (level <= 30) ){
            minutes = (int)(level*9.9);
        }
        else if ((level > 30) && (level <= 40))  {
            minutes = (int)(level*10.8);
        }
        else if ((level > 40) && (level <= 80))  {
            minutes = (int)(level*14.15);
        }
        else if ((level > 80) && (level <= 90))  {
            minutes = (int)(level*15.15);
        }
        else if ((level > 90) && (level <= 100))  {
            minutes = (int)(level*17.25);
        }

        return minutes;
    }


}
