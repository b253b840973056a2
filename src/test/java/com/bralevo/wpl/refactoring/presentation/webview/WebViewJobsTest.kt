/*
 * Robolectric tests of what the web view screen does for its page. They cover load and certificate
 * errors, calls from the page into the WPLWrapper JavaScript object, injection of the wrapper
 * script from the server or from the app's assets, links opened in new windows, and downloads.
 * They also cover file upload with an optional camera capture, the page's camera permission
 * requests, and fullscreen video. Before each test the app is launched straight to the web view,
 * and everything it started is cleared. The web view, its clients and the bridge are reached
 * through shadows each time they are used. Effects are read from the stub server's recorded
 * requests, log output, started activities and the window.
 */
package com.bralevo.wpl.refactoring.presentation.webview

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.webkit.WebChromeClient
import android.widget.TextView
import com.bralevo.wpl.host.AppLauncher
import com.bralevo.wpl.host.HostTestRunner
import com.bralevo.wpl.host.MediaProviderStandIn
import com.bralevo.wpl.host.StubServer
import com.bralevo.wpl.refactoring.presentation.MainActivity
import com.bralevo.wpl.refactoring.presentation.dialogs.Alert
import com.bralevo.wpl.refactoring.presentation.portalUrl
import com.bralevo.wpl.wplwrapper.R
import com.google.firebase.iid.FirebaseInstanceId
import java.io.File
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import ua.pp.ihorzak.alog.ALog
import ua.pp.ihorzak.alog.ALogConfiguration

@RunWith(HostTestRunner::class)
class WebViewJobsTest {

    /**
     * This is the path requested from the stub server for the wrapper script; serving a body or an
     * error there chooses which script is injected.
     */
    private val scriptPath = "/android_wpl_wrapper_interface_2.js"
    @get:Rule
    val server = StubServer()
    /**
     * The controller is kept so that a test can drive the activity's lifecycle itself.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * These getters run on each access, so they always reach the current activity's web view and
     * the clients set on it.
     */
    private val activity get() = controller.get()
    private val webView get() = AppLauncher.webView(activity)!!
    private val client get() = shadowOf(webView).webViewClient
    private val chrome get() = shadowOf(webView).webChromeClient
    /**
     * The page-facing object is registered under the name WPLWrapper and is cast to the app's
     * interface class so tests can call it directly.
     */
    private val bridge get() = shadowOf(webView).getJavascriptInterface("WPLWrapper") as JavaScriptInterface

    @Before
    fun start() {
        controller = AppLauncher.launchToWebView()
        // Launching may start other activities; clearing them lets nextStarted see only what each
        // test causes.
        shadowOf(activity).clearNextStartedActivities()
        // Logging as in a debug build.
        ALog.initialize(ALogConfiguration.builder().enabled(true).build())
    }

    /**
     * Requests are matched by path suffix, so a short suffix also finds the full push API path.
     */
    private fun posts(path: String) = server.requests.filter { it.method == "POST" && it.path.endsWith(path) }

