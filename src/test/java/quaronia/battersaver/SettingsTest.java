/*
 * Drives the settings tab and the two screens it opens (alert levels and the whitelist), then
 * checks the result in three places: the stored preferences, the switches and labels on screen,
 * and the posted notification or started intents. Each test calls openSettingsTab first, because
 * it fills the main and tab fields that tap, text and checked read from. Every tap goes through
 * Phone.idle(0) before the test reads any state, so no check runs straight after a bare click.
 */
package quaronia.battersaver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quaronia.battersaver.activity.InstalledAppsActivity;
import quaronia.battersaver.activity.MainActivity;
import quaronia.battersaver.activity.NotificationActivity;
import quaronia.battersaver.activity.SplashActivity;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.pref.PrefUtils;
import quaronia.battersaver.utils.FragmentTags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13, 14 and 15: the settings tab, the alert levels and the whitelist. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * One preferences object shared by every test here, so a test reads the values the app itself
     * stored.
     */
    private final MyPrefferences prefs = new MyPrefferences(Phone.app());
    private MainActivity main;
    private View tab;

    /**
     * Sets main and tab. Both stay null until this runs.
     */
    private void openSettingsTab() throws Exception {
        main = Phone.openTab(R.id.settingLayout);
        // The view comes from the static FragmentTags.settingFragment field, so the tab is reached
        // through whatever fragment that field holds once openTab returns.
        tab = FragmentTags.settingFragment.getView();
    }

    private void tap(int id) {
        tab.findViewById(id).performClick();
        Phone.idle(0);
    }

    /**
     * Reads from the settings tab even while another activity is on top, which lets tests see the
     * tab's summary change from the levels and whitelist screens.
     */
    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((SwitchCompat) tab.findViewById(id)).isChecked();
    }

    @Test
    public void switchesAndRowsToggleTheNotificationAndTheAlerts() throws Exception {
        openSettingsTab();
        NotificationManager notifications = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);

        tap(R.id.pluginSwitch);
        assertTrue(prefs.isPluggedState());
        assertTrue(checked(R.id.pluginSwitch));
        assertNotNull(shadowOf(notifications).getNotification(100));
        // Tapping the row switches off the same setting the switch turned on, which shows that the
        // row and the switch share one preference.
        tap(R.id.notificationBarLayout);
        assertFalse(prefs.isPluggedState());
        assertFalse(checked(R.id.pluginSwitch));
        assertNull(shadowOf(notifications).getNotification(100));

        // The status bar switch and its row go through the same on-then-off cycle, but no
        // notification is checked for them.
        tap(R.id.notifySwitch);
        assertTrue(prefs.isNotifyState());
        assertTrue(checked(R.id.notifySwitch));
        tap(R.id.statusBarLayout);
        assertFalse(prefs.isNotifyState());
        assertFalse(checked(R.id.notifySwitch));
    }

    @Test
    public void showsTheAlertSummaryAndTheWhitelistCountAndSharesTheApp() throws Exception {
        prefs.set20Percent(true);
        prefs.set80Percent(true);
        // The whitelist entry stores the package name as both key and value.
        new PrefUtils(Phone.app()).addPref("com.example.mail", "com.example.mail");
        openSettingsTab();

        // assertEquals compares the whole string, so the double space and the trailing space must
        // match exactly. With 20 and 80 set the summary is "ON 20%  80% "; with only 60 it is "ON
        // 60% "; with none it is "OFF".
        assertEquals("ON 20%  80% ", text(R.id.notificationSelected));
        assertEquals("1 APPS REGISTERED", text(R.id.whitAappsLength));
        tap(R.id.moreAppsLayout);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(main.getString(R.string.more_apps), more.getDataString());
        tap(R.id.shareLayout);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.email_title), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void alertLevelsToggleOnTheirRowAndUpdateTheSummary() throws Exception {
        openSettingsTab();
        tap(R.id.notificationLayout);
        // The levels screen is built from the intent the row started, so it gets exactly the
        // extras the settings tab sent.
        NotificationActivity levels = Robolectric.buildActivity(NotificationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        levels.findViewById(R.id.layout60).performClick();
        assertTrue(prefs.get60Percent());
        assertTrue(((SwitchCompat) levels.findViewById(R.id.radio60)).isChecked());
        assertEquals(Color.RED, ((TextView) levels.findViewById(R.id.txt60)).getCurrentTextColor());
        // Clicking a level row sets three things: the preference, the switch and a red label. It
        // also updates the summary on the settings tab behind it.
        assertEquals("ON 60% ", text(R.id.notificationSelected));

        levels.findViewById(R.id.layout60).performClick();
        assertFalse(prefs.get60Percent());
        assertFalse(((SwitchCompat) levels.findViewById(R.id.radio60)).isChecked());
        assertEquals("OFF", text(R.id.notificationSelected));
    }

    @Test
    public void whitelistListsUserAppsByNameAndTogglesThem() throws Exception {
        // A plain case-sensitive compare would put "Zebra" before "alpha", because 'Z' sorts
        // before 'a'. Row 0 below turns out to be alpha.
        Phone.install("com.example.zebra", "Zebra", 0, "/none");
        Phone.install("com.example.alpha", "alpha", 0, "/none");
        PrefUtils whitelist = new PrefUtils(Phone.app());
        whitelist.addPref("com.example.removed", "com.example.removed");
        // The static list is cleared so the splash run below starts from no list rather than one
        // kept from an earlier test.
        FragmentTags.arrayList = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash screen has started its next activity, which shows its work has
        // handed over.
        Phone.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        openSettingsTab();
        tap(R.id.whiteAppList);
        InstalledAppsActivity apps = Robolectric.buildActivity(InstalledAppsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        LinearLayout rows = apps.findViewById(R.id.linearLayout);
        // Exactly two rows, one for each app installed above.
        assertEquals(2, rows.getChildCount());
        assertEquals("0 APP SELECTED", ((TextView) apps.findViewById(R.id.appSelected)).getText().toString());
        assertFalse(whitelist.getAllPref().contains("com.example.removed"));
        // The count is 0 even though one entry was added above, because the uninstalled package
        // has been dropped.
        assertEquals("0 APPS REGISTERED", text(R.id.whitAappsLength));
        // Inside row 0, child 2 is a LinearLayout whose child 1 shows the size. For the app
        // installed with 0 and "/none" it reads "0.00 KB".
        assertEquals("0.00 KB", ((TextView) ((LinearLayout) ((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(2)).getChildAt(1)).getText().toString());

        // Clicking the same row twice adds the package and then removes it. Both the list screen's
        // count and the settings tab's count follow each change.
        rows.getChildAt(0).performClick();
        assertTrue(whitelist.getAllPref().contains("com.example.alpha"));
        assertEquals("1 APP SELECTED", ((TextView) apps.findViewById(R.id.appSelected)).getText().toString());
        assertEquals("1 APPS REGISTERED", text(R.id.whitAappsLength));
        rows.getChildAt(0).performClick();
        assertFalse(whitelist.getAllPref().contains("com.example.alpha"));
        assertEquals("0 APPS REGISTERED", text(R.id.whitAappsLength));
    }
}
