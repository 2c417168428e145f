/*
 * Shows the payment-management screen. On each resume it first fills the card row from the locally
 * stored user info, then asks the network repository for the subscription and updates the card
 * text and cancel button from the reply. The cancel button opens a confirm dialog whose confirm
 * action closes the subscription through the repository. setSubscriptionVisible is the one switch
 * between the subscribed group and the empty view.
 */
package com.zentafen.date.welo.presentation.profile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.billing.creditcard.AddCreditCardFragment
import re.vilo.framework.utils.ScreenUtils

class ManagePayAccountFragment : InjectionFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_manage_payaccount, container, false)!!
    }

    override fun onResume() {
        super.onResume()

        // Local state is applied before the request below, so until it answers the screen reflects
        // the stored card. TextUtils.isEmpty treats null and empty alike, and both show the empty
        // view.
        if (!TextUtils.isEmpty(WeloUserinfoDB.create().creditCardInfo)){
            setSubscriptionVisible(true)
            requireView().findViewById<TextView>(R.id.tv_current_card).text = WeloUserinfoDB.create().creditCardLast4Numb
        }else{
            setSubscriptionVisible(false)
        }

        // The first callback formats its value into the card text through a string resource and
        // shows the group and the cancel button. The second and third callbacks only hide the
        // button and leave the group as set above. All of them go through view?., so a reply that
        // arrives after the view is gone changes nothing.
        NetworkRepository.getSubscription({
            setSubscriptionVisible(true)
            view?.findViewById<TextView>(R.id.btn_cancel_subscrib)?.visibility = View.VISIBLE

            view?.findViewById<TextView>(R.id.tv_current_card)?.apply {
                text = String.format(WeloApplication.getInstance().resources.getString(R.string.key_payway_text_creditcard),it)
            }

        },{
            view?.findViewById<TextView>(R.id.btn_cancel_subscrib)?.visibility = View.GONE
        },{
            view?.findViewById<TextView>(R.id.btn_cancel_subscrib)?.visibility = View.GONE
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.key_setting_text_managepayment)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateBack()
        }

        requireView().findViewById<TextView>(R.id.btn_cancel_subscrib).setOnClickListener {
            showCancelDialog()
        }

        requireView().findViewById<TextView>(R.id.tv_add_card).setOnClickListener {
            navigator.pushIfAbsent<AddCreditCardFragment>()
        }
        updateUiByOtherHeight()
    }

    /**
     *  更新UI
     */
    private fun updateUiByOtherHeight(){
        // The margin changes only for a positive extra height. For example, if dp2px(30F) gives 90
        // px and otherHeight is 60, the bottom margin becomes 150 px. The cast throws
        // ClassCastException unless the button's parent is a ConstraintLayout.
        if (ScreenUtils.otherHeight > 0){
            requireView().findViewById<TextView>(R.id.btn_cancel_subscrib).apply {
                val layoutParams = layoutParams as (ConstraintLayout.LayoutParams)
                layoutParams.bottomMargin = ScreenUtils.dp2px(30F) + ScreenUtils.otherHeight
                requestLayout()
            }
        }
    }
    /**
     * The group and the empty view always get opposite visibility.
     */
    private fun setSubscriptionVisible(isShow:Boolean){
        if (isShow) {
            view?.findViewById<Group>(R.id.state_subscrib)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.GONE
        } else {
            view?.findViewById<Group>(R.id.state_subscrib)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.VISIBLE
        }
    }

    private fun cancelSubscription(){
        // On success only the cancel button is hidden, and the subscribed group stays until the
        // next resume queries again. On failure only a network toast is shown.
        NetworkRepository.closeSubscription({
            ToastUtils.show(WeloApplication.getInstance().resources.getString(R.string.key_Cancelsubscription_toast_sure))
            view?.findViewById<TextView>(R.id.btn_cancel_subscrib)?.visibility = View.GONE
        },{
            ToastUtils.show(WeloApplication.getInstance().resources.getString(R.string.key_discovery_dialog_networkisbad))
        })
    }

    fun showCancelDialog(){
        val msg = resources.getString(R.string.key_Cancelsubscription_common_unsubscribe)
        val downTitle = resources.getString(R.string.key_Cancelsubscription_btn_sure)
        val upTitle = resources.getString(R.string.key_registered_common_Mynamebackno)

        // Only the first callback closes the subscription. The trailing lambda is empty, so
        // choosing that option does nothing here.
        navigator.showEnsureDialog(msg, downTitle, upTitle, { cancelSubscription() }) {}
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
