/*
 * Static helpers for an ArraySet's backing arrays, coroutine creation and interception, uncaught
 * coroutine exceptions, Cursor column lookup, editor hints, HTTP method checks and the Crashlytics
 * collection switch. Each instance also serves as a Clock, a Provider of scheduler settings, a
 * RewardItem and a FlagSupplier. Only getFlagValue reads kind, the other instance methods ignoring
 * it.
 */
package app.util;

import components.Logger;

import crashlytics.DataCollectionArbiter;

import reporting.CrashReporter;

import coroutines.Continuation;
import coroutines.ContinuationInterceptor;
import coroutines.CoroutineContext;
import coroutines.EmptyCoroutineContext;

import intrinsics.ContextContinuation;
import intrinsics.EmptyContextContinuation;

import continuation.BaseContinuation;
import continuation.ContinuationImpl;

import app.dispatch.FlagSupplier;

import functions.Function2;

import checks.ConsentStatus;

import collection.ArraySet;

import containers.ContainerHelpers;

import handlers.ExceptionHandlers;

import inject.Provider;

import runtime.AbstractCoroutine;
import runtime.CoroutineExceptionHandler;

import scheduling.ConfigValue;
import scheduling.SchedulerConfig;
import scheduling.SchedulerConfigImpl;

import support.Bundles;

import tasks.TaskCompletionSource;

import time.Clock;

import transport.Priority;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.WithHint;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.internal.measurement.I4_2;
import com.google.android.gms.internal.measurement.L4_2;
import com.google.android.gms.internal.measurement.U4_2;
import com.google.android.gms.internal.measurement.X4_2;
import com.google.android.gms.internal.measurement.Y4_2;
import com.google.android.gms.internal.measurement.Z4_2;
import com.google.android.gms.internal.measurement.n5;
import com.google.android.gms.internal.measurement.q5;
import com.google.android.gms.internal.measurement.u4_2;
import com.google.android.gms.internal.measurement.v4_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import kotlinx.coroutines.internal.DiagnosticCoroutineContextException;
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed;

public class VersionUtil implements FlagSupplier, Clock, Provider, RewardItem {
    public final int kind;

    public VersionUtil(int kind) {
        this.kind = kind;
    }

    /**
     * Replaces both parallel arrays with fresh ones of equal length and drops their old contents.
     * The size field is untouched, so the caller must keep it consistent, and a negative size
     * throws NegativeArraySizeException.
     */
    public static final void allocArrays(ArraySet arraySet, int size) {
        ConsentStatus.checkNotNull("<this>", arraySet);
        arraySet.hashes = new int[size];
        arraySet.array = new Object[size];
    }

    /**
     * A BaseContinuation block binds itself to receiver and completion. Any other block is
     * wrapped, using the lighter EmptyContextContinuation only when the completion's context is
     * the empty singleton, compared by identity. Nothing is started.
     */
    public static Continuation createCoroutineUnintercepted(Function2 block, AbstractCoroutine receiver, AbstractCoroutine completion) {
        ConsentStatus.checkNotNull("<this>", block);
        if (block instanceof BaseContinuation) {
            return ((BaseContinuation) block).create(completion, receiver);
        }
        EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
        CoroutineContext context = completion.context;
        if (context == emptyContext) {
            return new EmptyContextContinuation(block, completion, receiver);
        }
        return new ContextContinuation(completion, context, block, receiver);
    }

