package framework.loading

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.rentavik.architecture.core.util.WeakRefProperty

/**
 * The app's one loading dialog: a spinner with a message over the bound activity.
 */
object LoadingController {

    object LoadingDialog {
        private var activity: Activity? by WeakRefProperty()
        private var dialog: ProgressDialog? = null

        /** The activity the dialog shows over when show() is given no context. */
        @JvmStatic
        fun bind(activity: Activity) {
            this.activity = activity
        }

        /** Shows the dialog (or changes its message when it is already showing). */
        @JvmStatic
        @JvmOverloads
        fun show(context: Context?, message: String = "") {
            val host = (context as? Activity) ?: activity ?: return
            if (host.isFinishing) return
            val current = dialog
            if (current != null && current.isShowing) {
                current.setMessage(message)
                return
            }
            dismiss()
            dialog = ProgressDialog(host).apply {
                setMessage(message)
                setCancelable(false)
                show()
            }
        }

        @JvmStatic
        fun dismiss() {
            try {
                dialog?.takeIf { it.isShowing }?.dismiss()
            } catch (e: IllegalArgumentException) {
                // The window is already gone with its activity.
            }
            dialog = null
        }
    }
}
