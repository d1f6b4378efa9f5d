/*
 * Runs one deferred action picked by the kind fixed at construction, casting the shared target to
 * the type that kind expects, so a kind paired with the wrong target throws ClassCastException.
 * Kind 0 shows a short toast. Kind 1 forwards a one-time snapshot of cached purchases. Kind 2
 * reads the stored Firebase installation entry, registers or renews it, writes it back and reports
 * the outcome. Any other kind hands an ActivityRecreateTask to a new single-thread executor. The
 * nested classes repeat this switch, with the kind passed in, for widgets, emoji fonts, locales
 * and refresh work.
 */
package app.callbacks;

import android.content.Context;
import android.text.TextUtils;

import app.ads.AdsGuard;
import app.installations.InstallationManager;
import app.installlisteners.IdChangeListener;
import app.installstore.InstallationEntry;
import app.installstore.InstallationStore;
import app.platform.CoreApp;
import app.purchase.PurchaseCache;
import app.purchase.PurchaseUpdater;

import com.google.firebase.installations.FirebaseInstallationsException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pw.velnerio.vpnapp.app.MainActivity;
import ui.toast.Toaster;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import com.google.android.material.textfield.TextInputLayout;
import android.graphics.Typeface;
import android.os.Trace;
import java.nio.MappedByteBuffer;
import compat.TraceGate;
import emojidata.SortOrders;
import fonts.FontResult;
import graphics.FontFileMapper;
import graphics.TypefaceFactory;
import tracing.TraceSection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import androidx.activity.ComponentActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;
import messages.Toaster;
import androidx.appcompat.widget.f0_2;
import android.content.ComponentName;
import android.os.Build;
import android.os.LocaleList;
import android.widget.EditText;
import androidx.appcompat.app.k_2;
import java.lang.ref.WeakReference;
import app.collection.CompactSet;
import app.collection.IndexedIterator;
import app.extras.SupportManager;
import app.locale.LocaleListWrapper;
import app.locale.PlatformLocales;
import app.localestore.LocaleStore;
import app.support.SupportListener;

// Runs one of several deferred actions, selected by kind.
public final class DispatchRunnable2 implements Runnable {
   /**
    * Fixed at construction; it picks the branch in run and, with it, the type the target must
    * have.
    */
   public final int kind;
   public final Object target;

