/*
 * Runs the update flow end to end against a local HTTP server that serves a small fixed byte array
 * as the apk. Each test saves an upgrade config after the launch's silent check, then taps the
 * personal page's update row and works the dialog it shows. Download results are awaited by
 * draining the main looper on real time, because the download finishes outside the looper's
 * virtual clock.
 */
package com.sun.schulte

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.sun.net.httpserver.HttpServer
import com.sun.schulte.utils.DownLoadFileUtils
import com.sun.schulte.utils.upgrade.UpgradeManager
import com.vondear.rxui.view.dialog.RxDialogSureCancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

@RunWith(SchulteTestRunner::class)
class UpgradeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val apk = byteArrayOf(80, 75, 3, 4, 1, 2, 3)
    /**
     * Port 0 lets the system pick a free port, which config reads back. Only /schulte.apk has a
     * handler, so any other path gets the server's 404.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/schulte.apk") { ex -> ex.sendResponseHeaders(200, apk.size.toLong()); ex.responseBody.use { it.write(apk) } }
        start()
    }
    /**
     * The file the download must land in and the file the install intent must point at.
     */
    private val apkFile = File(DownLoadFileUtils.customLocalStoragePath("schulte"), "schulte.apk")

    @After
    fun stop() = server.stop(0)

    /**
     * Saves the same JSON shape the server message carries, with the download url on this server's
     * port.
     */
    private fun config(version: String, path: String = "/schulte.apk", enforce: Boolean = false) = UpgradeManager.get().saveComfig(
        """{"app_version":"$version","describe":"新版本","download_url":"http://127.0.0.1:${server.address.port}$path","enforce":$enforce}""")

    /** Opens the personal page and taps the update row; [stored] is saved after the launch's silent check. */
    private fun tapUpdate(stored: () -> Unit): RxDialogSureCancel? {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // stored runs after setup, so the silent check at launch sees only what was stored before
        // it.
        stored()
        activity.findViewById<View>(R.id.tab_personal).performClick()
        activity.findViewById<View>(R.id.schulte_update).performClick()
        // The nullable cast passes null through when no dialog has been shown.
        return ShadowDialog.getLatestDialog() as RxDialogSureCancel?
    }

    private fun waitFor(done: () -> Boolean) {
        // Waits up to 20 s of wall time, draining the looper every 20 ms so posted results run.
        // The final assert turns a timeout into a failure.
        val end = System.nanoTime() + 20_000_000_000L
        while (!done() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun updateRowDownloadsNewerApkAndStartsInstaller() {
        // 1.0.1 is above the app's 1.0.0, so a dialog shows the describe text with logo and title
        // hidden. Because it is not enforced, a touch outside dismisses it.
        val dialog = tapUpdate { config("1.0.1") }!!
        assertTrue(dialog.isShowing)
        assertEquals("新版本", dialog.contentView.text.toString())
        assertEquals(View.GONE, dialog.logoView.visibility)
        assertEquals(View.GONE, dialog.titleView.visibility)
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside)

        // With install permission granted, confirm goes straight to the download.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        dialog.sureView.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("已在后台下载，请勿重复下载！", ShadowToast.getTextOfLatestToast())
        // The installer intent is a VIEW of the apk mime type for the downloaded file, and the
        // file's bytes must equal what the server sent.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals(apkFile.absolutePath, intent.data!!.path)
        assertTrue(apk.contentEquals(apkFile.readBytes()))
    }

    @Test
    fun noNewerVersionOnlyTellsWhenAsked() {
        config("1.0.0")
        // An equal version shows no dialog. The toast comes only from the tap, so exactly one
        // toast appears in the test and none comes from the silent check.
        assertNull(tapUpdate {})
        assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun cancelEnforcedDialogAndInstallPermission() {
        var dialog = tapUpdate { config("2.0") }!!
        dialog.cancelView.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("已取消最新版本的下载", ShadowToast.getTextOfLatestToast())

        // An enforced config hides cancel, ignores outside touches and keeps the dialog up on
        // back.
        dialog = tapUpdate { config("2.0", enforce = true) }!!
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        assertEquals(View.GONE, dialog.cancelView.visibility)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val shown = ShadowDialog.getShownDialogs().size
        // The enforced 2.0 config stays stored, so both this launch's silent check and the tap
        // show a dialog.
        dialog = tapUpdate {}!!
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size) // the launch's silent check shows it too
        // Without install permission, confirm opens a second dialog. Confirming that one starts
        // the unknown-sources settings screen and closes it.
        dialog.sureView.performClick()
        val settings = ShadowDialog.getLatestDialog() as RxDialogSureCancel
        assertTrue(settings !== dialog && settings.isShowing)
        settings.sureView.performClick()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        assertFalse(settings.isShowing)
    }

    @Test
    fun failedDownloadInstallsNothing() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // The missing path returns 404, so the download logs onFailure under this tag, no
        // installer starts and no apk file remains.
        tapUpdate { config("1.0.1", "/missing.apk") }!!.sureView.performClick()
        waitFor { ShadowLog.getLogsForTag("UpgradeManager.downloadApkFile:").any { it.msg == "onFailure" } }
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(apkFile.exists())
    }
}
