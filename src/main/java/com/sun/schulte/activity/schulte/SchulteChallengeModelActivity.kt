/*
 * Runs a timed Schulte-grid challenge. A square grid of numbers is sized by a stored row count, a
 * 3-2-1-GO count-down plays, and then a timer counts down until the adapter reports completion or
 * the time runs out; either ending is stored through GreenDaoManager. Round state lives in the
 * companion object, so the nested TimerRunnable, which has no activity reference, can read and
 * change it. The start button's animation chain posts a fresh TimerRunnable, and
 * showStartViewAction, reached from stop, completion and timeout, removes it and restores the
 * start controls. Settings come from SPUtil in onCreate and again in onResume.
 */
package com.sun.schulte.activity.schulte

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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.sun.schulte.R
import com.sun.schulte.adapter.SchulteChallengeItemAdapter
import com.sun.schulte.bean.SchulteDaoEntity
import com.sun.schulte.greendao.GreenDaoManager
import com.sun.schulte.utils.NumberGenerateUtil
import com.sun.schulte.utils.SPUtil
import com.vondear.rxtool.view.RxToast

class SchulteChallengeModelActivity : AppCompatActivity() {

    /**
     * Replaced by a new adapter on every refreshView, so callbacks from an older grid reach an
     * adapter that is no longer attached.
     */
    var adapter: SchulteChallengeItemAdapter? = null
    var recyclerView: RecyclerView? = null
    var timerAddImageView: ImageView? = null
    var timerStartImageView: ImageView? = null
    var timerStopImageView: ImageView? = null
    var timerSubtractImageView: ImageView? = null
    var timeContainer: LinearLayout? = null
    var countDownLinearLayout: RelativeLayout? = null
    var countDownTextView: TextView? = null
    /**
     * Latest number reported by the adapter; the start handler compares it with currentDimension
     * squared to tell whether the last grid was finished.
     */
    var currentClickNumber: Int = 0
    /**
     * The loop that handler currently runs and that removeCallbacks targets; a new instance
     * replaces it at each start.
     */
    var runnable: TimerRunnable? = TimerRunnable()
    var isRefresh: Boolean = true // 点击完成后，是否刷新数据
    /**
     * Upper bound for the add button, overwritten from settings in onResume.
     */
    var limitNumber: Int = 10
    var autoSaveDimension: Boolean = true // 是否自动保存刷新设置的行数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_challenge_mode)


        recyclerView = this.findViewById(R.id.recycler_view)
        timerTextView = this.findViewById(R.id.tv_time)
        timeContainer = this.findViewById(R.id.time_container)
        timerStartImageView = this.findViewById(R.id.iv_time_start)
        timerStopImageView = this.findViewById(R.id.iv_time_stop)
        timerAddImageView = this.findViewById(R.id.iv_time_add)
        timerSubtractImageView = this.findViewById(R.id.iv_time_subtract)

        countDownLinearLayout = this.findViewById(R.id.count_down_container)
        countDownTextView = this.findViewById(R.id.count_down_tv)

        autoSaveDimension = SPUtil.getInstance().getBoolean(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_NUMBER, true)

        // With auto-save on, the size saved by the last refreshView comes back; otherwise every
        // launch starts at 5.
        if (autoSaveDimension) {
            currentDimension = SPUtil.getInstance().getInt(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_AUTO_NUMBER, 5)
        } else {
            currentDimension = 5
        }