    /**
     * Tries the bare name first and, if it is absent, the backtick-quoted form: "order" becomes
     * "`order`". If that is missing too, getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public static int getColumnIndexOrThrow(Cursor cursor, String str) {
        int columnIndex = cursor.getColumnIndex(str);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        return cursor.getColumnIndexOrThrow("`" + str + "`");
    }

    /**
     * Offers the exception to each platform handler in turn. ExceptionSuccessfullyProcessed from
     * any handler ends all handling at once. Any other handler failure goes to the current
     * thread's uncaught handler and the loop moves on. Finally the exception, tagged with a
     * diagnostic naming the context, reaches that uncaught handler too.
     */
    public static final void handleUncaughtCoroutineException(CoroutineContext context, Throwable exception) {
        for (CoroutineExceptionHandler handler : ExceptionHandlers.platformHandlers) {
            try {
                // never runs; lets the checked exception be caught below
                if (false) {
                    throw (ExceptionSuccessfullyProcessed) null;
                }
                handler.handleException(exception);
            } catch (ExceptionSuccessfullyProcessed unused) {
                return;
            } catch (Throwable handlerError) {
                Throwable reported;
                // Checked by identity: a handler that rethrew the same exception is reported as-is
                // rather than wrapped around itself.
                if (exception == handlerError) {
                    reported = exception;
                } else {
                    reported = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
                    Logger.addSuppressed(reported, exception);
                }
                Thread currentThread = Thread.currentThread();
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, reported);
            }
        }
        // A failure while attaching the diagnostic is swallowed, so the final report below still
        // happens.
        try {
            Logger.addSuppressed(exception, new DiagnosticCoroutineContextException(context));
        } catch (Throwable unused) {
        }
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, exception);
    }

    /**
     * hashes stay sorted, and keys whose hashes collide sit next to each other. So after a
     * binary-search hit the method scans forward, then backward, through the run of equal hashes.
     * A miss returns the bitwise complement of the insertion point, just after the run.
     */
    public static final int indexOf(ArraySet arraySet, Object key, int hash) {
        ConsentStatus.checkNotNull("<this>", arraySet);
        int size = arraySet.size;
        if (size == 0) {
            return -1;
        }
        int index;
        // An IndexOutOfBoundsException during the search means size and the arrays disagree, so it
        // is reported as concurrent modification.
        try {
            int[] hashes = arraySet.hashes;
            index = ContainerHelpers.binarySearch(arraySet.size, hash, hashes);
        } catch (IndexOutOfBoundsException unused) {
            throw new ConcurrentModificationException();
        }
        if (index < 0) {
            return index;
        }
        if (ConsentStatus.areEqual(key, arraySet.array[index])) {
            return index;
        }
        int end = index + 1;
        while (end < size && arraySet.hashes[end] == hash) {
            if (ConsentStatus.areEqual(key, arraySet.array[end])) {
                return end;
            }
            end++;
        }
        // Example: hashes [3,5,5,5,9], hash 5, search lands on 2 and the key differs. The forward
        // scan checks 3 and stops at 4, the backward scan checks 1, and the result is ~4 = -5.
        for (int i = index - 1; i >= 0 && arraySet.hashes[i] == hash; i--) {
            if (ConsentStatus.areEqual(key, arraySet.array[i])) {
                return i;
            }
        }
        return ~end;
    }

    /**
     * Only a ContinuationImpl can be intercepted; anything else is returned unchanged. The result
     * is stored in impl.intercepted, so the interceptor runs at most once per continuation.
     * Without an interceptor the impl itself is cached.
     */
    public static Continuation intercepted(Continuation continuation) {
        Continuation result;
        ConsentStatus.checkNotNull("<this>", continuation);
        ContinuationImpl impl = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        if (impl == null) {
            return continuation;
        }
        Continuation cached = impl.intercepted;
        if (cached != null) {
            return cached;
        }
        ContinuationInterceptor interceptor = impl.getContext().get(ContinuationInterceptor.Key.INSTANCE);
        if (interceptor != null) {
            result = interceptor.interceptContinuation(impl);
        } else {
            result = impl;
        }
        impl.intercepted = result;
        return result;
    }

    public static boolean hasInputType(EditText editText) {
        // 0 is InputType.TYPE_NULL, the type of a field that takes no input-method text.
        return editText.getInputType() != 0;
    }

    /**
     * Acts only when a connection exists and no hint is set yet. It takes the hint of the nearest
     * WithHint ancestor and stops at the first parent that is not a View, the top of the
     * hierarchy. A null hint leaves hintText null.
     */
    public static void setHintFromParent(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        if (inputConnection != null && editorInfo.hintText == null) {
            for (ViewParent parent = textView.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof WithHint) {
                    editorInfo.hintText = ((WithHint) parent).getHint();
                    return;
                }
            }
        }
    }

    public static final boolean permitsRequestBody(String str) {
        ConsentStatus.checkNotNull("method", str);
        // Case-sensitive, so "get" or "Post" counts as permitting a body, and so does every method
        // except exactly "GET" and "HEAD".
        return (str.equals("GET") || str.equals("HEAD")) ? false : true;
    }

    public static void requireNonNull(String str, Object obj) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * Under the arbiter's lock it stores the flag in memory and in preferences. Under taskLock it
     * resolves the pending task once, if the arbiter now reports automatic collection on. If
     * collection is off and the task was already resolved, a fresh unresolved task replaces it, so
     * later waiters block until collection is re-enabled.
     */
    public static void setCrashlyticsCollectionEnabled(boolean z) {
        DataCollectionArbiter arbiter = CrashReporter.getInstance().core.dataCollectionArbiter;
        Boolean valueOf = Boolean.valueOf(z);
        synchronized (arbiter) {
            arbiter.crashlyticsDataCollectionEnabled = valueOf;
            SharedPreferences.Editor edit = arbiter.sharedPreferences.edit();
            edit.putBoolean("firebase_crashlytics_collection_enabled", z);
            // apply writes to disk asynchronously; the in-memory field set above is what readers
            // see right away.
            edit.apply();
            synchronized (arbiter.taskLock) {
                if (arbiter.isAutomaticDataCollectionEnabled()) {
                    if (!arbiter.taskResolved) {
                        arbiter.dataCollectionEnabledTask.trySetResult(null);
                        arbiter.taskResolved = true;
                    }
                } else if (arbiter.taskResolved) {
                    arbiter.dataCollectionEnabledTask = new TaskCompletionSource<>();
                    arbiter.taskResolved = false;
                }
            }
        }
    }

    /**
     * Zero is rejected as well: ("count", 0) throws "count > 0 required but it was 0".
     */
    public static void verifyPositive(String str, int i) {
        if (i <= 0) {
            throw new IllegalArgumentException(str + " > 0 required but it was " + i);
        }
    }

    @Override // time.Clock
    public long getTime() {
        // Time since boot, including deep sleep, unaffected by changes to the wall clock.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Gives DEFAULT the values 30000 and 86400000 and HIGHEST 1000 and 86400000, both without
     * flags. VERY_LOW gets 86400000 twice plus the DEVICE_IDLE flag.
     */
    @Override // inject.Provider
    public Object get() {
        Bundles clock = new Bundles(20);
        HashMap map = new HashMap<>();
        Priority defaultPriority = Priority.DEFAULT;
        Set defaultFlags = Collections.emptySet();
        if (defaultFlags == null) {
            throw new NullPointerException("Null flags");
        }
        map.put(defaultPriority, new ConfigValue(30000L, 86400000L, defaultFlags));
        Priority highestPriority = Priority.HIGHEST;
        Set highestFlags = Collections.emptySet();
        if (highestFlags == null) {
            throw new NullPointerException("Null flags");
        }
        map.put(highestPriority, new ConfigValue(1000L, 86400000L, highestFlags));
        Priority veryLowPriority = Priority.VERY_LOW;
        if ((Set) Collections.emptySet() == null) {
            throw new NullPointerException("Null flags");
        }
        SchedulerConfig.Flag[] flags = {SchedulerConfig.Flag.DEVICE_IDLE};
        Set veryLowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(flags)));
        if (veryLowFlags == null) {
            throw new NullPointerException("Null flags");
        }
        map.put(veryLowPriority, new ConfigValue(86400000L, 86400000L, veryLowFlags));
        // Every Priority constant needs an entry, so adding a constant without mapping it makes
        // this throw.
        if (map.keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap<>();
        return new SchedulerConfigImpl(clock, map);
    }

    @Override // com.google.android.gms.ads.rewarded.RewardItem
    public int getAmount() {
        // Every reward from this item has a fixed amount of 1.
        return 1;
    }

    @Override // com.google.android.gms.ads.rewarded.RewardItem
    public String getType() {
        return "";
    }

    @Override // app.dispatch.FlagSupplier
    public Object getFlagValue() {
        // kind picks which static holder's y instance is read and which accessor is called. The
        // (int) casts narrow each value before it is boxed as an Integer.
        switch (this.kind) {
            case 2:
                return ((Y4_2) Z4_2.y.get()).zzc();
            case 3:
                return Integer.valueOf((int) ((u4_2) v4_2.y.get()).M());
            case 4:
                return ((u4_2) v4_2.y.get()).N();
            case 5:
                return ((u4_2) v4_2.y.get()).g();
            case 6:
                return ((u4_2) v4_2.y.get()).zzt();
            case 7:
                return ((u4_2) v4_2.y.get()).c();
            case 8:
                return Integer.valueOf((int) ((u4_2) v4_2.y.get()).zzh());
            case 9:
                return Integer.valueOf((int) ((X4_2) U4_2.y.get()).zzc());
            case 10:
                return ((u4_2) v4_2.y.get()).I();
            case 11:
                return ((u4_2) v4_2.y.get()).o();
            case 12:
                return Integer.valueOf((int) ((u4_2) v4_2.y.get()).zzp());
            case 13:
                return ((L4_2) I4_2.y.get()).zzb();
            case 14:
                return ((Y4_2) Z4_2.y.get()).zzf();
            // Covers every kind not listed above, including 0, 1 and negative values.
            default:
                return ((q5) n5.y.get()).zzb();
        }
    }
}
