/*
 * Finds the record for the running process by matching its pid against the app's own running
 * processes. If none matches, builds a record from the name the platform reports.
 * `getRunningProcesses` keeps only processes sharing the app's uid and marks the one named like
 * the app's default process as foreground.
 */
package app.crashlytics

import P2.T_2
import P2.f0_2

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessDetector {
    fun findCurrentProcess(context: Context): f0_2.e_2.d_2.a_2.c_2 {
        val pid = Process.myPid()
        return getRunningProcesses(context).find {
            it.b() == pid
        } ?: buildProcessInfo(Build.VERSION.run {
            when {
                SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
                SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName()
                else -> ""
            }.orEmpty()
        }, pid)
    }

    fun getRunningProcesses(context: Context): List<T_2> {
        val currentUid = context.applicationInfo.uid
        val currentProcessName = context.applicationInfo.processName
        // A missing ActivityManager or a null process list yields an empty list rather than an
        // error.
        val runningProcesses = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.runningAppProcesses.orEmpty().filterNotNull()
        val sameUidRunningProcesses = runningProcesses.filter {
            it.uid == currentUid
        }
        return sameUidRunningProcesses.map {
            buildProcessInfo(
                processName = it.processName,
                pid = it.pid,
                importance = it.importance,
                foreground = it.processName == currentProcessName,
            )
        }
    }

    fun buildProcessInfo(
        processName: String?,
        pid: Int,
        importance: Int = 0,
        foreground: Boolean = false,
    ): T_2 {
        val builder = T_2.a_2()
        // A null name throws, and no record is built.
        builder.a = processName ?: throw NullPointerException("Null processName")
        builder.b = pid
        builder.c = importance
        builder.d = foreground
        // Marks the builder's fields as set.
        builder.e = (builder.e.toInt() or 1 or 2 or 4).toByte()
        return builder.a()
    }
}
