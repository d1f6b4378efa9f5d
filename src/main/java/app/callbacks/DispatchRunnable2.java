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

// Runs one of several deferred actions, selected by kind.
public final class DispatchRunnable2 implements Runnable {
   public final int kind;
   public final Object target;

   public DispatchRunnable2(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * The target is cast to the type each kind expects, so a kind paired with the wrong target
    * fails with ClassCastException.
    */
   public final void run() {
      InstallationStore.Status authStatus;
      switch (this.kind) {
         case 0:
            Toaster.showResourceToast(((MainActivity)this.target).getApplicationContext(), 2131886537, 0);
            return;
         case 1:
            PurchaseUpdater.PendingUpdate pu = (PurchaseUpdater.PendingUpdate)this.target;
            // The pending slot is cleared before the snapshot is taken, so a change made after
            // this point is not covered by this run's copy.
            pu.pendingAction.set(null);
            Map<String, Object> purchases = null;

            synchronized(pu) {
               // Work is done only while the reference is marked. The copy is taken under the
               // cache lock and the mark is cleared under pu's lock, so one mark yields one
               // immutable snapshot.
               if (pu.cacheRef.isMarked()) {
                  PurchaseCache cache = pu.cacheRef.getReference();
                  synchronized(cache) {
                     purchases = Collections.unmodifiableMap(new HashMap(cache.purchases));
                  }

                  pu.cacheRef.set(pu.cacheRef.getReference(), false);
               }
            }

            // Processing runs outside both locks. A run that found no mark does nothing.
            if (purchases != null) {
               pu.outer.processor.process(pu.outer.key, (Map)purchases, pu.key);
            }
            return;
         case 2:
            InstallationManager installations = (InstallationManager)this.target;
            installations.getClass();
            InstallationEntry entry;
            // Reads are done under the shared LOCK with the guard held. The guard may be null, and
            // it is released in finally even if the read throws.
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

               // REGISTER_ERROR and UNREGISTERED entries are registered again. Any other entry is
               // renewed only if the policy asks for it; otherwise the run ends with no write and
               // no notification.
               if (isStatRegisterErr || isStatUnregistered) {
                  newProp = installations.registerEntry(entry);
               } else {
                  if (!installations.renewalPolicy.needsRenewal(entry)) {
                     return;
                  }

                  newProp = installations.renewEntry(entry);
               }
            } catch (FirebaseInstallationsException e) {
               installations.notifyFailure(e);
               return;
            }

            // The write takes the same lock and guard as the read.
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
               // Listeners are told only when the id actually changed. TextUtils.equals treats two
               // nulls as equal.
               if (installations.idListeners.size() != 0 && !TextUtils.equals(entry.id, newProp.id)) {
                  Iterator propr = installations.idListeners.iterator();

                  while(propr.hasNext()) {
                     ((IdChangeListener)propr.next()).onIdChanged();
                  }
               }
            }
            // The id is cached only for a REGISTERED result.
            if (newProp.getStatus() == InstallationStore.Status.REGISTERED) {
               String str = newProp.id;
               synchronized(installations) {
                  installations.cachedId = str;
               }
            }
            // REGISTER_ERROR is reported as a failure. NOT_GENERATED and ATTEMPT_MIGRATION become
            // an IOException asking for a retry. Every other status is passed on as an update.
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
         // Each call builds its own executor, with no core threads and at most one worker.
         default:
            (new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())).execute(new ActivityRecreateTask(5, (Context)this.target));
      }
   }
}
