/*
 * Wraps one private SharedPreferences file in a single shared instance. init must run with a
 * Context before reads or writes: it opens the file and keeps one Editor, which every put method
 * reuses and commits at once.
 */
package com.sun.schulte.utils

import android.content.Context
import android.content.SharedPreferences

import kotlin.LazyThreadSafetyMode

class SPUtil {
    val SP_FILE_NAME = "schulte_sp_file"

    var sp : SharedPreferences? = null
    var editor : SharedPreferences.Editor? = null

    companion object{
        /**
         * Built on first access, and the synchronized lazy keeps concurrent first calls to a
         * single object.
         */
        val instance : SPUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            SPUtil()
        }

        // The app calls SPUtil.getInstance(); the JVM name keeps it apart from instance's getter.
        @JvmName("instanceCall")
        fun getInstance() = instance
    }

    fun init(context: Context){
        sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
        editor = sp?.edit()
    }

    fun putString(key: String,value: String){
        // Before init the editor is null, so the write is skipped without error; commit writes to
        // disk on the calling thread.
        editor?.putString(key,value)?.commit()
    }

    fun putLong(key: String,value: Long){
        editor?.putLong(key,value)?.commit()
    }

    fun putBoolean(key: String,value: Boolean){
        editor?.putBoolean(key,value)?.commit()
    }

    fun putInt(key: String,value: Int){
        editor?.putInt(key,value)?.commit()
    }

    fun getString(key: String,defValue: String) : String{
        // The getters that use !! throw before init, while the put methods do nothing then.
        return sp!!.getString(key,defValue)
    }

    fun getBoolean(key: String,defValue: Boolean) :Boolean{
        return sp!!.getBoolean(key,defValue)
    }

    fun getLong(key : String): Long?{
        // Returns null before init; otherwise it returns the stored value, or 0 when the key is
        // absent.
        return sp?.getLong(key,0L)
    }

    fun getInt(key: String,defValue: Int) : Int{
        return sp!!.getInt(key,defValue)
    }

}
