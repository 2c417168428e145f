/*
 * Static helpers for the length-prefixed binary layout shared by the message classes, plus empty
 * readBytes and writeBytes that subclasses override. Ints go through the buffer's own getInt and
 * putInt, so byte order follows the buffer. Strings and nested messages carry an int length before
 * their bytes, and a negative length stands for null. writeNested calls the argument's writeBytes,
 * and readNested calls readBytes on a bounded copy, which is how messages embed one another.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WireCodec
{
	/**
	 * Gson serialises these presence flags under the name myavail.
	 */
	@SerializedName("myavail")
	protected boolean[] presence;

	/** Presence flags of the body fields, under the name each generated class uses. */
	protected boolean[] presenceFlags, fieldPresence, fieldSet;

	public static final void throwMissingField(String context, String fieldName)
		throws ProtocolException
	{
		throw new ProtocolException(context + ": missing field " + fieldName);
	}

	public static final void writeNested(ByteBuffer bb, WireCodec arg)
		throws ProtocolException
	{
		if (arg == null)
		{
			bb.putInt(-1);

			return;
		}

		int savePos = bb.position();
		// Reserves four bytes for the length, which is not known until the body has been written.
		bb.putInt(0);
		arg.writeBytes(bb);
		int endPos = bb.position();
		// Backfills the reserved slot. With savePos 10 and a 12-byte body, endPos is 26 and the
		// stored length is 26 - 10 - 4 = 12. The absolute putInt does not move the position.
		bb.putInt(savePos, endPos - savePos - 4);
		((Buffer)bb).position(endPos);
	}

	public static final boolean readBool(ByteBuffer bb)
		throws ProtocolException
	{
		// Any non-zero byte counts as true.
		return bb.get() != 0;
	}

	public static final int readInt(ByteBuffer bb)
		throws ProtocolException
	{
		// Throws BufferUnderflowException if fewer than four bytes remain.
		return bb.getInt();
	}

	public static final String readString(ByteBuffer bb)
		throws ProtocolException
	{
		int len = bb.getInt();

		if (len < 0)
		{
			return null;
		}

		// A length larger than the remaining bytes fails here before any array is allocated.
		if (len > bb.remaining())
		{
			throw new BufferUnderflowException();
		}

		byte[] tmp = new byte[len];
		bb.get(tmp, 0, len);
		// Decodes with the platform default charset, matching getBytes in writeString, so both
		// ends must use the same default.
		return new String(tmp);
	}

	public static final void writeBool(ByteBuffer bb, boolean v)
		throws ProtocolException
	{
		bb.put((byte)(v ? 1 : 0));
	}

	public static final void writeInt(ByteBuffer bb, int v)
		throws ProtocolException
	{
		bb.putInt(v);
	}

	public static final void writeString(ByteBuffer bb, String v)
		throws ProtocolException
	{
		if (v == null)
		{
			bb.putInt(-1);

			return;
		}

		byte[] tmp = v.getBytes();
		// The prefix is the byte length, which can exceed the char count for non-ASCII text.
		bb.putInt(tmp.length);
		bb.put(tmp);
	}

	public static final WireCodec readNested(ByteBuffer bb, WireCodec arg)
		throws ProtocolException
	{
		int len = bb.getInt();

		if (len < 0)
		{
			return null;
		}

		// A length larger than the remaining bytes fails here before any array is allocated.
		if (len > bb.remaining())
		{
			throw new BufferUnderflowException();
		}

		byte[] tmp = new byte[len];
		bb.get(tmp, 0, len);
		// The nested reader sees only its own len bytes, so it cannot run into the next field. Any
		// bytes it leaves unread are skipped, because the outer buffer has already advanced by
		// len.
		ByteBuffer packet = ByteBuffer.wrap(tmp);
		// The nested copy is big-endian whatever order the outer buffer uses.
		packet.order(ByteOrder.BIG_ENDIAN);
		arg.readBytes(packet);

		return arg;
	}

	public void readBytes(ByteBuffer in)
		throws ProtocolException
	{
	}

	public void writeBytes(ByteBuffer out)
		throws ProtocolException
	{
	}
}
