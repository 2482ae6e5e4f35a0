package com.sun.schulte

import android.app.Application

import com.alibaba.fastjson.JSON
import com.sun.schulte.bean.UmengCustomBean
import com.sun.schulte.greendao.GreenDaoManager
import com.sun.schulte.utils.SPUtil
import com.sun.schulte.utils.upgrade.UpgradeManager
import com.vondear.rxtool.RxSPTool

class MainApplication : Application() {

    companion object {
        const val SP_HOMEPAGE_TIP = "sp_homepage_tip"
    }

    override fun onCreate() {
        super.onCreate()
        SPUtil.getInstance().init(this)
        GreenDaoManager.getInstance().init(this)
        UpgradeManager.get().init(this)
    }

    /**
     * Takes the server's custom message (a UmengCustomBean JSON), as the push service hands it in:
     * the home-page tips are kept for MainFragment and the upgrade config for UpgradeManager.
     */
    fun dealCustomMessage(message: String) {
        val customBean = JSON.parseObject(message, UmengCustomBean::class.java)
        RxSPTool.putString(this, SP_HOMEPAGE_TIP, customBean.homepageTip)
        UpgradeManager.get().saveComfig(customBean.upgrade)
    }
}
