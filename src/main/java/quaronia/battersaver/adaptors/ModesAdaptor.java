/*
 * Shows each saved mode as a list row with its title and summary, a radio button and an edit icon.
 * The radio button is checked when the row's title equals the mode name held in MyPrefferences.
 * Tapping the edit icon opens AddModeActivity with that mode as the "key" extra. update() reloads
 * every mode from DatabaseHelper and asks the list to redraw. The Context must be an Activity,
 * because the edit handler casts it to start a transition.
 */
package quaronia.battersaver.adaptors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.activity.AddModeActivity;
import quaronia.battersaver.db.DatabaseHelper;
import quaronia.battersaver.items.ModeItems;
import quaronia.battersaver.pref.MyPrefferences;

import java.util.ArrayList;

public class ModesAdaptor extends BaseAdapter {
    Context context;
    ArrayList<ModeItems> arrayList;

    public void update() {

        // Replaces the list reference instead of changing the old list, so click handlers that
        // already exist read the new list the next time they run.
        arrayList = new DatabaseHelper(context).getAllModes();
        notifyDataSetChanged();
    }

    public ModesAdaptor(Context context, ArrayList<ModeItems> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.modes_items, null);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "unit.otf");

        TextView titleText = (TextView) view.findViewById(R.id.modeTitle);
        titleText.setText(arrayList.get(position).getModeTitle());
        titleText.setTypeface(typeface);

        TextView summaryText = (TextView) view.findViewById(R.id.modeSummary);
        summaryText.setText(arrayList.get(position).getModeSummary());
        summaryText.setTypeface(typeface);

        RadioButton statusRadioButton = (RadioButton) view.findViewById(R.id.status);
        // Rows are matched by title, not id, so if two modes share the active title, both rows
        // show as checked.
        if (arrayList.get(position).getModeTitle().equals(new MyPrefferences(context).getModeName())) {
            statusRadioButton.setChecked(true);
        } else {
            statusRadioButton.setChecked(false);
        }

        ImageView editImage = (ImageView) view.findViewById(R.id.editMode);
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to Activity below throws ClassCastException if this adapter was built
                // with a non-Activity Context such as the application context.
                Intent intent = new Intent(context, AddModeActivity.class);
                // The item is read from the current arrayList when the icon is tapped, so after
                // update() the position indexes the reloaded list.
                intent.putExtra("key", arrayList.get(position));
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


            }
        });

        return view;
    }
}
