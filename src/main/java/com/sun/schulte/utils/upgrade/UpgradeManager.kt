/*
 * Compares a cached upgrade config string against the installed app's version name and, when the
 * config is newer, shows a confirm dialog that downloads and installs an APK in the background.
 * The object from get() needs init with a Context first. saveComfig stores the config string, and
 * fetchConfig reads it back. dealConfig parses the string and compares versions, and showDialog
 * checks the install permission and starts the download. A forced upgrade hides the cancel button
 * and blocks dismissal.
 */
package com.sun.schulte.utils.upgrade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.sun.schulte.bean.UpgradeBean
import com.sun.schulte.utils.DownLoadFileUtils
import com.vondear.rxtool.RxAppTool
import com.vondear.rxtool.RxSPTool
import com.vondear.rxtool.view.RxToast
import com.vondear.rxui.view.dialog.RxDialogSureCancel

class UpgradeManager {
    /**
     * Stays null until init; preference access, version lookup, download and install all read it.
     */
    private  var mContext : Context? = null

    fun init(context : Context){
        this.mContext = context
    }

    fun saveComfig(serverConfig : String){
        RxSPTool.putString(mContext, SP_UPGRADE_CONFIG, serverConfig)
    }

    /**
     *
     * enforce 是否需要强制更新app
     * isTip 当版本不需要更新时是否需要提示用户 | true则提示
     */
    fun fetchConfig( activity: Activity, isTip : Boolean = false,  enforce : Boolean = false){
        try {
            // A missing or empty cache is treated like an up-to-date app, and any exception thrown
            // while the config is handled is only logged.
            val cacheConfig = RxSPTool.getString(mContext, SP_UPGRADE_CONFIG)
            if(!TextUtils.isEmpty(cacheConfig)){
                //配置是缓存起来了，直接在这里更新后再进行更新动作
                dealConfig(cacheConfig,activity,isTip,enforce)
            }else{
                if(isTip){
                    RxToast.showToast(activity,"已是最新版本！",500)
                }
            }

        }catch (e : Exception){
            Log.e("fetchConfig", "Exception", e)
        }

    }

    /**
     * 根据传进来的配置进行更新操作
     */
    private fun dealConfig(config: String,activity: Activity,isTip: Boolean,enforce: Boolean){
        val configBean = UpgradeBean.parseBean(config)
        // The caller can force an upgrade but cannot turn off one that the config already marks as
        // forced.
        configBean.enforce = configBean.enforce || enforce
        // Only a result of exactly 1 shows the dialog; every other result counts as no update.
        if (GrayUpgradeUtils.compareVersionName(configBean.appVersion, getAppVersionName()) == 1) {
            //更新提示信息
            showDialog(configBean,activity)
        }else{
            if(isTip){
                RxToast.showToast(activity,"已是最新版本！",500)
            }
        }
    }

    /**
     * 展示dialog进行提示信息
     */
    private fun showDialog(configBean : UpgradeBean,activity : Activity){
        val rxDialogSureCancel = RxDialogSureCancel(activity)
        rxDialogSureCancel.logoView.visibility = View.GONE
        rxDialogSureCancel.titleView.visibility = View.GONE
        rxDialogSureCancel.contentView.text = configBean.describe
        rxDialogSureCancel.sureView.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O on, installing an APK needs the per-app unknown-sources
                // permission, so the download starts only after it is granted.
                val isGranted = activity.packageManager.canRequestPackageInstalls()
                if (isGranted) {
                    //在后台进行下载安装包
                    Thread(Runnable {
                        downloadApkFile(configBean.downloadUrl)
                    }).start()
                    RxToast.showToast(activity,"已在后台下载，请勿重复下载！",500)
                } else {
                    //跳到权限设置
                    val dialogSureCancel = RxDialogSureCancel(activity)
                    dialogSureCancel.logoView.visibility = View.GONE
                    dialogSureCancel.titleView.visibility = View.GONE
                    dialogSureCancel.contentView.text = "安装应用需要打开未知来源权限，请去设置中开启权限"
                    dialogSureCancel.sureView.setOnClickListener(View.OnClickListener {
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        activity.startActivity(intent)
                        dialogSureCancel.cancel()
                    })
                    dialogSureCancel.cancelView.setOnClickListener(View.OnClickListener {
                        dialogSureCancel.cancel()
                    })
                    dialogSureCancel.setCanceledOnTouchOutside(false)
                    dialogSureCancel.show()
                    //授权后可在仍显示的更新框里再点确定
                    return@setOnClickListener
                }
            } else {
                Thread(Runnable {
                    downloadApkFile(configBean.downloadUrl)
                }).start()
                RxToast.showToast(activity,"已在后台下载，请勿重复下载！",500)
            }
            // Closes the upgrade dialog only on the paths that started a download.
            rxDialogSureCancel.cancel()
        }
        rxDialogSureCancel.cancelView.setOnClickListener {
            RxToast.showToast(activity,"已取消最新版本的下载",500)
            rxDialogSureCancel.cancel()
        }
        //强制更新不让取消、返回或点外部
        if (configBean.enforce) rxDialogSureCancel.cancelView.visibility = View.GONE
        rxDialogSureCancel.setCanceledOnTouchOutside(!configBean.enforce)//强制更新不让点外部
        rxDialogSureCancel.setCancelable(!configBean.enforce)
        rxDialogSureCancel.show()
    }


    companion object{
        /**
         * Preference key shared by saveComfig and fetchConfig; it can be read from outside but set
         * only here.
         */
        var SP_UPGRADE_CONFIG = "sp_upgrade_config"
            private set

        /**
         * The custom getter creates the manager on first read, so the !! in get() does not throw.
         */
        private var instance : UpgradeManager? = null
        get() {
            if(field==null){
                field = UpgradeManager()
            }
            return field
        }
            private set

        fun get(): UpgradeManager {
            return instance!!
        }
    }

    /*-----------------------下载app-----------------------*/
    /**
     * 下载apk
     * @param apkUrl
     */
    private fun downloadApkFile(apkUrl: String) {
        //通过一个监听框架实现异步下载
        val localPath = DownLoadFileUtils.customLocalStoragePath("schulte")
        // Saves to the fixed name schulte.apk under the app's custom storage path; a success path
        // is passed to the installer only if it ends in .apk, and failures are only logged.
        DownLoadFileUtils.downloadFile(mContext, apkUrl, localPath, "schulte.apk", object : DownLoadFileUtils.DownloadListener {
            override fun onSuccess(filePath: String?) {
                //下载完成回调
                if (filePath != null && filePath.endsWith(".apk")) {
                    //自动弹出安装窗口
                    RxAppTool.installApp(mContext, filePath)
                }
            }

            override fun onFailure() {
                Log.i("UpgradeManager.downloadApkFile:", "onFailure")
            }
        })
    }

    /*-----------------------获取应用自身的版本号-----------------------*/
    /**
     * 获取当前应用versionName
     *
     */
    fun getAppVersionName(): String {
        // 应用程序版本名
        var versionName = ""
        try {
            // If init was not called, mContext!! throws here; the catch logs it and the method
            // returns an empty string.
            val pm: PackageManager = mContext!!.getPackageManager()
            val pi: PackageInfo = pm.getPackageInfo(mContext?.getPackageName(), 0)
             versionName = pi.versionName
            // A null or empty versionName is returned as an empty string, which is then passed to
            // compareVersionName.
            if (versionName == null || versionName.length <= 0) {
                return ""
            }
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }
        return versionName
    }
}
