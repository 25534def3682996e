/*
 * Called by RestClient to renew an ended session before it retries the failed call.
 */
package com.brivatia.server;

import com.brivatia.common.SessionListener;

public interface SessionRenewer {
	public void renewSession(RestClient failedRequest, SessionListener sessionListener) throws DataConnectorException;
}
