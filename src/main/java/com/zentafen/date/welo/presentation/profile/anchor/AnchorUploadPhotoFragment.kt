/*
 * Runs a photo-upload screen with one primary photo and a drag-and-drop flow layout of small photo
 * slots, then submits them as a host application. Tapping an empty slot asks for camera and
 * storage permissions and offers either camera capture, which goes on to a crop fragment, or album
 * picking. onActivityResult hands the outcome to CameraPhotoViewModel, and that view model's
 * primaryItem, smallItem and items-changed LiveData are observed to redraw the slots. The EventBus
 * subscription lives from onCreateView to onDestroyView, so the crop event can finish the flow.
 * The next button gathers every item's URI, sends the remote file names through updateUserInfo and
 * then navigates on.
 */
package com.zentafen.date.welo.presentation.profile.anchor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.bumptech.glide.Glide
import com.heaven7.android.dragflowlayout.DragFlowLayout
import com.heaven7.android.dragflowlayout.DragAdapter
import com.heaven7.android.dragflowlayout.IViewObserver
import com.heaven7.android.dragflowlayout.OnDragItemClickListener
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.register.CameraPhotoViewModel
import com.zentafen.date.welo.presentation.register.CropCameraPhotoFragment
import com.zentafen.date.welo.presentation.register.photo.PhotoDataItem
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.core.base.dialog.ActionSheetDialog
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zhihu.matisse.Matisse
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Fragment whose layout must hold the flow layout, the primary photo views and the next button,
 * all looked up by id on each use rather than cached.
 */
class AnchorUploadPhotoFragment : InjectionFragment() {
    /**
     * Number of small slots: fillEmptySlots creates this many, and refreshPhotoSlots tops the flow
     * layout back up to it after a removal.
     */
    private var maxPhotoCount: Int = 4
    private val cameraPhotoViewModel by viewModel<CameraPhotoViewModel>()
    /**
     * Set when the camera is launched and read back in onActivityResult; it is never cleared, so a
     * later camera result reuses whatever was stored last.
     */
    private var matisseResult: com.zhihu.matisse.internal.entity.TakeResult? = null
    /**
     * Read once from the "guide" argument; when true, a successful submit also calls
     * submitHostApply.
     */
    private var guideMode = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult requestCode: $requestCode,resultCode: $resultCode".withMethodName())
        // Cancelled or failed results return before setRequestCode, so the view model keeps the
        // previous request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Recorded on every OK result before either branch runs, so the view model has it by the
        // time photos or the crop result reach it.
        cameraPhotoViewModel.setRequestCode(requestCode)
        if (requestCode == CameraPhotoViewModel.getSystemCameraBySmallPhotoSlot()
                || requestCode == CameraPhotoViewModel.getSystemCameraByPrimaryPhotoSlot()) {
            // The capture location comes from matisseResult, saved when the camera was launched,
            // not from the data Intent.
            if (matisseResult != null) {
                val uri = matisseResult?.contentUri
                val path = matisseResult?.path

                cameraPhotoViewModel.setCroppedPhotoUri(uri)
                val croppedPhotoUri = cameraPhotoViewModel.getCroppedPhotoUri()
                if (croppedPhotoUri != null) {
                    try {
                        // The crop target comes from the view model after it is given the capture
                        // URI; any exception from the push is swallowed, leaving the capture
                        // unused without notice.
                        navigator.pushFragment(CropCameraPhotoFragment(uri!!, croppedPhotoUri))
                    } catch (e: Exception) {
                    }

                }
                Timber.d("$uri , $path".withMethodName())
            }

        } else if (requestCode == CameraPhotoViewModel.getAlbumPhotoBySmallPhotoSlot()
                || requestCode == CameraPhotoViewModel.getAlbumPhotoByPrimaryPhotoSlot()) { // Albums
            // Album picks arrive as a list of content URIs in data; the log lines below parse the
            // same Intent again.
            val results = Matisse.obtainResult(data);
            cameraPhotoViewModel.addPhotoPaths(results)
            Timber.d("onActivityResult obtainResult: ${Matisse.obtainResult(data)}".withMethodName())
            Timber.d("onActivityResult obtainPathResult: ${Matisse.obtainPathResult(data)}".withMethodName())
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView = inflater.inflate(R.layout.fragment_anchor_upload_photo, container, false)
        // Registered here and unregistered in onDestroyView, so crop events are delivered only
        // while the view exists.
        EventBusHelper.register(this)
        return fragmentView
    }

