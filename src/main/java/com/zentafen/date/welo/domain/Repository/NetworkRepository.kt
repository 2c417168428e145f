package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.netmdule.retrofit.handler.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.network.converter.getDefaultCheckSumInfo
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.util.threading.lanuchPost
import com.rentavik.weloapps.protocol.SetCardInfoAck
import com.rentavik.weloapps.protocol.SetCardInfoReq
import com.rentavik.weloapps.protocol.SetQuestionnaireAck
import com.rentavik.weloapps.protocol.SetQuestionnaireReq
import com.rentavik.weloapps.protocol.SetValidDiamondsAck
import com.rentavik.weloapps.protocol.SetValidDiamondsReq
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Each call fills a protocol request with a default checksum, sends it on httpProtoApi2 and hands
 * the outcome back through callbacks posted with lanuchPost.
 */
object NetworkRepository {

    suspend fun setCardInfoReq(map: Map<String, String>,
                               onSuccess: () -> Unit, onError: () -> Unit) {
        // The handled result of the ack, or of the caught exception, lands in response and is
        // checked for FAILURE below.
        val response = try {
            val cardReq = SetCardInfoReq().apply {
                cardNum = map["cardnum"]
                cvv2 = map["cvv2"]
                month = map["month"]
                year = map["year"]
                // A missing Currency entry becomes 1; a non-numeric one throws
                // NumberFormatException, which the catch below handles.
                currency = map["Currency"]?.toInt() ?: 1
                shippingFirstName = map["shippingFirstName"]
                shippingLastName = map["shippingLastName"]
                shippingEmail = map["shippingEmail"]
                shippingPhone = map["shippingPhone"]
                shippingZipcode = map["shippingZipcode"]
                shippingAddress = map["shippingAddress"]
                shippingCity = map["shippingCity"]
                shippingState = map["shippingSstate"]
                shippingCountry = map["shippingCountry"]
                firstname = map["firstname"]
                lastname = map["lastname"]
                email = map["email"]
                phone = map["phone"]
                zipcode = map["zipcode"]
                address = map["address"]
                city = map["city"]
                state = map["state"]
                country = map["country"]
                ipAddr = map["ipAddr"]
                checksum = getDefaultCheckSumInfo()
            }
            // runBlocking holds this call until send returns, so response is set before the
            // FAILURE check.
            runBlocking {
                (NetworkManager.httpProtoApi2.send(cardReq) as SetCardInfoAck).run {
                    // result 1 reports success to the caller, 0, 2 and 9 report an error
                    when (result) {
                        // Callbacks are posted through lanuchPost, not called inline;
                        // handleResponse still runs on every branch.
                        1 -> {
                            lanuchPost {
                                onSuccess()
                            }
                            ResponseHandler.handleResponse(this)
                        }
                        // Result codes other than 1, 0, 2 and 9 post no callback here and rely
                        // only on the FAILURE check.
                        0, 2, 9 -> {
                            lanuchPost {
                                onError()
                            }
                            ResponseHandler.handleResponse(this)
                        }
                        else ->
                            ResponseHandler.handleResponse(this)
                    }
                }


            }
        } catch (e: Exception) {
            // Any exception, including a failed cast when the ack has another type, is logged and
            // turned into response by handleException.
            Timber.a(e, "processProtoResponse ")
            ResponseHandler.handleException<SetCardInfoAck>(e)
        }

        // This check runs even when a branch above has already posted a callback.
        if (response.state === State.FAILURE) {
            lanuchPost {
                onError()
            }
        }
}

suspend fun setQuestionnaireReq(type: String, text: String,
                                onSuccess: () -> Unit, onError: () -> Unit) {
    val response = try {
        val questionnaireReq = SetQuestionnaireReq().apply {
            this.type = type
            this.text = text
            checksum = getDefaultCheckSumInfo()
        }
        runBlocking {

            (NetworkManager.httpProtoApi2.send(questionnaireReq) as SetQuestionnaireAck).run {
                when (result) {
                    1 -> {
                        lanuchPost {
                            onSuccess()
                        }
                        ResponseHandler.handleResponse(this)
                    }
                    0, 2, 9 -> {
                        lanuchPost {
                            onError()
                        }
                        ResponseHandler.handleResponse(this)
                    }
                    else -> {

                        ResponseHandler.handleResponse(this)
                    }
                }
            }
        }

    } catch (e: Exception) {
        Timber.a(e, "processProtoResponse ")
        ResponseHandler.handleException<SetQuestionnaireAck>(e)
    }

    if (response.state === State.FAILURE) {
        lanuchPost {
            onError()
        }
    }
}


/**
 * onSuccess gets the diamonds field of the ack as its argument.
 */
suspend fun setValidDiamondsReq(id: Int, onSuccess: (diamonds: Int) -> Unit, onError: () -> Unit) {
    val response = try {
        val setValidReq = SetValidDiamondsReq().apply {
            this.id = id
            this.checksum = getDefaultCheckSumInfo()
        }
        runBlocking {

            (NetworkManager.httpProtoApi2.send(setValidReq) as SetValidDiamondsAck).run {

                when (result) {

                    1 -> {
                        lanuchPost {

                            onSuccess(diamonds)
                        }
                        ResponseHandler.handleResponse(this)
                    }
                    0, 2, 9 -> {
                        lanuchPost {

                            onError()
                        }
                        ResponseHandler.handleResponse(this)
                    }
                    else -> {

                        ResponseHandler.handleResponse(this)
                    }
                }
            }

        }
    } catch (e: Exception) {
        Timber.a(e, "processProtoResponse ")
        ResponseHandler.handleException<SetValidDiamondsAck>(e)
    }

    if (response.state === State.FAILURE) {
        lanuchPost {
            onError()
        }
    }

}

}
