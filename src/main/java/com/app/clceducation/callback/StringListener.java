/*
 * Callbacks carrying either a warning text or a plain message text.
 */
package com.app.clceducation.callback;

public interface StringListener {
    void onWarning(String msg);
    void onMessage(String msg);
}
