/*
 * Converts each rollout entry into an `O2.b_2`, cutting its third value to at most 256 characters.
 * Under the lock on `controller.f`, if that state accepts the new list, its current value is
 * handed to `controller.b.b` as a `G2.i_2` task.
 */
package app.crashlytics

import O2.l_2
import O2.o_2

import android.util.Log

class RolloutsStateListener(
    @JvmField val controller: o_2,
) : q3.f {
    override fun a(rolloutsState: q3.c_2) {
        val rolloutAssignments: List<l_2> = rolloutsState.a.map { rolloutAssignment ->
            O2.b_2(
                rolloutAssignment.c(),
                rolloutAssignment.a(),
                rolloutAssignment.b().take(MAX_STRING_LENGTH),
                rolloutAssignment.e(),
                rolloutAssignment.d(),
            )
        }
        // Holding the lock keeps the update and the following read of `f.a()` together.
        synchronized(controller.f) {
            if (controller.f.b(rolloutAssignments)) {
                val updated = controller.f.a()
                controller.b.b.a(G2.i_2(controller, 3, updated))
            }
        }
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
    }

    companion object {
        private const val MAX_STRING_LENGTH = 256
    }
}
