/*
 * Screen for editing profile photos: one primary photo above a draggable grid of small photo
 * slots, with CameraPhotoViewModel as the backing state. Tapping an empty slot or the primary edit
 * button asks for camera and storage permissions and then offers camera or library. Camera results
 * go to a crop fragment. A PhotoDataItem event over EventBus adds the view model's crop URI, and
 * library results go straight to the view model. Three LiveData streams from the view model update
 * the primary image and the grid. The primary item and the grid items are saved back on back
 * navigation and when the view is destroyed.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.afollestad.assent.Permission
import com.heaven7.android.dragflowlayout.DragFlowLayout
import com.heaven7.android.dragflowlayout.OnDragItemClickListener
import com.heaven7.android.dragflowlayout.DragAdapter
import com.heaven7.android.dragflowlayout.IViewObserver
import com.afollestad.assent.askForPermissions
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.register.CameraPhotoViewModel
import com.zentafen.date.welo.presentation.register.CropCameraPhotoFragment
import com.zentafen.date.welo.presentation.register.photo.PhotoDataItem
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.core.base.dialog.ActionSheetDialog
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.architecture.core.util.ArchUtils
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_profile_edit_photo.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileEditPhotoFragment : InjectionFragment() {

    /**
     * Koin-provided view model that holds the primary item, the capture and crop URIs and the
     * loading state, and receives every result this screen produces.
     */
    private val cameraPhotoViewModel: CameraPhotoViewModel by viewModel()
    /**
     * Result of the last camera launch from the action sheet. onActivityResult reads its content
     * URI and path when a camera request code returns OK. It stays set until the next camera
     * launch.
     */
    private var pendingMediaResult: com.zhihu.matisse.internal.entity.TakeResult? = null

    /**
     * Shows the primary photo. With a URI, the image and the edit button are shown and taps on the
     * image do nothing. With no URI, the placeholder is shown and tapping the image opens the
     * picker for the primary slot.
     */
    private val primaryItemObserver = Observer<PhotoDataItem> { navigationMessage ->
        timber.log.Timber.d("receive primaryItemObserver : $navigationMessage${ArchUtils.getInstance().traceInfo(null)}")
        navigationMessage.dataUri?.let { file ->
            val image = cameraPhotoViewModel.toDisplayUri(file)
            ImageLoader.with(this)
                .load(image)
                .into(iv_primary_photo_image)

            iv_primary_photo_image.setOnClickListener(NoopClickListener)
            iv_primary_photo_edit.visibility = View.VISIBLE
        }
        if (navigationMessage.dataUri == null) {
            // load empty image
            iv_primary_photo_image.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    requestPhotoPermission(true)
                }
            })

            ImageLoader.with(this)
                .load(R.drawable.bg_edit_photo_primary)
                .into(iv_primary_photo_image)

            iv_primary_photo_edit.visibility = View.GONE
        }

        // While the item is loading, the overlay is shown and given a no-op listener, which makes
        // it clickable so taps do not reach the image underneath.
        if (navigationMessage.isLoading()) {
            ly_primary_loading.visibility = View.VISIBLE
            ly_primary_loading.setOnClickListener(NoopClickListenerTwo)
        } else {
            ly_primary_loading.visibility = View.GONE
        }
    }

    /**
     * Places one small-photo update into the grid. An item whose URI has the same last path
     * segment is replaced in place, so repeated updates for one file do not add a second copy.
     * Otherwise the first empty slot takes the update, and with neither a match nor an empty slot
     * the update is dropped.
     */
    private val smallItemObserver = Observer<PhotoDataItem> { navigationMessage ->
        timber.log.Timber.d("receive smallItemObserver : : $navigationMessage${ArchUtils.getInstance().traceInfo(null)}")
        val dataItems = welo_flowLayout.dragItemManager.getItems<PhotoDataItem>()
        // Matching uses only the last path segment, so two URIs that both end in photo_1.jpg count
        // as the same photo even if their other parts differ.
        val res = dataItems.firstOrNull { (it.dataUri != null && it.dataUri?.lastPathSegment == navigationMessage.dataUri?.lastPathSegment) }
        // check if it has been repeated
        if (res != null) {
            welo_flowLayout.dragItemManager.updateItem(res, navigationMessage)
        } else {
            // find the empty item and replace it
            val empty = dataItems.firstOrNull { it.dataUri == null }
            if (empty != null) {
                welo_flowLayout.dragItemManager.updateItem(empty, navigationMessage)
            }
        }
    }

    /**
     * Runs on each photo list event whatever its Int value. Every loading slot is swapped for an
     * empty one, so the grid keeps its size. Loading items are gathered into a separate list
     * first, so the loop over the grid's items never runs while those items are being removed.
     */
    private val photoListObserver = Observer<Int> {
        // Every item that is still loading is replaced by an empty slot
        val loadingItems = mutableListOf<PhotoDataItem>()
        for (item in welo_flowLayout.dragItemManager.getItems<PhotoDataItem>()) {
            if (item.isLoading()) {
                loadingItems.add(item)
            }
        }
        for (item in loadingItems) {
            welo_flowLayout.dragItemManager.removeItem(item)
            val itemData = PhotoDataItem.factory.createEmpty()
            welo_flowLayout.dragItemManager.addItem(-1, itemData)
        }
    }

    /**
     * Handles taps on grid slots: an empty slot opens the picker for a small photo, and a filled
     * slot asks to delete it. onDeleteSuccess runs the same removeItemView clean-up as the delete
     * dialog.
     */
    private var itemClickListener: OnDragItemClickListener =
        object : OnDragItemClickListener(R.id.iv_small_photot_delete) {
            override fun onItemClick(dfl: DragFlowLayout?, child: View?, data: Any?) {
                val pic = data as? PhotoDataItem
                pic?.let {
                    if (it.dataUri == null) {
                        requestPhotoPermission(false)
                    } else {
                        showDeleteDialog(child)

                    }
                }
            }

            override fun onDeleteSuccess(dfl: DragFlowLayout, child: View, data: Any) {
                timber.log.Timber.d("//删除成功后的处理。${ArchUtils.getInstance().traceInfo(null)}")
                removeItemView(child)
            }
        }

    /**
     * Number of empty small slots the grid starts with, and the child count that removeItemView
     * tops the grid back up to.
     */
    private var maxPhotoCount = 8

    /**
     * Results that are not OK are dropped before the view model sees the request code. Camera
     * codes continue to the crop screen using pendingMediaResult, and library codes pass Matisse's
     * selected URIs to addLibraryPhotos.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        timber.log.Timber.d("onActivityResult requestCode: $requestCode,resultCode: $resultCode${ArchUtils.getInstance().traceInfo(null)}")
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        cameraPhotoViewModel.handleRequestCode(requestCode)
        if (requestCode == CameraPhotoViewModel.smallCameraRequestCode() || requestCode == CameraPhotoViewModel.primaryCameraRequestCode()) {

            // Cropping needs a result stored by the last camera launch. With none stored, only the
            // request code handling above takes effect.
            pendingMediaResult?.run {
                val fileUri = contentUri
                val filePath = path

                cameraPhotoViewModel.setCaptureUri(fileUri)
                val destinationUri = cameraPhotoViewModel.cropUri()

                // If the view model gives no crop destination, no crop screen is opened.
                destinationUri?.let { dest ->
                    val navigator = navigator
                    try {
                        // Opens the crop screen unless it is already shown
                        if (!navigator.containsFragment(CropCameraPhotoFragment::class.java.simpleName, navigator.mainNavigationController)) {
                            val fragment = CropCameraPhotoFragment(fileUri, dest)
                            fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                            fragment.setPanelCloseListener(navigator.mainNavigationController)
                            navigator.mainNavigationController.pushFragment(fragment, false, false)
                        }
                    } catch (e: Exception) {
                    }
                }
                timber.log.Timber.d("$fileUri , $filePath${ArchUtils.getInstance().traceInfo(null)}")
            }
        } else if (requestCode == CameraPhotoViewModel.smallLibraryRequestCode() || requestCode == CameraPhotoViewModel.primaryLibraryRequestCode()) {
            cameraPhotoViewModel.addLibraryPhotos(Matisse.obtainResult(data))
            timber.log.Timber.d("onActivityResult obtainResult: ${Matisse.obtainResult(data)}${ArchUtils.getInstance().traceInfo(null)}")
            timber.log.Timber.d("onActivityResult obtainPathResult: ${Matisse.obtainPathResult(data)}${ArchUtils.getInstance().traceInfo(null)}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_edit_photo, container, false)!!
    }

    /**
     * Saves the current primary and grid items whenever the view goes away, so edits are kept even
     * without the back button.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        saveItems()
    }

    /**
     * This fragment is subscribed to EventBus only between onResume and onPause, so
     * onCropFragmentObserver can run only while it is resumed.
     */
    override fun onResume() {
        super.onResume()
        EventBusHelper.register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBusHelper.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * The grid is set up and filled with empty slots before the three observers attach, so any
     * update they apply has slots to fill.
     */
    private fun setupViews() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                saveItems()
                closePane()
            }
        })

        tv_title.text = resources.getString(R.string.key_edit_btn_Managephotos)
        setupFlowLayout()
        setupPrimaryPhotoEdit()
        observeLiveData(cameraPhotoViewModel.primaryItem(), primaryItemObserver)
        observeLiveData(cameraPhotoViewModel.smallItem(), smallItemObserver)
        observeLiveData(cameraPhotoViewModel.photoListEvent(), photoListObserver)

        // After layout, sizes the primary photo from the grid width and the width of the first
        // slot: half = grid / 2, then newW = half - (half - 2 * slot) / 2. For a 600 px grid and
        // 100 px slots, half is 300 and (300 - 200) / 2 is 50, so the primary becomes 250 px wide.
        // This needs at least one child, which setupFlowLayout adds.
        welo_flowLayout.post {
            val width = welo_flowLayout.width / 2
            val cwidth = welo_flowLayout.getChildAt(0).width
            val newW = width - (width - cwidth * 2) / 2

            val lp = big_photo.layoutParams as ConstraintLayout.LayoutParams
            lp.width = newW

            big_photo.requestLayout()

            timber.log.Timber.d(" width : $width ,newW : ${big_photo.layoutParams.width}${ArchUtils.getInstance().traceInfo(null)}")
            timber.log.Timber.d(" width  cwidth: $cwidth  ${ArchUtils.getInstance().traceInfo(null)}")

        }

    }

    /**
     * Back saves and closes the pane, but the method returns false in every case.
     */
    override fun handleBackKey(keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveItems()
            closePane()
        }
        return false
    }

    /**
     * Counts free slots as the empty grid items plus one when the primary has no URI. With 3 empty
     * grid slots and no primary photo, the result is 4.
     */
    private fun countEmptySlots(): Int {
        val cnt = welo_flowLayout.dragItemManager.getItems<PhotoDataItem>().count { it.dataUri == null }
        val primary = cameraPhotoViewModel.primaryItem().value
        return if (primary?.dataUri == null) cnt + 1 else cnt
    }

    /**
     * Sets up the drag grid in order: item clicks, an adapter that binds a PhotoDataItem to each
     * slot view, logging observers, drag mode, and then the initial empty slots.
     */
    private fun setupFlowLayout() {
        itemClickListener.clickViewId = R.id.iv_small_photot
        welo_flowLayout.setOnItemClickListener(itemClickListener)
        welo_flowLayout.setDragAdapter(object : DragAdapter<PhotoDataItem>() {
            override fun getItemLayoutId(): Int {
                return R.layout.view_item_drag_photo
            }

            // The data is kept in the view's tag, which getData reads back. A slot view must be
            // bound before getData is called on it, or the cast fails.
            override fun onBindData(itemView: View, dragItemEncoder: Int, data: PhotoDataItem) {
                itemView.tag = data
                (itemView.findViewById<View>(R.id.tv_text) as TextView).text = data.text

                val iv_small_photot = itemView.findViewById<ImageView>(R.id.iv_small_photot)
                // Filled slots show their image and the delete icon. Empty slots hide the icon
                // with INVISIBLE, which keeps its space in the layout.
                data.dataUri?.let { file ->
                    val image = cameraPhotoViewModel.toDisplayUri(file)
                    ImageLoader.with(this@ProfileEditPhotoFragment).load(image).into(iv_small_photot)
                    itemView.findViewById<View>(R.id.iv_small_photot_delete).visibility = View.VISIBLE
                } ?: itemView.findViewById<View>(R.id.iv_small_photot_delete).setVisibility(View.INVISIBLE)

                timber.log.Timber.d("onBindData : $data${ArchUtils.getInstance().traceInfo(null)}")

                // Loading slots show an overlay whose listener only logs the tap.
                if (data.isLoading()) {
                    itemView.findViewById<View>(R.id.ly_small_loading).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.ly_small_loading).setOnClickListener(LoadingClickListener)
                } else {
                    itemView.findViewById<View>(R.id.ly_small_loading).visibility = View.GONE
                }
            }

            override fun getData(itemView: View): PhotoDataItem {
                return itemView.tag as PhotoDataItem
            }

        })
        welo_flowLayout.prepareItemsByCount(10)
        welo_flowLayout.setOnDragStateChangeListener(DragStateChangeListener)
        welo_flowLayout.addViewObserver(object : IViewObserver {
            override fun onAddView(child: View, index: Int) {
                timber.log.Timber.d("onAddView index = $index${ArchUtils.getInstance().traceInfo(null)}")
            }

            // A removed slot view has its image reset to the small placeholder, so that view no
            // longer shows the deleted photo.
            override fun onRemoveView(child: View, index: Int) {
                timber.log.Timber.d("onRemoveView index = $index${ArchUtils.getInstance().traceInfo(null)}")
                val delete_photot = child.findViewById<ImageView>(R.id.iv_small_photot)

                ImageLoader.with(this@ProfileEditPhotoFragment)
                    .load(R.drawable.bg_edit_photo_small)
                    .into(delete_photot)
            }
        })
        // Drag mode starts before the slots are added. fillEmptySlots then inserts maxPhotoCount
        // empty items at indices 0 to 7.
        welo_flowLayout.beginDrag()
        fillEmptySlots()
    }

    private fun setupPrimaryPhotoEdit() {
        iv_primary_photo_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                requestPhotoPermission(true)
            }
        })
    }

    private fun fillEmptySlots() {
        for (i in 0 until maxPhotoCount) {
            val itemData = PhotoDataItem.factory.createEmpty()
            welo_flowLayout.dragItemManager.addItem(i, itemData)
        }
    }

    /**
     * Builds the list saved to the view model: the primary first when it exists, then the grid
     * items in their current dragged order, including empty and loading ones. Both back handlers
     * and onDestroyView call this, so it may run more than once for one exit.
     */
    private fun saveItems() {
        val dataItems = mutableListOf<PhotoDataItem>()
        val primary = cameraPhotoViewModel.primaryItem().value
        primary?.let { dataItems.add(it) }

        for (item in welo_flowLayout.dragItemManager.getItems<PhotoDataItem>()) {
            dataItems.add(item)
        }

        cameraPhotoViewModel.savePhotoItems(dataItems)
    }

    /**
     * Keeps the grid at maxPhotoCount slots. With 8 slots, a deletion leaves 7 children, and since
     * 7 < 8 one empty item is added. The removed slot's image is then reset to the small
     * placeholder, and the remaining order is logged.
     */
    private fun removeItemView(child: View) {
        if (welo_flowLayout.childCount < maxPhotoCount) {
            val itemData = PhotoDataItem.factory.createEmpty()
            welo_flowLayout.dragItemManager.addItem(-1, itemData)
        }

        val delete_photot = child.findViewById<ImageView>(R.id.iv_small_photot)

        ImageLoader.with(this)
            .load(R.drawable.bg_edit_photo_small)
            .into(delete_photot)

        welo_flowLayout.dragItemManager.getItems<PhotoDataItem>().forEachIndexed { index, dragItemEncoder ->
            timber.log.Timber.d("index: $index  item: ${dragItemEncoder.text}${ArchUtils.getInstance().traceInfo(null)}")
        }
    }

    /**
     * Refuses to open the picker while the view model reports a photo still loading. Otherwise,
     * after asking for storage and camera permissions, the callback shows a sheet to take a photo
     * or choose from the library. Each choice uses the primary or small request code, so
     * onActivityResult can tell which slot the result is for.
     */
    private fun requestPhotoPermission(isPrimary: Boolean) {
        if (cameraPhotoViewModel.isPhotoLoading()) {
            ToastUtils.show("loading picture ...")
            return
        }

        askForPermissions(Permission.WRITE_EXTERNAL_STORAGE, Permission.CAMERA) {
            val dialog = ActionSheetDialog(requireContext())
            dialog.builder()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)

            dialog.addSheetItem(resources.getString(R.string.key_registered_btn_takeaphoto),
                ActionSheetDialog.SheetItemColor.Black,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        timber.log.Timber.d("what : $which, Take a photo${ArchUtils.getInstance().traceInfo(null)}")
                        // Kept for onActivityResult, which reads the content URI and path after
                        // the camera returns.
                        pendingMediaResult = Matisse.take(requireActivity(), this@ProfileEditPhotoFragment,
                            if (isPrimary) CameraPhotoViewModel.primaryCameraRequestCode() else CameraPhotoViewModel.smallCameraRequestCode())
                    }
                })
            dialog.addSheetItem(resources.getString(R.string.key_registered_btn_choosefromlibrary),
                ActionSheetDialog.SheetItemColor.Black,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        // The library may pick as many photos as there are free slots. Picking for
                        // the primary with no free slot still allows one: a count of 0 becomes 1.
                        var cnt = countEmptySlots()
                        cnt = if (isPrimary && cnt == 0) cnt + 1 else cnt
                        cameraPhotoViewModel.openPhotoLibrary(this@ProfileEditPhotoFragment, cnt,
                            if (isPrimary) CameraPhotoViewModel.primaryLibraryRequestCode() else CameraPhotoViewModel.smallLibraryRequestCode())
                        timber.log.Timber.d("what : $which, Choose from library${ArchUtils.getInstance().traceInfo(null)}")
                    }
                })

            dialog.show()
        }

    }

    /**
     * Confirms deletion of one filled slot. The sheet item removes the view from the grid and then
     * runs the same clean-up as onDeleteSuccess, and child must be non-null by then.
     */
    fun showDeleteDialog(child: View?) {
        val dialog = ActionSheetDialog(requireContext())
        dialog.builder()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.addSheetItem(resources.getString(R.string.key_chatsin_btn_falseDelete),
            ActionSheetDialog.SheetItemColor.Black,
            object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onClick(which: Int) {
                    welo_flowLayout.removeView(child!!)
                    removeItemView(child)
                }
            })
        dialog.show()
    }

    /**
     * Runs on the main thread for each PhotoDataItem posted while registered. The event's contents
     * are not used, and the view model's current crop URI is added instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCropFragmentObserver(item: PhotoDataItem) {
        timber.log.Timber.d("recv onCropFragmentObserver${ArchUtils.getInstance().traceInfo(null)}")
        cameraPhotoViewModel.addCroppedPhoto(cameraPhotoViewModel.cropUri())
    }

}
