package K0;

/**
 * A future that is completed directly with a value, a failure or the outcome of another future.
 */
public final class c_2<V> extends a_2<V> {

  /** Completes this future with the given value; returns false if it was already completed. */
  public final boolean k(V value) {
    // A null value is stored as a_2.D_3, so a null field keeps meaning "not completed yet".
    Object valueToSet = value == null ? a_2.D_3 : value;
    boolean wasSet;
    // a_2.d runs only when a_2.C.b reports success, so a second call neither overwrites the first
    // result nor repeats a_2.d.
    if (a_2.C.b(this, null, valueToSet)) {
      a_2.d(this);
      wasSet = true;
    } else {
      wasSet = false;
    }
    return wasSet;
  }

  /** Completes this future with the given failure; returns false if it was already completed. */
  public final boolean l(Throwable throwable) {
    a_2.c_2 failure = new a_2.c_2(throwable);
    boolean wasSet;
    if (a_2.C.b(this, null, failure)) {
      a_2.d(this);
      wasSet = true;
    } else {
      wasSet = false;
    }
    return wasSet;
  }

  /**
   * Makes this future complete the same way as the given one. If this future is already
   * cancelled, the cancellation is passed on to the given future.
   */
  public final boolean m(x2.b_2<? extends V> future) {
    // null check
    future.getClass();
    Object localValue = this.x;
    if (localValue == null) {
      if (future.isDone()) {
        Object futureValue = a_2.g(future);
        if (!a_2.C.b(this, null, futureValue)) {
          return false;
        }
        a_2.d(this);
        return true;
      }
      // a_2.f is installed before the listener is registered. If registering throws, a_2.f is
      // swapped for that failure.
      a_2.f setFuture = new a_2.f<>(this, future);
      if (a_2.C.b(this, null, setFuture)) {
        try {
          future.a(setFuture, K0.b_2.INSTANCE);
        } catch (Throwable t) {
          a_2.c_2 failure;
          try {
            failure = new a_2.c_2(t);
          } catch (Throwable creationError) {
            // If wrapping the failure throws as well, a_2.c_2.b is used instead.
            failure = a_2.c_2.b;
          }
          a_2.C.b(this, setFuture, failure);
        }
        return true;
      }
      // Another call set x first, so it is read again.
      localValue = this.x;
    }
    if (localValue instanceof a_2.b_2) {
      future.cancel(((a_2.b_2) localValue).a);
    }
    return false;
  }
}
