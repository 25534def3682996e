/*
 * Sends one HTTP POST off the UI thread and reports the outcome to a Handler as a String in
 * Message.obj. run checks connectivity, then posts the form data to the server base URL plus the
 * endpoint, adding the app's session cookie. It decodes the body through PocketUtils and forwards
 * the text produced by parseSessionResponse. A failure or a null body produces a null message, and
 * no connection produces a message starting with "nic".
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class SendServerRequestThread extends Thread
{

    private List<NameValuePair> postData;
    private String endpoint;
    private Handler handler;
    private boolean checkSession;

    private Context context;

    /**
     * inCheckSession is unboxed into the boolean field, so passing null throws
     * NullPointerException here.
     */
    public SendServerRequestThread(List<NameValuePair> inMsg, String inEndpoint, Handler msgHandler, Boolean inCheckSession, Context inContext)
    {
        postData = inMsg;
        endpoint = inEndpoint;
        handler = msgHandler;
        checkSession = inCheckSession;
        context = inContext;
    }


    @Override
    public void run() {
        if(PocketUtils.isNetworkAvailable(context)){
            HttpClient httpclient = new DefaultHttpClient();
            // The base URL can be overridden with the sportsbook.server system property. The
            // endpoint is appended as is, so the base must end with a slash.
            HttpPost httppost = new HttpPost(System.getProperty("sportsbook.server", "http://www.sportsbook.example/Sportsbook-ServerSide/") + endpoint);

            String sessionId = ((MainApplication)(context.getApplicationContext())).getSessionId();
            if (sessionId != null){
                httppost.setHeader("cookie", "JSESSIONID="+sessionId);
            }

            HttpResponse response;

            try {
                // With null postData the POST is sent with no body.
                if(postData!=null)
                httppost.setEntity(new UrlEncodedFormEntity(postData, "UTF-8"));

                response = httpclient.execute(httppost);
                // The response is encoded unless the server sends the header "Encr: f"
                boolean encoded = true;
                Header[] headers = response.getAllHeaders();
                for(int i=0; i< headers.length; i++){
                    // The loop stops at the first header named exactly Encr, whatever its value,
                    // because the break sits outside the inner if; only the exact value "f" turns
                    // decoding off.
                    if(headers[i].getName().equals("Encr")){
                      if(headers[i].getValue().equals("f"))
                         encoded=false;
                        break;
                    }
                }

                String returned=PocketUtils.readResponseText(response,encoded);

                if (returned!=null){
                    sendToHandler(PocketUtils.parseSessionResponse(returned, checkSession, context));
                    // Returning here skips the null message sent after the catch, so each run
                    // delivers exactly one message.
                    return;
                }
            }



            catch (Exception e){
                e.printStackTrace();
                Log.d("SendServerRequestThread","Error sending request " + e);
            }

            sendToHandler(null);
        }else{
            // "nic" marks the no-internet-connection message
            sendToHandler("nic,,,"+context.getString(R.string.noInternetConnection));
        }
    }


    /**
     * With a null handler the result is dropped without notice.
     */
    public void sendToHandler(String response){
        if (handler !=null){
            Message msg=handler.obtainMessage();
            msg.obj = response;
            handler.sendMessage(msg);
        }
    }



}
