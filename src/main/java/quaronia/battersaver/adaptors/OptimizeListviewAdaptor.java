/*
 * Feeds a ListView from a list of OptimizeAppsItems. The constructor or update supplies the list,
 * and getCount and getItem read straight from it. getView inflates a row showing the item's icon,
 * and its name set in the asset font unit.otf. update swaps in a new list and tells the attached
 * list view to draw itself again.
 */
package quaronia.battersaver.adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.items.OptimizeAppsItems;

import java.util.ArrayList;

/**
 * Rows of running apps on the optimize screen, each with its icon and name.
 */
public class OptimizeListviewAdaptor extends BaseAdapter {
    Context context;
    ArrayList<OptimizeAppsItems> arrayList;

    public OptimizeListviewAdaptor(Context context, ArrayList<OptimizeAppsItems> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * Replaces the list reference rather than its contents; notifyDataSetChanged makes the
     * attached ListView call getCount and getView again for the new list.
     */
    public void update(ArrayList<OptimizeAppsItems> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id names a row only while the list stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.optimize_apps_items, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.optimizeAppIcon);
        imageView.setImageDrawable(arrayList.get(position).getIcon());
        TextView textView = (TextView) view.findViewById(R.id.optimizeAppName);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "unit.otf"));
        textView.setText(arrayList.get(position).getAppName());
        return view;
    }
}
