package app.misc;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * What owner, action and extra must be depends on id. A mismatch throws ClassCastException when
 * run.
 */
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
                // Id 0 adds action through the owner's fragment manager, under the tag in extra,
                // and commits it.
                androidx.fragment.app.v_2 fragmentManager = ((androidx.fragment.app.g_2)owner).T();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                transaction.f(0, (androidx.fragment.app.c_2)action, (String)extra, 1);
                transaction.e(true, true);
                break;
            default:
                // Other ids end the view transition before passing the animation info on.
                ViewGroup viewGroup = (ViewGroup)owner;
                androidx.fragment.app.b_2.a_2 animationInfo = (androidx.fragment.app.b_2.a_2)extra;
                viewGroup.endViewTransition((View)action);
                animationInfo.c.a.c(animationInfo);
        }
    }
}
