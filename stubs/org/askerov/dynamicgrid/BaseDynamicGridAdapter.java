/*
 * Stand-in for DynamicGrid's BaseDynamicGridAdapter (org.askerov.dynamicgrid, not served by any
 * registry): a BaseAdapter over the caller's own list, so items the caller adds show after
 * notifyDataSetChanged. Only what GridViewAdapter uses.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<?> items;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return context;
    }
}
