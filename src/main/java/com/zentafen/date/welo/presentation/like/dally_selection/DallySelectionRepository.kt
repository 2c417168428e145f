/*
 * Loads the daily-selection card lists from the server on an IO coroutine and hands the results
 * back through callbacks posted with lanuchPost. updateDallySlectionListFromServer chooses one of
 * two protobuf requests by whether the current user is an anchor. It builds DallySlectionCardInfo
 * cards from the ack and records every returned uid, and later requests send those uids back until
 * clearUids empties the lists. getRobotList answers from cardList without a request whenever it
 * holds entries. Each path passes the ack, or any caught exception, to ResponseHandler.
 */
package com.zentafen.date.welo.presentation.like.dally_selection

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.converter.isAnchor
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.keyboard.AnchorSayHelloUtils
import com.zentafen.date.welo.presentation.like.bean.DallySlectionCardInfo
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.weloapps.protocol.GetDaliySelectionHostsAck
import com.rentavik.weloapps.protocol.GetDaliySelectionHostsReq
import com.rentavik.weloapps.protocol.GetDaliySelectionRobotsAck
import com.rentavik.weloapps.protocol.GetDaliySelectionRobotsReq
import com.rentavik.weloapps.protocol.HostGetDisCoverUserListAck
import com.rentavik.weloapps.protocol.HostGetDisCoverUserListReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * One list request in flight: the repository it fills and the caller's callbacks, which the
 * Notify*Lambda and RobotListLambda classes run on the main thread.
 */
internal class ListRequest(
    val repository: DallySelectionRepository,
    val callback: (List<DallySlectionCardInfo>) -> Unit,
    val errorCallback: () -> Unit = {},
)

/** Discover-list request (anchors). */
internal class UpdateListHandler(val owner: ListRequest)

/** Host-list request (everyone else). */
internal class UpdateListHandler3(val owner: ListRequest)

/** Robot-list request. */
internal class RobotListHandler(val owner: ListRequest)

class DallySelectionRepository {
    val tag = "DallySelectionRepository"
    private val TAG = tag

    // Holds uids from every discover ack since the last clearUids. Each anchor request sends all
    // of them as his-uid entries in stored order, so [11, 42] becomes setHisUid(0, 11) and
    // setHisUid(1, 42).
    private val discoverUids: ArrayList<Int> = arrayListOf()
    // Plays the same role for the host request and is kept apart from discoverUids, so neither
    // branch sends the other's uids.
    private val hostUids: ArrayList<Int> = arrayListOf()

    var isRefreshing = false

