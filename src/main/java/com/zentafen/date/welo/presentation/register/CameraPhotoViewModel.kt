/*
 * Runs the profile photo flow: it opens a gallery picker or takes one captured image, crops and
 * re-encodes gallery picks to WebP files, uploads each file with per-file tokens fetched from the
 * server, and publishes the results as LiveData items. processCameraPhotoItem and
 * processChoosePhotoItems run on an IO coroutine. Each publishes local URIs as loading items,
 * uploads them, publishes the returned network URIs as loaded items, then clears a primary item
 * left loading. updatePhotoItems sends each URI either to the primary item or to the pending small
 * item, using photoState, which must be set through handleRequestCode before the flow starts.
 * uploadedUriMap ties each uploaded network URI to its local file for resolveLocalUri, and
 * updateUserPhotoInfo sends the merged portrait names to the server.
 */
package com.zentafen.date.welo.presentation.register

import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.zenlabex.common.endpoints.FileDirectory
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.converter.getPortraitUris
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.register.photo.ImageSizeFilter
import com.zentafen.date.welo.presentation.register.photo.PhotoDataItem
import com.rentavik.architecture.logging.logException
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.OperableViewModel
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.image.GlidePicPreloadManager
import com.bumptech.glide.Glide
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.weloapps.protocol.GetS3UploadTokenAck
import com.rentavik.weloapps.protocol.GetS3UploadTokenReq
import com.rentavik.weloapps.protocol.UpdateUserAck
import com.rentavik.weloapps.protocol.UpdateUserReq
import com.rentavik.weloapps.protocol.UserInfo
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.callback.BitmapLoadCallback
import com.yalantis.ucrop.model.ExifInfo
import com.yalantis.ucrop.task.BitmapCropTask
import com.yalantis.ucrop.util.BitmapLoadUtils
import com.zhihu.matisse.Matisse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import re.vilo.framework.utils.BitmapUtil
import re.vilo.framework.utils.FileUtil2
import re.vilo.framework.utils.concurrent.waiter.ResultWaiter
import timber.log.Timber
import java.io.File

/**
 * Many members below are aliases that expose the same LiveData and flows under the names several
 * screens use, so a change to one target method affects every alias at once.
 */
class CameraPhotoViewModel : OperableViewModel<Any, Resource<DefaultViewResponses>>() {

    private var sourceUri: Uri? = null
    /**
     * File URI for the crop output of a captured photo, readable outside but assigned only by
     * setCaptureUri, which makes a new name on each call.
     */
    var outputUri: Uri? = null
        private set
    private var processing = false
    /**
     * 0 after an item lands in the primary slot; addType or loadingStatueType routes the next URI
     * into the primary slot whatever it holds.
     */
    private var photoState = 0
    /**
     * Keys are the network URIs built in uploadPhoto and values the local files they came from;
     * the LinkedHashMap keeps insertion order.
     */
    val uploadedUriMap: MutableMap<Uri, Uri> = LinkedHashMap() // map net uri <--> local uri
    val photoItemsLiveData = MutableLiveData<PhotoDataItem>()
    /**
     * Receives every URI that updatePhotoItems does not route to the primary item; each assignment
     * on Main notifies observers at once, so a batch reaches them one item at a time.
     */
    val pendingItemsLiveData = MutableLiveData<PhotoDataItem>()
    /**
     * Set to 0 by removeLoadingStatuePhoto at the end of each add flow, so observers get a refresh
     * signal even when no item changed.
     */
    val selectedPositionLiveData = MutableLiveData<Int>()
    

