/*
 * Builds the top bets tab anew each time its view is created, from the shared league bets and
 * selections. It shows the summary footer, lets MainActivity.populateBetList fill the rows, shows
 * the balance and gives the balance view to a balance-aware host.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class TopBetsFragment  extends SherlockFragment{
	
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

        View footer = rootLayout.findViewById(R.id.summary_window);
        footer.setVisibility(View.VISIBLE);
        LinearLayout content = (LinearLayout)rootLayout.findViewById(R.id.dynamic_content_ll);
        
        // Marks league bets as the current list (1) before filling it. FavoriteBetsFragment uses 0.
        MainApplication.betMode = 1;
        // Uses the same layout as the favorites tab but has no empty-list message path; the rows
        // are always filled from the league data.
        MainActivity.populateBetList(content,footer,MainApplication.leagueBets,MainApplication.leagueSelections);
        
        TextView balanceView = (TextView)rootLayout.findViewById(R.id.summary_balance_tv);
		balanceView.setText(String.valueOf(MainApplication.balance));
		
		// The host can then update this view when the balance changes.
		if(container.getContext() instanceof BalanceAwareTabActivity){
			((BalanceAwareTabActivity)container.getContext()).setBalanceView(balanceView);
		}

        return rootLayout;
    }

}
