/*
 * Calls the top-apps screen makes on its presenter: after a bundle restore, to fetch data when
 * needed, and at teardown.
 */
package com.brivatia.ui.topapps;

import com.brivatia.ui.common.AppOpenerPresenterInterface;

public interface TopAppsPresenterInterface extends AppOpenerPresenterInterface {

    public void loadedFromBundle();
    public void fetchDataIfNeeded();
    public void destroy();


}
