/*
 * Common header shared by every message: three required ints (uri, msg_id, uid) and two optional
 * strings (version, padding). Each field is tracked by a presence flag, so getters return 0 or
 * null for unset fields. writeBytes and readBytes walk the five fields in the same fixed order,
 * each preceded by a marker. Subclasses call these first and then append their own fields, and
 * PacketCodec.decode reads just this header to learn the uri. getResult and setChecksum are
 * defaults that subclasses with those fields override.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

public class Packet extends WireCodec {
	@SerializedName("uri")
	private int uri;
	@SerializedName("msg_id")
	private int msgId;
	@SerializedName("uid")
	private int uid;
	@SerializedName("version")
	private String version;
	@SerializedName("padding")
	private String padding;

	public Packet() {
                this.uri = 0;
                this.msgId = 0;
                this.uid = 0;
                this.version = null;
                this.padding = null;
                // Flags by slot: 0 uri, 1 msg_id, 2 uid, 3 version, 4 padding. Subclasses replace
                // this inherited array with a longer one after this constructor runs and keep
                // these indexes.
                this.presence = new boolean[5];
                for (int i = 0; i < 5; i++) {
                    this.presence[i] = false;
                }
	}

	public Packet setMsgId (int value) {
                this.msgId = value;
                this.presence[1] = true;
                return this;
	}

	public Packet setUid (int value) {
                this.uid = value;
                this.presence[2] = true;
                return this;
	}

	/**
	 * Setters return this so calls can be chained, as in new Packet().setUri(1001).setMsgId(7).
	 */
	public Packet setUri (int value) {
                this.uri = value;
                this.presence[0] = true;
                return this;
	}

	public boolean hasPadding () {
                return this.presence[4];
	}

	public boolean hasUid () {
                return this.presence[2];
	}

	public boolean hasUri () {
                return this.presence[0];
	}

	public boolean hasVersion () {
                return this.presence[3];
	}

	public int getMsgId () {
                return this.presence[1] ? this.msgId : 0;
	}

	public String getPadding () {
                return this.presence[4] ? this.padding : null;
	}

	public int getUid () {
                return this.presence[2] ? this.uid : 0;
	}

	public int getUri () {
                return this.presence[0] ? this.uri : 0;
	}

	public String getVersion () {
                return this.presence[3] ? this.version : null;
	}

	public Packet setPadding (String value) {
                this.padding = value;
                this.presence[4] = true;
                return this;
	}

	public Packet setVersion (String value) {
                this.version = value;
                this.presence[3] = true;
                return this;
	}

	/** The reply's result code; packets without one answer 0. */
	public int getResult () {
                return 0;
	}

	/** Packets without a checksum field ignore it; requests override this setter. */
	public Packet setChecksum (CheckSumInfo value) {
                return this;
	}

	/**
	 * Dispatches to the runtime class's setChecksum, so on a request type this stores the checksum
	 * and on a plain Packet it does nothing.
	 */
	public Packet checksum (CheckSumInfo value) {
                return setChecksum(value);
	}

	public boolean hasMsgId () {
                return this.presence[1];
	}

	/**
	 * Only the flag is dropped: the old string stays in the field, but getPadding returns null and
	 * writeBytes emits -1 for it.
	 */
	public Packet clearPadding () {
                this.presence[4] = false;
                return this;
	}

	public Packet clearVersion () {
                this.presence[3] = false;
                return this;
	}

	@Override
	public void readBytes (java.nio.ByteBuffer input) throws _Exception  {
                super.readBytes(input);
                // Each field is preceded by a marker; a negative marker means the field is absent.
                int marker = WireCodec.readInt(input);
                // uri, msg_id and uid are required, so a negative marker aborts through
                // throwMissingField, while version and padding just clear their flag.
                if (marker < 0) {
                    WireCodec.throwMissingField("Protocol.readBytes()", "uri");
                } else {
                    // Only the marker's sign matters; any non-negative marker leads straight to
                    // reading the value.
                    setUri(WireCodec.readInt(input));
                }
                marker = WireCodec.readInt(input);
                if (marker < 0) {
                    WireCodec.throwMissingField("Protocol.readBytes()", "msg_id");
                } else {
                    setMsgId(WireCodec.readInt(input));
                }
                marker = WireCodec.readInt(input);
                if (marker < 0) {
                    WireCodec.throwMissingField("Protocol.readBytes()", "uid");
                } else {
                    setUid(WireCodec.readInt(input));
                }
                marker = WireCodec.readInt(input);
                if (marker < 0) {
                    clearVersion();
                } else {
                    setVersion(WireCodec.readString(input));
                }
                marker = WireCodec.readInt(input);
                if (marker < 0) {
                    clearPadding();
                } else {
                    setPadding(WireCodec.readString(input));
                }
	}

	@Override
	public void writeBytes (java.nio.ByteBuffer out) throws _Exception  {
                // Field order and markers must mirror readBytes exactly: marker 1 then the value
                // when set, and -1 for an absent optional field. A missing required field aborts
                // before anything after it is written.
                super.writeBytes(out);
                if (!hasUri()) {
                    WireCodec.throwMissingField("Protocol.writeBytes()", "uri");
                } else {
                    out.putInt(1);
                    WireCodec.writeInt(out, getUri());
                }
                if (!hasMsgId()) {
                    WireCodec.throwMissingField("Protocol.writeBytes()", "msg_id");
                } else {
                    out.putInt(1);
                    WireCodec.writeInt(out, getMsgId());
                }
                if (!hasUid()) {
                    WireCodec.throwMissingField("Protocol.writeBytes()", "uid");
                } else {
                    out.putInt(1);
                    WireCodec.writeInt(out, getUid());
                }
                if (!hasVersion()) {
                    out.putInt(-1);
                } else {
                    out.putInt(1);
                    WireCodec.writeString(out, getVersion());
                }
                if (!hasPadding()) {
                    out.putInt(-1);
                } else {
                    out.putInt(1);
                    WireCodec.writeString(out, getPadding());
                }
	}
}
