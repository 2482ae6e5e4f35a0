package com.sun.schulte.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField

/**
 * The server's upgrade config, stored by UpgradeManager.saveComfig and parsed again on each check.
 */
class UpgradeBean {
    @JSONField(name = "app_version")
    var appVersion = ""

    @JSONField(name = "describe")
    var describe = ""

    @JSONField(name = "download_url")
    var downloadUrl = ""

    @JSONField(name = "enforce")
    var enforce = false

    companion object {
        fun parseBean(config: String): UpgradeBean {
            return JSON.parseObject(config, UpgradeBean::class.java)
        }
    }
}
