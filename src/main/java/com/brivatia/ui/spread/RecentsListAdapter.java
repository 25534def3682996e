/*
 * Shows recent contact groups in a list whose rows each hold several group cells. Each cell has a
 * toggle that picks that group's contacts, and a long press on it renames the group. Checks live
 * in the groupChecked map and are pushed to the presenter through updateChoosenContacts and
 * removeChoosenContacts as they change. The groups list is the same object handed to ArrayAdapter,
 * so add, saveState and readState work on it directly, and readState must run add before restoring
 * the checks.
 */
package com.brivatia.ui.spread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadGroup;
import com.brivatia.ui.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentsListAdapter extends ArrayAdapter<SpreadGroup> implements
		AdapterView.OnItemLongClickListener {

	/**
	 * Bundle keys for the full group list and the checked subset, written by saveState and read
	 * back by readState.
	 */
	private static String ALL_GROUPS = "com.brivatia.ui.spread.RecentsListAdapter.groupsList";

	private static String CHOOSEN_GROUPS = "com.brivatia.ui.spread.RecentsListAdapter.choosenGroups";

	/**
	 * Same list passed to super, so its contents are what the adapter sees; add replaces them in
	 * place.
	 */
	private ArrayList<SpreadGroup> groups;

	private SpreadPresenterInterface presenter;

	/**
	 * Groups per row, taken from the screen via Utilities; getCount and getView both derive
	 * positions from it.
	 */
	private int numCellsInLine;

	/**
	 * Group whose long press opened the rename dialog; the dialog's OK handler reads it, so a
	 * later long press replaces the target.
	 */
	private SpreadGroup chosenGroup;

	/**
	 * Check state for each group; every group in groups needs an entry, because updateCell and
	 * getChoosenGroups unbox the value and a missing key would throw NullPointerException.
	 */
	private HashMap<SpreadGroup, Boolean> groupChecked;

	public RecentsListAdapter(Activity activity,
			SpreadPresenterInterface presenter, ArrayList<SpreadGroup> groups) {
		super(activity,
				AndroidIdsConstants.SPREAD_RECENTS_ITEM_LAYOUT_ID, groups);
		this.presenter = presenter;
		this.chosenGroup = null;
		this.groups = groups;
		// Runs after groups is set, since it seeds a false entry for each group.
		clearChoosenGroups();
		numCellsInLine = Utilities.getNumCellsInLine(activity);
	}

	/**
	 * Only recomputes the field; getCount and getView use the new value when the list next
	 * redraws.
	 */
	public void updateNumCellsInLine(Activity activity) {
		numCellsInLine = Utilities.getNumCellsInLine(activity);
	}

	// Each list row holds numCellsInLine groups, so the last row may be short.
	@Override
	public int getCount() {
		return Utilities.getNumLines(groups.size(), numCellsInLine);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row container on each call; convertView is not reused, so every cell is inflated
		// anew.
		LinearLayout container = new LinearLayout(getContext());

		if (groups.size() == 0) {
			return container;
		}

		for (int i = 0; i < numCellsInLine; i++) {
			View cellView = LayoutInflater.from(getContext()).inflate(
					AndroidIdsConstants.SPREAD_RECENTS_ITEM_LAYOUT_ID,
					container, false);

			// Maps row and column to a list index: with 3 cells per line, row 1 covers indexes 3,
			// 4 and 5, and on a list of 4 groups only index 3 gets a cell, leaving the row short.
			int pos = numCellsInLine * position + i;
			if (pos < groups.size()) {
				updateCell(cellView, groups.get(pos));
				// Each cell takes its own long press, so every group of a row can be renamed.
				cellView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The list index goes in as both position and id; parent is cast to
						// AdapterView because the dialog takes its context from it.
						return onItemLongClick((AdapterView<?>) parent, v, pos, pos);
					}
				});
				container.addView(cellView);
			}
		}
		return container;
	}

	private void updateCell(View cell, SpreadGroup group) {

		TextView tv = (TextView) cell.findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "mails"));
		tv.setText(group.getDisplayString());

		tv = (TextView) cell.findViewById(BrivaTiaUtils.getResourseIdByName(
				"id", "date"));
		tv.setText(DateFormat.getDateFormat(getContext())
				.format(group.getDate()));

		ToggleButton box = (ToggleButton) cell.findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "box"));

		// State is set before the listener is attached, so restoring the check does not call
		// onCellClick.
		box.setChecked(groupChecked.get(group));
		// The tag carries the group so onCellClick can find it from the button alone.
		box.setTag(group);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				RecentsListAdapter.this.onCellClick(buttonView, isChecked);
			}
		});
	}

	/**
	 * Records the new state first, then asks the presenter; if updateChoosenContacts refuses the
	 * group's contacts, the map entry and the button are reset to false. Resetting the button
	 * fires the listener again with false, so removeChoosenContacts then runs for the same
	 * contacts.
	 */
	public void onCellClick(CompoundButton buttonView, boolean isChecked) {
		SpreadGroup group = (SpreadGroup) buttonView.getTag();
		groupChecked.put(group, isChecked);
		if (isChecked == true) {
			if (!presenter.updateChoosenContacts(group.getContacts())) {
				groupChecked.put(group, false);
				buttonView.setChecked(false);
			}
		} else {
			presenter.removeChoosenContacts(group.getContacts());
		}
	}

	/**
	 * Replaces the map rather than clearing it, sets every current group unchecked, then redraws.
	 */
	public void clearChoosenGroups() {
		this.groupChecked = new HashMap<SpreadGroup, Boolean>();
		for (SpreadGroup group : this.groups) {
			groupChecked.put(group, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the order of groups and returns only the checked ones.
	 */
	private ArrayList<SpreadGroup> getChoosenGroups() {
		ArrayList<SpreadGroup> result = new ArrayList<SpreadGroup>();
		for (SpreadGroup group : this.groups) {
			if (groupChecked.get(group)) {
				result.add(group);
			}
		}
		return result;
	}

	/**
	 * Contacts of all checked groups joined in group order; a contact in two checked groups
	 * appears twice.
	 */
	public ArrayList<SpreadContact> getChoosenContacts() {
		ArrayList<SpreadContact> result = new ArrayList<SpreadContact>();
		for (SpreadGroup group : getChoosenGroups()) {
			result.addAll(group.getContacts());
		}
		return result;
	}

	/**
	 * Overload taking an array: empties the shared list, copies the array in and unchecks every
	 * group, so any earlier selection is lost.
	 */
	public void add(SpreadGroup[] groups) {
		this.groups.clear();
		for (SpreadGroup group : groups) {
			this.groups.add(group);
		}
		clearChoosenGroups();
	}

	/**
	 * Marks each given group checked, leaves the others as they are and does not redraw.
	 */
	private void updateSelected(ArrayList<SpreadGroup> choosenGroups) {
		for (SpreadGroup group : choosenGroups) {
			this.groupChecked.put(group, true);
		}
	}

	/**
	 * Renames the shared group object in place and redraws so the cell shows the new display
	 * string.
	 */
	public void updateGroupName(SpreadGroup group, String name) {
		group.setName(name);
		notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// An index past the end comes from an empty slot; the press is consumed and no dialog
		// opens.
		if (position >= groups.size()) {
			return true;
		}

		this.chosenGroup = groups.get(position);

		Context context = parent.getContext();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the AlertDialog takes the view once setView is called.
		View editGroupView = inflater.inflate(
				AndroidIdsConstants.SPREAD_CHANGE_GROUP_NAME_LAYOUT_ID, null);

		AlertDialog.Builder groupDialog = new AlertDialog.Builder(context);
		groupDialog.setView(editGroupView);
		groupDialog.setTitle(BrivaTiaUtils.getResourseIdByName("string",
				"spread_change_group_title"));

		groupDialog.setPositiveButton(
				BrivaTiaUtils.getResourseIdByName("string", "action_ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						EasyTracker.getTracker().trackEvent(
								EasyTracker.EventCategories.Spread,
								"changeGroupNamePopup", "ok", -1);

						// The name field is looked up through the shown dialog, whose content is
						// the inflated rename layout.
						TextView nameText = (TextView) (((AlertDialog) dialog)
								.findViewById(BrivaTiaUtils
										.getResourseIdByName("id", "groupName")));

						String groupName = nameText.getText().toString();

						// The rename goes through the presenter with the stored chosenGroup, not
						// with a value captured when the press happened.
						RecentsListAdapter.this.presenter.changeGroupName(
								chosenGroup, groupName);
					}
				});

		groupDialog.setNegativeButton(
				BrivaTiaUtils.getResourseIdByName("string", "action_cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						EasyTracker.getTracker().trackEvent(
								EasyTracker.EventCategories.Spread,
								"changeGroupNamePopup", "cancel", -1);
					}
				});

		AlertDialog alertDialog = groupDialog.create();
		alertDialog.show();

		return true;
	}

	/**
	 * Saves the whole list and, separately, the checked subset, so readState can rebuild both.
	 */
	public void saveState(Bundle bundle) {
		bundle.putParcelableArrayList(ALL_GROUPS, groups);
		bundle.putParcelableArrayList(CHOOSEN_GROUPS, getChoosenGroups());
	}

	/**
	 * Order matters: add resets every check to false, so updateSelected must come after it. Both
	 * keys must exist, as written by saveState, or the null list is dereferenced.
	 */
	public void readState(Bundle bundle) {
		ArrayList<Parcelable> arrayOfParcelables = bundle
				.getParcelableArrayList(ALL_GROUPS);
		SpreadGroup[] groupsArray = arrayOfParcelables
				.toArray(new SpreadGroup[arrayOfParcelables.size()]);
		add(groupsArray);

		ArrayList<SpreadGroup> choosenGroups = bundle
				.getParcelableArrayList(CHOOSEN_GROUPS);
		updateSelected(choosenGroups);
	}

}
