/*
 * Builds the favorite bets tab from the shared favorite lists each time its view is created. With
 * no favorites it adds a white message line to the content area. Otherwise it shows the summary
 * footer, switches the shared bet mode to 0 and has MainActivity.populateBetList fill the rows. It
 * then shows the balance and hands the balance view to a balance-aware host activity.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class FavoriteBetsFragment  extends SherlockFragment{
	
	LinearLayout rootLayout;
	
	boolean initialized = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootLayout =  (LinearLayout)inflater.inflate(R.layout.top_bets, null);

        // A null array and an empty array both take the message path.
        if(MainApplication.favoriteBets == null || MainApplication.favoriteBets.length == 0){
        	LinearLayout content = (LinearLayout)rootLayout.findViewById(R.id.dynamic_content_ll);
        	TextView favoritesChosenWithoutFavorites = new TextView(getActivity());
        	favoritesChosenWithoutFavorites.setText(R.string.favorites_chosen_without_favorites);
        	favoritesChosenWithoutFavorites.setTextColor(Color.WHITE);
        	content.addView(favoritesChosenWithoutFavorites);
        }else{
        	View footer = rootLayout.findViewById(R.id.summary_window);
        	footer.setVisibility(View.VISIBLE);
        	LinearLayout content = (LinearLayout)rootLayout.findViewById(R.id.dynamic_content_ll);
        	
        	// Set before the list is filled; TopBetsFragment uses 1 for league bets.
        	MainApplication.betMode = 0;
        	
        	MainActivity.populateBetList(content,footer,MainApplication.favoriteBets,MainApplication.favoriteSelections);
        	
        	TextView balanceView = (TextView)rootLayout.findViewById(R.id.summary_balance_tv);
    		balanceView.setText(String.valueOf(MainApplication.balance));
    		
    		// Registering the view lets the host refresh the shown balance later.
    		if(container.getContext() instanceof BalanceAwareTabActivity){
    			((BalanceAwareTabActivity)container.getContext()).setBalanceView(balanceView);
    		}
        }
        return rootLayout;
    }

}
