/*
 * Wraps one private SharedPreferences file that holds string values. The constructor opens the
 * file and a single editor, and every write goes through that editor with a synchronous commit, so
 * later reads see the change at once.
 */
package quaronia.battersaver.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PrefUtils {

    public static final String PREF_FILE_DEFAULT = "com.oxicapps.batterysaver.pref";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;
    public PrefUtils(Context context){
        this.context=context;
        sharedPreferences=context.getSharedPreferences(PREF_FILE_DEFAULT,Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
    }
    /**
     * An absent key yields the string "false" rather than null, so callers can't tell a stored
     * "false" from a missing key.
     */
    public String getPref(String key){
        return sharedPreferences.getString(key,"false");
    }
    public void addPref(String key,String value){
        editor.putString(key,value).commit();
    }
    public void removePref(String key){
        editor.remove(key).commit();
    }
    /**
     * Copies the key set, so callers can change the result without touching the stored
     * preferences.
     */
    public Set<String> getAllPref(){
        return new HashSet<String>(sharedPreferences.getAll().keySet());
    }
}
