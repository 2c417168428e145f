/*
 * Suspending Retrofit call that posts one protocol Packet to "t" and returns the reply Packet.
 */
package app.net

import com.rentavik.weloapps.protocol.Packet
import retrofit2.http.Body
import retrofit2.http.POST

interface ProtoService {
    @POST("t")
    suspend fun send(@Body data: Packet): Packet
}
