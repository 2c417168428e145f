/*
 * Hosts a uCrop cropping screen for a camera photo and reports the result through an event.
 * onViewCreated runs setupViews, which embeds a UCropFragment that reads cameraPhtotoUri and
 * writes cameraSavePhtotUri at the AppConfig.defaultPoint aspect ratio. The crop button asks that
 * fragment to crop and save. When cropping finishes, onCropFinish decodes the saved file,
 * re-encodes it in place, posts a sticky cropped-photo event and navigates back. The fragment
 * implements UCropFragmentCallback so the embedded crop fragment can report completion to it.
 */
package com.zentafen.date.welo.presentation.register

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.register.photo.PhotoDataItem
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.core.util.ArchUtils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropFragment
import com.yalantis.ucrop.UCropFragmentCallback
import re.vilo.framework.utils.BitmapUtil
import re.vilo.framework.utils.FileUtil2
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class CropCameraPhotoFragment(cameraPhtotoUri: Uri, cameraSavePhtotUri: Uri) :
    InjectionFragment() , UCropFragmentCallback {

    /**
     * Assigned in setupCrop. getCropFragment and the crop button depend on setupCrop having run
     * first, or the lateinit access throws.
     */
    lateinit var uCropFragment: UCropFragment
    private val cameraPhtotoUri: Uri = cameraPhtotoUri
    private val cameraSavePhtotUri: Uri = cameraSavePhtotUri

    private fun setupViews() {
        setupCrop()

        requireView().findViewById<Button>(R.id.btn_crop).setOnClickListener {
            getCropFragment().cropAndSaveImage()
        }

        requireView().findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            navigateBack()
        }

        // When a navigation bar is present, the crop button's bottom margin becomes the bar height
        // plus 24 dp so the button sits above the bar. requestLayout applies the changed params.
        if (ScreenUtils.navigationBarHeight > 0) {
            val lp = requireView().findViewById<Button>(R.id.btn_crop).layoutParams as ConstraintLayout.LayoutParams
            lp.bottomMargin=ScreenUtils.navigationBarHeight + ScreenUtils.dpToPx(24f)
            requireView().findViewById<Button>(R.id.btn_crop).requestLayout()
        }

    }

    private fun setupCrop() {
        val options = UCrop.Options()
        // Output is WEBP at quality 80. Bottom controls are hidden, and with free-style cropping
        // off the crop frame keeps the fixed ratio.
        options.setCompressionFormat(Bitmap.CompressFormat.WEBP)
        options.setCompressionQuality(80)
        options.setHideBottomControls(true)
        options.setFreeStyleCropEnabled(false)
        options.setStatusBarColor(-1)
        options.setMaxBitmapSize(1652)
        options.setToolbarColor(0)

        // Initialize a new instance of the UCropFragment class with source Uri and destination Uri and any desired options
        val defaultPoint = AppConfig.defaultPoint
        // The crop frame uses defaultPoint.x:defaultPoint.y as its ratio, and the saved result is
        // scaled down to at most 750 by 1472 pixels.
        val fragment: UCropFragment = UCrop.of(cameraPhtotoUri, cameraSavePhtotUri)
                .withAspectRatio(defaultPoint.x, defaultPoint.y)
                .withOptions(options)
                .withMaxResultSize(750, 1472)
                .getFragment()

        uCropFragment = fragment

        // Replaces anything already in crop_container and tags it with the class name.
        // commitAllowingStateLoss does not throw if the host state was already saved, but the
        // transaction may then be lost on restore.
        childFragmentManager.beginTransaction().replace(R.id.crop_container, uCropFragment, UCropFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    override fun onCropFinish(resultUri: UCropFragment.UCropResult?) {
        // Works on the destination file path rather than resultUri. Sizes are logged in kilobytes
        // by dividing the reported size by 1024.
        var fileLength = FileUtil2.getFileSize(cameraSavePhtotUri.path.toString())  / 1024
        Timber.d("CameraPhotoViewModel onBitmapCropped, item bitmap: resultUri " + cameraSavePhtotUri.path + " fileLength: " + fileLength + " kb" + ArchUtils.getInstance().logSuffix(null))
        var bitmap = BitmapUtil.decodeOptimized(cameraSavePhtotUri.path.toString())
        Timber.e("CameraPhotoViewModel onBitmapCropped, item bitmap: " + bitmap.width + ", " + bitmap.height + ", over fileLength: " + fileLength + " kb" + ArchUtils.getInstance().logSuffix(null))
        // Re-encode the cropped image in place
        BitmapUtil.saveToFile(bitmap, cameraSavePhtotUri.path.toString())
        Timber.e("CameraPhotoViewModel  onBitmapCropped, second codec over,  fileLength: " + FileUtil2.getFileSize(cameraSavePhtotUri.path.toString()) / 1024 + " kb" + ArchUtils.getInstance().logSuffix(null))
        // A sticky post keeps the event, so a subscriber that registers after this screen closes
        // still receives it.
        EventBusHelper.postSticky(PhotoDataItem.factory.createCropped())
        navigateBack()
    }

    override fun loadingProgress(isLoading: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getCropFragment(): UCropFragment {
        return uCropFragment
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_crop_camera_photo, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }
}
