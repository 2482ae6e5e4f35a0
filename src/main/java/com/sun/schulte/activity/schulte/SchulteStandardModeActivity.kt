/*
 * Runs a timed Schulte grid round. refreshView builds an N×N number grid sized to the screen
 * width. The start button plays a 3-2-1-GO count-down and then posts TimerRunnable on the shared
 * handler. The stop button or the adapter's onComplete ends the round through showStartViewAction.
 * Elapsed time, the time view, the handler and isClickable sit in the companion object so the
 * nested TimerRunnable can reach them. Grid size, refresh mode and size limit come from SPUtil,
 * and onResume reloads the last two on every return. Only completed rounds are stored through
 * GreenDaoManager.
 */
package com.sun.schulte.activity.schulte

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.sun.schulte.R
import com.sun.schulte.adapter.SchulteItemAdapter
import com.sun.schulte.bean.SchulteDaoEntity
import com.sun.schulte.greendao.GreenDaoManager
import com.sun.schulte.utils.NumberGenerateUtil
import com.sun.schulte.utils.SPUtil
import com.vondear.rxtool.view.RxToast

/**
 * 标准模式舒尔特
 */
class SchulteStandardModeActivity : AppCompatActivity() {
    var recyclerView: RecyclerView? = null
    var adapter: SchulteItemAdapter? = null
    var timerStartImageView: ImageView? = null
    var timerStopImageView: ImageView? = null
    var timerAddImageView: ImageView? = null
    var timerSubtractImageView: ImageView? = null
    var countDownLinearLayout: RelativeLayout? = null
    var countDownTextView: TextView? = null
    /**
     * Rows and also columns of the grid; the add and subtract buttons move it only within
     * 2..limitNumber, and refreshView is the only place that sets it.
     */
    var currentDimension = 5
    /**
     * Last number reported by the adapter's onClickNumber; the start button compares it with
     * currentDimension squared to decide whether to rebuild the grid.
     */
    var currentClickNumber = 0
    /**
     * When true, the grid size is restored at launch and saved again on every refreshView.
     */
    var autoSaveDimension: Boolean = true

    companion object {
        /**
         * Elapsed milliseconds as counted by TimerRunnable. Each start zeroes it when isRefresh is
         * true; otherwise it keeps adding from where it stopped, until the grid size changes.
         */
        var currentTime = 0L
        /**
         * Shared across instances so TimerRunnable, a nested class with no reference to the
         * activity, can write the time to it.
         */
        var timerTextView: TextView? = null

        /**
         * One handler for all instances, created when the companion object is first used; every
         * timer tick runs on it, and removeCallbacks on it stops the timer.
         */
        var handler: Handler? = Handler()
        /**
         * Set true when the count-down finishes and a round begins, and false in
         * showStartViewAction and onDestroy.
         */
        var isClickable: Boolean = false
    }

