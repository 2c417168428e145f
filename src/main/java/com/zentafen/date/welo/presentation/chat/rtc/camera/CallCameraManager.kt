package com.zentafen.date.welo.presentation.chat.rtc.camera

import android.view.TextureView

/**
 * Own-camera preview of a call: holds the preview view and reports the faces seen in it.
 */
class CallCameraManager {

    interface FaceDetectListener {
        fun onFaceCount(faceCount: Int)
    }

    var previewView: TextureView? = null
        private set
    private var faceDetectListener: FaceDetectListener? = null

    fun setPreviewView(view: TextureView) {
        previewView = view
    }

    fun setFaceDetectListener(listener: FaceDetectListener) {
        faceDetectListener = listener
    }

    /** Called for each analysed camera frame with the number of faces found in it. */
    fun onFrameFaces(faceCount: Int) {
        faceDetectListener?.onFaceCount(faceCount)
    }

    fun release() {
        faceDetectListener = null
        previewView = null
    }
}
