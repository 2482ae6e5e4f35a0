/*
 * Checks the statistics screens against rounds inserted straight into the database: one mode's
 * line chart for one grid size, the statistics tab's counts, rates and level, the delete-all
 * dialog, and where a day begins. store() writes n identical records with the shared record()
 * builder. chart() opens the chart activity with the extras the modes send. showPage() switches
 * tabs away and back so the tab reloads from the database, and texts() and rates() read the tab's
 * views and the fragment's four bars in a fixed order.
 */
package com.sun.schulte

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.daivd.chart.core.LineChart
import com.sun.schulte.activity.schulte.SchulteStandardModeActivity
import com.sun.schulte.activity.schulte.SchulteStatisticsActivity
import com.sun.schulte.bean.SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE
import com.sun.schulte.bean.SchulteDaoEntity.SCHULTER_TYPE_STANDARD
import com.sun.schulte.bean.SchulteDaoEntity.SCHULTER_TYPE_VS
import com.sun.schulte.fragment.StatisticsFragment
import com.sun.schulte.greendao.GreenDaoManager
import com.sun.schulte.view.CustomMarkView
import com.vondear.rxui.view.RxRotateBar
import com.vondear.rxui.view.RxTitle
import com.vondear.rxui.view.dialog.RxDialogSureCancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(SchulteTestRunner::class)
class StatisticsTest {
    /**
     * JUnit builds a new instance for each test, so every record stored at the default time within
     * one test shares this timestamp.
     */
    private val now = System.currentTimeMillis()

    private fun store(type: String, n: Int = 1, time: Long = now, row: Int = 5, ms: Long = 12345L) =
        repeat(n) { GreenDaoManager.getInstance().insertSchulteData(record(type, time, row, ms)) }

    private fun chart(type: String = SCHULTER_TYPE_STANDARD, row: Int = 5) = Robolectric.buildActivity(SchulteStatisticsActivity::class.java,
        Intent().putExtra("current_dimension", row).putExtra("schulte_type", type)).setup().get()

    private fun tap(chart: LineChart, i: Int): String {
        // Splits the width evenly among the x labels and taps the middle of column i. With 2
        // labels, i = 1 lands at 75% of the width.
        chart.tapAt(chart.width * (i + 0.5f) / chart.chartData.charXDataList.size)
        return (chart.provider.markView as CustomMarkView).text.toString()
    }

    /** MainActivity with the statistics tab shown (again). */
    private fun showPage(activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): MainActivity {
        // Home first, then statistics, so an activity already showing statistics still goes
        // through a tab switch. Two seconds of idle let the tab finish loading.
        activity.findViewById<View>(R.id.tab_home).performClick()
        activity.findViewById<View>(R.id.tab_statistics).performClick()
        idle(2)
        return activity
    }

    /**
     * Order: total count, today's count, the three mode counts, then the rotate bar's centre text.
     */
    private fun MainActivity.texts() = listOf(R.id.ticker_total_count, R.id.ticker_time_count, R.id.standard_count,
        R.id.challenge_count, R.id.vs_count).map { findViewById<TextView>(it).text.toString() } +
        findViewById<RxRotateBar>(R.id.rating_view).centerText

    private fun MainActivity.rates() = (supportFragmentManager.fragments.first { it is StatisticsFragment } as StatisticsFragment)
        .run { listOf(bar1, bar2, bar3, bar4).map { it!!.rate } }

