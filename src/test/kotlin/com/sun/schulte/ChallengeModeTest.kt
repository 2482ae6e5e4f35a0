/*
 * Robolectric tests that drive the challenge mode from the home screen and check the rounds it
 * stores. Time passes through the idle helper and ShadowSystemClock, and the assertions read
 * records(type) in the order the rounds were played. The cases cover a round finished in time, a
 * round that runs out, leaving during the three-second count-down, and the time-limit setting,
 * which refuses empty input and changes the next round's limit.
 */
package com.sun.schulte

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sun.schulte.activity.schulte.SchulteChallengeModelActivity
import com.sun.schulte.activity.schulte.SchulteChallengeModelSettingActivity
import com.sun.schulte.activity.schulte.SchulteStatisticsActivity
import com.sun.schulte.bean.SchulteDaoEntity
import com.sun.schulte.utils.SPUtil
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(SchulteTestRunner::class)
class ChallengeModeTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun openFromHome() = openFromHome<SchulteChallengeModelActivity>(R.id.challenge_model)

    @Test
    fun finishingInTimeAndRunningOutAreStored() {
        val activity = openFromHome().get()
        // Three taps on the minus control shrink the grid to two rows, so the numbers 1 to 4
        // finish a round and the stored schulteRow is 2.
        repeat(3) { activity.findViewById<View>(R.id.iv_time_subtract).performClick() }
        idle()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        grid.tapNumber(1)
        // Tapping a number before start only shows this hint toast and starts nothing.
        assertEquals("请点击开始按钮，倒计时3秒后开始", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.iv_time_start).performClick()
        idle(5)
        // The three-second count-down comes before the clock, so five seconds after start only one
        // to two of the ten seconds are gone; hence 8.0 to 9.99.
        val left = activity.findViewById<TextView>(R.id.tv_time).text.toString().toDouble()
        assertEquals(true, left in 8.0..9.99)
        // a busy main thread delays the next tick by 3 s; the clock still counts them
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        idle()
        (1..4).forEach { grid.tapNumber(it) }
        // The stored time includes the three seconds skipped above, so it is at least 3000 ms and
        // still below the 10000 ms limit.
        idle(1)
        val complete = records(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE)
        assertEquals(1, complete.size)
        assertEquals(SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE, complete[0].completeType)
        assertEquals(true, complete[0].completeTime in 3000..9999)
        // The start button is visible again after a round ends, so another round can begin.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_time_start).visibility)

        activity.findViewById<View>(R.id.iv_time_start).performClick()
        // 16 s covers the 3 s count-down plus the 10 s limit; with no taps, the round is stored as
        // no_complete with exactly the limit, 10000 ms.
        idle(16)
        val all = records(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE)
        assertEquals(2, all.size)
        assertEquals(SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_NO_COMPLETE, all[1].completeType)
        assertEquals(10000L, all[1].completeTime)
        assertEquals(2, all[1].schulteRow)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_time_start).visibility)

        // The statistics button opens SchulteStatisticsActivity with the mode in the extra
        // schulte_type.
        activity.findViewById<View>(R.id.iv_statistics_setting).performClick()
        val statistics = shadowOf(app).nextStartedActivity
        assertEquals(SchulteStatisticsActivity::class.java.name, statistics.component!!.className)
        assertEquals(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, statistics.getStringExtra("schulte_type"))
    }

    @Test
    fun leavingDuringTheCountDownStartsNoClock() {
        val controller = openFromHome()
        controller.get().findViewById<View>(R.id.iv_time_start).performClick()
        controller.pause().stop().destroy()
        idle(5)
        // isClickable is read from the class because the activity is already destroyed; it stays
        // false after the count-down would have ended.
        assertEquals(false, SchulteChallengeModelActivity.isClickable)
        idle(16)
        // Even after the limit has passed, the destroyed activity has stored no round.
        assertEquals(0, records(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE).size)
    }

    @Test
    fun timeLimitDialogSavesANumberAndRefusesEmpty() {
        val controller = openFromHome()
        val activity = controller.get()
        activity.findViewById<View>(R.id.iv_time_setting).performClick()
        // The settings screen is built from the intent that the tap started, so it receives the
        // same extras.
        val settings = Robolectric.buildActivity(SchulteChallengeModelSettingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val shown = settings.findViewById<TextView>(R.id.chellenge_setting_time_limit)
        assertEquals("10s", shown.text)

        // Confirming with no text shows the error toast and changes neither the label nor the
        // stored value, which stays at 10.
        settings.findViewById<View>(R.id.chellenge_setting_time_limit_container).performClick()
        (ShadowDialog.getLatestDialog() as RxDialogEditSureCancel).sureView.performClick()
        assertEquals("名称不能为空！", ShadowToast.getTextOfLatestToast())
        assertEquals("10s", shown.text)
        assertEquals("10", SPUtil.getInstance().getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_TIME_LIMIT, "10"))

        settings.findViewById<View>(R.id.chellenge_setting_time_limit_container).performClick()
        val dialog = ShadowDialog.getLatestDialog() as RxDialogEditSureCancel
        dialog.editText.setText("3")
        dialog.sureView.performClick()
        assertEquals("3s", shown.text)
        assertEquals(false, dialog.isShowing)

        // Pausing and resuming comes before the next round. That round times out at the new 3 s
        // limit, so the only stored time is 3000 ms.
        controller.pause().resume()
        activity.findViewById<View>(R.id.iv_time_start).performClick()
        // 8 s covers the 3 s count-down and the 3 s limit.
        idle(8)
        assertEquals(listOf(3000L), records(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE).map { it.completeTime })
    }
}
