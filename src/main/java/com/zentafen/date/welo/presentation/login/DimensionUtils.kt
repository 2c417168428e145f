package com.zentafen.date.welo.presentation.login

import android.content.res.Resources

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px（像素）
 */
fun dpToPx(dpValue: Int): Int {
    // Uses the system display density, not a particular Context's.
    val scale = Resources.getSystem().displayMetrics.density
    // Adding 0.5 rounds to the nearest pixel: 43 dp at density 2.75 gives 118.25 + 0.5, which is
    // 118 px.
    return (dpValue * scale + 0.5f).toInt()
}
