/*
 * Holds the version_list array of a gray-upgrade JSON config, mapped by fastjson.
 */
package com.sun.schulte.utils.upgrade;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GrayUpgradeConfigModel {

	@JSONField(name = "version_list")
	public List<GrayUpgradeVersionModel> versionList;
}
