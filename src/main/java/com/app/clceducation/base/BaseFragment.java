/*
 * Base for the app's fragments. onAttach stores the host both as context and as PageNavigator, and
 * the dialog helpers ask the host to show or dismiss its loading dialog through navigate.
 */
package com.app.clceducation.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;

import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.constants.PageName;

public abstract class BaseFragment extends Fragment {
    public PageNavigator listener;
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            this.context = context;
            // The cast fails here, at attach time, if the host does not implement PageNavigator,
            // rather than at the first navigate call.
            this.listener = (PageNavigator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs onAttach to have run first, or listener is null.
     */
    public void hideDialog() {
        listener.navigate(PageName.DISMISS_DIALOG, null);
    }

    public void showDialog() {
        listener.navigate(PageName.SHOW_DIALOG, null);
    }
}
