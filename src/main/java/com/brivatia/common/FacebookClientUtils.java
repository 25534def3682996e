/*
 * Asks the Graph API permissions endpoint for the token's user and reports whether a named
 * permission appears in the reply. The base URL comes from the facebook.graph.url system property
 * and defaults to the public Graph host.
 */
package com.brivatia.common;

import com.brivatia.server.DataConnectorException;
import com.brivatia.server.JsonDataConnectorParamsImpl;
import com.brivatia.server.RestClient;

public class FacebookClientUtils {
	public static final String CHAT_PERMISSION = "xmpp_login";
	public static final String EMAIL_PERMISSION = "email";
	public static final String POST_PERMISSION = "publish_stream";
	
	/**checks whether the user has the given permission
	 * @throws DataConnectorException */
	public static boolean isPermissionAvailable(String accessToken, String permission) throws DataConnectorException {
        JsonDataConnectorParamsImpl params= new JsonDataConnectorParamsImpl(ApplicationContext.getIntstance());
        RestClient facebookPermissionClient = new RestClient(System.getProperty("facebook.graph.url", "https://graph.facebook.com") + "/me/permissions",params);
        facebookPermissionClient.addParam("access_token",accessToken);
        String result = facebookPermissionClient.execute(RestClient.RequestMethod.GET);

        // This is a plain substring search on the raw body, without parsing JSON, so any
        // occurrence of the permission text in any field counts as granted.
        if(result.indexOf(permission)!=-1){
            return true;
        }
        else{
            return false;
        }
    }
}
