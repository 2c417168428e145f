/*
 * Registration request, tagged with URI 2001, carrying a required firebase_uid string, an optional
 * mobile string and a required nested CheckSumInfo in presence slots 5 to 7. Strings travel as a
 * marker followed by WireCodec's length-prefixed bytes. The checksum travels as a marker followed
 * by a length-prefixed nested block. Reading or writing throws ProtocolException through
 * throwMissingField as soon as a required field is absent, leaving any earlier fields already
 * consumed or written.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class RegisterUserReq extends Packet
{
	@SerializedName("firebase_uid")
	private String firebaseUid;
	@SerializedName("mobile")
	private String mobile;
	@SerializedName("checksum")
	private CheckSumInfo checksum;

	public RegisterUserReq()
	{
		firebaseUid = null;
		mobile = null;
		checksum = null;
		presence = new boolean[8];
		
		for (int i = 0; i < 8; ++i)
		{
			presence[i] = false;
		}

		setUri(2001);
	}

	public RegisterUserReq clearMobile()
	{
		presence[6] = false;

		return this;
	}

	public boolean hasChecksum()
	{
		return presence[7];
	}

	public boolean hasFirebaseUid()
	{
		return presence[5];
	}

	public boolean hasMobile()
	{
		return presence[6];
	}

	public CheckSumInfo getChecksum()
	{
		return presence[7] ? checksum : null;
	}

	public String getFirebaseUid()
	{
		// Returns null when unset, so a null result does not tell an unset field from one set to
		// null.
		return presence[5] ? firebaseUid : null;
	}

	public String getMobile()
	{
		return presence[6] ? mobile : null;
	}

	public RegisterUserReq setChecksum(CheckSumInfo value)
	{
		checksum = value;
		presence[7] = true;

		return this;
	}

	public RegisterUserReq setFirebaseUid(String value)
	{
		firebaseUid = value;
		presence[5] = true;

		return this;
	}

	public RegisterUserReq setMobile(String value)
	{
		mobile = value;
		presence[6] = true;

		return this;
	}

	@Override
	public void readBytes(ByteBuffer in)
		throws ProtocolException
	{
		super.readBytes(in);
		int size = WireCodec.readInt(in);

		if (size < 0)
		{
			WireCodec.throwMissingField("RegisterUserReq.readBytes()", "firebase_uid");

			return;
		}

		// readString returns null for a negative length, so firebase_uid can be marked present yet
		// be null after reading.
		setFirebaseUid(WireCodec.readString(in));
		size = WireCodec.readInt(in);

		if (size < 0)
		{
			clearMobile();
		}
		else
		{
			// A present mobile is one marker int followed by readString's own length prefix and
			// bytes.
			setMobile(WireCodec.readString(in));
		}

		size = WireCodec.readInt(in);

		if (size < 0)
		{
			WireCodec.throwMissingField("RegisterUserReq.readBytes()", "checksum");

			return;
		}

		setChecksum((CheckSumInfo)WireCodec.readNested(in, new CheckSumInfo()));
	}

	@Override
	public void writeBytes(ByteBuffer out)
		throws ProtocolException
	{
		super.writeBytes(out);

		if (!hasFirebaseUid())
		{
			WireCodec.throwMissingField("RegisterUserReq.writeBytes()", "firebase_uid");

			return;
		}

		out.putInt(1);
		// writeString writes -1 for a null value, so the marker 1 can precede a -1 length.
		WireCodec.writeString(out, getFirebaseUid());

		if (!hasMobile())
		{
			out.putInt(-1);
		}
		else
		{
			out.putInt(1);
			WireCodec.writeString(out, getMobile());
		}

		if (!hasChecksum())
		{
			WireCodec.throwMissingField("RegisterUserReq.writeBytes()", "checksum");

			return;
		}

		out.putInt(1);
		WireCodec.writeNested(out, getChecksum());
	}
}
