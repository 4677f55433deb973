/*
 * Shows running apps as list rows with an icon, a name and a tappable status label. Tapping the
 * status opens the system settings page for that package, through
 * AppsFragment.startCustomActivity. If the package is in the whitelist set from PrefUtils, a small
 * dialog is shown instead. The whitelist is read once, in the constructor, and update() only swaps
 * the app list.
 */
package quaronia.battersaver.adaptors;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.fragments.AppsFragment;
import quaronia.battersaver.items.RunningAppItems;
import quaronia.battersaver.pref.PrefUtils;

import java.util.ArrayList;
import java.util.Set;

public class RunningAppsAdaptor extends BaseAdapter {
    ArrayList<RunningAppItems> arrayList;
    Context context;
    AppsFragment appsFragment;
    PrefUtils prefUtils;
    /**
     * Package names loaded from preferences. Tapped rows are checked against this set, so
     * membership decides between the settings screen and the dialog.
     */
    Set<String> whiteListApps;

    public RunningAppsAdaptor(Context context, ArrayList<RunningAppItems> arrayList, AppsFragment appsFragment) {
        this.context = context;
        this.arrayList = arrayList;
        this.appsFragment = appsFragment;
        prefUtils = new PrefUtils(context);
        // This is a snapshot taken when the adapter is built. Whitelist changes made later are not
        // seen until a new adapter is created.
        whiteListApps = prefUtils.getAllPref();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's RunningAppItems, so callers can fetch the tapped app through the
        // adapter.
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.running_apps_items, null);
        TextView nameText = (TextView) view.findViewById(R.id.runningAppName);

        nameText.setTypeface(Typeface.createFromAsset(context.getAssets(), "unit.otf"));

        TextView statusText = (TextView) view.findViewById(R.id.runningAppStatus);
        statusText.setTypeface(Typeface.createFromAsset(context.getAssets(), "optimize_font.ttf"));

        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares by exact package name. Whitelisted apps never reach the settings launch
                // and only get the dialog.
                if (!whiteListApps.contains(arrayList.get(position).getPackageName())) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" scheme plus the package name points the details action at
                        // that one app.
                        intent.setData(Uri.parse("package:" + arrayList.get(position).getPackageName()));
                        appsFragment.startCustomActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If ActivityNotFoundException reaches this catch, the generic application
                        // list opens, so the tap still leads somewhere.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        appsFragment.startCustomActivity(intent);
                    }
                } else {
                    showCustomDialog();
                }

            }
        });

        ImageView imageView = (ImageView) view.findViewById(R.id.runningAppIcon);
        imageView.setImageDrawable(arrayList.get(position).getIcon());

        nameText.setText(arrayList.get(position).getAppName());
        return view;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show on the next redraw.
     * The whitelist snapshot stays the same.
     */
    public void update(ArrayList<RunningAppItems> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Builds a dialog without a title bar from white_list_remove_dialog. The OK button dismisses
     * it, and a touch outside also closes it because of setCanceledOnTouchOutside(true).
     */
    public void showCustomDialog() {
        final Dialog customDialog = new Dialog(context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.white_list_remove_dialog);
        TextView textView = (TextView) customDialog.findViewById(R.id.message);
        TextView okBtn = (TextView) customDialog.findViewById(R.id.okBtn);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "optimize_font.ttf"));

        okBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), "unit.otf"));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
    }
}
