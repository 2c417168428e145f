/*
 * Request message, tagged with URI 2007, whose body is target_uid, like_type, an optional
 * forbid_dismatch and a nested CheckSumInfo, tracked in presence slots 5 through 8. target_uid,
 * like_type and checksum are required. writeBytes and readBytes each throw ProtocolException
 * through throwMissingField as soon as one is absent, after any earlier fields have already been
 * processed. forbid_dismatch may be missing and is then encoded as a -1 marker. Each field is an
 * int marker followed by its value, in the same fixed order for reading and writing.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class LikeReq extends Packet
{
	@SerializedName("target_uid")
	private int targetUid;
	@SerializedName("like_type")
	private int likeType;
	@SerializedName("forbid_dismatch")
	private int forbidDismatch;
	@SerializedName("checksum")
	private CheckSumInfo checksum;
	
	public LikeReq()
	{
		targetUid = 0;
		likeType = 0;
		forbidDismatch = 0;
		checksum = null;
		// Nine slots, so that the checksum flag at index 8 is valid.
		presence = new boolean[9];

		for (int i = 0; i < 9; ++i)
		{
			presence[i] = false;
		}

		setUri(2007);
	}

	public LikeReq setChecksum(CheckSumInfo value)
	{
		checksum = value;
		presence[8] = true;

		return this;
	}

	public LikeReq setForbidDismatch(int value)
	{
		forbidDismatch = value;
		presence[7] = true;

		return this;
	}

	public LikeReq setLikeType(int value)
	{
		likeType = value;
		presence[6] = true;

		return this;
	}

	public LikeReq setTargetUid(int value)
	{
		targetUid = value;
		presence[5] = true;

		return this;
	}

	/**
	 * Resets only the flag; getForbidDismatch then returns 0 while the field keeps its old value.
	 */
	public LikeReq clearForbidDismatch()
	{
		presence[7] = false;

		return this;
	}

	public boolean hasChecksum()
	{
		return presence[8];
	}

	public boolean hasForbidDismatch()
	{
		return presence[7];
	}

	public boolean hasLikeType()
	{
		return presence[6];
	}

	public boolean hasTargetUid()
	{
		return presence[5];
	}

	public CheckSumInfo getChecksum()
	{
		return presence[8] ? checksum : null;
	}

	public int getForbidDismatch()
	{
		return presence[7] ? forbidDismatch : 0;
	}

	public int getLikeType()
	{
		return presence[6] ? likeType : 0;
	}

	public int getTargetUid()
	{
		return presence[5] ? targetUid : 0;
	}

	@Override
	public void readBytes(ByteBuffer in)
		throws ProtocolException
	{
		super.readBytes(in);
		// The marker is tested only for its sign; any non-negative value is followed by exactly
		// one int.
		int size = WireCodec.readInt(in);

		if (size < 0)
		{
			WireCodec.throwMissingField("LikeReq.readBytes()", "target_uid");

			return;
		}

		setTargetUid(WireCodec.readInt(in));
		size = WireCodec.readInt(in);

		if (size < 0)
		{
			WireCodec.throwMissingField("LikeReq.readBytes()", "like_type");

			return;
		}

		setLikeType(WireCodec.readInt(in));
		size = WireCodec.readInt(in);

		// The only optional field here, so a negative marker clears instead of throwing.
		if (size < 0)
		{
			clearForbidDismatch();
		}
		else
		{
			setForbidDismatch(WireCodec.readInt(in));
		}

		size = WireCodec.readInt(in);

		if (size < 0)
		{
			WireCodec.throwMissingField("LikeReq.readBytes()", "checksum");

			return;
		}

		// The checksum carries two ints before its body: the marker just read, and the length that
		// readNested reads next.
		setChecksum((CheckSumInfo)WireCodec.readNested(in, new CheckSumInfo()));
	}

	@Override
	public void writeBytes(ByteBuffer out)
		throws ProtocolException
	{
		super.writeBytes(out);

		if (!hasTargetUid())
		{
			WireCodec.throwMissingField("LikeReq.writeBytes()", "target_uid");

			return;
		}

		// Marker 1 and then the value, which is the shape readBytes expects for a required field.
		out.putInt(1);
		WireCodec.writeInt(out, getTargetUid());

		if (!hasLikeType())
		{
			WireCodec.throwMissingField("LikeReq.writeBytes()", "like_type");

			return;
		}

		out.putInt(1);
		WireCodec.writeInt(out, getLikeType());

		if (!hasForbidDismatch())
		{
			out.putInt(-1);
		}
		else
		{
			out.putInt(1);
			WireCodec.writeInt(out, getForbidDismatch());
		}

		if (!hasChecksum())
		{
			WireCodec.throwMissingField("LikeReq.writeBytes()", "checksum");

			return;
		}

		out.putInt(1);
		WireCodec.writeNested(out, getChecksum());
	}
}
