/*
 * Runs a two-player Schulte race on one device: the upper grid is turned 180 degrees for the red
 * player and the lower grid serves blue, each with its own adapter sized to half the screen. Both
 * players tap their ready covers, and once both are set the covers slide off, new grids are built,
 * and a self-reposting TimerRunnable adds elapsed uptime into the shared currentTime and shows it
 * on both clocks. The first adapter to report completion stops the timer, marks winner and loser,
 * slides the covers back and stores the elapsed time as a record. Static companion state links the
 * timer to the views, and onResume picks up a grid size changed in the settings screen.
 */
package com.sun.schulte.activity.schulte

import android.animation.Animator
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
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sun.schulte.R
import com.sun.schulte.adapter.SchulteVSItemAdapter
import com.sun.schulte.bean.SchulteDaoEntity
import com.sun.schulte.greendao.GreenDaoManager
import com.sun.schulte.utils.NumberGenerateUtil
import com.sun.schulte.utils.SPUtil

class SchulteVSModelActivity : AppCompatActivity() {
    /**
     * Held statically so the nested TimerRunnable, which has no reference to the activity, can
     * reach the clock views, the elapsed time and the handler; this state is shared by every
     * instance of the screen.
     */
    companion object {
        var vsRedTimeTextView: TextView? = null
        var vsBlueTimeTextView: TextView? = null
        // 游戏开始锁
        var isClickable = false
        // 毫秒值
        var currentTime = 0L
        // handler
        var handler: Handler? = Handler()
    }

