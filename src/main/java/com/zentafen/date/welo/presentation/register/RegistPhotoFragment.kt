/*
 * Runs a registration screen where the user fills one primary photo and eight small photo slots
 * held in a draggable flow layout. Tapping an empty spot asks for storage and camera permission
 * and then offers camera or gallery. Camera results go to a crop screen, and a PhotoDataItem event
 * later adds the view model's cropUri. Gallery results are handed straight to the view model. The
 * view model publishes primary, small and refill LiveData, which the observers here turn into
 * image loads, loading overlays and slot updates. EventBus registration follows onResume and
 * onPause, so crop events are only received while the fragment is resumed.
 */
package com.zentafen.date.welo.presentation.register

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.heaven7.android.dragflowlayout.DragAdapter
import com.heaven7.android.dragflowlayout.DragFlowLayout
import com.heaven7.android.dragflowlayout.IViewObserver
import com.heaven7.android.dragflowlayout.OnDragItemClickListener
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.register.photo.PhotoDataItem
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.core.base.dialog.ActionSheetDialog
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.bumptech.glide.Glide as GlideApp
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.entity.TakeResult
import kotlinx.android.synthetic.main.fragment_regist_photo.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class RegistPhotoFragment : InjectionFragment() {

    /**
     * Koin-provided view model that owns the photo state shared with this fragment: primaryItem,
     * smallItem, refillEvent, cropUri and the loading flag.
     */
    private val cameraPhotoViewModel: CameraPhotoViewModel by viewModel()

    /**
     * Set by Matisse.take when the camera option is chosen; onActivityResult reads its contentUri
     * for the camera request codes, so the camera result is dropped if this is still null.
     */
    private var pendingMatisseResult: TakeResult? = null

    /**
     * Number of small slots fillPlaceholders creates, and the ceiling resetSmallPhotoView checks
     * before appending a replacement empty slot.
     */
    private var maxPhotoCount = 8
    /**
     * Constructed with the delete icon id; setupDragFlowLayout later sets clickViewId to the photo
     * view id before registering it on the flow layout.
     */
    private var smallPhotoDeleteListener = object :
        OnDragItemClickListener(R.id.iv_small_photot_delete) {

        // After the layout reports a deletion, a replacement empty slot is appended and the
        // removed view's image is reset to the placeholder.
        override fun onDeleteSuccess(dfl: DragFlowLayout, child: View, data: Any) {
            Timber.d("//删除成功后的处理。" + AppUtils.getInstance().getCallerInfo(null))
            resetSmallPhotoView(child)
        }

        override fun onItemClick(layout: DragFlowLayout?, view: View?, o: Any?) {
            // An empty slot (null uri) starts the small-photo source picker, while a filled slot
            // offers deletion instead.
            if (o is PhotoDataItem) {
                if (o.uri == null) {
                    checkAndRequestPermission(false)
                } else {
                    showDeleteDialog(view)
                }
            }
        }
    }

    /**
     * Runs on the main thread while registered. The event's own content is ignored, and the
     * cropUri stored earlier by prepareCrop is added instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCropFragmentObserver(item: PhotoDataItem) {
        Timber.d("recv onCropFragmentObserver" + AppUtils.getInstance().getCallerInfo(null))
        cameraPhotoViewModel.addPhoto(cameraPhotoViewModel.cropUri)
    }

    /**
     * Renders the primary photo area from the view model's primaryItem, covering the image, its
     * click behaviour, the edit icon and the loading overlay.
     */
    private val primaryItemObserver = Observer<PhotoDataItem> {
        Timber.d("receive primaryItemObserver : " + it + AppUtils.getInstance().getCallerInfo(null))

        var url: Uri? = null
        val uri = it.uri
        // With a photo, the display uri is loaded and the click listener is replaced by a no-op,
        // so tapping the image no longer opens the picker; editing goes through the edit icon.
        if (uri != null) {
            url = cameraPhotoViewModel.toDisplayUri(uri)
            GlideApp.with(this)
                .load(url)
                .into(iv_primary_photo_image)
            iv_primary_photo_image.setOnClickListener {
                // consumes the click while a photo is shown
            }
            iv_primary_photo_edit.visibility = View.VISIBLE
        }

        // Without a photo, the placeholder drawable is shown and tapping the image starts the
        // primary-photo flow.
        if (it.uri == null) {
            iv_primary_photo_image.setOnClickListener {
                checkAndRequestPermission(true)
            }
            GlideApp.with(this).load(R.drawable.bg_edit_photo_primary).into(iv_primary_photo_image)
            iv_primary_photo_edit.visibility = View.GONE
        }

        if (it.isLoading()) {
            ly_primary_loading.visibility = View.VISIBLE
            ly_primary_loading.setOnClickListener {
                // blocks clicks while the photo is loading
            }
        } else {
            ly_primary_loading.visibility = View.GONE
        }
    }

    /**
     * Places an incoming small photo. It first looks for a slot whose uri has the same last path
     * segment and updates it in place; otherwise it fills the first empty slot. If neither exists,
     * the update is dropped. Example: with slots [a.jpg, empty, empty], an incoming a.jpg updates
     * slot 0 and an incoming b.jpg fills slot 1.
     */
    private val smallItemObserver = Observer<PhotoDataItem> {
        Timber.d("receive smallItemObserver : : " + it + AppUtils.getInstance().getCallerInfo(null))
        val dl: MutableList<Any> = welo_flowLayout.dragItemManager.getItems()

        var ditem: PhotoDataItem? = null
        // ditem stays null unless the loop breaks on a match, so it ends non-null only when a
        // matching slot was found.
        for (i in dl.indices) {
            ditem = dl[i] as PhotoDataItem
            if (ditem.uri == null || ditem.uri?.lastPathSegment != it.uri?.lastPathSegment) {
                ditem = null
                continue
            } else {
                break
            }
        }

        if (ditem != null) {
            when {
                else -> welo_flowLayout.dragItemManager.updateItem(ditem, it)
            }
        } else {
            // Second pass: the first slot with a null uri is taken, again leaving ditem null when
            // every slot is filled.
            for (i in dl.indices) {
                ditem = dl[i] as PhotoDataItem
                if (ditem.uri != null) {
                    ditem = null
                    continue
                } else {
                    break
                }
            }

            if (ditem != null) {
                welo_flowLayout.dragItemManager.updateItem(ditem, it)
            }
        }
    }

    /**
     * On a refill event, every slot still marked loading is swapped for an empty slot appended at
     * the end, so the slot count is unchanged.
     */
    private val refillObserver = Observer<Int> {
        // Loading items are collected first and removed afterwards, so the layout's item list is
        // not changed while it is being iterated.
        val dirtyItems = ArrayList<PhotoDataItem>()
        val items = welo_flowLayout.dragItemManager.getItems<PhotoDataItem>()
        for (item in items) {
            if (item.isLoading()) {
                dirtyItems.add(item)
            }
        }

        for (item in dirtyItems) {
            welo_flowLayout.dragItemManager.removeItem(item)
            welo_flowLayout.dragItemManager.addItem(-1, PhotoDataItem.factory.createEmpty())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because the synthetic view properties used by setupViews need the inflated
        // layout.
        setupViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_regist_photo, container, false)!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Non-OK results are ignored. The view model sees the request code first; camera codes then go
     * through cropping, and gallery codes add the selected uris directly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult requestCode: $requestCode,resultCode: $resultCode" + AppUtils.getInstance().getCallerInfo(null))
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        cameraPhotoViewModel.handleRequestCode(requestCode)
        if (requestCode == CameraPhotoViewModel.REQUEST_CAMERA || requestCode == CameraPhotoViewModel.REQUEST_CAMERA_PRIMARY) {
            pendingMatisseResult?.let { result ->
                val uri = result.contentUri
                val path = result.path
                // prepareCrop fills cropUri from the captured uri; the crop screen only opens when
                // that produced a non-null value.
                cameraPhotoViewModel.prepareCrop(uri)
                cameraPhotoViewModel.cropUri?.let {
                    navigator.apply {
                        // At most one CropCameraPhotoFragment is pushed onto the main navigation
                        // controller. Its completion comes back as the event handled by
                        // onCropFragmentObserver.
                        if (!navigator.containsFragment(CropCameraPhotoFragment::class.java.simpleName, navigator.mainNavigationController)) {
                            val fragment: NavigationFragment = CropCameraPhotoFragment(uri, it)
                            fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                            fragment.setPanelCloseListener(navigator.mainNavigationController)
                            navigator.mainNavigationController.pushFragment(fragment, false, false)
                        }
                    }
                }
                Timber.d("$uri , $path" + AppUtils.getInstance().getCallerInfo(null))
            }
        } else if (requestCode == CameraPhotoViewModel.REQUEST_GALLERY || requestCode == CameraPhotoViewModel.REQUEST_GALLERY_PRIMARY) {
            cameraPhotoViewModel.addPhotos(Matisse.obtainResult(data))
            Timber.d("onActivityResult obtainResult: " + Matisse.obtainResult(data) + AppUtils.getInstance().getCallerInfo(null))
            Timber.d("onActivityResult obtainPathResult: " + Matisse.obtainPathResult(data) + AppUtils.getInstance().getCallerInfo(null))
        }
    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with onPause, so crop results posted while the fragment is paused
        // are not delivered here.
        EventBusHelper.register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBusHelper.unregister(this)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Called after a slot view has already been removed. Example: with 8 slots, one is deleted,
     * childCount becomes 7, 7 < 8, and one empty slot is appended to restore 8.
     */
    private fun resetSmallPhotoView(child: View) {
        if (welo_flowLayout.childCount < maxPhotoCount) {
            welo_flowLayout.dragItemManager.addItem(-1, PhotoDataItem.factory.createEmpty())
        }

        val iv = child.findViewById<ImageView>(R.id.iv_small_photot)
        GlideApp.with(this).load(R.drawable.bg_edit_photo_small).into(iv)
        for ((index, data) in welo_flowLayout.dragItemManager.getItems<PhotoDataItem>().withIndex()) {
            Timber.d("index: $index  item: ${(data as PhotoDataItem).text}" + AppUtils.getInstance().getCallerInfo(null))
        }
    }

    /**
     * Single-item action sheet for a filled slot. Confirming removes the view and then restocks
     * the slots through resetSmallPhotoView; item must be non-null here.
     */
    fun showDeleteDialog(item: View?) {
        val dialog = ActionSheetDialog(requireContext())
        dialog.builder()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.addSheetItem(
            this@RegistPhotoFragment.resources.getString(R.string.key_chatsin_btn_falseDelete),
            ActionSheetDialog.SheetItemColor.Black,
            ActionSheetDialog.OnSheetItemClickListener { what ->
                welo_flowLayout.removeView(item!!)
                resetSmallPhotoView(item)
            })
        dialog.show()
    }

    /**
     * Refuses with a toast while the view model is loading. Otherwise, once permissions are
     * granted, it shows a camera/gallery sheet whose request codes record whether the primary
     * photo is the target.
     */
    private fun checkAndRequestPermission(isPrimaryPhoto: Boolean) {
        if (cameraPhotoViewModel.isLoading()) {
            ToastUtils.show("loading picture ...")
            return
        }
        askForPermissions(Permission.WRITE_EXTERNAL_STORAGE, Permission.CAMERA) {
            val dialog = ActionSheetDialog(requireContext())
            dialog.builder()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.addSheetItem(
                "Take a photo",
                ActionSheetDialog.SheetItemColor.Black,
                ActionSheetDialog.OnSheetItemClickListener { what ->
                    Timber.d("what : $what, Take a photo" + AppUtils.getInstance().getCallerInfo(null))
                    pendingMatisseResult = Matisse.take(
                        requireActivity(), this@RegistPhotoFragment, when (isPrimaryPhoto) {
                            true -> CameraPhotoViewModel.REQUEST_CAMERA_PRIMARY
                            false -> CameraPhotoViewModel.REQUEST_CAMERA
                        }
                    )

                })

            dialog.addSheetItem(
                "Choose from library",
                ActionSheetDialog.SheetItemColor.Black,
                ActionSheetDialog.OnSheetItemClickListener { what ->
                    var count = countEmptySlots()
                    if (isPrimaryPhoto) {
                        // 如果是选择主相片，必须存在空位。
                        if (count == 0) {
                            count++
                        }
                    }
                    cameraPhotoViewModel.pickFromGallery(
                        this@RegistPhotoFragment,
                        count,
                        when (isPrimaryPhoto) {
                            true -> CameraPhotoViewModel.REQUEST_GALLERY_PRIMARY
                            false -> CameraPhotoViewModel.REQUEST_GALLERY
                        }
                    )
                    Timber.d("what : $what, Choose from library" + AppUtils.getInstance().getCallerInfo(null))
                })

            dialog.show()
        }
    }

    /**
     * Adds maxPhotoCount empty items at indexes 0 through 7, giving the grid its initial fixed set
     * of slots.
     */
    private fun fillPlaceholders() {
        for (i in 0 until maxPhotoCount) {
            val emptyItem = PhotoDataItem.factory.createEmpty()
            welo_flowLayout.dragItemManager.addItem(i, emptyItem)
        }
    }

    /**
     * Wires the buttons, the drag layout and the LiveData observers, then adjusts sizes that
     * depend on measured or screen values.
     */
    private fun setupViews() {
        btn_next.setOnClickListener {

            // Leaving the screen is blocked with a toast until the view model reports the photo
            // set complete.
            if (!cameraPhotoViewModel.isComplete()) {
                com.hjq.toast.ToastUtils.show(resources.getString(com.zentafen.date.welo.R.string.key_registered_toast_blankcomplete))
                return@setOnClickListener
            }
            // Order is the primary photo first, then the small slots in their current layout
            // order.
            val items = ArrayList<PhotoDataItem>()
            val primaryItem = cameraPhotoViewModel.primaryItem.value
            primaryItem?.let {
                items.add(it)
            }
            val dragItems = welo_flowLayout.dragItemManager.getItems<PhotoDataItem>()
            items.addAll(dragItems)

            val uriList = cameraPhotoViewModel.collectUris(items)
            val sb = StringBuilder()
            // Only uris whose scheme contains "http" contribute their last path segment, with a
            // comma added unless the uri is the list's last. Example: two http uris ending in a
            // and b give "a,b".
            uriList.forEachIndexed { index, uri ->
                if (uri.scheme?.contains("http") ?: false) {
                    sb.append(uri.lastPathSegment)
                    if(index != uriList.size - 1){
                        sb.append(",")
                    }
                }
            }


            WeloUserinfoDB.create().userPortraits = sb.toString()
        }

        // The back button closes the pane without saving any portraits.
        iv_back.setOnClickListener {
            gatherPhotoItems()

            closePane()
        }

        setupDragFlowLayout()
        setupPrimaryPhotoEdit()

        observeLiveData(cameraPhotoViewModel.primaryItem, primaryItemObserver)
        observeLiveData(cameraPhotoViewModel.smallItem, smallItemObserver)
        observeLiveData(cameraPhotoViewModel.refillEvent, refillObserver)

        // Posted so the layout and its first child are measured. With integer math, a 1000 px
        // layout and a 240 px child give cwidth 500, (500-480)/2 = 10, and a big_photo width of
        // 490.
        welo_flowLayout.post {
            val cwidth = welo_flowLayout.width / 2
            val width =
                welo_flowLayout.getChildAt(0).width
            val width2 = cwidth - (cwidth - width * 2) / 2
            val layoutParams =
                big_photo
                    .layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = width2
            big_photo.requestLayout()

            Timber.d(" width : " + cwidth + " ,newW : " + big_photo.layoutParams.width + AppUtils.getInstance().getCallerInfo(null), arrayOfNulls<Any>(0))
            Timber.d(" width  cwidth: " + width + "  " + AppUtils.getInstance().getCallerInfo(null), arrayOfNulls<Any>(0))
        }

        // When a navigation bar is present, the button's bottom margin becomes 43dp plus the bar
        // height so it sits above the bar.
        if (ScreenUtils.navBarHeight > 0) {
            val layoutParams = btn_next.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = ScreenUtils.dp2px(43f) + ScreenUtils.navBarHeight
            btn_next.requestLayout()
        }
    }

    /**
     * Counts small slots with a null uri, plus one when the primary photo is absent or has no uri.
     * Example: 3 empty slots and no primary gives 4.
     */
    private fun countEmptySlots(): Int {
        val items = welo_flowLayout.dragItemManager.getItems<PhotoDataItem>()
        var count = 0
        items.forEach { item ->
            if (item.uri == null) {
                count++
            }
        }
        val primaryItem = cameraPhotoViewModel.primaryItem.value
        if (primaryItem?.uri == null) {
            count++
        }

        return count
    }

    /**
     * fillPlaceholders runs last, after the adapter is set, so the placeholder items are bound
     * through onBindData.
     */
    private fun setupDragFlowLayout() {
        smallPhotoDeleteListener.clickViewId = R.id.iv_small_photot
        welo_flowLayout.setOnItemClickListener(smallPhotoDeleteListener)
        welo_flowLayout.setDragAdapter(object : DragAdapter<PhotoDataItem>() {
            override fun getItemLayoutId(): Int {
                return R.layout.view_item_drag_photo
            }

            // The item is stored in the view tag so getData can read it back. The delete icon
            // becomes INVISIBLE rather than GONE, so it keeps its space.
            override fun onBindData(itemView: View, dragState: Int, data: PhotoDataItem) {
                itemView.tag = data
                itemView.findViewById<TextView>(R.id.tv_text).text = data.text
                val photoView = itemView.findViewById<ImageView>(R.id.iv_small_photot)
                if (data.uri != null) {
                    val url = cameraPhotoViewModel.toDisplayUri(data.uri!!)
                    GlideApp.with(this@RegistPhotoFragment)
                        .load(url)
                        .into(photoView)

                    itemView.findViewById<View>(R.id.iv_small_photot_delete).visibility =
                        View.VISIBLE
                } else {
                    itemView.findViewById<View>(R.id.iv_small_photot_delete).visibility =
                        View.INVISIBLE
                }

                Timber.d("onBindData : $data" + AppUtils.getInstance().getCallerInfo(null))
                // The loading overlay gets a click listener that only logs, so taps on a loading
                // slot do not reach the slot below.
                if (data.isLoading()) {
                    itemView.findViewById<View>(R.id.ly_small_loading).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.ly_small_loading).setOnClickListener {
                        Timber.d("click ly" + AppUtils.getInstance().getCallerInfo(null))
                    }
                } else {
                    itemView.findViewById<View>(R.id.ly_small_loading).visibility = View.GONE
                }
            }

            override fun getData(itemView: View): PhotoDataItem {
                return itemView.tag as PhotoDataItem
            }

        })

        welo_flowLayout.prepareItemsByCount(10)
        welo_flowLayout.setOnDragStateChangeListener { dfl, dragState ->
            Timber.d("on drag state change : dragState = $dragState" + AppUtils.getInstance().getCallerInfo(null))
        }
        welo_flowLayout.addViewObserver(object : IViewObserver {
            override fun onAddView(child: View, index: Int) {
                Timber.d("onAddView index = $index" + AppUtils.getInstance().getCallerInfo(null))
            }

            // A removed slot view has its image reset to the small placeholder.
            override fun onRemoveView(child: View, index: Int) {
                Timber.d("onRemoveView index = $index" + AppUtils.getInstance().getCallerInfo(null))
                val iv = child.findViewById<ImageView>(R.id.iv_small_photot)
                GlideApp.with(this@RegistPhotoFragment).load(R.drawable.bg_edit_photo_small)
                    .into(iv)
            }
        })
        welo_flowLayout.beginDrag()

        fillPlaceholders()
    }

    private fun setupPrimaryPhotoEdit() {
        // The edit icon, visible only when a primary photo exists, reopens the primary-photo
        // picker.
        iv_primary_photo_edit.setOnClickListener {
            checkAndRequestPermission(true)
        }
    }

    /**
     * Builds the same primary-then-slots list as the next button, as a local list.
     */
    private fun gatherPhotoItems() {
        val items = ArrayList<PhotoDataItem>()
        val primaryItem = cameraPhotoViewModel.primaryItem.value
        primaryItem?.let {
            items.add(it)
        }
        val dragItems = welo_flowLayout.dragItemManager.getItems<PhotoDataItem>()
        items.addAll(dragItems)
    }
}
