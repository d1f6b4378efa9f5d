package handlers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Kind 3 is the global RxJava error handler (RxJavaPlugins.setErrorHandler, set by StartActivity):
 * an error that no subscriber could take is recorded with Crashlytics instead of crashing the app.
 */
public final class UrlUtils implements Consumer<Throwable> {
    public final int kind;

    public UrlUtils(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Throwable error) {
        // Records every error, whatever the kind. Returning normally keeps RxJava from passing the
        // error on to the thread's handler.
        FirebaseCrashlytics.getInstance().recordException(error);
    }
}
