/*
 * Converts between Packet objects and big-endian byte arrays. encode has the packet serialize
 * itself into a static 64 KiB scratch array, growing to a fresh larger array on overflow, and
 * returns a trimmed copy of the written bytes. It is synchronized because every call starts from
 * that one shared array. decode parses the common header with a plain Packet to read the uri,
 * picks the concrete class for that uri, rewinds, and lets that class parse the whole message
 * again, header included. The uri table here must agree with the uri each class stamps in its
 * constructor.
 */
package com.rentavik.weloapps.protocol;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PacketCodec {

        /**
         * Returns a byte array holding the serialized packet.
         */
        public static final synchronized byte[] encode(Packet packet) throws _Exception {
            // Null input gives null output, so a null return does not signal an encoding failure;
            // failures surface as exceptions.
            if (packet == null) {
                return null;
            }
            // Tracks the size of the array currently written into; the first attempt reuses
            // sharedBuffer, whose length matches this value.
            final int INITIAL_BUFFER_SIZE = 64 * 1024;
            int bufferSize = INITIAL_BUFFER_SIZE;
            // Wrapping gives a buffer at position 0 on each call, so bytes left from an earlier
            // encode are overwritten and never included in the result.
            ByteBuffer buffer = ByteBuffer.wrap(sharedBuffer);
            // Big-endian must match decode, which reads with the same order.
            buffer.order(ByteOrder.BIG_ENDIAN);
            // Each pass of this loop is one full serialization attempt. After an overflow,
            // continue retry starts over with the new buffer, because a partly written packet
            // cannot be resumed.
            retry:
            while (true) {
                boolean done = false;
                // The inner loop runs its body once: done is set before the write, and an overflow
                // leaves through continue retry rather than looping here.
                while (!done) {
                    done = true;
                    try {
                        // writeBytes emits the header and body through the class hierarchy. An
                        // _Exception for a missing required field is not caught and leaves encode
                        // immediately.
                        packet.writeBytes(buffer);
                    } catch (BufferOverflowException e) {
                        // Grow the buffer and write the whole packet again.
                        bufferSize += 1024 * 1024;
                        // Growth is linear, 1 MiB per overflow. A packet needing 200,000 bytes
                        // overflows the 65,536-byte shared array and then fits in 65,536 +
                        // 1,048,576 = 1,114,112 bytes; a second overflow would try 2,162,688. The
                        // grown array is never stored back into sharedBuffer, so the next call
                        // starts at 64 KiB again.
                        buffer = ByteBuffer.wrap(new byte[bufferSize]);
                        buffer.order(ByteOrder.BIG_ENDIAN);
                        continue retry;
                    }
                }
                // The buffer started at 0, so position is the number of bytes writeBytes produced;
                // it is read before rewinding. The following cast to Buffer binds the call to
                // Buffer.position, which works whether or not the runtime's ByteBuffer overrides
                // position covariantly.
                final int size = buffer.position();
                // Copying into an exact-size array detaches the result from sharedBuffer, which
                // the next encode call will overwrite.
                byte[] data = new byte[size];
                ((Buffer) buffer).position(0);
                buffer.get(data, 0, size);
                return data;
            }
        }

        /**
         * Not synchronized: it uses only a buffer wrapped around the caller's array and new packet
         * objects, touching no static state.
         */
        public static final Packet decode(byte[] data) throws _Exception {
            if (data != null) {
                ByteBuffer bb = ByteBuffer.wrap(data);
                // The byte order has to equal encode's, otherwise every marker and int would be
                // read with its bytes reversed.
                bb.order(ByteOrder.BIG_ENDIAN);
                // Read the common header to learn the uri, then re-read as the matching type.
                Packet p = new Packet();
                // Packet.readBytes throws through throwMissingField if uri, msg_id or uid is
                // marked absent, so such a header fails here before any type is chosen.
                p.readBytes(bb);
                ((Buffer) bb).position(0);
                // np starts as the header-only Packet so the default branch can return it
                // unchanged.
                Packet np = p;
                // reset records whether a concrete type was chosen, and so whether the rewound
                // buffer must be parsed a second time.
                boolean reset = true;
                // getUri returns the value just read. For example, bytes whose header uri is 2208
                // select GetRankingListReq, whose readBytes then reads the header again followed
                // by its checksum.
                switch (p.getUri()) {
                    // Every case only constructs an empty instance; parsing happens once, after
                    // the switch.
                    case 2080:
                        np = new SetQuestionnaireReq();
                        break;
                    case 2081:
                        np = new ResultAmountResp();
                        break;
                    // Case order has no effect on which class is picked. Java requires each uri
                    // label to appear only once, so a duplicate uri would fail to compile.
                    case 1001:
                        np = new ReloadConfigReq();
                        break;
                    case 1002:
                        np = new ResultResp3();
                        break;
                    case 1003:
                        np = new GetS3UploadTokenReq();
                        break;
                    case 1004:
                        np = new TokenListRsp();
                        break;
                    case 1005:
                        np = new GetTimSigReq();
                        break;
                    case 1006:
                        np = new GetUserSigRsp();
                        break;
                    case 1007:
                        np = new GetGeoPlaceReq();
                        break;
                    case 1008:
                        np = new LocationResponse();
                        break;
                    case 1009:
                        np = new GetFirebaseCustomTokenReq();
                        break;
                    case 1010:
                        np = new GetTokenRsp();
                        break;
                    case 1011:
                        np = new GetClientIpReq();
                        break;
                    case 1012:
                        np = new GetClientIpAck();
                        break;
                    case 1013:
                        np = new CopyFileReq();
                        break;
                    case 1014:
                        np = new ResultOnlyResp();
                        break;
                    case 1015:
                        np = new GetIpPlaceReq();
                        break;
                    case 1016:
                        np = new GetLocationAck();
                        break;
                    case 1017:
                        np = new StatReq();
                        break;
                    case 1018:
                        np = new StatAck();
                        break;
                    case 1019:
                        np = new QuickVoiceStatReq();
                        break;
                    case 1020:
                        np = new ResultRsp1020();
                        break;
                    case 2301:
                        np = new UserGradeHostReq();
                        break;
                    case 2302:
                        np = new StatusResp();
                        break;
                    case 2303:
                        np = new UpdateUserDeviceReq();
                        break;
                    case 2304:
                        np = new ResultRsp2304();
                        break;
                    case 2001:
                        np = new RegisterUserReq();
                        break;
                    case 2002:
                        np = new ResultResp2();
                        break;
                    case 2003:
                        np = new UpdateUserReq();
                        break;
                    case 2004:
                        np = new ResultRsp2004();
                        break;
                    case 2005:
                        np = new GetUserListReq();
                        break;
                    case 2006:
                        np = new GetUserListAck();
                        break;
                    case 2007:
                        np = new LikeReq();
                        break;
                    case 2008:
                        np = new MatchedResp();
                        break;
                    case 2009:
                        np = new GetLikeListReq();
                        break;
                    case 2010:
                        np = new LikeStatusResp();
                        break;
                    case 2011:
                        np = new ReportUserReq();
                        break;
                    case 2012:
                        np = new IntResultAltRsp();
                        break;
                    case 2013:
                        np = new UseBoostReq();
                        break;
                    case 2014:
                        np = new VipEndTimeAck();
                        break;
                    case 2015:
                        np = new HeartbeatReq();
                        break;
                    case 2016:
                        np = new GenericResultAck();
                        break;
                    case 2017:
                        np = new RobotLikeReq();
                        break;
                    case 2018:
                        np = new IntResultCRsp();
                        break;
                    case 2021:
                        np = new GetDisCoverUserListReq();
                        break;
                    case 2022:
                        np = new UserListResp();
                        break;
                    // Matches the 2023 that GetDaliySelectionReq sets in its constructor; the
                    // header read then sets the uri again to the same value.
                    case 2023:
                        np = new GetDaliySelectionReq();
                        break;
                    case 2024:
                        np = new UserStatesResp();
                        break;
                    case 2025:
                        np = new GetVideoUserListReq();
                        break;
                    case 2026:
                        np = new UserListResponse();
                        break;
                    case 2027:
                        np = new HostGetDisCoverUserListReq();
                        break;
                    case 2028:
                        np = new VoiceRateUsersResp();
                        break;
                    case 2031:
                        np = new CheckPayResultRequest();
                        break;
                    case 2032:
                        np = new CheckPayResultAck();
                        break;
                    case 2033:
                        np = new GetGooglePlayTokenReq();
                        break;
                    case 2034:
                        np = new ReceiptResp();
                        break;
                    case 2035:
                        np = new GetShareitPayTokenReq();
                        break;
                    case 2036:
                        np = new TokenRsp();
                        break;
                    case 2037:
                        np = new CreateOrderReq();
                        break;
                    case 2038:
                        np = new OrderDataResp();
                        break;
                    case 2041:
                        np = new QuickVoiceMatchReq();
                        break;
                    case 2042:
                        np = new UidResultAck();
                        break;
                    case 2043:
                        np = new QuickVoiceMatchEndReq();
                        break;
                    case 2044:
                        np = new StatusResultAck();
                        break;
                    case 2045:
                        np = new QuickVoiceStartRequest();
                        break;
                    case 2046:
                        np = new ResultResponse();
                        break;
                    case 2047:
                        np = new QuickVoiceHeartbeatReq();
                        break;
                    case 2048:
                        np = new IntResultBRsp();
                        break;
                    case 2049:
                        np = new QuickVoiceEndReq();
                        break;
                    case 2050:
                        np = new IntResultRsp();
                        break;
                    case 2051:
                        np = new RefuseQuickVoiceMatchReq();
                        break;
                    case 2052:
                        np = new SetResultAck();
                        break;
                    case 2053:
                        np = new QuickVoiceMatchWaitReq();
                        break;
                    case 2054:
                        np = new WaitStatusRsp();
                        break;
                    case 2055:
                        np = new QuitQuickVoiceMatchWaitReq();
                        break;
                    case 2056:
                        np = new ResultRsp2056();
                        break;
                    case 2057:
                        np = new QuickVoiceMatchWaitHeartReq();
                        break;
                    case 2058:
                        np = new ResultRsp();
                        break;
                    case 2060:
                        np = new GetGoldBalanceReq();
                        break;
                    case 2061:
                        np = new ResultAmountRsp();
                        break;
                    case 2062:
                        np = new GoldPayReq();
                        break;
                    case 2063:
                        np = new DiamondAddResp();
                        break;
                    case 2064:
                        np = new SetValidDiamondsReq();
                        break;
                    case 2065:
                        np = new AddDiamondsRsp();
                        break;
                    case 2070:
                        np = new SetCardInfoReq();
                        break;
                    case 2071:
                        np = new ResultAck();
                        break;
                    case 2072:
                        np = new GetSubscriptionReq();
                        break;
                    case 2073:
                        np = new GetSubscriptionAck();
                        break;
                    case 2074:
                        np = new CloseSubscriptionReq();
                        break;
                    case 2075:
                        np = new ResultRsp2075();
                        break;
                    case 2090:
                        np = new GetUserGiftsReq();
                        break;
                    case 2091:
                        np = new GetUserGiftsRsp();
                        break;
                    case 2092:
                        np = new GetDiamondReq();
                        break;
                    case 2093:
                        np = new AmountRsp();
                        break;
                    case 2094:
                        np = new GetDiamondRecordReq();
                        break;
                    case 2095:
                        np = new GetDiamondRecordAck();
                        break;
                    case 2096:
                        np = new SubmitHostApplyRequest();
                        break;
                    case 2097:
                        np = new ResultAmountResponse();
                        break;
                    case 2200:
                        np = new GetDaliySelectionHostsReq();
                        break;
                    case 2201:
                        np = new MatchUsersResp();
                        break;
                    case 2202:
                        np = new GetDaliySelectionRobotsReq();
                        break;
                    case 2203:
                        np = new UserListRsp();
                        break;
                    case 2204:
                        np = new GetMatchRecommendReq();
                        break;
                    case 2205:
                        np = new UsersResp();
                        break;
                    case 2206:
                        np = new GetFreeGiftToHostListReq();
                        break;
                    case 2207:
                        np = new GetFreeGiftToHostListAck();
                        break;
                    // 2208 and 2209 match the uri values GetRankingListReq and RankingListRes
                    // stamp in their constructors. A new message type needs both its constructor
                    // uri and a case here, or it decodes as a plain Packet.
                    case 2208:
                        np = new GetRankingListReq();
                        break;
                    case 2209:
                        np = new RankingListRes();
                        break;
                    case 2210:
                        np = new GetWealthNotifyUsersReq();
                        break;
                    case 2211:
                        np = new UidListRsp();
                        break;
                    case 2212:
                        np = new RefuseCallReq();
                        break;
                    case 2213:
                        np = new ResultResp();
                        break;
                    // An unknown uri is not an error: the caller receives the base Packet holding
                    // only the header, and any body bytes are left unread.
                    default:
                        reset = false;
                        break;
                }
                if (reset) {
                    // Reads from position 0 again, so the subclass's readBytes sees the header
                    // through super.readBytes and then its own fields. Any required-field failure
                    // in the body propagates as _Exception.
                    np.readBytes(bb);
                }
                return np;
            }
            return null;
        }

        /**
         * Scratch array for the first encode attempt, 64 KiB to match INITIAL_BUFFER_SIZE. It is
         * shared across all encode calls, which is why encode holds the class lock.
         */
        private static byte[] sharedBuffer = new byte[64 * 1024];
}
