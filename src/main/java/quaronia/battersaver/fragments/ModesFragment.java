/*
 * Shows the saved power modes from DatabaseHelper in a list, along with the stored battery level,
 * the current mode name and an estimated remaining time. That time is BatteryCalc's estimate for
 * the stored level plus the stored resource and mode minutes; onCreateView and onItemSet compute
 * it and write it to MyPrefferences, and onResume only redisplays the stored value. Tapping a mode
 * opens ModeDetailDialog with this fragment as its listener, whose onItemSet callback saves the
 * chosen name and recomputes the time. The add-mode row opens AddModeActivity, and update rebuilds
 * the adaptor from a fresh query.
 */
package quaronia.battersaver.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.activity.AddModeActivity;
import quaronia.battersaver.activity.ModeDetailDialog;
import quaronia.battersaver.adaptors.ModesAdaptor;
import quaronia.battersaver.db.DatabaseHelper;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.utils.BatteryCalc;
import quaronia.battersaver.utils.FragmentTags;

import java.text.DecimalFormat;

public class ModesFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener, ModeDetailDialog.OnItemSetListener{
    ListView listView;
    ModesAdaptor adaptor;
    RelativeLayout addModesLayout;
    TextView addModeLabel;
    TextView batteryLevelValue;
    MyPrefferences myPrefferences;
    TextView currentProfileLabel;
    TextView remainingTimeValue;
    TextView modeLabel,modeSummary;
    @Override
    public void onResume() {
        super.onResume();
        // Redisplays the stored time without recomputing it, so a value written elsewhere while
        // the fragment was paused shows on return.
        getHoursAndMin(myPrefferences.getBatteryRemainingTime());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Integer division splits the minutes; 135 shows as "02h 15m Remaining".
     */
    private void getHoursAndMin(int minutes) {
        long hours = (long) Math.floor(minutes / 60);
        long min = minutes % 60;
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String formatedHours = decimalFormat.format(hours);
        String formatedMin = decimalFormat.format(min);
        remainingTimeValue.setText(formatedHours +"h "+formatedMin+"m Remaining");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_modes,container,false);
        listView=(ListView)view.findViewById(R.id.listView);
        addModesLayout=(RelativeLayout)view.findViewById(R.id.addModesLayout);
        addModesLayout.setOnClickListener(this);
        batteryLevelValue=(TextView)view.findViewById(R.id.batteryLevelValue);
        batteryLevelValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"unit.otf"));
        remainingTimeValue=(TextView)view.findViewById(R.id.remainingTimeValue);
        myPrefferences=new MyPrefferences(getActivity());
        BatteryCalc calc=new BatteryCalc(getActivity());
        // Remaining time is BatteryCalc's estimate for the stored level plus the stored resource
        // and mode minutes, written back before it is displayed.
        int battryRemainingTime=calc.getBatteryRemainingTime(myPrefferences.getBatteryLevel());
        int appsMinUsage=new MyPrefferences(getActivity()).getResourceTime()+new MyPrefferences(getActivity()).getModeValue();
        int totalmin=battryRemainingTime+appsMinUsage;
        new MyPrefferences(getActivity()).setBatteryRemainingTime(totalmin);
        getHoursAndMin(myPrefferences.getBatteryRemainingTime());
        Log.e("mode",""+myPrefferences.getBatteryRemainingTime());
        currentProfileLabel=(TextView)view.findViewById(R.id.currentProfileLabel);
        // Only a non-empty stored name replaces the label's layout text.
        if(myPrefferences.getModeName().length()>0)
        currentProfileLabel.setText(myPrefferences.getModeName());

        batteryLevelValue.setText(myPrefferences.getBatteryLevel()+" %");
        modeLabel=(TextView)view.findViewById(R.id.modeLabel);
        modeLabel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"optimize_font.ttf"));
        addModeLabel=(TextView)view.findViewById(R.id.addModeLabel);
        addModeLabel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"optimize_font.ttf"));
        modeSummary=(TextView)view.findViewById(R.id.modeSummary);
        modeSummary.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"optimize_font.ttf"));
        // The adaptor holds the result of one query; update swaps in a new adaptor over a fresh
        // query.
        adaptor=new ModesAdaptor(getActivity(),
                new DatabaseHelper(getActivity()).getAllModes());


        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(this);
        // Stores the instance the manager holds under this tag in the static FragmentTags slot;
        // when the lookup finds nothing the slot keeps its earlier value.
        ModesFragment fragment=(ModesFragment) getActivity().getSupportFragmentManager().findFragmentByTag(this.getTag());
        if(fragment!=null)
            FragmentTags.modesFragment=fragment;
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Re-queries all modes and picks by position, which relies on the query returning rows in
        // the same order as the adaptor's list.
        new ModeDetailDialog(new DatabaseHelper(getActivity()).
                getAllModes().get(position), getActivity(),this);

    }

    @Override
    public void onClick(View view) {
        Intent intent=new Intent(getActivity(),AddModeActivity.class);
        getActivity().startActivity(intent);
        // Called right after startActivity so the fade animations apply to that transition.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    public void onItemSet(String modeName) {
        new MyPrefferences(getActivity()).setModeName(modeName);
        BatteryCalc calc=new BatteryCalc(getActivity());
        int battryRemainingTime=calc.getBatteryRemainingTime(myPrefferences.getBatteryLevel());
        int appsMinUsage=myPrefferences.getResourceTime()+myPrefferences.getModeValue();
        int totalmin=battryRemainingTime+appsMinUsage;
        myPrefferences.setBatteryRemainingTime(totalmin);
        currentProfileLabel.setText(myPrefferences.getModeName());
        getHoursAndMin(myPrefferences.getBatteryRemainingTime());
        adaptor.update();
    }
    /**
     * Replaces the adaptor with one built over a fresh query of all modes.
     */
    public void update(){
        adaptor=new ModesAdaptor(getActivity(),
                new DatabaseHelper(getActivity()).getAllModes());
        listView.setAdapter(adaptor);
    }
}
