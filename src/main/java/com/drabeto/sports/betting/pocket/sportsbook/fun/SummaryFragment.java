/*
 * Shows the summary of the top bets, rebuilt each time its view is created. It inflates a fresh
 * top_bets layout, shows the summary window, sets the shared bet mode to 2, and has MainActivity
 * fill the list from the application's top bets and selections. It then shows the balance and,
 * when the host is a BalanceAwareTabActivity, hands that TextView over so the host can update it.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class SummaryFragment extends SherlockFragment {
    LinearLayout summaryView;
    boolean loaded = false;

    public SummaryFragment() {
    }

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

            summaryView = (LinearLayout) inflater
                    .inflate(R.layout.top_bets, null);

             View summaryWindow = summaryView.findViewById(R.id.summary_window);
            summaryWindow.setVisibility(View.VISIBLE);
            LinearLayout summaryContent = (LinearLayout) summaryView.findViewById(R.id.dynamic_content_ll);
            // A static value shared across the app; it stays 2 after this fragment has been shown.
            MainApplication.betMode=2;
            MainActivity.populateBetList(summaryContent, summaryWindow, MainApplication.topBets, MainApplication.topSelections);
            TextView summarybalance = (TextView) summaryView.findViewById(R.id.summary_balance_tv);
            summarybalance.setText(String.valueOf(MainApplication.balance));
            if (container.getContext() instanceof BalanceAwareTabActivity){
                ((BalanceAwareTabActivity)container.getContext()).setBalanceView(summarybalance);
            }

        return summaryView;
    }

}