    /** A JSON text as maps and sets, so that neither key nor array order counts. */
    private fun json(text: String): Any? {
        // Arrays become sets, so element order does not count, but duplicate elements also
        // collapse into one.
        fun plain(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }.toSet()
            else -> value
        }
        return plain(JSONTokener(text).nextValue())
    }

    /**
     * Logs are searched by substring, which works only because logging was enabled in start.
     */
    private fun logged(text: String) = ShadowLog.getLogs().any { it.msg.contains(text) }

    private fun view(text: String): View {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        // single fails if no shown view, or more than one, has the text.
        return views.single { it.isShown }
    }

    private fun nextStarted() = shadowOf(activity).nextStartedActivity

    @Test
    fun `page load error shows the retry alert whose Retry runs the url chain again and Close closes`() {
        // The error is reported for the main frame with a host-lookup code, the case that replaces
        // the page with an alert.
        fun retryAlert(): Alert {
            client.onReceivedError(webView, object : WebResourceRequest {
                override fun getUrl() = Uri.parse(portalUrl)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }, object : WebResourceError() {
                override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
                override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
            })
            AppLauncher.idle()
            // The alert is shown as the only child fragment of the current screen.
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
            return fragment.childFragmentManager.fragments.single() as Alert
        }
        val alert = retryAlert()
        assertEquals(listOf(activity.getString(R.string.ConnectionLostError), "Close", "Retry"),
                AppLauncher.texts(alert.view!!))
        // The web view is moved away from the portal first, so the wait below is met only by a
        // fresh load from Retry.
        webView.loadUrl("about:blank")
        alert.view!!.findViewById<View>(R.id.positiveButton).performClick()
        AppLauncher.waitFor { AppLauncher.loadedUrl(activity) == portalUrl }

        // A second error gives a new alert, and its negative button closes the app.
        retryAlert().view!!.findViewById<View>(R.id.negativeButton).performClick()
        AppLauncher.idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `a certificate error cancels the load and shows the retry alert`() {
        var cancelled = false
        // The handler records cancel, so the test can see the load was refused rather than
        // continued.
        client.onReceivedSslError(webView, object : SslErrorHandler() {
            override fun cancel() { cancelled = true }
        }, SslError(SslError.SSL_UNTRUSTED, SslCertificate("localhost", "stub", "", ""), portalUrl))
        AppLauncher.idle()

        assertTrue(cancelled)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        assertTrue(fragment.childFragmentManager.fragments.single() is Alert)
    }

    @Test
    fun `the page's WPLWrapper shows a toast, darkens the status bar, logs the version and registers the logged in user`() {
        // These are the bridge calls a page would make through WPLWrapper.
        bridge.showToast("Welcome")
        bridge.setStatusBarColor("100", "200", "250")
        bridge.showInterfaceVersion("2-cdn")
        bridge.LoggedIn("""{"username":"jane","firstName":"Jane","email":"","city":"Leeds"}""")
        AppLauncher.idle()

        assertEquals("Welcome", ShadowToast.getTextOfLatestToast())
        // Each part is darkened to 0.8 of its value, so 100, 200 and 250 become 80, 160 and 200.
        assertEquals(Color.rgb(80, 160, 200), activity.window.statusBarColor)
        assertTrue(logged("showInterfaceVersion 2-cdn"))
        // Registration and tagging are sent in the background, so the test waits for the last
        // request.
        AppLauncher.waitFor { posts("/updateTags").isNotEmpty() }
        val register = posts("/pt.openapi.push.devreg/registerDevice/1.0").single()
        // The device must be registered before its tags are updated, as the tags request refers to
        // that registration.
        assertTrue(server.requests.indexOf(register) < server.requests.indexOf(posts("/updateTags").single()))
        // The device is identified by its Android ID and the push key from the stub config.
        val id = """{"hwid":"${Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)}","applicationId":"stub-ezpush-key"}"""
        assertEquals(json("""{"_id":$id,"pushToken":"${FirebaseInstanceId.getInstance().token}",
                "language":"${Locale.getDefault().language}","platform":2,"userIdentity":"jane"}"""), json(register.body))
        // The empty email is not sent as a tag; only the non-empty fields become string tags.
        assertEquals(json("""{"deviceRegistrationId":$id,"tags":[{"key":"username","value":"jane","type":"string"},
                {"key":"firstName","value":"Jane","type":"string"},{"key":"city","value":"Leeds","type":"string"}]}"""),
                json(posts("/pt.openapi.push.devreg/updateTags").single().body))
    }

    @Test
    fun `status bar parts stay at most 255, bad colours and malformed user data are logged and change nothing`() {
        bridge.setStatusBarColor("400", "0", "255")
        AppLauncher.idle()
        // The 0.8 darkening happens before capping: 400 gives 320 and is shown as 255, while 255
        // gives 204.
        assertEquals(Color.rgb(255, 0, 204), activity.window.statusBarColor)
        // A part that is not a number is logged and leaves the previous colour in place.
        bridge.setStatusBarColor("red", "0", "0")
        AppLauncher.idle()
        assertEquals(Color.rgb(255, 0, 204), activity.window.statusBarColor)
        assertTrue(logged("Error parsing header color"))

        // Truncated JSON is logged and sends nothing, which is why exactly one registration is
        // found below.
        bridge.LoggedIn("{\"username\":")
        assertTrue(logged("Error parsing user data"))
        // A username alone is enough to register the user.
        bridge.LoggedIn("""{"username":"john"}""")
        AppLauncher.waitFor { posts("/updateTags").isNotEmpty() }
        assertEquals("john", JSONObject(posts("/registerDevice/1.0").single().body).getString("userIdentity"))
    }

    private fun injectedScript(): Pair<String, String> {
        // A finished page triggers injection, which arrives as a javascript: URL load.
        client.onPageFinished(webView, portalUrl)
        AppLauncher.waitFor { AppLauncher.loadedUrl(activity)!!.startsWith("javascript:") }
        val js = AppLauncher.loadedUrl(activity)!!
        assertTrue(js.contains("script.id = 'android-wrapper-script';"))
        // The version suffix and the base64 script body are cut out of the injected URL, and the
        // script is decoded so it can be compared as text.
        val suffix = Regex("wplWrapperScriptVersionSuffix = '([^']*)'").find(js)!!.groupValues[1]
        val script = Regex("atob\\('([^']*)'\\)").find(js)!!.groupValues[1]
        return suffix to String(Base64.decode(script, Base64.DEFAULT))
    }

    @Test
    fun `a finished page gets the wrapper script from the cdn with suffix -cdn`() {
        // When the server has the script, that copy is injected and marked with the -cdn suffix.
        server.serve(scriptPath, 200, "cdnScript();")
        assertEquals("-cdn" to "cdnScript();", injectedScript())
    }

    @Test
    fun `with the cdn unreachable the next finished page gets the asset script with no suffix`() {
        // With the script missing on the server, the asset copy is used and the suffix is empty.
        server.serve(scriptPath, 404, "")
        // The asset is read from the source tree relative to the module directory where the tests
        // run.
        val asset = File("src/main/assets/android_wpl_wrapper_interface_2.js").readText()
        assertEquals("" to asset, injectedScript())
        // The asset reports its version as '2' plus the suffix, which gives the "2-cdn" seen by
        // showInterfaceVersion above.
        assertTrue(asset.contains("WPLWrapper.showInterfaceVersion('2' + (window.wplWrapperScriptVersionSuffix"))
    }

    @Test
    fun `new window links go to the email app, the dialer, this web view or the browser, downloads to the browser`() {
        // A new window is handed back through this transport, as the web view framework does for
        // window.open.
        val transport = webView.WebViewTransport()
        // onCreateWindow must return true and place the new web view in the transport.
        assertTrue(chrome.onCreateWindow(webView, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))
        val window = transport.webView
        // Each link goes through the new window's client, and every one must be intercepted.
        fun open(url: String) = assertTrue(shadowOf(window).webViewClient.shouldOverrideUrlLoading(window, url))

        open("mailto:help@example.com")
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:help@example.com"), nextStarted().let { listOf(it.action, it.dataString) })
        open("tel:+441234567")
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:+441234567"), nextStarted().let { listOf(it.action, it.dataString) })
        // A link on the portal's own host is loaded in the main web view and starts no activity.
        open("http://localhost:18765/help?target=_self")
        assertEquals("http://localhost:18765/help?target=_self", AppLauncher.loadedUrl(activity))
        assertNull(nextStarted())
        // A link to any other host is sent to the browser.
        open("https://example.com/terms")
        assertEquals(listOf(Intent.ACTION_VIEW, "https://example.com/terms"), nextStarted().let { listOf(it.action, it.dataString) })

        // Downloads are not handled in the app; the file URL is passed to a viewing intent.
        shadowOf(webView).downloadListener.onDownloadStart("http://localhost:18765/a.pdf", "ua", "attachment", "application/pdf", 1)
        assertEquals(listOf(Intent.ACTION_VIEW, "http://localhost:18765/a.pdf"), nextStarted().let { listOf(it.action, it.dataString) })
    }

    private fun chooseFile(): Pair<Intent, () -> Array<Uri>?> {
        // Starting with an empty array rather than null lets a null afterwards show that the
        // callback really received null.
        var chosen: Array<Uri>? = emptyArray()
        assertTrue(chrome.onShowFileChooser(webView, ValueCallback { chosen = it }, null))
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a get-content request limited to images.
        val content = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_GET_CONTENT, "image/*"), listOf(content.action, content.type))
        return chooser to { chosen }
    }

    @Test
    fun `file upload starts an image chooser and returns the picked image to the page`() {
        val (chooser, chosen) = chooseFile()
        // Without camera and storage permissions the chooser offers no camera capture.
        assertFalse(chooser.hasExtra(Intent.EXTRA_INITIAL_INTENTS))
        val picked = Uri.parse("content://media/external/images/media/7")
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), chosen())

        val (cancelled, none) = chooseFile()
        // A cancelled chooser answers the page with null.
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        assertNull(none())
    }

    @Test
    fun `with camera and storage granted the chooser offers the camera and a capture without data returns its image`() {
        MediaProviderStandIn.install()
        // With both permissions granted, the chooser adds a capture intent as its one extra
        // option.
        shadowOf(activity.application).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE)
        val (chooser, chosen) = chooseFile()
        val capture = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // A camera result carries no data, so the app must return the file it prepared for the
        // capture.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        val image = File(chosen()!!.single().path!!)
        // The captured image must exist and be in the wrapper's own photo folder.
        assertEquals(listOf(true, "WrapperPhotoFolder"), listOf(image.exists(), image.parentFile.name))
    }

    @Test
    fun `the page's camera request asks for camera permissions, refusing denies it and offers the app settings, granted ones grant it`() {
        val answers = ArrayList<String>()
        // The request records grant and deny in order, so the test can see when and how the app
        // answered.
        fun cameraRequest() = chrome.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.parse(portalUrl)
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>?) { answers.add("granted ${resources!!.toList()}") }
            override fun deny() { answers.add("denied") }
        })
        cameraRequest()
        // A page asking for video capture makes the app request storage and camera together, in
        // this order.
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE, CAMERA), asked.requestedPermissions)
        // Nothing is answered until the permission result arrives.
        assertEquals(emptyList<String>(), answers)
        // Refusing the permissions denies the page's request.
        AppLauncher.answerPermissionRequest(activity, false)
        assertEquals(listOf("denied"), answers)
        shadowOf(activity.application).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE)
        // With both permissions already granted, the request is granted at once without asking
        // again.
        cameraRequest()
        assertEquals(listOf("denied", "granted [${PermissionRequest.RESOURCE_VIDEO_CAPTURE}]"), answers)

        // After the refusal a snackbar explains the missing permissions.
        assertTrue(view(activity.getString(R.string.camera_or_storage_permissions_are_not_granted)) is TextView)
        // Its settings action opens this app's details screen in the system settings.
        view(activity.getString(R.string.snackbar_title_settings)).performClick()
        val settings = nextStarted()
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:${activity.packageName}"),
                listOf(settings.action, settings.dataString))
    }

    /**
     * These are the flags the window must carry while a video is fullscreen: the layout hides
     * navigation and status bars and stays immersive.
     */
    private val immersive = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    private fun enterFullScreen(video: View, onHidden: () -> Unit) {
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { onHidden() })
        // The video is attached straight to the window's decor view and fills it.
        assertSame(activity.window.decorView, video.parent)
        assertEquals(listOf(MATCH_PARENT, MATCH_PARENT), listOf(video.layoutParams.width, video.layoutParams.height))
        assertEquals(immersive, activity.window.decorView.systemUiVisibility)
    }

    @Test
    fun `fullscreen video covers the window immersively and leaving it restores the window`() {
        // The visibility before fullscreen is kept, so leaving fullscreen can be checked to
        // restore it exactly.
        val before = activity.window.decorView.systemUiVisibility
        val video = View(activity)
        var hidden = false
        enterFullScreen(video) { hidden = true }
        // Hiding detaches the video, restores the flags and calls the page's callback.
        chrome.onHideCustomView()
        assertNull(video.parent)
        assertEquals(before, activity.window.decorView.systemUiVisibility)
        assertTrue(hidden)
    }

    @Test
    fun `stopping the web view screen leaves fullscreen`() {
        val video = View(activity)
        enterFullScreen(video) {}
        // Stopping the activity must remove the video even though the page never asked to hide it.
        controller.pause().stop()
        assertNull(video.parent)
    }
}