   public DispatchRunnable2(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   public final void run() {
      InstallationStore.Status authStatus;
      switch (this.kind) {
         case 0:
            // Duration 0 is Toast.LENGTH_SHORT. The application context, not the activity itself,
            // is handed to the toaster.
            Toaster.showResourceToast(((MainActivity)this.target).getApplicationContext(), 2131886537, 0);
            return;
         case 1:
            PurchaseUpdater.PendingUpdate pu = (PurchaseUpdater.PendingUpdate)this.target;
            // Empties the pending-action slot before the cache is checked.
            pu.pendingAction.set(null);
            Map<String, Object> purchases = null;

            synchronized(pu) {
               // The mark on cacheRef gates the copy, and it is cleared under the same lock. A
               // second run with no new mark therefore finds it unmarked and sends nothing.
               if (pu.cacheRef.isMarked()) {
                  PurchaseCache cache = pu.cacheRef.getReference();
                  synchronized(cache) {
                     // Copied under the cache's own lock, then wrapped read-only, so later writes
                     // to cache.purchases cannot change what the processor sees.
                     purchases = Collections.unmodifiableMap(new HashMap(cache.purchases));
                  }

                  pu.cacheRef.set(pu.cacheRef.getReference(), false);
               }
            }

            if (purchases != null) {
               // The processor runs outside both locks and receives the outer key, the snapshot
               // and this update's key.
               pu.outer.processor.process(pu.outer.key, (Map)purchases, pu.key);
            }
            return;
         case 2:
            InstallationManager installations = (InstallationManager)this.target;
            // Throws NullPointerException here if the target is null.
            installations.getClass();
            InstallationEntry entry;
            // The read holds the class-wide LOCK plus an AdsGuard taken from the app context. The
            // finally block releases a non-null guard even when read() throws.
            synchronized(InstallationManager.LOCK) {
               CoreApp coreApp = installations.app;
               coreApp.checkState();
               AdsGuard adsGuard = AdsGuard.acquire(coreApp.context);

               try {
                  entry = installations.store.read();
               } finally {
                  if (adsGuard != null) {
                     adsGuard.release();
                  }
               }
            }

            InstallationEntry newProp;
            try {
               authStatus = InstallationStore.Status.REGISTER_ERROR;
               boolean isStatRegisterErr;
               // REGISTER_ERROR and UNREGISTERED entries go to registerEntry. Any other status is
               // renewed only when renewalPolicy.needsRenewal says so. Otherwise run ends with
               // nothing written or reported.
               if (entry.getStatus() == authStatus) {
                  isStatRegisterErr = true;
               } else {
                  isStatRegisterErr = false;
               }
               boolean isStatUnregistered;
               if (entry.getStatus() == InstallationStore.Status.UNREGISTERED) {
                  isStatUnregistered = true;
               } else {
                  isStatUnregistered = false;
               }

               if (isStatRegisterErr || isStatUnregistered) {
                  newProp = installations.registerEntry(entry);
               } else {
                  if (!installations.renewalPolicy.needsRenewal(entry)) {
                     return;
                  }

                  newProp = installations.renewEntry(entry);
               }
            } catch (FirebaseInstallationsException e) {
               // A failed register or renew is reported, and the stored entry stays as it was
               // read.
               installations.notifyFailure(e);
               return;
            }

            // LOCK is released between the read and the write, so register or renew runs without
            // it. The write repeats the read's guard-and-finally pattern.
            synchronized(InstallationManager.LOCK) {
               CoreApp writeApp = installations.app;
               writeApp.checkState();
               AdsGuard writeGuard = AdsGuard.acquire(writeApp.context);

               try {
                  installations.store.write(newProp);
               } finally {
                  if (writeGuard != null) {
                     writeGuard.release();
                  }
               }
            }

            synchronized(installations) {
               // onIdChanged fires on every listener only when the id differs. TextUtils.equals
               // counts two nulls as equal, so a null id staying null notifies no one.
               if (installations.idListeners.size() != 0 && !TextUtils.equals(entry.id, newProp.id)) {
                  Iterator propr = installations.idListeners.iterator();

                  while(propr.hasNext()) {
                     ((IdChangeListener)propr.next()).onIdChanged();
                  }
               }
            }
            // Only a REGISTERED result updates cachedId, under the manager's monitor like the
            // listener loop.
            if (newProp.getStatus() == InstallationStore.Status.REGISTERED) {
               String str = newProp.id;
               synchronized(installations) {
                  installations.cachedId = str;
               }
            }
            // REGISTER_ERROR reports a FirebaseInstallationsException. NOT_GENERATED and
            // ATTEMPT_MIGRATION report an IOException asking for a retry. Every other status goes
            // to notifyUpdate. A renewed REGISTERED entry, for example, first updates cachedId
            // above and then reaches notifyUpdate.
            if (newProp.getStatus() == InstallationStore.Status.REGISTER_ERROR) {
               installations.notifyFailure(new FirebaseInstallationsException());
            } else {
               authStatus = newProp.status;
               if (authStatus != InstallationStore.Status.NOT_GENERATED && authStatus != InstallationStore.Status.ATTEMPT_MIGRATION) {
                  installations.notifyUpdate(newProp);
               } else {
                  installations.notifyFailure(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
               }
            }
            return;
         // The executor has no core threads, at most one thread, an unbounded queue and zero
         // keep-alive, so its single thread exits once the task is done. The task gets kind 5 and
         // the target as a Context.
         default:
            (new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())).execute(new ActivityRecreateTask(5, (Context)this.target));
      }
   }

   // The library-only cases of the app's other merged runnables, moved here with their imports:
   // like the rest of this class they are library code that the app never runs, kept out of the build.

   static final class DeferredActionRunnableLibraryCases {
      /**
       * Branches on the kind argument: 2 to 4 act on Toolbar, FragmentManager and lifecycle
       * targets, and any other kind requests layout on a view reached through the TextInputLayout.
       */
      public final void run(int kind, Object target) {
         switch (kind) {
            case 2:
                ((Toolbar) this.target).o();
                return;
            case 3:
                // Each element only passes through getClass(), which throws on a null element;
                // nothing else is called on it.
                for (FragmentManager.g_2 callback : ((FragmentManager) this.target).n) {
                    callback.getClass();
                }
                return;
            case 4:
                androidx.lifecycle.r_2 lifecycleOwner = (androidx.lifecycle.r_2) this.target;
                int resumedCount = lifecycleOwner.y;
                androidx.lifecycle.l_2 registry = lifecycleOwner.C;
                // Order matters: ON_PAUSE is dispatched first and sets the flag that the ON_STOP
                // check reads. With both counters at zero, one run therefore dispatches ON_PAUSE
                // and then ON_STOP.
                if (resumedCount == 0) {
                    lifecycleOwner.z = true;
                    registry.e(androidx.lifecycle.f.a_2.ON_PAUSE);
                }
                if (lifecycleOwner.x == 0 && lifecycleOwner.z) {
                    registry.e(androidx.lifecycle.f.a_2.ON_STOP);
                    lifecycleOwner.A = true;
                }
                return;
            default:
                ((TextInputLayout) this.target).A_3.requestLayout();
         }
      }
   }

   static final class DispatchEmojiRunnableLibraryCases {
      /**
       * Fetches the emoji font and builds its metadata, then reports success or failure to
       * loader.h under loader.d's lock. Every kind takes this path.
       */
      public final void run(int kind, Object target) {
         switch (kind) {
            default -> {

                final var loader = (androidx.emoji2.text.l_2.b_2) target;

                synchronized (loader.d) {

                    // A null loader.h here skips the fetch entirely, and loader.b() is not called
                    // either.
                    if (loader.h == null) {

                        return;

                    }

                }

                try {

                    final FontResult fontResult = loader.c();

                    final int e = fontResult.resultCode;

                    // Code 2 only takes loader.d's lock briefly. Like every nonzero code, it then
                    // ends in the RuntimeException below, whose message carries the code, for
                    // example "(2)".
                    if (e == 2) {

                        synchronized (loader.d) {

                        }

                    }

                    if (e != 0) {

                        throw new RuntimeException("fetchFonts result is not OK. (" + e + ")");

                    }

                    final androidx.emoji2.text.m_2 metadataRepo;

                    try {

                        final int level = TraceGate.level;

                        // Three trace sections nest: buildTypeface around the whole build,
                        // createFromFontInfo around typeface creation, and MetadataRepo.create
                        // around parsing. Each finally block closes the innermost open section, so
                        // they unwind in order even on failure.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");

                        loader.c.getClass();

                        final Context context = loader.a;

                        final FontResult[] fontResults = {fontResult};

                        TraceSection.begin("TypefaceCompat.createFromFontInfo");

                        final Typeface typeface;

                        try {

                            typeface = TypefaceFactory.impl.createFromFontInfo(context, fontResults, 0);

                        } finally {

                            Trace.endSection();

                        }

                        // The font file is memory-mapped from the result's uri. A null buffer or a
                        // null typeface aborts with "Unable to open file.", which the catch below
                        // passes to the callback.
                        final MappedByteBuffer mappedByteBuffer = FontFileMapper.map(loader.a, fontResult.uri);

                        if (mappedByteBuffer == null || typeface == null) {

                            throw new RuntimeException("Unable to open file.");

                        }

                        try {

                            Trace.beginSection("EmojiCompat.MetadataRepo.create");

                            metadataRepo = new androidx.emoji2.text.m_2(typeface, SortOrders.read(mappedByteBuffer));

                        } finally {

                            Trace.endSection();

                        }

                    } finally {

                        Trace.endSection();

                    }

                    // The callback is read again under the lock and skipped if it is now null.
                    // loader.b() runs after both success and failure.
                    synchronized (loader.d) {

                        final androidx.emoji2.text.f.h_2 callback = loader.h;

                        if (callback != null) {

                            callback.b(metadataRepo);

                        }

                    }

                    loader.b();

                } catch (final Throwable th) {

                    // Any Throwable, including the RuntimeExceptions thrown above, goes to the
                    // callback's failure method instead of propagating.
                    synchronized (loader.d) {

                        final androidx.emoji2.text.f.h_2 callback = loader.h;

                        if (callback != null) {

                            callback.a(th);

                        }

                    }

                    loader.b();

                }

            }

         }
      }
   }

   static final class DispatchRunnableLibraryCases {
      public final void run(int kind, Object target) {
         switch (kind) {
            // Declares the activity's options menu changed, so it is prepared again.
            case 3 -> ((ComponentActivity) target).invalidateOptionsMenu();

            case 4 -> {

                // Walks from the toolbar through two fields to an item and collapses its action
                // view only when both are non-null; otherwise nothing happens.
                final Toolbar toolbar = (Toolbar) target;

                final Toolbar.f menuPresenter = toolbar.l0;

                final androidx.appcompat.view.menu.h_2 expandedItem = menuPresenter == null ? null : menuPresenter.y;

                if (expandedItem != null) {

                    expandedItem.collapseActionView();

                }

            }

            case 5 -> {

                final var searchView = (View) target;

                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                searchView.getContext().getSystemService(InputMethodManager.class).showSoftInput(searchView, 1);

            }

            case 6 -> ((com.google.android.material.textfield.f) target).t(true);

            default -> {

                final SideSheetBehavior.b_2 tracker = (SideSheetBehavior.b_2) target;

                tracker.b = false;

                final SideSheetBehavior sideSheetBehavior = tracker.this$0;

                final var dragHelper = sideSheetBehavior.i;

                // Keep settling while the drag helper still moves the sheet.
                if (dragHelper != null && dragHelper.continueSettling()) {

                    tracker.a(tracker.a);

                } else if (sideSheetBehavior.h == 2) {

                    // Reached only after settling has stopped; when sideSheetBehavior.h is 2,
                    // tracker.a is passed on, and any other value ends the run.
                    sideSheetBehavior.s(tracker.a);

                }

            }

         }
      }
   }

   static final class DispatchTaskRunnableLibraryCases {
      public final void run(int kind, Object target) {
         switch (kind) {
            case 2 -> ((f0_2) target).c(false);

            case 3 -> {

                final var dropdownDelegate = (com.google.android.material.textfield.m_2) target;

                // Read once and used twice, so the call and the stored field see the same value
                // even if the popup changes in between.
                final boolean popupShowing = dropdownDelegate.h.isPopupShowing();

                dropdownDelegate.t(popupShowing);

                dropdownDelegate.m = popupShowing;

            }

            case 4 -> ((com.google.android.material.timepicker.c_2) target).k();

            // Any unlisted kind treats the target as a DeferredAction and executes it.
            default -> ((DeferredAction) target).execute();

         }
      }
   }

   static final class MultiActionRunnableLibraryCases {
      public final void run(int kind, Object target) {
         switch (kind) {
            case 1:
                PurchaseUpdater updater = (PurchaseUpdater) this.target;
                String keyCopy = null;
                boolean validContext = false;
                // Same mark-and-clear pattern as kind 1 of the outer run: the key is taken and
                // unmarked under the lock, and handleKey runs outside it only if a mark was found.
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
                // With no listener set, nothing is notified.
                if (listener != null) {
                    listener.onSupportChanged();
                }
                return;
            case 4:
                ComponentActivity.e_2 holder = (ComponentActivity.e_2) this.target;
                // A stored runnable runs and the slot is then cleared, so repeating this case does
                // nothing. If it throws, the slot keeps it.
                Runnable runnable = holder.y;
                if (runnable != null) {
                    runnable.run();
                    holder.y = null;
                }
                return;
            case 5:
                {
                    // Acts only on API 33 or later, and only while the
                    // AppLocalesMetadataHolderService component is not in state 1,
                    // COMPONENT_ENABLED_STATE_ENABLED. The component is then enabled with flag 1,
                    // DONT_KILL_APP, so later runs skip this work.
                    final int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= 33) {
                        Context context = (Context) this.target;
                        ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                        if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                            LocaleListWrapper localeListCompat;
                            if (sdkInt >= 33) {
                                Object localeManager = null;
                                // Takes the locale service from the first live delegate with a
                                // non-null context, skipping cleared references and context-less
                                // delegates. With none found, the list counts as empty.
                                CompactSet<WeakReference<k_2>> delegates = k_2.D;
                                IndexedIterator it2 = delegates.new Cursor();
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
                                // The stored locale string is converted and applied only when the
                                // system locale service exists.
                                String storedLocales = LocaleStore.read(context);
                                Object systemService = context.getSystemService("locale");
                                if (systemService != null) {
                                    k_2.b_2.b(systemService, k_2.a_2.a(storedLocales));
                                }
                            }
                            context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                        }
                    }
                    // Set on every path, including below API 33 and when the component was already
                    // enabled.
                    k_2.C = true;
                    return;
                }
            case 6:
                ((f0_2) this.target).a();
                return;
            // Focus is requested at once, while the posted runnable runs later from the view's
            // message queue rather than inside this call.
            case 7:
                ((EditText) this.target).requestFocus();
                ((EditText) this.target).post(new DispatchRunnable(5, (EditText) this.target));
                return;
            // Any other kind asks the InstallationManager to refresh.
            default:
                ((InstallationManager) this.target).refresh();
         }
      }
   }
}
