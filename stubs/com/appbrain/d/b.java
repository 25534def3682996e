// Stand-in for an AppBrain SDK internal exception (ad SDK, not served): an unreadable server answer.
package com.appbrain.d;

public class b extends Exception {
    public b(String message) {
        super(message);
    }
}
