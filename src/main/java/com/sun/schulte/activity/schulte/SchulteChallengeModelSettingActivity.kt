/*
 * Lets the user set the challenge mode's options and saves each one to SPUtil as soon as it
 * changes. Four switches store booleans straight from their change listeners. The limit is picked
 * on a ruler wheel in a bottom panel and stored as a label from the list generateSelectData
 * builds. The time limit is typed into a number dialog and stored as the raw digits. onCreate
 * binds the views and attaches the listeners first, then initView loads the saved values into the
 * widgets; setChecked there can fire the switch listeners, which only re-save the loaded values.
 */
package com.sun.schulte.activity.schulte

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.sun.schulte.R
import com.sun.schulte.utils.SPUtil
import com.vondear.rxtool.view.RxToast
import com.vondear.rxui.view.RxRulerWheelView
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel

/**
 * Screen whose only fields are view references; every setting lives in SPUtil, so what the widgets
 * show is rebuilt from storage each time initView runs.
 */
class SchulteChallengeModelSettingActivity : AppCompatActivity() {

    companion object {

        /**
         * Keys shared by the save listeners in onCreate and the reads in initView; vibrate, sound,
         * number and refresh hold booleans that default to true, while limit and time limit hold
         * strings that default to "10".
         */
        val SP_CHALLENGE_SETTING_VIBRATE = "challenge_setting_vibrate"
        val SP_CHALLENGE_SETTING_SOUND = "challenge_setting_sound"
        val SP_CHALLENGE_SETTING_NUMBER = "challenge_setting_number"
        val SP_CHALLENGE_SETTING_AUTO_NUMBER = "challenge_setting_auto_number"
        val SP_CHALLENGE_SETTING_REFRESH = "challenge_setting_refresh"
        val SP_CHALLENGE_SETTING_LIMIT = "challenge_setting_limit"
        val SP_CHALLENGE_SETTING_TIME_LIMIT = "challenge_setting_time_limit"
    }

    //挑战模式的震动设置
    var challengeSettingVibrate: SwitchCompat? = null

    //挑战模式的音效设置
    var challengeSettingSound: SwitchCompat? = null

    //挑战模式的顺背设置
    var challengeSettingNumber: SwitchCompat? = null

    //挑战模式的刷新设置
    var challengeSettingRefresh: SwitchCompat? = null

    //挑战模式的限制设置
    var challengeSettingLimit: TextView? = null

    //挑战模式的限制时间设置
    var challengeSettingTimeLimit: TextView? = null

