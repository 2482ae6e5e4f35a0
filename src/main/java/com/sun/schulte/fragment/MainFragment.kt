/*
 * Builds the home screen, where three buttons each open a Schulte mode activity and a vertical
 * scrolling text view shows tips read from shared preferences. The stored HomepageTipBean JSON
 * gets a 24-hour expiry the first time it is read without one, and that expiry is written back.
 * Tips show only until then. Any parse failure is logged and leaves the tip view empty. Scrolling
 * starts in onResume and stops in onPause, which depends on onCreateView having set homepageTip
 * first.
 */
package com.sun.schulte.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.sun.schulte.MainApplication
import com.sun.schulte.R
import com.sun.schulte.activity.schulte.SchulteChallengeModelActivity
import com.sun.schulte.activity.schulte.SchulteStandardModeActivity
import com.sun.schulte.activity.schulte.SchulteVSModelActivity
import com.sun.schulte.bean.HomepageTipBean
import com.vondear.rxtool.RxImageTool
import com.vondear.rxtool.RxSPTool
import com.vondear.rxui.view.RxTextViewVertical

class MainFragment : Fragment() {
    lateinit var homepageTip: RxTextViewVertical

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.activity_main, container, false)
        view.findViewById<View>(R.id.stardard_model).setOnClickListener {
            //标准模式
            val intent = Intent(context, SchulteStandardModeActivity::class.java)
            startActivity(intent)
        }
        homepageTip = view.findViewById(R.id.homepage_tip)
        // A missing or empty preference skips the whole tip block, but the scroll timing below is
        // still applied.
        val localConfig = RxSPTool.getString(context, MainApplication.SP_HOMEPAGE_TIP)
        if (!TextUtils.isEmpty(localConfig)) {//在本地读取到数据
            try {
                val configBean = JSON.parseObject(
                    localConfig,
                    HomepageTipBean::class.java
                )
                if (configBean.stopTime == 0L) { //未设置结束时间
                    // 24*60*60*1000 = 86,400,000 ms, so an unset stop time becomes one day from
                    // now. Saving it keeps the same deadline across later launches instead of
                    // restarting the day.
                    configBean.stopTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000
                    RxSPTool.putString(
                        context,
                        MainApplication.SP_HOMEPAGE_TIP,
                        configBean.toString()
                    )
                }
                if (configBean.stopTime > System.currentTimeMillis()) { //有效期内
                    val titleList = ArrayList<String>()
                    // tips is itself a JSON array string, e.g. ["a","b"] gives two scrolling
                    // lines. An exception thrown while parsing or displaying it lands in the catch
                    // below.
                    val list = JSON.parseArray(
                        configBean.tips,
                        String::class.java
                    )
                    titleList.addAll(list.toMutableList())
                    homepageTip.setTextList(titleList)
                    val f: Float = RxImageTool.dp2px(6.0f)
                    // Passes 6dp converted to pixels, the value 5 and the brown color. context!!
                    // requires the fragment to be attached, which holds during onCreateView.
                    homepageTip.setText(f, 5, context!!.getColor(R.color.brown))
                }
            } catch (e: Exception) {
                Log.i("MainFragment", e.message)
            }
        }
        // Each line stays visible for 3000 ms, then switches with a 300 ms animation.
        homepageTip.setTextStillTime(3000)
        homepageTip.setAnimTime(300)
        homepageTip.setOnItemClickListener { }
        view.findViewById<View>(R.id.challenge_model).setOnClickListener {
            //挑战模式
            val intent = Intent(context, SchulteChallengeModelActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.vs_model).setOnClickListener {
            //舒尔特PK
            val intent = Intent(context, SchulteVSModelActivity::class.java)
            startActivity(intent)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // homepageTip is lateinit and assigned in onCreateView, which runs before onResume, so it
        // is initialized here.
        homepageTip.startAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        homepageTip.stopAutoScroll()
    }
}
