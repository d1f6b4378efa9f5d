package app.callbacks;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.k_2;
import androidx.appcompat.widget.f0_2;

import java.lang.ref.WeakReference;

import app.collection.CompactSet;
import app.collection.IndexedIterator;
import app.extras.ServerRepository;
import app.extras.SupportManager;
import app.installations.InstallationManager;
import app.locale.LocaleListWrapper;
import app.locale.PlatformLocales;
import app.localestore.LocaleStore;
import app.purchase.PurchaseUpdater;
import app.support.SupportListener;
import pw.velnerio.vpnapp.app.MainActivity;
import ui.toast.Toaster;

/**
 * Runs one of several deferred actions chosen by kind; the target must match the type that kind
 * casts to.
 */
public final class MultiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MultiActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                Toaster.showResourceToast(((MainActivity) this.target).getApplicationContext(), 2131886528, 0);
                return;
            case 1:
                PurchaseUpdater updater = (PurchaseUpdater) this.target;
                String keyCopy = null;
                boolean validContext = false;
                // The key is taken and unmarked under the lock, so each mark reaches handleKey
                // once. The handler itself runs outside the lock.
                synchronized (updater.pendingKey) {
                    if (updater.pendingKey.isMarked()) {
                        keyCopy = (String) updater.pendingKey.getReference();
                        updater.pendingKey.set(keyCopy, false);
                        validContext = true;
                    }
                }
                if (validContext) {
                    updater.processor.handleKey(updater.key, keyCopy);
                }
                return;
            case 2:
                SupportManager manager = (SupportManager) this.target;
                SupportManager.log.getClass();
                SupportListener listener = manager.listener;
                // With no listener registered the change is dropped.
                if (listener != null) {
                    listener.onSupportChanged();
                }
                return;
            case 3:
                Toaster.showResourceToast(((ServerRepository) this.target).context, 2131886246, 1);
                return;
            case 4:
                ComponentActivity.e_2 holder = (ComponentActivity.e_2) this.target;
                Runnable runnable = holder.y;
                // The runnable is cleared only after run() returns, so if it throws it stays set.
                if (runnable != null) {
                    runnable.run();
                    holder.y = null;
                }
                return;
            case 5:
                {
                    // Locale hand-over happens only on API 33 and later. The component's enabled
                    // state serves as the done marker: 1 is COMPONENT_ENABLED_STATE_ENABLED.
                    final int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= 33) {
                        Context context = (Context) this.target;
                        ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                        if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                            LocaleListWrapper localeListCompat;
                            if (sdkInt >= 33) {
                                Object localeManager = null;
                                CompactSet<WeakReference<k_2>> delegates = k_2.D;
                                IndexedIterator it2 = delegates.new Cursor();
                                // Cleared weak references are skipped. The first delegate that has
                                // a context supplies the locale service.
                                while (it2.hasNext()) {
                                    k_2 delegate = (k_2) ((WeakReference) it2.next()).get();
                                    if (delegate == null) {
                                        continue;
                                    }
                                    Context delegateContext = delegate.e();
                                    if (delegateContext != null) {
                                        localeManager = delegateContext.getSystemService("locale");
                                        break;
                                    }
                                }
                                if (localeManager != null) {
                                    LocaleList localeList = k_2.b_2.a(localeManager);
                                    localeListCompat = new LocaleListWrapper(new PlatformLocales(localeList));
                                } else {
                                    // If no live delegate is found, the result is treated as an
                                    // empty list, which means nothing has been applied yet.
                                    localeListCompat = LocaleListWrapper.EMPTY;
                                }
                            } else {
                                localeListCompat = k_2.z_3;
                                if (localeListCompat == null) {
                                    localeListCompat = LocaleListWrapper.EMPTY;
                                }
                            }
                            // Nothing applied yet: hand the stored locales over to the system locale service.
                            if (localeListCompat.impl.list.isEmpty()) {
                                String storedLocales = LocaleStore.read(context);
                                Object systemService = context.getSystemService("locale");
                                if (systemService != null) {
                                    k_2.b_2.b(systemService, k_2.a_2.a(storedLocales));
                                }
                            }
                            // The component is enabled even when no locale service was available,
                            // so the hand-over is not retried. The last 1 is DONT_KILL_APP.
                            context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        }
                    }
                    // C is set on every API level, including below 33, where nothing else happens.
                    k_2.C = true;
                    return;
                }
            case 6:
                ((f0_2) this.target).a();
                return;
            case 7:
                ((EditText) this.target).requestFocus();
                ((EditText) this.target).post(new DispatchRunnable(5, (EditText) this.target));
                return;
            default:
                ((InstallationManager) this.target).refresh();
        }
    }
}