    /**
     * Wheel holding the 15 limit labels; its selected position is read only when the confirm
     * button is pressed.
     */
    var mWheelview: RxRulerWheelView? = null
    /**
     * Bottom panel holding the wheel and both buttons; either button hides it again.
     */
    var challengeBottomContainer: LinearLayout? = null
    var challengeEnsureSelect: TextView? = null
    var challengeCancelSelect: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challeage_mode_setting)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "舒尔特设置"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        challengeSettingVibrate = findViewById<SwitchCompat>(R.id.chellenge_setting_vibrate)
        challengeSettingSound = findViewById<SwitchCompat>(R.id.chellenge_setting_sound)
        challengeSettingNumber = findViewById<SwitchCompat>(R.id.chellenge_setting_number)
        challengeSettingRefresh = findViewById<SwitchCompat>(R.id.chellenge_setting_refresh)
        challengeSettingLimit = findViewById<TextView>(R.id.chellenge_setting_limit)
        challengeSettingTimeLimit = findViewById<TextView>(R.id.chellenge_setting_time_limit)

        challengeBottomContainer = findViewById<LinearLayout>(R.id.bottom_container)
        challengeEnsureSelect = findViewById<TextView>(R.id.ensure_select)
        challengeCancelSelect = findViewById<TextView>(R.id.ensure_cancel)

        val challengeLimitContainer = findViewById<View>(R.id.chellenge_setting_limit_container)
        val challengeTimeLimitContainer = findViewById<View>(R.id.chellenge_setting_time_limit_container)

        mWheelview = findViewById(R.id.wheelview)
        // Items are set before initView calls selectIndex, so the saved limit can be found among
        // them.
        mWheelview?.setItems(generateSelectData())
        //震动设置
        challengeSettingVibrate?.setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtil.getInstance().putBoolean(SP_CHALLENGE_SETTING_VIBRATE, isChecked)
        }
        //音效设置
        challengeSettingSound?.setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtil.getInstance().putBoolean(SP_CHALLENGE_SETTING_SOUND, isChecked)
        }
        //顺背
        challengeSettingNumber?.setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtil.getInstance().putBoolean(SP_CHALLENGE_SETTING_NUMBER, isChecked)
        }
        //刷新
        challengeSettingRefresh?.setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtil.getInstance().putBoolean(SP_CHALLENGE_SETTING_REFRESH, isChecked)
        }
        //限制设置
        challengeLimitContainer?.setOnClickListener {
            // Only reveals the panel; nothing is saved until confirm is pressed.
            challengeBottomContainer?.setVisibility(View.VISIBLE)
        }
        //限制时间设置
        challengeTimeLimitContainer?.setOnClickListener {
            // A new dialog is built on each tap and thrown away when it is cancelled.
            val rxDialogEditSureCancel = RxDialogEditSureCancel(this@SchulteChallengeModelSettingActivity)

            val editText = rxDialogEditSureCancel.editText
            // Digits-only keyboard, though the field can still be left empty, which the sure
            // handler rejects.
            editText.inputType = InputType.TYPE_CLASS_NUMBER

            rxDialogEditSureCancel.getSureView().setOnClickListener(View.OnClickListener {
                val editText = rxDialogEditSureCancel.getEditText()
                val name = editText.getText().toString()
                if (TextUtils.isEmpty(name)) {
                    RxToast.error(this@SchulteChallengeModelSettingActivity, "名称不能为空！", Toast.LENGTH_SHORT, true).show()
                } else {
                    // Saved without a unit; the "s" is appended only for display, here and again
                    // in initView, so input 30 is stored as "30" and shown as "30s".
                    SPUtil.getInstance().putString(SP_CHALLENGE_SETTING_TIME_LIMIT, name)
                    challengeSettingTimeLimit?.setText(name + "s")
                }
                // Closes the dialog in both branches, so an empty entry shows the error toast and
                // then discards the dialog.
                rxDialogEditSureCancel.cancel()
            })
            rxDialogEditSureCancel.getCancelView().setOnClickListener(View.OnClickListener {
                rxDialogEditSureCancel.cancel()

            })

            rxDialogEditSureCancel.show()

        }
        //确认选择按钮
        challengeEnsureSelect?.setOnClickListener {
            challengeBottomContainer?.setVisibility(View.GONE)
            //获取选择的选项
            val data = generateSelectData()
            // The list is rebuilt with the same contents the wheel was given at setup, so the
            // position maps straight to its label: position 0 is "6", position 4 is "10".
            val chosenData = data.get(findViewById<RxRulerWheelView>(R.id.wheelview).selectedPosition)
            // The label string itself is stored, which lets initView find it again with indexOf.
            SPUtil.getInstance().putString(SP_CHALLENGE_SETTING_LIMIT, chosenData)
            challengeSettingLimit?.setText(chosenData)
        }
        //取消选择按钮
        challengeCancelSelect?.setOnClickListener {
            // Hides the panel without saving anything.
            challengeBottomContainer?.setVisibility(View.GONE)

        }
        //拦截底下View的点击
        challengeBottomContainer?.setOnClickListener {

        }

        findViewById<RxRulerWheelView>(R.id.wheelview).setOnWheelItemSelectedListener(object : RxRulerWheelView.OnWheelItemSelectedListener {
            override fun onWheelItemSelected(wheelView: RxRulerWheelView?, position: Int) {

            }

            override fun onWheelItemChanged(wheelView: RxRulerWheelView?, position: Int) {

            }
        })
        //初始化
        initView()
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        //震动
        challengeSettingVibrate?.setChecked(SPUtil.getInstance().getBoolean(SP_CHALLENGE_SETTING_VIBRATE, true))
        //音效
        challengeSettingSound?.setChecked(SPUtil.getInstance().getBoolean(SP_CHALLENGE_SETTING_SOUND, true))
        //顺背
        challengeSettingNumber?.setChecked(SPUtil.getInstance().getBoolean(SP_CHALLENGE_SETTING_NUMBER, true))
        //刷新
        challengeSettingRefresh?.setChecked(SPUtil.getInstance().getBoolean(SP_CHALLENGE_SETTING_REFRESH, true))
        //限制
        var limitNumber = SPUtil.getInstance().getString(SP_CHALLENGE_SETTING_LIMIT, "10")
        // The stored string defaults to "10", which sits at index 4 of the wheel list.
        if (!TextUtils.isEmpty(limitNumber)) {
            challengeSettingLimit?.setText(limitNumber)
        }
        // the wheel opens at the saved limit, so a confirm without scrolling keeps it
        mWheelview?.selectIndex(generateSelectData().indexOf(limitNumber))
        //限制时间
        var limitTimeNumber = SPUtil.getInstance().getString(SP_CHALLENGE_SETTING_TIME_LIMIT, "10")
        if (!TextUtils.isEmpty(limitNumber)) {
            challengeSettingTimeLimit?.setText(limitTimeNumber + "s")
        }

    }

    /**
     * 生成数据
     **/
    private fun generateSelectData(): List<String> {
        val data = ArrayList<String>()
        // Post-increment adds the current value before raising it, so the labels run from "6" up
        // to "20".
        var initNum = 6
        //15个数字
        var num = (0..14).iterator()
        // The range values are discarded; the loop only counts 15 rounds.
        while (num.hasNext()) {
            num.next()
            data.add((initNum++).toString())
        }
        // Each call returns a fresh list with the same 15 labels, so onCreate, initView and the
        // confirm handler all agree on positions.
        return data
    }
}
