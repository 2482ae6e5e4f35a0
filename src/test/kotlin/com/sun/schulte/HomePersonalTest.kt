/*
 * Drives MainActivity under Robolectric to check the home page's rotating tip, its mode buttons
 * and the personal page. A server message is fed through the application's dealCustomMessage, and
 * the tests read the results back from the stored preference strings. The main looper's virtual
 * clock is advanced to step the tip rotation. Each test builds fresh activities with start(). A
 * second start() within a test reads what the first one stored, which is how persistence of the
 * name and birthday is checked.
 */
package com.sun.schulte

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.sun.schulte.activity.schulte.SchulteChallengeModelActivity
import com.sun.schulte.activity.schulte.SchulteStandardModeActivity
import com.sun.schulte.activity.schulte.SchulteVSModelActivity
import com.sun.schulte.bean.HomepageTipBean
import com.sun.schulte.utils.upgrade.UpgradeManager
import com.vondear.rxtool.RxSPTool
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(SchulteTestRunner::class)
class HomePersonalTest {
    /**
     * This is a getter, so each access asks Robolectric for the current test's application and
     * casts it to the app's own class to reach dealCustomMessage.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    /**
     * ButterKnife's click debouncer clears this static flag on every click and sets it back only
     * from a task posted to the main looper. Forcing it true before each test keeps a flag left
     * false elsewhere from swallowing the first click.
     */
    @Before
    fun enableButterKnifeClicks() {
        Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
    }

    /**
     * Runs main-looper tasks due within ms milliseconds of virtual time. Inside this class this
     * member wins over the package's top-level idle, which counts seconds, so every idle call in
     * this file is in milliseconds.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun tipText(activity: MainActivity) = activity.findViewById<TextView>(R.id.homepage_tip).text.toString()

    @Test
    fun serverTipsScrollOnHomeAndModeButtonsOpenModes() {
        // The message nests JSON in strings: upgrade and homepage_tip are JSON text, and tips
        // inside homepage_tip is an array inside that text, hence the triple escaping. The
        // stop_time of 0 sent here is not what gets stored, as the later check shows.
        app.dealCustomMessage("""{"stop_time":0,"upgrade":"{\"app_version\":\"1.0.0\"}",""" +
            """"homepage_tip":"{\"tips\":\"[\\\"a\\\",\\\"b\\\"]\",\"stop_time\":0,\"type\":\"x\"}","last_message":"m"}""")
        // The upgrade field's inner text is stored unchanged under UpgradeManager's key.
        assertEquals("""{"app_version":"1.0.0"}""", RxSPTool.getString(app, UpgradeManager.SP_UPGRADE_CONFIG))

        val activity = start()
        val tip = activity.findViewById<TextView>(R.id.homepage_tip)
        assertEquals("a", tip.text.toString())
        assertEquals(app.getColor(R.color.brown), tip.currentTextColor)
        // After 3.4 s of virtual time the second tip has replaced the first, and an alpha back at
        // 1 shows its fade has ended. Another 3000 ms wraps back to the first of the two tips.
        idle(3400)
        assertEquals("b", tip.text.toString())
        assertEquals(1f, tip.alpha)
        idle(3000)
        assertEquals("a", tip.text.toString())
        // The stored tip is read back as a HomepageTipBean to check the stop time that was kept.
        val stored = JSON.parseObject(RxSPTool.getString(app, MainApplication.SP_HOMEPAGE_TIP), HomepageTipBean::class.java)
        val left = stored.stopTime - System.currentTimeMillis()
        // The stored stop time lies about a day ahead rather than at the 0 sent. The window is
        // 86,340,000 to 86,400,000 ms from now, which leaves a minute for the time spent between
        // storing and this check.
        assertTrue("stop_time in $left ms", left in 24 * 3600_000L - 60_000..24 * 3600_000L)
        assertEquals("""["a","b"]""", stored.tips)

        // Each mode button must start exactly its own activity. nextStartedActivity consumes the
        // intent, so each pass sees only the click it just made.
        for ((id, type) in listOf(R.id.stardard_model to SchulteStandardModeActivity::class.java,
                R.id.challenge_model to SchulteChallengeModelActivity::class.java, R.id.vs_model to SchulteVSModelActivity::class.java)) {
            activity.findViewById<View>(id).performClick()
            assertEquals(type.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun expiredOrMalformedTipsShowNothing() {
        // A stop_time of 1000 ms after the epoch is long past, so the stored tip is treated as
        // expired and the view stays empty even after 4 s.
        RxSPTool.putString(app, MainApplication.SP_HOMEPAGE_TIP, """{"tips":"[\"old\"]","stop_time":1000,"type":"x"}""")
        var activity = start()
        idle(4000)
        assertEquals("", tipText(activity))

        // Truncated JSON must not break the start: the tip stays empty and the mode button is
        // still shown.
        RxSPTool.putString(app, MainApplication.SP_HOMEPAGE_TIP, """{"tips":"[\"a\"""")
        activity = start()
        idle(4000)
        assertEquals("", tipText(activity))
        assertTrue(activity.findViewById<View>(R.id.stardard_model).isShown)
    }

    @Test
    fun personalPageShowsVersionChecksUpdateAndKeepsNameAndBirthday() {
        var activity = start()
        activity.findViewById<View>(R.id.tab_personal).performClick()
        // With no newer upgrade stored, the update row only toasts.
        assertEquals("1.0.0", activity.findViewById<TextView>(R.id.app_version).text.toString())
        activity.findViewById<View>(R.id.schulte_update).performClick()
        assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.tv_name).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as RxDialogEditSureCancel
        // The name is typed with surrounding spaces, and the shown name comes out trimmed.
        dialog.editText.setText(" Tom ")
        dialog.sureView.performClick()
        assertEquals(false, dialog.isShowing)
        assertEquals("Tom", activity.findViewById<TextView>(R.id.tv_name).text.toString())

        activity.findViewById<View>(R.id.tv_birthday).performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so month 1 is February and the row reads
        // 2001-02-03.
        picker.updateDate(2001, 1, 3)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("2001-02-03", activity.findViewById<TextView>(R.id.tv_birthday).text.toString())

        // A new activity must read the name and birthday back from storage.
        activity = start()
        assertEquals("Tom", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("2001-02-03", activity.findViewById<TextView>(R.id.tv_birthday).text.toString())
    }

    @Test
    fun emptyNameChangesNothing() {
        val activity = start()
        activity.findViewById<View>(R.id.tab_personal).performClick()
        val name = activity.findViewById<TextView>(R.id.tv_name)
        val before = name.text.toString()
        name.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as RxDialogEditSureCancel
        // A name of spaces only is refused with a toast. Neither the shown name nor the stored one
        // changes, and the fresh start() on the last line checks the stored one.
        dialog.editText.setText("  ")
        dialog.sureView.performClick()
        assertEquals("名称不能为空！", ShadowToast.getTextOfLatestToast())
        assertEquals(before, name.text.toString())
        assertEquals(before, start().findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
