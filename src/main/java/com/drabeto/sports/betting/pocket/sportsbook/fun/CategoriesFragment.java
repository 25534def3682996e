/*
 * Provides a two-level sport browser. CategoriesFragment lists sports from the shared
 * MainApplication.sportAdapter, and a tap starts SportSubTypeActivity with the tapped list
 * position as "index". That activity passes its intent extras as arguments to
 * SubSportTypesFragment. The fragment builds a league list for categories[index - 1], and its taps
 * start LeaguesActivity with the position. The minus one accounts for the header row, which takes
 * list position 0.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class CategoriesFragment extends SherlockFragment
{
	/**
	 * Saved and restored under "curChoice" across instance state, and nothing else in this class
	 * changes it.
	 */
	int			selectedIndex	= 0;
	private LinearLayout			rootLayout;
	private ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		if (savedInstanceState != null) {
			selectedIndex = savedInstanceState.getInt("curChoice", 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built once and kept in rootLayout, so the list, header and click
		// listener survive later onCreateView calls.
		if (rootLayout == null) {
			rootLayout = (LinearLayout)inflater.inflate(R.layout.top_bets, null);
			listView = (ListView) inflater.inflate(R.layout.list_helper, null);
			
			View lvHeader = inflater.inflate(R.layout.listview_header, null);
			TextView tv = (TextView) lvHeader.findViewById(R.id.txtHeader);
			// MainApplication.noFavorites is read only when the view is first built, so a later
			// change does not update this header.
			tv.setText(MainApplication.noFavorites ? R.string.list_header_text_categories_no_favorites :
				R.string.list_header_text_categories);
			
			listView.addHeaderView(lvHeader);
			// The adapter object is shared through MainApplication, so changes to its data show in
			// this list.
			listView.setAdapter(MainApplication.sportAdapter);
			// The ListView scrolls by itself, so the scrolling container is hidden and the list
			// goes into the plain LinearLayout instead.
			ScrollView sv = (ScrollView)rootLayout.findViewById(R.id.dynamic_content_sv);
			sv.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout)rootLayout.findViewById(R.id.dynamic_content_ll_no_scroll);
			ll.setVisibility(View.VISIBLE);
			ll.addView(listView);
			listView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
				{
					Intent intent = new Intent();
					intent.setClass(getActivity(), SportSubTypeActivity.class);
					// The header view occupies position 0, so the first sport arrives as index 1.
					intent.putExtra("index", pos);
					startActivity(intent);
				}
			});
		} else {
			// Detach the cached layout from the parent it was added to before.
			ViewGroup parent = (ViewGroup)rootLayout.getParent();
			// Android refuses to add a view that already has a parent, so the cached layout must
			// be detached before it is returned for re-adding.
			parent.removeView(rootLayout);
		}
		
		return rootLayout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", selectedIndex);
	}
	
	public static class SubSportTypesFragment extends SherlockFragment {
		
		/**
		 * Needs setArguments to have been called, and falls back to 0 when "index" is absent.
		 */
		public int getIndex()
		{
			return getArguments().getInt("index", 0);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			if (container == null)
			{
				// Currently in a layout without a container, so no reason to create our view.
				return null;
			}
			
			LinearLayout rootLayout = null;

			try
			{
				rootLayout = (LinearLayout)inflater.inflate(R.layout.top_bets, null);
				ListView listView = (ListView) inflater.inflate(R.layout.list_helper, null);
				View lvHeader = inflater.inflate(R.layout.listview_header, null);
                TextView tv = (TextView) lvHeader.findViewById(R.id.txtHeader);
                tv.setText(MainApplication.noFavorites ? R.string.list_header_text_sub_sport_types_no_favorites :
                	R.string.list_header_text_sub_sport_types);
                
                listView.addHeaderView(lvHeader);
				// Converts the header-inclusive position back to an array index, so a tap on list
				// position 3 selects categories[2].
				listView.setAdapter(MainActivity.buildLeagueAdapter(MainApplication.categories[getIndex() - 1].getSportId()));
				listView.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
					{
						Intent intent = new Intent();
						intent.setClass(getActivity(), LeaguesActivity.class);
						// As in the sport list, this position counts the header row as 0.
						intent.putExtra("index", pos);
						startActivity(intent);
					}
				});	
				ScrollView sv = (ScrollView)rootLayout.findViewById(R.id.dynamic_content_sv);
				sv.setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout)rootLayout.findViewById(R.id.dynamic_content_ll_no_scroll);
				ll.setVisibility(View.VISIBLE);
				ll.addView(listView);	
			}
			catch (Exception e)
			{
				// Any failure while building the view leads to a null return, so the activity
				// shows no list content.
				e.printStackTrace();
				rootLayout = null;
			}

			return rootLayout;
		}
	}
	
	// Hosts the sub sport types list of the chosen category.
	public static class SportSubTypeActivity extends SherlockFragmentActivity
	{
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			// The theme is set before super.onCreate so that it applies before any view of this
			// activity is created.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setTheme(R.style.Theme_Sherlock_Light);
			super.onCreate(savedInstanceState);
			// Hide the title and show the home button as up.
			final ActionBar actionbar = getSupportActionBar();
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(true);
			
			// After recreation the fragment manager restores the existing fragment, so a new one
			// is added only on first creation.
			if (savedInstanceState == null)
			{
				SubSportTypesFragment details = new SubSportTypesFragment();
				// The whole intent extras bundle becomes the fragment's arguments, which is how
				// "index" reaches getIndex.
				details.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().replace(android.R.id.content, details).commit();	
			}
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			switch (item.getItemId())
			{
				// The up button just finishes, returning to whatever activity started this one.
				case android.R.id.home:
					finish();
					return true;
			}
			
			return super.onOptionsItemSelected(item);
		}
	}
}
