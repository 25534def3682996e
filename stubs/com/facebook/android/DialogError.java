// Stand-in for the old Facebook Android SDK's DialogError (sign-in service, not rebuilt): an error
// raised by the login dialog.
package com.facebook.android;

/**
 * A Throwable carrying only its message.
 */
public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
