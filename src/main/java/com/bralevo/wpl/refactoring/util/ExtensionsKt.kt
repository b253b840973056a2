/*
 * Android helper extensions for debug detection, starting Play Store and location settings,
 * running code with a fallback value, launcher relaunch handling and runtime permission checks.
 */
@file:JvmName("ExtensionsKt")

package com.bralevo.wpl.refactoring.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

/**
 * A null context counts as not debug. Otherwise only the FLAG_DEBUGGABLE bit of the application
 * flags is checked.
 */
val Context?.isDebug get() = this != null && ((this.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

/**
 * Opens the market details page for this app's own package id.
 */
fun Context.launchPlayStore() {
    startActivity(Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("market://details?id=$packageName")
    })
}

fun Fragment.launchLocationSettings(requestCode: Int) = startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)

/**
 * Any Throwable, including Errors, is swallowed and replaced by default.
 */
inline fun <T, R> T.tryWithDefault(default: R, block: T.() -> R) = try {
    block()
} catch (e: Throwable) {
    default
}

/**
 * When a MAIN/LAUNCHER intent opens this activity on top of a task it does not root, the activity
 * finishes. The existing task then stays visible and no second copy is stacked on it.
 */
fun Activity.checkIsNotRootLaunching() {
    if (isTaskRoot) return
    val intent = this.intent
    val action = intent.action
    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
        finish()
    }
}

fun Context.isPermissionGranted(permission: String): Boolean {
    // Before API 23, permissions are granted at install time, so the result is always true.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    } else true
}
