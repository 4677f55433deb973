/*
 * Runs BatteryService under Robolectric and feeds it battery changes through Phone.setBattery. The
 * tests then read the stored level and remaining time from MyPrefferences and the posted
 * notifications from the shadow NotificationManager. Notification id 100 holds the status icon for
 * the current level, and id 300 holds the level alert.
 */
package quaronia.battersaver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.service.BatteryService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the battery service posts the status notification and the alerts as the level changes. */
@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {
    private final MyPrefferences prefs = new MyPrefferences(Phone.app());
    private final NotificationManager manager = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    private String alert() {
        Notification alert = notifications.getNotification(300);
        // Null when no alert is posted; otherwise the alert's body text with surrounding spaces
        // trimmed, which is the form the expected strings use.
        return alert == null ? null : alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim();
    }

    @Test
    public void eachLevelChangeUpdatesTheNotificationAndAnEnabledLevelAlerts() {
        prefs.setNotifyState(true);
        prefs.set60Percent(true);
        // create runs onCreate, which registers BatteryReceiver for battery and power changes, so
        // later setBattery calls reach it.
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);

        Phone.setBattery(61, 0);
        assertEquals(61, prefs.getBatteryLevel());
        assertEquals(R.mipmap.battery_level_61, notifications.getNotification(100).getSmallIcon().getResId());
        // 61 % gives 863 minutes; nothing else is counted yet
        assertEquals(863, prefs.getBatteryRemainingTime());
        assertNull(alert());

        // Dropping to exactly 60 with the 60 % flag on posts the alert.
        Phone.setBattery(60, 0);
        assertEquals(R.mipmap.battery_level_60, notifications.getNotification(100).getSmallIcon().getResId());
        assertEquals("Battery Level is: 60", alert());
    }

    /** Every enabled level alerts, with its own words at 10 % and 100 %; with alerts off, none does. */
    @Test
    public void alertsFollowTheEnabledLevelsAndTheAlertSwitch() {
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        prefs.set10Percent(true);
        prefs.set20Percent(true);
        prefs.set30Percent(true);
        prefs.set50Percent(true);
        prefs.set80Percent(true);
        prefs.set100Percent(true);
        Phone.setBattery(10, 0);
        assertNull(alert());

        prefs.setNotifyState(true);
        // Entry i pairs with levels[i]; 60 expects null because its flag is never set in this
        // test.
        String[] expected = {"Low Battery Level", "Battery Level is: 20", "Battery Level is: 30", "Battery Level is: 50",
                null, "Battery Level is: 80", "Battery Charging is Complete :"};
        int[] levels = {10, 20, 30, 50, 60, 80, 100};
        for (int i = 0; i < levels.length; i++) {
            // Clearing every notification first means each check sees only the alert from this
            // step.
            manager.cancelAll();
            // Each level is approached from one above, so every check is a fresh drop onto that
            // level, for example 21 then 20.
            Phone.setBattery(levels[i] + 1, 0);
            Phone.setBattery(levels[i], 0);
            assertEquals("at " + levels[i], expected[i], alert());
        }
    }
}
