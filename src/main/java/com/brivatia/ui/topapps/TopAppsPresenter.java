/*
 * Loads the top apps and the logged user's recommendations in background tasks, and hands each
 * result to the view on the UI thread. fetchDataIfNeeded decides when to reload, using a last-load
 * time shared by every instance, a five-minute gap, and whether this screen's lists were loaded or
 * restored. A user-change listener registered in the constructor clears that time when a different
 * user logs in, so the next fetch reloads; destroy unregisters it. The running flag keeps only one
 * top-apps load in flight until its result reaches the view.
 */
package com.brivatia.ui.topapps;

import android.os.AsyncTask;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.NotificationManager;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.Spread;
import com.brivatia.common.ds.User;
import com.brivatia.ui.common.AppOpenerPresenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is the presenter layer for the topApps activity.
 * The presenter act as the boundary between the activity (view) and the model
 */
public class TopAppsPresenter extends AppOpenerPresenter implements TopAppsPresenterInterface {

    private TopAppsActivityInterface activity;
    private boolean topAppsFetched;
    private boolean running;
    private Long dataUserId;
    /**
     * Static, so a load started by any presenter instance counts for all of them; null forces the
     * next fetchDataIfNeeded to reload.
     */
    private static Date lastInitTime = null;
    private NotificationManager.Listener<User> userChangeListener;
    private static final long TIME_GAP_FOR_REINIT = 5 * 60 * 1000; // 5 minutes

    public TopAppsPresenter(final TopAppsActivityInterface activity) {
        this.activity = activity;
        this.topAppsFetched = false;
        this.running = false;

        // The listener is kept in a field so that destroy can remove this same object.
        ApplicationContext.getIntstance().getNotificationManager().addUserChangeListener(userChangeListener = new NotificationManager.Listener<User>(){
            @Override
            public void onChange(String eventSource, User user) {
                // A null dataUserId means no recommendations load has recorded a user yet;
                // otherwise any differing id makes the shown data stale, e.g. data loaded for user
                // 7 and user 9 logs in.
                if (dataUserId ==  null || dataUserId.longValue() != user.getId() ) {
                    lastInitTime =  null;
                }
            }
        });

    }

    /**
     * Starts the asyncTask that loads the worldApps, unless one is already running
     */
    private synchronized void getTopApps() {
        TopAppsActivity.LOGGER.debug("getTopApps topAppsFetched:" + topAppsFetched + " running:" + running);
        // A call while a load is pending does nothing; onPostExecute resets running.
        if (!running) {
            running = true;
            new AsyncGetTopApps().execute();
        }
    }

    /**
     * Clears the friend recommendations and starts the asyncTask that loads them again
     */
    private void getMyApps() {
        // Unlike getTopApps there is no pending check here, so each call clears the shown list and
        // starts a new task.
        this.activity.clearRecommendationsList();
        this.activity.showLoadingIcon(true);
        new AsyncGetMyApps().execute();
    }

    /**
     * On Bundle restore
     */
    @Override
    public void loadedFromBundle() {
        // Restored lists count as fetched, so fetchDataIfNeeded will not reload just because this
        // instance never ran a load.
        topAppsFetched = true;
        running = false;
        this.activity.showLoadingIcon(false);
    }

    @Override
    public void fetchDataIfNeeded() {

        // If lastInitTime is undefined or TIME_GAP_FOR_REINIT has passed, we want to present refreshed data
        // (also for a screen whose lists were neither loaded nor restored, and are not loading)
        if ( lastInitTime == null || getGapFromNow(lastInitTime) > TIME_GAP_FOR_REINIT || !topAppsFetched && !running ){
            TopAppsActivity.LOGGER.debug("Refreshing the data");
            getTopApps();
            getMyApps();
            // Stamped when the loads start, not when they finish.
            lastInitTime = new Date();
        }
    }

    /**
     * The activity is destroyed: the application-wide manager lets go of this presenter.
     */
    @Override
    public void destroy() {
        ApplicationContext.getIntstance().getNotificationManager().removeUserChangeListener(userChangeListener);
    }

    private long getGapFromNow(Date date) {
        Date now  = new Date();
        // Milliseconds elapsed; negative if the clock moved back, which never passes the gap test.
        return now.getTime() - date.getTime();
    }

    /**
     * This class is a private for loading the worldApps async
     */
    private class AsyncGetTopApps extends AsyncTask<Void, Void, List<Asset>> {
        @Override
        protected List<Asset> doInBackground(Void... params) {
            try {
                ApplicationContext appContext = ApplicationContext.getIntstance();
                Asset[] worldApps = appContext.getDataConnector().getTopApps();
                List<Asset> assetArray = new ArrayList<Asset>();
                for (Asset asset : worldApps) {
                    assetArray.add(asset);
                }
                // Set only when the load succeeds, so a failure leaves the screen eligible for
                // reloading once running clears.
                topAppsFetched = true;
                return assetArray;
            } catch (Exception ex) {
                BDLogger.getLogger().error(ex);
            }
            // On any exception the view receives null.
            return null;
        }

        @Override
        protected void onPostExecute(List<Asset> result) {
            activity.setAppsList(result);
            // Cleared on the UI thread after the view has the result, allowing the next getTopApps
            // to start a task.
            running = false;
        }
    }

    /**
     * This class is a private for loading the myFriends data async
     */
    private class AsyncGetMyApps extends AsyncTask<Void, Void, List<Spread>> {
        @Override
        protected List<Spread> doInBackground(Void... params) {
            try {
                ApplicationContext appContext = ApplicationContext.getIntstance();
                User user = appContext.getLoggedUser();
                // Recorded so the user-change listener can tell whether a newly logged-in user
                // differs from the one whose data is shown.
                TopAppsPresenter.this.dataUserId = user.getId();
                Spread[] recommendedApps = appContext.getDataConnector().getRecommendations();
                List<Spread> spreadRecommendationList = new ArrayList<Spread>();
                for (Spread spread : recommendedApps) {
                    spreadRecommendationList.add(spread);
                }
                return spreadRecommendationList;
            } catch (Exception ex) {
                BDLogger.getLogger().error(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Spread> result) {
            activity.setRecommendationsList(result);
        }
    }
}
