/*
 * Shows a swipeable pager of photos described by a PhotoInfo, which onAttach reads from the
 * arguments. The fragment must therefore be built through newInstance with that object stored
 * under the info key. The pager keeps an index label in sync. Tapping unlock on a page reports a
 * statistic and starts a gold-coin photo purchase whose SKU depends on the current user's status.
 * While the view exists the fragment is subscribed to EventBus: a photo pay-success event redraws
 * the pager, and on view destruction it posts the current page index as a ProfileEvent.
 */
package com.zentafen.date.welo.presentation.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cc.zenlabex.common.converter.hasNoStatus
import cc.zenlabex.common.converter.hasStatusOne
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.event.GoldCoinPaySuccessEvent
import com.zentafen.date.welo.presentation.profile.adapter.ProfileDatilePhotoPreviewAdapter
import com.zentafen.date.welo.presentation.profile.bean.PhotoInfo
import com.zentafen.date.welo.presentation.profile.bean.ProfileEvent
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileDetailPhotoPreviewFragment : InjectionFragment() {

    companion object PhotoPreviewFactory {
        /**
         * Callers of newInstance must put the PhotoInfo under this key. The source values 1 and 2
         * are compared with PhotoInfo.fromWhere to choose the statistic tag.
         */
        private var infoArgKey = "info"

        private var profileSource = 1
        private var chatSource = 2

        fun getChatSource(): Int = chatSource

        fun getProfileSource(): Int = profileSource

        fun getInfoArgKey(): String = infoArgKey

        fun newInstance(bundle: Bundle?): NavigationFragment {
            return ProfileDetailPhotoPreviewFragment().apply {
                arguments = bundle
            }
        }
    }

    private var photoInfo: PhotoInfo? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        readPhotoInfoArg()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_profile_detail_photo_preview, container, false)

        // Registration happens once per created view and is undone in onDestroyView. EventBus
        // throws if the same subscriber registers twice, so the two calls must stay paired.
        EventBus.getDefault().register(this)

        return view!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        val profileEvent = ProfileEvent()
        // The pager's current item is posted, or -1 when the view or pager cannot be found.
        profileEvent.index = view?.findViewById<ViewPager2>(R.id.pager2)?.currentItem ?: -1
        EventBus.getDefault().post(profileEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPhotoViewer()
    }

    private fun setupPhotoViewer() {

        if (photoInfo == null) return


        requireView().findViewById<View>(R.id.back_click).setOnClickListener {
            navigateBack()
        }

        photoInfo?.photoList?.let {
            // With an empty list, the index label and both back controls are hidden.
            if (it.size == 0){
                requireView().findViewById<TextView>(R.id.tv_index).visibility = View.GONE
                requireView().findViewById<View>(R.id.back_click).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
            }
        }
        // The first label shows currentImagePosition as stored. Later page changes show the
        // zero-based position plus one, so selecting position 2 of 5 photos shows 3/5.
        requireView().findViewById<TextView>(R.id.tv_index).text = "${photoInfo?.currentImagePosition}/${photoInfo?.photoList?.size}"
        requireView().findViewById<ViewPager2>(R.id.pager2).registerOnPageChangeCallback(object:
            ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireView().findViewById<TextView>(R.id.tv_index).text = "${position + 1}/${photoInfo?.photoList?.size}"
            }
        })
        // The listener is attached after the adapter is set on the pager, and both callbacks index
        // into the same photoList.
        val adapter = ProfileDatilePhotoPreviewAdapter(photoInfo!!.photoList,photoInfo!!.showBlur)

        requireView().findViewById<ViewPager2>(R.id.pager2).adapter = adapter
        requireView().findViewById<ViewPager2>(R.id.pager2).setCurrentItem(photoInfo!!.currentImagePosition,false)
        adapter.setListener(object : ProfileDatilePhotoPreviewAdapter.OnPhotoPreviewListener{
            override fun onPhotoClick(position: Int) {
                navigateBack()
            }


            override fun onUnlockClick(position: Int) {
                // A fromWhere value that matches neither source sends no statistic but still
                // reaches the purchase below.
                if(photoInfo!!.fromWhere == PhotoPreviewFactory.getProfileSource()){
                    BaseStatisticsAgent.report(EventCodes.eventPrivatePhoto,"page_type","他人主页")
                }else if(photoInfo!!.fromWhere == PhotoPreviewFactory.getChatSource()){
                    BaseStatisticsAgent.report(EventCodes.eventPrivatePhoto,"page_type","chat")
                }

                // The SKU follows the user's status: no status uses photoSkuId, and status one
                // uses photoSkuIdForStatusOne. Any other status starts no purchase. The request
                // carries the photo at the tapped position and a target uid that defaults to 0
                // when absent.
                if (WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()){
                    GoldCoinConfig.sendPurchaseRequest(GoldCoinConfig.photoGoodsType(),BillingConfig.SkuIds.photoSkuId(),photoInfo!!.photoList[position],
                        targetUid = photoInfo?.targetuid?:0)
                }else if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusOne()){
                    GoldCoinConfig.sendPurchaseRequest(GoldCoinConfig.photoGoodsType(),BillingConfig.SkuIds.photoSkuIdForStatusOne(),photoInfo!!.photoList[position],
                        targetUid = photoInfo?.targetuid?:0)
                }
            }
        })

    }

    private fun readPhotoInfoArg() {
        // requireArguments throws when no bundle was set, and the cast throws when the key holds
        // no PhotoInfo, so a missing argument fails at attach time.
        photoInfo = requireArguments().get(infoArgKey) as PhotoInfo
    }

    /**
     * Delivered on the main thread. Only the photo goods type triggers a full adapter rebind, and
     * view?. skips it when no view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coinPaySuccessEvent(event: GoldCoinPaySuccessEvent){
        if (event.goodsType == GoldCoinConfig.photoGoodsType()){
            view?.findViewById<ViewPager2>(R.id.pager2)?.adapter?.notifyDataSetChanged()
        }
    }
}
