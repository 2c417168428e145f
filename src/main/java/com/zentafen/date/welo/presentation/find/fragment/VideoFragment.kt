/*
 * Runs a paged video feed whose items come from NetworkRepository. loadVideos appends each batch
 * to videoList, refreshes the ViewPager2 adapter, hides the loading animation after a delay and
 * may push a guide screen. onCreateView starts the first load before the view exists.
 * onViewCreated then builds the adapter from videoList and calls setupViews. setupViews wires the
 * buttons, asks for more items near the end of the list and registers a user-info observer that
 * reloads when the list is empty. onResume and onPause toggle Constants.videoIsTop, and onResume
 * also resumes GSYVideoManager and posts a playEvent.
 */
package com.zentafen.date.welo.presentation.find.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.airbnb.lottie.LottieAnimationView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.chat.playEvent
import com.zentafen.date.welo.presentation.dialog.ReportDialogFragment
import com.zentafen.date.welo.presentation.find.adapter.VideoAdapter
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import com.zentafen.date.welo.presentation.register.RegistVideoGuideFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.dialog.ActionSheetDialog
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.io.File

class VideoFragment : InjectionFragment() {


    private val logTag = "VideoFragment"

    init {
        File(ServerEndpoints.sMainServer)
    }

    /**
     * Shared by loadVideos, the page callback, the report menu and the adapter; batches are only
     * ever appended, so indexes already shown stay valid.
     */
    private var videoList = mutableListOf<VideoInfo>()

    //当前滑动位置
    private var currentPosition =-1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        loadVideos()