    /**
     * Delivered on the main thread for each PhotoDataItem event; the payload is ignored and the
     * view model is given the cropped URI it stored during onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCropFragmentObserver(dataItem: PhotoDataItem) {
        Timber.d("recv onCropFragmentObserver".withMethodName())
        cameraPhotoViewModel.onCroppedPhotoUri(cameraPhotoViewModel.getCroppedPhotoUri())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readGuideArgument()
        setupViews()
    }

    /**
     * Keeps the slot count at maxPhotoCount after a removal. Example: 4 slots, one deleted, 3 < 4,
     * so one empty item is appended at the end (index -1). It also resets the removed view's image
     * to the placeholder.
     */
    private fun refreshPhotoSlots(v: View) {
        if (view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).childCount < maxPhotoCount) {
            val newItem = PhotoDataItem.factory.create()
            view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.addItem(-1, newItem)
        }

        val imageView: ImageView = v.findViewById(R.id.iv_small_photot)
        Glide.with(this@AnchorUploadPhotoFragment).load(R.drawable.bg_edit_photo_small).into(imageView)

        view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.getItems<PhotoDataItem>().forEachIndexed { index, dataItem ->
            Timber.d("index: $index" + "  item: ${dataItem.text}".withMethodName())
        }
    }

    /**
     * Built with the delete icon id, but setupFlowLayout switches clickViewId to the photo image
     * before the listener is attached.
     */
    private var itemClickHandler = object : OnDragItemClickListener(R.id.iv_small_photot_delete) {

        override fun onItemClick(dfl: DragFlowLayout?, child: View?, data: Any?) {
            // Data that isn't a PhotoDataItem is ignored; an empty slot opens the small-slot
            // picker and a filled one offers deletion.
            when (data) {
                is PhotoDataItem -> if (data.getDataUri() == null) {
                    requestPhotoPermissions(false)
                } else {
                    showDeleteSheet(child)
                }
            }
        }

        // Goes through the same refill as the sheet's delete action.
        override fun onDeleteSuccess(dfl: DragFlowLayout, child: View, data: Any) {
            Timber.d("//删除成功后的处理。".withMethodName())
            refreshPhotoSlots(child)
        }
    }

    /**
     * Offers a single delete action; the sheet can be dismissed by cancel or by an outside touch
     * without changing anything.
     */
    fun showDeleteSheet(b: View?) {
        val dialog = ActionSheetDialog(this.requireContext())
        dialog.builder()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.addSheetItem(resources.getString(R.string.key_chatsin_btn_falseDelete), ActionSheetDialog.SheetItemColor.Black, ActionSheetDialog.OnSheetItemClickListener {
            // The view is removed directly, and refreshPhotoSlots then appends a fresh empty slot.
            view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).removeView(b!!)
            refreshPhotoSlots(b)

        })
        dialog.show()
    }

    /**
     * isPrimary selects which pair of request codes is used, and onActivityResult uses those codes
     * to tell primary results from small-slot results.
     */
    private fun requestPhotoPermissions(isPrimary: Boolean) {
        // While the view model is loading a photo, no new pick is started.
        if (cameraPhotoViewModel.isLoadingPhoto()) {
            ToastUtils.show("loading picture ...");
            return
        }
        // The sheet is shown from the permission callback, so nothing opens unless permissions are
        // requested first.
        this.askForPermissions(Permission.WRITE_EXTERNAL_STORAGE, Permission.CAMERA) {
            val dialog = ActionSheetDialog(requireContext())
            dialog.builder()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.addSheetItem(resources.getString(R.string.key_registered_btn_takeaphoto), ActionSheetDialog.SheetItemColor.Black, ActionSheetDialog.OnSheetItemClickListener { index ->
                Timber.d("what : $index, Take a photo".withMethodName())
                // Matisse.take returns the capture location right away; it is kept so
                // onActivityResult can find the photo when the camera returns.
                matisseResult = Matisse.take(this@AnchorUploadPhotoFragment.requireActivity(), this@AnchorUploadPhotoFragment, if (isPrimary) CameraPhotoViewModel.getSystemCameraByPrimaryPhotoSlot() else
                    CameraPhotoViewModel.getSystemCameraBySmallPhotoSlot())
            })
            // Example: two empty small slots with a filled primary, editing the primary, gives
            // countEmptySlots() 2 + 1 = 3 pictures allowed.
            dialog.addSheetItem(resources.getString(R.string.key_registered_btn_choosefromlibrary), ActionSheetDialog.SheetItemColor.Black, ActionSheetDialog.OnSheetItemClickListener { index ->
                // The primary slot is chosen in addition to the empty small slots.
                cameraPhotoViewModel.chooser(this@AnchorUploadPhotoFragment, countEmptySlots() + (if (isPrimary) 1 else 0),
                        if (isPrimary) CameraPhotoViewModel.getAlbumPhotoByPrimaryPhotoSlot() else CameraPhotoViewModel.getAlbumPhotoBySmallPhotoSlot())

                Timber.d("what : $index, Choose from library".withMethodName())
            })
            dialog.show()
        }
    }


    /**
     * Inserts maxPhotoCount empty items at indices 0 to 3, after setupFlowLayout has set the
     * adapter that binds them.
     */
    private fun fillEmptySlots() {
        for (i in 0 until maxPhotoCount) {
            val newItem = PhotoDataItem.factory.create()
            view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.addItem(i, newItem)
        }
    }

    /**
     * Wires the buttons and flow layout before attaching the observers, so smallItemObserver
     * already finds empty slots to fill.
     */
    private fun setupViews() {
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateBack()
        }
        view!!.findViewById<Button>(R.id.btn_next).setOnClickListener {

            // Submission only starts when the view model reports the required photos; otherwise a
            // toast asks the user to finish.
            if (cameraPhotoViewModel.hasRequiredPhotos()) {
                val dataItemList = ArrayList<PhotoDataItem>()
                // The primary item goes first, so its name leads the portraits list, followed by
                // the small items in their current drag order.
                cameraPhotoViewModel.primaryItem.value?.let {
                    dataItemList.add(it)
                }
                val items: List<PhotoDataItem> = view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.getItems()
                dataItemList.addAll(items)

                // Only http(s) URIs, meaning files already uploaded, contribute their last path
                // segment. The comma check compares against the count of all URIs, not only the
                // http ones. Example: three http URIs ending in a, b, c give "a,b,c".
                val paths: List<Uri> = cameraPhotoViewModel.getPhotoUris(dataItemList)
                val portraits = StringBuilder()
                var cnt = 0;
                paths.forEach { uri ->
                    if (uri.scheme?.contains("http") == true) {
                        portraits.append(uri.lastPathSegment)
                        if (cnt != paths.size - 1) {
                            portraits.append(",")
                        }
                    }
                    ++cnt
                }
                val userInfoReq = UserInfo()
                userInfoReq.portraits = portraits.toString()
                // The request marks the user at host level 1 and flags the portraits for audit.
                userInfoReq.hostLevel = 1
                userInfoReq.needAudit = 1
                // On success the callback pushes the diamonds screen, runs the guide reward, pops
                // this fragment, refreshes cached user info and then tries to return to
                // AnchorApplyFragment, ignoring any exception from that last step. Errors only
                // show a network toast.
                NetworkRepository.updateUserInfo(userInfoReq, success = {
                    ToastUtils.show(WeloApplication.instance.resources.getString(R.string.key_applyhost_toast_accomplish))
                    navigator.pushFragment(AnchorDiamondsFragment())
                    requestRewardIfGuide()
                    navigateBack()
                    WeloUserInfoRepository.forcePullUserInfo()
                    try {
                        navigator.navigateToFragment(AnchorApplyFragment::class.java.simpleName)
                    } catch (e: Exception) {}
                }, error = {
                    ToastUtils.show(WeloApplication.instance.getString(R.string.key_discovery_dialog_networkisbad))
                })
                // Counted on every submit that passes hasRequiredPhotos, whichever callback later
                // runs.
                BaseStatisticsAgent.addRequest(EventCodes.eventApplyAnchor)
            } else {
                ToastUtils.show(resources.getString(R.string.key_registered_toast_blankcomplete))
            }
        }

        view!!.findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_edit_btn_Managephotos)

        setupFlowLayout()

        setupPrimaryEditClick()

        // Each observer reads the view with view!! or requireView(), so it relies on being
        // attached while the view exists.
        observeLiveData(cameraPhotoViewModel.primaryItem, primaryItemObserver)

        observeLiveData(cameraPhotoViewModel.smallItem, smallItemObserver)

        observeLiveData(cameraPhotoViewModel.getItemsChanged(), itemsChangedObserver)

        // Size the primary photo from the flow layout width and the first small item's width.
        requireView().findViewById<DragFlowLayout>(R.id.welo_flowLayout).post {
            val width = requireView().findViewById<DragFlowLayout>(R.id.welo_flowLayout).width / 2
            val cwidth = requireView().findViewById<DragFlowLayout>(R.id.welo_flowLayout).getChildAt(0).width
            // Primary width is half the flow width plus one item width. Example: flow 1000 px and
            // item 200 px gives width 500, then 500 - (500 - 400) / 2 = 450. It runs in post so
            // that measured widths exist.
            val newWidth = width - (width -  cwidth * 2) / 2
            requireView().findViewById<FrameLayout>(R.id.big_photo).apply {
                (layoutParams as ConstraintLayout.LayoutParams).width = newWidth
            }
            requireView().findViewById<FrameLayout>(R.id.big_photo).requestLayout()
            Timber.d (" width : ${width} ,newW : ${requireView().findViewById<FrameLayout>(R.id.big_photo).layoutParams.width}".withMethodName())
            Timber.d (" width  cwidth: ${cwidth}  ".withMethodName())
        }
    }

    /**
     * Counts small items with no URI, plus one when the primary has no URI or no value yet.
     * Example: two empty small slots and no primary gives 3.
     */
    private fun countEmptySlots():Int {
        var numRemain = 0
        view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.getItems<PhotoDataItem>().forEach() {
            val item = it
            if (item.getDataUri() == null) {
                ++numRemain
            }
        }

        if (cameraPhotoViewModel.primaryItem.value?.getDataUri() == null) {
            ++numRemain
        }

        return numRemain
    }

    /**
     * The emitted Int is ignored; any change swaps every loading small item for a fresh empty slot
     * at the end.
     */
    private val itemsChangedObserver = Observer<Int> {
        val removeItemList = ArrayList<PhotoDataItem>()
        view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.getItems<PhotoDataItem>().forEach {
            val item = it
            if (item.isLoading()) {
                removeItemList.add(item)
            }
        }

        // Items are collected first and removed afterwards, so the item list isn't changed while
        // it is being iterated.
        for (item in removeItemList) {
            view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.removeItem(item)
            val newItem = PhotoDataItem.factory.create()
            view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.addItem(-1, newItem)
        }
    }

    /**
     * Redraws the primary photo from its state: image and edit icon when a URI exists, otherwise
     * the placeholder with a tap that starts the primary picker.
     */
    private val primaryItemObserver = Observer<PhotoDataItem> {
        Timber.d("receive primaryItemObserver : $it".withMethodName())
        it.getDataUri()?.let {
            val uriWithToken = cameraPhotoViewModel.getUriWithToken(it)
            Glide.with(this@AnchorUploadPhotoFragment).load(uriWithToken).into(requireView().findViewById<RoundedImageView>(R.id.iv_primary_photo_image))
            // The empty listener replaces the picker listener, so a filled primary can only be
            // changed through the edit icon.
            requireView().findViewById<RoundedImageView>(R.id.iv_primary_photo_image).setOnClickListener {
            }
            requireView().findViewById<ImageView>(R.id.iv_primary_photo_edit).visibility = View.VISIBLE
        }
        if (it.getDataUri() == null) {
            requireView().findViewById<RoundedImageView>(R.id.iv_primary_photo_image).setOnClickListener {
                requestPhotoPermissions(true)
            }
            Glide.with(this@AnchorUploadPhotoFragment).load(R.drawable.bg_edit_photo_primary).into(requireView().findViewById<RoundedImageView>(R.id.iv_primary_photo_image))
            requireView().findViewById<ImageView>(R.id.iv_primary_photo_edit).visibility = View.GONE
        }

        if (it.isLoading()) {
            requireView().findViewById<LinearLayout>(R.id.ly_primary_loading).visibility = View.VISIBLE
            // Giving the overlay a click listener makes it clickable, so taps are consumed there
            // instead of reaching the photo underneath while loading.
            requireView().findViewById<LinearLayout>(R.id.ly_primary_loading).setOnClickListener {
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_primary_loading).visibility = View.GONE
        }
    }

    /**
     * Each emitted small item either updates an existing slot or fills a blank one, so the slot
     * count stays the same.
     */
    private val smallItemObserver = Observer<PhotoDataItem> {
        Timber.d("receive smallItemObserver : : $it".withMethodName())
        // Replace the item showing the same file, otherwise fill the first empty slot.
        val itemWithSameUri = view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.getItems<PhotoDataItem>().firstOrNull { item ->
            item.getDataUri() != null && item.getDataUri()?.lastPathSegment == it.getDataUri()?.lastPathSegment
        }

        // Example: an item with URI ending in abc.jpg replaces the slot already showing abc.jpg,
        // for instance a loading item being updated once loaded.
        if (itemWithSameUri != null) {
            view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.updateItem(itemWithSameUri, it)
        } else {
            val itemEmpty = view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.getItems<PhotoDataItem>().firstOrNull { item ->
                item.getDataUri() == null
            }
            // When no slot is empty and no name matches, the item is dropped.
            if (itemEmpty != null) {
                view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).dragItemManager.updateItem(itemEmpty, it)
            }
        }
    }

    /**
     * requireArguments throws when the fragment has no arguments; that is caught and guideMode
     * stays false.
     */
    private fun readGuideArgument() {
        try {
            guideMode = requireArguments().getBoolean("guide", false)
        } catch (e: Exception) {
            return
        }
    }

    private fun setupFlowLayout() {
        // Clicks are reported for the photo image, while the delete icon id given at construction
        // is replaced here.
        itemClickHandler.clickViewId = R.id.iv_small_photot
        view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).setOnItemClickListener(itemClickHandler)

        view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).setDragAdapter(object : DragAdapter<PhotoDataItem>() {
            override fun getItemLayoutId(): Int {
                return R.layout.view_item_drag_photo
            }

            override fun onBindData(itemView: View, position: Int, data: PhotoDataItem) {
                // The item is stored in the view's tag so getData can read it back for clicks and
                // drags.
                itemView.tag = data
                val textView: TextView = itemView.findViewById(R.id.tv_text)
                textView.text = data.text
                val imageView: ImageView = itemView.findViewById(R.id.iv_small_photot)
                if (data.getDataUri() != null) {
                    val uriWithToken: Uri = cameraPhotoViewModel.getUriWithToken(data.getDataUri()!!)
                    Glide.with(this@AnchorUploadPhotoFragment).load(uriWithToken).into(imageView)
                    itemView.findViewById<View>(R.id.iv_small_photot_delete).visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so empty and filled slots
                    // share one layout.
                    itemView.findViewById<View>(R.id.iv_small_photot_delete).visibility = View.INVISIBLE
                }
                Timber.d("onBindData : $data".withMethodName())


                if (data.isLoading()) {
                    itemView.findViewById<View>(R.id.ly_small_loading).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.ly_small_loading).setOnClickListener {
                        Timber.d("click ly" .withMethodName())
                    }
                } else {
                    itemView.findViewById<View>(R.id.ly_small_loading).visibility = View.GONE
                }

            }

            override fun getData(itemView: View): PhotoDataItem {
                return itemView.tag as PhotoDataItem
            }
        })

        // Called before beginDrag and fillEmptySlots, with one more view than the four slots that
        // are created.
        view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).prepareItemsByCount(5)

        view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).setOnDragStateChangeListener { dragFlowLayout, dragState ->
            Timber.d("on drag state change : dragState = $dragState".withMethodName())
        }

        view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).addViewObserver(object : IViewObserver {
            override fun onAddView(child: View, index: Int) {
                Timber.d("onAddView index = $index".withMethodName())
            }

            // Removed views get the placeholder image again, because onBindData loads no image for
            // an item without a URI.
            override fun onRemoveView(child: View, index: Int) {
                Timber.d("onRemoveView index = $index".withMethodName())

                val view: ImageView = child.findViewById(R.id.iv_small_photot)
                Glide.with(this@AnchorUploadPhotoFragment).load(R.drawable.bg_edit_photo_small).into(view)
            }
        })
        // Drag mode starts before the slots are added, so the empty items come in already
        // draggable.
        view!!.findViewById<DragFlowLayout>(R.id.welo_flowLayout).beginDrag()
        fillEmptySlots()
    }

    private fun setupPrimaryEditClick() {
        view!!.findViewById<ImageView>(R.id.iv_primary_photo_edit).setOnClickListener {
            requestPhotoPermissions(true)
        }
    }

    /**
     * Only the guide flow submits the reward request; both callbacks are empty, so its result is
     * ignored.
     */
    private fun requestRewardIfGuide() {
        if (guideMode == false) {
            return
        }
        NetworkRepository.submitHostApply(Constants.rewardTimesmap, {
        }, {
        })
    }
}

// Appends the caller information used by the log lines.
private inline fun String.withMethodName(): String = this + ArchUtils.instance.getMethodName(null)
