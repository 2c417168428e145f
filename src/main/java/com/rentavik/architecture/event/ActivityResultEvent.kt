/*
 * Event carrying an activity's request code, result code and returned Intent.
 */
package com.rentavik.architecture.event

import android.app.Activity
import android.content.Intent

data class ActivityResultEvent(var activity: Activity?=null, var requestCode: Int=0, var resultCode: Int=0, var data: Intent?=null)
