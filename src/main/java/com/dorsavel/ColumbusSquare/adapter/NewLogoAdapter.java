/*
 * Supplies one pager page per Type in the list, titled by the type's name. Each page is built on
 * demand either as an InLogoFragment or a DoneLogoFragment, chosen by a static status flag on
 * NewLogoActivity at the moment the page is created. The type id and the shared project id are
 * passed into the fragment's constructor.
 */
package com.dorsavel.ColumbusSquare.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorsavel.ColumbusSquare.NewLogoActivity;
import com.dorsavel.ColumbusSquare.bean.Type;
import com.dorsavel.ColumbusSquare.fragment.DoneLogoFragment;
import com.dorsavel.ColumbusSquare.fragment.InLogoFragment;

import java.util.List;

/**
 * 品牌动态
 */
public class NewLogoAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fm;
    private String[] titles;
    private int projectId;
    private List<Type> tList;

    public NewLogoAdapter(FragmentManager fm, String[] titles, int projectId, List<Type> tList) {
        super(fm);
        this.fm = fm;
        this.titles = titles;
        this.projectId = projectId;
        this.tList = tList;
    }

    @Override
    public Fragment getItem(int position) {
        // The static flag is read each time a page is created, not once at construction. 1 selects
        // InLogoFragment, any other value selects DoneLogoFragment.
        if (NewLogoActivity.statue == 1) {
            return new InLogoFragment(tList.get(position).getId(), this.projectId);
        } else {
            return new DoneLogoFragment(tList.get(position).getId(), this.projectId);
        }
    }

    @Override
    public int getCount() {
        // The page count comes from the type list, so it must line up with the positions used in
        // getItem and getPageTitle.
        return tList.size();
    }

    /**
     * 页面标题
     *
     * @param position
     * @return
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The tab text comes from the type at the same index as the page.
        return tList.get(position).getName();
    }
}
