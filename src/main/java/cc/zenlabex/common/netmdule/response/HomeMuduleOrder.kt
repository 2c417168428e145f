/*
 * Holds the chat category, game and task list orders, each as a String.
 */
package cc.zenlabex.common.netmdule.response

import androidx.annotation.Keep

@Keep
data class HomeMuduleOrder(
    var chat_category_list: String,
    var game_list: String,
    var task_list: String
)
