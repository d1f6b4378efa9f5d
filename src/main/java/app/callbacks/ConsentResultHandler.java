package app.callbacks;

import io.reactivex.rxjava3.functions.Consumer;

import pw.velnerio.vpnapp.app.StartActivity;

/** Kind 1: once StartupTask(1) is done, a user who already gave consent goes on to the main screen. */
public final class ConsentResultHandler implements Consumer<Object> {
    public final StartActivity activity;
    public final int kind;

    public ConsentResultHandler(StartActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(Object result) {
        // The result is ignored; it only marks that StartupTask(1) has finished.
        this.activity.openMainActivity();
    }
}
