/*
 * Encodes a Packet with ProtocolCodec into raw bytes and wraps them as an application/octet-stream
 * request body.
 */
package cc.zenlabex.common.converter;

import com.rentavik.architecture.logging.LogUtils;
import com.rentavik.weloapps.protocol.Packet;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Implementation of request translation 
 */
final class ProtoRequestBodyConverter<T extends Packet> implements Converter<T, RequestBody> {
    /**
     * The media type is parsed once and shared by every conversion.
     */
    private final static MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    @Override
    public RequestBody convert(T t) {
    	try {
        	final byte[] b = ProtocolCodec.encode(t);
            return RequestBody.create(OCTET_STREAM, b);
		} catch (Exception e) {
			LogUtils.exception("ProtoRequestBodyConverter", e);
		}
        // Any encoding failure is logged, and convert then returns null instead of throwing.
        return null;
    }
}
