/*
 * Hosts the app's single fragment container and acts as its Navigator. Each show method swaps the
 * fragment in R.id.fragment_container. A push-open intent, arriving in onCreate or onNewIntent, is
 * reported and opens a web view screen with its URL. The activity also answers the web page's
 * requests: onOpenFileChooser stores the page's callback and starts an image chooser, which
 * onActivityResult answers later, while onPermissionRequest holds a PermissionRequest until
 * onRequestPermissionsResult grants or denies it. The callback and the held request are set back
 * to null once they are answered.
 */
package com.bralevo.wpl.refactoring.presentation

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.Toast
import com.buzzbingoltd.buzzbingo.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesUtil
import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.interactor.base.update.UpdateType
import com.bralevo.wpl.refactoring.presentation.dialogs.Alert
import com.bralevo.wpl.refactoring.presentation.dialogs.showAlert
import com.bralevo.wpl.refactoring.presentation.error.ErrorFragment
import com.bralevo.wpl.refactoring.presentation.update.UpdateFragment
import com.bralevo.wpl.refactoring.presentation.webview.WebViewFragment
import com.bralevo.wpl.refactoring.presentation.webview.mapper.NotificationUrlMapper
import com.bralevo.wpl.refactoring.util.Utils
import com.bralevo.wpl.refactoring.util.checkIsNotRootLaunching
import com.bralevo.wpl.refactoring.util.launchPlayStore
import java.io.File

class MainActivity : AppCompatActivity(), Navigator, Alert.Listener {

    /**
     * The page's file callback. It is kept from onOpenFileChooser until onActivityResult answers
     * it.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The file the camera is told to write its photo to. onActivityResult reads it when the result
     * carries no data URI.
     */
    private var mCapturedImageURI: Uri? = null
    /**
     * Set only by onPermissionRequest and read by onRequestPermissionsResult after the system
     * dialog.
     */
    private var mPermissionRequest: PermissionRequest? = null

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult match to tell the file
     * and camera flows apart from other requests.
     */
    private val REQUEST_SELECT_FILE = 100
    private val REQUEST_CAMERA_PERMISSION = 1

    /**
     * showCloseAppMessage sets this alert id and onAlertButtonClicked matches it, so both must use
     * this same value.
     */
    private val closeAppMessageId = "closeAppMessage"

