/*
 * Builds the app's main tabbed betting screen and keeps the shared bet state in MainApplication up
 * to date. onCreate reads remote ad settings, adds the favourites, categories and top-bets tabs,
 * and resets the selection lists and totals. It then opens a tab named by the intent extras, or
 * parses a prefetched server response packed into one string array. Server arrays hold a count in
 * slot 1 and "___"-joined records from slot 2, and parseBets and handleServerData read them into
 * static fields. populateBetList turns Bet arrays into checkbox views, and their listeners keep
 * BetTotals and the summary text views current through onSelectionChanged and updateSummary.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.appbrain.RemoteSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends BalanceAwareTabActivity{
    /**
     * Number of sub-category rows in the last "sub" response; only handleServerData sets it.
     */
    private int subCount;

	
	/**
	 * Shows the time left on a bet in a TextView. Each tick writes an optional days prefix
	 * followed by hours and minutes, and the finish writes the "expired" string.
	 */
	public static class BetCountdown extends CountDownTimer {
		SimpleDateFormat dateFormat;
		private TextView timerView;
		Context context;
		public BetCountdown(Context context, long millisInFuture,
				long countDownInterval,TextView tv) {
			super(millisInFuture, countDownInterval);
			this.timerView= tv;
			this.context=context;
			// The format is applied in UTC so a plain millisecond count prints as a duration with
			// no local offset added. Its HH field only holds 0 to 23, which is why onTick works
			// out whole days separately.
			dateFormat= new SimpleDateFormat("HH'h':mm'm'");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		@Override
		public void onFinish() {
			timerView.setText(context.getString(R.string.expired));
			try{
				cancel();
			}catch(Exception ex){
				
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			StringBuffer formatDate= new StringBuffer();
			// Whole days are 86,400,000 ms each. For example, 90,000,000 ms gives days 1, and the
			// hours field then covers only the remaining hour.
			long days= millisUntilFinished / (24*60*60*1000);
			if(days>0){
				formatDate.append(context.getString(R.string.days, days));
			}
			formatDate.append(PocketUtils.formatDate(dateFormat, millisUntilFinished ));
			timerView.setText(formatDate);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		app.trackScreen("MainActivity");
    	// A missing "showAppbrain" setting defaults to "t", which enables ads, and
    	// "showFeaturedFrequency" defaults to 3. Any exception, including a non-numeric frequency,
    	// is printed, and the static fields keep whatever values they had before.
    	try{
    		AppBrain.init(this);
    		RemoteSettings settings=AppBrain.getSettings();

    		MainApplication.adsEnabled=settings.get("showAppbrain", "t").equals("t");
    		MainApplication.featuredFrequency=Integer.parseInt(settings.get("showFeaturedFrequency", "3"));
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}

		// The tabs are added in the order favourites (0), categories (1) and top bets (2). Later
		// code selects tabs by these indexes, and the leagues tab, when added, becomes index 3.
		addTab(getString(R.string.tab_favorites),FavoriteBetsFragment.class);
		addTab(getString(R.string.tab_categories),CategoriesFragment.class);
		addTab(getString(R.string.tab_top_bets),SummaryFragment.class);
        // The saved tab is restored only if that index already exists. A leagues tab at index 3 is
        // not yet present at this point, so saving index 3 would otherwise fail.
        if (savedInstanceState != null) {
        	int savedTab= savedInstanceState.getInt("tab");
        	if (actionBar != null &&  savedTab < (actionBar.getNavigationItemCount()))  
            	actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab"));
        }
        // Each creation starts with empty selection lists and fresh totals, so earlier selections
        // are dropped.
        MainApplication.favoriteSelections=new ArrayList<BetSelection>();
        MainApplication.leagueSelections=new ArrayList<BetSelection>();
        MainApplication.topSelections=new ArrayList<BetSelection>();
		MainApplication.betTotals= new BetTotals();
		PocketUtils.showPendingDialog(this);
			
    	
    	boolean openLeaguesTab=false;
    	boolean openFavoriteTab=false;
		// A non-null string under the "favoriteBets" or "leagueBets" key only picks which tab to
		// open. When neither key is present, the extras carry a prefetched response array plus the
		// index ranges of its sections.
		Bundle extras=getIntent().getExtras();
		if (extras !=null) {
	           String value = extras.getString(getPackageName()+".favoriteBets");
	           if(value != null) 
	        	   openFavoriteTab=true;
	           value=extras.getString(getPackageName()+".leagueBets");
	           if(value != null) 
	        	   openLeaguesTab=true;
			
			if (openLeaguesTab == false && openFavoriteTab==false) {
				// One array holds the favourite-bet, category and top-bet records. Each section is
				// found by a start index and a count, and favourites also have an end index.
				String[] leaguesPrefetch = extras.getStringArray(getPackageName()+ ".response");
				MainApplication.favoriteCount = extras.getInt(getPackageName()+ ".favorites.count");
				int favoriteStartIndex = extras.getInt(getPackageName()+ ".favorites.start.index");
				int favoriteEndIndex = extras.getInt(getPackageName()
						+ ".favorites.end.index");
				int categoriesStartIndex = extras.getInt(getPackageName()+ ".categories.start.index");
				int categoriesCount=extras.getInt(getPackageName()+ ".categories.count");
				int topBetsStartIndex=extras.getInt(getPackageName()+ ".topbets.start.index");
				int topBetsCount=extras.getInt(getPackageName()+ ".topbets.count");
				
				if (MainApplication.favoriteCount > 0) {
					MainApplication.noFavorites = false;
					// The favourites are copied into the parseBets layout: slot 0 stays null, slot
					// 1 holds the count, and records start at slot 2. For example, count 3, start
					// 5 and end 7 copy prefetch[5..7] into favorites[2..4]. end - start + 1 must
					// not exceed the count.
					String[] favorites = new String[MainApplication.favoriteCount + 2];
					int i2 = 2;
					for (int i = favoriteStartIndex; i <= favoriteEndIndex; i++) {
						favorites[i2] = leaguesPrefetch[i];
						i2++;
					}
					favorites[1] = String.valueOf(MainApplication.favoriteCount);
					MainApplication.favoriteBets = parseBets(favorites);

				} else {
					MainApplication.noFavorites = true;
					// With no favourites, the top-bets tab (index 2) is selected instead.
					actionBar.setSelectedNavigationItem(2);
				}

				MainApplication.categories = new SportItem[categoriesCount];
				MainApplication.categoryNames = new String[categoriesCount];
				int j = 0;
				// Each category record is "id___title". The id is parsed as an int and also picks
				// the icon through getSportIconRes, and the title fills both the SportItem and
				// categoryNames.
				for (int i = categoriesStartIndex; i < (categoriesStartIndex+categoriesCount); i++) {
					String[] categoryDetails = leaguesPrefetch[i]
							.split("___");
					MainApplication.categories[j] = new SportItem();
					MainApplication.categories[j].setSportId(Integer
							.parseInt(categoryDetails[0]));
					MainApplication.categories[j]
							.setTitle(categoryDetails[1]);
					MainApplication.categories[j]
							.setIconResId(getSportIconRes(MainApplication.categories[j]
									.getSportId()));
					MainApplication.categoryNames[j] = categoryDetails[1];
					j++;
				}
				// buildLeagueAdapter later takes its context from this adapter, so it has to exist
				// before leagues are built.
				MainApplication.sportAdapter = new SportAdapter(this,
						R.layout.listview_item, MainApplication.categories);
				// The top bets use the same layout as the favourites. For example, start 10 and
				// count 2 give topBets[2] = prefetch[10], topBets[3] = prefetch[11] and topBets[1]
				// = "2".
				String[] topBets = new String[topBetsCount+2];
				int i2=2;
				for(int i=topBetsStartIndex;i < (topBetsStartIndex+topBetsCount);i++){
					topBets[i2]= leaguesPrefetch[i];
					i2++;
				}
				topBets[1]=String.valueOf(topBetsCount);
				
				MainApplication.topBets=parseBets(topBets);
			}
		}   
        	// The leagues path adds a fourth tab and selects it at index 3, and the favourites
        	// path selects tab 0. Otherwise the sub-types are requested, with the encrypted
        	// session id sent as "cv".
        	if(openLeaguesTab == true){
        		addTab(getString(R.string.tab_leagues),TopBetsFragment.class);
        		actionBar.setSelectedNavigationItem(3);
        	}else if (openFavoriteTab){
        		actionBar.setSelectedNavigationItem(0);
        	}else{
        	    	ArrayList<NameValuePair> nvps= new ArrayList<NameValuePair>();
        	    	nvps.add(new BasicNameValuePair("cv", PocketUtils.encrypt(app.getSessionId())));
        	    	// ArrayList.clone is a shallow copy, so the stored list holds the same
        	    	// NameValuePair objects that are sent here.
        	    	MainApplication.sportSubTypeParams= (ArrayList<NameValuePair>) nvps.clone();
        	    	PocketUtils.sendRequestWithProgress(this, "SportSubTypes.action", nvps,true);

        			// A pending notification is shown only on this path, and it is cleared
        			// afterwards so it appears once.
        			if (app.pendingNotification != null) {
        				showNotification();
        				app.pendingNotification = null;
        			}
        	}

	}


	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Any exception from destroying the ad view is ignored, so teardown still completes.
			if(adView!=null)
				adView.destroy();
		}catch(Exception ex){
			
		}
	}




    /**
     * If the selection list for the current betMode (0 favourites, 1 leagues, 2 top bets) is null
     * or empty, an alert is shown. Otherwise PlaceBetActivity starts with request code 444, 445 or
     * 446. A betMode outside 0 to 2 matches none of the empty checks, so the activity starts with
     * 444.
     */
    public void placeBet(View view){
    	// bet modes: 0 favorites, 1 leagues, 2 top bets
    	if ((MainApplication.betMode==0 &&
    			(MainApplication.favoriteSelections==null || 
        		MainApplication.favoriteSelections.size()==0) ) ||
        	 (MainApplication.betMode==1 && 
        	 (MainApplication.leagueSelections== null || 
        	 MainApplication.leagueSelections.size() == 0)) ||
        	 (MainApplication.betMode  == 2 && 
        	  (MainApplication.topSelections==null ||
        			  MainApplication.topSelections.size()==0)))
    				 {
    		PocketUtils.showPopup(this, getString(R.string.ok),null , 
			getString(R.string.no_selection_title), getString(R.string.no_selection_message), R.drawable.alert, -1);
    	}else{
    		Intent betIntent=new Intent(this, PlaceBetActivity.class);
    		int requestCode=444;
    		switch (MainApplication.betMode){
    		case 0:
    			requestCode=444; break;
    		case 1:
    			requestCode=445; break;
    		case 2:
    			requestCode=446; break;
    		}
    		startActivityForResult(betIntent, requestCode);
    	}
    } 
    
    /**
     * The tag in serverData[0] is matched with contains, in the order "tob", "cat", "sub", "leb",
     * and the first match wins. Slot 1 holds the record count, and the records start at loopIndex
     * 2.
     */
    public void handleServerData(String[] serverData) {
		int loopIndex = 2;
		if (serverData[0].contains("tob")){
			// top bets need no handling here
		}else if (serverData[0].contains("cat")) {
			// The category records use the same "id___title" form as the prefetch. The categories
			// and categoryNames arrays are replaced with ones sized by the new count.
			MainApplication.categoryCount = Integer.parseInt(serverData[1]);
			MainApplication.categories = new SportItem[MainApplication.categoryCount];
			MainApplication.categoryNames=new String[MainApplication.categoryCount];
			for (int i = 0; i < MainApplication.categoryCount; i++, loopIndex++) {
				String[] categoryDetails = serverData[loopIndex]
						.split("___");
				MainApplication.categories[i] = new SportItem();
				MainApplication.categories[i].setSportId(Integer
						.parseInt(categoryDetails[0]));
				MainApplication.categories[i].setTitle(categoryDetails[1]);
				MainApplication.categories[i].setIconResId(getSportIconRes(MainApplication.categories[i].getSportId()));
				MainApplication.categoryNames[i]=categoryDetails[1];
			}

		} else if(serverData[0].contains("sub")){
			// Each sub-category record needs at least three "___" fields; fewer throws an index
			// exception. Column 2 is the sport id that buildLeagueAdapter filters on, and columns
			// 0 and 1 become the choice id and description.
			subCount=Integer.parseInt(serverData[1]);
			MainApplication.subCategories= new String[subCount][3];
			for (int i = 0; i < MainApplication.subCategories.length; i++, loopIndex++) {				
				String[] subCategoryDetails = serverData[loopIndex].split("___");
				MainApplication.subCategories[i][0]=subCategoryDetails[0];
				MainApplication.subCategories[i][1]=subCategoryDetails[1];
				MainApplication.subCategories[i][2]=(subCategoryDetails[2]);
			}	
		}else if (serverData[0].contains("leb")){
			 // League bets are parsed into leagueBets, and a leagues tab is added for them.
			 MainApplication.leagueBets= parseBets(serverData);
			 addTab(getString(R.string.tab_leagues),TopBetsFragment.class);
		}
			
	}


	/**
	 * Each record holds id, description, betType, sportId, leagueName, timeLeft and outcomeCount,
	 * followed by outcomeCount pairs of outcome and odds. For example, "7___A v
	 * B___1___1___Liga___3600000___3___A___2.1___B___3.4___Draw___3.0" gives outcomes A, B and
	 * Draw with odds 2.1, 3.4 and 3.0.
	 */
	public static Bet[] parseBets(String[] leagueBetsString) {
		// startBetTimer measures elapsed time from this moment. Each call overwrites it, so bets
		// parsed in an earlier call are timed from the latest parse.
		MainApplication.startTimeMillis=System.currentTimeMillis();
		int betCount = Integer.parseInt(leagueBetsString[1]);
		Bet[] bets = new Bet[betCount];
		// bestOdds is sized to match the bet positions; populateBetList allocates it again before
		// building views.
		MainApplication.bestOdds = new float[bets.length];
		for (int i = 0, record = 2; i < betCount; i++, record++) {

			String[] betDetails = leagueBetsString[record]
					.split("___");
			bets[i] = new Bet();
			bets[i].setId(Integer.parseInt(betDetails[0]));
			bets[i].setDescription(betDetails[1]);
			bets[i].setBetType(Integer.parseInt(betDetails[2]));
			bets[i].setSportId(Integer.parseInt(betDetails[3]));
			bets[i].setLeagueName(betDetails[4]);
			bets[i].setTimeLeft(Long.parseLong(betDetails[5]));
			
			int outcomeCount=Integer.parseInt(betDetails[6]);
			float[] odds=new float[outcomeCount];
			String[] outcomes=new String[outcomeCount];
			
			int field = 7;
			for (int j = 0; j < outcomeCount; j++) {
				outcomes[j]=betDetails[field];
				odds[j]=Float.parseFloat(betDetails[field+1]);
				field+=2;
			}
			bets[i].setOutcomes(outcomes);
			// outright bets (type 3) carry their odds inside the outcomes
			if (bets[i].getBetType()!=3)
				bets[i].setOdds(odds);
			// The name is the description followed directly by the league in parentheses, for
			// example "A v B(Liga)".
			StringBuffer name = new StringBuffer().append(bets[i].getDescription())
					.append('(').append(bets[i].getLeagueName()).append(')');
			bets[i].setName(name.toString());
		}

		return bets;
	}

	/**
	 * With null bets, the app's launch activity is started with CLEAR_TOP and null is returned.
	 * Otherwise one view per bet is appended to parentLayout, and parentLayout is returned. An
	 * exception is printed and leaves whatever views were already added.
	 */
	public static View populateBetList(LinearLayout parentLayout, View parent,Bet[] bets, ArrayList<BetSelection> selections) {
		View betView = null;
		try{
			if(bets==null){
		        Intent intent = parentLayout.getContext().getPackageManager()
		                .getLaunchIntentForPackage(parentLayout.getContext().getPackageName() );
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        parentLayout.getContext().startActivity(intent);
		        parentLayout=null;
			}else{
				// The current selections move to pendingSelections and the live list is emptied.
				// Re-ticking boxes in restoreCheckStates then fires the listeners, which add fresh
				// selections and rebuild the totals from zero. If selections is empty,
				// pendingSelections keeps its earlier contents.
				if (selections.size()>0) {
					MainApplication.pendingSelections= (ArrayList<BetSelection>) selections.clone();
					selections.clear();
				}
				Context context = parentLayout.getContext();
				MainApplication.betTotals.reset();
				// bestOdds[i] follows bet position i, and 0 means none of that bet's boxes is
				// checked.
				MainApplication.bestOdds = new float[bets.length];
				int betCount = 0;
				String[] outcomes = null;
				float[] odds = null;
	
				/**
				 * Populate the Betting selections UI for all bets in the
				 * response
				 */
				betCount = bets.length;
				for (int i = 0; i < betCount; i++) {
					outcomes = bets[i].getOutcomes();
					odds = bets[i].getOdds();
					// Bet types are 1 three-way, 2 two-way, 3 outright and 4 spread. Any other
					// type shows a toast and adds no view.
					switch (bets[i].getBetType()) {
					case 1:
						betView= createThreeWayView(context, parent, i, bets, outcomes, odds,selections);
						break;
					case 2:
						betView=createTwoWayView(context,parent, i, bets, outcomes, odds,selections);
						break;
					case 3:
						betView=createOutrightView(context, parent,i, bets, outcomes, odds, selections);
						break;
					case 4:
						betView=createSpreadView(context, parent, i, bets, outcomes, odds, selections);
						break;
					default:
						Toast.makeText(
								context,
								context.getString(R.string.old_client_bet_type),
								Toast.LENGTH_SHORT).show();
						// No view for this type: the bet is left out and the list goes on.
						continue;
					}
					
					parentLayout.addView(betView);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return parentLayout;
	}



	/**
	 * Sets the title to the bet's combined name and uses the sport icon as the background.
	 */
	private static void bindBetHeader(int index, View betView, Bet bet) {
		TextView description = (TextView) betView
				.findViewById(R.id.description);
		description.setText(bet.getName());
		ImageView sportIcon = (ImageView) betView
				.findViewById(R.id.sport_icon_iv);
		sportIcon.setBackgroundResource(getSportIconRes(bet
				.getSportId()));
	}

	/**
	 * Maps a sport id to its drawable. Ids without a case, such as 14, return 0.
	 */
	public static int getSportIconRes(int sportId) {

		int resourceId = 0;
		switch (sportId) {
		case 1:
			resourceId = R.drawable.soccer;
			break;
		case 2:
			resourceId = R.drawable.basketball;
			break;
		case 3:
			resourceId = R.drawable.baseball;
			break;
		case 4:
			resourceId = R.drawable.american_football;
			break;
		case 5:
			resourceId = R.drawable.tennis;
			break;
		case 6:
			resourceId = R.drawable.golf;
			break;
		case 7:
			resourceId = R.drawable.politics;
			break;
		case 8:
			resourceId = R.drawable.hockey;
			break;
		case 9:
			resourceId = R.drawable.formula1;
			break;
		case 10:
			resourceId = R.drawable.cricket;
			break;
		case 11:
			resourceId = R.drawable.rugby;
			break;
		case 12:
			resourceId = R.drawable.snooker;
			break;
		case 13:
			resourceId = R.drawable.olympics;
			break;
		case 15:
			resourceId = R.drawable.boxing;
			break;
		}
		return resourceId;
	}

	/**
	 * Needs subCategories and sportAdapter to be filled first. Rows whose third column equals
	 * sportId are kept, and that sport id is also stored as the choice's sport id.
	 */
	public static ArrayAdapter<BetChoice> buildLeagueAdapter(int sportId) {
		// Collect the sub categories of the given sport into a new adapter
		MainApplication.leagueChoices= new ArrayList<BetChoice>();
		MainApplication.selectedSportId = sportId;
		// Each call replaces leagueChoices and leagueAdapter. For example, rows
		// {"12","Premier","1"} and {"30","NBA","2"} with sportId 1 yield one choice with id 12.
		for (int i = 0; i < MainApplication.subCategories.length; i++) {

			int subSportId = Integer.parseInt(MainApplication.subCategories[i][2]);
			if (subSportId == sportId) {
				BetChoice bet= new BetChoice();
				bet.setChoice(Integer.parseInt(MainApplication.subCategories[i][0]));
				bet.setDescription(MainApplication.subCategories[i][1]);
				bet.setSportId(Integer.parseInt(MainApplication.subCategories[i][2]));
				MainApplication.leagueChoices.add(bet);
			}
		}
		MainApplication.leagueAdapter=new BetAdapter(MainApplication.sportAdapter.getContext(), 
											R.layout.listview_item,
											MainApplication.leagueChoices);
		return MainApplication.leagueAdapter;
	}
	


	/**
	 * The countdown is timeLeft minus the time since the last parse, ticking once a minute. For
	 * example, 3,600,000 ms with 600,000 ms elapsed starts at 3,000,000 ms.
	 */
	private static void startBetTimer(int index, View betView,
			Context context, Bet bet) {
		TextView timer = (TextView)betView.findViewById(R.id.timer_textview);
		long timeLeft=bet.getTimeLeft() - (System.currentTimeMillis()-MainApplication.startTimeMillis);
		BetCountdown countdown = new BetCountdown(context, timeLeft, 60 * 1000, timer);
		countdown.start();
	}	

	/**
	 * Odds index 0 is team A, 1 is team B and 2 is the draw. Each listener passes its own odds
	 * first, then the other two odds and the other two checkboxes, matching the onSelectionChanged
	 * parameters.
	 */
	private static View createThreeWayView(final Context context, final View parent,final int i,
			final Bet[] bets, final String[] outcomes, final float[] odds, final ArrayList selections) {
		
		LayoutInflater inflater = LayoutInflater.from(context);

		View betView = inflater.inflate(
				R.layout.betmatch_item1, null);
		
		
		bindBetHeader(i, betView,bets[i]);
		startBetTimer(i, betView, context, bets[i]);
		
		TextView teamATag = (TextView) betView
				.findViewById(R.id.text_ck_teamA);
		teamATag.setText(PocketUtils.formatOdds(MainApplication.oddsFormat, odds[0]));

		TextView drawTag = (TextView) betView
				.findViewById(R.id.text_ck_draw);
		drawTag.setText(PocketUtils.formatOdds(MainApplication.oddsFormat, odds[2]));

		TextView teamBTag = (TextView) betView
				.findViewById(R.id.text_ck_teamB);
		teamBTag.setText(PocketUtils.formatOdds(MainApplication.oddsFormat, odds[1]));


		final CheckBox teamACheckbox = (CheckBox) betView
				.findViewById(R.id.ck_teamA);
		final CheckBox teamBCheckbox = (CheckBox) betView
				.findViewById(R.id.ck_teamB);
		final CheckBox drawCheckbox = (CheckBox) betView
				.findViewById(R.id.ck_draw);
		
		teamACheckbox.setText(String.valueOf(outcomes[0]));
		teamACheckbox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						onSelectionChanged(isChecked, teamBCheckbox, drawCheckbox,i, 0, odds[0], odds[1], odds[2], parent, bets[i],selections);
					}
				});

		teamBCheckbox.setText(String.valueOf(outcomes[1]));
		teamBCheckbox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						onSelectionChanged(isChecked, teamACheckbox,
								drawCheckbox, i, 1, odds[1], odds[0], odds[2],
								parent, bets[i],selections);
					}
				});

		// The draw label is a fixed literal, while the team labels come from the outcomes.
		drawCheckbox.setText("Draw");
		drawCheckbox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						onSelectionChanged(isChecked, teamACheckbox,
								teamBCheckbox, i, 2, odds[2], odds[0], odds[1],
								parent, bets[i],selections);
					}
				});

		// This runs after the listeners are attached, so each restored tick goes through
		// onSelectionChanged and is counted in the totals.
		restoreCheckStates(bets[i].getId(), teamACheckbox, teamBCheckbox, drawCheckbox);
		return betView;
	}

	/**
	 * Ticks the box whose choiceIndex matches any pending selection for this event that is
	 * selected or enabled. For two-outcome views drawCheckbox is null, so a choice index of 2
	 * raises an exception; it is caught and printed, which ends the loop.
	 */
	private static void restoreCheckStates(int eventId,final CheckBox teamACheckbox,
				final CheckBox teamBCheckbox, final CheckBox drawCheckbox) {
		try{
			if(MainApplication.pendingSelections!=null){
				for(int z=0;z<MainApplication.pendingSelections.size();z++){
					BetSelection bet=MainApplication.pendingSelections.get(z);
					if(bet.getEventId()==eventId){
						if(bet.getSelected()==true || bet.getEnabled()==true){
							switch (bet.getChoiceIndex()){
							case 0:
								teamACheckbox.setChecked(true);break;
								
							case 1:
								teamBCheckbox.setChecked(true);break;
							case 2:
								drawCheckbox.setChecked(true);break;
							}
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Works like the three-way view without a draw. The second other checkbox is null and its odds
	 * are 0, so onSelectionChanged only weighs the one opposing outcome.
	 */
	private static View createTwoWayView(final Context context,final View parent, final int i,
			final Bet[] bets, final String[] outcomes, final float[] odds, final ArrayList selections) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View betView = inflater.inflate(
				R.layout.betmatch_item2, null);
		
		bindBetHeader(i, betView,bets[i]);
		startBetTimer(i, betView, context, bets[i]);

		TextView teamATag = (TextView) betView
				.findViewById(R.id.text_ck_teamA);
		teamATag.setText(PocketUtils.formatOdds(MainApplication.oddsFormat, odds[0]));


		TextView teamBTag = (TextView) betView
				.findViewById(R.id.text_ck_teamB);
		teamBTag.setText(PocketUtils.formatOdds(MainApplication.oddsFormat, odds[1]));


		final CheckBox teamACheckbox = (CheckBox) betView
				.findViewById(R.id.ck_teamA);
		final CheckBox teamBCheckbox = (CheckBox) betView
				.findViewById(R.id.ck_teamB);
		
		teamACheckbox.setText(String.valueOf(outcomes[0]));
		teamACheckbox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						onSelectionChanged(isChecked, teamBCheckbox, null,i, 0,
								odds[0], odds[1], 0, parent, bets[i], selections);
					}
				});

		teamBCheckbox.setText(String.valueOf(outcomes[1]));
		teamBCheckbox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						onSelectionChanged(isChecked, teamACheckbox,
								null, i, 1, odds[1], odds[0], 0,
								parent, bets[i], selections);
					}
				});

		restoreCheckStates(bets[i].getId(), teamACheckbox, teamBCheckbox, null);

		return betView;
	}

	/**
	 * Builds one row per outcome, each with an odds label on the right and a checkbox. These
	 * selections change only the single-bet count, never bestOdds or totalOdds.
	 */
	private static View createOutrightView(final Context context,final View parent,final int i,
			final Bet[] bets, String[] outcomes, float[] odds, final ArrayList selections) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View betView = inflater.inflate(R.layout.betmatch_item3,
				null);
		bindBetHeader(i, betView, bets[i]);
		startBetTimer(i, betView, context, bets[i]);
		// On the first build a type-3 bet has null odds, because parseBets skipped setOdds.
		// outcomes[0] then holds comma-separated names and outcomes[1] comma-separated odds. For
		// example, "X,Y,Z" and "4.0,5.5,7.0" give three rows. The split values are stored back in
		// the bet, so later builds skip this step. The odds list needs at least as many entries as
		// the names list.
		if(bets[i].getOdds()==null){
			String[] outs=outcomes[0].split(",");
			String[] oddsTexts=outcomes[1].split(",");
			float[] oddsFloat=new float[oddsTexts.length];
			for(int x=0;x<oddsTexts.length;x++){
				oddsFloat[x]=Float.parseFloat(oddsTexts[x]);
			}
			
			bets[i].setOdds(oddsFloat);
			bets[i].setOutcomes(outs);
		}
		for (int j = 0; j < bets[i].getOutcomes().length; j++) {
			RelativeLayout row = new RelativeLayout(context);

			TextView odds_tv = new TextView(context);
			odds_tv.setTextColor(Color.WHITE);
			odds_tv.setText(PocketUtils.formatOdds(MainApplication.oddsFormat, bets[i].getOdds()[j]));

			RelativeLayout.LayoutParams olayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			olayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			olayoutParams.addRule(RelativeLayout.CENTER_VERTICAL );
			odds_tv.setLayoutParams(olayoutParams);
			odds_tv.setId(R.id.outright_odds_tv);

			final CheckBox checkbox = new CheckBox(context);
			checkbox.setText(bets[i].getOutcomes()[j]);
			checkbox.setId(j);
			// Outright checkboxes share the ids 0..n-1, so a saved check state would tick another
			// outright's choice when the tab's view is built again.
			checkbox.setSaveEnabled(false);
			checkbox.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams clayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			clayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			clayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			clayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.outright_odds_tv);
			row.addView(odds_tv);
			row.addView(checkbox);
			((ViewGroup) betView).addView(row);
			// A final copy of the loop index so that each listener keeps its own row's choice.
			final int choiceIndex = j;
			checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {							
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						BetSelection selection = new BetSelection(i,
								bets[i].getId(), choiceIndex,
								bets[i].getOdds()[choiceIndex]);
						selection.setSelected(false);
						selections.add(selection);
						incrementSingleCount(parent);
					} else {
						BetSelection selection = new BetSelection(i,
								bets[i].getId(), choiceIndex,
								bets[i].getOdds()[choiceIndex]);
						selections.remove(selection);
						decrementSingleCount(parent);
					}
				}
			});
		}

		return betView;
	}
	
	/**
	 * Reuses the two-way layout with no icon or timer. The title is the description up to its
	 * first "-", so "Team A -3.5" shows "Team A ".
	 */
	private static View createSpreadView(final Context context, final View parent,final int i,
			final Bet[] bets, final String[] outcomes, final float[] odds,final ArrayList selections) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View betView = inflater.inflate(
				R.layout.betmatch_item2, null);
		TextView description = (TextView) betView
				.findViewById(R.id.description);
		String disp=bets[i].getDescription().split("-")[0];
		description.setText(disp);

		TextView teamATag = (TextView) betView
				.findViewById(R.id.text_ck_teamA);
		teamATag.setText(PocketUtils.formatOdds(MainApplication.oddsFormat, odds[0]));

		TextView teamBTag = (TextView) betView
				.findViewById(R.id.text_ck_teamB);
		teamBTag.setText(PocketUtils.formatOdds(MainApplication.oddsFormat, odds[1]));

		final CheckBox teamACheckbox = (CheckBox) betView
				.findViewById(R.id.ck_teamA);
		final CheckBox teamBCheckbox = (CheckBox) betView
				.findViewById(R.id.ck_teamB);
		
		teamACheckbox.setText(String.valueOf(outcomes[0]));
		teamACheckbox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						onSelectionChanged(isChecked, teamBCheckbox, null,i, 0,
								odds[0], odds[1], 0, parent, bets[i], selections);
					}
				});

		teamBCheckbox.setText(String.valueOf(outcomes[1]));
		teamBCheckbox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						onSelectionChanged(isChecked, teamACheckbox,
								null, i, 1, odds[1], odds[0], 0, 
								parent, bets[i], selections);
					}
				});
		restoreCheckStates(bets[i].getId(), teamACheckbox, teamBCheckbox, null);
		return betView;
	}
	

	/**
	 * bestOdds[pos] tracks the highest odds among the checked boxes of one bet, and only that
	 * value feeds the product. otherOdds1 and otherOdds2 are the odds of the other two outcomes.
	 * otherCheckbox2 is null for two-outcome bets.
	 */
	protected static void onSelectionChanged(boolean isChecked,CheckBox otherCheckbox1, CheckBox otherCheckbox2,
			int pos, int choice, float selectedOdds, float otherOdds1,
			float otherOdds2, View parent, Bet bet, ArrayList<BetSelection> selections) {
		// Handle single limit and multi limit summary items here
		
		if(isChecked){			
			// multiCount is 1 only when the bet had no checked box before (bestOdds 0). For
			// example, checking 2.0 on an empty bet adds one to both counts and starts the product
			// at 2.0. Checking the draw at 3.0 afterwards swaps 2.0 for 3.0 in the product without
			// changing the multi count. A lower odds value only raises the single count.
			selections.add(new BetSelection(pos,bet.getId(),choice,bet.getOdds()[choice]));
			if(MainApplication.bestOdds[pos] < selectedOdds){
				updateSummary(MainApplication.bestOdds[pos],selectedOdds,MainApplication.bestOdds[pos]==0?1:0,1,parent);
				MainApplication.bestOdds[pos]=selectedOdds;
			}else
				incrementSingleCount(parent);
		}else{
			// If the unchecked box held the best odds, the factor moves to the best still-checked
			// other outcome. For example, with A at 2.0 and the draw at 3.0 checked, unchecking
			// the draw (B unchecked) passes A to updateAfterUncheck, and the product goes from
			// /3.0 to ×2.0. Otherwise only the single count drops.
			selections.remove(new BetSelection(pos,bet.getId(),choice,bet.getOdds()[choice]));
			if(MainApplication.bestOdds[pos] ==selectedOdds){
				if(otherCheckbox2!=null && otherCheckbox2.isChecked()){
					if(otherCheckbox1.isChecked()){
						if(otherOdds1> otherOdds2){
							updateAfterUncheck(otherCheckbox1,selectedOdds,otherOdds1,parent,pos);
						}
						else{
							updateAfterUncheck(otherCheckbox2,selectedOdds,otherOdds2,parent,pos);	
						}	
					}
					else{
						updateAfterUncheck(otherCheckbox2,selectedOdds,otherOdds2,parent,pos);
					}
				}else{
					updateAfterUncheck(otherCheckbox1, selectedOdds, otherOdds1,parent,pos);
				}
				
			}else
				decrementSingleCount(parent);
		}
		
	}
	
	/**
	 * If the other box is checked, its odds replace the removed factor and the bet stays counted.
	 * Otherwise the factor is divided out and multiplied by 1, the multi count drops by one, and
	 * bestOdds returns to 0.
	 */
	private static void updateAfterUncheck(CheckBox other, float selectedOdds,float otherOdds,View parent,int pos) {
		if (other.isChecked()) {
			updateSummary(selectedOdds,otherOdds,0,-1,parent);
			MainApplication.bestOdds[pos]=otherOdds;
		} else{
			updateSummary(selectedOdds,1,-1,-1,parent);
			MainApplication.bestOdds[pos]=0;
		}
	}
	
	/**
	 * totalOdds holds the running product of each bet's best checked odds. Dividing by currentOdds
	 * removes that bet's old factor, and multiplying by targetOdds adds the new one. Example: with
	 * product 3.0 (2.0 x 1.5), moving the 1.5 bet to 2.5 gives 3.0 / 1.5 x 2.5 = 5.0. singleCount
	 * adjusts the total number of checked boxes (singleBetCount), and multiCount adjusts the number
	 * of bets with at least one checked box (multiBetCount).
	 */
	private static void updateSummary(float currentOdds,float targetOdds,int multiCount,int singleCount,View parent){
		MainApplication.betTotals.setSingleBetCount(MainApplication.betTotals.getSingleBetCount() + singleCount);
		if(currentOdds>0){
			MainApplication.betTotals.setTotalOdds(MainApplication.betTotals.getTotalOdds() / currentOdds);
		}
		MainApplication.betTotals.setMultiBetCount(MainApplication.betTotals.getMultiBetCount() + multiCount);
		// A total of 0 stands for an empty product, so the target starts it. Removing the last
		// factor gives, for example, 2.0 / 2.0 × 1 = 1.0, which the reset below clears.
		if(MainApplication.betTotals.getTotalOdds()==0){
			MainApplication.betTotals.setTotalOdds(targetOdds);
		}else{
			MainApplication.betTotals.setTotalOdds(MainApplication.betTotals.getTotalOdds() * targetOdds);
		}
		// The potential win is the product times a stake of 100, so a product of 5.0 shows 500.
		MainApplication.betTotals.setTotalWin(MainApplication.betTotals.getTotalOdds() * 100);
		// With no checked boxes left, the odds and win both drop to 0, so the next check starts a
		// fresh product.
		if(MainApplication.betTotals.getSingleBetCount() < 1){
			MainApplication.betTotals.setTotalWin(0);
			MainApplication.betTotals.setTotalOdds(0);
		}
		// parent must contain all four summary views, or findViewById returns null here.
		TextView odds_tv = (TextView) parent
				.findViewById(R.id.summary_total_bet_multi_tv);
		odds_tv.setText(PocketUtils.formatOdds(MainApplication.oddsFormat, MainApplication.betTotals.getTotalOdds()));
		TextView count_tv = (TextView) parent
				.findViewById(R.id.summary_multi_bet_count_tv);
		count_tv.setText(String.valueOf(MainApplication.betTotals.getMultiBetCount()));
		TextView single_count_tv = (TextView) parent
				.findViewById(R.id.summary_single_bets_count_tv);
		single_count_tv.setText(String.valueOf(MainApplication.betTotals.getSingleBetCount()));
		TextView max_tv = (TextView) parent
				.findViewById(R.id.summary_total_bet_win_tv);
		max_tv.setText(PocketUtils.formatAmount(MainApplication.betTotals.getTotalWin()));
	}

	/**
	 * Changes only the single-bet count and its text. It is used when the removed box did not set
	 * the bet's best odds.
	 */
	private static void decrementSingleCount(View parent) {
		MainApplication.betTotals.setSingleBetCount(MainApplication.betTotals.getSingleBetCount() - 1 );
		TextView count_tv = (TextView) parent
				.findViewById(R.id.summary_single_bets_count_tv);
		count_tv.setText(String.valueOf(MainApplication.betTotals.getSingleBetCount()));
	}

	/**
	 * Raises only the single-bet count. It is used when a newly checked box does not beat the
	 * bet's current best odds.
	 */
	private static void incrementSingleCount(View parent) {
		MainApplication.betTotals.setSingleBetCount(MainApplication.betTotals.getSingleBetCount() + 1);
		TextView count_tv = (TextView) parent
				.findViewById(R.id.summary_single_bets_count_tv);
		count_tv.setText(String.valueOf(MainApplication.betTotals.getSingleBetCount()));
	}

	
	/**
	 * For id 0, the message is a history type number passed to HistoryActivity. For id 2, it is
	 * "title,,,message,,,sportId", where -2 shows a coin and -1 the launcher icon. Other ids do
	 * nothing. Parse errors are printed.
	 */
	private void showNotification(){
		try{
			int imageResourceId = 0;
			String[] notes=null;
			switch(app.pendingNotification.getId()){
			case 0:
				int history=Integer.parseInt(app.pendingNotification.getMessage());
				Intent resultIntent=new Intent(this,HistoryActivity.class);
				resultIntent.putExtra(getPackageName()+".c2dmHistoryType", history);
				startActivity(resultIntent);
				break;
				
			case 2:	
				notes = app.pendingNotification.getMessage().split(",,,");

				String title = notes[0];
				String message = notes[1];
				int sportId=Integer.parseInt(notes[2]);
				switch (sportId) {
				case -2:
					imageResourceId = R.drawable.coin;
					break;
				case -1:
					imageResourceId = R.drawable.ic_launcher;
					break;
				default:
					imageResourceId = getSportIconRes(sportId);
					break;
				}
				
				PocketUtils.showPopup(this,  getString(R.string.close), null, title, message, imageResourceId,-1);
				break;
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * betMode 2 returns the top-bet selections and 1 the league selections. Any other value falls
	 * back to the favourites.
	 */
	public static ArrayList<BetSelection> getActiveBets() {
		ArrayList<BetSelection> activeBets;
		switch(MainApplication.betMode){
		case 2:
			activeBets= MainApplication.topSelections;
			break;
		case 1:
			activeBets= MainApplication.leagueSelections;
			break;
		default:
			activeBets= MainApplication.favoriteSelections;
			break;
		}
		return activeBets;
	}

	/**
	 * Back does not call super here. It only shows a yes/no quit question, passing 1333 as the
	 * popup's last argument.
	 */
	@Override
	public void onBackPressed() {
    	PocketUtils.showPopup(this, getString(R.string.yes), getString(R.string.no), 
				getString(R.string.quit_question_title), getString(R.string.quit_question), 
				R.drawable.ic_launcher, 1333);
	}

	

}
