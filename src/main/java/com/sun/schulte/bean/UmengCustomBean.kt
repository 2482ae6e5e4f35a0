/*
 * Maps a JSON config with a stop time and three sections through fastjson key names, keeping each
 * section as a raw string.
 */
package com.sun.schulte.bean

import com.alibaba.fastjson.annotation.JSONField

class UmengCustomBean {
    @JSONField(name = "stop_time")
    var stopTime: Long = 0

    @JSONField(name = "upgrade")
    var upgrade = ""

    @JSONField(name = "homepage_tip")
    var homepageTip = ""

    @JSONField(name = "last_message")
    var lastMessage = ""

}
