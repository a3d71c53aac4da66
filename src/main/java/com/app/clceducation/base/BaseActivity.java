/*
 * Base for the app's activities. onCreate sets up a shared fragment manager, a main-thread handler
 * and one loading dialog, which subclasses use through public fields. The fragment helpers add a
 * fragment, replace one with a back-stack entry, pop one, pop all, or clear the stack and then
 * replace. The loading dialog is shown and dismissed by posting to the handler: each show adds an
 * entry to loadingRequests, and each delayed dismiss removes one and closes the dialog only when
 * none remain. onCreate must run before any helper, since every helper uses a field it sets.
 */
package com.app.clceducation.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.app.clceducation.dialog.LoadingDialog;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {

    public Context context;
    public Handler handler;
    public LoadingDialog loadingDialog;
    /**
     * Each counted show adds one entry and each delayed dismiss removes one; only the size
     * matters, not the stored values.
     */
    public ArrayList<Integer> loadingRequests = new ArrayList<>();
    public FragmentManager fragmentManager;

    /**
     * Adds without a back-stack entry, so Back does not undo it and popAllFragments does not count
     * it.
     */
    public void addFragment(int containerViewId, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        fragmentTransaction.add(containerViewId, fragment, tag);
        fragmentTransaction.commit();
    }

    public void popAllFragments() {
        int backStackEntryCount = this.fragmentManager.getBackStackEntryCount();
        // The stack size is read once before popping, and each pop shrinks the stack by one, so a
        // stack of 3 takes three calls and ends empty.
        for (int i = backStackEntryCount; i > 0; i--) {
            popFragment();
        }
    }

    /**
     * Waits 2000 ms on the main handler, then drops one request, but only if the dialog is still
     * up and the activity is not finishing.
     */
    public void dismissLoadingDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context != null && loadingDialog != null) {
                    if (!((Activity) context).isFinishing()) {
                        if (loadingDialog.isShowing()) {
                            // Removes the oldest entry; with two entries, the first dismiss leaves
                            // one and keeps the dialog open.
                            loadingRequests.remove(0);
                            if (loadingRequests.size() == 0) {
                                loadingDialog.dismiss();
                            }
                            Log.d("loader", "close: " + loadingRequests.size());
                        }
                    }
                }
            }
        }, 2000);
    }

    /**
     * Pops synchronously; any exception is printed and swallowed, so a failed pop does not stop
     * the caller.
     */
    public void popFragment() {
        try {
            this.fragmentManager.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the transaction under tag, so Back or popFragment brings the previous fragment back.
     */
    public void replaceFragment(int containerViewId, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * Empties the back stack first and then replaces without adding to it, so the new fragment
     * becomes a root that Back cannot pop.
     */
    public void resetAndReplaceFragment(int containerViewId, Fragment fragment, String tag) {
        popAllFragments();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * Posted so callers on any thread can use it; a request is counted only when the dialog is not
     * already showing.
     */
    public void showLoadingDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null || loadingDialog == null || ((Activity) context).isFinishing()) {
                    return;
                }
                if (!loadingDialog.isShowing()) {
                    loadingRequests.add(1);
                    loadingDialog.show();
                    Log.d("loader", "show: " + loadingRequests.size());
                }
            }
        });
    }

    /**
     * Uses the context passed in, not the field, and posts to the main thread because a Toast must
     * be shown there.
     */
    public void showToast(final Context context, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fragmentManager = getSupportFragmentManager();
        // The activity itself becomes the context, which the isFinishing casts in the posted
        // runnables depend on.
        context = this;
        loadingDialog = new LoadingDialog(context);
        // Bound to the main looper, so posted work runs on the UI thread whichever thread posts
        // it.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its window.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
        super.onDestroy();
    }
}
