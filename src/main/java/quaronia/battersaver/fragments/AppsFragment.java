/*
 * Lists the user-installed apps that have running processes in a ListView, leaving out system
 * packages and this app's own process. When the stored optimize flag is off, onCreateView starts a
 * GetRunningTasks scan, which calls getRunningProcess on a background thread and then pushes the
 * results into the RunningAppsAdaptor. When the flag is on, a fade-in message and icon are shown
 * instead and no scan runs. startCustomActivity launches an intent for a result, and any result
 * that comes back starts a fresh scan. Two helpers read a process's CPU share from top output and
 * its PSS total from ActivityManager.
 */
package quaronia.battersaver.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import quaronia.battersaver.R;
import quaronia.battersaver.adaptors.RunningAppsAdaptor;
import quaronia.battersaver.items.RunningAppItems;
import quaronia.battersaver.pref.MyPrefferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {
    ListView listView;
    TextView runningApps;
    RunningAppsAdaptor runningAppsAdaptor;
    /**
     * Empty list the adaptor is built on; getRunningProcess clears it, while scan results land in
     * the task's own list and reach the adaptor through update.
     */
    ArrayList<RunningAppItems>arrayList;
    AppsFragment appsFragment;
    LinearLayout mainLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_apps,container,false);
        listView=(ListView)view.findViewById(R.id.runningAppsListView);
        listView.setOnItemClickListener(this);
        // Looks up the fragment that the manager holds under this fragment's tag and hands that
        // instance to the adaptor below.
        appsFragment=(AppsFragment)getActivity().getSupportFragmentManager().findFragmentByTag(getTag());
        arrayList=new ArrayList<>();
        runningApps=(TextView)view.findViewById(R.id.runningApp);
        runningAppsAdaptor=new RunningAppsAdaptor(getActivity(),arrayList,appsFragment);
        listView.setAdapter(runningAppsAdaptor);
          // With the optimize flag set, no scan runs and the list stays empty; the message and
          // check icon fade in instead, with the message in the unit.otf asset font.
          if(!new MyPrefferences(getActivity()).isAppOptimize()){
              // The three string arguments are never read by doInBackground.
              new GetRunningTasks().execute("","","");
          }
        else{
              TextView noAppsRunning=(TextView)view.findViewById(R.id.noAppsRunning);
              noAppsRunning.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"unit.otf"));
              noAppsRunning.setVisibility(View.VISIBLE);
              noAppsRunning.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in));
              ImageView imageView=(ImageView)view.findViewById(R.id.okIcon);
              imageView.setVisibility(View.VISIBLE);
              imageView.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in));
          }
        return view;
    }

    /**
     * Scans processes off the UI thread into the task's own list, then hands that list to the
     * adaptor. The activity is taken when the task is made, as the fragment may be gone from it
     * by the time the scan runs or ends.
     */
    class GetRunningTasks extends AsyncTask<String,String,String>{
        ArrayList<RunningAppItems>arrayList=new ArrayList<>();
        Activity activity=getActivity();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            getRunningProcess(activity,arrayList);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

                // onPostExecute already runs on the UI thread, so this block runs right away; an
                // empty scan leaves the adaptor and the rows it already shows untouched.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arrayList.size() > 0) {
                            runningAppsAdaptor.update(arrayList);
                            runningAppsAdaptor.notifyDataSetChanged();
                        }
                    }
                });
            }
    }
    @Override
    public void onClick(View v) {
    }

    /**
     * onActivityResult does not check request code 2 and rescans on any returning result.
     */
    public void startCustomActivity(Intent intent) {
        startActivityForResult(intent,2);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }
    /**
     * Walks the running processes and appends one RunningAppItems per kept process to the given
     * list, with its uid, process name, icon and the label of its first package. A process is
     * dropped when it lists no package, when that package has FLAG_SYSTEM set, or when its name
     * equals this app's package ignoring case. The clear acts on the fragment's own list field,
     * not on the list passed in.
     */
    public  void getRunningProcess(Context context,ArrayList<RunningAppItems>arrayList){
        this.arrayList.clear();
        PackageManager packageManager=context.getPackageManager();
        ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo pi : activityManager.getRunningAppProcesses()) {

            if(pi.pkgList.length==0){
                continue;
            }
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(pi.pkgList[0], PackageManager.GET_ACTIVITIES);
                if (isSystemPackage(packageInfo)) {
                    continue;
                }
                int uid= pi.uid;
                String name=pi.processName;
                String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager() ).toString();
                // The icon is looked up by process name, so a process named like "pkg:service"
                // that matches no installed package throws NameNotFoundException, which the catch
                // prints, and that process is skipped.
                Drawable icon=packageManager.getApplicationIcon(name);
                 if(!name.equalsIgnoreCase("quaronia.battersaver")) {
                     arrayList.add(new RunningAppItems(uid, name, icon, appName, false));
                 }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * True when the FLAG_SYSTEM bit is set in the package's application flags.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code and result are ignored; every returning result starts a new scan.
        new GetRunningTasks().execute("","","");
    }
    /**
     * Runs top once, keeps all of its output lines, and returns the first token containing "%"
     * from the first line that mentions the package name. Any Throwable along the way is printed
     * and yields null.
     */
    public String process_name_cpu(String packagename) {
        try {
            ArrayList<String> File_record = new ArrayList<String>();
            Process process = Runtime.getRuntime().exec("top -m 150  -d 1 -n 1", null, null);

            // read the output of the top command
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            String[] String_cpu = new String[1];
            String_cpu[0] = "";
            while (line != null) {
                File_record.add(line);
                line = reader.readLine();
            }

            // All output is read before waitFor, so the child cannot block on a full pipe while
            // this thread waits for it.
            process.waitFor();
            reader.close();
            process.destroy();
            for (int i = 0; i <= File_record.size(); i++) {
                if (File_record.get(i).contains(packagename) == true) {
                    // Splitting on single spaces leaves empty tokens where top pads its columns;
                    // those hold no "%" and are passed over by the next loop.
                    String_cpu = File_record.get(i).toString().split(" ");
                    break;
                }
            }

            for (int j = 0; j <= String_cpu.length; j++) {
                if (String_cpu[j].contains("%") == true) {
                    System.out.println("cpu utilization" + String_cpu[j]);
                    return String_cpu[j];
                }
            }
            return null;
        } catch (Throwable t) {
            System.out.println("Unable to fetch cpu data ---\n" + t.fillInStackTrace());
        }
        return null;
    }
    /**
     * Returns the total PSS of the running process whose name equals packagename ignoring case. It
     * returns 0 when no process matches or when any Throwable is thrown.
     */
    private int process_memory(String packagename) {
        try {
            ActivityManager actMgr = (ActivityManager) this.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids = actMgr.getRunningAppProcesses();
            int[] listofpids = new int[pids.size()];
            for (int i = 0; i < pids.size(); i++)
                listofpids[i] = pids.get(i).pid;
            // getProcessMemoryInfo returns one entry per pid in the order given, so memInfo[i]
            // lines up with pids.get(i) in the name check below.
            Debug.MemoryInfo memInfo[] = actMgr.getProcessMemoryInfo(listofpids);
            for (int i = 0; i < memInfo.length; i++) {
                if (pids.get(i).processName.toString().equalsIgnoreCase(packagename)) {
                    System.out.println("memory" + memInfo[i].getTotalPss());
                    return (memInfo[i].getTotalPss());

                }
            }
        } catch (Throwable t) {
            Log.v("process missing", "Unable to find the process");
            System.out.println("Process not found---\n" + t.getMessage());
            return 0;
        }

        return 0;

    }
}
