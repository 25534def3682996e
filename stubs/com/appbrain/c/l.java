// Stand-in for an AppBrain SDK internal exception (ad SDK, not served): a failed network call.
package com.appbrain.c;

public class l extends Exception {
    public l(String message) {
        super(message);
    }
}