    @Test
    fun standardModeStatisticsButtonChartsTimesAndTapShowsMark() {
        // Two standard 5x5 rounds, one a minute older than the other. The challenge round and the
        // 4x4 round must not appear on the standard 5x5 chart.
        store(SCHULTER_TYPE_STANDARD, time = now - 60_000, ms = 12345L)
        store(SCHULTER_TYPE_STANDARD, ms = 20000L)
        store(SCHULTER_TYPE_CHALLENGE, ms = 9000L)
        store(SCHULTER_TYPE_STANDARD, row = 4, ms = 8000L)
        val mode = Robolectric.buildActivity(SchulteStandardModeActivity::class.java).setup().get()
        // The chart is opened from the mode's own statistics button, so it gets the extras the
        // mode really sends.
        mode.findViewById<View>(R.id.iv_statistics_setting).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(SchulteStatisticsActivity::class.java, intent).setup().get()
        val chart = activity.findViewById<LineChart>(R.id.lineChart)

        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_tip).visibility)
        assertEquals(View.VISIBLE, chart.visibility)
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The x labels are the timestamps formatted to the second, oldest first.
        assertEquals(listOf(fmt.format(Date(now - 60_000)), fmt.format(Date(now))), chart.chartData.charXDataList)
        assertEquals(listOf("5x5"), chart.chartData.columnDataList.map { it.name })
        // Times are shown in seconds: 12345 ms shows as 12.35s and 20000 ms as 20.0s.
        assertEquals("12.35s", tap(chart, 0))
        assertEquals("20.0s", tap(chart, 1))
    }

    @Test
    fun fewerThanTwoRecordsOfTheTypeAndSizeShowTheEmptyTip() {
        // Only one challenge round of size 6 exists. The standard 6 round and the challenge 7
        // round do not count toward it, so the empty tip shows instead of the chart.
        store(SCHULTER_TYPE_CHALLENGE, row = 6)
        store(SCHULTER_TYPE_STANDARD, row = 6)
        store(SCHULTER_TYPE_CHALLENGE, row = 7)
        val activity = chart(SCHULTER_TYPE_CHALLENGE, 6)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_tip).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lineChart).visibility)
    }

    @Test
    fun statisticsTabShowsCountsRatesAndLevelAndATapRedrawsAfterTheRotation() {
        store(SCHULTER_TYPE_STANDARD, 2)
        // The vs round is two days old, so it counts in its total but not in today's figure,
        // giving 1/0.
        store(SCHULTER_TYPE_VS, 1, time = now - 2 * 86_400_000L)
        val activity = showPage()
        val title = activity.findViewById<RxTitle>(R.id.rx_title)
        // The title's first child is hidden and its second carries the page name.
        assertEquals(View.GONE, title.getChildAt(0).visibility)
        assertEquals("数据统计", (title.getChildAt(1) as TextView).text.toString())
        // 2 today: below the first level
        assertEquals(listOf("3", "2", "2/2", "0/0", "1/0", "舒尔特"), activity.texts())
        // The first two rates follow today's standard and challenge counts. The fourth goes from 0
        // to 1 once the level text leaves its base value.
        assertEquals(listOf(2, 0, 0, 0), activity.rates())

        // the 3rd today, of another type: the sum reaches 1*3; the rotation has ended, so a tap redraws
        store(SCHULTER_TYPE_CHALLENGE)
        activity.findViewById<View>(R.id.rating_view).performClick()
        assertEquals("小试牛刀", activity.findViewById<RxRotateBar>(R.id.rating_view).centerText)
        assertEquals(listOf(2, 1, 0, 1), activity.rates())
    }

    @Test
    fun deleteAllAsksCancelKeepsAndConfirmResetsEveryFigure() {
        store(SCHULTER_TYPE_STANDARD, 3)
        val activity = showPage()
        // Three standard rounds today reach the first level and set the fourth rate, as the end of
        // this test shows.
        assertEquals(listOf("3", "3", "3/3", "0/0", "0/0", "小试牛刀"), activity.texts())

        activity.findViewById<View>(R.id.delete_all_data).performClick()
        (ShadowDialog.getLatestDialog() as RxDialogSureCancel).cancelView.performClick()
        idle(2)
        // Cancel deletes nothing and leaves every figure as it was.
        assertEquals(3L, GreenDaoManager.getInstance().querySchulteTotalCount())
        assertEquals(listOf("3", "3", "3/3", "0/0", "0/0", "小试牛刀"), activity.texts())

        activity.findViewById<View>(R.id.delete_all_data).performClick()
        (ShadowDialog.getLatestDialog() as RxDialogSureCancel).sureView.performClick()
        idle(2)
        // Confirm empties the table, and the page drops to zeros and the base level without being
        // reopened.
        assertEquals(0L, GreenDaoManager.getInstance().querySchulteTotalCount())
        assertEquals(listOf("0", "0", "0/0", "0/0", "0/0", "舒尔特"), activity.texts())
        assertEquals(listOf(0, 0, 0, 0), activity.rates())

        // as many rounds as before the delete: the page must not keep the reset figures
        store(SCHULTER_TYPE_STANDARD, 3)
        showPage(activity)
        assertEquals(listOf("3", "3", "3/3", "0/0", "0/0", "小试牛刀"), activity.texts())
        // The fourth rate comes back to 1 together with the level.
        assertEquals(listOf(3, 0, 0, 1), activity.rates())
    }

    @Test
    fun todayStartsAtLocalMidnightOnSummerTime() {
        val saved = TimeZone.getDefault()
        // a zone on summer time all year: raw offset UTC+1, clocks at UTC+2
        TimeZone.setDefault(SimpleTimeZone(3_600_000, "Test/Summer", Calendar.JANUARY, 1, 0, 0,
            Calendar.DECEMBER, 31, 0, 86_400_000, 3_600_000))
        try {
            // Midnight of today in the zone now in force. With clocks at UTC+2 this is 22:00 UTC
            // of the previous day.
            val midnight = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            store(SCHULTER_TYPE_STANDARD, time = midnight - 1)
            store(SCHULTER_TYPE_STANDARD, time = midnight)
            // One millisecond before midnight falls on yesterday and midnight itself on today, so
            // the total is 2 and today is 1. A day start taken from the raw offset alone would
            // fall at 23:00 UTC, after both records, and this zone tells the two apart.
            assertEquals(listOf("2", "1", "2/1", "0/0", "0/0", "舒尔特"), showPage().texts())
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assert fails, or later
            // tests would inherit it.
            TimeZone.setDefault(saved)
        }
    }
}
