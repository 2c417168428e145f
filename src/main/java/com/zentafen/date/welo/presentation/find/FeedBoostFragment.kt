/*
 * Dialog-style fragment that shows one of three boost states (want boost, boosting or boost done),
 * chosen by its "state" argument. bindViews sets the texts for that state, observes
 * BoostTimer.remainingTime to show a countdown and multiplier, and wires the button either to
 * NetworkRepository.useBoost or to navigating back. An EventBus subscription, registered in
 * onCreateView and removed in onDestroyView, retries the boost after a boost-goods coin payment
 * and switches the view to the done state on BoostFinishEvent. boostState and lastTickMillis are
 * shared by the observer, the click handler and the event handlers.
 */
package com.zentafen.date.welo.presentation.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.BoostFinishEvent
import com.zentafen.date.welo.presentation.event.GoldCoinPaySuccessEvent
import com.zentafen.date.welo.presentation.keyboard.BoostTimer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedBoostFragment : InjectionFragment() {

    /**
     * Current state, one of the companion constants; set from arguments in bindViews, set to done
     * by onBoostFinishEvent, and read by the observer and the click handler.
     */
    private var boostState  = stateWantBoost

    /**
     * Remaining time at the last multiplier refresh; -1 means there has been none yet, so the next
     * tick refreshes.
     */
    private var lastTickMillis = -1L
    private val timeObserver = object  : Observer<Long>{
        override fun onChanged(t: Long) {
            val remainSeco = t
            view?.findViewById<TextView>(R.id.tv_boost_time)?.run {
                // The fields are t / 60000, (t / 1000) % 60 and t % 60; for t = 125500 this shows
                // 02:05:40.
                text = String.format(
                    "%02d:%02d:%02d",
                    remainSeco / 60000,
                    remainSeco / 1000 % 60,
                    remainSeco % 60 % 60
                )
            }
            // Refreshes the multiplier on the first tick, or once time has fallen more than 1000
            // below the last refresh; starting from 10000, a tick of 8999 refreshes but a tick of
            // 9000 does not.
            if (lastTickMillis - t > 1000 || lastTickMillis < 0) {
                lastTickMillis = t
                view?.findViewById<TextView>(R.id.tv_boost_c)?.run {
                    text = BoostTimer.formatMultiplier(t)
                }
            }
            // In the done state, the fixed x10.0 replaces any multiplier just written above.
            if (boostState == stateBoostDone) {
                view?.findViewById<TextView>(R.id.tv_boost_c)?.run {
                    text = "x10.0"
                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.feedfragment_boost_dialog,container,false).let{
        // Paired with unregister in onDestroyView; a sticky BoostFinishEvent that was already
        // posted can be delivered during this call.
        EventBus.getDefault().register(this)
        it

    }

    private fun bindViews(){
        // Defaults to 1, the want-boost state; requireArguments throws if the fragment was created
        // with a null bundle.
        boostState = requireArguments().getInt("state",1)
        observeLiveData(BoostTimer.remainingTime,timeObserver)
        // A state other than 1, 2 or 3 matches no branch and keeps the layout's own texts.
        if (boostState == stateWantBoost) {
            view?.findViewById<TextView>(R.id.tv_boost_time)?.run {
                visibility = View.GONE
            }
            view?.findViewById<TextView>(R.id.tv_boost_title)?.run {
                text = this@FeedBoostFragment.resources.getString(R.string.key_discovery_common_wantboost)
            }
            view?.findViewById<TextView>(R.id.tv_boost_tips)?.run {
                text = this@FeedBoostFragment.resources.getString(R.string.key_discovery_common_wantboosttext)
            }
            view?.findViewById<Button>(R.id.btn_boost)?.run {
                text = this@FeedBoostFragment.resources.getString(R.string.key_discovery_common_wantboost)
            }


        } else if (boostState == stateBoosting) {
            view?.findViewById<TextView>(R.id.tv_swipe)?.run {
                visibility = View.GONE
            }
            view?.findViewById<TextView>(R.id.tv_boost_title)?.run {
                text = this@FeedBoostFragment.resources.getString(R.string.key_discovery_text_beginboosting)
            }
            view?.findViewById<TextView>(R.id.tv_boost_tips)?.run {
                text = this@FeedBoostFragment.resources.getString(R.string.key_discovery_btn_beginboosting)
            }
            view?.findViewById<Button>(R.id.btn_boost)?.run {
                text = this@FeedBoostFragment.resources.getString(R.string.key_discovery_btn_finishboostswipe)
            }

        } else if (boostState== stateBoostDone) {
            view?.findViewById<TextView>(R.id.tv_boost_c)?.run {
                text = "x10.0"
            }
            view?.findViewById<TextView>(R.id.tv_boost_time)?.run {
                visibility = View.GONE
            }
            view?.findViewById<TextView>(R.id.tv_boost_title)?.run {
                text = this@FeedBoostFragment.resources.getString(R.string.key_discovery_text_finishboosttitle)
            }
            view?.findViewById<TextView>(R.id.tv_boost_tips)?.run {
                text = this@FeedBoostFragment.resources.getString(R.string.key_discovery_text_finishboosttext)
            }
            view?.findViewById<Button>(R.id.btn_boost)?.run {
                text = this@FeedBoostFragment.resources.getString(R.string.key_discovery_btn_finishboost)
            }

        }


        view?.findViewById<Button>(R.id.btn_boost)?.run {
            setOnClickListener  {
                // Want and done states request a boost: on success it shows a toast and closes,
                // and on the boost limit BoostPayAction starts a purchase; the boosting state only
                // closes.
                if (boostState == stateWantBoost || boostState == stateBoostDone){
                    NetworkRepository.useBoost(success = {
                        ToastUtils.show(this@FeedBoostFragment.resources.getString(R.string.key_discovery_toast_beginboosting))
                        startBoosting()
                    },error = BoostNoOpAction, boost_limit = BoostPayAction)
                } else {
                    navigateBack()
                }

            }

        }


        view?.findViewById<TextView>(R.id.tv_swipe)?.run {
            setOnClickListener  {
                navigateBack()
            }

        }

    }

    /**
     * Closing the fragment is the only step taken once a boost starts.
     */
    private fun startBoosting(){
        navigateBack()
    }


    /**
     * Reacts only to boost-goods purchases, retrying useBoost with callbacks that do nothing on
     * error or on the limit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coinPaySuccessEvent(event: GoldCoinPaySuccessEvent) {
        if (event.goodsType == GoldCoinConfig.getBoostGoods()) {
            NetworkRepository.useBoost(success = {
                ToastUtils.show(resources.getString(R.string.key_discovery_toast_beginboosting))
                startBoosting()
            },error = CoinPayNoOpAction,boost_limit = CoinPayFailAction)
        }
    }


    /**
     * Sticky, so a finish posted before registration still reaches the fragment; any failure while
     * updating views is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onBoostFinishEvent(event: BoostFinishEvent) {
        try{
            // Reset so that the next timer tick refreshes the multiplier at once.
            lastTickMillis = -1L
            view?.findViewById<TextView>(R.id.tv_boost_time)?.run {
                visibility = View.GONE
            }
            view?.findViewById<TextView>(R.id.tv_swipe)?.run {
                visibility = View.VISIBLE
            }
            boostState = stateBoostDone
            view?.findViewById<TextView>(R.id.tv_boost_c)?.run {
                text = "x10.0"
            }
            view?.findViewById<TextView>(R.id.tv_boost_title)?.run {
                // Goes through context, so a detached fragment sets null text instead of throwing.
                text = this@FeedBoostFragment.context?. resources?.getString(R.string.key_discovery_text_finishboosttitle)
            }
            view?.findViewById<TextView>(R.id.tv_boost_tips)?.run {
                text = this@FeedBoostFragment.context?.resources?.getString(R.string.key_discovery_text_finishboosttext)
            }
            view?.findViewById<Button>(R.id.btn_boost)?.run {
                text = this@FeedBoostFragment.context?.resources?.getString(R.string.key_discovery_btn_finishboost)
            }

        }catch (e:Throwable){
            // UI refresh failures are ignored
        }



    }
    /**
     * State codes 1, 2 and 3; the getters expose them so callers can build the state argument.
     */
    companion object {

        private val stateWantBoost = 1
        private val stateBoosting = 2
        private val stateBoostDone = 3
        fun newInstance(bundle: Bundle?) = FeedBoostFragment().apply {
            arguments = bundle
        }

        fun getStateWantBoost() = stateWantBoost
        fun getStateBoosting() = stateBoosting
        fun getStateBoostDone() = stateBoostDone
    }


    /**
     * Unregistering and removing the observer stops events and ticks from touching a destroyed
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        BoostTimer.remainingTime.removeObserver(timeObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because every view lookup in bindViews needs the created view.
        bindViews()
    }




}
