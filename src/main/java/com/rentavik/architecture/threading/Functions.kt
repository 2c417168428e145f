package com.rentavik.architecture.threading

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Runs callback on the main thread after delayTime milliseconds
fun lanuchPost(delayTime: Long = 0, callback: () -> Unit) {
    // GlobalScope ties this to no lifecycle, so callback runs even after its caller is gone.
    GlobalScope.launch(Dispatchers.Main) {
        delay(delayTime)
        callback()
    }
}
