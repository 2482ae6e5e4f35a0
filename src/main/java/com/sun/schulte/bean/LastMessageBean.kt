/*
 * Carries a message URL, a stop time and a type, bound by fastjson to snake_case JSON keys.
 */
package com.sun.schulte.bean

import com.alibaba.fastjson.annotation.JSONField

class LastMessageBean {
    @JSONField(name = "message_url")
    var messageUrl = ""

    @JSONField(name = "stop_time")
    var stopTime: Long = 0

    @JSONField(name = "type")
    var type = ""
}