    // Branches on isAnchor of the current user-info LiveData value. onSuccess runs only for result
    // 1 and onFail only for 0, 2 or 9. Any other result, or an exception, runs neither callback.
    fun updateDallySlectionListFromServer(onSuccess: (List<DallySlectionCardInfo>) -> Unit, onFail: () -> Unit) {
        if (WeloUserInfoRepository.userInfoLiveData.value.isAnchor()) {
            val handler = UpdateListHandler(ListRequest(this, onSuccess, onFail))
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val req = HostGetDisCoverUserListReq()
                    for (i in 0 until discoverUids.size) {
                        req.setHisUid(i, discoverUids[i])
                    }
                    // Runs after the uid loop, so the checksum is taken from the fully filled
                    // request.
                    req.checksum(req.getDefaultCheckSumInfo())
                    // runBlocking makes this IO thread wait for send, so the ack handling and the
                    // ResponseHandler call finish before the coroutine ends.
                    runBlocking {
                        // If the ack has another type, the cast throws ClassCastException, which
                        // the catch below logs.
                        val ack = NetworkManager.getHttpProtoApi2().send(req) as HostGetDisCoverUserListAck
                        ack.apply {
                            // result 1 delivers the list; 0, 2 and 9 report an error
                            when (result) {
                                1 -> {
                                    val list = ArrayList<DallySlectionCardInfo>()
                                    Timber.d("$TAG , HostGetDisCoverUserListReq  usersize = ${usersCount}${ArchUtils.instance.describe(null)}")
                                    for (i in 0 until usersCount) {
                                        val user = this.getUser(i)
                                        list.add(DallySlectionCardInfo().apply {
                                            currUid = user.uid
                                            // imageUrl is set only when a portrait url exists;
                                            // otherwise the card keeps its default value.
                                            user.getFirstPortraitUrl()?.let {
                                                imageUrl = it
                                            }
                                            // The explicit this is needed here because the local
                                            // user shadows the card's own property.
                                            this.user = user
                                            // ack is named explicitly because this refers to the
                                            // card at this point. Voice rate i lines up with user
                                            // i.
                                            possible = ack.getVoiceRate(i)
                                            itemType = 1
                                            // Looked up by uid in the say-hello map, with 0 when
                                            // the uid has no entry.
                                            sayHelloTime =
                                                AnchorSayHelloUtils.getAnchorSayHelloMap()[user.uid] ?: 0
                                        })
                                        // Uids are appended during the loop with no duplicate
                                        // check. For example, users 7 and 9 after [11, 42] leave
                                        // [11, 42, 7, 9] for the next request.
                                        discoverUids.add(user.uid)
                                    }
                                    // The list is posted once after the loop, so the callback
                                    // never receives a partial list.
                                    lanuchPost(callback = NotifyListLambda(list, handler))
                                }
                                0, 2, 9 -> {
                                    lanuchPost(callback = NotifyFailureLambda(handler))
                                }
                            }
                        }
                        // Runs for every result value, after any callback has been posted.
                        ResponseHandler.handle(ack)
                    }
                } catch (t: Exception) {
                    // Failures of send, the cast or card building all end up here, and onFail is
                    // not called.
                    Timber.e(t, "processProtoResponse ")
                    ResponseHandler.handle(t)
                }
            }
        } else {
            // Non-anchors use the host request, which yields itemType 0 cards with no voice rate
            // and no say-hello time.
            val handler = UpdateListHandler3(ListRequest(this, onSuccess, onFail))
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val req = GetDaliySelectionHostsReq()
                    for (i in 0 until hostUids.size) {
                        req.setHisUid(i, hostUids[i])
                    }
                    req.checksum(req.getDefaultCheckSumInfo())
                    runBlocking {
                        val ack = NetworkManager.getHttpProtoApi2().send(req) as GetDaliySelectionHostsAck
                        ack.apply {
                            // result 1 delivers the list; 0, 2 and 9 report an error
                            when (result) {
                                1 -> {
                                    val list = ArrayList<DallySlectionCardInfo>()
                                    Timber.d("$TAG , GetDaliySelectionHostsReq  usersize = ${userCount}${ArchUtils.instance.describe(null)}")
                                    for (i in 0 until userCount) {
                                        val user = this@apply.getUser(i)
                                        list.add(DallySlectionCardInfo().apply {
                                            currUid = user.uid
                                            user.getFirstPortraitUrl()?.let {
                                                imageUrl = it
                                            }
                                            itemType = 0


                                            this.user = user
                                        })
                                        // Grows hostUids the same way discoverUids grows in the
                                        // anchor branch, so the next host request sends these uids
                                        // too.
                                        hostUids.add(user.uid)
                                    }
                                    lanuchPost(callback = NotifyLoadedLambda(list, handler))
                                }
                                0, 2, 9 -> {
                                    lanuchPost(callback = NotifyErrorLambda(handler))
                                }
                            }
                        }
                        ResponseHandler.handle(ack)
                    }
                } catch (t: Exception) {
                    Timber.e(t, "processProtoResponse ")
                    ResponseHandler.handle(t)
                }
            }
        }
    }

    // Robot cards served by getRobotList. Nothing in this class adds to the list, but the
    // ListRequest passed to RobotListLambda carries this repository.
    internal val cardList = ArrayList<DallySlectionCardInfo>()
    fun getRobotList(success: (List<DallySlectionCardInfo>) -> Unit) {
        // A non-empty cache answers synchronously on the calling thread without a request, and it
        // passes cardList itself rather than a copy.
        if (cardList.size > 0) {
            Timber.d("$TAG , GetDaliySelectionRobotsReq   马甲号有值 ———————————————>>>>>>>>>>>>>>>  ${ArchUtils.instance.describe(null)}")
            success(cardList)
            return
        }
        cardList.clear()
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val req = GetDaliySelectionRobotsReq()
                req.checksum(req.getDefaultCheckSumInfo())
                runBlocking {
                    val ack = NetworkManager.getHttpProtoApi2().send(req) as GetDaliySelectionRobotsAck
                    ack.apply {
                        // Only result 1 posts anything; any other result or an exception leaves
                        // success uncalled.
                        if (result == 1) {
                            // The raw ack, not a built list, goes to RobotListLambda, and its
                            // ListRequest keeps the default empty errorCallback.
                            lanuchPost(callback = RobotListLambda(this, RobotListHandler(ListRequest(this@DallySelectionRepository, success))))
                        }
                    }
                    ResponseHandler.handle(ack)
                }
            } catch (t: Exception) {
                Timber.e(t, "processProtoResponse ")
                ResponseHandler.handle(t)
            }
        }
    }

    // Empties both uid lists, so the next request in either branch sends no his-uid entries.
    // cardList is left untouched.
    fun clearUids() {
        discoverUids.clear()
        hostUids.clear()

    }
}
