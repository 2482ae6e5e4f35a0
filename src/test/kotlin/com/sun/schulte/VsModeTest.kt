/*
 * Robolectric tests for the two-player VS screen, opened from the home screen. Each test taps
 * ready covers, runs the main looper with idle, and checks the cover images, the cover's slide,
 * the running timer, the saved record and the board size. The first test plays a 2x2 round to a
 * win. The second checks that a new size chosen in the settings screen clears a ready state set
 * earlier and rebuilds the board.
 */
package com.sun.schulte

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sun.schulte.activity.schulte.SchulteVSModelActivity
import com.sun.schulte.activity.schulte.SchulteVsModelSettingActivity
import com.sun.schulte.bean.SchulteDaoEntity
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
import java.time.Duration

@RunWith(SchulteTestRunner::class)
class VsModeTest {
    /**
     * Used to read the next activity the app started, which is how the settings screen is reached.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Passes the home screen's vs_model button id to the generic openFromHome.
     */
    private fun openFromHome() = openFromHome<SchulteVSModelActivity>(R.id.vs_model)

    /**
     * Reads, through Robolectric's shadow, the resource id the ImageView's drawable came from, so
     * cover states are compared as drawable ids.
     */
    private fun SchulteVSModelActivity.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun bothReadyThenFirstToFinishWins() {
        // The limit is stored before the activity opens, so the board is 2x2: 4 cells, and the
        // record saves schulteRow 2.
        SPUtil.getInstance().putString(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_LIMIT, "2")
        val activity = openFromHome().get()
        activity.findViewById<View>(R.id.cover_red_ready).performClick()
        assertEquals(R.drawable.vs_cover_ready_tip, activity.image(R.id.cover_red_ready))
        idle(2)
        // With only red ready, idling leaves the cover where it was.
        assertEquals(0f, activity.findViewById<View>(R.id.cover_red_container).translationY)
        activity.findViewById<View>(R.id.cover_blue_ready).performClick()
        idle(2)
        val cover = activity.findViewById<View>(R.id.cover_red_container)
        // Once both sides are ready, the cover slides up by its full height.
        assertEquals(-cover.height.toFloat(), cover.translationY)
        val time = activity.findViewById<TextView>(R.id.tv_blue_time)
        val started = time.text.toString().toDouble()
        // The timer has already moved past 0.5 during idle(2).
        assertEquals(true, started > 0.5)
        // a busy main thread delays the next tick by 3 s; the clock still counts them
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        idle()
        assertEquals(true, time.text.toString().toDouble() - started >= 3.0)

        val red = activity.findViewById<RecyclerView>(R.id.recycler_user1)
        val blue = activity.findViewById<RecyclerView>(R.id.recycler_user2)
        assertEquals(4, red.childCount)
        // Blue taps only 1, while red taps 1 to 4 in order, so red clears its board first and must
        // win.
        blue.tapNumber(1)
        (1..4).forEach { red.tapNumber(it) }
        idle(2)
        assertEquals(R.drawable.vs_victory, activity.image(R.id.cover_red_ready))
        assertEquals(R.drawable.vs_lose, activity.image(R.id.cover_blue_ready))
        // After the result, the cover is back at 0.
        assertEquals(0f, cover.translationY)
        val stored = records(SchulteDaoEntity.SCHULTER_TYPE_VS)
        // Exactly one VS record is saved, with a completion time above 500.
        assertEquals(1, stored.size)
        assertEquals(2, stored[0].schulteRow)
        assertEquals(true, stored[0].completeTime > 500)

        // the next round waits for both players again
        activity.findViewById<View>(R.id.cover_blue_ready).performClick()
        idle(2)
        assertEquals(0f, cover.translationY)
    }

    @Test
    fun newSizeFromSettingsResetsReadyStates() {
        val controller = openFromHome()
        val activity = controller.get()
        // Before any limit is stored, the board has 25 cells.
        assertEquals(25, activity.findViewById<RecyclerView>(R.id.recycler_user1).adapter!!.itemCount)
        // Red is made ready here, so the later challenge_model images prove the settings change
        // reset it.
        activity.findViewById<View>(R.id.cover_red_ready).performClick()
        activity.findViewById<View>(R.id.vs_setting).performClick()
        // Builds the settings screen from the intent that the vs_setting tap started.
        val settings = Robolectric.buildActivity(SchulteVsModelSettingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.chellenge_setting_number).performClick()
        // The read's default is true, so this only passes if the tap stored false.
        assertEquals(false, SPUtil.getInstance().getBoolean(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_NUMBER, true))
        settings.findViewById<View>(R.id.chellenge_setting_limit).performClick()
        idle()
        val wheel = settings.findViewById<RxRulerWheelView>(R.id.wheelview)
        // The tap position picks the value that ensure_select then writes to the label as 3.
        wheel.tapAt(wheel.width * 1.5f / 19)
        settings.findViewById<View>(R.id.ensure_select).performClick()
        assertEquals("3", settings.findViewById<TextView>(R.id.chellenge_setting_limit).text)

        // After pause and resume, both covers are back to the not-ready image.
        controller.pause().resume()
        assertEquals(R.drawable.challenge_model, activity.image(R.id.cover_red_ready))
        assertEquals(R.drawable.challenge_model, activity.image(R.id.cover_blue_ready))
        activity.findViewById<View>(R.id.cover_blue_ready).performClick()
        idle(2)
        // Blue alone being ready keeps the cover in place.
        assertEquals(0f, activity.findViewById<View>(R.id.cover_red_container).translationY)
        activity.findViewById<View>(R.id.cover_red_ready).performClick()
        idle(2)
        // The stored limit 3 gives a 3x3 board of 9 cells.
        assertEquals(9, activity.findViewById<RecyclerView>(R.id.recycler_user1).adapter!!.itemCount)
    }
}
