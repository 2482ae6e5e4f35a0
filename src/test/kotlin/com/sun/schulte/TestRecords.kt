/*
 * Builds one completed round with a fixed user and the refresh type constant, defaulting to a 5x5
 * grid and 12345 ms, for tests to insert straight into the database.
 */
package com.sun.schulte

import com.sun.schulte.bean.SchulteDaoEntity

/** A stored round as the modes build it. */
fun record(type: String, timestamp: Long, row: Int = 5, completeTime: Long = 12345L) = SchulteDaoEntity().apply {
    userName = "VIP"
    userId = 111
    schulteRow = row
    schulteType = type
    refreshType = SchulteDaoEntity.SCHULTER_REFRESH_TYPE_REFRESH
    completeType = SchulteDaoEntity.SCHULTER_COMPLETE_TYPE_COMPLETE
    this.completeTime = completeTime
    this.timestamp = timestamp
}
