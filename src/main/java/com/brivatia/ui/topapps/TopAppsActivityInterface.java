/*
 * Contract the top-apps presenter uses to drive its view: it hands over loaded apps and
 * recommendations, clears either list, and toggles the loading icon.
 */
package com.brivatia.ui.topapps;

import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.Spread;

import java.util.List;

public interface TopAppsActivityInterface {

    public void setAppsList(List<Asset> apps);

    public void setRecommendationsList(List<Spread> recommendations);

    public void clearWorldAppsList();

    public void clearRecommendationsList();

    public void showLoadingIcon(boolean show);

}