    companion object {
        // Distinct marker values exposed only through the getters below; photoState is compared
        // against addType and loadingStatueType.
        private var emptyType = 239
        private var addType = 240
        private var loadingType = 250
        private var loadingStatueType = 251
        
        fun getLoadingPhotoType() = loadingType
        fun getLoadingStatuePhotoType() = loadingStatueType
        fun getEmptyPhotoType() = emptyType
        fun getAddPhotoType() = addType

        // Request codes of the registration photo screen: camera or gallery, for the primary photo
        // or a small one.
        const val REQUEST_CAMERA = 1001
        const val REQUEST_CAMERA_PRIMARY = 1002
        const val REQUEST_GALLERY = 1003
        const val REQUEST_GALLERY_PRIMARY = 1004

        // The same request codes under the names the profile photo screens use.
        fun primaryCameraRequestCode() = REQUEST_CAMERA_PRIMARY
        fun smallCameraRequestCode() = REQUEST_CAMERA
        fun primaryLibraryRequestCode() = REQUEST_GALLERY_PRIMARY
        fun smallLibraryRequestCode() = REQUEST_GALLERY
        fun getSystemCameraByPrimaryPhotoSlot() = REQUEST_CAMERA_PRIMARY
        fun getSystemCameraBySmallPhotoSlot() = REQUEST_CAMERA
        fun getAlbumPhotoByPrimaryPhotoSlot() = REQUEST_GALLERY_PRIMARY
        fun getAlbumPhotoBySmallPhotoSlot() = REQUEST_GALLERY
    }

    // The names the registration photo screen uses.
    val primaryItem get() = photoItemsLiveData
    val smallItem get() = pendingItemsLiveData
    val refillEvent get() = selectedPositionLiveData
    val cropUri get() = outputUri
    fun prepareCrop(uri: Uri?) = setCaptureUri(uri)
    fun addPhoto(uri: Uri?) = processCameraPhotoItem(uri)
    fun addPhotos(uris: List<Uri>) = processChoosePhotoItems(uris)
    fun collectUris(items: List<PhotoDataItem>) = mergePhotoUris(items)
    fun toDisplayUri(uri: Uri) = resolveLocalUri(uri)
    fun pickFromGallery(fragment: Fragment, max: Int, requestCode: Int) = openPicker(fragment, max, requestCode)
    fun isLoading() = isProcessing()

    /** A primary-photo request replaces the primary photo; any other fills a small slot. */
    fun handleRequestCode(requestCode: Int) = setPhotoState(
        if (requestCode == REQUEST_CAMERA_PRIMARY || requestCode == REQUEST_GALLERY_PRIMARY) addType else emptyType)

    /** The primary photo is there and uploaded. */
    fun isComplete() = photoItemsLiveData.value?.let { it.dataUri != null && !it.loading } ?: false

    // The names the profile photo and host application screens use.
    fun primaryItem() = photoItemsLiveData
    fun smallItem() = pendingItemsLiveData
    fun photoListEvent() = selectedPositionLiveData
    fun getItemsChanged() = selectedPositionLiveData
    fun cropUri() = outputUri
    fun getCroppedPhotoUri() = outputUri
    fun setCroppedPhotoUri(uri: Uri?) = setCaptureUri(uri)
    fun setRequestCode(requestCode: Int) = handleRequestCode(requestCode)
    fun addCroppedPhoto(uri: Uri?) = processCameraPhotoItem(uri)
    fun onCroppedPhotoUri(uri: Uri?) = processCameraPhotoItem(uri)
    fun addLibraryPhotos(uris: List<Uri>) = processChoosePhotoItems(uris)
    fun addPhotoPaths(uris: List<Uri>) = processChoosePhotoItems(uris)
    fun openPhotoLibrary(fragment: Fragment, max: Int, requestCode: Int) = openPicker(fragment, max, requestCode)
    fun chooser(fragment: Fragment, max: Int, requestCode: Int) = openPicker(fragment, max, requestCode)
    fun isPhotoLoading() = isProcessing()
    fun isLoadingPhoto() = isProcessing()
    fun hasRequiredPhotos() = isComplete()
    fun savePhotoItems(items: List<PhotoDataItem>) = updateUserPhotoInfo(items)
    fun getPhotoUris(items: List<PhotoDataItem>) = mergePhotoUris(items)
    fun getUriWithToken(uri: Uri) = resolveLocalUri(uri)

    /**
     * Empty items are set before loadCurrentPhotos so neither LiveData is null when first read;
     * the stored portraits then arrive later on Main.
     */
    init {
        photoItemsLiveData.value = PhotoDataItem.factory.create()
        pendingItemsLiveData.value = PhotoDataItem.factory.create()
        loadCurrentPhotos()
    }

