/*
 * Binds LeagueItem rows for a list, each showing the league name, a favorite star and, unless the
 * shared flag hides them, a checkbox tied to the shared list of selected league ids. A tap on the
 * star first passes a tap limit whose window is shared by all instances. It then adjusts
 * LeaguesActivity.selectionCount, refreshes that activity's action button, sends a
 * ChangeFavorite.action request and flips both the item and its icon. The context is cast to
 * Activity to inflate rows and to LeaguesActivity on taps.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LeagueAdapter extends ArrayAdapter<LeagueItem>{
	
	Context context; 
	int layoutResId;
	/**
	 * Static, so the tap limit counts taps from every row of every adapter together.
	 */
	private static long windowStartTime = 0;
	private static long requestCount = 0;
	
	ArrayList<LeagueItem> items = null;
	
	public LeagueAdapter(Context context, int layoutResourceId, ArrayList<LeagueItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.items = data;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the listeners built below act on this position's league.
        final LeagueItem item = items.get(position);
	
        View row = convertView;
        final LeagueViewHolder holder;
        
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            
            holder = new LeagueViewHolder();
            holder.icon = (ImageView)row.findViewById(R.id.imgIcon);
            holder.title = (TextView)row.findViewById(R.id.txtTitle);
            holder.favoriteIcon = (ImageView)row.findViewById(R.id.imgFavorites);
            row.setTag(holder);
        }
        else
        {
            holder = (LeagueViewHolder)row.getTag();
        }
            // A recycled row is bound again to this position's league.
            CheckBox cb = (CheckBox)row.findViewById(R.id.itemCheckBox);
            
            holder.title.setText(item.getName());
            
            holder.favoriteIcon.setImageResource(item.getFavorite() ? R.drawable.favorite_yes : R.drawable.favorite_no);
            
            if(!MainApplication.hideLeagueCheckboxes){
            	// The old listener is removed before the state is reset; otherwise rebinding a
            	// recycled row would fire it and add or remove the previous league's id.
            	cb.setOnCheckedChangeListener(null);
            	cb.setChecked(false);
            	// Checked only when this league's id is in the shared list.
            	for(int i=0;i<MainApplication.selectedLeagueIds.size();i++){
                	if(MainApplication.selectedLeagueIds.get(i) == item.getLeagueId()){
                		cb.setChecked(true);
                		break;
                	}
                }
                
            	cb.setVisibility(View.VISIBLE);
            	
            	cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    					// Removing a boxed Integer calls remove(Object), so the id is deleted by
    					// value rather than as the element at that index.
    					if(isChecked)
    						MainApplication.selectedLeagueIds.add(item.getLeagueId());
    					else
    						MainApplication.selectedLeagueIds.remove(new Integer(item.getLeagueId()));				
    				}});
            }
            
            // A new listener on each bind replaces the one left from the row's previous league.
            holder.favoriteIcon.setOnClickListener(new View.OnClickListener(){
        		public void onClick(View v) {	
        			
        			// allow at most 20 requests within 10 seconds
        			if(windowStartTime > (System.currentTimeMillis()-10000)){
        				requestCount++;
        
        				// Example: taps 1 to 20 within 10 seconds of the window start pass, and
        				// the 21st makes the count 21 and is refused. Refused taps still raise the
        				// count, and the first tap after the window ends resets it to 1.
        				if(requestCount > 20){
        					try{
        						Toast.makeText(context, "Couldn't send your request", Toast.LENGTH_SHORT).show();
        					}catch(Exception e){
        						e.printStackTrace();
        					}
        					return;
        				}
        				
        			}else{
        				windowStartTime = System.currentTimeMillis();
        				requestCount = 1;
        			}
        			
        			// Read before the flip below, so removing a favorite lowers the count and
        			// adding one raises it.
        			if(item.getFavorite())
        				LeaguesActivity.selectionCount--;
        			else
        				LeaguesActivity.selectionCount++;

        			((LeaguesActivity)context).updateActionButton();
        			
        			List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        			params.add(new BasicNameValuePair("cv",PocketUtils.encrypt(PocketUtils.getAppVersionCode(context))));
        			params.add(new BasicNameValuePair("se",PocketUtils.encrypt(PocketUtils.getDeviceId(context))));
        			params.add(new BasicNameValuePair("lid",PocketUtils.encrypt(String.valueOf(item.getLeagueId()))));
        			// Sends "f" when the league is a favorite before this tap and "t" otherwise;
        			// every value is passed through PocketUtils.encrypt.
        			params.add(new BasicNameValuePair("isf",PocketUtils.encrypt((item.getFavorite())?"f":"t")));
        			
        			PocketUtils.sendRequest(context,"ChangeFavorite.action", params);
        			
        			// Shows the new state; the item itself is flipped on the next line.
        			holder.favoriteIcon.setImageResource(item.getFavorite() ? R.drawable.favorite_no : R.drawable.favorite_yes);
        			
        			item.setFavorite(!item.getFavorite());
        		}
    		});
        
        return row;
    }
	
	static class LeagueViewHolder {
        ImageView icon;
        TextView title;
        ImageView favoriteIcon;
    }
}
