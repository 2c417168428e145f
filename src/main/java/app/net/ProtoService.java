package app.net;

import com.rentavik.weloapps.protocol.Packet;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ProtoService {
    /**
     * Kotlin suspend call that posts a Packet to relative path "t".
     */
    @POST("t")
    Object send(@Body Packet data, Continuation<? super Packet> continuation);
}
