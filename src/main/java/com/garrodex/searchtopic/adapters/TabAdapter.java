/*
 * Pages a ViewPager over a fixed list of views, where each page object is the view itself.
 * instantiateItem adds the view to the container and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the view at the same position. The page count always matches
 * the size of the list.
 */
package com.garrodex.searchtopic.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class TabAdapter extends PagerAdapter {
    private final List<View> listRecyclerView;

    public TabAdapter(List<View> listRecyclerView) {
        this.listRecyclerView = listRecyclerView;
    }

    @Override
    public int getCount() {
        return listRecyclerView.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inserted at child index 0 of the container and then returned as the page
        // key.
        container.addView(listRecyclerView.get(position), 0); //参数2是排序
        return listRecyclerView.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(listRecyclerView.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }


}
