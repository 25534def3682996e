/*
 * Performs the Graph API permissions lookup for a token, fixed to the chat permission, with the
 * same RestClient request as the general checker.
 */
package com.brivatia.common;

import com.brivatia.server.DataConnectorException;
import com.brivatia.server.JsonDataConnectorParamsImpl;
import com.brivatia.server.RestClient;

public class FacebookUtils {
	public static final String CHAT_PERMISSION = "xmpp_login";
	public static final String EMAIL_PERMISSION = "email";
	
	/**
	 * Check whether the user has chat permission
	 * @param accessToken
	 * @return true for yes, false for no
	 * @throws DataConnectorException
	 */
	public static boolean isChatPermssionAvailable(String accessToken) throws DataConnectorException {
        JsonDataConnectorParamsImpl params= new JsonDataConnectorParamsImpl(ApplicationContext.getIntstance());
        RestClient facebookPermissionClient = new RestClient(System.getProperty("facebook.graph.url", "https://graph.facebook.com") + "/me/permissions",params);
        facebookPermissionClient.addParam("access_token",accessToken);
        String result = facebookPermissionClient.execute(RestClient.RequestMethod.GET);

        // The body is searched for the text xmpp_login as a substring rather than parsed, so its
        // presence anywhere in the reply returns true.
        if(result.indexOf(CHAT_PERMISSION)!=-1){
            return true;
        }
        else{
            return false;
        }
    }
}
