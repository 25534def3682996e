/*
 * Performs HTTP calls to one URL with the Apache HttpClient and keeps the outcome of the latest
 * call in instance fields. Callers add parameters and headers first. They then call execute to get
 * the raw string, or executeGeneralBrivatiaPost to get a parsed ResponseObjectSAL with retries and
 * optional session renewal. execute builds a POST with a JSON body or a GET with a query string
 * and hands it to executeRequest, which records the status, reason phrase and body; execute then
 * checks the status and can strip an outer JSON wrapper. Because results live in fields, one
 * instance serves one call at a time.
 */
package com.brivatia.server;

import com.brivatia.common.BDLogger;
import com.brivatia.common.JsonUtil;
import com.brivatia.server.ds.ResponseMainError;
import com.brivatia.server.ds.ResponseObjectSAL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RestClient {
	private static final BDLogger logger = BDLogger.getLogger(RestClient.class);
    private String url;
    private String response;
    private String message;

    private SessionRenewer sessionRenewer;

    private int responseCode;

    private Map<String, Object> paramsMap;
    private Map<String, String> headers;

    private boolean removeHeadWrap = true;

    private int connectionTimeoutMillis;

    private int socketTimeoutMillis;

    private int numOfRetries;

    private JsonDataConnectorParams externalParams;
    
    private static final int OK = 200;

    public RestClient(String url, JsonDataConnectorParams externalParams) {
        this.url = url;
        this.paramsMap = new HashMap<String, Object>();
        this.headers = new HashMap<String, String>();

        // Timeouts and the retry count are copied once here, so later settings changes reach this
        // client only through the setters.
        this.connectionTimeoutMillis = externalParams.getTimeoutConnectionMillis();
        this.socketTimeoutMillis = externalParams.getTimeoutSocketMillis();
        this.numOfRetries = externalParams.getServerCallRetries();
        this.externalParams = externalParams;
    }

    public String getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return message;
    }
    
    public void setSessionRenewer(SessionRenewer sessionRenewer) {
        this.sessionRenewer = sessionRenewer;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isRemoveHeadWrap() {
        return removeHeadWrap;
    }
    
    public void setRemoveHeadWrap(boolean removeHeadWrap) {
        this.removeHeadWrap = removeHeadWrap;
    }

    public void addParam(String name, Object value) {
        paramsMap.put(name, value);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
    
    public int getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(int connectionTimeoutMillis) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public int getSocketTimeoutMillis() {
        return socketTimeoutMillis;
    }

    public void setSocketTimeoutMillis(int socketTimeoutMillis) {
        this.socketTimeoutMillis = socketTimeoutMillis;
    }

    /**
     * With numOfRetries 2 the loop runs attempts i = 0, 1 and 2 and then throws the last stored
     * exception, giving numOfRetries + 1 attempts in all, or one attempt if the count is 0 or
     * less. A session renewal uses up an attempt, just as a network or parse failure does.
     */
    public ResponseObjectSAL executeGeneralBrivatiaPost() throws DataConnectorException {
    	// Holds the failure from the latest attempt; after the final attempt it is what the method
    	// throws.
    	DataConnectorException exception;
    	// retries after a renewed session or a failed call, numOfRetries times at most
    	for (int i = 0;; ++i) {
    		try {
				String json = execute(RequestMethod.POST);
				ResponseObjectSAL ro = JsonUtil.fromJson(json, ResponseObjectSAL.class);
				if (ro.isActionSuccessful()) {
					return ro;
				}
				
				exception = new DataConnectorActionUnsuccessfulException(ro.getMainError());
				// Only USER_NOT_FOUND and SERVER_SESSION_ENDED, and only when a renewer is set,
				// lead to another attempt; any other main error is thrown at once.
				if (sessionRenewer != null && (ro.getMainError() == ResponseMainError.USER_NOT_FOUND || ro.getMainError() == ResponseMainError.SERVER_SESSION_ENDED)) {
					try {
						sessionRenewer.renewSession(this, externalParams.getSessionListener());
					} catch (Exception e2) {
						// A failed renewal is only logged, and the loop still goes on to the next
						// attempt.
						logger.warning("error occured in session renew", e2);
					}
				} else {
					throw exception;
				}
			} catch (DataConnectorActionUnsuccessfulException e) {
				throw e;
			} catch (Exception e) {
				// Network, HTTP-status and parse failures all end up here and are retried while
				// attempts remain.
				exception = e instanceof DataConnectorException ? (DataConnectorException) e : new DataConnectorException(e);
				if (i < numOfRetries) {
					BDLogger.getLogger().warning("Exception occured during call to " + url + ". trying to retry...", e);
				}
			}
    		if (i >= numOfRetries) {
    			break;
    		}
		}
    	
		throw exception;
    	
    }
    public String execute(RequestMethod method) throws DataConnectorException {
        try {
            switch (method) {
                case POST:
                    HttpPost request = new HttpPost(url);

                    for (String key : headers.keySet()) {
                        request.addHeader(key, headers.get(key));
                    }

                    // With no parameters, the POST is sent with no body at all rather than with an
                    // empty JSON object.
                    if (!paramsMap.isEmpty()) {
                        String json = JsonUtil.toJson(paramsMap);
                        logger.debug("POST to " + url + " with " + json);
                        StringEntity se = new StringEntity(json, "UTF-8");
                        request.setEntity(se);
                    }

                    executeRequest(request);
                    break;
                case GET:
                    String params = "";

                    // params becomes "?" first, so its length is 1 for the first key and greater
                    // than 1 afterwards, which decides whether "&" is added. For a=1 and b="x y"
                    // this gives ?a=1&b=x+y, in HashMap iteration order; only values are
                    // URL-encoded, taken from toString.
                    if (!paramsMap.isEmpty()) {
                        params = params + "?";
                        for (String key : paramsMap.keySet()) {
                            String keyVal = key + "=" + URLEncoder.encode(paramsMap.get(key).toString(), "UTF-8");
                            if (params.length() > 1) {
                                params += "&" + keyVal;
                            } else {
                                params += keyVal;
                            }

                        }
                    }
                    HttpGet requestGet = new HttpGet(url + params);
                    for (String key : headers.keySet()) {
                        requestGet.addHeader(key, headers.get(key));
                    }
                    executeRequest(requestGet);
                    break;
            }
            // A non-200 status puts the reason phrase in the message, for example "404: Not
            // Found". Like every exception in this try block, it is caught below and wrapped again
            // in a new DataConnectorException.
            if (responseCode != OK) {
            	logger.warning("server returned #" + responseCode + ": " + message);
                throw new DataConnectorException(new StringBuilder().append(responseCode).append(": ").append(message).toString());
            } else {
                // Example: the body {"d":{"x":1}} arrives as {"d":{"x":1}}\n, because
                // convertStreamToString ends each line with a newline. The search for '{' starts
                // at index 2, skipping the outer brace, and finds the inner one at index 5. length
                // - 2 then drops the final brace and the newline, leaving {"x":1}. A body with no
                // '{' from index 2 onward makes substring throw.
                if (removeHeadWrap && response != null) {
                	logger.debug("Server response: " + response);
                	// strip the wrapper around the inner JSON object
                	response = response.substring(response.indexOf('{', 2), response.length() - 2);
                }

                return response;
            }
        } catch (Exception e) {
            throw new DataConnectorException(e);
        }
    }

    /**
     * Runs one request on a new client built with this instance's timeouts. Only protocol and I/O
     * failures are thrown, as DataConnectorNetworkException, and the connection manager is shut
     * down on those paths and on success.
     */
    private void executeRequest(HttpUriRequest request) throws DataConnectorNetworkException {
        final HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParams, socketTimeoutMillis);
        HttpClient client = new DefaultHttpClient(httpParams);
        HttpResponse httpResponse;

        try {
        	long timeB4reqMs = System.currentTimeMillis();
            httpResponse = client.execute(request);
            BDLogger.getLogger().debug("HTTP request took: " + (System.currentTimeMillis() - timeB4reqMs));
            long timeB4responseMs = System.currentTimeMillis();
			// Status and reason are stored before the body is read; when the entity is null,
			// response keeps whatever an earlier call on this instance left there.
			responseCode = httpResponse.getStatusLine().getStatusCode();
            message = httpResponse.getStatusLine().getReasonPhrase();

            HttpEntity entity = httpResponse.getEntity();

            if (entity != null) {
                InputStreamReader is = new InputStreamReader(entity.getContent(),"UTF-8");
                response = convertStreamToString(is);
                is.close();
            }
            client.getConnectionManager().shutdown();
            BDLogger.getLogger().debug("HTTP response convert to string took: " + (System.currentTimeMillis() - timeB4responseMs));

        } catch (ClientProtocolException e) {
            client.getConnectionManager().shutdown();
            throw new DataConnectorNetworkException(e);
        } catch (IOException e) {
            client.getConnectionManager().shutdown();
            throw new DataConnectorNetworkException(e);
        }
    }

    /**
     * Adds a newline after every line, the last one included, so any non-empty result ends in
     * '\n'; the length - 2 cut in execute relies on this. The source reader is closed in finally
     * even when reading fails.
     */
    private static String convertStreamToString(InputStreamReader is) throws IOException {
        BufferedReader reader = new BufferedReader(is);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        	logger.error(e);
        	throw e;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Selects which branch of execute builds the request.
     */
    public enum RequestMethod {
        POST,
        GET
    }
}
