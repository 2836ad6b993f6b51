/*
 * Base list adapter that maps the BaseAdapter calls onto abstract methods and handles row
 * recycling. A new row gets a holder from createViewHolder, an inflated layout, its child views
 * bound by setViewHolder and the holder kept as the view's tag. A recycled row reuses that tag,
 * and setView fills the row on every call.
 */
package com.leo.biubiu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CustomBaseAdapter extends BaseAdapter {
    public abstract Object createViewHolder();

    public abstract int getCountM();

    public abstract Object getItemM(int position);

    public abstract long getItemIdM(int position);

    public abstract void setView(Object holder, int position);

    public abstract void setViewHolder(View view, Object holder);

    public abstract Context getContext();

    public abstract int getLayoutId();

    @Override
    public int getCount() {
        return getCountM();
    }

    @Override
    public Object getItem(int position) {
        return getItemM(position);
    }

    @Override
    public long getItemId(int position) {
        return getItemIdM(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewMy(position, convertView, parent);
    }

    /**
     * If createViewHolder throws, the holder is null, and that null is both passed to
     * setViewHolder and stored as the tag, so later reuse of this row also yields a null holder.
     */
    public View getViewMy(int position, View convertView, ViewGroup parent) {
        Object holder = null;
        if (convertView == null) {
            try {
                holder = createViewHolder();
            } catch (Exception e) {
                e.printStackTrace();
                holder = null;
            }
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
            setViewHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        setView(holder, position);
        return convertView;
    }
}
