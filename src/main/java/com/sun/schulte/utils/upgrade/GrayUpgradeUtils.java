/*
 * Picks which gray-upgrade version a user should get, given the user's attributes as key-value
 * strings and a parsed config. getLastGrayVersion sorts the config's versions with higher names
 * first and returns the first one that checkAppVersionIsMatched accepts. A version is accepted
 * when it is enabled and every one of its policies holds. Each policy compares one user attribute
 * against its values with an operator, through comparePolicyValue, which picks dotted-version,
 * integer or text ordering depending on the strings. Decisions are logged through Log.e under one
 * tag.
 */
package com.sun.schulte.utils.upgrade;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sun.schulte.utils.CollectionUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GrayUpgradeUtils {

	public static GrayUpgradeVersionModel getLastGrayVersion(Map<String, String> userConfig, GrayUpgradeConfigModel configModel) {
		// A null config or an empty list yields null, meaning no gray version applies.
		if (configModel == null || CollectionUtil.isEmpty(configModel.versionList)) {
			return null;
		}
		// Sorts the caller's list in place; compareTo puts higher version names first, so the
		// first match is the newest eligible version.
		Collections.sort(configModel.versionList);
		for (GrayUpgradeVersionModel versionModel : configModel.versionList) {
			boolean isMatched = checkAppVersionIsMatched(userConfig, versionModel);
			log("[getLastGrayVersion()] {isMatched=" + isMatched + ", versionModel=" + JSON.toJSONString(versionModel) + "}");
			if (isMatched) {
				return versionModel;
			}
		}
		return null;
	}

	public static boolean checkAppVersionIsMatched(Map<String, String> userConfig, GrayUpgradeVersionModel versionModel) {
		log("[checkAppVersionIsMatched()]");
		boolean result = false;
		// A missing version or empty user attributes never match.
		if (versionModel == null || CollectionUtil.isEmpty(userConfig)) {
			return result;
		}
		// Checked before the policy list, so a disabled version is rejected even if it has no
		// policies.
		if (!versionModel.enable) {
			log("[checkAppVersionIsMatched()] ignore this version because of enable is false.");
			return result;
		}
		CollectionUtil.removeNullEntry(userConfig);
		// A version without policies applies to every user who passed the checks above.
		if (CollectionUtil.isEmpty(versionModel.policyList)) {
			log("[checkAppVersionIsMatched()] policy list is empty so it's a full version.");
			return true;
		}
		int matchNum = 0;
		for (GrayUpgradePolicyModel policyModel : versionModel.policyList) {
			boolean isMatched = checkAppPolicyIsMatched(userConfig, policyModel);
			log("[checkAppVersionIsMatched()] {isMatched=" + isMatched + "， policyModel=" + JSON.toJSONString(policyModel) + "}");
			if (isMatched) {
				matchNum ++;
			}
		}
		// All policies must match; for example, with three policies, two matches gives false.
		if (matchNum >= versionModel.policyList.size()) {
			result = true;
		}
		return result;
	}

	private static boolean checkAppPolicyIsMatched(Map<String, String> userConfig, GrayUpgradePolicyModel policyModel) {
		boolean result = false;
		// An incomplete policy never matches, and so it blocks its whole version.
		if (policyModel == null || TextUtils.isEmpty(policyModel.policyName) || TextUtils.isEmpty(policyModel.policyMode) || CollectionUtil.isEmpty(policyModel.policyValues)) {
			return result;
		}
		if (userConfig.containsKey(policyModel.policyName) == false) {
			log("[checkAppPolicyIsMatched()] this policy name app don't set. {" + policyModel.policyName + "}");
			return result;
		}
		String configValue = userConfig.get(policyModel.policyName);
		if (TextUtils.isEmpty(configValue)) {
			log("[checkAppPolicyIsMatched()] this policy name app set is empty. {" + policyModel.policyName + "}");
			return result;
		}
		// Sorts the values ascending in place, using the same ordering as the comparison, so '<'
		// and '<=' test against the smallest value and '>' and '>=' against the largest. Example:
		// values 10 and 3 with mode '>' and user value 11 sort to 3, 10, and 11 > 10 gives true.
		Collections.sort(policyModel.policyValues, new Comparator<String>() {
			@Override
			public int compare(String value1, String value2) {
				return comparePolicyValue(value1, value2);
			}
		});
		String policyMode = policyModel.policyMode;
		String policyValue = null;
		// Equality and inequality use exact string membership, not comparePolicyValue, so '1.0'
		// and '1.00' differ.
		if ("=".equalsIgnoreCase(policyMode)) {
			result = policyModel.policyValues.contains(configValue);
		} else if ("<".equalsIgnoreCase(policyMode)) {
			policyValue = policyModel.policyValues.get(0);
			result = comparePolicyValue(configValue, policyValue) < 0;
		} else if ("<=".equalsIgnoreCase(policyMode)) {
			policyValue = policyModel.policyValues.get(0);
			result = comparePolicyValue(configValue, policyValue) <= 0;
		} else if (">".equalsIgnoreCase(policyMode)) {
			policyValue = policyModel.policyValues.get(policyModel.policyValues.size() - 1);
			result = comparePolicyValue(configValue, policyValue) > 0;
		} else if (">=".equalsIgnoreCase(policyMode)) {
			policyValue = policyModel.policyValues.get(policyModel.policyValues.size() - 1);
			result = comparePolicyValue(configValue, policyValue) >= 0;
		} else if ("!=".equalsIgnoreCase(policyMode)) {
			result = !policyModel.policyValues.contains(configValue);
		}
		// An operator other than the six handled above leaves result false.
		log("[checkAppPolicyIsMatched(>)] {isMatched=" + result + ", policyModel=" + policyMode + ", policyValue=" + policyValue + ", configValue=" + configValue + "}");
		return result;
	}

	/**
	 * 版本号比较
	 	1. compareVersionName
	 	2. 整数比较
	 	3. compareToIgnoreCase
	 * @return 0代表相等，正数代表version1大于version2，负数代表version1小于version2
	 */
	private static int comparePolicyValue(String version1, String version2) {
		log("[comparePolicyValue()] {var1=" + version1 + ", var2=" + version2 + "}");
		// Example: '9' and '10' are not four-part names, so they compare as integers and give -1,
		// whereas plain text order would put '9' after '10'.
		if (checkVersionName(version1) && checkVersionName(version2)) {
			log("compareVersionName(" + version1 + ", " + version2 + ")=" + compareVersionName(version1, version2));
			return compareVersionName(version1, version2);
		}
		// Reached when either string is not a four-part name. If either is not an integer, parsing
		// throws, and the catch falls through to case-insensitive text order, as for '1.2' against
		// '1.10'.
		try {
			Integer version1Int = Integer.parseInt(version1);
			Integer version2Int = Integer.parseInt(version2);
			if (version1Int > version2Int) {
				return 1;
			} else if (version1Int < version2Int){
				return -1;
			} else if (version1Int.intValue() == version2Int.intValue()) {
				return 0;
			}
		} catch (Exception e) {
			Log.e("upgrade2_debug", e.getMessage(), e);
		}
		return version1.compareToIgnoreCase(version2);
	}

	public static boolean checkVersionName(String version) {
		String reg = "\\d+(\\.\\d+){3}";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(version);
		return m.matches();
	}

	public static int compareVersionName(String version1, String version2) {
		int result = 0;
		// Empty or null input counts as equal.
		if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
			return result;
		}
		String[] vers1 = version1.trim().split("\\.");
		String[] vers2 = version2.trim().split("\\.");
		int l = vers1.length <= vers2.length ? vers1.length : vers2.length;
		// Compares the parts numerically over the shared length, so 1.10 is greater than 1.9; the
		// first differing part decides.
		for (int i = 0; i < l; i++) {
			if (Integer.parseInt(vers1[i]) != Integer.parseInt(vers2[i])) {
				result = Integer.parseInt(vers1[i]) > Integer.parseInt(vers2[i]) ? 1 : -1;
				break;
			}
		}
		// When the shared parts are equal, the longer name is greater: '1.2' against '1.2.0' gives
		// -1.
		if (result == 0 && vers1.length != vers2.length) {
			result = vers1.length > vers2.length ? 1 : -1;
		}
		return result;
	}

	private static void log(String logStr) {
		Log.e("upgrade2_debug", logStr);
	}

	/**
	 * Static helpers only, so no instances are created.
	 */
	private GrayUpgradeUtils() {}
}
