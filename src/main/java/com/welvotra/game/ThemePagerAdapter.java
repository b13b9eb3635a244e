package com.welvotra.game;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Serves fragments from a list built by the caller.
 */
public class ThemePagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<Fragment> pages=new ArrayList<>();
    Context context;

    public ThemePagerAdapter(FragmentManager fm, ArrayList<Fragment> pages, Context context) {
        super(fm);
        // The list is kept by reference, so the caller's changes appear after
        // notifyDataSetChanged.
        this.pages=pages;
        this.context=context;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the stored instance, so the same fragment object is handed out for a position
        // each time.
        return pages.get(i);
    }
    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every item as changed so the pager rebuilds its pages
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base adapter drops its cached fragment, so a rebuilt page takes the list's current one
        super.destroyItem(container, position, object);
    }

}
