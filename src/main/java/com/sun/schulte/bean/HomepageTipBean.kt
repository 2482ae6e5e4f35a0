/*
 * Holds a homepage tip config bound by fastjson to snake_case keys, and toString turns it back
 * into the JSON text that MainFragment stores.
 */
package com.sun.schulte.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField

class HomepageTipBean {
    @JSONField(name = "tips")
    var tips = ""

    @JSONField(name = "stop_time")
    var stopTime: Long = 0


    @JSONField(name = "type")
    var type = ""
    override fun toString(): String {
        return JSON.toJSONString(this)
    }
}