    // handler循环任务
    var runnable: TimerRunnable? = TimerRunnable()
    // 时刻展现的方格维度（和SP是一个状态）
    var currentDimension = 2
    // the stored size when last read; only a newly stored one replaces currentDimension
    var storedDimension = 0
    // 动画
    var vsAnimation: ImageView? = null
    /**
     * Holds the red player's grid; onCreate turns it 180 degrees so the player at the far end of
     * the device reads it upright.
     */
    var user1Container: RelativeLayout? = null
    var recyclerViewUser1: RecyclerView? = null
    var recyclerViewUser2: RecyclerView? = null
    var adapterUser1: SchulteVSItemAdapter? = null
    var adapterUser2: SchulteVSItemAdapter? = null
    /**
     * Spins the vs image while a round runs: started when the covers finish hiding, ended when a
     * winner is found, and cancelled in onDestroy. With 200 repeats it plays 201 runs of 2000 ms,
     * so it stops by itself after about 402 seconds.
     */
    var fightAnimation: ObjectAnimator? = null
    var vsRedCoverContainer: RelativeLayout? = null
    var vsBlueCoverContainer: RelativeLayout? = null
    var vsRedCoverReady: ImageView? = null
    var vsBlueCoverReady: ImageView? = null
    /**
     * Set by the two ready taps; a round starts only when both are true, and both are cleared when
     * a round ends or the grid size changes.
     */
    var blueReadyStatus = false
    var redReadyStatus = false
    var vsSetting: ImageView? = null
    /**
     * dealGameResult compares only against GAME_WINNER_RED, so any other value is treated as a
     * blue win.
     */
    val GAME_WINNER_RED = "red"
    val GAME_WINNER_BLUE = "blue"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vs_activity)
        // 是否启用自动存储九宫格大小
        val autoSaveDimension = SPUtil.getInstance().getBoolean(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_NUMBER, true)
        // The size is stored as a string and parsed here; with nothing stored it becomes 5, and a
        // stored value that is not a whole number makes toInt throw.
        storedDimension = SPUtil.getInstance().getString(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_LIMIT, "5").toInt()
        // With auto-save off the grid keeps its starting size of 2 until onResume sees the stored
        // size change.
        if (autoSaveDimension) {
            currentDimension = storedDimension
        }
        this.user1Container = findViewById(R.id.rv_user1)
        this.recyclerViewUser1 = findViewById(R.id.recycler_user1)
        this.recyclerViewUser2 = findViewById(R.id.recycler_user2)
        this.vsAnimation = findViewById(R.id.vs_animation)
        vsRedTimeTextView = findViewById(R.id.tv_red_time)
        vsBlueTimeTextView = findViewById(R.id.tv_blue_time)
        this.vsRedCoverContainer = findViewById(R.id.cover_red_container)
        this.vsBlueCoverContainer = findViewById(R.id.cover_blue_container)
        this.vsRedCoverReady = findViewById(R.id.cover_red_ready)
        this.vsBlueCoverReady = findViewById(R.id.cover_blue_ready)
        this.vsSetting = findViewById(R.id.vs_setting)
        // 生成方格
        refreshSchulter()
        // 红方区域旋转180度
        val redGridAnimation = ObjectAnimator.ofFloat(this.user1Container, "rotation", 180f)
        redGridAnimation.duration = 10
        redGridAnimation.start()
        val redTimeAnimation = ObjectAnimator.ofFloat(vsRedTimeTextView, "rotation", 180f)
        redTimeAnimation.duration = 10
        redTimeAnimation.start()
        val redCoverAnimation = ObjectAnimator.ofFloat(this.vsRedCoverContainer, "rotation", 180f)
        redCoverAnimation.duration = 10
        redCoverAnimation.start()
        // vs图动效
        this.fightAnimation = ObjectAnimator.ofFloat(this.vsAnimation, "rotation", 359f)
        this.fightAnimation?.duration = 2000
        this.fightAnimation?.repeatCount = 200
        this.fightAnimation?.interpolator = LinearInterpolator()

        // 监听准备交互
        this.vsRedCoverReady?.setOnClickListener {
            this@SchulteVSModelActivity.redReadyStatus = true
            this@SchulteVSModelActivity.vsRedCoverReady?.setImageResource(R.drawable.vs_cover_ready_tip)
            this@SchulteVSModelActivity.checkReadyStatus()
        }
        this.vsBlueCoverReady?.setOnClickListener {
            this@SchulteVSModelActivity.blueReadyStatus = true
            this@SchulteVSModelActivity.vsBlueCoverReady?.setImageResource(R.drawable.vs_cover_ready_tip)
            this@SchulteVSModelActivity.checkReadyStatus()
        }
        // The settings screen writes the size to shared preferences, and onResume reads it back
        // when this screen returns.
        this.vsSetting?.setOnClickListener {
            val intent = Intent(this@SchulteVSModelActivity, SchulteVsModelSettingActivity::class.java)
            this@SchulteVSModelActivity.startActivity(intent)
        }
    }

    /**
     * 游戏状态确认
     */
    private fun checkReadyStatus() {
        // Both flags must be set; currentTime is zeroed and the clocks show 0.00 before the covers
        // slide away, so the previous round's time does not carry over.
        if (this.blueReadyStatus && this.redReadyStatus) {
            // 重置计时
            currentTime = 0L
            vsBlueTimeTextView?.text = "0.00"
            vsRedTimeTextView?.text = "0.00"
            this@SchulteVSModelActivity.hideCover()
        }
    }

    // 游戏逻辑
    private fun refreshSchulter() {
        // recyclerView高度
        val recyclerViewMaximum = (this.getScreenHeight() - this.dp2px(45F)) / 2
        // 支持矩阵
        val row = this.currentDimension
        // 通过屏幕宽度/行数获得列宽度
        // 一半屏幕
        // 上半部分
        val layoutParas1 = recyclerViewUser1?.layoutParams
        // Each grid gets the full screen width and half of the height left after 45 dp. For
        // example, at 1080x1920 px and density 3, 45 dp is 135 px, so each grid is (1920-135)/2 =
        // 892 px high; with a size of 5 each cell is 1080/5 = 216 by 892/5 = 178 px, and integer
        // division drops the leftover pixels.
        layoutParas1?.width = this.getScreenWidth()
        layoutParas1?.height = recyclerViewMaximum
        recyclerViewUser1?.layoutParams = layoutParas1
        // A new adapter replaces the old one at each build; only onComplete acts here, and
        // completion of the red grid ends the round as a red win.
        this.adapterUser1 = SchulteVSItemAdapter(object : SchulteVSItemAdapter.OnSchulteItemListener {
            override fun onClickNumber(number: Int) {
            }

            override fun onComplete() {
                // 红色的获胜
                dealGameResult(GAME_WINNER_RED)
            }
        })
        // The column count equals the size, so a size of 5 gives 5 columns and the numbers wrap
        // into rows.
        recyclerViewUser1!!.layoutManager = GridLayoutManager(this, this.currentDimension)
        recyclerViewUser1?.adapter = adapterUser1
        // 将随机数字列表给透传下去
        adapterUser1?.refreshData(NumberGenerateUtil.generateNumberList(this.currentDimension), this.getScreenWidth() / row, recyclerViewMaximum / row)
        // 下半部分
        val layoutParas2 = recyclerViewUser2?.layoutParams
        layoutParas2?.width = this.getScreenWidth()
        layoutParas2?.height = recyclerViewMaximum
        recyclerViewUser2?.layoutParams = layoutParas2
        this.adapterUser2 = SchulteVSItemAdapter(object : SchulteVSItemAdapter.OnSchulteItemListener {
            override fun onClickNumber(number: Int) {}
            override fun onComplete() {
                dealGameResult(GAME_WINNER_BLUE)
            }
        })
        recyclerViewUser2!!.layoutManager = GridLayoutManager(this, this.currentDimension)
        recyclerViewUser2?.adapter = adapterUser2
        // 将随机数字列表给透传下去
        adapterUser2?.refreshData(NumberGenerateUtil.generateNumberList(this.currentDimension), this.getScreenWidth() / row, recyclerViewMaximum / row)
    }

    /**
     * 游戏结果
     *
     * @param gameWinner red/blue
     */
    private fun dealGameResult(gameWinner: String) {
        // 停止游戏-交互锁
        isClickable = false
        // 定时器相关
        handler?.removeCallbacks(this.runnable)
        // 停止动画
        this.fightAnimation?.end()
        // The ready flags are cleared and the ready images made unclickable, so no tap can start a
        // round while the covers slide back; the end listener in showCover turns clicking on
        // again.
        this.redReadyStatus = false
        this.blueReadyStatus = false
        this.vsRedCoverReady?.isClickable = false
        this.vsBlueCoverReady?.isClickable = false
        if (gameWinner == GAME_WINNER_RED) {
            this.vsRedCoverReady?.setImageResource(R.drawable.vs_victory)
            this.vsBlueCoverReady?.setImageResource(R.drawable.vs_lose)
        } else {
            this.vsBlueCoverReady?.setImageResource(R.drawable.vs_victory)
            this.vsRedCoverReady?.setImageResource(R.drawable.vs_lose)
        }
        this@SchulteVSModelActivity.showCover()
        // The record stores currentTime as it stood when the timer stopped, which is the winner's
        // finishing time, together with the grid size and the fixed user values set here.
        val schulteDaoEntity = SchulteDaoEntity()
        schulteDaoEntity.userName = "VIP"
        schulteDaoEntity.userId = 111
        schulteDaoEntity.schulteRow = this.currentDimension
        schulteDaoEntity.schulteType = SchulteDaoEntity.SCHULTER_TYPE_VS
        schulteDaoEntity.refreshType = SchulteDaoEntity.SCHULTER_REFRESH_TYPE_REFRESH
        schulteDaoEntity.completeType = SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE
        schulteDaoEntity.completeTime = currentTime
        schulteDaoEntity.timestamp = System.currentTimeMillis()
        GreenDaoManager.getInstance().insertSchulteData(schulteDaoEntity)
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(): Int {
        // Reads the display's pixel width through the window manager; getScreenHeight below
        // differs only in returning the height.
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(): Int {
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    fun dp2px(dip: Float): Int {//dp转像素
        val scale = applicationContext.resources
                .displayMetrics.density
        // Adds 0.5 before truncating to round to the nearest pixel: 45 dp at density 2.75 is
        // 123.75, which becomes 124.
        return (dip * scale + 0.5f).toInt()
    }

    /**
     * 展示盖板
     */
    private fun showCover() {
        // The blue cover starts one full height below its place and the red cover one full height
        // above, and both end at 0; the heights are read at call time, so the covers must already
        // be laid out.
        val blueY = ObjectAnimator.ofFloat(this.vsBlueCoverContainer, "translationY",
                this.vsBlueCoverContainer!!.height.toFloat(), 0f)
        blueY.duration = 1000
        blueY.start()
        val redY = ObjectAnimator.ofFloat(this.vsRedCoverContainer, "translationY",
                -this.vsRedCoverContainer!!.height.toFloat(), 0f)
        redY.duration = 1000
        redY.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            // Only the red animation's end re-enables the ready buttons; both animations last 1000
            // ms from the same moment, so they finish together.
            override fun onAnimationEnd(animation: Animator?) {
                // 准备作用
                this@SchulteVSModelActivity.vsRedCoverReady?.isClickable = true
                this@SchulteVSModelActivity.vsBlueCoverReady?.isClickable = true
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
        redY.start()
    }

    /**
     * 隐藏盖板
     */
    private fun hideCover() {
        // New grids are built while the covers still hide them, so players cannot see the numbers
        // before the covers move.
        this.refreshSchulter()
        val blueY = ObjectAnimator.ofFloat(
                this.vsBlueCoverContainer,
                "translationY",
                0f,
                this.vsBlueCoverContainer!!.height.toFloat()
        )
        blueY.duration = 1000
        blueY.start()
        val redY = ObjectAnimator.ofFloat(
                this.vsRedCoverContainer,
                "translationY",
                0f,
                -this.vsRedCoverContainer!!.height.toFloat()
        )
        redY.duration = 1000
        redY.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            // The timer and the interaction lock are switched on only after the covers are fully
            // out of view, so time starts when the boards are visible.
            override fun onAnimationEnd(animation: Animator?) {
                // a screen left while the covers slide starts no round
                if (isDestroyed) return
                // 定时器相关
                handler?.removeCallbacks(this@SchulteVSModelActivity.runnable)
                // A fresh TimerRunnable takes its lastTick at creation, so the first tick adds
                // only the few milliseconds since now; reusing the old one would add all the time
                // since its last tick.
                runnable = TimerRunnable()
                handler?.post(this@SchulteVSModelActivity.runnable)
                // 交互锁
                isClickable = true
                // 开始动画
                this@SchulteVSModelActivity.fightAnimation?.start()
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
        redY.start()
    }

    class TimerRunnable : Runnable {
        /**
         * Set at construction and moved to each tick's time, so each run adds exactly the uptime
         * since the previous run.
         */
        var lastTick = SystemClock.uptimeMillis()

        override fun run() {
            // 定时器: a late tick adds its whole delay
            val now = SystemClock.uptimeMillis()
            currentTime += now - lastTick
            lastTick = now
            // The text is built as seconds, a dot, then a tenths digit and a hundredths digit:
            // 12345 ms shows 12.34 and 5007 ms shows 5.00, so leftover milliseconds are cut, not
            // rounded.
            Handler(Looper.getMainLooper()).post {
                if (vsRedTimeTextView != null) {
                    vsRedTimeTextView?.text = (currentTime / 1000).toString() + "." +
                            currentTime % 1000 / 100 +
                            (currentTime % 1000 % 100) / 10
                }
                if (vsBlueTimeTextView != null) {
                    vsBlueTimeTextView?.text = (currentTime / 1000).toString() + "." +
                            currentTime % 1000 / 100 +
                            (currentTime % 1000 % 100) / 10
                }
            }
            // Reposts itself every 21 ms on the shared handler; the loop stops only when
            // removeCallbacks is given this same object, which is why the activity keeps it in
            // runnable.
            handler?.postDelayed(this, 21)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the clock and the animation and resets the shared time and lock, since the
        // companion values outlive this screen.
        isClickable = false
        currentTime = 0
        handler?.removeCallbacks(this.runnable)
        this.fightAnimation?.cancel()
        // a newer screen may already have put its own views here
        if (vsRedTimeTextView?.context == this) {
            vsRedTimeTextView = null
            vsBlueTimeTextView = null
        }
    }

    override fun onResume() {
        super.onResume()
        // 设置页可能修改了维度
        val localLimit = SPUtil.getInstance().getString(SchulteVsModelSettingActivity.SP_CHALLENGE_VS_SETTING_LIMIT, "5").toInt()
        // The stored size is compared with the one last read, so a size newly picked in the
        // settings applies even with auto-save off; a change resets both ready states, and the
        // grid is rebuilt at the next start through hideCover.
        if (localLimit != this.storedDimension) {
            // 有更改了
            this.storedDimension = localLimit
            this.currentDimension = localLimit
            this.blueReadyStatus = false
            this.redReadyStatus = false
            // Switching back to the start image shows both players that they must tap ready again.
            this.vsBlueCoverReady?.setImageResource(R.drawable.challenge_model)
            this.vsRedCoverReady?.setImageResource(R.drawable.challenge_model)
        }
    }
}
