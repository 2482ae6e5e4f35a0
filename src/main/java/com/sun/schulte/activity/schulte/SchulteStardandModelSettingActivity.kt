/*
 * Shows and saves the standard-mode settings. Four switches write a boolean through SPUtil each
 * time they are toggled. A limit value is picked from a ruler wheel in a bottom panel and saved
 * only when the confirm button is pressed. onCreate binds the views and attaches every listener,
 * then calls initView to load the stored values into the controls. The preference keys live in the
 * companion object, where other code can use them to read what this screen stores.
 */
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

class SchulteStardandModelSettingActivity : AppCompatActivity() {

    /**
     * View references are filled by findViewById in onCreate and are always used through ?. in
     * this file.
     */
    var standardSettingVibrate: SwitchCompat? = null
    var standardSettingSound: SwitchCompat? = null
    var standardSettingNumber: SwitchCompat? = null
    var standardSettingRefresh: SwitchCompat? = null
    var standardSettingLimit: TextView? = null
    /**
     * The wheel's selectedPosition indexes the same list that generateSelectData builds, so the
     * two must stay in step.
     */
    var mWheelview: RxRulerWheelView? = null
    var standardBottomContainer: LinearLayout? = null
    var standardEnsureSelect: TextView? = null
    var standardCancelSelect: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_standard_mode_setting)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle("舒尔特设置")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this.onBackPressed() }

        standardSettingVibrate = findViewById(R.id.chellenge_setting_vibrate)
        standardSettingSound = findViewById(R.id.chellenge_setting_sound)
        standardSettingRefresh = findViewById(R.id.chellenge_setting_refresh)
        standardSettingNumber = findViewById(R.id.chellenge_setting_number)
        standardSettingLimit = findViewById(R.id.chellenge_setting_limit)
        standardBottomContainer = findViewById(R.id.bottom_container)
        standardEnsureSelect = findViewById(R.id.ensure_select)
        standardCancelSelect = findViewById(R.id.ensure_cancel)
        // This row is kept only as a local because its sole job is to open the bottom panel.
        val standardSettingLimitContainer = findViewById<View>(R.id.chellenge_setting_limit_container)
        mWheelview = findViewById(R.id.wheelview)
        mWheelview?.setItems(generateSelectData())

        standardSettingVibrate?.setOnCheckedChangeListener { _, isChecked -> SPUtil.getInstance().putBoolean(SP_STANDARD_SETTING_VIBRATE,isChecked) }
        standardSettingSound?.setOnCheckedChangeListener { _, isChecked ->
            SPUtil.getInstance().putBoolean(SP_STANDARD_SETTING_SOUND,isChecked)
        }
        standardSettingRefresh?.setOnCheckedChangeListener { _, isChecked ->
            SPUtil.getInstance().putBoolean(SP_STANDARD_SETTING_REFRESH,isChecked)
        }
        standardSettingNumber?.setOnCheckedChangeListener { _, isChecked ->
            SPUtil.getInstance().putBoolean(SP_STANDARD_SETTING_NUMBER,isChecked)
        }
        // Tapping the limit row only reveals the panel. Nothing is saved until confirm.
        standardSettingLimitContainer?.setOnClickListener { standardBottomContainer?.visibility = View.VISIBLE }
        // Rebuilds the list to turn the wheel position back into text. For example, position 4
        // gives "10". The panel is hidden, then the string is stored under the limit key and shown
        // in the row.
        standardEnsureSelect?.setOnClickListener {
            standardBottomContainer?.visibility = View.GONE
            val selectLimitData = generateSelectData()
            val limitStr = selectLimitData[findViewById<RxRulerWheelView>(R.id.wheelview).selectedPosition]
            SPUtil.getInstance().putString(SP_STANDARD_SETTING_LIMIT, limitStr)
            standardSettingLimit?.text = limitStr
        }
        // Cancel hides the panel without saving, so the stored limit and the row text keep their
        // old values.
        standardCancelSelect?.setOnClickListener { standardBottomContainer?.visibility = View.GONE }
        //不允许底部点击事件穿透
        standardBottomContainer?.setOnClickListener {}

        findViewById<RxRulerWheelView>(R.id.wheelview).setOnWheelItemSelectedListener(object : RxRulerWheelView.OnWheelItemSelectedListener {
            override fun onWheelItemChanged(wheelView: RxRulerWheelView?, position: Int) {

            }

            override fun onWheelItemSelected(wheelView: RxRulerWheelView?, position: Int) {

            }
        })

        // This runs after the listeners are attached. Setting isChecked can fire them, which
        // writes back the value just read.
        initView()
    }

    private fun initView() {
        // Every switch defaults to on when nothing is stored.
        standardSettingVibrate?.isChecked = SPUtil.getInstance().getBoolean(SP_STANDARD_SETTING_VIBRATE, true)
        standardSettingSound?.isChecked = SPUtil.getInstance().getBoolean(SP_STANDARD_SETTING_SOUND, true)
        standardSettingNumber?.isChecked = SPUtil.getInstance().getBoolean(SP_STANDARD_SETTING_NUMBER, true)
        standardSettingRefresh?.isChecked = SPUtil.getInstance().getBoolean(SP_STANDARD_SETTING_REFRESH, true)

        // The default "10" sits at index 4 of the wheel list.
        val limitNumber = SPUtil.getInstance().getString(SP_STANDARD_SETTING_LIMIT, "10")
        // If the stored string is empty, the row keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(limitNumber)) {
            standardSettingLimit?.text = limitNumber
        }
        // the wheel opens at the saved limit, so a confirm without scrolling keeps it
        mWheelview?.selectIndex(generateSelectData().indexOf(limitNumber))
    }

    /**
     * Each call returns a new list of fifteen strings, "6" through "20". The wheel items, the
     * confirm lookup and initView's indexOf all depend on this order.
     */
    private fun generateSelectData(): List<String> {
        val data = ArrayList<String>()
        for (i in 6..20) {
            data.add(i.toString())
        }
        return data
    }


    /**
     * These preference keys are public, so other classes can read the values saved here.
     */
    companion object {
        val SP_STANDARD_SETTING_VIBRATE = "stardand_setting_vibrate"
        val SP_STANDARD_SETTING_SOUND = "stardand_setting_sound"
        val SP_STANDARD_SETTING_NUMBER = "stardand_setting_number"
        val SP_STANDARD_SETTING_AUTO_NUMBER = "stardand_setting_auto_number"
        val SP_STANDARD_SETTING_REFRESH = "stardand_setting_refresh"
        val SP_STANDARD_SETTING_LIMIT = "stardand_setting_limit"
    }
}
