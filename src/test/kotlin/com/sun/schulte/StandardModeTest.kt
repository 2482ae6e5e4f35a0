/*
 * Plays the standard mode's number grid under Robolectric. The tests cover grid sizing, the start
 * countdown, wrong and right taps, vibration, the stored round and the statistics launch, plus the
 * settings screen's limit wheel and switches. Activities come from openFromHome, so each starts
 * from the intent the real home button sends. Time moves through the package's idle helper, which
 * counts seconds here, and through ShadowSystemClock for a jump that runs no tasks. Settings are
 * written with SPUtil before the mode opens, and the settings test pauses and resumes the mode so
 * it picks up changed values.
 */
package com.sun.schulte

import android.content.Context
import android.os.Vibrator
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sun.schulte.activity.schulte.SchulteStandardModeActivity
import com.sun.schulte.activity.schulte.SchulteStardandModelSettingActivity
import com.sun.schulte.activity.schulte.SchulteStatisticsActivity
import com.sun.schulte.bean.SchulteDaoEntity
import com.sun.schulte.greendao.GreenDaoManager
import com.sun.schulte.utils.NumberGenerateUtil
import com.sun.schulte.utils.SPUtil
import com.vondear.rxui.view.RxRulerWheelView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(SchulteTestRunner::class)
class StandardModeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Fixes the type parameter so tests can call it without naming the mode activity.
     */
    private fun openFromHome() = openFromHome<SchulteStandardModeActivity>(R.id.stardard_model)

    @Test
    fun playsA2x2GridAndStoresTheRecord() {
        // Robolectric gives no ringtone (RingtoneManager.getRingtone returns null), so the sound stays off here
        SPUtil.getInstance().putBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_SOUND, false)
        val activity = openFromHome().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter starts at 25 cells, a 5x5 grid. Three subtract clicks take the dimension
        // from 5 to 2, and after layout the grid has 4 children.
        assertEquals(25, grid.adapter!!.itemCount)
        repeat(3) { activity.findViewById<View>(R.id.iv_time_subtract).performClick() }
        idle()
        assertEquals(4, grid.childCount)

        // A tap before starting is refused with the start-hint toast and turns no cell green.
        grid.tapNumber(1)
        assertEquals("请点击开始按钮，倒计时3秒后开始", ShadowToast.getTextOfLatestToast())
        assertEquals(0, grid.greenCount())

        activity.findViewById<View>(R.id.iv_time_start).performClick()
        // The countdown shows 3 at once. idle(5) is five seconds, enough for the overlay to go and
        // the stop button to appear.
        assertEquals("3", activity.findViewById<TextView>(R.id.count_down_tv).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.count_down_container).visibility)
        idle(5)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.count_down_container).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_time_stop).visibility)
        // Tapping 2 while 1 is next counts as a wrong tap: nothing turns green and the vibrator
        // runs for 200 ms.
        grid.tapNumber(2)
        assertEquals(0, grid.greenCount())
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertEquals(200L, vibrator.milliseconds)

        (1..3).forEach { grid.tapNumber(it) }
        // Tapping 1, 2 and 3 in order turns three cells green.
        assertEquals(3, grid.greenCount())
        idle(1)
        val timeShown = activity.findViewById<TextView>(R.id.tv_time).text.toString()
        // The shown time parses as decimal seconds, and more than one has passed here.
        assertEquals(true, timeShown.toDouble() > 1.0)
        // a busy main thread delays the next tick by 3 s; the clock still counts them
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        idle()
        // Tapping 4 completes the 2x2 grid. Over 1 s shown above plus the 3 s clock jump gives the
        // stored completion time of at least 4000 ms.
        grid.tapNumber(4)
        idle(1)
        // records() searches every size from 2 to 20, so exactly one stored round means nothing
        // else was written.
        val stored = records(SchulteDaoEntity.SCHULTER_TYPE_STANDARD)
        assertEquals(1, stored.size)
        assertEquals(2, stored[0].schulteRow)
        assertEquals(SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE, stored[0].completeType)
        assertEquals(true, stored[0].completeTime >= 4000)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_time_start).visibility)

        activity.findViewById<View>(R.id.iv_statistics_setting).performClick()
        // The statistics button passes the current dimension and the mode's type as extras, the
        // same pair StatisticsTest's chart() sends.
        val statistics = shadowOf(app).nextStartedActivity
        assertEquals(SchulteStatisticsActivity::class.java.name, statistics.component!!.className)
        assertEquals(2, statistics.getIntExtra("current_dimension", 0))
        assertEquals(SchulteDaoEntity.SCHULTER_TYPE_STANDARD, statistics.getStringExtra("schulte_type"))
    }

    @Test
    fun stopReturnsToIdleWithoutStoringAndANewSizeStartsAtZero() {
        // with refresh off a stopped round goes on from its time, but not on a grid of a new size
        SPUtil.getInstance().putBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_REFRESH, false)
        val activity = openFromHome().get()
        activity.findViewById<View>(R.id.iv_time_start).performClick()
        // Six seconds takes the round past the countdown and into play before it is stopped.
        idle(6)
        activity.findViewById<View>(R.id.iv_time_stop).performClick()
        idle(1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_time_start).visibility)
        // After stop, a tap is refused again with the start hint, and the database stays empty.
        activity.findViewById<RecyclerView>(R.id.recycler_view).tapNumber(1)
        assertEquals("请点击开始按钮，倒计时3秒后开始", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, GreenDaoManager.getInstance().querySchulteTotalCount())
        activity.findViewById<View>(R.id.iv_time_subtract).performClick()
        activity.findViewById<View>(R.id.iv_time_start).performClick()
        idle(5)
        // One subtract takes the size from 5 to 4. The new round's time is under one second, so
        // the stopped round's time was not carried over to it.
        assertEquals(true, activity.findViewById<TextView>(R.id.tv_time).text.toString().toDouble() < 1.0)
    }

    @Test
    fun numberListHoldsEachNumberOnce() {
        for (n in 2..6) {
            // For each n from 2 to 6, the sorted numbers are exactly 1 to n*n, none missing and
            // none repeated; for n = 3 that is 1..9.
            assertEquals((1..n * n).toList(), NumberGenerateUtil.generateNumberList(n).map { it.number }.sorted())
        }
    }

    @Test
    fun settingsLimitTheSizeAndSwitchOffVibration() {
        val controller = openFromHome()
        val activity = controller.get()
        val add = activity.findViewById<View>(R.id.iv_time_add)
        // Five add clicks take the default 5 up to 10. A sixth is refused with a toast and leaves
        // 10. Eight subtracts then reach 2, and a ninth is refused.
        repeat(5) { add.performClick() }
        assertEquals(10, activity.currentDimension)
        add.performClick()
        assertEquals("表格列数上限已达上限", ShadowToast.getTextOfLatestToast())
        assertEquals(10, activity.currentDimension)
        repeat(8) { activity.findViewById<View>(R.id.iv_time_subtract).performClick() }
        activity.findViewById<View>(R.id.iv_time_subtract).performClick()
        assertEquals("表格列数不能减少", ShadowToast.getTextOfLatestToast())
        assertEquals(2, activity.currentDimension)

        activity.findViewById<View>(R.id.iv_time_setting).performClick()
        val settingsIntent = shadowOf(app).nextStartedActivity
        // The settings activity is built from the intent the mode started, so it gets whatever
        // extras the mode passes.
        val settings = Robolectric.buildActivity(SchulteStardandModelSettingActivity::class.java, settingsIntent).setup().get()
        val wheel = settings.findViewById<RxRulerWheelView>(R.id.wheelview)
        val limit = settings.findViewById<TextView>(R.id.chellenge_setting_limit)
        // the wheel opens at the saved limit, so confirming without a tap keeps it
        settings.findViewById<View>(R.id.chellenge_setting_limit_container).performClick()
        settings.findViewById<View>(R.id.ensure_select).performClick()
        assertEquals("10", limit.text)
        settings.findViewById<View>(R.id.chellenge_setting_limit_container).performClick()
        idle()
        // Taps the centre of the first of fifteen equal slices across the wheel. Cancel then keeps
        // 10, and the same tap with ensure_select sets 6.
        wheel.tapAt(wheel.width * 0.5f / 15)
        settings.findViewById<View>(R.id.ensure_cancel).performClick()
        assertEquals("10", limit.text)
        settings.findViewById<View>(R.id.chellenge_setting_limit_container).performClick()
        idle()
        wheel.tapAt(wheel.width * 0.5f / 15)
        settings.findViewById<View>(R.id.ensure_select).performClick()
        assertEquals("6", limit.text)
        // Confirming hides the wheel's bottom container.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.bottom_container).visibility)
        settings.findViewById<View>(R.id.chellenge_setting_vibrate).performClick()
        settings.findViewById<View>(R.id.chellenge_setting_sound).performClick()
        // The vibrate flag is read with true as the fallback, so a missing key would fail this
        // check.
        assertEquals(false, SPUtil.getInstance().getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_VIBRATE, true))

        // Pause and resume let the mode take the new limit of 6. Starting at 2, four adds reach 6
        // and the fifth is refused with the limit toast.
        controller.pause().resume()
        repeat(5) { add.performClick() }
        assertEquals(6, activity.currentDimension)
        assertEquals("表格列数上限已达上限", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.iv_time_start).performClick()
        idle(6)
        // Tapping 2 while 1 is next is a wrong tap, and with vibration off the vibrator stays at 0
        // ms.
        activity.findViewById<RecyclerView>(R.id.recycler_view).tapNumber(2)
        assertEquals(0L, shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
    }
}