    /**
     * Through handleRequestCode, photoState can be addType or emptyType, and updatePhotoItems
     * resets it to 0 once a URI takes the primary slot.
     */
    private fun isAddOrLoadingPhoto() =
            photoState == addType || photoState == loadingStatueType

    fun isProcessing() = processing

    /**
     * Runs on Main after the update coroutines queued earlier by the same flow, so a primary item
     * still loading here is one whose upload returned no network URI; it is reset to an empty
     * item.
     */
    private fun removeLoadingStatuePhoto() {
        viewModelScope.launch(Dispatchers.Main) {
            val isLoading = photoItemsLiveData.value?.isLoading() ?: false
            if (isLoading) {
                photoItemsLiveData.value = PhotoDataItem.factory.create()
            }
            selectedPositionLiveData.value = 0
        }
    }

    /**
     * Names the file with the current time in seconds plus "_0.webp", so two calls within the same
     * second produce the same output file.
     */
    fun setCaptureUri(uri: Uri?) {
        sourceUri = uri
        outputUri = Uri.fromFile(File( "${FileDirectory.getPath()}/${System.currentTimeMillis() / 1000}_0.webp"))
    }

    /**
     * Blocks the calling thread. It asks for one token per file name, then PUTs each file with its
     * token in order. Only files whose PUT succeeds produce a URI, so the result can be shorter
     * than the input, and one failed file does not stop the rest. Example: local 123_0.webp
     * becomes sFileStorageServer + "u/" + uid + "/123_0.webp". Only result 1 uploads anything;
     * other codes are logged and passed to ResponseHandler.
     */
    fun uploadPhoto(uris: List<Uri>): List<Uri> {
        val netUrl = ArrayList<Uri>()
        try {
            val req = GetS3UploadTokenReq()
            // The index lets rsp.getToken(index) below return the token for this same file.
            uris.forEachIndexed { index, item -> req.addFilename(index, item.lastPathSegment) }
            req.checksum(req.getDefaultCheckSumInfo())
            runBlocking {
                val rsp = NetworkManager.getHttpProtoApi().send(req) as GetS3UploadTokenAck
                when(rsp.result) {
                    1 -> {
                        uris.forEachIndexed { index, uri ->
                            val token = rsp.getToken(index)
                            // Runs inside runBlocking without suspension, so the files upload one
                            // after another on this thread.
                            val postRet = postPicture(token, File(uri.path))
                            val fileUrl = ServerEndpoints.sFileStorageServer + "u/" + rsp.uid + "/" + uri.lastPathSegment
                            if (postRet) {
                                val netUri = Uri.parse(fileUrl)
                                Timber.d("add url: $fileUrl, ${netUri.path}    ${netUri.host}${ArchUtils.AppUtils.getGson().toJson(null)}")
                                // Lets resolveLocalUri show the local copy instead of fetching the
                                // network image again.
                                uploadedUriMap[netUri] = uri
                                // Glide treats Int.MIN_VALUE as its original-size marker, so the
                                // full image is warmed in Glide's cache for the network URI.
                                Glide.with(BaseApplication.getAppContext()).load(netUri)
                                        .preload(Int.MIN_VALUE, Int.MIN_VALUE)
                                netUrl.add(netUri)
                            }
                        }
                    }
                    2, 9 -> Timber.e("uploadPicture error")
                    0 -> Timber.e("uploadPicture error")
                }
                ResponseHandler.processResponse(rsp)
            }
        } catch (e: Exception) {
            Timber.d(e, "processProtoResponse ")
            ResponseHandler.processErrorException(e)
        }.let {
            if (it.state == State.FAILURE) {
                Timber.e("ERROR_PROTO_REQ_NETWORK")
            }
        }
        return netUrl
    }

