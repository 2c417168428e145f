/*
 * Holds four checksum values, cs, time, iv and firebase_uid, that the request packets here embed
 * as a nested block. Unlike the packets, its presence flags start at index 0. All four fields are
 * required in both directions: readBytes and writeBytes stop with a missing-field error on the
 * first absent one, checked in the order cs, time, iv, firebase_uid. There are no clear methods,
 * so a flag once set stays set.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class CheckSumInfo extends WireCodec {

	@SerializedName("cs")
	private int m_Checksum = 0;

	@SerializedName("time")
	private int m_Time = 0;

	@SerializedName("iv")
	private int m_Iv = 0;

	@SerializedName("firebase_uid")
	private String m_FirebaseUid = null;

	public CheckSumInfo()
	{
        // Four flags, one per field, at indices 0 to 3, with no slots reserved ahead of them.
        presence = new boolean[4];
        for (int i = 0; i < 4; ++i)
		{
            presence[i] = false;
        }
	}

	public boolean hasChecksumValue()
	{
		return presence[0];
	}

	public int getChecksumValue()
	{
		// A real checksum of 0 and an unset one both read as 0 here; hasChecksumValue tells the
		// two apart.
		return presence[0] ? m_Checksum : 0;
	}

	public CheckSumInfo setChecksumValue(int checksum)
	{
		m_Checksum = checksum;
		presence[0] = true;
		return this;
	}

	public boolean hasTime()
	{
		return presence[1];
	}

	public int getTime()
	{
		return presence[1] ? m_Time : 0;
	}

	public CheckSumInfo setTime(int time)
	{
		m_Time = time;
		presence[1] = true;
		return this;
	}

	public boolean hasIv()
	{
		return presence[2];
	}

	public int getIv()
	{
		return presence[2] ? m_Iv : 0;
	}

	public CheckSumInfo setIv(int iv)
	{
		m_Iv = iv;
		presence[2] = true;
		return this;
	}

	public boolean hasFirebaseUid()
	{
		return presence[3];
	}

	public String getFirebaseUid()
	{
		return presence[3] ? m_FirebaseUid : null;
	}

	public CheckSumInfo setFirebaseUid(String firebaseUid)
	{
		m_FirebaseUid = firebaseUid;
		presence[3] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);

		if (WireCodec.readInt(byteBuffer) < 0)
		{
			WireCodec.throwMissingField("CheckSumInfo.readBytes()", "cs");
			throw null;
		}
		int m_Checksum = WireCodec.readInt(byteBuffer);
		setChecksumValue(m_Checksum);

		if (WireCodec.readInt(byteBuffer) < 0)
		{
			WireCodec.throwMissingField("CheckSumInfo.readBytes()", "time");
			throw null;
		}
		int m_Time = WireCodec.readInt(byteBuffer);
		setTime(m_Time);

		if (WireCodec.readInt(byteBuffer) < 0)
		{
			WireCodec.throwMissingField("CheckSumInfo.readBytes()", "iv");
			throw null;
		}
		int m_Iv = WireCodec.readInt(byteBuffer);
		setIv(m_Iv);

		if (WireCodec.readInt(byteBuffer) < 0)
		{
			WireCodec.throwMissingField("CheckSumInfo.readBytes()", "firebase_uid");
			throw null;
		}
		// firebase_uid is read as a string; the other three fields are ints.
		String m_FirebaseUid = WireCodec.readString(byteBuffer);
		setFirebaseUid(m_FirebaseUid);
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);

		if (!hasChecksumValue())
		{
			WireCodec.throwMissingField("CheckSumInfo.writeBytes()", "cs");
			throw null;
		}
		byteBuffer.putInt(1);
		int m_Checksum = getChecksumValue();
		WireCodec.writeInt(byteBuffer, m_Checksum);

		if (!hasTime())
		{
			WireCodec.throwMissingField("CheckSumInfo.writeBytes()", "time");
			throw null;
		}
		byteBuffer.putInt(1);
		int m_Time = getTime();
		WireCodec.writeInt(byteBuffer, m_Time);

		if (!hasIv())
		{
			WireCodec.throwMissingField("CheckSumInfo.writeBytes()", "iv");
			throw null;
		}
		byteBuffer.putInt(1);
		int m_Iv = getIv();
		WireCodec.writeInt(byteBuffer, m_Iv);

		if (!hasFirebaseUid()) {
			WireCodec.throwMissingField("CheckSumInfo.writeBytes()", "firebase_uid");
			throw null;
		}
		byteBuffer.putInt(1);
		String m_FirebaseUid = getFirebaseUid();
		WireCodec.writeString(byteBuffer, m_FirebaseUid);
	}
}