    /**
     * Replaces any earlier stored callback, then offers content pickers for images. When camera
     * permissions are granted, it also offers a camera capture into a new file. Returns true once
     * the chooser is started; on any exception it shows a toast with the error and returns false,
     * leaving the callback stored.
     */
    override fun onOpenFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        mFilePathCallback = filePathCallback
        try {
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"
            val chooserIntent = Intent.createChooser(contentSelectionIntent,
                getText(R.string.image_chooser_title))
            // Without camera permissions the chooser lists only the content pickers.
            if (Utils.areCameraPermissionsGranted(this)) {
                val mediaStorageDir = File(
                    Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "WrapperPhotoFolder"
                )
                // Creates the public Pictures subfolder on first use; an existing folder is
                // reused.
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs()
                }
                // Each capture gets its own file, named IMG_ plus the current time in milliseconds
                // and .jpg.
                mCapturedImageURI = Uri.fromFile(
                    File(
                        mediaStorageDir.absolutePath + File.separator + "IMG_"
                            + System.currentTimeMillis()
                            .toString() + ".jpg"
                    )
                )
                val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)
                // EXTRA_INITIAL_INTENTS places the camera capture beside the pickers in the
                // chooser.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(captureIntent))
            }

            startActivityForResult(chooserIntent, REQUEST_SELECT_FILE)
            return true
        } catch (e: Exception) {
            Toast.makeText(baseContext, "Exception:$e", Toast.LENGTH_LONG)
                .show()
        }
        return false
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // Only the first request is kept; while one is held, later requests are ignored. It is
        // answered and cleared here, or after the permission dialog.
        if (mPermissionRequest == null) {
            mPermissionRequest = request
            mPermissionRequest?.resources?.forEach {
                if (it == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                    // Below Marshmallow no runtime request is made, so the loop moves on and the
                    // request is granted below.
                    if (!Utils.areCameraPermissionsGranted(this) && Utils.isMarshmallowOrHigher()) {
                        val webViewPermissions = Utils.getCameraPermissions()
                        requestPermissions(
                            webViewPermissions, REQUEST_CAMERA_PERMISSION
                        )
                        // Returns with the request still held, so onRequestPermissionsResult can
                        // answer it after the dialog.
                        return
                    }
                }
            }
            // Reached when no dialog was needed; grants every resource the page asked for, not
            // only video.
            mPermissionRequest?.grant(mPermissionRequest?.resources)
            mPermissionRequest = null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Needs exactly two results, both granted. Any other count, or a single denial such as
            // [GRANTED, DENIED], denies the page's request and shows the settings snackbar.
            if (permissions.size != 2 || grantResults.size != 2
                || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED
            ) {
                println("Camera permissions not granted.")
                mPermissionRequest?.deny()
                showNoStoragePermissionSnackbar()
            } else {
                mPermissionRequest?.grant(mPermissionRequest?.resources)
            }
            // Cleared on both paths so the next page request is accepted.
            mPermissionRequest = null
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Offers a Settings action that opens this app's details screen and shows a toast asking the
     * user to grant the permissions there.
     */
    private fun showNoStoragePermissionSnackbar() {
        Snackbar.make(findViewById(android.R.id.content),
            getText(R.string.camera_or_storage_permissions_are_not_granted),
            Snackbar.LENGTH_LONG)
            .setAction(getText(R.string.snackbar_title_settings)) {
                openApplicationSettings()
                Toast.makeText(applicationContext,
                               getText(R.string.grant_permissions),
                               Toast.LENGTH_SHORT).show()
            }
            .show()
    }

    private fun openApplicationSettings() {
        startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                             Uri.parse("package:" + packageName)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkIsNotRootLaunching()
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_main)
        updateGoogleServiceIfNeed()
        // On recreation the fragment manager restores the existing screen, so a fragment is added
        // only on first creation.
        if (savedInstanceState == null) {
            if (intent != null) {
                processIntent(intent)
            } else {
                showWebViewScreen()
            }
        }
    }

    /**
     * A successful result with no data URI means the camera wrote to mCapturedImageURI. Otherwise
     * parseResult turns the picked data into the URI array for the page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE && resultCode == Activity.RESULT_OK) {
            if (mFilePathCallback == null) {
                return
            }
            if (data == null || data.dataString == null) {
                if (mCapturedImageURI != null) {
                    mFilePathCallback?.onReceiveValue(arrayOf<Uri>(mCapturedImageURI!!))
                } else {
                    // With no stored capture the page gets null, which ends its file input.
                    mFilePathCallback?.onReceiveValue(null)
                }
            } else {
                mFilePathCallback?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode,
                                                                  data))
            }
        } else if (requestCode == REQUEST_SELECT_FILE) {
            // A cancelled chooser answers null, so the page can open it again.
            mFilePathCallback?.onReceiveValue(null)
        }
        // Runs for every request code, so the stored callback is dropped after any activity
        // result.
        mFilePathCallback = null
    }

    /**
     * Treats an intent as a push open only when the action matches and a notification_id extra is
     * present. Any other intent shows the plain web view.
     */
    private fun processIntent(intent: Intent?) {
        val notificationId = intent?.getStringExtra("notification_id")
        if ("com.bralevo.wpl.wplwrapper.PUSH_OPEN" == intent?.action && notificationId != null) {
            val application = application as WrapperApplication
            application.appModule.sdk.push.sendPushNotificationOpened(notificationId)
            // A missing notification_url yields null, which showWebViewScreen stores as is. A
            // present one passes through NotificationUrlMapper first.
            val notificationUrl = intent.getStringExtra("notification_url")?.let(NotificationUrlMapper::map)
            showWebViewScreen(notificationUrl)
            // Removes the id and clears the activity's intent, so the stored intent no longer
            // carries this push.
            intent.removeExtra("notification_id")
            setIntent(null)
        } else {
            showWebViewScreen()
        }
    }

    /**
     * Shows the Play Services dialog only for SERVICE_VERSION_UPDATE_REQUIRED; other availability
     * results pass without any message.
     */
    private fun updateGoogleServiceIfNeed() {
        val googleAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleAvailability.isGooglePlayServicesAvailable(this)
        if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show()
        }
    }

    /**
     * While the activity is running, a new push intent replaces the current screen through
     * processIntent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        processIntent(intent)
    }

    /**
     * On the web view screen, back asks for confirmation instead of leaving. Other screens get the
     * default behaviour.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is WebViewFragment) {
            showCloseAppMessage()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Passes the URL under the notification_url argument key; null is stored when the push had no
     * URL.
     */
    override fun showWebViewScreen(url: String?) {
        val fragment = WebViewFragment.newInstance()
        val bundle = Bundle()
        bundle.putString("notification_url", url)
        fragment.arguments = bundle
        replaceFragment(fragment)
    }

    override fun showWebViewScreen() {
        replaceFragment(WebViewFragment.newInstance())
    }

    override fun showUpdateScreen(updateType: UpdateType) {
        replaceFragment(UpdateFragment.newInstance(updateType))
    }

    override fun showErrorScreen(error: CommonError) {
        replaceFragment(ErrorFragment.newInstance(error))
    }

    override fun closeApp() {
        finish()
    }

    override fun openPlayStore() {
        launchPlayStore()
        // Finishes right after launching the store.
        finish()
    }

    override fun onAlertButtonClicked(alertId: String, buttonId: Int) {
        when (alertId) {
            closeAppMessageId -> {
                when (buttonId) {
                    // Only the positive button closes the app; any other button just dismisses the
                    // alert.
                    Alert.positiveButtonId -> closeApp()
                }
            }
        }
    }

    override fun openUrlInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    /**
     * The answer comes back through onAlertButtonClicked with closeAppMessageId.
     */
    private fun showCloseAppMessage() {
        showAlert(supportFragmentManager) {
            id(closeAppMessageId)
            message(getString(R.string.Close_app_message))
            positiveButton(getString(R.string.Yes))
            negativeButton(getString(R.string.No))
        }
    }

    /**
     * Replaces the container's fragment without a back stack entry, so earlier screens are not
     * kept for back navigation.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container,
                                                          fragment).commit()
    }

    /**
     * runOnUiThread lets any thread call this. Before Lollipop it does nothing. The bar-background
     * flag is added and translucency cleared because statusBarColor only takes effect with that
     * window setup.
     */
    fun setStatusBarColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            runOnUiThread {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = color
            }
        }
    }
}