    /**
     * Synchronous HTTP PUT of the file body typed image/webp to the given URL, with a new
     * OkHttpClient for each call. It returns true only for a 2xx response; any error response or
     * thrown Throwable is logged and yields false.
     */
    fun postPicture(url: String, file: File): Boolean {
        try {
            val response = OkHttpClient().newCall(Request.Builder().url(url).put(RequestBody.create(MediaType.parse("image/webp"), file)).build()).execute()
            if (response!=null  && response.isSuccessful) {
                return true
            } else {
                Timber.e("postPicture error , ${response.isSuccessful}  body: ${response.body()?.string()}")
            }
        } catch (e: Throwable) {
            e.logException()
        }
        
        return false
    }
    
    /**
     * Matches both http and https schemes; false when the primary item or its URI is null.
     */
    fun isNetworkPhoto() : Boolean {
        return photoItemsLiveData.value?.getDataUri()?.scheme?.contains("http") ?: false
    }

    /**
     * A null captureUri launches a coroutine that does nothing. Because the network URI keeps the
     * local file name, the second updatePhotoItems call replaces the loading primary item with the
     * uploaded one.
     */
    fun processCameraPhotoItem(captureUri: Uri?) {
        processing = true
        viewModelScope.launch(Dispatchers.IO){
            captureUri?.let {
                val list = arrayListOf(it)
                updatePhotoItems(list, true)
                val netList = uploadPhoto(list)
                updatePhotoItems(netList, false)
                removeLoadingStatuePhoto()
            }
        }
        processing = false
    }

    fun setPhotoState(state: Int) {
        photoState = state
    }
    
