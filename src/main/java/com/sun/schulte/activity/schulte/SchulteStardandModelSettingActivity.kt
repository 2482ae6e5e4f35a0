package com.sun.schulte.activity.schulte

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sun.schulte.R
import com.sun.schulte.utils.SPUtil
import com.vondear.rxui.view.RxRulerWheelView

/**
 * Each switch is saved the moment it changes; the limit is saved only when the picker is
 * confirmed, so cancelling leaves the stored limit as it was.
 */
class SchulteStardandModelSettingActivity : AppCompatActivity() {

    var challengeSettingVibrate: SwitchCompat? = null
    var challengeSettingSound: SwitchCompat? = null
    var challengeSettingNumber: SwitchCompat? = null
    var challengeSettingRefresh: SwitchCompat? = null
    var challengeSettingLimit: TextView? = null
    var mWheelview: RxRulerWheelView? = null
    var challengeBottomContainer: LinearLayout? = null
    var challengeEnsureSelect: TextView? = null
    var challengeCancelSelect: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_standard_mode_setting)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle("舒尔特设置")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this.onBackPressed() }

        challengeSettingVibrate = findViewById(R.id.chellenge_setting_vibrate)
        challengeSettingSound = findViewById(R.id.chellenge_setting_sound)
        challengeSettingRefresh = findViewById(R.id.chellenge_setting_refresh)
        challengeSettingNumber = findViewById(R.id.chellenge_setting_number)
        challengeSettingLimit = findViewById(R.id.chellenge_setting_limit)
        challengeBottomContainer = findViewById(R.id.bottom_container)
        challengeEnsureSelect = findViewById(R.id.ensure_select)
        challengeCancelSelect = findViewById(R.id.ensure_cancel)
        val challengeSettingLimitContainer = findViewById<View>(R.id.chellenge_setting_limit_container)
        mWheelview = findViewById(R.id.wheelview)
        mWheelview?.setItems(generateSelectData())

        challengeSettingVibrate?.setOnCheckedChangeListener { _, isChecked -> SPUtil.getInstance().putBoolean(SP_STANDARD_SETTING_VIBRATE,isChecked) }
        challengeSettingSound?.setOnCheckedChangeListener { _, isChecked ->
            SPUtil.getInstance().putBoolean(SP_STANDARD_SETTING_SOUND,isChecked)
        }
        challengeSettingRefresh?.setOnCheckedChangeListener { _, isChecked ->
            SPUtil.getInstance().putBoolean(SP_STANDARD_SETTING_REFRSSH,isChecked)
        }
        challengeSettingNumber?.setOnCheckedChangeListener { _, isChecked ->
            SPUtil.getInstance().putBoolean(SP_STANDARD_SETTING_NUMBER,isChecked)
        }
        challengeSettingLimitContainer?.setOnClickListener { challengeBottomContainer?.visibility = View.VISIBLE }
        challengeEnsureSelect?.setOnClickListener {
            challengeBottomContainer?.visibility = View.GONE
            val selectLimitData = generateSelectData()
            // Indexes a freshly built list, which matches the one given to the wheel only while
            // both come from generateSelectData(); position 0 gives "6" and position 14 gives
            // "20".
            val limitStr = selectLimitData[findViewById<RxRulerWheelView>(R.id.wheelview).selectedPosition]
            SPUtil.getInstance().putString(SP_STANDARD_SETTING_LIMIT, limitStr)
            challengeSettingLimit?.text = limitStr
        }
        challengeCancelSelect?.setOnClickListener { challengeBottomContainer?.visibility = View.GONE }
        //不允许底部点击事件穿透
        challengeBottomContainer?.setOnClickListener {}

        findViewById<RxRulerWheelView>(R.id.wheelview).setOnWheelItemSelectedListener(object : RxRulerWheelView.OnWheelItemSelectedListener {
            override fun onWheelItemChanged(wheelView: RxRulerWheelView?, position: Int) {

            }

            override fun onWheelItemSelected(wheelView: RxRulerWheelView?, position: Int) {

            }
        })

        // Runs after the listeners are attached, so loading each switch's state also fires its
        // listener and writes the value back; a key never saved before gets stored as true.
        initView()
    }

    private fun initView() {
        challengeSettingVibrate?.isChecked = SPUtil.getInstance().getBoolean(SP_STANDARD_SETTING_VIBRATE, true)
        challengeSettingSound?.isChecked = SPUtil.getInstance().getBoolean(SP_STANDARD_SETTING_SOUND, true)
        challengeSettingNumber?.isChecked = SPUtil.getInstance().getBoolean(SP_STANDARD_SETTING_NUMBER, true)
        challengeSettingRefresh?.isChecked = SPUtil.getInstance().getBoolean(SP_STANDARD_SETTING_REFRSSH, true)

        // The default "10" lies inside the wheel's 6..20 range, at position 4.
        val limitNumber = SPUtil.getInstance().getString(SP_STANDARD_SETTING_LIMIT, "10")
        // A stored empty string leaves the layout's own text in place.
        if (!TextUtils.isEmpty(limitNumber)) {
            challengeSettingLimit?.text = limitNumber
        }
        // the wheel opens at the saved limit, so a confirm without scrolling keeps it
        mWheelview?.selectIndex(generateSelectData().indexOf(limitNumber))
    }

    /**
     * Builds the limit choices "6" through "20", 15 entries, as strings so they can go straight to
     * the wheel and to preferences.
     */
    private fun generateSelectData(): List<String> {
        val data = ArrayList<String>()
        for (i in 6..20) {
            data.add(i.toString())
        }
        return data
    }


    /**
     * These strings are the stored preference keys; renaming one makes saved values unreachable
     * and falls back to defaults.
     */
    companion object {
        val SP_STANDARD_SETTING_VIBRATE = "stardand_setting_vibrate"
        val SP_STANDARD_SETTING_SOUND = "stardand_setting_sound"
        val SP_STANDARD_SETTING_NUMBER = "stardand_setting_number"
        val SP_STANDARD_SETTING_AUTO_NUMBER = "stardand_setting_auto_number"
        val SP_STANDARD_SETTING_REFRSSH = "stardand_setting_refresh"
        val SP_STANDARD_SETTING_LIMIT = "stardand_setting_limit"
    }
}
