package com.yoyo.jni.protobuf;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's native protobuf helper (a .so with no JVM form): the wire transform is the
 * identity, and the request checksum is a plain CRC32 of its arguments, with no key.
 */
public final class ProtobufJni {
	public static byte[] convertJavaBytesToRawBytes(byte[] data) {
		return data;
	}

	public static byte[] convertRawBytesToJavaBytes(byte[] data) {
		return data;
	}

	public static int getCheckSum(int uid, long sequence, int time, int iv, byte[] firebaseUid) {
		CRC32 crc = new CRC32();
		crc.update(ByteBuffer.allocate(20).putInt(uid).putLong(sequence).putInt(time).putInt(iv).array());
		crc.update(firebaseUid);
		return (int) crc.getValue();
	}
}
