/*
 * Shows and edits the user's name and birthday, kept in SPUtil under SP_PERSONAL_NAME and
 * SP_PERSONAL_BIRTHDAY, and shows the app version with a manual upgrade check. onCreateView binds
 * the views with ButterKnife and fills in the name and birthday only when a non-empty value is
 * stored; otherwise the layout's own text stays. Tapping either field opens an edit dialog or a
 * date picker, and the chosen value is written to storage before the view shows it. onDestroyView
 * releases the binding, so the bound fields must not be used after it.
 */
package com.sun.schulte.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.sun.schulte.R
import com.sun.schulte.utils.SPUtil
import com.sun.schulte.utils.upgrade.UpgradeManager
import com.vondear.rxtool.view.RxToast
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel

import java.util.Calendar

class PersonalFragment : Fragment() {

    @BindView(R.id.tv_bg)
    lateinit var mTvBg: TextView
    @BindView(R.id.iv_avatar)
    lateinit var mIvAvatar: ImageView
    @BindView(R.id.ll_anchor_left)
    lateinit var mLlAnchorLeft: LinearLayout
    @BindView(R.id.rl_avatar)
    lateinit var mRlAvatar: RelativeLayout
    @BindView(R.id.tv_name)
    lateinit var mTvName: TextView
    @BindView(R.id.tv_birthday)
    lateinit var mTvBirthday: TextView
    @BindView(R.id.schulte_introduce)
    lateinit var schulteIntroduce: LinearLayout
    @BindView(R.id.schulte_feedback)
    lateinit var schulteFeedback: LinearLayout
    @BindView(R.id.schulte_disclaimer)
    lateinit var schulteDisclaimer: LinearLayout
    @BindView(R.id.schulte_reward)
    lateinit var schulteReward: LinearLayout
    @BindView(R.id.schulte_share)
    lateinit var schulteShare: LinearLayout
    @BindView(R.id.last_message)
    lateinit var lastMessage: LinearLayout
    @BindView(R.id.schulte_update)
    lateinit var schulteUpdate: LinearLayout
    @BindView(R.id.app_version)
    lateinit var appVersion: TextView
    @BindView(R.id.updata_process)
    lateinit var updateProcess: ImageView

    /**
     * Set by bind in onCreateView and released in onDestroyView; it is null only before the first
     * view is created.
     */
    private var unbinder: Unbinder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_personal, container, false)
        unbinder = ButterKnife.bind(this, view)
        val name = SPUtil.getInstance().getString(SP_PERSONAL_NAME, "")
        if (!TextUtils.isEmpty(name)) {
            mTvName.text = name
        }
        val birthday = SPUtil.getInstance().getString(SP_PERSONAL_BIRTHDAY, "")
        if (!TextUtils.isEmpty(birthday)) {
            mTvBirthday.text = birthday
        }
        appVersion.text = UpgradeManager.get().getAppVersionName()
        // Passes true as a second argument, which the launch-time call in MainActivity leaves out.
        // The activity!! holds because clicks arrive only while the fragment is attached.
        schulteUpdate.setOnClickListener { UpgradeManager.get().fetchConfig(activity!!, true) }
        return view
    }

    @OnClick(R.id.tv_name, R.id.tv_birthday)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_name -> {
                val dialog = RxDialogEditSureCancel(activity)
                dialog.sureView.setOnClickListener {
                    val name = dialog.editText.text.toString().trim()
                    // A name that is empty after trimming leaves storage and the label unchanged
                    // and only shows an error toast; the dialog is cancelled in either case.
                    if (TextUtils.isEmpty(name)) {
                        RxToast.error(activity, "名称不能为空！", Toast.LENGTH_SHORT, true).show()
                    } else {
                        SPUtil.getInstance().putString(SP_PERSONAL_NAME, name)
                        mTvName.text = name
                    }
                    dialog.cancel()
                }
                dialog.cancelView.setOnClickListener { dialog.cancel() }
                dialog.show()
            }
            R.id.tv_birthday -> {
                val calendar = Calendar.getInstance()
                // The picker opens on today's date, not on the stored birthday.
                DatePickerDialog(activity!!, { _, year, month, dayOfMonth ->
                    val birthday = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth)
                    // The string above adds 1 because the picker counts months from 0: year 2000,
                    // month 0, day 5 becomes 2000-01-05, and that exact text is stored and shown.
                    SPUtil.getInstance().putString(SP_PERSONAL_BIRTHDAY, birthday)
                    mTvBirthday.text = birthday
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the binding made in onCreateView; the ?. skips the call when no view was ever
        // created.
        unbinder?.unbind()
    }

    companion object {
        const val SP_PERSONAL_NAME = "personal_name"
        const val SP_PERSONAL_BIRTHDAY = "personal_birthday"
    }
}
