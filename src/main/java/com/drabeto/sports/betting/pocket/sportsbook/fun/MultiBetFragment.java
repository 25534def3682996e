/*
 * Builds the multi-bet slip from the shared active bet list, which it sorts by bet index. It adds
 * a row with a checkbox, description, choice and odds for each selection whose bet is not type 3,
 * and wires a stake seek bar saved in shared preferences. The potential win is the stake times the
 * product of the selected odds, and it is recomputed whenever the stake or a checkbox changes.
 * updateDuplicateWarnings flags selected picks that share an event and then hides the win, share
 * and place controls. These views sit in public static fields that are set when the view is built
 * and cleared in onDestroyView.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MultiBetFragment extends SherlockFragment{
	
	/**
	 * One alert icon per listed row, in list order; type 3 selections have none, so indexes run by
	 * row, not by selection.
	 */
	public static ArrayList<ImageView> multiBetAlertIcons;
	public static TextView multiBetTotalWin;
	public static ImageView multiBetShareButton;
	public static Button placeMultiBetButton;
	public static RelativeLayout duplicateAlertLayout;
	public static RelativeLayout secondaryAlertLayout;
	
	/**
	 * Set as a side effect of getPotentialWin and read when the share message is built.
	 */
	public static String totalOddsText;
	
	/**
	 * Ranges from 1 to 100: the seek bar progress, 0 to 99, plus one.
	 */
	public static int stake = 1;
	
	LinearLayout rootLayout;
	
	boolean initialized = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Keeps this instance across configuration changes; onDestroyView drops the built view.
        setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
    	// The view is built only when none is held; otherwise the held view is detached from its
    	// old parent and returned, since a View can have only one parent.
    	if(rootLayout == null){
    		
    		final Context context = container.getContext();
    		
        	// A fresh list for each built view, so the icons match this view's rows.
        	multiBetAlertIcons = new ArrayList<ImageView>();

        	rootLayout =  (LinearLayout)inflater.inflate(R.layout.top_bets, container, false);
        	    		        	    	
    		if(!initialized){
    			initialized = true;
    			
    			final LinearLayout content = (LinearLayout)rootLayout.findViewById(R.id.dynamic_content_ll);
    			final View footer =  rootLayout.findViewById(R.id.submit_bets_window);
    			footer.setVisibility(View.VISIBLE);
    			multiBetTotalWin = (TextView)footer.findViewById(R.id.multi_bet_total_win); 
    			duplicateAlertLayout = (RelativeLayout)footer.findViewById(R.id.alert_duplicate_rl);
    			
    			final SharedPreferences prefs = context.getSharedPreferences("sp",Context.MODE_PRIVATE);
    			    			
    			SeekBar stakeSeekBar = (SeekBar)rootLayout.findViewById(R.id.stake_seekbar);
    			
    			// the saved value is the stake, which is the seek bar progress plus one
    			stakeSeekBar.setProgress(prefs.getInt("stake", 20) - 1);
    			
    			// Example: with no saved value the progress is 19 and the stake is 20.
    			stake = stakeSeekBar.getProgress() + 1;
    			multiBetTotalWin.setText(getString(R.string.bet_win_text, getPotentialWin(stake)));
    			
    			// With max 99, the stake shown runs from 1 to 100.
    			stakeSeekBar.setMax(99);
    			
    			
    			// Sorts the shared active bet list itself by bet index, ascending, before rows and
    			// alert icons are built in that order.
    			Collections.sort(MainActivity.getActiveBets(),new Comparator(){
    				public int compare(Object lhs, Object rhs) {
    					return compareBets((BetSelection)lhs,(BetSelection)rhs);
    				}
    				
    				public int compareBets(BetSelection bet1, BetSelection bet2){
    					// Ascending by index; for example, indexes 2 and 5 give -3, so index 2
    					// comes first.
    					return bet1.getBetIndex() - bet2.getBetIndex();
    				}
    			});
    			
    			for(int i=0; i < MainActivity.getActiveBets().size(); i++){
    				final BetSelection mbSel = MainActivity.getActiveBets().get(i);
    				
    				// The selection holds only the index; the name, outcomes and shown odds come
    				// from this bet.
    				Bet bet = PocketUtils.getBet(mbSel.getBetIndex());
    				
    				// bets of type 3 are not listed
    				if(bet.getBetType() == 3)
    					continue;
    				
    				RelativeLayout betRow =  (RelativeLayout)inflater.inflate(R.layout.multi_bet_row,content,false);
    				CheckBox cb = (CheckBox)betRow.findViewById(R.id.multi_bet_checkbox);
    				TextView betDesc = (TextView)betRow.findViewById(R.id.multi_bet_description);
        			TextView betChoice = (TextView)betRow.findViewById(R.id.multi_bet_choice);
        			TextView odds = (TextView)betRow.findViewById(R.id.multi_bet_odds);
        			ImageView alertIcon = (ImageView)betRow.findViewById(R.id.multi_bet_alert);
        			// Added in the same order as the rows, which updateDuplicateWarnings relies
        			// on.
        			multiBetAlertIcons.add(alertIcon);
        			// The checkbox mirrors the selection's flag; a change updates that flag, the
        			// potential win and the duplicate alerts.
        			cb.setChecked(mbSel.getSelected());
        			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    						mbSel.setSelected(isChecked);
    						multiBetTotalWin.setText(getString(R.string.bet_win_text, getPotentialWin(stake)));
    						updateDuplicateWarnings();
    					}});
    				
        			betDesc.setText(bet.getName());
        			betChoice.setText(bet.getOutcomes()[mbSel.getChoiceIndex()]);
        			// The shown odds come from the bet's array at the choice, while the potential
        			// win multiplies the odds stored in the selection.
        			odds.setText(PocketUtils.formatOdds(MainApplication.oddsFormat,bet.getOdds()[mbSel.getChoiceIndex()]));
        			
        			content.addView(betRow);
    			}

    			TextView balanceView = (TextView)rootLayout.findViewById(R.id.submit_bet_window_balance_tv);
    			balanceView.setText(String.valueOf(MainApplication.balance));
    			
    			if(container.getContext() instanceof BalanceAwareTabActivity){
    				((BalanceAwareTabActivity)container.getContext()).setBalanceView(balanceView);
    			}
        		
    			TextView stakeTotal = (TextView)rootLayout.findViewById(R.id.stake_total);
    			multiBetShareButton = (ImageView)footer.findViewById(R.id.multi_bet_share_button);
    			Button placeSingleBetButton = (Button)footer.findViewById(R.id.place_bet_btn);
    			placeMultiBetButton = (Button)footer.findViewById(R.id.place_multi_bet_btn);
    			
    			// The single-bet button is hidden; the multi-bet one stays invisible until
    			// updateDuplicateWarnings finds no duplicates.
    			placeSingleBetButton.setVisibility(View.GONE);
    			placeMultiBetButton.setVisibility(View.INVISIBLE);
    			
    			stakeTotal.setText(context.getString(R.string.stake_seekbar_text,stakeSeekBar.getProgress()+1));
    			
    			stakeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    				// The stake is saved only when a drag ends, and commit writes it before
    				// returning.
    				public void onStopTrackingTouch(SeekBar seekBar) {
    					stake = seekBar.getProgress() + 1;
    					SharedPreferences.Editor editor = prefs.edit();
    			        editor.putInt("stake",stake);
    			        editor.commit();
    				}
    				
    				public void onStartTrackingTouch(SeekBar seekBar) {}
    				
    				// Each step updates the stake and its labels without saving.
    				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    					stake = progress + 1;
    					stakeTotal.setText(context.getString(R.string.stake_seekbar_text,stake));
    					multiBetTotalWin.setText(context.getString(R.string.bet_win_text, getPotentialWin(stake)));
    				}
    			});
    			
    			
    			multiBetShareButton.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					
    					// Needs a PlaceBetActivity host; the message uses the selected picks and
    					// the last totalOddsText.
    					PocketUtils.runFacebookAuth(getActivity(),((PlaceBetActivity)getActivity()).app,getString(R.string.post_multibet_fb_wall_message, getSelectionsText(), totalOddsText));
    				}});
    			
    	        // Sets the alert icons and control visibility for the starting selections.
    	        updateDuplicateWarnings();
    	        
    	        return rootLayout;
    		}
    		
    		((ViewGroup)rootLayout.getParent()).removeView(rootLayout);
    	}else {
            ((ViewGroup)rootLayout.getParent()).removeView(rootLayout);
        }
       
        // Reached when the held view is returned, so the alerts are refreshed against the current
        // selections.
        updateDuplicateWarnings();
        
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are dropped when they leave the screen (tab change or the activity's end), the
        // static ones this view set too, so the next onCreateView builds them for the activity
        // then shown.
        if (rootLayout != null && rootLayout.findViewById(R.id.multi_bet_total_win) == multiBetTotalWin) {
            // The check above leaves these fields alone when a newer view has already replaced
            // them.
            multiBetAlertIcons = null;
            multiBetTotalWin = null;
            multiBetShareButton = null;
            placeMultiBetButton = null;
            duplicateAlertLayout = null;
        }
        rootLayout = null;
        // Both are reset so the next onCreateView builds the view again.
        initialized = false;
    }
    
    /**
     * Returns one line per selected pick as "name (outcome)" followed by a newline, type 3 bets
     * included, or an empty string when none are selected.
     */
    protected String getSelectionsText() {
    	StringBuffer selectionText = new StringBuffer();
    	
    	for(int i=0; i < MainActivity.getActiveBets().size(); i++){
			final BetSelection mbSel = MainActivity.getActiveBets().get(i);
			
			if(!mbSel.getSelected())
				continue;
						
			Bet bet = PocketUtils.getBet(mbSel.getBetIndex());
						
			selectionText.append(bet.name);
			selectionText.append(" (" + bet.getOutcomes()[mbSel.getChoiceIndex()]+")");
			selectionText.append("\n");
		}
    	
    	return selectionText.toString();
	}

	/**
	 * Compares every selected pick with each later one; two selected picks with the same event id
	 * mark both. Any exception, such as one from static views already cleared, is printed and
	 * ignored.
	 */
	private void updateDuplicateWarnings(){
        try {
        	ArrayList<BetSelection> betSelections = MainActivity.getActiveBets();
        	
        	boolean betsToRemoveCheck[] = new boolean[betSelections.size()];
        	
        	boolean duplicateBetsAreSelected = false;

        	for (int i = 0; i < betSelections.size(); i++) {
        		BetSelection selA = betSelections.get(i);
        		
        		if(selA.getSelected())
	        		for (int j = i+1; j < betSelections.size(); j++) {
	        			BetSelection selB = betSelections.get(j);
	        			
	        			// Example: event ids 7, 7 and 9, all selected, flag only the first two.
	        			if(selA.getEventId() == selB.getEventId() && selA.getSelected() && selB.getSelected()){
	        				betsToRemoveCheck[i] = true;
	        				betsToRemoveCheck[j] = true;
	        				
	        				duplicateBetsAreSelected = true;
	        			}
	        		}
	        }
        	
        	// Outright bets (type 3) have no row, so the icons are counted apart from the selections.
        	for(int k = 0, row = 0; k < betsToRemoveCheck.length; k++) {
        		// Example: bet types 1, 3, 1 set icon 0 from selection 0 and icon 1 from selection
        		// 2.
        		if(PocketUtils.getBet(betSelections.get(k).getBetIndex()).getBetType() != 3)
        			multiBetAlertIcons.get(row++).setVisibility(betsToRemoveCheck[k] ? View.VISIBLE : View.GONE);
			}
        	
        	// One duplicate pair is enough to hide the win, share and place controls and to show
        	// the alert.
        	if(duplicateBetsAreSelected){
        		multiBetTotalWin.setVisibility(View.INVISIBLE);
    			multiBetShareButton.setVisibility(View.INVISIBLE);
    			placeMultiBetButton.setVisibility(View.INVISIBLE);
    			if(duplicateBetsAreSelected)
    				duplicateAlertLayout.setVisibility(View.VISIBLE);
    			
        	}else{
        		// With no duplicates, the controls are shown and the alerts hidden.
        		multiBetTotalWin.setVisibility(View.VISIBLE);
    			multiBetShareButton.setVisibility(View.VISIBLE);
    			placeMultiBetButton.setVisibility(View.VISIBLE);
    			duplicateAlertLayout.setVisibility(View.GONE);
    			secondaryAlertLayout.setVisibility(View.GONE);
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}

    }

	/**
     * Stores the multiplied odds of the selected bets in totalOddsText.
     * 
     * @return potential win of the given stake for the selected bets
     */
	protected String getPotentialWin(int stake){
		
		if(MainActivity.getActiveBets() == null){
			getActivity().finish();
		}
		
		// Starts at 1, so with nothing selected the total odds are 1 and the win equals the stake.
		// Example: odds 1.5 and 2.0 with a stake of 10 give 3.0 and a win of 30, both passed
		// through PocketUtils.formatAmount.
		float totalOdds = 1;
		
		for(int i=0; i<MainActivity.getActiveBets().size(); i++){
			BetSelection sel = MainActivity.getActiveBets().get(i);
			if(sel.getSelected())
				totalOdds *=  sel.getOdds();
		}
		
		totalOddsText = PocketUtils.formatAmount(totalOdds);
		
		return PocketUtils.formatAmount(stake * totalOdds);
	}

}
