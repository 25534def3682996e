/*
 * Receives a server reply as a string in the message, closes the progress dialog and routes the
 * reply by its prefix. The reply is split on ",,," and the first part, compared ignoring case,
 * picks which method gets all the parts. The context must therefore be the activity type that
 * prefix expects. A null reply shows a finishing no-connection message and an unknown prefix a
 * plain one, while any exception, such as a failed cast, is printed and dropped.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ResponseHandler extends Handler {
	private Context context;
	ProgressDialog progressDialog;

	public ResponseHandler(Context context,ProgressDialog progressDialog){
		this.context = context;
		this.progressDialog = progressDialog;
	}
	
	@Override
    public void handleMessage(Message message) {
		
		try{
			// The sender must put a String in obj; any other type throws and ends in the outer
			// catch.
			String result =  (String)message.obj;

			// Dismissed in its own try so that a failure here still lets the reply be handled.
			if(progressDialog != null){
				try{
					progressDialog.dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			if(result != null){
				PocketUtils.logInfo("ResponseHandler resultHandler",result);

				// Example: "reb,,,12.5" splits into ["reb", "12.5"]; prefixes that read parts[1]
				// need that second part.
				String[] parts = result.split(",,,");
				if(parts[0].equalsIgnoreCase("nic")){
					PocketUtils.logInfo("ResponseHandler","no internet");
					// A no-connection reply shows its message with the finishing variant, unlike
					// "err", which uses showMessage.
					PocketUtils.showFinishingMessage(context, parts[1]);
				}else if(parts[0].equalsIgnoreCase("err")){
					PocketUtils.showMessage(context, parts[1]);
				}else if(parts[0].equalsIgnoreCase("tob")){
					((MainActivity)context).handleServerData(parts);
				}else if(parts[0].equalsIgnoreCase("cat")){
					((MainActivity)context).handleServerData(parts);
				}else if(parts[0].equalsIgnoreCase("sub")){
					((MainActivity)context).handleServerData(parts);
				}else if(parts[0].equalsIgnoreCase("lea")){
					((MainActivity)context).handleServerData(parts);
				}else if(parts[0].equalsIgnoreCase("leb")){
					((LeaguesActivity)context).openLeagueBets(parts);			
				}else if(parts[0].equalsIgnoreCase("ent")){
					((SplashActivity)context).goToWelcome(parts);
				}else if(parts[0].equalsIgnoreCase("log")){
					// "log" and "lgn" go to the same static launcher, with the context as the
					// activity.
					WelcomeActivity.launchMainFromResponse(parts, (Activity)context);
				}else if(parts[0].equalsIgnoreCase("lgn")){
					WelcomeActivity.launchMainFromResponse(parts, (Activity)context);		
				}else if(parts[0].equalsIgnoreCase("iac")){
					MoreCoinsActivity.handleInAppCallback(parts, (Activity)context);
				}else if(parts[0].equalsIgnoreCase("c2r")){
					// nothing to handle
				}else if(parts[0].equalsIgnoreCase("sbc")){
					((PlaceBetActivity)context).handleBetResponse(parts);
				}else if(parts[0].equalsIgnoreCase("mbc")){
					((PlaceBetActivity)context).handleBetResponse(parts);
				}else if(parts[0].equalsIgnoreCase("ssb")){
					((HistoryActivity)context).openSettledSingleBets(parts);
				}else if(parts[0].equalsIgnoreCase("smb")){
					((HistoryActivity)context).openSettledMultiBets(parts);
				}else if(parts[0].equalsIgnoreCase("usb")){
					((HistoryActivity)context).openUnsettledSingleBets(parts);
				}else if(parts[0].equalsIgnoreCase("umb")){
					((HistoryActivity)context).openUnsettledMultiBets(parts);
				}else if(parts[0].equalsIgnoreCase("mbd")){
					((HistoryMultiBetsActivity)context).openMultiBetDetails(parts);
				}else if(parts[0].equalsIgnoreCase("ldr")){
					((LeaderboardsActivity)context).openViewer(parts);
				}else if(parts[0].equalsIgnoreCase("lef")){
					((LeaguesActivity)context).showLeagues(parts);
				}else if(parts[0].equalsIgnoreCase("sls")){
					((LeaderboardsActivity)context).updateSpecialButton(parts);
				}else if(parts[0].equalsIgnoreCase("sld")){
					((LeaderboardsActivity)context).openViewer(parts);
				}else if(parts[0].equalsIgnoreCase("fab")){
					((LeaguesActivity)context).openFavoriteBets(parts);
				}else if(parts[0].equalsIgnoreCase("fbc")){
					((MoreCoinsActivity)context).handleFacebookConfirmation(parts);
				}else if(parts[0].equalsIgnoreCase("reb")){
					// Stores the new balance first, then asks a balance-aware activity to redraw
					// it; other contexts just keep the value.
					MainApplication.balance = Float.parseFloat(parts[1]);
					if(context instanceof BalanceAwareTabActivity){
						((BalanceAwareTabActivity)context).updateBalance();
					}
				}else if(parts[0].equalsIgnoreCase("c2u")){
					// nothing to handle
				}else if(parts[0].equalsIgnoreCase("bkr")){
					// nothing to handle
				}
				else{
					// Unknown prefixes are logged and reported as a connection problem.
					PocketUtils.logInfo("ResponseHandler","cant find response prefix "+parts[0]);
					PocketUtils.showMessage(context, context.getString(R.string.noInternetConnection));
				}
			}else
				PocketUtils.showFinishingMessage(context, context.getString(R.string.noInternetConnection));
		}catch(Exception e){
			e.printStackTrace();
		}
    }
}
