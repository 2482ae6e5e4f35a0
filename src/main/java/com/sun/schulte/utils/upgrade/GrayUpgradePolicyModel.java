/*
 * One rule of a gray version: a user-config key, a comparison operator, and the values it is
 * compared against, mapped from JSON.
 */
package com.sun.schulte.utils.upgrade;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GrayUpgradePolicyModel {

	@JSONField(name = "policy_name")
	public String              policyName;
	@JSONField(name = "policy_mode")
	public String              policyMode;
	@JSONField(name = "policy_values")
	public List<String>        policyValues;
}
