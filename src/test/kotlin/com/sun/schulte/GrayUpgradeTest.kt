/*
 * Checks GrayUpgradeUtils.getLastGrayVersion and compareVersionName through small builders.
 * version makes an entry from a name, an enable flag and policies given as key, mode and values;
 * last runs the selection for a map of user attributes; match asks whether a single enabled
 * version with one policy is chosen. The cases fix the meaning of each comparison mode, which
 * listed value the range modes compare against, how version names, integers and text are compared,
 * and which version wins among several.
 */
package com.sun.schulte

import com.sun.schulte.utils.upgrade.GrayUpgradeConfigModel
import com.sun.schulte.utils.upgrade.GrayUpgradePolicyModel
import com.sun.schulte.utils.upgrade.GrayUpgradeUtils
import com.sun.schulte.utils.upgrade.GrayUpgradeVersionModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SchulteTestRunner::class)
class GrayUpgradeTest {
    private fun version(name: String, enable: Boolean = true, vararg policies: Triple<String, String, List<String>>) =
        GrayUpgradeVersionModel().apply {
            versionName = name
            this.enable = enable
            policyList = policies.map { (n, m, v) -> GrayUpgradePolicyModel().apply { policyName = n; policyMode = m; policyValues = v.toMutableList() } }
        }

    /**
     * Returns the chosen version's name, or null when no version qualifies.
     */
    private fun last(user: Map<String, String>, vararg versions: GrayUpgradeVersionModel) =
        GrayUpgradeUtils.getLastGrayVersion(HashMap(user), GrayUpgradeConfigModel().apply { versionList = versions.toMutableList() })?.versionName

    /** The version returned when the user's [key] is [value] and the only version has policy [mode] [values]. */
    private fun match(key: String, value: String, mode: String, vararg values: String) =
        last(mapOf(key to value), version("1.0.0.1", true, Triple(key, mode, values.toList()))) != null

    @Test
    fun picksHighestEnabledVersionWhosePoliciesAllMatch() {
        // For =, matching any listed value is enough: a is among b and a.
        assertEquals(true, match("channel", "a", "=", "b", "a"))
        assertEquals(false, match("channel", "c", "=", "b", "a"))
        assertEquals(true, match("channel", "a", "!=", "b"))
        assertEquals(false, match("channel", "b", "!=", "b"))
        // four-part versions against the smallest value for < and <=
        assertEquals(true, match("app", "1.4.9.10", "<", "2.0.0.0", "1.5.0.0"))
        // A value equal to the smallest bound fails < but passes <= on the next line.
        assertEquals(false, match("app", "1.5.0.0", "<", "2.0.0.0", "1.5.0.0"))
        assertEquals(true, match("app", "1.5.0.0", "<=", "2.0.0.0", "1.5.0.0"))
        // a tag after the four parts makes it text, compared as such
        assertEquals(true, match("app", "1.5.0.0-beta", "<", "1.5.0.1"))
        // integers against the largest value for > and >=, compared as numbers
        assertEquals(true, match("uid", "100", ">", "9", "50"))
        // The largest value is 50, not 9 as a text comparison would pick; 50 > 50 fails, while 50
        // >= 50 passes on the next line.
        assertEquals(false, match("uid", "50", ">", "9", "50"))
        assertEquals(true, match("uid", "50", ">=", "9", "50"))
        // text, ignoring case
        assertEquals(true, match("name", "Apple", "<", "m"))
        // Ignoring case, beta and Beta are equal, so > fails.
        assertEquals(false, match("name", "beta", ">", "Beta"))
        // An unknown mode, here ~, does not match even on equal values.
        assertEquals(false, match("uid", "1", "~", "1"))

        val user = mapOf("channel" to "a", "uid" to "7")
        val all = arrayOf(
            version("1.0.0.20", false),
            version("1.0.0.10", true, Triple("channel", "=", listOf("a")), Triple("uid", ">", listOf("8"))),
            version("1.0.0.3"),
            version("1.0.0.9", true, Triple("channel", "=", listOf("a")), Triple("uid", "<", listOf("8"))))
        assertEquals("1.0.0.9", last(user, *all))
        assertEquals("1.0.0.3", last(mapOf("channel" to "b"), *all))
        assertEquals(null, last(emptyMap(), *all))
        assertEquals(null, last(user))

        // compareVersionName returns 1, -1 or 0. Parts compare as numbers, so 10 beats 9, and a
        // name that is a shorter prefix of another is the smaller one.
        assertEquals(1, GrayUpgradeUtils.compareVersionName("1.10.0", "1.9.9"))
        assertEquals(-1, GrayUpgradeUtils.compareVersionName("1.0", "1.0.1"))
        assertEquals(0, GrayUpgradeUtils.compareVersionName("2.0.1", "2.0.1"))
    }
}
