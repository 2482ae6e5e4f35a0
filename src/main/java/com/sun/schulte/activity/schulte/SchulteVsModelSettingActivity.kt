/*
 * A settings screen for the VS mode that stores two preferences through SPUtil: a boolean toggled
 * by a switch and a limit string picked from a ruler wheel. The switch writes its value as soon as
 * it changes. The limit is a two-step flow: tapping the limit text reveals a bottom panel with the
 * wheel, and only the confirm button saves the chosen entry and copies it back into the text.
 * initView runs after all listeners are attached and loads the saved values into the views,
 * falling back to defaults when nothing is stored.
 */
package com.sun.schulte.activity.schulte

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import com.sun.schulte.R
import com.sun.schulte.utils.SPUtil
import com.vondear.rxui.view.RxRulerWheelView

class SchulteVsModelSettingActivity : AppCompatActivity() {

    /**
     * Other classes can read these preference keys, but only this class can reassign them, so the
     * reader and writer always share the same key strings.
     */
    companion object {
        var SP_CHALLENGE_VS_SETTING_NUMBER: String = "challenge_vs_setting_number"
            private set
        var SP_CHALLENGE_VS_SETTING_LIMIT: String = "challenge_vs_setting_limit"
            private set

    }

    var challengeSettingNumber: SwitchCompat? = null

    var challengeSettingLimit: TextView? = null

    var mWheelview: RxRulerWheelView? = null

    var challengeBottomContainer: LinearLayout? = null

    var challengeEnsureSelect: TextView? = null

    var challengeCancelSelect: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vs_mode_setting)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "舒尔特设置"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        challengeSettingNumber = findViewById<SwitchCompat>(R.id.chellenge_setting_number)
        challengeSettingLimit = findViewById<TextView>(R.id.chellenge_setting_limit)
        challengeBottomContainer = findViewById<LinearLayout>(R.id.bottom_container)
        challengeEnsureSelect = findViewById<TextView>(R.id.ensure_select)
        challengeCancelSelect = findViewById<TextView>(R.id.ensure_cancel)
        val limitContainer = findViewById<View>(R.id.chellenge_setting_limit_container)

        // The wheel gets the list from generateSelectData, so each wheel position maps to the list
        // entry at the same index.
        mWheelview = findViewById<RxRulerWheelView>(R.id.wheelview)
        mWheelview?.setItems(generateSelectData())

        // There is no confirm step for the switch, because each change is written to preferences
        // straight away.
        challengeSettingNumber?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                SPUtil.getInstance().putBoolean(SP_CHALLENGE_VS_SETTING_NUMBER, isChecked)
            }
        })

        // This only opens the picker panel, and nothing is stored until the confirm button is
        // pressed.
        challengeSettingLimit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                challengeBottomContainer?.visibility = View.VISIBLE

            }
        })

        challengeEnsureSelect?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                challengeBottomContainer?.visibility = View.GONE

                // A new list is built in the same order as the one given to setItems, so
                // selectedPosition indexes it directly; position 0 gives "2" and position 8 gives
                // "10".
                val list = generateSelectData()
                val limit = list[findViewById<RxRulerWheelView>(R.id.wheelview).selectedPosition]
                SPUtil.getInstance().putString(SP_CHALLENGE_VS_SETTING_LIMIT,limit)
                challengeSettingLimit?.setText(limit)
            }
        })

        // Tapping the limit row hides the panel without saving, and the wheel stays where it was
        // scrolled.
        limitContainer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                challengeBottomContainer?.visibility = View.GONE
            }
        })


        findViewById<RxRulerWheelView>(R.id.wheelview).setOnWheelItemSelectedListener(object : RxRulerWheelView.OnWheelItemSelectedListener {
            override fun onWheelItemChanged(wheelView: RxRulerWheelView?, position: Int) {

            }

            override fun onWheelItemSelected(wheelView: RxRulerWheelView?, position: Int) {

            }
        })

        initView()

    }

    private fun initView() {
        // When nothing is stored yet, the switch starts on and the limit starts at "10".
        challengeSettingNumber?.isChecked = SPUtil.getInstance().getBoolean(SP_CHALLENGE_VS_SETTING_NUMBER, true)

        val limitNumber = SPUtil.getInstance().getString(SP_CHALLENGE_VS_SETTING_LIMIT,"10")
        if(!TextUtils.isEmpty(limitNumber)){
            challengeSettingLimit?.setText(limitNumber)
        }
        // the wheel opens at the saved limit, so a confirm without scrolling keeps it
        mWheelview?.selectIndex(generateSelectData().indexOf(limitNumber))
    }

    /**
     * The value is added first and incremented afterwards, so the list goes "2", "3" and so on up
     * to "20": 19 entries. The loop stops once number reaches 21.
     */
    private fun generateSelectData(): MutableList<String> {
        var list = mutableListOf<String>()
        var number = 2
        while (number <= 20) {
            list.add(number++.toString())
        }
        return list
    }
}
