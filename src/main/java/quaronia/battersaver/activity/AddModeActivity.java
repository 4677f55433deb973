/*
 * Lets the user create or edit a power-saving mode: a title, a brightness level, a screen timeout,
 * and on/off states for vibrate, Wi-Fi, Bluetooth, mobile data and auto-sync. onCreate finds the
 * views and, when the intent carries a serialized mode under "key", pre-fills the form and
 * switches the screen to update mode. Brightness and timeout are both picked in one shared dialog
 * whose rows change meaning with dialogTitle; the pick is held in a temp field until the dialog's
 * own save commits it. The main save button scores the settings into a rating, inserts or updates
 * the mode through DatabaseHelper, refreshes the modes list and finishes; the delete icon does the
 * same after a confirmation dialog.
 */
package quaronia.battersaver.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.db.DatabaseHelper;
import quaronia.battersaver.fragments.ModesFragment;
import quaronia.battersaver.items.ModeItems;
import quaronia.battersaver.utils.FragmentTags;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One listener instance serves every clickable view on the screen and the picker dialog, plus the
 * five switches, so both callbacks dispatch on the view id.
 */
public class AddModeActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    RelativeLayout brightnessLayout, screenLockLayout, vibrateLayout, wifiLayout, bluetoothLayout;
    RelativeLayout mobileDataLayout, autoSyncLayout;
    TextView brightnessTxt, screenLockTxt, vibrateTxt, wifiTxt, bluetoothTxt, mobileTxt, autoSyncTxt, addModeHeader;
    EditText addModeTitle;
    ImageView screenLockIcon, brightnessIcon, deleteIcon;
    SwitchCompat vibrateValue, wifiValue, blueToothValue, mobileDataValue, autoSyncValue;
    TextView brightnessValue, screenLockValue, saveBtn, cancelBtn;
    /**
     * These mirror the five switches through onCheckedChanged; the save path reads the switches'
     * isChecked directly.
     */
    boolean vibrateFlag, wifiFlag, blueToothFlag, mobileDataFlag, autoSyncFlag;
    DatabaseHelper databaseHelper;
    /**
     * saveBrightValue and saveScreenLockTime hold the committed codes ("AUTO"/"10".."100" and
     * "15s".."30m") that get stored; the temp fields hold the row picked in an open dialog;
     * dialogTitle tells onClick and resetText which dialog is open.
     */
    String saveBrightValue, saveScreenLockTime, dialogTitle, tempSaveScreenLock, tempSaveBrightness;
    /**
     * Views of the picker dialog, looked up again on every openDialog call, so they point at the
     * most recently opened dialog.
     */
    TextView autoTxt, tenTxt, twentyTxt, fiftyTxt, eightyTxt, hundredTxt, hundredPlusTxt;
    SwitchCompat autoRadio, tenRadio, twentyRadio, fiftyRadio, eightyRadio, hundredRadio, hundredPlusRadio;
    TableRow autoLayout, tenLayout, twentyLayout, fiftyLayout, eightyLayout, hundredLayout, hundredPlusLayout;
    /**
     * The mode passed in for editing; it stays null when the screen creates a new mode.
     */
    ModeItems modeItems;
    /**
     * The mode built from the form on save, handed to the database.
     */
    ModeItems items;
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mode);
        databaseHelper=new DatabaseHelper(this);
        getSupportActionBar().hide();

        // Defaults for a new mode: 2 minute timeout and 20 % brightness; edit mode overwrites them
        // from the loaded mode.
        saveScreenLockTime = "2m";
        saveBrightValue = "20";
        autoSyncFlag = vibrateFlag = wifiFlag = blueToothFlag = mobileDataFlag = false;

        addModeTitle = (EditText) findViewById(R.id.addModeTitle);

        //Hide Key Pad While Activity Load.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The init order matters: initTextViews sets a typeface on addModeTitle, and the edit
        // branch below writes to switches, labels and the delete icon, so every view must be found
        // first.
        initRelativeLayouts();
        initTextViews();
        initCheckBox();
        initButtons();
        initImageViews();
        // The label set here also decides insert versus update on save, because the save handler
        // compares this text with "SAVE".
        saveBtn.setText(getString(R.string.save_txt));

          // Edit mode: the caller put a serializable ModeItems under "key". Setting the switches
          // here fires onCheckedChanged, so the flag fields follow the loaded values too.
          if (getIntent().hasExtra("key")) {
            deleteIcon.setImageResource(R.mipmap.delete);
            saveBtn.setText(getString(R.string.update_txt));
            modeItems = (ModeItems) getIntent().getExtras().getSerializable("key");
            addModeTitle.setText(modeItems.getModeTitle());
            if(modeItems.getVibrate().equalsIgnoreCase("ON")){
                vibrateValue.setChecked(true);
            }else {
                vibrateValue.setChecked(false);
            }
            if(modeItems.getWifi().equalsIgnoreCase("ON")){
                wifiValue.setChecked(true);
            }else {
                wifiValue.setChecked(false);
            }
            if(modeItems.getBluetooth().equalsIgnoreCase("ON")){
                blueToothValue.setChecked(true);
            }else {
                blueToothValue.setChecked(false);
            }
            if(modeItems.getMobileData().equalsIgnoreCase("ON")){
                mobileDataValue.setChecked(true);
            }else {
                mobileDataValue.setChecked(false);
            }
            if(modeItems.getAutoSync().equalsIgnoreCase("ON")){
                autoSyncValue.setChecked(true);
            }else {
                autoSyncValue.setChecked(false);
            }
            // Maps the stored timeout code to its committed value and a readable label, e.g. "30s"
            // gives "30 " plus the seconds word. If no code matches, saveScreenLockTime keeps "2m"
            // and the label gets null.
            String temp=null;
            if(modeItems.getScreenLock().equalsIgnoreCase("15s")){
                  saveScreenLockTime = "15s";
                  temp="15 "+getString(R.string.sec_full);
            }else if(modeItems.getScreenLock().equalsIgnoreCase("30s")){
                  saveScreenLockTime = "30s";
                  temp="30 "+getString(R.string.sec_full);
            }else if(modeItems.getScreenLock().equalsIgnoreCase("1m")){
                  saveScreenLockTime = "1m";
                  temp="1 "+getString(R.string.min_full);
            }else if(modeItems.getScreenLock().equalsIgnoreCase("2m")){
                  saveScreenLockTime = "2m";
                  temp="2 "+getString(R.string.min_full);
            }else if(modeItems.getScreenLock().equalsIgnoreCase("5m")){
                  saveScreenLockTime = "5m";
                  temp="5 "+getString(R.string.min_full);
            }else if(modeItems.getScreenLock().equalsIgnoreCase("10m")){
                  saveScreenLockTime = "10m";
                  temp="10 "+getString(R.string.min_full);
            }else if(modeItems.getScreenLock().equalsIgnoreCase("30m")){
                  saveScreenLockTime = "30m";
                  temp="30 "+getString(R.string.min_full);
            }
            screenLockValue.setText(temp);
            // Brightness is restored the same way in a helper, which leaves the defaults alone on
            // an unknown code.
            checkBrightness(modeItems.getBrightness());
        }

        // Loads an interstitial ad when the screen is created; the listener shows it as soon as
        // loading finishes, so it shows over this screen without any user action.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest mPublisherInterstitialAdRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(mPublisherInterstitialAdRequest);
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                if(mInterstitialAd.isLoaded()&&mInterstitialAd!=null)
                {
                    mInterstitialAd.show();
                }
                super.onAdLoaded();
            }

        });
    }

    /**
     * Turns a stored brightness code into the committed value and its label, e.g. "50" gives
     * saveBrightValue "50" and "50 %" (using the percent string). Codes are matched ignoring case;
     * an unknown code changes nothing.
     */
    private void checkBrightness(String brightness) {

        if(brightness.equalsIgnoreCase("AUTO")){
            saveBrightValue="AUTO";
            brightnessValue.setText(getString(R.string.autoTxt));
        }else if(brightness.equalsIgnoreCase("10")){
            saveBrightValue="10";
            brightnessValue.setText("10 "+getString(R.string.percent));
        }else if(brightness.equalsIgnoreCase("20")){
            saveBrightValue="20";
            brightnessValue.setText("20 "+getString(R.string.percent));
        }else if(brightness.equalsIgnoreCase("50")){
            saveBrightValue="50";
            brightnessValue.setText("50 "+getString(R.string.percent));
        }else if(brightness.equalsIgnoreCase("80")){
            saveBrightValue="80";
            brightnessValue.setText("80 "+getString(R.string.percent));
        }else if(brightness.equalsIgnoreCase("100")){
            saveBrightValue="100";
            brightnessValue.setText("100 "+getString(R.string.percent));
        }
    }

    /**
     * Looks up the row captions and value labels and applies the two asset fonts. addModeTitle
     * must already be found, since its typeface is set here.
     */
    private void initTextViews() {
        Typeface unitTypeface = Typeface.createFromAsset(getAssets(), "unit.otf");
        Typeface optimizeTypeface = Typeface.createFromAsset(getAssets(), "optimize_font.ttf");
        brightnessTxt = (TextView) findViewById(R.id.brightnessTxt);
        brightnessTxt.setTypeface(optimizeTypeface);
        screenLockTxt = (TextView) findViewById(R.id.screenLockTxt);
        screenLockTxt.setTypeface(optimizeTypeface);
        vibrateTxt = (TextView) findViewById(R.id.vibrateTxt);
        vibrateTxt.setTypeface(optimizeTypeface);
        wifiTxt = (TextView) findViewById(R.id.wifiTxt);
        wifiTxt.setTypeface(optimizeTypeface);
        bluetoothTxt = (TextView) findViewById(R.id.blueToothTxt);
        bluetoothTxt.setTypeface(optimizeTypeface);
        mobileTxt = (TextView) findViewById(R.id.mobileDataTxt);
        mobileTxt.setTypeface(optimizeTypeface);
        autoSyncTxt = (TextView) findViewById(R.id.autoSyncTxt);
        autoSyncTxt.setTypeface(optimizeTypeface);

        brightnessValue = (TextView) findViewById(R.id.brightnessValue);
        brightnessValue.setTypeface(unitTypeface);
        screenLockValue = (TextView) findViewById(R.id.screenLockValue);
        screenLockValue.setTypeface(unitTypeface);
        addModeTitle.setTypeface(optimizeTypeface);
        addModeHeader = (TextView) findViewById(R.id.addModeHeader);

        addModeHeader.setTypeface(optimizeTypeface);
    }

    /**
     * Each whole settings row is clickable so a tap anywhere on it works, not only on the switch
     * or value.
     */
    private void initRelativeLayouts() {
        brightnessLayout = (RelativeLayout) findViewById(R.id.brightnessLayout);
        screenLockLayout = (RelativeLayout) findViewById(R.id.screenLockLayout);
        vibrateLayout = (RelativeLayout) findViewById(R.id.vibrateLayout);
        wifiLayout = (RelativeLayout) findViewById(R.id.wifiLayout);
        bluetoothLayout = (RelativeLayout) findViewById(R.id.blueToothLayout);
        mobileDataLayout = (RelativeLayout) findViewById(R.id.mobileDataLayout);
        autoSyncLayout = (RelativeLayout) findViewById(R.id.autoSyncLayout);

        brightnessLayout.setOnClickListener(this);
        screenLockLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        bluetoothLayout.setOnClickListener(this);
        autoSyncLayout.setOnClickListener(this);
        mobileDataLayout.setOnClickListener(this);

    }

    /**
     * The switches report to onCheckedChanged, whether the user flips them or a row tap toggles
     * them in onClick.
     */
    private void initCheckBox() {
        vibrateValue = (SwitchCompat) findViewById(R.id.vibrateValue);
        wifiValue = (SwitchCompat) findViewById(R.id.wifiValue);
        blueToothValue = (SwitchCompat) findViewById(R.id.blueToothValue);
        mobileDataValue = (SwitchCompat) findViewById(R.id.mobileDataValue);
        autoSyncValue = (SwitchCompat) findViewById(R.id.autoSyncValue);
        vibrateValue.setOnCheckedChangeListener(this);
        wifiValue.setOnCheckedChangeListener(this);
        blueToothValue.setOnCheckedChangeListener(this);
        mobileDataValue.setOnCheckedChangeListener(this);
        autoSyncValue.setOnCheckedChangeListener(this);
    }

    private void initButtons() {
        saveBtn = (TextView) findViewById(R.id.modeSaveBtn);
        cancelBtn = (TextView) findViewById(R.id.modeCanceBtn);
        Typeface optimizeTypeface = Typeface.createFromAsset(getAssets(), "optimize_font.ttf");
        saveBtn.setTypeface(optimizeTypeface);
        cancelBtn.setTypeface(optimizeTypeface);

        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * The delete icon always gets a listener, but its image is only set in onCreate's edit branch.
     */
    private void initImageViews() {
        deleteIcon= (ImageView) findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this);
        screenLockIcon = (ImageView) findViewById(R.id.screenLockIcon);
        brightnessIcon = (ImageView) findViewById(R.id.brightnessIcon);
        screenLockIcon.setOnClickListener(this);
        brightnessIcon.setOnClickListener(this);
    }

    /**
     * Single dispatcher for the form rows, buttons and icons, and also for the rows of the picker
     * dialog built in openDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on a toggle row flips its switch; that in turn fires onCheckedChanged for the
            // same switch.
            case R.id.vibrateLayout:
                if (vibrateValue.isChecked()) {
                    vibrateValue.setChecked(false);
                } else {
                    vibrateValue.setChecked(true);
                }
                break;
            case R.id.wifiLayout:
                if (wifiValue.isChecked()) {
                    wifiValue.setChecked(false);
                } else {
                    wifiValue.setChecked(true);
                }
                break;
            case R.id.blueToothLayout:
                if (blueToothValue.isChecked()) {
                    blueToothValue.setChecked(false);
                } else {
                    blueToothValue.setChecked(true);
                }
                break;
            case R.id.mobileDataLayout:
                if (mobileDataValue.isChecked()) {
                    mobileDataValue.setChecked(false);
                } else {
                    mobileDataValue.setChecked(true);
                }
                break;
            case R.id.autoSyncLayout:
                if (autoSyncValue.isChecked()) {
                    autoSyncValue.setChecked(false);
                } else {
                    autoSyncValue.setChecked(true);
                }
                break;
            // The row and its icon open the same dialog; the title string passed in becomes
            // dialogTitle, which later picks brightness or timeout meaning for the rows.
            case R.id.brightnessLayout:
                openDialog("BRIGHTNESS");
                break;
            case R.id.screenLockLayout:
                openDialog("SCREEN TIMEOUT");
                break;

            case R.id.brightnessIcon:
                openDialog("BRIGHTNESS");
                break;
            case R.id.screenLockIcon:
                openDialog("SCREEN TIMEOUT");
                break;
            // Save needs a non-empty title, otherwise an error is shown on the title field and the
            // screen stays open.
            case R.id.modeSaveBtn:
                if (isFill()) {
                    // Builds a score from the settings: low brightness and short timeouts add
                    // points, and each switched-on radio or feature subtracts. Example: 20 %
                    // (+12), 2m (-4), all switches off gives 8; AUTO (0), 30m (-30) with all five
                    // on (-10 -10 -20 -20 -8) gives -98.
                    int rating=0;
                    if(!saveBrightValue.equalsIgnoreCase("AUTO")){
                        if(saveBrightValue.equalsIgnoreCase("10")){
                            rating=rating+22;
                        }else if(saveBrightValue.equalsIgnoreCase("20")){
                            rating=rating+12;
                        }else if(saveBrightValue.equalsIgnoreCase("50")){
                            rating=rating+8;
                        }else if(saveBrightValue.equalsIgnoreCase("80")){
                            rating=rating-6;
                        }else if(saveBrightValue.equalsIgnoreCase("100")){
                            rating=rating-12;
                        }
                    }
                    if(saveScreenLockTime.equalsIgnoreCase("15s")){
                        rating=rating+10;
                    }else if(saveScreenLockTime.equalsIgnoreCase("30s")){
                        rating=rating+5;
                    }else if(saveScreenLockTime.equalsIgnoreCase("1m")){
                        rating=rating-2;
                    }else if(saveScreenLockTime.equalsIgnoreCase("2m")){
                        rating=rating-4;
                    }else if(saveScreenLockTime.equalsIgnoreCase("5m")){
                        rating=rating-9;
                    }else if(saveScreenLockTime.equalsIgnoreCase("10m")){
                        rating=rating-13;
                    }else if(saveScreenLockTime.equalsIgnoreCase("30m")){
                        rating=rating-30;
                    }

                    if(vibrateValue.isChecked()){
                        rating=rating-10;
                    }
                    if(wifiValue.isChecked()){
                        rating=rating-10;
                    }
                    if(blueToothValue.isChecked()){
                        rating=rating-20;
                    }
                    if(mobileDataValue.isChecked()){
                        rating=rating-20;
                    }
                    if(autoSyncValue.isChecked()){
                        rating=rating-8;
                    }

                    // Switches are stored as "ON"/"OFF" strings, the same form onCreate reads back
                    // with equalsIgnoreCase, and the rating is stored as its decimal string.
                    items = new ModeItems(saveBrightValue, saveScreenLockTime,
                            vibrateValue.isChecked() ? "ON" : "OFF", wifiValue.isChecked() ? "ON" : "OFF",
                            blueToothValue.isChecked() ? "ON" : "OFF", mobileDataValue.isChecked() ? "ON" : "OFF", autoSyncValue.isChecked() ? "ON" : "OFF", addModeTitle.getText().toString(), addModeTitle.getText().toString(), "false",""+rating);

                    //Save Modes in db.
                    if(saveBtn.getText().toString().equalsIgnoreCase("SAVE")) {
                        // An update needs the row id of the mode loaded in onCreate, so it is
                        // copied onto the new object before updatesModes; the insert path leaves
                        // the id unset.
                        databaseHelper.saveSingleMode(items);
                    }else {
                        items.setId(modeItems.getId());
                        databaseHelper.updatesModes(items);
                    }
                     // The modes list is reached through a static reference; it is refreshed only
                     // when one is set, then this screen closes.
                     ModesFragment modesFragment = FragmentTags.modesFragment;
                    if(modesFragment!=null) {
                        modesFragment.update();
                    }
                    finish();
                } else {
                    addModeTitle.setError(getString(R.string.empty_title_error_msg));
                }
                break;
            case R.id.modeCanceBtn:
                finish();
                break;
            case R.id.deleteIcon:
                // Passes the mode loaded from the intent; the confirmation dialog deletes it by
                // id.
                showWarningDialog(modeItems);
                break;
            // Picker rows: each one clears all highlights, highlights itself and stores a pending
            // value. The same row means a different value per dialog, e.g. the "auto" row is AUTO
            // brightness or a 15s timeout, the "fifty" row is 50 % or 2m.
            case R.id.autoLayout:
                resetText();
                autoTxt.setTextColor(Color.parseColor("#ffff00"));
                autoRadio.setChecked(true);
                if (dialogTitle.equalsIgnoreCase("BRIGHTNESS")) {
                    tempSaveBrightness = "AUTO";
                } else {
                    tempSaveScreenLock = "15s";
                }
                break;
            case R.id.tenLayout:
                resetText();
                tenTxt.setTextColor(Color.parseColor("#ffff00"));
                tenRadio.setChecked(true);
                if (dialogTitle.equalsIgnoreCase("BRIGHTNESS")) {
                    tempSaveBrightness = "10";
                } else {
                    tempSaveScreenLock = "30s";
                }
                break;
            case R.id.twentyLayout:
                resetText();
                twentyTxt.setTextColor(Color.parseColor("#ffff00"));
                twentyRadio.setChecked(true);
                if (dialogTitle.equalsIgnoreCase("BRIGHTNESS")) {
                    tempSaveBrightness = "20";
                } else {
                    tempSaveScreenLock = "1m";
                }
                break;
            case R.id.fiftyLayout:
                resetText();
                fiftyTxt.setTextColor(Color.parseColor("#ffff00"));
                fiftyRadio.setChecked(true);
                if (dialogTitle.equalsIgnoreCase("BRIGHTNESS")) {
                    tempSaveBrightness = "50";
                } else {
                    tempSaveScreenLock = "2m";
                }
                break;
            case R.id.eightyLayout:
                resetText();
                eightyTxt.setTextColor(Color.parseColor("#ffff00"));
                eightyRadio.setChecked(true);
                if (dialogTitle.equalsIgnoreCase("BRIGHTNESS")) {
                    tempSaveBrightness = "80";
                } else {
                    tempSaveScreenLock = "5m";
                }
                break;
            case R.id.hundredLayout:
                resetText();
                hundredTxt.setTextColor(Color.parseColor("#ffff00"));
                hundredRadio.setChecked(true);
                if (dialogTitle.equalsIgnoreCase("BRIGHTNESS")) {
                    tempSaveBrightness = "100";
                } else {
                    tempSaveScreenLock = "10m";
                }
                break;
            // This row only exists in the timeout dialog, so it sets the timeout value without
            // checking dialogTitle.
            case R.id.hundredPlusLayout:
                resetText();
                hundredPlusTxt.setTextColor(Color.parseColor("#ffff00"));
                hundredPlusRadio.setChecked(true);
                tempSaveScreenLock = "30m";
                break;

        }
    }

    /**
     * Only an empty title fails; a title of spaces passes.
     */
    public boolean isFill() {
        if (addModeTitle.getText().toString().length() == 0)
            return false;
        else {
            return true;
        }
    }

    /**
     * Keeps each flag field equal to its switch's current state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.vibrateValue:
                if (isChecked) {
                    vibrateFlag = true;
                } else {
                    vibrateFlag = false;
                }
                break;
            case R.id.wifiValue:
                if (isChecked) {
                    wifiFlag = true;
                } else {
                    wifiFlag = false;
                }
                break;
            case R.id.blueToothValue:
                if (isChecked) {
                    blueToothFlag = true;
                } else {
                    blueToothFlag = false;
                }
                break;
            case R.id.mobileDataValue:
                if (isChecked) {
                    mobileDataFlag = true;
                } else {
                    mobileDataFlag = false;
                }
                break;
            case R.id.autoSyncValue:
                if (isChecked) {
                    autoSyncFlag = true;
                } else {
                    autoSyncFlag = false;
                }
                break;
        }
    }


    /**
     * Builds the picker dialog used for both brightness and screen timeout. The six shared rows
     * get labels and listeners here; the seventh row (30m) is shown and wired only for the timeout
     * dialog. The pending value is seeded from the committed one, so cancelling leaves the
     * committed value as it was.
     */
    void openDialog(String dialogTitle) {
        // Stored in the field so that onClick and resetText can tell which dialog the shared row
        // ids belong to.
        this.dialogTitle = dialogTitle;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mode_brightness_dialog_layout);

        Typeface unitTypeface = Typeface.createFromAsset(getAssets(), "unit.otf");
        Typeface optimizeTypeface = Typeface.createFromAsset(getAssets(), "optimize_font.ttf");

        TextView cattegoryTxt = (TextView) dialog.findViewById(R.id.cattegoryTxt);
        cattegoryTxt.setText(this.dialogTitle);
        cattegoryTxt.setTypeface(optimizeTypeface);
        autoTxt = (TextView) dialog.findViewById(R.id.autoTxt);
        tenTxt = (TextView) dialog.findViewById(R.id.tenTxt);
        twentyTxt = (TextView) dialog.findViewById(R.id.twentyTxt);
        fiftyTxt = (TextView) dialog.findViewById(R.id.fiftyTxt);
        eightyTxt = (TextView) dialog.findViewById(R.id.eightyTxt);
        hundredTxt = (TextView) dialog.findViewById(R.id.hundredTxt);
        autoTxt.setTypeface(unitTypeface);
        tenTxt.setTypeface(unitTypeface);
        twentyTxt.setTypeface(unitTypeface);
        fiftyTxt.setTypeface(unitTypeface);
        eightyTxt.setTypeface(unitTypeface);
        hundredTxt.setTypeface(unitTypeface);

        autoRadio = (SwitchCompat) dialog.findViewById(R.id.autoRadio);
        tenRadio = (SwitchCompat) dialog.findViewById(R.id.tenRadio);
        twentyRadio = (SwitchCompat) dialog.findViewById(R.id.twentyRadio);
        fiftyRadio = (SwitchCompat) dialog.findViewById(R.id.fiftyRadio);
        eightyRadio = (SwitchCompat) dialog.findViewById(R.id.eightyRadio);
        hundredRadio = (SwitchCompat) dialog.findViewById(R.id.hundredRadio);

        autoLayout= (TableRow) dialog.findViewById(R.id.autoLayout);
        tenLayout = (TableRow) dialog.findViewById(R.id.tenLayout);
        twentyLayout = (TableRow) dialog.findViewById(R.id.twentyLayout);
        fiftyLayout = (TableRow) dialog.findViewById(R.id.fiftyLayout);
        eightyLayout = (TableRow) dialog.findViewById(R.id.eightyLayout);
        hundredLayout = (TableRow) dialog.findViewById(R.id.hundredLayout);

        autoLayout.setOnClickListener(this);
        tenLayout.setOnClickListener(this);
        twentyLayout.setOnClickListener(this);
        fiftyLayout.setOnClickListener(this);
        eightyLayout.setOnClickListener(this);
        hundredLayout.setOnClickListener(this);

        // The extra row is made visible only here. Its views are found only for the timeout
        // dialog, and every later use of them is guarded by the same title check.
        if(!this.dialogTitle.equalsIgnoreCase("BRIGHTNESS")){
            hundredPlusLayout = (TableRow) dialog.findViewById(R.id.hundredPlusLayout);
            hundredPlusLayout.setVisibility(View.VISIBLE);
            hundredPlusLayout.setOnClickListener(this);
            hundredPlusTxt = (TextView) dialog.findViewById(R.id.hundredPlusTxt);
            hundredPlusRadio = (SwitchCompat) dialog.findViewById(R.id.hundredPlusRadio);
            hundredPlusTxt.setTypeface(unitTypeface);
        }

        TextView saveBtn = (TextView) dialog.findViewById(R.id.saveBtn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
        saveBtn.setTypeface(optimizeTypeface);
        cancelBtn.setTypeface(optimizeTypeface);
        // Commits the pending pick. For a timeout code the last character picks the unit and the
        // rest is the number, e.g. "10m" gives "10" plus the minutes word, and "30s" gives "30"
        // plus the seconds word.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddModeActivity.this.dialogTitle.equalsIgnoreCase("BRIGHTNESS")) {

                    saveBrightValue = tempSaveBrightness;
                    if (tempSaveBrightness.equalsIgnoreCase("AUTO"))
                        brightnessValue.setText(getString(R.string.autoTxt));
                    else
                        brightnessValue.setText(saveBrightValue + " " + getString(R.string.percent));
                } else {
                    saveScreenLockTime = tempSaveScreenLock;
                    if(saveScreenLockTime.endsWith("s")) {
                        screenLockValue.setText(saveScreenLockTime.substring(0, saveScreenLockTime.length() - 1) + " "+getString(R.string.sec_full));
                    }else
                        screenLockValue.setText(saveScreenLockTime.substring(0, saveScreenLockTime.length() - 1) + " "+getString(R.string.min_full));
                }
                dialog.dismiss();
            }
        });
        // Dismisses without copying the temp value, so the committed value and its label stay as
        // they were.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Can't be dismissed by back or by an outside tap; only the dialog's save or cancel closes
        // it.
        dialog.setCancelable(false);
        dialog.show();
        // Clears every row before the row for the committed value is highlighted, checked and
        // copied into the temp field. A committed value that matches no row leaves the temp field
        // as it was.
        resetText();
        if (this.dialogTitle.equalsIgnoreCase("BRIGHTNESS")) {
            autoTxt.setText(getString(R.string.autoTxt));
            tenTxt.setText("10 %");
            twentyTxt.setText("20 %");
            fiftyTxt.setText("50 %");
            eightyTxt.setText("80 %");
            hundredTxt.setText("100 %");

            if (saveBrightValue.equalsIgnoreCase("AUTO")) {
                autoTxt.setTextColor(Color.parseColor("#ffff00"));
                autoRadio.setChecked(true);
                tempSaveBrightness = "AUTO";
            } else if (saveBrightValue.equalsIgnoreCase("10")) {
                tenTxt.setTextColor(Color.parseColor("#ffff00"));
                tenRadio.setChecked(true);
                tempSaveBrightness = "10";
            } else if (saveBrightValue.equalsIgnoreCase("20")) {
                twentyTxt.setTextColor(Color.parseColor("#ffff00"));
                twentyRadio.setChecked(true);
                tempSaveBrightness = "20";
            } else if (saveBrightValue.equalsIgnoreCase("50")) {
                fiftyTxt.setTextColor(Color.parseColor("#ffff00"));
                fiftyRadio.setChecked(true);
                tempSaveBrightness = "50";
            } else if (saveBrightValue.equalsIgnoreCase("80")) {
                eightyTxt.setTextColor(Color.parseColor("#ffff00"));
                eightyRadio.setChecked(true);
                tempSaveBrightness = "80";
            } else if (saveBrightValue.equalsIgnoreCase("100")) {
                hundredTxt.setTextColor(Color.parseColor("#ffff00"));
                hundredRadio.setChecked(true);
                tempSaveBrightness = "100";
            }
        } else {
            autoTxt.setText("15s");
            tenTxt.setText("30s");
            twentyTxt.setText("1m");
            fiftyTxt.setText("2m");
            eightyTxt.setText("5m");
            hundredTxt.setText("10m");
            hundredPlusTxt.setText("30m");

            if (saveScreenLockTime.equalsIgnoreCase("15s")) {
                autoTxt.setTextColor(Color.parseColor("#ffff00"));
                autoRadio.setChecked(true);
                tempSaveScreenLock = "15s";
            } else if (saveScreenLockTime.equalsIgnoreCase("30s")) {
                tenTxt.setTextColor(Color.parseColor("#ffff00"));
                tenRadio.setChecked(true);
                tempSaveScreenLock = "30s";
            } else if (saveScreenLockTime.equalsIgnoreCase("1m")) {
                twentyTxt.setTextColor(Color.parseColor("#ffff00"));
                twentyRadio.setChecked(true);
                tempSaveScreenLock = "1m";
            } else if (saveScreenLockTime.equalsIgnoreCase("2m")) {
                fiftyTxt.setTextColor(Color.parseColor("#ffff00"));
                fiftyRadio.setChecked(true);
                tempSaveScreenLock = "2m";
            } else if (saveScreenLockTime.equalsIgnoreCase("5m")) {
                eightyTxt.setTextColor(Color.parseColor("#ffff00"));
                eightyRadio.setChecked(true);
                tempSaveScreenLock = "5m";
            } else if (saveScreenLockTime.equalsIgnoreCase("10m")) {
                hundredTxt.setTextColor(Color.parseColor("#ffff00"));
                hundredRadio.setChecked(true);
                tempSaveScreenLock = "10m";
            } else if (saveScreenLockTime.equalsIgnoreCase("30m")) {
                hundredPlusTxt.setTextColor(Color.parseColor("#ffff00"));
                hundredPlusRadio.setChecked(true);
                tempSaveScreenLock = "30m";
            }
        }
    }

    /**
     * Unchecks every row switch and paints every caption white. The 30m row is touched only in the
     * timeout dialog, because its views are looked up only there.
     */
    private void resetText() {
        if(!dialogTitle.equalsIgnoreCase("BRIGHTNESS")){
            hundredPlusRadio.setChecked(false);
            hundredPlusTxt.setTextColor(Color.parseColor("#ffffff"));
        }
        autoRadio.setChecked(false);
        tenRadio.setChecked(false);
        twentyRadio.setChecked(false);
        fiftyRadio.setChecked(false);
        eightyRadio.setChecked(false);
        hundredRadio.setChecked(false);
        autoTxt.setTextColor(Color.parseColor("#ffffff"));
        tenTxt.setTextColor(Color.parseColor("#ffffff"));
        twentyTxt.setTextColor(Color.parseColor("#ffffff"));
        fiftyTxt.setTextColor(Color.parseColor("#ffffff"));
        eightyTxt.setTextColor(Color.parseColor("#ffffff"));
        hundredTxt.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Asks before deleting. OK removes the row by the mode's id, refreshes the list the same way
     * save does, and closes with a fade; cancel or an outside tap only dismisses.
     */
    void showWarningDialog(final ModeItems modeItems) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mode_confirmation_delete_dialog);

        TextView message = (TextView) dialog.findViewById(R.id.message);
        TextView okBtn = (TextView) dialog.findViewById(R.id.okBtn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
        message.setTypeface(Typeface.createFromAsset(getAssets(), "optimize_font.ttf"));
        okBtn.setTypeface(Typeface.createFromAsset(getAssets(), "unit.otf"));
        cancelBtn.setTypeface(Typeface.createFromAsset(getAssets(), "unit.otf"));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                databaseHelper.deleteSelectedRow(modeItems.getId());
                ModesFragment modesFragment = FragmentTags.modesFragment;
                if(modesFragment!=null) {
                    modesFragment.update();
                }
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Callback contract with one hook for deleting a mode and one for updating it.
     */
    public interface OnEditModeListener {
        void onDelete();

        void onUpdate();
    }

    /**
     * Back closes the screen with the same fade transition used after a delete.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
