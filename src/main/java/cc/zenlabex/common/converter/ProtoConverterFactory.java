/*
 * A Retrofit converter factory that routes outgoing and incoming bodies through ProtocolCodec as
 * Packet objects. Retrofit asks it for a converter once per service method. It answers only for
 * plain class types and returns null for anything else, such as parameterized types, so Retrofit
 * moves on to the next registered factory.
 */
package cc.zenlabex.common.converter;

import androidx.annotation.Nullable;

import com.rentavik.weloapps.protocol.Packet;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Implementation of request/response translation 
 */
public final class ProtoConverterFactory extends Converter.Factory {

    /**
     * Invoke this method to create a factory.
     */
    public static ProtoConverterFactory create() {
        // A new instance is made on every call; it holds no state, so one instance can serve any
        // number of Retrofit builders.
        return new ProtoConverterFactory();
    }

    // implementation of requestBody
    @Override
    @Nullable
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // For example, List<Packet> is a ParameterizedType, not a Class, so this factory declines
        // it.
        if (!(type instanceof Class<?>)) {
            return null;
        }
        return new ProtoRequestBodyConverter<Packet>();
    }

    // implementation of responseBody
    @Override
    @Nullable
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        if (!(type instanceof Class<?>)) {
            return null;
        }
        // Any Class is accepted, Packet or not, and the converter returns whatever
        // ProtocolCodec.decode produces.
        return new ProtoResponseBodyConverter<Packet>();
    }
}
