/*
 * Reports the outcome of a runtime permission request through liveData. askPermissions replaces
 * liveData with a new instance before requesting, so it must be called before liveData is read.
 * onRequestPermissionsResult sorts each denied permission into a rationale list or a plain-denied
 * list and sets one PermissionResult.
 */
package com.zentafen.date.welo.presentation.util.permission

import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

class LiveFragment : Fragment() {
    private val requestCode = 100
    lateinit var liveData: MutableLiveData<PermissionResult>

    @TargetApi(Build.VERSION_CODES.M)
    fun askPermissions(permissions: Array<out String>) {
        // A new instance per request means observers of an earlier request do not receive this
        // result; lateinit throws if liveData is read before the first call.
        liveData = MutableLiveData()
        requestPermissions(permissions, requestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
//        Do not recreate this fragment when activity goes from portrait to landscape
        retainInstance = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Results that carry any other request code are ignored.
        if (this.requestCode == requestCode) {
            val deniedList = ArrayList<String>()
            val shouldShowRatio = ArrayList<String>()
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        shouldShowRatio.add(permissions[i])
                    } else {
                        deniedList.add(permissions[i])
                    }
                }
            }
            // Rationale takes priority: if one permission needs a rationale and another is plainly
            // denied, only ShouldShowRationale is sent, listing just the first kind.
            if (deniedList.isEmpty() && shouldShowRatio.isEmpty()) {
                liveData.value = PermissionResult.Granted
            } else if (shouldShowRatio.isNotEmpty()) {
                liveData.value = PermissionResult.ShouldShowRationale(
                    shouldShowRatio.toTypedArray(),
                )
            } else if (deniedList.isNotEmpty()) {
                liveData.value = PermissionResult.Denied(deniedList.toTypedArray())
            }
        }
    }
}
