/*
 * Looks up the views of a PersonalFragment layout from a root view, stores them in the fragment's
 * fields, and wires the name and birthday text views to the fragment's onClick. The constructor
 * does all the binding at once. unbind reverses it by nulling those fields and detaching both
 * click listeners, and it may run only once per binding.
 */
package com.sun.schulte.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sun.schulte.R;

public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private PersonalFragment target;

  /**
   * Kept, together with tvBirthdayView, so unbind can remove the click listener from the exact
   * view it was set on.
   */
  private View tvNameView;

  private View tvBirthdayView;

  /**
   * Must run on the main thread. Each required lookup fails with an error naming the field if the
   * id is missing from source or the view has the wrong type.
   */
  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    target.mTvBg = Utils.findRequiredViewAsType(source, R.id.tv_bg, "field 'mTvBg'", TextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mLlAnchorLeft = Utils.findRequiredViewAsType(source, R.id.ll_anchor_left, "field 'mLlAnchorLeft'", LinearLayout.class);
    target.mRlAvatar = Utils.findRequiredViewAsType(source, R.id.rl_avatar, "field 'mRlAvatar'", RelativeLayout.class);
    // Looked up as a plain View first because the same view is also the click target; castView
    // then checks that it is a TextView.
    View view = Utils.findRequiredView(source, R.id.tv_name, "field 'mTvName' and method 'onClick'");
    target.mTvName = Utils.castView(view, R.id.tv_name, "field 'mTvName'", TextView.class);
    tvNameView = view;
    // The debouncing wrapper drops repeat clicks that arrive in quick succession. Both views
    // forward to the same fragment onClick, passing the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'onClick'");
    target.mTvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    tvBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.schulteIntroduce = Utils.findRequiredViewAsType(source, R.id.schulte_introduce, "field 'schulteIntroduce'", LinearLayout.class);
    target.schulteFeedback = Utils.findRequiredViewAsType(source, R.id.schulte_feedback, "field 'schulteFeedback'", LinearLayout.class);
    target.schulteDisclaimer = Utils.findRequiredViewAsType(source, R.id.schulte_disclaimer, "field 'schulteDisclaimer'", LinearLayout.class);
    target.schulteReward = Utils.findRequiredViewAsType(source, R.id.schulte_reward, "field 'schulteReward'", LinearLayout.class);
    target.schulteShare = Utils.findRequiredViewAsType(source, R.id.schulte_share, "field 'schulteShare'", LinearLayout.class);
    target.lastMessage = Utils.findRequiredViewAsType(source, R.id.last_message, "field 'lastMessage'", LinearLayout.class);
    target.schulteUpdate = Utils.findRequiredViewAsType(source, R.id.schulte_update, "field 'schulteUpdate'", LinearLayout.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
    // The field updateProcess is bound to the id updata_process; the names differ, so search by
    // the id when editing the layout.
    target.updateProcess = Utils.findRequiredViewAsType(source, R.id.updata_process, "field 'updateProcess'", ImageView.class);
  }

  /**
   * Subclasses that override this must call it. A second call throws IllegalStateException because
   * target is nulled on the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that any later call fails the check above.
    this.target = null;

    target.mTvBg = null;
    target.mIvAvatar = null;
    target.mLlAnchorLeft = null;
    target.mRlAvatar = null;
    target.mTvName = null;
    target.mTvBirthday = null;
    target.schulteIntroduce = null;
    target.schulteFeedback = null;
    target.schulteDisclaimer = null;
    target.schulteReward = null;
    target.schulteShare = null;
    target.lastMessage = null;
    target.schulteUpdate = null;
    target.appVersion = null;
    target.updateProcess = null;

    // Detaching the listeners drops the views' references back to the fragment, which the
    // anonymous listeners capture.
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvBirthdayView.setOnClickListener(null);
    tvBirthdayView = null;
  }
}