    /**
     * Does nothing when currUid is 0 or the merge is empty. The merge keeps, for each item still
     * loading, the stored portrait at the same index, and the URI of each item whose scheme
     * contains http; other items are dropped. Example: items [loading, http…/b.webp, local file]
     * with stored [p0, p1] give [p0, http…/b.webp].
     */
    fun updateUserPhotoInfo(items: List<PhotoDataItem>) {
        if (WeloUserinfoDB.create().currUid == 0)
            return
        val srcList = WeloUserInfoRepository.userInfoLiveData.value.getPortraitUris()
        Timber.d("size:${srcList.size} srcList :${ArchUtils.AppUtils.getGson().toJson(srcList)}")

        val mergeList = ArrayList<Uri>()
        items.forEachIndexed { index, item ->
            if (item.isLoading()) {
                if (index < srcList.size)
                    mergeList.add(srcList[index])
            } else if (item.getDataUri()?.scheme?.contains("http") ?: false)
                mergeList.add(item.getDataUri()!!)
        }
        Timber.d("merge size:${mergeList.size} mergeList :${ArchUtils.AppUtils.getGson().toJson(mergeList)}")

        if (mergeList.isEmpty())
            return
        // GlobalScope is not tied to this ViewModel, so the request keeps running after the
        // ViewModel is cleared.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val req = UpdateUserReq()
                val info = UserInfo()
                info.setLanguage(CommonUtils.getLanguageCode())
                info.setUid(WeloUserinfoDB.create().currUid)
                
                val sb = StringBuilder()
                // Only the last path segment of each URI is sent, comma separated; a URI without
                // an http scheme adds nothing but still gets its comma.
                mergeList.forEachIndexed { index, uri ->
                    if (uri.scheme?.contains("http") ?: false)
                        sb.append(uri.lastPathSegment)
                    if (index != mergeList.size - 1)
                        sb.append(",")
                }
                info.setPortraits(sb.toString())
                req.setUserInfo(info)
                req.checksum(req.getDefaultCheckSumInfo())
                runBlocking {
                    val rsp = NetworkManager.getHttpProtoApi().send(req) as UpdateUserAck
                    // On success the user info is pulled again, so userInfoLiveData and
                    // getPortraitUris reflect the new list.
                    if (rsp.result == 1)
                        WeloUserInfoRepository.forcePullUserInfo()
                    ResponseHandler.processResponse(rsp)
                }
            } catch (e: Exception) {
                Timber.d(e, "processProtoResponse ")
                ResponseHandler.processErrorException(e)
            }
        }
    }

    /**
     * Uploaded network URIs map back to their local file; any other URI comes back unchanged.
     */
    fun resolveLocalUri(networkUri: Uri) :Uri{
        return uploadedUriMap[networkUri] ?: networkUri
    }
    
    /**
     * Applies the same merge as updateUserPhotoInfo, without the login check, and returns the list
     * instead of sending it.
     */
    fun mergePhotoUris(items: List<PhotoDataItem>): List<Uri> {
        val srcList = WeloUserInfoRepository.userInfoLiveData.value.getPortraitUris()
        Timber.d("size:${srcList.size} srcList :${ArchUtils.AppUtils.getGson().toJson(srcList)}")
        
        val mergeList = ArrayList<Uri>()
        items.forEachIndexed { index, item ->
            if (item.isLoading()) {
                if (index < srcList.size)
                    mergeList.add(srcList[index])
            } else if (item.getDataUri()?.scheme?.contains("http") ?: false)
                mergeList.add(item.getDataUri()!!)
        }
        Timber.d("merge size:${mergeList.size} mergeList :${ArchUtils.AppUtils.getGson().toJson(mergeList)}")
        return mergeList
    }

    /**
     * Takes its images from Matisse.cropPhotoParms, the crop parameters held by the picker, and
     * writes them to WebP files. It then runs the same loading, upload, loaded and cleanup steps
     * as processCameraPhotoItem.
     */
    fun processChoosePhotoItems(uris: List<Uri>) {
        processing = true
        viewModelScope.launch(Dispatchers.IO) {
            Timber.d("robin viewModelScope1${ArchUtils.AppUtils.getGson().toJson(null)}")
            val list = getCropFilesUri(Matisse.cropPhotoParms)
            Timber.d("robin viewModelScope2${ArchUtils.AppUtils.getGson().toJson(null)}")
            updatePhotoItems(list, true)
            Timber.d("robin viewModelScope3${ArchUtils.AppUtils.getGson().toJson(null)}")
            val netList = uploadPhoto(list)
            Timber.d("robin viewModelScope4${ArchUtils.AppUtils.getGson().toJson(null)}")
            updatePhotoItems(netList, false)
            Timber.d("robin viewModelScope5${ArchUtils.AppUtils.getGson().toJson(null)}")
            removeLoadingStatuePhoto()
        }
        processing = false
    }
    
    /**
     * Posts to Main and builds a fresh item per URI. A URI goes to the primary slot when that slot
     * has no URI, when it holds the same file name, or when photoState is addType or
     * loadingStatueType. After the first such URI, photoState becomes 0, so the rest of the batch
     * goes to the pending item unless its name matches. Example: with emptyType and primary
     * holding p, 123_0.webp and 123_1.webp both go to pending.
     */
    private fun updatePhotoItems(items: List<Uri>, isLoading: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            items.forEach { uri ->
                val item = PhotoDataItem.factory.create()
                item.setDataUri(uri)
                item.setLoading(isLoading)
                if (photoItemsLiveData.value?.getDataUri() == null
                        || photoItemsLiveData.value?.getDataUri()?.lastPathSegment == uri.lastPathSegment
                        || isAddOrLoadingPhoto()) {
                    photoItemsLiveData.value = item
                    setPhotoState(0)
                } else
                    pendingItemsLiveData.value = item
            }
        }
    }

    /**
     * Processes images one at a time, waiting on a ResultWaiter for each. Every callback, success
     * or failure, completes the waiter, so the loop always moves on. Only images whose output file
     * exists are returned, so failed ones drop out; join makes the function wait until the
     * launched coroutine has filled urls.
     */
    suspend fun getCropFilesUri(list: ArrayList<com.yalantis.ucrop.model.CropPhotoParams>): ArrayList<Uri> {
        val urls = ArrayList<Uri>()
        val prefix = (System.currentTimeMillis() / 1000).toString()

        GlobalScope.launch {
            list.forEachIndexed { index: Int, parameters: com.yalantis.ucrop.model.CropPhotoParams ->
                val resultWaiter = ResultWaiter(false)
                // All images of one batch share the seconds prefix and differ by index, for
                // example 123_0.webp and 123_1.webp.
                val fileUrl = "${prefix}_${index.toString()}.webp"
                parameters.cropParameters.setImageOutputPath(FileDirectory.getPath() + '/' + fileUrl)
                val dataUri = Uri.fromFile(File(parameters.cropParameters.getImageOutputPath()))
                // Decoding gets 750 and 1472 as its size limits. The crop then runs on AsyncTask's
                // thread pool, writing to the output path set above.
                BitmapLoadUtils.decodeBitmapInBackground(BaseApplication.getAppContext(), parameters.inputUri, dataUri, 750, 1472, object : BitmapLoadCallback {
                    override fun onBitmapLoaded(bitmap: Bitmap, exifInfo: ExifInfo, imageInputPath: String, imageOutputPath: String?) {
                        BitmapCropTask(BaseApplication.getAppContext(), bitmap, parameters.imageState, parameters.cropParameters, object : BitmapCropCallback {
                            override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
                                val fileLength = FileUtil2.getFileSize(resultUri.path.toString()) / 1024
                                Timber.d("onBitmapCropped, item bitmap: resultUri ${resultUri.path} $imageWidth $imageHeight, fileLength: $fileLength kb${ ArchUtils.AppUtils.getGson().toJson(null)}")
                                
                                // The crop result is decoded again and saved over the same path;
                                // the logs record its size in KB before and after this second
                                // encoding.
                                val webpBitmap = BitmapUtil.decodeOptimized(resultUri.path.toString())
                                Timber.e("onBitmapCropped, item bitmap: ${webpBitmap.width}, ${webpBitmap.height}, over fileLength: $fileLength kb${ ArchUtils.AppUtils.getGson().toJson(null)}")
                                
                                BitmapUtil.saveToFile(webpBitmap, resultUri.path.toString())
                                val fileLength2 = FileUtil2.getFileSize(resultUri.path.toString()) / 1024
                                Timber.e("onBitmapCropped, second codec over,  fileLength: $fileLength2 kb${ ArchUtils.AppUtils.getGson().toJson(null)}")
                                resultWaiter.complete(true)
                            }

                            override fun onCropFailure(t: Throwable) {
                                Timber.e("decodeBitmapInBackground onCropFailure != null")
                                resultWaiter.complete(true)
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }

                    override fun onFailure(bitmapWorkerException: Exception) {
                        Timber.e("decodeBitmapInBackground onFailure != null")
                        resultWaiter.complete(true)
                    }
                })
                // blocks until one of the callbacks above has completed the waiter
                try {
                    resultWaiter.await()
                } catch (e: Throwable) {}

                // The output file's existence is the only success test, since every callback
                // completes the waiter with true.
                if (FileUtil2.isFileExists(parameters.cropParameters.getImageOutputPath())) {
                    urls.add(dataUri)
                }
            }
        }.join()
        return urls
    }
    
    /**
     * Configures a Matisse picker for up to mMax images without camera capture or original-size
     * mode. forResult starts the picker from the fragment, so the selection comes back through
     * that fragment's activity result with requestCode.
     */
    fun openPicker(fragment: Fragment, mMax: Int, requestCode: Int) {
        val creator = Matisse.from(fragment).choose(ImageSizeFilter.supportedTypes(), false)
        creator.theme(R.style.Matisse_Welo)
        creator.countable(false)
        creator.maxSelectable(mMax)
        creator.addFilter(ImageSizeFilter(300, 300, 10485760))
        creator.spanCount(4)
        creator.restrictOrientation(1)
        creator.thumbnailScale(0.85f)
        creator.originalEnable(false)
        creator.imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
        creator.autoHideToolbarOnSingleTap(true)
        creator.capture(false)
        creator.maxOriginalSize(10)
        creator.showSingleMediaType(true)
        creator.forResult(requestCode)
    }
    
    /**
     * At init the primary item has no URI, so the first stored portrait fills the primary slot and
     * the later ones go to the pending item in turn.
     */
    fun loadCurrentPhotos() {
        updatePhotoItems(WeloUserInfoRepository.userInfoLiveData.value.getPortraitUris(), false)
    }
}
