/*
 * Builds the bet slip screen. It adds one row per active selection held by MainActivity, each with
 * a checkbox that enables or disables the selection, the bet name, the chosen outcome, formatted
 * odds and a share button, then adds the balance and a stake slider. The fragment is retained
 * across configuration changes, so onCreateView reuses betsView until onDestroyView clears it and
 * populated. The chosen stake is exposed through the static field stake and saved in shared
 * preferences under "stake".
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class BetSlipFragment extends SherlockFragment {
    LinearLayout betsView;
    /**
     * Makes sure rows are added only once per built view; onDestroyView sets it back to false.
     */
    boolean populated = false;
    /**
     * Stake in whole units, from 1 to 100, readable by other classes through the class itself; it
     * is set when the view is built and again when the user stops dragging the slider.
     */
    public static int stake = 1;

    public BetSlipFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retain this fragment across configuration changes
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A non-null betsView is a retained view. The else branch removes it from its old parent
        // before returning it, because a view that still has a parent cannot be attached to
        // another container.
        if (betsView == null) {
            final Context context = container.getContext();
            betsView = (LinearLayout) inflater
                    .inflate(R.layout.top_bets, container, false);

if(!populated){
    populated=true;
    LinearLayout summaryContent = (LinearLayout) betsView.findViewById(R.id.dynamic_content_ll);
    final View betWindow = betsView.findViewById(R.id.submit_bets_window);
    betWindow.setVisibility(View.VISIBLE);
    RelativeLayout thisRow;
    for (int x=0; x<MainActivity.getActiveBets().size(); x++){
        thisRow = (RelativeLayout) inflater.inflate(R.layout.single_bet_row,summaryContent,false);
        final CheckBox thisCB = (CheckBox) thisRow.findViewById(R.id.single_bet_checkbox);
        final TextView thisDesc = (TextView) thisRow.findViewById(R.id.single_bet_description);
        final TextView thisName = (TextView) thisRow.findViewById(R.id.single_bet_choice);
        final TextView thisOdds = (TextView) thisRow.findViewById(R.id.single_bet_odds);

        // The place-bet button belongs to the shared window, not to the row, so every pass sets a
        // new listener on the same button and the last one set is the one used.
        View thisPlaceBtn = betWindow.findViewById(R.id.place_bet_btn);
        thisPlaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PlaceBetActivity)getActivity()).placeBets();
            }
        });

        ImageView shareBtn = (ImageView) thisRow.findViewById(R.id.single_bet_share_button);
        final BetSelection selection = MainActivity.getActiveBets().get(x);
        // A selection refers to its bet by index, and getChoiceIndex picks the matching entries in
        // the bet's outcomes and odds arrays, so both arrays must be longer than that index.
        final Bet bet = PocketUtils.getBet(selection.getBetIndex());

        thisCB.setChecked(selection.getEnabled());
        thisCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                    // Writes straight into the shared selection object, so the change is seen by
                    // anything that later reads MainActivity.getActiveBets().
                    selection.setEnabled(isChecked);

            }
        });
        thisDesc.setText(bet.getName());
        thisName.setText(bet.getOutcomes()[selection.getChoiceIndex()]);
        thisOdds.setText(PocketUtils.formatOdds(MainApplication.oddsFormat,bet.getOdds()[selection.getChoiceIndex()]));

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share text is read from the row's TextViews at click time, so it uses the
                // outcome and odds already formatted for display.
                PocketUtils.runFacebookAuth(getActivity(),((PlaceBetActivity) getActivity()).app,getString(R.string.post_fb_wall_message,bet.getName(),thisName.getText(),thisOdds.getText()));
            }
        });
        summaryContent.addView(thisRow);
    }
    TextView summarybalance = (TextView) betsView.findViewById(R.id.submit_bet_window_balance_tv);
    summarybalance.setText(String.valueOf(MainApplication.balance));
    // Lets a BalanceAwareTabActivity host keep this TextView so it can update the balance shown
    // here.
    if (container.getContext() instanceof BalanceAwareTabActivity){
        ((BalanceAwareTabActivity)container.getContext()).setBalanceView(summarybalance);
    }

    final TextView stakeTotal = (TextView) betsView.findViewById(R.id.stake_total);
    final SharedPreferences prefs= context.getSharedPreferences("sp",Context.MODE_PRIVATE);

    SeekBar seekBar = (SeekBar) betsView.findViewById(R.id.stake_seekbar);
    // The saved value is a stake, so one is subtracted to get the slider progress; with nothing
    // saved, the default 20 gives progress 19. setMax(99) then limits progress to 0..99, so stake
    // = progress + 1 always lies between 1 and 100.
    seekBar.setProgress(prefs.getInt("stake",20) - 1);
    seekBar.setMax(99);
    stake = seekBar.getProgress() + 1;
    stakeTotal.setText(context.getString(R.string.stake_seekbar_text,stake));
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The stake is only published and saved when a drag ends; commit writes to preferences
            // synchronously.
            stake = seekBar.getProgress() + 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("stake",stake);
            editor.commit();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // While dragging, only the label follows the thumb; stake keeps its old value until
            // onStopTrackingTouch runs.
            stakeTotal.setText(context.getString(R.string.stake_seekbar_text,(progress + 1)));
        }
    });
}else{
    ((ViewGroup) betsView.getParent()).removeView(betsView);
}

        } else {
            ((ViewGroup) betsView.getParent()).removeView(betsView);
        }

        return betsView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is dropped when it leaves the screen (tab change or the activity's end), so the
        // next onCreateView builds it anew for the activity then shown.
        betsView = null;
        populated = false;
    }

}
