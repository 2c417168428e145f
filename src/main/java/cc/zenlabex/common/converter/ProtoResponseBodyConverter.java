/*
 * Reads a whole response body, decodes it with ProtocolCodec into a Packet and hands it back as
 * the declared type.
 */
package cc.zenlabex.common.converter;

import com.rentavik.architecture.logging.LogUtils;
import com.rentavik.weloapps.protocol.Packet;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ProtoResponseBodyConverter <T extends Packet> implements Converter<ResponseBody, T>{

	@Override
	public T convert(ResponseBody body) throws IOException {
		try {
			byte[] data = body.bytes();
			Packet packet = ProtocolCodec.decode(data);
			// A packet whose uri is 1000 becomes an IOException, so Retrofit reports a failed call
			// instead of returning that packet.
			if (packet.getUri() == 1000) {
				LogUtils.error("ProtoResponseBodyConverter", "Protocol.Type.MsgType_Invalid");
				throw new IOException("Protocol.Type.MsgType_Invalid");
			} else {
				// This cast is unchecked because of erasure.
				return (T)packet;
			}
		} finally{
			// The body is closed on every path, including when decoding throws.
			body.close();
		}
	}

}
