/*
 * Checks MainActivity's first screen and its statistics tab. On start the three mode buttons are
 * shown, the rating view is hidden and no upgrade dialog appears. After one standard round is
 * stored, switching tabs flips which views are shown and fills in the counts.
 */
package com.sun.schulte

import android.view.View
import android.widget.TextView
import com.sun.schulte.bean.SchulteDaoEntity
import com.sun.schulte.greendao.GreenDaoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

@RunWith(SchulteTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnHomeAndStatisticsTabShowsCounts() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (id in intArrayOf(R.id.stardard_model, R.id.challenge_model, R.id.vs_model)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
            assertEquals(true, activity.findViewById<View>(id).isShown)
        }
        assertEquals(false, activity.findViewById<View>(R.id.rating_view).isShown)
        // no stored upgrade config: the silent check shows nothing
        assertNull(ShadowDialog.getLatestDialog())

        // The record is inserted after setup, so the counts below come from the tab click reading
        // the database, not from startup.
        GreenDaoManager.getInstance().insertSchulteData(record(SchulteDaoEntity.SCHULTER_TYPE_STANDARD, System.currentTimeMillis()))
        activity.findViewById<View>(R.id.tab_statistics).performClick()

        assertEquals(true, activity.findViewById<View>(R.id.rating_view).isShown)
        assertEquals(false, activity.findViewById<View>(R.id.stardard_model).isShown)
        assertEquals("1", activity.findViewById<TextView>(R.id.ticker_total_count).text.toString())
        // Each mode count reads total/today: one standard round stored now gives 1/1, and vs with
        // no rounds gives 0/0.
        assertEquals("1/1", activity.findViewById<TextView>(R.id.standard_count).text.toString())
        assertEquals("0/0", activity.findViewById<TextView>(R.id.vs_count).text.toString())
    }
}
