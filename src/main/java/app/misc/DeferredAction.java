/*
 * Runnable that defers a UI step until it runs; SafeRunner posts it to the activity's UI thread.
 * For id 0, owner must be a FragmentActivity, action a DialogFragment and extra the tag. The
 * dialog is then added in a new transaction committed with commitAllowingStateLoss, so the commit
 * does not throw if state was already saved. Other ids do nothing.
 */
package app.misc;

import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class DeferredAction implements java.lang.Runnable {
    public final KeyEvent.Callback owner;

    public final Object extra;

    public final Object action;
    public final int id;

    public DeferredAction(KeyEvent.Callback owner, Object action, Object extra, int id) {
        this.id = id;
        this.owner = owner;
        this.action = action;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (id) {
            case 0:
                FragmentManager fragmentManager = ((FragmentActivity)owner).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add((DialogFragment)action, (String)extra);
                transaction.commitAllowingStateLoss();
                break;
        }
    }
}
