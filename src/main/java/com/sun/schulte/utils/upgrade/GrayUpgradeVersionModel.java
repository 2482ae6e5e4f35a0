/*
 * One gray-upgrade version from the JSON config: its version name, an on/off flag, and the
 * policies a user must all satisfy.
 */
package com.sun.schulte.utils.upgrade;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GrayUpgradeVersionModel implements Comparable<GrayUpgradeVersionModel> {

	@JSONField(name = "version_name")
	public String                     versionName;
	@JSONField(name = "enable")
	public boolean                    enable;
	@JSONField(name = "policy_list")
	public List<GrayUpgradePolicyModel> policyList;

	@Override
	public int compareTo(@NonNull GrayUpgradeVersionModel other) {
		return GrayUpgradeUtils.compareVersionName(other.versionName, this.versionName);
	}
}
