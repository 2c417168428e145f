/*
 * Encodes Packet subclasses with PacketCodec and decodes them back, checking every kind of field:
 * header ints and strings, body ints, bools, nested messages, lists and optional strings. Missing
 * required fields must raise ProtocolException on both write and read. A uri with no matching
 * subclass decodes to a plain Packet. A reply that ProtoConverterFactory's response converter
 * rejects must fail with IOException.
 */
package com.rentavik.weloapps.protocol

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import cc.zenlabex.common.converter.ProtoConverterFactory
import cc.zenlabex.common.converter.ProtocolCodec
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Test
import java.io.IOException
import java.nio.ByteBuffer

class PacketCodecTest {

    private fun <T : Packet> roundTrip(packet: T): Packet = PacketCodec.decode(PacketCodec.encode(packet))

    private fun checksum() = CheckSumInfo().setChecksumValue(7).setTime(1700000000).setIv(42).setFirebaseUid("fb")

    @Test
    fun eachFieldKindSurvivesARoundTrip() {
        // header ints and string, a body int, a nested list and an absent optional string
        val users = GetUserListAck().setErrorMsg(null)
        // Setting index 1 grows the list to two users, so usersCount reads 2.
        users.setResult(1).setUser(0, UserInfo().setUid(5).setUsername("ann")).setUser(1, UserInfo().setUid(6))
        users.setMsgId(9).setUid(5).setVersion("android.1.0")
        val ack = roundTrip(users) as GetUserListAck
        // The uri 2006 is never set here; it comes from GetUserListAck itself.
        assertEquals(listOf(2006, 9, 5, "android.1.0", 1, 2), listOf(ack.uri, ack.msgId, ack.uid, ack.version, ack.result, ack.usersCount))
        assertEquals("ann", ack.getUsers(0).username)
        assertEquals(6, ack.getUser(1).uid)
        // padding is never set, and an errorMsg set to null reads back as null, not as an empty
        // string.
        assertFalse(ack.hasPadding())
        assertNull(ack.errorMsg)

        // an int list, an optional string and a nested checksum
        val req = GetUserListReq().setUid(2, 30).setSource("all").setChecksum(checksum())
        req.setMsgId(1).setUid(5)
        val back = roundTrip(req) as GetUserListReq
        // setUid with an index fills the gaps before it with 0, so setUid(2, 30) gives [0, 0, 30],
        // while setUid(5) with one argument sets the header uid.
        assertEquals(listOf(0, 0, 30), (0 until back.uidCount).map { back.getUid(it) })
        assertEquals("all", back.source)
        assertEquals(listOf(7, 42, "fb"), listOf(back.checksum.checksumValue, back.checksum.iv, back.checksum.firebaseUid))

        // a bool
        val wait = roundTrip(WaitStatusRsp().setResult(1).setIsWait(true).setMsgId(2).setUid(5)) as WaitStatusRsp
        assertTrue(wait.isWait)
    }

    @Test(expected = ProtocolException::class)
    fun writingWithoutARequiredFieldFails() {
        // Unlike the round trip above, neither source nor checksum is set, and encode must throw
        // ProtocolException.
        PacketCodec.encode(GetUserListReq().setUid(0, 30).setMsgId(1).setUid(5))
    }

    @Test(expected = ProtocolException::class)
    fun readingWithoutARequiredHeaderFieldFails() {
        // uri present, msg_id absent
        PacketCodec.decode(ByteBuffer.allocate(12).putInt(1).putInt(2006).putInt(-1).array())
    }

    @Test
    fun anUnknownUriDecodesToABarePacket() {
        val packet = roundTrip(Packet().setUri(4242).setMsgId(3).setUid(5))
        // The decoded object's class is exactly Packet, not a subclass, and the unknown uri is
        // kept.
        assertSame(Packet::class.java, packet.javaClass)
        assertEquals(4242, packet.uri)
    }

    @Test(expected = IOException::class)
    fun aReplyMarkedInvalidFailsTheCall() {
        // The body is encoded with ProtocolCodec, and the converter must turn the reply it decodes
        // into an IOException, not a returned Packet.
        val body = ResponseBody.create(MediaType.get("application/octet-stream"), ProtocolCodec.encode(Packet().setUri(1000).setMsgId(1).setUid(5)))
        ProtoConverterFactory.create().responseBodyConverter(Packet::class.java, emptyArray(), null)!!.convert(body)
    }
}