    /**
     * Replaced by a fresh instance each time a round starts, after the old one is removed from
     * handler.
     */
    var runnable: TimerRunnable? = TimerRunnable()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_standard_mode)

        recyclerView = findViewById(R.id.recycler_view)
        timerTextView = findViewById(R.id.tv_time)
        timerStartImageView = findViewById(R.id.iv_time_start)
        timerStopImageView = findViewById(R.id.iv_time_stop)
        timerAddImageView = findViewById(R.id.iv_time_add)
        timerSubtractImageView = findViewById(R.id.iv_time_subtract)
        countDownLinearLayout = findViewById(R.id.count_down_container)
        countDownTextView = findViewById(R.id.count_down_tv)

        // A saved dimension is read only when auto-save is on; refreshView writes it back under the
        // same condition.
        autoSaveDimension = SPUtil.getInstance().getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_NUMBER, true)
        if (autoSaveDimension) {
            currentDimension = SPUtil.getInstance().getInt(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_AUTO_NUMBER, 5)
        }

        refreshView(currentDimension)
        // Opens statistics for the current grid size in standard mode.
        findViewById<View>(R.id.iv_statistics_setting).setOnClickListener {
            val intent = Intent(this@SchulteStandardModeActivity, SchulteStatisticsActivity::class.java)
            intent.putExtra("current_dimension", currentDimension)
            intent.putExtra("schulte_type", SchulteDaoEntity.SCHULTER_TYPE_STANDARD)
            startActivity(intent)
        }

        // Opening settings pauses this screen; onResume re-reads refresh mode and size limit when
        // it comes back.
        findViewById<View>(R.id.iv_time_setting).setOnClickListener {
            val intent = Intent(this@SchulteStandardModeActivity, SchulteStardandModelSettingActivity::class.java)
            startActivity(intent)
        }

        timerAddImageView?.setOnClickListener {
            // With the default limit of 10, a 10×10 grid stops here, so the limit is the largest
            // allowed size, not one past it.
            if (currentDimension >= limitNumber) {
                RxToast.info(this, "表格列数上限已达上限", Toast.LENGTH_SHORT, true).show()
                return@setOnClickListener
            }
            // Changing size always restarts the clock, whatever the refresh mode.
            timerTextView?.text = "0.00"
            currentTime = 0
            refreshView(currentDimension + 1)
        }

        timerSubtractImageView?.setOnClickListener {
            if (currentDimension <= 2) {
                RxToast.info(this, "表格列数不能减少", Toast.LENGTH_SHORT, true).show()
                return@setOnClickListener
            }
            timerTextView?.text = "0.00"
            currentTime = 0
            refreshView(currentDimension - 1)
        }

        // Four chained 1000 ms scale animations show 3, 2, 1 and GO!, each started from the
        // previous one's onAnimationEnd, so a round starts about four seconds after the tap.
        timerStartImageView?.setOnClickListener {
            countDownLinearLayout?.visibility = View.VISIBLE
            countDownTextView?.text = "3"

            val ani1 = ObjectAnimator.ofFloat(countDownTextView, "scaleX", 0.5f, 2f)
            val ani2 = ObjectAnimator.ofFloat(countDownTextView, "scaleY", 0.5f, 2f)
            val animatorSet2 = AnimatorSet()
            animatorSet2.play(ani1).with(ani2)
            animatorSet2.duration = 1000
            animatorSet2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    countDownTextView?.text = "2"

                    val ani1 = ObjectAnimator.ofFloat(countDownTextView, "scaleX", 0.5f, 2f)
                    val ani2 = ObjectAnimator.ofFloat(countDownTextView, "scaleY", 0.5f, 2f)
                    val animatorSet2 = AnimatorSet()
                    animatorSet2.play(ani1).with(ani2)
                    animatorSet2.duration = 1000
                    animatorSet2.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            countDownTextView?.text = "1"

                            val ani1 = ObjectAnimator.ofFloat(countDownTextView, "scaleX", 0.5f, 2f)
                            val ani2 = ObjectAnimator.ofFloat(countDownTextView, "scaleY", 0.5f, 2f)
                            val animatorSet2 = AnimatorSet()
                            animatorSet2.play(ani1).with(ani2)
                            animatorSet2.duration = 1000
                            animatorSet2.addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator?) {
                                    super.onAnimationEnd(animation)
                                    countDownTextView?.text = "GO!"

                                    val ani1 = ObjectAnimator.ofFloat(countDownTextView, "scaleX", 0.5f, 2f)
                                    val ani2 = ObjectAnimator.ofFloat(countDownTextView, "scaleY", 0.5f, 2f)
                                    val animatorSet2 = AnimatorSet()
                                    animatorSet2.play(ani1).with(ani2)
                                    animatorSet2.duration = 1000
                                    animatorSet2.addListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator?) {
                                            super.onAnimationEnd(animation)
                                            // a screen left during the count-down starts no round
                                            if (isDestroyed) return
                                            countDownLinearLayout?.visibility = View.GONE
                                            // Cells may be tapped from now on; the size buttons
                                            // shrink in 50 ms and are set GONE once the start
                                            // button has shrunk.
                                            isClickable = true
                                            scaleHideView(timerAddImageView)
                                            scaleHideView(timerSubtractImageView)

                                            val objectAnimation = ObjectAnimator.ofFloat(timerStartImageView, "scaleX", 0f)
                                            val objectAnimation1 = ObjectAnimator.ofFloat(timerStartImageView, "scaleY", 0f)
                                            val animatorSet = AnimatorSet()
                                            animatorSet.play(objectAnimation).with(objectAnimation1)
                                            animatorSet.duration = 200
                                            animatorSet.addListener(object : AnimatorListenerAdapter() {
                                                override fun onAnimationEnd(animation: Animator?) {
                                                    super.onAnimationEnd(animation)
                                                    if (isDestroyed) return
                                                    // Removing the old runnable before replacing it
                                                    // leaves only one tick loop adding to currentTime;
                                                    // two loops would count the time twice.
                                                    handler?.removeCallbacks(runnable)
                                                    runnable = TimerRunnable()
                                                    handler?.post(runnable)
                                                    // The clock is zeroed and a new grid built when
                                                    // refresh mode is on, or when currentClickNumber
                                                    // equals the cell count, e.g. 25 on a 5×5 grid;
                                                    // otherwise a paused round resumes on the same grid
                                                    // with its time kept.
                                                    if (isRefresh || (currentDimension * currentDimension) == currentClickNumber) {
                                                        currentTime = 0
                                                        timerTextView?.text = "0.00"

                                                        refreshView(currentDimension)
                                                    }
                                                    timerStopImageView?.visibility = View.VISIBLE
                                                    timerStartImageView?.visibility = View.GONE
                                                    timerAddImageView?.visibility = View.GONE
                                                    timerSubtractImageView?.visibility = View.GONE

                                                    val objectAnimation = ObjectAnimator.ofFloat(timerStopImageView, "scaleX", 0f, 1f)
                                                    val objectAnimation1 = ObjectAnimator.ofFloat(timerStopImageView, "scaleY", 0f, 1f)
                                                    val animatorSet = AnimatorSet()
                                                    animatorSet.play(objectAnimation).with(objectAnimation1)
                                                    animatorSet.duration = 200
                                                    animatorSet.start()
                                                }
                                            })
                                            animatorSet.start()
                                        }
                                    })
                                    animatorSet2.start()
                                }
                            })
                            animatorSet2.start()
                        }
                    })
                    animatorSet2.start()
                }
            })
            animatorSet2.start()

        }

        // Stopping ends the round without saving anything; only onComplete stores a record.
        timerStopImageView?.setOnClickListener {
            showStartViewAction()
        }
    }

    /**
     * Mirrors the refresh setting. When it is true, every start and stop zeroes the clock; when it
     * is false, stop only pauses. It stays true until the first onResume.
     */
    var isRefresh: Boolean = true
    /**
     * 表格刷新
     */
    fun refreshView(dimension: Int) {
        // Stores the size, saves it when auto-save is on, makes the list a square as wide as the
        // screen and installs a new adapter; it does not touch the clock, so callers reset it when
        // needed.
        currentDimension = dimension
        if (autoSaveDimension) {
            SPUtil.getInstance().putInt(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_AUTO_NUMBER, currentDimension)
        }
        val layoutParas = recyclerView?.layoutParams
        layoutParas?.width = getScreenWidth()
        layoutParas?.height = getScreenWidth()
        recyclerView?.layoutParams = layoutParas

        // Each call builds a new adapter whose listener reads currentDimension and currentTime
        // only when it fires.
        adapter = SchulteItemAdapter(object : SchulteItemAdapter.OnSchulteItemListener {
            override fun onClickNumber(number: Int) {
                currentClickNumber = number
            }

            override fun onComplete() {
                // The record below is built at once, while the timer is removed only after the 200
                // ms stop animation, so completeTime holds the time at the moment of completion.
                showStartViewAction()

                val schulteDaoEntity = SchulteDaoEntity()
                schulteDaoEntity.userName = "VIP"
                schulteDaoEntity.userId = 111
                schulteDaoEntity.schulteRow = currentDimension
                schulteDaoEntity.schulteType = SchulteDaoEntity.SCHULTER_TYPE_STANDARD
                schulteDaoEntity.refreshType = SchulteDaoEntity.SCHULTER_REFRESH_TYPE_REFRESH
                schulteDaoEntity.completeType = SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE
                // Milliseconds from the shared counter, e.g. 12345 for a round shown as 12.34.
                schulteDaoEntity.completeTime = currentTime
                schulteDaoEntity.timestamp = System.currentTimeMillis()
                GreenDaoManager.getInstance().insertSchulteData(schulteDaoEntity)
            }
        })
        // spanCount equals the size, so a size of 5 gives five columns.
        recyclerView!!.layoutManager = GridLayoutManager(this, currentDimension)
        recyclerView?.adapter = adapter
        // Cell side is screen width over size with integer division: 1080 px over 7 columns gives
        // 154 px cells with 2 px left over.
        adapter?.refreshData(NumberGenerateUtil.generateNumberList(currentDimension), getScreenWidth() / currentDimension)

    }

    /**
     * Blocks taps at once, grows the size buttons back and shrinks the stop button in 200 ms. Only
     * when that animation ends is the timer removed, the clock zeroed in refresh mode and the
     * start button shown. Called by the stop button, onComplete and onResume.
     */
    private fun showStartViewAction() {
        isClickable = false
        scaleShowView(timerAddImageView)
        scaleShowView(timerSubtractImageView)


        val objectAnimation = ObjectAnimator.ofFloat(timerStopImageView, "scaleX", 0f)
        val objectAnimation1 = ObjectAnimator.ofFloat(timerStopImageView, "scaleY", 0f)
        val animatorSet = AnimatorSet()
        animatorSet.play(objectAnimation).with(objectAnimation1)
        animatorSet.duration = 200
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // With refresh off the time is kept, so the next start continues counting from it.
                if (isRefresh) {
                    currentTime = 0
                }
                handler?.removeCallbacks(runnable)
                timerStartImageView?.visibility = View.VISIBLE
                timerStopImageView?.visibility = View.GONE
                timerAddImageView?.visibility = View.VISIBLE
                timerSubtractImageView?.visibility = View.VISIBLE

                val objectAnimation = ObjectAnimator.ofFloat(timerStartImageView, "scaleX", 0f, 1f)
                val objectAnimation1 = ObjectAnimator.ofFloat(timerStartImageView, "scaleY", 0f, 1f)
                val animatorSet = AnimatorSet()
                animatorSet.play(objectAnimation).with(objectAnimation1)
                animatorSet.duration = 200
                animatorSet.start()
            }
        })
        animatorSet.start()
    }

    /**
     * Grows a view from zero to full size over 400 ms; visibility is left to the caller.
     */
    private fun scaleShowView(view: View?) {
        val objectAnimation = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        val objectAnimation1 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(objectAnimation).with(objectAnimation1)
        animatorSet.duration = 400
        animatorSet.start()
    }


    /**
     * Shrinks a view from its current scale to zero in 50 ms; it stays in the layout until a
     * caller sets it GONE.
     */
    fun scaleHideView(view: View?) {
        val objectAnimationx = ObjectAnimator.ofFloat(view, "scaleX", 0f)
        val objectAnimationy = ObjectAnimator.ofFloat(view, "scaleY", 0f)
        val animatorSetTimer = AnimatorSet()
        animatorSetTimer.play(objectAnimationx).with(objectAnimationy)
        animatorSetTimer.duration = 50
        animatorSetTimer.start()
    }

    /**
     * Pixel width of the default display, used as the side of the square grid.
     */
    fun getScreenWidth(): Int {
        val wm = this@SchulteStandardModeActivity
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * Adds the uptime elapsed between ticks to currentTime and re-posts itself on the shared
     * handler every 21 ms until removed.
     */
    @SuppressLint("SyntheticAccessor")
    class TimerRunnable : Runnable {
        /**
         * Set at construction, so the first run adds the time since this instance was made; the
         * start button creates one just before posting it.
         */
        var lastTick = SystemClock.uptimeMillis()

        override fun run() {
            // a late tick adds its whole delay
            val now = SystemClock.uptimeMillis()
            currentTime += now - lastTick
            lastTick = now
            Handler(Looper.getMainLooper()).post {
                if (null != timerTextView)
                    // Seconds, then tenths and hundredths, with the rest of the milliseconds
                    // dropped: 12345 ms gives "12.34".
                    timerTextView!!.text = (currentTime / 1000).toString() + "." + (currentTime % 1000 / 100).toString() + ""+ (currentTime % 1000 % 100 / 10).toString()

            }

            // Only removeCallbacks with this same runnable on the same handler stops the loop.
            handler?.postDelayed(this, 21)
        }
    }


    /**
     * When the refresh setting differs from isRefresh, ends the round and rebuilds the grid, then
     * stores the mode and re-reads the size limit. On the first resume isRefresh still holds its
     * default true, so a stored false also takes this branch.
     */
    override fun onResume() {
        super.onResume()
        val refreshStatus = SPUtil.getInstance().getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_REFRESH, true)
        if (isRefresh != refreshStatus) {
            showStartViewAction()
            refreshView(currentDimension)
            // The 400 ms delay falls after the 200 ms stop animation that removes the timer, so no
            // later tick overwrites the zeroed text.
            Handler(Looper.getMainLooper()).postDelayed({
                timerTextView?.text = "0.00"
                currentTime = 0
            }, 400);
        }
        isRefresh = refreshStatus
        // The limit is stored as a string; a non-numeric value makes toInt throw
        // NumberFormatException.
        limitNumber = SPUtil.getInstance().getString(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_LIMIT, "10").toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes only this screen's runnable from the shared handler.
        handler?.removeCallbacks(runnable)
        isClickable = false
        // a newer screen may already have put its own view here
        if (timerTextView?.context == this) timerTextView = null
    }

    /**
     * Largest size the add button allows; 10 until onResume reads the setting.
     */
    var limitNumber: Int = 10
}
