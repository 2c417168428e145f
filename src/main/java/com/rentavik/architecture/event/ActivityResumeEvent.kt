/*
 * Event carrying the activity that resumed; activity may be null.
 */
package com.rentavik.architecture.event

import android.app.Activity

data class ActivityResumeEvent(var activity: Activity?=null)
