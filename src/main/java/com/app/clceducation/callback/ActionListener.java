/*
 * Two callbacks, one for dismissing and one for confirming.
 */
package com.app.clceducation.callback;

public interface ActionListener {
    void onDismiss();
    void onConfirm();
}
