/*
 * Supplies list rows for BetChoice items. getView inflates the row layout only when no recycled
 * view is passed in, caches the row's child views in a ViewHolder stored as the view's tag, and
 * fills the title with the description of the item at that position. The context must be an
 * Activity, because its layout inflater does the inflating.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BetAdapter extends ArrayAdapter<BetChoice> {
    Context context;
    int layoutRes;
    ArrayList<BetChoice> items = null;

    public BetAdapter(Context context, int layoutResourceId, ArrayList<BetChoice> items) {
        super(context, layoutResourceId, items);
        this.layoutRes = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder = null;

        if (v == null) {
            LayoutInflater vi = ((Activity) context).getLayoutInflater();
            v = vi.inflate(layoutRes, parent, false);
            holder = new ViewHolder();

            holder.icon = (ImageView) v.findViewById(R.id.imgIcon);
            holder.title = (TextView) v.findViewById(R.id.txtTitle);

            // Keeping the holder on the view lets a recycled row take the else branch and skip the
            // findViewById lookups.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // position indexes the same list that was passed to the superclass, so the row count and
        // this lookup always agree.
        BetChoice row = items.get(position);

        holder.title.setText(row.getDescription());

        return v;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
