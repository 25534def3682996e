/*
 * Adapts a fixed SportItem array for a list, giving each row the sport's title and icon. Rows are
 * reused through a view holder kept in the row's tag, so the child views are looked up once per
 * inflated row.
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

public class SportAdapter extends ArrayAdapter<SportItem>{
	
	Context context; 
	int layoutResId;
	
	SportItem sports[] = null;
	
	public SportAdapter(Context context, int layoutResourceId, SportItem[] data) {
		super(context, layoutResourceId, data);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.sports = data;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        SportViewHolder holder;
        
        View row = convertView;
        
        
        // Inflation happens only when there is no recycled row; the context must be an Activity to
        // supply its inflater.
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            
            holder = new SportViewHolder();
            holder.icon = (ImageView)row.findViewById(R.id.imgIcon);
            holder.title = (TextView)row.findViewById(R.id.txtTitle);
            
            row.setTag(holder);
        }
        else
        {
            holder = (SportViewHolder)row.getTag();
        }
        
        // Reads the array kept from the constructor, so every bind, new or recycled, overwrites
        // both fields.
        SportItem sport = sports[position];
        holder.title.setText(sport.getTitle());
        holder.icon.setImageResource(sport.getIconResId());
        
        return row;
    }
	
	static class SportViewHolder {
        ImageView icon;
        TextView title;
    }
}
