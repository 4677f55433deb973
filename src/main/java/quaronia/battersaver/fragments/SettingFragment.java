/*
 * Backs the settings screen. It inflates the layout, applies two asset fonts to the labels, routes
 * the clickable rows and both switches to a single onClick, and fills the switches and summary
 * texts from stored preferences. onCreateView must call its helpers in a set order: the views are
 * looked up first, then setSwitchValues creates the MyPrefferences instance that setValues and
 * onClick read. onClick either opens another screen, fires a view or share intent, or flips a
 * switch and writes the matching preference. A battery broadcast receiver is built with the view
 * and is registered only between onResume and onPause.
 */
package quaronia.battersaver.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.activity.InstalledAppsActivity;
import quaronia.battersaver.activity.NotificationActivity;
import quaronia.battersaver.items.InstalledAppsItems;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.pref.PrefUtils;
import quaronia.battersaver.utils.BatteryNotification;
import quaronia.battersaver.utils.FragmentTags;

import java.util.ArrayList;
import java.util.Set;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Loaded from "unit.otf" in onCreateView and applied to value texts, while typefaceLabel comes
     * from "optimize_font.ttf" and goes on headings.
     */
    Typeface typeFaceValue;
    Typeface typefaceLabel;
    ArrayList<InstalledAppsItems> arrayList;
    /**
     * Stays null until setSwitchValues runs, and both setValues and onClick dereference it, so it
     * must be created before either is used.
     */
    MyPrefferences myPrefferences;
    LinearLayout whiteAppList, shareLayout, notificationLayout, moreAppsLayout;
    RelativeLayout notificationBarLayout, statusBarLayout;
    TextView whitAappsLength;
    /**
     * Summary shown in notificationSelected. It starts as the off text and is rebuilt by
     * setValues.
     */
    String selectedNotifition;
    TextView settingLabel;
    TextView notificationLabel;
    TextView batteryLabel;
    TextView notificationSelected;
    TextView statusLabel;
    TextView pluginLabel;
    SwitchCompat notifySwitch;
    TextView appList;
    TextView appListLabel;
    SwitchCompat pluginSwitch;
    TextView aboutUsLabel;
    TextView moreAppsLabel;
    TextView otherAppLabel;
    TextView statusBarLabel;
    TextView otherLabel;

    /**
     * Created in onCreateView. onResume registers it and onPause unregisters it, so it only
     * listens while the fragment is in the foreground.
     */
    BroadcastReceiver batteryReceiver;
    IntentFilter batteryFilter;
    /**
     * Last charge level read from the battery broadcast, or 0 when the intent lacks EXTRA_LEVEL.
     */
    int level;

    @Override
    public void onPause() {
        // Balances the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so these two calls must stay paired.
        super.onPause();
        getActivity().unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // batteryReceiver and batteryFilter already exist here because onCreateView runs before
        // onResume. ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level right
        // after registering.
        getActivity().registerReceiver(batteryReceiver,batteryFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        typeFaceValue = Typeface.createFromAsset(getActivity().getAssets(), "unit.otf");
        typefaceLabel = Typeface.createFromAsset(getActivity().getAssets(), "optimize_font.ttf");

        notificationBarLayout = (RelativeLayout) view.findViewById(R.id.notificationBarLayout);
        notificationBarLayout.setOnClickListener(this);

        // Looks this fragment up by its own tag and, only when the manager returns one, stores it
        // in the static field on FragmentTags.
        SettingFragment fragment = (SettingFragment) getActivity().getSupportFragmentManager().findFragmentByTag(getTag());
        if(fragment != null){
            FragmentTags.settingFragment = fragment;
        }

        arrayList = new ArrayList<>();
        // Default summary, which setValues replaces a few lines below.
        selectedNotifition = getString(R.string.off_txt);

        // Order matters: switches and text views must be looked up before setSwitchValues,
        // setValues and setWhiteListLength write to them. setSwitchValues must also come before
        // setValues because it creates myPrefferences.
        initSwitch(view);
        initRelativeLayout(view);

        initTextViews(view);
        setSwitchValues();
        setValues();
        setWhiteListLength();

        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            }
        };

        return view;
    }

    private void setSwitchValues() {

        // A new preferences wrapper is made each time this runs, and it is the instance later used
        // by setValues and onClick.
        myPrefferences = new MyPrefferences(getActivity());

        // Copies the stored flags onto the switches. The switches only have click listeners, so
        // setChecked here does not trigger onClick or write the preferences back.
        if (myPrefferences.isNotifyState()) {
            notifySwitch.setChecked(true);
        } else {
            notifySwitch.setChecked(false);
        }

        if (myPrefferences.isPluggedState()) {
            pluginSwitch.setChecked(true);
        } else {
            pluginSwitch.setChecked(false);
        }
    }

    /**
     * Finds each label and sets its font, so both typefaces must already be loaded when this runs.
     */
    private void initTextViews(View view) {
        /** whitelist length **/
        whitAappsLength = (TextView) view.findViewById(R.id.whitAappsLength);
        whitAappsLength.setTypeface(typefaceLabel);

        notificationSelected = (TextView) view.findViewById(R.id.notificationSelected);
        notificationSelected.setTypeface(typeFaceValue);

        /** setting section textview **/
        settingLabel = (TextView) view.findViewById(R.id.settingLabel);
        settingLabel.setTypeface(typefaceLabel);

        notificationLabel = (TextView) view.findViewById(R.id.notificationLabel);
        notificationLabel.setTypeface(typefaceLabel);

        batteryLabel = (TextView) view.findViewById(R.id.batteryLabel);
        batteryLabel.setTypeface(typeFaceValue);

        notificationSelected = (TextView) view.findViewById(R.id.notificationSelected);
        notificationSelected.setTypeface(typeFaceValue);

        statusLabel = (TextView) view.findViewById(R.id.statusLabel);
        statusLabel.setTypeface(typeFaceValue);

        pluginLabel = (TextView) view.findViewById(R.id.pluginLabel);
        pluginLabel.setTypeface(typeFaceValue);

        /** White App list section textview **/
        appList = (TextView) view.findViewById(R.id.appList);
        appList.setTypeface(typefaceLabel);

        appListLabel = (TextView) view.findViewById(R.id.appListLabel);
        appListLabel.setTypeface(typeFaceValue);

        whitAappsLength = (TextView) view.findViewById(R.id.whitAappsLength);
        whitAappsLength.setTypeface(typeFaceValue);

        /** About section textview **/
        aboutUsLabel = (TextView) view.findViewById(R.id.aboutUsLabel);
        aboutUsLabel.setTypeface(typefaceLabel);

        moreAppsLabel = (TextView) view.findViewById(R.id.moreAppsLabel);
        moreAppsLabel.setTypeface(typeFaceValue);

        otherAppLabel = (TextView) view.findViewById(R.id.otherAppLabel);
        otherAppLabel.setTypeface(typeFaceValue);

        statusBarLabel = (TextView) view.findViewById(R.id.statusBarLabel);
        statusBarLabel.setTypeface(typefaceLabel);

        otherLabel = (TextView) view.findViewById(R.id.otherLabel);
        otherLabel.setTypeface(typefaceLabel);
    }

    private void initRelativeLayout(View view) {

        // Each row sends its clicks to onClick, which tells them apart by view id.
        whiteAppList = (LinearLayout) view.findViewById(R.id.whiteAppList);
        whiteAppList.setOnClickListener(this);

        /** notification layout **/
        notificationLayout = (LinearLayout) view.findViewById(R.id.notificationLayout);
        notificationLayout.setOnClickListener(this);


        moreAppsLayout = (LinearLayout) view.findViewById(R.id.moreAppsLayout);
        moreAppsLayout.setOnClickListener(this);

        shareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);
        shareLayout.setOnClickListener(this);

        statusBarLayout = (RelativeLayout) view.findViewById(R.id.statusBarLayout);
        statusBarLayout.setOnClickListener(this);

    }

    private void initSwitch(View view) {
        // Click listeners, not checked-change listeners, are used, so by the time onClick runs the
        // switch has already flipped itself.
        notifySwitch = (SwitchCompat) view.findViewById(R.id.notifySwitch);
        notifySwitch.setOnClickListener(this);

        pluginSwitch = (SwitchCompat) view.findViewById(R.id.pluginSwitch);
        pluginSwitch.setOnClickListener(this);
    }

    public void setWhiteListLength() {
        // Shows the number of entries in the set from getAllPref, in red. With three entries, for
        // example, the text is "3 " followed by the apps-registered string. It is public, so it
        // can be called again to refresh the count.
        PrefUtils prefUtils = new PrefUtils(getActivity());
        Set allSet = prefUtils.getAllPref();

        whitAappsLength.setText(allSet.size() + " " + getString(R.string.apps_registered_txt));
        whitAappsLength.setTextColor(Color.RED);
    }

    public void setValues() {
        // The summary is on only if at least one of the seven stored flags (10, 20, 30, 50, 60, 80
        // or 100 percent) is set.
        if (myPrefferences.get10Percent() || myPrefferences.get20Percent() || myPrefferences.get30Percent()
                || myPrefferences.get50Percent()
                || myPrefferences.get60Percent() || myPrefferences.get80Percent()
                || myPrefferences.get100Percent()) {

            selectedNotifition = getResources().getString(R.string.on_txt);
            // Percentages are appended in ascending order, each padded with spaces. With only 20
            // and 80 set, the result is the on text followed by " 20% " and then " 80% ".
            if (myPrefferences.get10Percent()) {
                selectedNotifition = selectedNotifition + " 10% ";
            }
            if (myPrefferences.get20Percent()) {
                selectedNotifition = selectedNotifition + " 20% ";
            }
            if (myPrefferences.get30Percent()) {
                selectedNotifition = selectedNotifition + " 30% ";
            }
            if (myPrefferences.get50Percent()) {
                selectedNotifition = selectedNotifition + " 50% ";
            }
            if (myPrefferences.get60Percent()) {
                selectedNotifition = selectedNotifition + " 60% ";
            }
            if (myPrefferences.get80Percent()) {
                selectedNotifition = selectedNotifition + " 80% ";
            }
            if (myPrefferences.get100Percent()) {
                selectedNotifition = selectedNotifition + " 100% ";
            }
        } else {
            // None of the flags is set, so the summary reverts to the off text.
            selectedNotifition = getString(R.string.off_txt);
        }
        notificationSelected.setText(selectedNotifition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whiteAppList:
                Intent intent = new Intent(getActivity(), InstalledAppsActivity.class);
                startActivity(intent);
                // Replaces the default activity transition with the fade-in and fade-out
                // animations.
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.notificationLayout:
                Intent notyIntent = new Intent(getActivity(), NotificationActivity.class);
                startActivity(notyIntent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.statusBarLayout:

                // Tapping the row does not flip the switch itself, so there is nothing to undo.
                // The switch and the stored notify state are flipped together.
                if (notifySwitch.isChecked()) {
                    notifySwitch.setChecked(false);
                    myPrefferences.setNotifyState(false);
                } else {
                    notifySwitch.setChecked(true);
                    myPrefferences.setNotifyState(true);
                }

                break;
            // The checked state and the stored notify state are always written together. The
            // switch has already flipped itself on the tap, so it is flipped back first.
            case R.id.notifySwitch:
                notifySwitch.toggle();

                if (notifySwitch.isChecked()) {
                    notifySwitch.setChecked(false);
                    myPrefferences.setNotifyState(false);
                } else {
                    notifySwitch.setChecked(true);
                    myPrefferences.setNotifyState(true);
                }

                break;
            // The notification bar row and the plugin switch share this branch, once the switch's
            // own flip is undone. Turning it off removes the battery notification. Turning it on
            // shows the notification using the level saved in preferences, not the receiver's
            // level field.
            case R.id.pluginSwitch:
                pluginSwitch.toggle();
            // The pluginSwitch case has no break, so after undoing its own flip it runs this row's
            // code.
            case R.id.notificationBarLayout:

                if (pluginSwitch.isChecked()) {
                    pluginSwitch.setChecked(false);
                    myPrefferences.setPluggedState(false);
                    BatteryNotification batteryNotification = new BatteryNotification(
                            getActivity());
                    batteryNotification.removeNotification();

                } else {
                    pluginSwitch.setChecked(true);
                    myPrefferences.setPluggedState(true);
                    BatteryNotification batteryNotification = new BatteryNotification(
                            getActivity());
                    int charge_per = myPrefferences.getBatteryLevel();
                    batteryNotification.showNotification(charge_per);
                }
                break;

            case R.id.moreAppsLayout:
                // Opens the more-apps address from resources with ACTION_VIEW, and the system
                // picks the app that handles it.
                String moreAppsUrl = getResources().getString(R.string.more_apps);
                Intent ourIntent = new Intent(Intent.ACTION_VIEW);
                ourIntent.setData(Uri.parse(moreAppsUrl));
                startActivity(ourIntent);
                break;

            case R.id.shareLayout:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // When the task is reset from the launcher, the activity started by this intent is
                // cleared from the task.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                // Add data to the intent, the receiving app will decide
                // what to do with it.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_title));

                // Always shows a chooser titled with the share-via text instead of using a default
                // share target.
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_app_via)));
                break;

        }
    }
}
