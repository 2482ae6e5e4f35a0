/*
 * Shows Schulte training statistics: lifetime and today's session counts for the standard,
 * challenge and versus modes, read through GreenDaoManager, plus a four-bar RxRotateBar chart with
 * a level label in its centre. onCreateView inflates the layout. initView binds the views and
 * builds the chart once through refreshAnalysis, and initEvent then styles the title and wires the
 * chart click. Afterwards refreshStatisticsStatu, or a click on the chart, re-queries today's
 * counts, and rotateViewAction redraws only when they differ from the cached current*Count fields.
 * The delete button, once confirmed, removes stored data and resets every display to zero.
 */
package com.sun.schulte.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.sun.schulte.R
import com.sun.schulte.bean.SchulteDaoEntity
import com.sun.schulte.greendao.GreenDaoManager
import com.vondear.rxtool.RxImageTool
import com.vondear.rxui.view.RxRotateBar
import com.vondear.rxui.view.RxRotateBarBasic
import com.vondear.rxui.view.RxTitle
import com.vondear.rxui.view.dialog.RxDialogSureCancel
import com.vondear.rxui.view.ticker.RxTickerUtils
import com.vondear.rxui.view.ticker.RxTickerView

import java.util.TimeZone

class StatisticsFragment : Fragment() {

    /**
     * Host activity captured in onCreateView; initEvent passes it to the title so the title's left
     * action can finish it.
     */
    private var mContext: Activity? = null

    /**
     * Gate for chart clicks. It is false until the first onRotateEnd, becomes true at each rotate
     * end, and is cleared by each accepted click, so clicks during an animation are ignored.
     */
    private var isClickable: Boolean = false

    //RxUI
    private var mRxTitle: RxTitle? = null
    private var mLlScaner: LinearLayout? = null
    private var mRatingView : RxRotateBar?= null
    private var mTotalCount : RxTickerView?= null
    private var mTimeCount : RxTickerView?= null
    private var standardCount : TextView ?= null
    private var challengeCount : TextView ?= null
    private var vsCount : TextView ?= null

    /**
     * Bars created by refreshAnalysis and then reused: rotateViewAction and the delete handler
     * only change their rates. bar1 to bar3 hold one mode each, and bar4 holds the combined total.
     */
    var bar1 : RxRotateBarBasic ?= null
    var bar2 : RxRotateBarBasic ?= null
    var bar3 : RxRotateBarBasic ?= null
    var bar4 : RxRotateBarBasic ?= null

