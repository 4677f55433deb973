/*
 * Holds static references to three fragments and an installed-apps list, shared across the whole
 * process so any class can reach them. Each field is null until assigned, and access isn't
 * synchronized.
 */
package quaronia.battersaver.utils;

import quaronia.battersaver.fragments.ModesFragment;
import quaronia.battersaver.fragments.OptimizeFragment;
import quaronia.battersaver.fragments.SettingFragment;
import quaronia.battersaver.items.InstalledAppsItems;

import java.util.ArrayList;

public class FragmentTags {
    public static OptimizeFragment optimizeFragment;
    public static ModesFragment modesFragment;
    public static SettingFragment settingFragment;
    public static ArrayList<InstalledAppsItems> arrayList;
}