        return inflater.inflate(R.layout.fragment_video, container, false)
    }


    /**
     * Called once from onCreateView, again when the user info observer sees an empty list, and
     * again on reaching the second-to-last page, so overlapping requests may each append a batch.
     */
    private fun loadVideos() {
        NetworkRepository.getVideoUserList({ userList->

            videoList.addAll(userList)
            Timber.d("$logTag, success  size : ${videoList.size}" + ArchUtils.getInstance().getInfo(null))

            // Goes through view? because the first result can arrive before onCreateView has
            // returned or after the view is destroyed; in those cases nothing is refreshed, and
            // the adapter made later in onViewCreated reads the list as it is then.
            view?.findViewById<ViewPager2>(R.id.video_viewpager)?.adapter?.notifyDataSetChanged()

            //延迟处理()
            view?.findViewById<LottieAnimationView>(R.id.loading_anim)
                ?.postDelayed({

                    view?.findViewById<LottieAnimationView>(R.id.loading_anim)?.cancelAnimation()
                    view?.findViewById<LottieAnimationView>(R.id.loading_anim)?.visibility =
                        View.GONE


                }, 1200)

            // The guide is offered only while the fragment is resumed, the feedGuideVideo flag is
            // set and the current user's preferGender equals 2.
            if (UserPrefs.getInstance().feedGuideVideo && isResumed) {
               val mUser = WeloUserInfoRepository.userInfoLiveData.value
                if (mUser?.preferGender == 2) {
                    val appNavigator = navigator
                    try {
                        // Skips pushing when a RegistVideoGuideFragment is already on top, so
                        // repeated loads or resumes do not stack copies.
                        if (!appNavigator.isFragmentOnTop(
                                RegistVideoGuideFragment::class.java.simpleName,
                                appNavigator.mainNavigationController
                            )
                        ) {
                            val guide: NavigationFragment = RegistVideoGuideFragment()
                            // The guide gets the main key dispatcher and navigation controller
                            // before it is pushed, so it can pass back key events and close its
                            // panel.
                            guide.setResumeCallback(appNavigator.mainKeyEventDispatcher)
                            guide.setPanelCloseListener(appNavigator.mainNavigationController)
                            appNavigator.mainNavigationController.pushFragment(guide, false, false)
                        }
                    } catch (e: Exception) {
                    }
                }
            }





        },{
            Timber.d("$logTag, error :" + ArchUtils.getInstance().getInfo(null))

        })


    }

    /**
     * Fires on each user info change. It starts loading only when preferGender equals 2 and no
     * videos are held yet, showing the loading animation first. Any exception is contained by
     * runCatching.
     */
    private val loadingObserver = Observer<UserInfo> { userInfo ->
        runCatching {


            if(userInfo?.preferGender==2){

                if (videoList.size == 0) {
                    //开始动画
                    view?.findViewById<LottieAnimationView>(R.id.loading_anim)
                        ?.playAnimation()
                    view?.findViewById<LottieAnimationView>(R.id.loading_anim)
                        ?.visibility = View.VISIBLE
                    loadVideos()
                }
            }

        }
    }


    /**
     * Uses requireView, so it must run only after the view is created; onViewCreated calls it
     * after the adapter is attached.
     */
    fun setupViews(){
        val viewPager_demo =
            requireView().findViewById<ViewPager2>(R.id.video_viewpager)

        // Keeps up to five pages on each side of the current one alive.
        viewPager_demo.offscreenPageLimit = 5


        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateBack()
        }

        requireView().findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            if(currentPosition<0) return@setOnClickListener
            // Builds the menu title from the username of the video at currentPosition.
            val title = String.format(resources.getString(R.string.key_dailychat_btn_moreReport), videoList[currentPosition]?.user?.username)

            val actionSheetDialog = ActionSheetDialog(context)
            actionSheetDialog.builder()
            actionSheetDialog.setCancelable(true)
            actionSheetDialog.setCanceledOnTouchOutside(true)
            actionSheetDialog
                .addSheetItem(title,
                    ActionSheetDialog.SheetItemColor.Black,
                    ActionSheetDialog.OnSheetItemClickListener { which ->

                        AppNavigator.instance.showReportDialog(ReportDialogFragment.videoType, "${videoList[currentPosition].user?.uid}", title)

                    })
            actionSheetDialog.show()

        }

        var pageHistory = ArrayList<Int>()

        viewPager_demo.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)



                // Prefetches when the second-to-last page is selected: with 10 videos, selecting
                // position 8 triggers a load. With one video the target is -1 and never matches.
                if(position==videoList.size-2){
                    loadVideos()
                }

                currentPosition = position
                pageHistory.add(position)
                // Reports a watch event for every selection, including returns to pages seen
                // before.
                BaseStatisticsAgent.report(EventCodes.eventWatchVideo)

            }

        })

        // Registered last, so an empty-list reload can only start after the pager and its
        // callbacks exist.
        observeLiveData(WeloUserInfoRepository.userInfoLiveData,loadingObserver)

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager_demo =
            requireView().findViewById<ViewPager2>(R.id.video_viewpager)
        // The adapter is given this fragment and videoList, which may already hold data from the
        // load started in onCreateView.
        val videoViewPagerAdapter = VideoAdapter(this, videoList)
        viewPager_demo.adapter = videoViewPagerAdapter

        setupViews()

        // Paired with onPageEnd in onDestroyView, so the analytics page spans the view's lifetime
        // rather than each resume.
        Analytics.onPageStart("ShortVideo")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Analytics.onPageEnd("ShortVideo")
    }

    override fun onPause() {
        super.onPause()
        Timber.d("$logTag, onPause->" + ArchUtils.getInstance().getInfo(null))
        // Cleared on pause and set on resume, so the flag is true only while this fragment is in
        // the foreground.
        Constants.videoIsTop = false
    }

    override fun onResume() {
        super.onResume()
        Timber.d("$logTag, onResume->" + ArchUtils.getInstance().getInfo(null))
        Constants.videoIsTop = true
        runCatching {
            Timber.d("$logTag, onResume->  可以播放" + ArchUtils.getInstance().getInfo(null))
            GSYVideoManager.onResume()
            // Playback is resumed, then a playEvent is posted on the default EventBus for its
            // subscribers.
            EventBus.getDefault().post(playEvent())
        }


        // Uses the same condition as the check after loading, so the guide can appear whether the
        // data arrives before or after the fragment resumes.
        if (UserPrefs.getInstance().feedGuideVideo && isResumed) {
            val mUser = WeloUserInfoRepository.userInfoLiveData.value
            if (mUser?.preferGender == 2) {
                val appNavigator = navigator
                try {
                    if (!appNavigator.isFragmentOnTop(
                            RegistVideoGuideFragment::class.java.simpleName,
                            appNavigator.mainNavigationController
                        )
                    ) {
                        val guide: NavigationFragment = RegistVideoGuideFragment()
                        guide.setResumeCallback(appNavigator.mainKeyEventDispatcher)
                        guide.setPanelCloseListener(appNavigator.mainNavigationController)
                        appNavigator.mainNavigationController.pushFragment(guide, false, false)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }



}
