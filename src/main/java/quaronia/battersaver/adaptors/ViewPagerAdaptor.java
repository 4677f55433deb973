package quaronia.battersaver.adaptors;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import quaronia.battersaver.fragments.AppsFragment;
import quaronia.battersaver.fragments.BatteryFragment;
import quaronia.battersaver.fragments.ModesFragment;
import quaronia.battersaver.fragments.OptimizeFragment;
import quaronia.battersaver.fragments.SettingFragment;

/**
 * The five main tabs, in the order of the bottom bar. The pager adds each fragment under its own
 * tag, which the fragments use to find themselves.
 */
public class ViewPagerAdaptor extends FragmentPagerAdapter {

    public ViewPagerAdaptor(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new OptimizeFragment();
            case 1:
                return new BatteryFragment();
            case 2:
                return new AppsFragment();
            case 3:
                return new ModesFragment();
            default:
                return new SettingFragment();
        }
    }

    @Override
    public int getCount() {
        return 5;
    }
}
