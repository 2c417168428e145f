/*
 * Converts packets between their protocol object form and the raw bytes the native ProtobufJni
 * layer expects: encode goes through PacketCodec and then ProtobufJni, and decode runs the same
 * steps in reverse. It also hands out message sequence numbers from one shared counter.
 */
package cc.zenlabex.common.converter

import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.PacketCodec
import com.rentavik.weloapps.protocol.ProtocolException
import com.yoyo.jni.protobuf.ProtobufJni
import timber.log.Timber
import java.io.IOException

object ProtocolCodec {
    /**
     * Synchronized, so threads calling at the same time each get a distinct value; the counter
     * starts at 0, so the first call returns 1.
     */
    @Synchronized
    fun nextSequence(): Int {
        ++sequence
        return sequence
    }

    @JvmStatic
    @Throws(Exception::class)
    fun encode(packet: Packet?): ByteArray {
        try {
            // Encoding runs in two steps: the PacketCodec bytes first, then the native conversion
            // of those bytes.
            val proto = PacketCodec.encode(packet)
            Timber.d("writeProtocol size ->" + proto.size + AppUtils.getAppUtils().getJournalExtraInfo(null))
            val result = ProtobufJni.convertJavaBytesToRawBytes(proto)
            return result
        } catch (e: ProtocolException) {
            Timber.e(e, "get bytes From protocol error")
            // The protocol-specific ProtocolException is rethrown as a plain Exception, so callers never
            // need that type.
            throw java.lang.Exception("get bytes From protocol error $e")
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun decode(bytes: ByteArray): Packet {
        // Decoding runs in reverse order: the native conversion first, then PacketCodec; a null
        // result from the native side becomes an IOException.
        val javaBytes = ProtobufJni.convertRawBytesToJavaBytes(bytes)
        if (null == javaBytes) {
            val ioException = IOException("processReceivedMessages: the ProtobufJni.convertRawBytesToJavaBytes is null")
            Timber.e("processReceivedMessages: the ProtobufJni.convertRawBytesToJavaBytes is null")
            throw ioException
        }
        try {
            return PacketCodec.decode(javaBytes)
        } catch (e: ProtocolException) {
            Timber.e(e, "processReceivedMessages: Utils.readProtocol Exception")
            // Any decode failure reaches callers as an IOException, matching the declared @Throws.
            throw IOException("processReceivedMessages: Utils.readProtocol Exception $e")
        }
    }

    private var sequence = 0

}
