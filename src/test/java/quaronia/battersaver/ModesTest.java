/*
 * Robolectric tests of the modes tab and AddModeActivity. Each test opens the tab with
 * Phone.openTab, reaches its view through the static FragmentTags.modesFragment and reads modes
 * back from DatabaseHelper, which starts with NORMAL, PERFORMANCE and LONG LIFE. A mode is applied
 * through a detail dialog. Its Set button needs the write-settings and do-not-disturb grants, then
 * changes system settings and stores the mode's name and value in MyPrefferences. Adding and
 * editing run AddModeActivity from the intent the tab started, and saving computes the extension
 * score from the chosen options.
 */
package quaronia.battersaver;

import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import quaronia.battersaver.activity.AddModeActivity;
import quaronia.battersaver.activity.MainActivity;
import quaronia.battersaver.db.DatabaseHelper;
import quaronia.battersaver.items.ModeItems;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.utils.FragmentTags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 to 12: the modes list, applying a mode, adding one, editing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    /**
     * One application context serves every helper, so prefs and DatabaseHelper read what the code
     * under test wrote.
     */
    private final Context app = Phone.app();
    private final MyPrefferences prefs = new MyPrefferences(app);
    private MainActivity main;
    private View tab;
    private ListView list;

    /**
     * Must run before row() or text(tab, ...), since it sets main, tab and list.
     */
    private void openModesTab() throws Exception {
        main = Phone.openTab(R.id.modeLayout);
        tab = FragmentTags.modesFragment.getView();
        list = tab.findViewById(R.id.listView);
    }

    /**
     * Builds a fresh row from the adapter, so each call reflects the adapter's current data.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Finds the id in a dialog or an activity and clicks it, then idles with no delay so work
     * posted by the click runs before the next assert.
     */
    private static void tap(Object root, int id) {
        View view = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        view.performClick();
        Phone.idle(0);
    }

    /**
     * Uses a new helper on each call, so each read sees the current table.
     */
    private ArrayList<ModeItems> modes() {
        return new DatabaseHelper(app).getAllModes();
    }

    @Test
    public void listsTheModesWithTheCurrentOneChecked() throws Exception {
        // The current mode is stored by name only; the tab checks the row whose title matches.
        prefs.setModeName("PERFORMANCE");
        openModesTab();

        assertEquals("PERFORMANCE", text(tab, R.id.currentProfileLabel));
        assertEquals("40 %", text(tab, R.id.batteryLevelValue));
        int minutes = prefs.getBatteryRemainingTime();
        // Formats the stored minutes as hours and minutes, for example 432 as 07h 12m.
        assertEquals(String.format("%02dh %02dm Remaining", minutes / 60, minutes % 60), text(tab, R.id.remainingTimeValue));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("NORMAL", text(row(0), R.id.modeTitle));
        assertFalse(((RadioButton) row(0).findViewById(R.id.status)).isChecked());
        assertTrue(((RadioButton) row(1).findViewById(R.id.status)).isChecked());
    }

    @Test
    public void setAppliesTheModeAndTheSameModeAgainIsAlreadyApplied() throws Exception {
        // The do-not-disturb grant is given first so Set can go straight on to apply the mode.
        Phone.allowDoNotDisturb();
        openModesTab();
        // Bluetooth and auto-sync start on so the test can see LONG LIFE turn them off.
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        // Row 2 is LONG LIFE; clicking it opens its detail dialog, whose time reads 0H 25M for an
        // extension of 25 minutes.
        list.performItemClick(row(2), 2, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("LONG LIFE", ((TextView) detail.findViewById(R.id.modeTitle)).getText().toString());
        assertEquals("0H 25M", ((TextView) detail.findViewById(R.id.modeTime)).getText().toString());
        assertEquals("15 Sec", ((TextView) detail.findViewById(R.id.screenLockValue)).getText().toString());
        tap(detail, R.id.set);

        ContentResolver resolver = app.getContentResolver();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(30, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        // 15 Sec in the dialog becomes a screen-off timeout of 15000 ms.
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // The stored mode value 25 matches the 25 minutes shown in the dialog.
        assertEquals(25, prefs.getModeValue());
        assertEquals("LONG LIFE", prefs.getModeName());
        assertEquals("LONG LIFE", text(tab, R.id.currentProfileLabel));
        assertTrue(((RadioButton) row(2).findViewById(R.id.status)).isChecked());
        int minutes = prefs.getBatteryRemainingTime();
        // The optimize tab's hour field is refreshed from the same stored minutes, for example 432
        // minutes shows 07.
        assertEquals(String.format("%02d", minutes / 60), text(FragmentTags.optimizeFragment.getView(), R.id.remainingHour));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100));
        assertFalse(detail.isShowing());

        list.performItemClick(row(2), 2, 0);
        // Setting the mode that is already current is refused with a toast.
        tap(ShadowDialog.getLatestDialog(), R.id.set);
        assertEquals("Already Applied", ShadowToast.getTextOfLatestToast());
        list.performItemClick(row(0), 0, 0);
        // Cancel on another mode's dialog closes it and leaves LONG LIFE applied.
        tap(ShadowDialog.getLatestDialog(), R.id.cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("LONG LIFE", prefs.getModeName());
    }

    @Test
    public void setFirstOpensEachMissingGrantAndAPhoneWithoutBluetoothStillApplies() throws Exception {
        // A phone without Bluetooth must still apply the mode once both grants are present.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Phone.allowWritingSettings(false);
        openModesTab();
        String before = prefs.getModeName();
        list.performItemClick(row(2), 2, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Each Set tap stops at the first missing grant, write settings and then notification
        // policy access, and opens that settings screen. The mode and the ringer stay unchanged.
        tap(detail, R.id.set);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        Phone.allowWritingSettings(true);
        tap(detail, R.id.set);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(before, prefs.getModeName());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        Phone.allowDoNotDisturb();
        // With both grants in place, Set on the same dialog applies LONG LIFE and closes the
        // dialog.
        tap(detail, R.id.set);
        assertEquals("LONG LIFE", prefs.getModeName());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(detail.isShowing());
    }

    @Test
    public void addSavesTheModeWithItsScoreAndAnEmptyTitleSavesNothing() throws Exception {
        openModesTab();
        tap(tab.findViewById(R.id.addModesLayout));
        AddModeActivity add = Robolectric.buildActivity(AddModeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        tap(add, R.id.modeSaveBtn);
        assertEquals(app.getString(R.string.empty_title_error_msg), ((EditText) add.findViewById(R.id.addModeTitle)).getError().toString());
        assertEquals(3, modes().size());

        ((EditText) add.findViewById(R.id.addModeTitle)).setText("NIGHT");
        // Each picker is a dialog: tapping a choice and then saveBtn writes it back to the screen.
        // The Wi-Fi and Bluetooth taps switch those options to ON.
        tap(add, R.id.brightnessLayout);
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(picker, R.id.tenLayout);
        tap(picker, R.id.saveBtn);
        tap(add, R.id.screenLockLayout);
        picker = ShadowDialog.getLatestDialog();
        tap(picker, R.id.hundredPlusLayout);
        tap(picker, R.id.saveBtn);
        tap(add, R.id.wifiLayout);
        tap(add, R.id.blueToothValue);
        assertEquals("10 %", text(add.getWindow().getDecorView(), R.id.brightnessValue));
        assertEquals("30 Minutes", text(add.getWindow().getDecorView(), R.id.screenLockValue));
        tap(add, R.id.modeSaveBtn);

        // The new mode is appended after the three seeded ones, at index 3. Screen lock is stored
        // as 30m while it shows as 30 Minutes, and brightness as the bare number 10.
        ModeItems night = modes().get(3);
        assertEquals("NIGHT", night.getModeTitle());
        assertEquals("10", night.getBrightness());
        assertEquals("30m", night.getScreenLock());
        assertEquals("ON", night.getWifi());
        assertEquals("ON", night.getBluetooth());
        assertEquals("OFF", night.getVibrate());
        // 10 % +22, 30 min -30, Wi-Fi -10, Bluetooth -20
        assertEquals("-38", night.getBatteryExtend());
        // The add screen finishes itself, and the tab's list already holds four rows.
        assertTrue(add.isFinishing());
        assertEquals(4, ((ListView) FragmentTags.modesFragment.getView().findViewById(R.id.listView)).getAdapter().getCount());
    }

    /**
     * Overload for a view already in hand, such as a row child or a view inside the tab.
     */
    private void tap(View view) {
        view.performClick();
        Phone.idle(0);
    }

    @Test
    public void editUpdatesTheModeAndDeleteRemovesIt() throws Exception {
        openModesTab();
        // The database id is kept to prove that the edit updates the row in place instead of
        // adding one.
        int id = modes().get(0).getId();
        tap(row(0).findViewById(R.id.editMode));
        // The intent the tab started opens AddModeActivity filled in from NORMAL, with its save
        // button reading UPDATE.
        AddModeActivity edit = Robolectric.buildActivity(AddModeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = edit.getWindow().getDecorView();
        assertEquals("NORMAL", ((EditText) edit.findViewById(R.id.addModeTitle)).getText().toString());
        assertEquals("UPDATE", text(screen, R.id.modeSaveBtn));
        assertEquals("1 Minutes", text(screen, R.id.screenLockValue));
        assertEquals("50 %", text(screen, R.id.brightnessValue));

        ((EditText) edit.findViewById(R.id.addModeTitle)).setText("DAILY");
        tap(edit, R.id.modeSaveBtn);
        assertEquals(3, modes().size());
        assertEquals(id, modes().get(0).getId());
        assertEquals("DAILY", modes().get(0).getModeTitle());
        // Fields left untouched keep their values; here Wi-Fi stays ON.
        assertEquals("ON", modes().get(0).getWifi());
        assertEquals("DAILY", text(row(0), R.id.modeTitle));

        tap(row(1).findViewById(R.id.editMode));
        // Deleting row 1, PERFORMANCE, through the confirm dialog's okBtn leaves DAILY and LONG
        // LIFE, with LONG LIFE now at index 1.
        AddModeActivity delete = Robolectric.buildActivity(AddModeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(delete, R.id.deleteIcon);
        tap(ShadowDialog.getLatestDialog(), R.id.okBtn);
        assertEquals(2, modes().size());
        assertEquals("LONG LIFE", modes().get(1).getModeTitle());
        assertEquals(2, ((ListView) FragmentTags.modesFragment.getView().findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(delete.isFinishing());
    }
}
