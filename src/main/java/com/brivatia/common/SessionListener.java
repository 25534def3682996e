/*
 * Callback interface that receives a new session id string.
 */
package com.brivatia.common;

public interface SessionListener {
   
    void updateSessionId(String sessionId);

}
