/*
 * Edits the signed-in user's profile and saves each change to the server. Every update method
 * first changes the shared UserInfo in the repository's LiveData and assigns it back so observers
 * are notified. It then builds a fresh UserInfo holding only the changed fields and passes it to
 * updata. updata adds the language and uid and sends an UpdateUserReq from a coroutine; a result
 * of 1 forces a re-pull of the user info. editField must be set before updateTextField, since it
 * picks the field that call writes. A separate updateFieldValue overload pushes nickname, avatar,
 * level and gender to the IM SDK profile.
 */
package com.zentafen.date.welo.presentation.profile.edit

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.zentafen.date.welo.R
import com.zentafen.date.welo.base.location.WeloLocationData
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.find.display.DisplayUtil
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMFriendshipManager
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.OperableViewModel
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.architecture.logging.LogUtils as AppLogger
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.weloapps.protocol.UpdateUserAck
import com.rentavik.weloapps.protocol.UpdateUserReq
import com.rentavik.weloapps.protocol.UserInfo
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.util.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class ProfileEditViewModel : OperableViewModel<Any, Resource<out DefaultViewResponses>>() {

    val tag: String = "ProfileEditViewModel"
    /**
     * The JVM accessor names are renamed to userInfoLiveData so they don't clash with the explicit
     * getUserInfoLiveData function below; editField uses the same trick.
     */
    @get:JvmName("userInfoLiveData") @set:JvmName("userInfoLiveData")
    var userInfoLiveData = MutableLiveData<UserInfo>()

    init
    {
        // The LiveData created on the declaration line is thrown away. From here on this ViewModel
        // and the repository share one object, so edits made here show up there, and a forced pull
        // refreshes this screen.
        userInfoLiveData = WeloUserInfoRepository.userInfoLiveData
    }

    fun getUserInfoLiveData(): MutableLiveData<UserInfo> {
        return userInfoLiveData
    }

    /**
     * Picks the branch in updateTextField: 0 tags, 1 foods, 2 musics, 3 films, 4 sports, 5 trips.
     * Any other value sends a request carrying only language and uid.
     */
    @get:JvmName("editField") @set:JvmName("editField")
    var editField: Int = 0

    fun setEditField(field: Int) {
        editField = field
    }

    fun getEditField(): Int {
        return editField
    }

    /**
     * Set to true only by updateIncome, updateMarital, updateSmoking, updateDrinking and
     * updateLocation; only setDirty can clear it.
     */
    private var dirty: Boolean = false

    fun setDirty(d: Boolean) {
        dirty = d
    }

    fun isDirty(): Boolean {
        return dirty
    }


    /**
     * Writes the gender field, both locally and in the request, with no check against the current
     * value.
     */
    fun updateHeight(position: Int) {
        // apply changes the existing object in place, and the assignment makes LiveData notify. If
        // nothing is loaded the value stays null, but the request below is still sent.
        userInfoLiveData.value = userInfoLiveData.value?.apply { setGender(position) }

        val updateUserReq = UserInfo()
        updateUserReq.setGender(position)
        updata(updateUserReq)
    }


    /**
     * Writes the height field.
     */
    fun updateWeight(position: Int) {
        userInfoLiveData.value = userInfoLiveData.value?.apply { setHeight(position) }
        val updateUserReq = UserInfo()
        updateUserReq.height = position
        updata(updateUserReq)
    }


    /**
     * Built again for each ViewModel instance, with nine labels in the same order as shapeData.
     */
    val shapeOptions: List<String> = listOf(
        DisplayUtil.getResources2().getString(R.string.key_shape_btn_Noanswer),
        DisplayUtil.getResources2().getString(R.string.key_shape_btn_Slim),
        DisplayUtil.getResources2().getString(R.string.key_shape_btn_Athletic),
        DisplayUtil.getResources2().getString(R.string.key_shape_btn_Aboutaverage),
        DisplayUtil.getResources2().getString(R.string.key_shape_btn_Muscular),
        DisplayUtil.getResources2().getString(R.string.key_shape_btn_Curvy),
        DisplayUtil.getResources2().getString(R.string.key_shape_btn_Afewextrapounds),
        DisplayUtil.getResources2().getString(R.string.key_shape_btn_Bigandbeautiful),
        DisplayUtil.getResources2().getString(R.string.key_shape_btn_Heavyset)
    )


    //用于全局使用属性懒加载
    companion object {
        // Built once, on first access, and shared by all instances; by lazy uses synchronized
        // initialization by default.
        val shapeData: List<String> by lazy {
            listOf(
                DisplayUtil.getResources2().getString(R.string.key_shape_btn_Noanswer),
                DisplayUtil.getResources2().getString(R.string.key_shape_btn_Slim),
                DisplayUtil.getResources2().getString(R.string.key_shape_btn_Athletic),
                DisplayUtil.getResources2().getString(R.string.key_shape_btn_Aboutaverage),
                DisplayUtil.getResources2().getString(R.string.key_shape_btn_Muscular),
                DisplayUtil.getResources2().getString(R.string.key_shape_btn_Curvy),
                DisplayUtil.getResources2().getString(R.string.key_shape_btn_Afewextrapounds),
                DisplayUtil.getResources2().getString(R.string.key_shape_btn_Bigandbeautiful),
                DisplayUtil.getResources2().getString(R.string.key_shape_btn_Heavyset)
            )
        }
    }

    fun updateChildren(position: Int) {
        // -1 means no selection, so nothing changes and nothing is sent. Other negative values are
        // passed through unchanged.
        if (position == -1) return
        userInfoLiveData.value = userInfoLiveData.value?.apply { setShape(position) }
        val updateUserReq = UserInfo()
        updateUserReq.shape = position
        updata(updateUserReq)
    }

    /**
     * Writes the birthday field.
     */
    fun updateEducation(position: Int) {
        userInfoLiveData.value = userInfoLiveData.value?.apply { setBirthday(position) }
        val updateUserReq = UserInfo()
        updateUserReq.birthday = position
        updata(updateUserReq)
    }

    fun updateIncome(position: Int) {
        // Skips a value equal to the current preferAgeMax. For example, with 35 stored,
        // updateIncome(35) returns at once, while 40 sets dirty and sends 40. When no UserInfo is
        // loaded the comparison is against null, so it always proceeds.
        if (position == userInfoLiveData.value?.getPreferAgeMax()) {
            return
        }
        dirty = true
        userInfoLiveData.value = userInfoLiveData.value?.apply { setPreferAgeMax(position) }
        val updateUserReq = UserInfo()
        updateUserReq.preferAgeMax = position
        updata(updateUserReq)
    }

    /**
     * Same guard and flow as updateIncome, applied to preferAgeMin.
     */
    fun updateMarital(position: Int) {
        if (position == userInfoLiveData.value?.getPreferAgeMin()) {
            return
        }
        dirty = true
        userInfoLiveData.value = userInfoLiveData.value?.apply { setPreferAgeMin(position) }
        val updateUserReq = UserInfo()
        updateUserReq.preferAgeMin = position
        updata(updateUserReq)
    }

    /**
     * Same guard and flow, applied to preferDisMax.
     */
    fun updateSmoking(which: Int) {
        if (which == userInfoLiveData.value?.getPreferDisMax()) {
            return
        }
        dirty = true
        userInfoLiveData.value = userInfoLiveData.value?.apply { setPreferDisMax(which) }
        val updateUserReq = UserInfo()
        updateUserReq.preferDisMax = which
        updata(updateUserReq)
    }

    fun updateDrinking(position: Int) {
        // Negative positions are dropped as well as values equal to the current preferGender.
        if (position < 0 || position == userInfoLiveData.value?.getPreferGender()) {
            return
        }
        dirty = true
        userInfoLiveData.value = userInfoLiveData.value?.apply { setPreferGender(position) }
        val updateUserReq = UserInfo()
        updateUserReq.preferGender = position
        updata(updateUserReq)

    }

    fun updateTextField(newText: String?) {
        //更新个人数据，可以更新一个也可以更新多个
        val updateUserReq = UserInfo()
        // Only the field chosen by editField is written. For example, editField = 2 sets musics on
        // both the live object and the request.
        when (editField) {

            //personal
            0 -> {
                userInfoLiveData.value = userInfoLiveData.value?.apply { setTags(newText) }
                updateUserReq.tags = newText
            }

            //food
            1 -> {
                userInfoLiveData.value = userInfoLiveData.value?.apply { setFoods(newText) }
                updateUserReq.foods = newText
            }

            //musics
            2 -> {
                userInfoLiveData.value = userInfoLiveData.value?.apply { setMusics(newText) }
                updateUserReq.musics = newText
            }

            //Films
            3 -> {
                userInfoLiveData.value = userInfoLiveData.value?.apply { setFilms(newText) }
                updateUserReq.films = newText
            }

            //Sports
            4 -> {
                userInfoLiveData.value = userInfoLiveData.value?.apply { setSports(newText) }
                updateUserReq.sports = newText
            }

            //Trip
            5 -> {
                userInfoLiveData.value = userInfoLiveData.value?.apply { setTrips(newText) }
                updateUserReq.trips = newText
            }

        }
        updata(updateUserReq)
    }

    fun updateBio(newText: String?) {
        // Kotlin's nullable equals treats null as equal to null, so null replacing null sends
        // nothing; the comparison is case-sensitive.
        if (!newText.equals(userInfoLiveData.value?.getSign())) {
            userInfoLiveData.value = userInfoLiveData.value?.apply { setSign(newText) }
            val updateUserReq = UserInfo()

            updateUserReq.setSign(newText)

            updata(updateUserReq)
        }
    }


    /**
     * Writes username on every call, with no equality check.
     */
    fun updateFieldValue(arg: String) {
        userInfoLiveData.value = userInfoLiveData.value?.apply { setUsername(arg) }
        val updateUserReq = UserInfo()
        updateUserReq.setUsername(arg)
        updata(updateUserReq)
    }

    fun updateNames(position: String?, which: String?) {

        //更新个人数据
        val updateUserReq = UserInfo()

        // A null or empty job or company leaves that field out. Even when both are skipped, the
        // call on the last line still sends a request holding only language and uid.
        if (!TextUtils.isEmpty(position)) {
            if (!position.equals(userInfoLiveData.value?.getJob())) {

                userInfoLiveData.value = userInfoLiveData.value?.apply { setJob(position) }
                updateUserReq.setJob(position)
            }

        }
        if (!TextUtils.isEmpty(which)) {

            if (!which.equals(userInfoLiveData.value?.getCompany())) {

                userInfoLiveData.value = userInfoLiveData.value?.apply { setCompany(which) }
                updateUserReq.setCompany(which)
            }

        }

        updata(updateUserReq)
    }

    fun updateLocation(selectType: Int, locationInfo: WeloLocationData) {
        dirty = true
        // Six separate assignments notify observers six times. An observer can see a state where,
        // for example, LocX already holds the new lng but LocY still holds the old lat.
        userInfoLiveData.value = userInfoLiveData.value?.apply { setLocManual(selectType) }
        userInfoLiveData.value = userInfoLiveData.value?.apply { setLocX(locationInfo.lng) }
        userInfoLiveData.value = userInfoLiveData.value?.apply { setLocY(locationInfo.lat) }
        userInfoLiveData.value = userInfoLiveData.value?.apply { setLocCountry(locationInfo.country) }
        userInfoLiveData.value = userInfoLiveData.value?.apply { setLocState(locationInfo.state) }
        userInfoLiveData.value = userInfoLiveData.value?.apply { setLocCity(locationInfo.city) }

        //更新个人数据
        val updateUserReq = UserInfo()
        updateUserReq.setLocManual(selectType)
        updateUserReq.setLocX(locationInfo.lng)
        updateUserReq.setLocY(locationInfo.lat)
        updateUserReq.setLocCountry(locationInfo.country)
        updateUserReq.setLocState(locationInfo.state)
        updateUserReq.setLocCity(locationInfo.city)
        updata(updateUserReq)

    }


    //更新名字到腾讯IMSdk
    fun updateFieldValue(nickname: String, faceurl: String, level: Int, gender: Int) {
        // Returns only when both nickname and faceurl are empty. Otherwise level and gender are
        // always included, and each of the other two is added only if non-empty.
        if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(faceurl))
            return

        val param = HashMap<String, Any>()

        param.put("Tag_Profile_IM_Level", level)
        if (nickname != null && !nickname.isEmpty()) {
            param.put("Tag_Profile_IM_Nick", nickname)
        }

        param["Tag_Profile_IM_Gender"] = gender

        if (faceurl.isNotEmpty()) {
            param.put("Tag_Profile_IM_Image", faceurl)
        }
        // Both callbacks only log; no local state changes on success or on error.
        TIMFriendshipManager.getInstance()
            .modifySelfProfile(param, object : TIMCallBack {
                override fun onError(code: Int, desc: String) {
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    //错误码code列表请参见错误码表
                    AppLogger.e(
                        tag,
                        "modifySelfProfile err code = " + code + ", desc = " + desc
                    )

                }

                override fun onSuccess() {
                    //成功
                    Timber.d(
                        "$tag,modifySelfProfile success" + AppUtils.getInstance()
                            .getStackInfo(null)
                    )
                }
            })
    }

    //userInfo，save to server
    fun updata(userInfo: UserInfo) {
        // Overwrites any language or uid the caller set, so every request carries the current
        // values.
        userInfo.setLanguage(CommonUtils.getLanguageCode())
        userInfo.uid = UserPrefs.getInstance().uid2

        // GlobalScope is not tied to this ViewModel, so the send still runs after the screen is
        // cleared.
        GlobalScope.launch(Dispatchers.Main) {
            val req = UpdateUserReq()
            req.userInfo = userInfo
            // runCatching catches any exception from the send or from the cast to UpdateUserAck,
            // and getOrNull turns it into null. In that case nothing happens, and the local
            // LiveData keeps the edited values even though the server never stored them.
            runCatching { NetworkManager.getHttpProtoApi2().send(req.checksum(req.getDefaultCheckSumInfo())) as UpdateUserAck }.getOrNull()?.let { response ->
                if (response.getResult() == 1) {
                    WeloUserInfoRepository.forcePullUserInfo()
                }
            }
        }
    }

}
