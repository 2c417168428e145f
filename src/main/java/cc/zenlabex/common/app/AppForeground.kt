package cc.zenlabex.common.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.rentavik.architecture.core.base.navigation.ActivityStack

/** True while the app's top activity is at least started. */
fun isAppForeground(): Boolean =
    (ActivityStack.getTopActivity() as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
