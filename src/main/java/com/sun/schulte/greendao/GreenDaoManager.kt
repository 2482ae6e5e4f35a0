/*
 * Wraps a greenDAO session over the aserbao.db database for storing, counting and deleting
 * SchulteDaoEntity records. One lazily created instance is shared. init must run with the
 * Application before any other call. Until then daoSession is null, so inserts and deletes do
 * nothing and queries return null. Counts can be filtered by type, by a minimum timestamp, or by
 * both.
 */
package com.sun.schulte.greendao

import android.app.Application

import com.sun.schulte.bean.SchulteDaoEntity

import kotlin.LazyThreadSafetyMode

class GreenDaoManager {

    private var daoSession: DaoSession? = null

    fun init(application: Application) {
        // DevOpenHelper is greenDAO's development helper, which drops and recreates tables on a
        // schema upgrade. Stored records are therefore lost when the schema version changes.
        val devOpenHelper = DaoMaster.DevOpenHelper(application, "aserbao.db")
        val daoMaster = DaoMaster(devOpenHelper.writableDatabase)
        daoSession = daoMaster.newSession()
    }


    companion object {
        /*延迟初始化实现单例模式，属性代理实现*/
        val instance: GreenDaoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            //线程安全的初始化双重检查
            GreenDaoManager()
        }

        // Most callers use GreenDaoManager.getInstance(); the JVM name keeps it apart from instance's getter.
        @JvmName("instanceCall")
        fun getInstance() = instance
    }

    /**
     * 插入舒尔特数据
     * */
    fun insertSchulteData(schulteData: SchulteDaoEntity) {
        daoSession?.insert(schulteData)
    }



    /**
     * The two conditions are combined with AND, so only records matching both the given type and
     * the given row value come back.
     */
    fun queryTypeSchulteDataByRow(schulteType: String,schulteRow: Int): MutableList<SchulteDaoEntity>? {
        return daoSession
            ?.queryBuilder(SchulteDaoEntity::class.java)
            ?.where(SchulteDaoEntityDao.Properties.SchulteType.eq(schulteType),SchulteDaoEntityDao.Properties.SchulteRow.eq(schulteRow))
            ?.list()
    }


    fun querySchulteTotalCount(): Long? {
        return daoSession?.queryBuilder(SchulteDaoEntity::class.java)?.count()
    }
    /**
     * ge makes the bound inclusive, so a record whose timestamp equals time is counted.
     */
    fun querySchulteTotalCountByTime(time: Long): Long? {
        return daoSession?.queryBuilder(SchulteDaoEntity::class.java)?.where(SchulteDaoEntityDao.Properties.Timestamp.ge(time))?.count()
    }

    fun queryTypeSchulteTotalCount(schulteType: String): Long? {
        return daoSession?.queryBuilder(SchulteDaoEntity::class.java)?.where(SchulteDaoEntityDao.Properties.SchulteType.eq(schulteType))?.count()
    }

    /**
     * Both conditions must hold, e.g. type "A" with time T counts only records of type A stamped
     * at or after T.
     */
    fun queryTypeSchulteTotalCountByTime(schulteType: String,time: Long): Long? {
        return daoSession?.queryBuilder(SchulteDaoEntity::class.java)?.where(
            SchulteDaoEntityDao.Properties.Timestamp.ge(time),
            SchulteDaoEntityDao.Properties.SchulteType.eq(schulteType)
        )?.count()
    }

    fun delete_all_data() {
        daoSession?.deleteAll(SchulteDaoEntity::class.java)
    }
}
