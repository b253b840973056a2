/*
 * Stateless Android helpers for loading a bitmap over HTTP, checking connectivity, reading the
 * device's ANDROID_ID and checking camera-related permissions and the SDK level.
 */
package com.bralevo.wpl.refactoring.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.support.v4.content.ContextCompat

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object Utils {

    /**
     * Blocks the calling thread for the whole network read. An IOException from connecting or
     * reading gives null, and the stream is closed by use.
     */
    @JvmStatic
    fun loadBitmap(bitmapUrl: String): Bitmap? =
            try {
                val urlConnection = URL(bitmapUrl)
                        .openConnection() as HttpURLConnection
                with(urlConnection) {
                    doInput = true
                    connect()
                }
                urlConnection.inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }

    /**
     * Connectivity comes from the active network only: no active network, or one that is not
     * connected, gives false.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    @SuppressLint("HardwareIds")
    fun getAndroidDeviceId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Starts at true and combines each check with AND, so the result is true only if every
     * permission from getCameraPermissions is granted.
     */
    fun areCameraPermissionsGranted(context: Context) = getCameraPermissions().fold(true) { granted, currentPermission ->
        granted && ContextCompat.checkSelfPermission(context, currentPermission) == PackageManager.PERMISSION_GRANTED
    }

    fun getCameraPermissions() = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * Marks the point where runtime permission checks apply, the same check isPermissionGranted
     * uses.
     */
    fun isMarshmallowOrHigher() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

}
