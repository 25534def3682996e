/*
 * ListView that shows apps through an AppsAdapter wired to an AppOpenerPresenter. It keeps the app
 * list across recreation by saving it as a parcelable list in a Bundle under a class-qualified key
 * and reading it back.
 */
package com.brivatia.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brivatia.common.ds.Asset;

import java.util.ArrayList;
import java.util.List;

public class AppsControl extends ListView {
	private static String APPS_LIST = AppsControl.class.getCanonicalName() + "." + "appsList";
	
	AppsAdapter appsAdapter = new AppsAdapter(getContext(), new AppOpenerPresenter());
	
	public AppsControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(appsAdapter);
	}

	public void setApps(List<Asset> appsList) {		
		appsAdapter.setApps(appsList);
	}
	
	public void orientationChanged(Context context){
		appsAdapter.updateItemsInRow(context);
	}

	public void clear() {
		appsAdapter.setApps(null);
	}

	public void saveState(Bundle savedInstanceState) {
		List<Asset> apps = appsAdapter.getApps();
		if (apps != null) {
			savedInstanceState.putParcelableArrayList(APPS_LIST,
					new ArrayList<Asset>(apps));
		}
	}

	public void readState(Bundle savedInstanceState) {
		// A Bundle without the key returns null, which setApps turns into an empty list.
		setApps(savedInstanceState.<Asset> getParcelableArrayList(APPS_LIST));
	}
	

}
