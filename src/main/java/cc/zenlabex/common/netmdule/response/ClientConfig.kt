/*
 * Groups the client configuration: the home module order, a minimum version string and the abtest
 * switch settings.
 */
package cc.zenlabex.common.netmdule.response

import androidx.annotation.Keep

@Keep
data class ClientConfig(
    var home_mudule_order: HomeMuduleOrder,
    var min_version: String,
    var abtest_switch: AbtestSwitch
)
