/*
 * Handles notification-click broadcasts by opening MainActivity. The actions
 * "push_notification_clicked" and "notification_clicked" are treated the same way, and any other
 * action is ignored. The "data" extra is read only for logging.
 */
package com.zentafen.date.welo.base.google.messaging

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zentafen.date.welo.presentation.MainActivity
import com.rentavik.architecture.core.base.navigation.ActivityStack
import com.rentavik.architecture.core.util.ArchUtils
import timber.log.Timber

class NotifiClickBoardCast : BroadcastReceiver()  {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val payload: String? = intent.getStringExtra("data")
        if (action == "push_notification_clicked") {

            startMainActivity(context)
            Timber.d("点击事件.................................paload:$payload" + ArchUtils.getInstance().saveCallStack(null))
        } else if (action == "notification_clicked") {
            startMainActivity(context)
            Timber.d("点击事件................................. paload:$payload" + ArchUtils.getInstance().saveCallStack(null))
        }
    }

    private fun startMainActivity(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        // When an activity is on the stack, MainActivity is started from it in that activity's
        // task. With no activity on the stack, the receiver's context needs
        // FLAG_ACTIVITY_NEW_TASK, because a non-activity context cannot start an activity without
        // it.
        if (ActivityStack.getTopActivity() != null) {

            Timber.d("MainActivity !=  null " + ArchUtils.getInstance().saveCallStack(null))
            // The top activity is looked up again here. If it has become null since the check, the
            // safe call starts nothing.
            ActivityStack.getTopActivity()?.startActivity(intent);
        } else {
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
    companion object
}