        // The limit is stored as a string of seconds, so "10" becomes 10000 ms; a non-numeric
        // string throws NumberFormatException here.
        currentTimeLimit = (SPUtil.getInstance().getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_TIME_LIMIT, "10").toLong() * 1000)

        runnable?.showStart { showStartViewAction() }


        // The first build also writes the size back to preferences when auto-save is on.
        refreshView(currentDimension)


        // 舒尔特统计信息
        this.findViewById<View>(R.id.iv_statistics_setting).setOnClickListener {
            val intent = Intent(this, SchulteStatisticsActivity::class.java)
            // Hands the current grid size and the challenge type to the statistics screen as
            // extras.
            intent.putExtra("current_dimension", currentDimension)
            intent.putExtra("schulte_type", SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE)
            this.startActivity(intent)
        }

        // 舒尔特设置信息
        this.findViewById<View>(R.id.iv_time_setting).setOnClickListener {
            val intent = Intent(this, SchulteChallengeModelSettingActivity::class.java)
            this.startActivity(intent)
        }

        // Grows the grid by one row and column up to limitNumber; with a limit of 10 and a size of
        // 10 only the toast appears.
        timerAddImageView?.setOnClickListener { _ ->
            if (currentDimension >= limitNumber) {
                RxToast.info(this, "表格列数上限已达上限", Toast.LENGTH_SHORT, true).show()
                return@setOnClickListener
            } else {
                timerTextView?.text = "0.00"
                refreshView(currentDimension + 1)
            }
        }

        // The smallest size is 2: at 2 the click is refused, and at 3 it drops to 2.
        timerSubtractImageView?.setOnClickListener { _ ->
            if (currentDimension <= 2) {
                RxToast.info(this, "表格列数不能减少", Toast.LENGTH_SHORT, true).show()
                return@setOnClickListener
            } else {
                timerTextView?.text = "0.00"
                refreshView(currentDimension - 1)
            }
        }

        // 开始挑战
        timerStartImageView?.setOnClickListener { _ ->

            countDownLinearLayout?.visibility = View.VISIBLE
            // Each step is a 1-second scale from 0.5x to 2x, and the next step starts only in the
            // previous step's end callback, so 3, 2, 1 and GO take about four seconds before the
            // round begins.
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
                                            // Set true only here, when a round is about to run;
                                            // showStartViewAction and onDestroy clear it.
                                            isClickable = true

                                            scaleHideView(timerAddImageView)
                                            scaleHideView(timerSubtractImageView)

                                            // The start button shrinks first, and the timer is
                                            // started only when this 200 ms shrink ends.
                                            val objectAnimation = ObjectAnimator.ofFloat(timerStartImageView, "scaleX", 0f)
                                            val objectAnimation1 = ObjectAnimator.ofFloat(timerStartImageView, "scaleY", 0f)
                                            val animatorSet = AnimatorSet()
                                            animatorSet.play(objectAnimation).with(objectAnimation1)
                                            animatorSet.duration = 200
                                            animatorSet.addListener(object : AnimatorListenerAdapter() {
                                                override fun onAnimationEnd(animation: Animator?) {
                                                    super.onAnimationEnd(animation)
                                                    if (isDestroyed) return
                                                    // Drops any tick still queued from an earlier loop,
                                                    // so it cannot run beside the new one.
                                                    handler?.removeCallbacks(runnable)

                                                    // A new runnable takes lastTick at construction, so
                                                    // the first tick does not subtract time from before
                                                    // this round.
                                                    runnable = TimerRunnable()
                                                    runnable?.showStart { showStartViewAction() }

                                                    handler?.post(runnable)


                                                    // Every round starts with the full limit, whatever
                                                    // the refresh setting left in currentTime.
                                                    currentTime = currentTimeLimit

                                                    // The grid is rebuilt when refresh is on or when the
                                                    // last grid was finished: on a 5x5 grid a last click
                                                    // of 25 equals 5*5. Otherwise an unfinished grid
                                                    // stays as it was, and only the time restarts.
                                                    if (isRefresh || currentDimension*currentDimension == currentClickNumber) {
                                                        timerTextView?.text = "0.00"
                                                        // 刷新表格
                                                        refreshView(currentDimension)
                                                    }

                                                    timerStopImageView?.visibility = View.VISIBLE
                                                    timerStartImageView?.visibility = View.GONE
                                                    timerAddImageView?.visibility = View.GONE
                                                    timerSubtractImageView?.visibility = View.GONE

                                                    // Slides the time container down by its own height;
                                                    // showStartViewAction slides it back to 0. The !!
                                                    // requires the container to exist in the layout.
                                                    val objectAnimator3 = ObjectAnimator.ofFloat(timeContainer, "translationY", 0f, timeContainer!!.height.toFloat())
                                                    objectAnimator3.duration = 200
                                                    objectAnimator3.start()

                                                    val objectAnimation1 = ObjectAnimator.ofFloat(timerStopImageView, "scaleX", 0f, 1f)
                                                    val objectAnimation2 = ObjectAnimator.ofFloat(timerStopImageView, "scaleY", 0f, 1f)
                                                    val animatorSet = AnimatorSet()
                                                    animatorSet.play(objectAnimation1).with(objectAnimation2)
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

        // 结束挑战
        timerStopImageView?.setOnClickListener { _ ->
            showStartViewAction()
        }
    }



    fun refreshView(dimension: Int) {
        // Stores the size in the shared currentDimension, which the timer and the save records
        // read, and persists it only while auto-save is on.
        currentDimension = dimension

        if (autoSaveDimension)
            SPUtil.getInstance().putInt(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_AUTO_NUMBER, currentDimension)

        // Forces the RecyclerView into a square as wide as the screen, matching the cell size
        // computed below.
        val layoutParas = recyclerView?.layoutParams
        layoutParas?.width = getScreenWidth()
        layoutParas?.height = getScreenWidth()
        recyclerView?.layoutParams = layoutParas

        adapter = SchulteChallengeItemAdapter(object : SchulteChallengeItemAdapter.OnSchulteItemListener{
            override fun onClickNumber(number: Int) {
                currentClickNumber = number
            }

            // The time used is the limit minus the time left: a limit of 10000 with 3650 left
            // gives 6350 ms. The record is marked complete, whereas a timeout stores a no-complete
            // record with the full limit.
            override fun onComplete() {
                // showStartViewAction stops the timer and resets currentTime only when its 200 ms
                // animation ends, so currentTime below still holds the time left at completion.
                showStartViewAction()
                val schulteDaoEntity = SchulteDaoEntity()
                schulteDaoEntity.userName = "VIP"
                schulteDaoEntity.userId = 111
                schulteDaoEntity.schulteRow = currentDimension
                schulteDaoEntity.schulteType = SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE
                schulteDaoEntity.refreshType = SchulteDaoEntity.SCHULTER_REFRESH_TYPE_REFRESH
                schulteDaoEntity.completeType = SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE
                schulteDaoEntity.completeTime = currentTimeLimit - currentTime
                schulteDaoEntity.timestamp = System.currentTimeMillis()
                GreenDaoManager.getInstance().insertSchulteData(schulteDaoEntity)
            }
        })

        // 初始化, 设置布局管理器
        recyclerView!!.layoutManager = GridLayoutManager(this, currentDimension)
        // 设置适配器
        recyclerView?.adapter = adapter

        // The cell size uses integer division, so 1080 px at size 7 gives 154 px cells with 2 px
        // left over.
        adapter?.refreshData(NumberGenerateUtil.generateNumberList(currentDimension).toMutableList(), getScreenWidth() / currentDimension)
    }


    /**
     * Ends a round from any path (stop, completion, timeout, settings change). It clears
     * isClickable at once, grows the size buttons back and shrinks the stop button over 200 ms,
     * and only then stops the timer and shows the start button.
     */
    private fun showStartViewAction() {

        isClickable = false
        // 变回开始按钮
        scaleShowView(timerAddImageView)
        scaleShowView(timerSubtractImageView)

        val objectAnimation1 = ObjectAnimator.ofFloat(timerStopImageView, "scaleX", 0f)
        val objectAnimation2 = ObjectAnimator.ofFloat(timerStopImageView, "scaleY", 0f)
        val animatorSet = AnimatorSet()
        animatorSet.play(objectAnimation1).with(objectAnimation2)
        animatorSet.duration = 200;
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)

                // With refresh off, currentTime keeps the time left; the start handler still
                // resets it before the next round.
                if (isRefresh)
                    currentTime = currentTimeLimit
                // The timer is stopped only here, so it keeps ticking during the 200 ms shrink.
                handler?.removeCallbacks(runnable)
                timerStartImageView?.visibility = View.VISIBLE
                timerStopImageView?.visibility = View.GONE

                timerAddImageView?.visibility = View.VISIBLE
                timerSubtractImageView?.visibility = View.VISIBLE

                // Reverses the slide done at start, bringing the time container back to its
                // resting place.
                val objectAnimator3 = ObjectAnimator.ofFloat(timeContainer, "translationY", timeContainer!!.height.toFloat(), 0f)
                objectAnimator3.duration = 200
                objectAnimator3.start()

                val objectAnimation = ObjectAnimator.ofFloat(timerStartImageView, "scaleX", 0f, 1f)
                val objectAnimation2 = ObjectAnimator.ofFloat(timerStartImageView, "scaleY", 0f, 1f)
                val animatorSet = AnimatorSet()
                animatorSet.play(objectAnimation).with(objectAnimation2)
                animatorSet.duration = 200
                animatorSet.start()

            }

        })
        animatorSet.start()
    }

    /**
     * Grows a view from zero to full scale over 400 ms, undoing scaleHideView.
     */
    private fun scaleShowView(view: View?) {
        val objectAnimation = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        val objectAnimation2 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(objectAnimation).with(objectAnimation2)
        animatorSet.duration = 400
        animatorSet.start()
    }

    /**
     * Shrinks a view to zero from its current scale in 50 ms; the view stays laid out until the
     * start handler sets it to GONE.
     */
    private fun scaleHideView(view: View?) {
        val objectAnimationx = ObjectAnimator.ofFloat(view, "scaleX", 0f)
        val objectAnimationy = ObjectAnimator.ofFloat(view, "scaleY", 0f)
        val animatorSetTimer = AnimatorSet()
        animatorSetTimer.play(objectAnimationx).with(objectAnimationy)
        animatorSetTimer.duration = 50
        animatorSetTimer.start()
    }

    /**
     * Width in pixels of the default display, read fresh on each call; refreshView uses it for
     * both the grid side and the cell size.
     */
    fun getScreenWidth(): Int {
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    override fun onResume() {
        super.onResume()

        // The stored refresh setting is compared with the cached isRefresh before isRefresh is
        // updated below, so a change made on the settings screen triggers the reset once.
        val refreshStatus = SPUtil.getInstance().getBoolean(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_REFRESH, true)

        currentTimeLimit = (SPUtil.getInstance().getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_TIME_LIMIT, "10").toLong() * 1000)
        autoSaveDimension = SPUtil.getInstance().getBoolean(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_NUMBER, true)
        // When the refresh rule has changed, any running round is ended and the grid is rebuilt at
        // the current size.
        if (isRefresh != refreshStatus) {
            showStartViewAction()
            refreshView(currentDimension)
            // 400 ms is later than the 200 ms stop-button animation, whose end callback may also
            // set currentTime, so this reset of the text and the time takes effect last.
            Handler(Looper.getMainLooper()).postDelayed({
                timerTextView?.text = "0.00"
                currentTime = currentTimeLimit
            }, 400)
        }
        isRefresh = refreshStatus
        // Stored as a string, so a non-numeric value throws here.
        limitNumber = SPUtil.getInstance().getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_LIMIT, "10").toInt()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The shared handler outlives this activity, so a pending tick must be removed or it would
        // keep changing the shared time.
        handler?.removeCallbacks(runnable)
        // Leaves no round marked as running after the screen is gone.
        isClickable = false
        // a newer screen may already have put its own view here
        if (timerTextView?.context == this) timerTextView = null
    }


    // 绘制定时器
    class TimerRunnable : Runnable {

        /**
         * Runs on timeout; the activity points it at its showStartViewAction.
         */
        var startShow: () -> Unit = {}

        fun showStart(start: () -> Unit) {
            startShow = start
        }

        /**
         * Taken when the runnable is built, so the first tick subtracts only the time since
         * construction.
         */
        var lastTick = SystemClock.uptimeMillis()

        /**
         * Each tick removes the time since the previous tick from currentTime and reposts itself
         * 21 ms later, so a late tick still counts its whole delay. The loop ends when the time
         * drops below zero or when handler.removeCallbacks(runnable) is called.
         */
        override fun run() {
            val now = SystemClock.uptimeMillis()
            // Subtracts real elapsed time: with 5000 left and ticks 30 ms apart, the next value is
            // 4970.
            currentTime -= now - lastTick
            lastTick = now

            // Only a strictly negative value ends the loop: at exactly 0 it reposts once more. Not
            // reposting in this branch is what stops the timer.
            if (currentTime < 0) {
                startShow()
                val schulteDaoEntity = SchulteDaoEntity()
                schulteDaoEntity.userName = "VIP"
                schulteDaoEntity.userId = 111
                schulteDaoEntity.schulteRow = currentDimension
                schulteDaoEntity.schulteType = SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE
                schulteDaoEntity.refreshType = SchulteDaoEntity.SCHULTER_REFRESH_TYPE_REFRESH
                schulteDaoEntity.completeType = SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_NO_COMPLETE
                // A timeout records the whole limit as the time.
                schulteDaoEntity.completeTime = currentTimeLimit
                schulteDaoEntity.timestamp = System.currentTimeMillis()
                GreenDaoManager.getInstance().insertSchulteData(schulteDaoEntity)
            } else {
                // The text update is posted to the main looper, since only that thread may touch
                // the view.
                Handler(Looper.getMainLooper()).post {
                    // Builds seconds and two decimals by integer arithmetic: 7345 ms gives 7, then
                    // 345/100 = 3, then 45/10 = 4, so "7.34".
                    timerTextView?.text = "${currentTime / 1000}.${(currentTime % 1000 / 100)}${currentTime % 1000 % 100 / 10}"
                }
                // Reposts on the shared handler, which is the one that removeCallbacks clears.
                handler?.postDelayed(this, 21)
            }
        }

    }


    /**
     * State shared by every instance of this activity and by TimerRunnable. It lives as long as
     * the process, not the screen, which is why onDestroy clears timerTextView only when it still
     * holds its own view.
     */
    companion object {
        var isClickable: Boolean = false
        var timerTextView: TextView? = null
        var currentDimension: Int = 5
        var currentTimeLimit: Long = 10000
        /**
         * Read from preferences once, when the companion is first used; each round then overwrites
         * it with currentTimeLimit.
         */
        var currentTime: Long = Integer.parseInt(SPUtil.getInstance().getString(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_TIME_LIMIT, "10")) * 1000.toLong()
        /**
         * Handler() binds to the Looper of the thread that first touches the companion.
         */
        var handler: Handler? = Handler()
    }
}
