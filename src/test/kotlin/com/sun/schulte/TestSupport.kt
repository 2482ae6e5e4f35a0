package com.sun.schulte

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.sun.schulte.bean.SchulteDaoEntity
import com.sun.schulte.greendao.GreenDaoManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Taps the grid cell showing [number]. */
fun RecyclerView.tapNumber(number: Int) {
    (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.item_schulte_number).text == number.toString() }.performClick()
    idle()
}

fun RecyclerView.greenCount() = (0 until childCount).count {
    getChildAt(it).findViewById<TextView>(R.id.item_schulte_number).currentTextColor == context.getColor(R.color.green)
}

fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** A tap (down, up) at [x] across the middle of the view. */
fun View.tapAt(x: Float) {
    val t = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, height / 2f, 0))
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, height / 2f, 0))
}

/** The stored rounds of one type, of every grid size. */
fun records(type: String): List<SchulteDaoEntity> =
    (2..20).flatMap { GreenDaoManager.getInstance().queryTypeSchulteDataByRow(type, it).orEmpty() }

/** Starts the app, taps the home page's [button] and starts the activity it asks for. */
inline fun <reified T : Activity> openFromHome(button: Int): ActivityController<T> {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(button).performClick()
    return Robolectric.buildActivity(T::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
}
