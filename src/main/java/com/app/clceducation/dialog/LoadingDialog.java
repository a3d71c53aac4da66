/*
 * Full-screen loading dialog built from the dialog_loading layout; onCreate turns off cancelling
 * by both back press and outside touch, so the dialog stays until code dismisses it.
 */
package com.app.clceducation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.app.clceducation.R;
import com.app.clceducation.util.AppUtils;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.FullDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        AppUtils.setFullWidthDialog(this);
    }
}