    /**
     * Today's per-mode counts as last drawn. rotateViewAction compares fresh query results with
     * these to decide whether to redraw.
     */
    var currentStandardCount : Long ?= 0
    var currentChallengeCount : Long ?= 0
    var currentVsCount : Long ?= 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_code_tool, container, false)
        mContext = activity

        // initView must run first, because initEvent works on the views it assigns; otherwise the
        // null-safe calls in initEvent would silently do nothing.
        initView(view)
        initEvent()

        return view
    }

    protected fun initView(view: View) {
        mRxTitle = view.findViewById(R.id.rx_title)
        mLlScaner = view.findViewById(R.id.ll_scaner)
        mRatingView = view.findViewById(R.id.rating_view)
        mTotalCount = view.findViewById(R.id.ticker_total_count)
        // The default number list lets the ticker animate digit by digit between numeric values.
        mTotalCount?.characterList = NUMBER_LIST
        mTimeCount = view.findViewById(R.id.ticker_time_count)
        mTimeCount?.characterList = NUMBER_LIST
        standardCount = view.findViewById(R.id.standard_count)
        challengeCount = view.findViewById(R.id.challenge_count)
        vsCount = view.findViewById(R.id.vs_count)
        val deleteAll = view.findViewById<View>(R.id.delete_all_data)

        // The delete button only opens a confirmation dialog; data is removed only when its sure
        // button is pressed.
        deleteAll.setOnClickListener {

            val rxDialogSureCancel = RxDialogSureCancel(activity)
            rxDialogSureCancel.logoView.visibility = View.GONE
            rxDialogSureCancel.titleView.visibility = View.GONE
            rxDialogSureCancel.contentView.text = "确认要删除本地数据，此操作不可恢复！"
            rxDialogSureCancel.sureView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(it: View) {
                    GreenDaoManager.getInstance().delete_all_data()
                    // Cached counts are zeroed to match the cleared display, since
                    // rotateViewAction compares against them.
                    currentStandardCount = 0
                    currentChallengeCount = 0
                    currentVsCount = 0
                    // Existing bar objects are kept: clear, set every rate to 0, then show redraws
                    // the empty chart. The labels reset to the "total/today" format that
                    // updateTotalCount writes.
                    mRatingView?.clear()
                    bar1?.setRate(0)
                    bar2?.setRate(0)
                    bar3?.setRate(0)
                    bar4?.setRate(0)
                    mRatingView?.show()
                    mTotalCount?.setText("0", true)
                    mTimeCount?.setText("0", true)
                    standardCount?.setText("0/0")
                    challengeCount?.setText("0/0")
                    vsCount?.setText("0/0")
                    // Same fallback label that the level ladder gives for a combined count below
                    // 3.
                    mRatingView?.centerText = "舒尔特"
                    rxDialogSureCancel.cancel()
                }

            })
            rxDialogSureCancel.cancelView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(it: View) {
                    rxDialogSureCancel.cancel()
                }

            })
            rxDialogSureCancel.show()
        }

        // Runs after the chart and tickers are bound, because it adds bars to mRatingView.
        refreshAnalysis()

    }

    /**
     * Builds the four bars from today's counts, caches those counts, attaches the animator
     * listener and shows the chart. Each call creates new bar objects and adds them to
     * mRatingView; later updates go through rotateViewAction, which reuses them.
     */
    fun refreshAnalysis() {
        // start of the current local day
        val millis = TimeZone.getDefault().getOffset(System.currentTimeMillis())
        // Shifting by the zone's current offset (summer time included) before truncating to whole
        // days, then shifting back, gives the UTC millis of local midnight. With an offset of
        // 28,800,000 (UTC+8) and UTC 2024-01-01T20:00, local time is 04:00 on Jan 2, so `before`
        // becomes Jan 1 16:00 UTC.
        val currentTimeMillis = (System.currentTimeMillis() + millis) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24)
        val before = currentTimeMillis - millis
        // Each query takes a mode and `before`, the start of the local day.
        var localStandardCount = GreenDaoManager.getInstance().queryTypeSchulteTotalCountByTime(SchulteDaoEntity.SCHULTER_TYPE_STANDARD, before)
        var localChallengeCount = GreenDaoManager.getInstance().queryTypeSchulteTotalCountByTime(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, before)
        var localVsCount = GreenDaoManager.getInstance().queryTypeSchulteTotalCountByTime(SchulteDaoEntity.SCHULTER_TYPE_VS, before)
        currentStandardCount = localStandardCount
        currentChallengeCount = localChallengeCount
        currentVsCount = localVsCount
        // Multiple 1 rates each mode on its own. For example, 4 standard sessions today reach the
        // threshold 3 but not 5, giving rate 3.
        bar1 = RxRotateBarBasic(doAnalysis(localStandardCount?.toInt(), 1), "训练")
        bar2 = RxRotateBarBasic(doAnalysis(localChallengeCount?.toInt(), 1), "挑战")
        bar3 = RxRotateBarBasic(doAnalysis(localVsCount?.toInt(), 1), "对战")

        // The total is rated with multiple 3, so the thresholds are 3, 6, 9 and so on. For
        // example, 4+3+2=9 reaches 3*3, giving rate 3.
        bar4 = RxRotateBarBasic(doAnalysis((localStandardCount!!+localChallengeCount!!+localVsCount!!)?.toInt(), 3), "体力")

        // Only onRotateEnd does anything here: it re-enables chart clicks.
        mRatingView?.setAnimatorListener(object : RxRotateBar.AnimatorListener{
            override fun onRotateStart() {

            }

            override fun onRotateEnd() {
                isClickable = true
            }

            override fun onRatingStart() {

            }

            override fun onRatingEnd() {
            }

        })
        mRatingView?.addRatingBar(bar1)
        mRatingView?.addRatingBar(bar2)
        mRatingView?.addRatingBar(bar3)
        mRatingView?.addRatingBar(bar4)

        // The level ladder uses the same thresholds as doAnalysis at multiple 3, so the label
        // steps together with bar4. A sum of 9 gives the 3*3 label; a sum of 2 gives the fallback.
        val count = localStandardCount + localChallengeCount + localVsCount
        var level: String
        if (count >= 89*3) {
            level = "卓绝千古"
        } else if (count >= 55*3) {
            level = "登峰造极"
        } else if (count >= 34*3) {
            level = "大功告成"
        } else if (count >= 21*3) {
            level = "锋芒毕露"
        } else if (count >= 13*3) {
            level = "寻幽入微"
        } else if (count >= 8*3) {
            level = "小有成就"
        } else if (count >= 5*3) {
            level = "崭露锋芒"
        } else if (count >= 3*3) {
            level = "得心应手"
        } else if (count >= 2*3) {
            level = "再接再厉"
        } else if (count >= 1*3) {
            level = "小试牛刀"
        } else {
            level = "舒尔特"
        }
        // The label is set before show so it appears together with the redrawn bars.
        mRatingView?.setCenterText(level)
        mRatingView?.show()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {

        /**
         * Shared by both tickers so they animate through the same digit set.
         */
        private val NUMBER_LIST = RxTickerUtils.getDefaultNumberList()
    }

    /**
     * Maps a count to a rate of 0..10 at the highest threshold (1, 2, 3, 5, 8, 13, 21, 34, 55 or
     * 89, each times multiple) it reaches. Null or below multiple gives 0. For example, 10 at
     * multiple 1 gives 5, and 30 at multiple 3 also gives 5.
     */
    private fun doAnalysis(count: Int?, multiple: Int): Int{
        var rate = 0
        if (count != null) {
            if (count >= 89*multiple) {
                rate = 10
            } else if (count >= 55*multiple) {
                rate = 9
            } else if (count >= 34*multiple) {
                rate = 8
            } else if (count >= 21*multiple) {
                rate = 7
            } else if (count >= 13*multiple) {
                rate = 6
            } else if (count >= 8*multiple) {
                rate = 5
            } else if (count >= 5*multiple) {
                rate = 4
            } else if (count >= 3*multiple) {
                rate = 3
            } else if (count >= 2*multiple) {
                rate = 2
            } else if (count >= 1*multiple) {
                rate = 1
            } else {
                rate = 0
            }
        }
        return rate
    }

    /**
     * Updates the tickers and per-mode text first, then lets rotateViewAction redraw the chart
     * only if today's counts changed.
     */
    fun refreshStatisticsStatu() {
        updateTotalCount()
        rotateViewAction()
    }

    private fun updateTotalCount() {
        // Lifetime total across all modes, animated by the ticker.
        mTotalCount?.setText(GreenDaoManager.getInstance().querySchulteTotalCount()?.toString() + "", true)

        // start of the current local day
        val millis = TimeZone.getDefault().getOffset(System.currentTimeMillis())
        val currentTimeMillis = (System.currentTimeMillis() + millis) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24)
        val before = currentTimeMillis - millis
        // Count of all sessions since local midnight.
        mTimeCount?.setText((GreenDaoManager.getInstance().querySchulteTotalCountByTime(before)?.toString())
                + "", true)


        // Shown as "total/today". For example, 40 standard sessions overall with 4 of them today
        // gives "40/4".
        val standard = GreenDaoManager.getInstance().queryTypeSchulteTotalCount(SchulteDaoEntity.SCHULTER_TYPE_STANDARD).toString() +
                "/" + GreenDaoManager.getInstance().queryTypeSchulteTotalCountByTime(SchulteDaoEntity.SCHULTER_TYPE_STANDARD, before)
        standardCount?.setText(standard)
        val challenge = GreenDaoManager.getInstance().queryTypeSchulteTotalCount(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE).toString() +
                "/" + GreenDaoManager.getInstance().queryTypeSchulteTotalCountByTime(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, before)
        challengeCount?.setText(challenge)
        val vs = GreenDaoManager.getInstance().queryTypeSchulteTotalCount(SchulteDaoEntity.SCHULTER_TYPE_VS).toString() +
                "/" + GreenDaoManager.getInstance().queryTypeSchulteTotalCountByTime(SchulteDaoEntity.SCHULTER_TYPE_VS, before)
        vsCount?.setText(vs)
    }

    private fun initEvent() {
        // Title styling: no left icon, white text, 20 dp size.
        mRxTitle?.leftIconVisibility = false
        mRxTitle?.setTitleColor(Color.WHITE)
        mRxTitle?.setTitleSize(RxImageTool.dp2px(20F))
        mRxTitle?.setLeftFinish(mContext)
        // Both tickers take 1000 ms to roll to a new value.
        mTotalCount?.setAnimationDuration(1000)
        mTimeCount?.setAnimationDuration(1000)
        mRatingView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {

                // The flag is cleared before rotateViewAction runs. If the counts are unchanged,
                // nothing redraws, and the flag stays false until a later onRotateEnd.
                if (isClickable) {
                    isClickable = false
                    rotateViewAction()
                }

            }

        })
    }

    /**
     * Re-queries today's counts. If any mode differs from the cache, it updates the existing bars
     * in place: clear, refresh the cache, set new rates, recompute the level and show. If all
     * three match, nothing happens.
     */
    private fun rotateViewAction() {
        // start of the current local day
        val millis = TimeZone.getDefault().getOffset(System.currentTimeMillis())
        val currentTimeMillis = (System.currentTimeMillis() + millis) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24)
        val before = currentTimeMillis - millis
        var localStandardCount = GreenDaoManager.getInstance().queryTypeSchulteTotalCountByTime(SchulteDaoEntity.SCHULTER_TYPE_STANDARD, before)
        var localChallengeCount = GreenDaoManager.getInstance().queryTypeSchulteTotalCountByTime(SchulteDaoEntity.SCHULTER_TYPE_CHALLENGE, before)
        var localVsCount = GreenDaoManager.getInstance().queryTypeSchulteTotalCountByTime(SchulteDaoEntity.SCHULTER_TYPE_VS, before)

        // On these nullable Longs, != compares values rather than references, so equal counts from
        // a new query count as unchanged.
        if (localStandardCount != currentStandardCount
                || localChallengeCount != currentChallengeCount
                || localVsCount != currentVsCount) {
            mRatingView?.clear()
            currentStandardCount = localStandardCount
            currentChallengeCount = localChallengeCount
            currentVsCount = localVsCount
            // Same rating rules as refreshAnalysis: multiple 1 for each mode, multiple 3 for the
            // total.
            bar1?.setRate(doAnalysis(localStandardCount?.toInt(), 1))
            bar2?.setRate(doAnalysis(localChallengeCount?.toInt(), 1))
            bar3?.setRate(doAnalysis(localVsCount?.toInt(), 1))

            if (bar4 != null) {
                bar4?.setRate(doAnalysis((localStandardCount!!+localChallengeCount!!+localVsCount!!)?.toInt(), 3))
            }

            // The level ladder is repeated here and in refreshAnalysis, and its thresholds match
            // doAnalysis. Changing a threshold means editing all three places to keep the label
            // and bar4 consistent.
            val count = localStandardCount!! + localChallengeCount!! + localVsCount!!
            var level: String
            if (count >= 89*3) {
                level = "卓绝千古"
            } else if (count >= 55*3) {
                level = "登峰造极"
            } else if (count >= 34*3) {
                level = "大功告成"
            } else if (count >= 21*3) {
                level = "锋芒毕露"
            } else if (count >= 13*3) {
                level = "寻幽入微"
            } else if (count >= 8*3) {
                level = "小有成就"
            } else if (count >= 5*3) {
                level = "崭露锋芒"
            } else if (count >= 3*3) {
                level = "得心应手"
            } else if (count >= 2*3) {
                level = "再接再厉"
            } else if (count >= 1*3) {
                level = "小试牛刀"
            } else {
                level = "舒尔特"
            }
            // As in refreshAnalysis, the label is set before show so both update together.
            mRatingView?.setCenterText(level)
            mRatingView?.show()
        }

    }
}
