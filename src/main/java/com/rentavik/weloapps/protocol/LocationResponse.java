/*
 * Carries a location lookup reply as packet URI 1008: an int result and four location strings for
 * country, state, city and detail. Every field is optional, so readBytes and writeBytes never
 * raise a missing-field error. Each field is framed by a marker int, 1 followed by the value when
 * set and -1 alone when not, in the fixed order result, country, state, city, detail. Presence
 * flags sit at slots 5 to 9, and getters fall back to 0 or null while a flag is off.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class LocationResponse extends Packet {

	@SerializedName("result")
	private int m_Result = 0;

	@SerializedName("loc_country")
	private String m_LocCountry = null;

	@SerializedName("loc_state")
	private String m_LocState = null;

	@SerializedName("loc_city")
	private String m_LocCity = null;

	@SerializedName("loc_detail")
	private String m_LocDetail = null;

	public LocationResponse()
	{
		// Ten slots: five leading ones this class leaves alone, then indices 5 to 9 for its five
		// fields.
		this.presence = new boolean[10];
		for (int i = 0; i < 10; ++i) {
			presence[i] = false;
		}

		setUri(1008);
	}

	public boolean hasResult() {
		return presence[5];
	}

	public int getResult() {
		// A result of 0 and an unset result look the same here; check hasResult to tell them
		// apart.
		return presence[5] ? m_Result : 0;
	}

	public LocationResponse setResult(int result)  {
		m_Result = result;
		presence[5] = true;
		return this;
	}

	/**
	 * Only the flag is reset; m_Result keeps its value, but getResult hides it.
	 */
	public LocationResponse clearResult() {
		presence[5] = false;
		return this;
	}

	public boolean hasLocCountry() {
		return presence[6];
	}

	public String getLocCountry() {
		return presence[6] ? m_LocCountry : null;
	}

	public LocationResponse setLocCountry(String locCountry) {
		m_LocCountry = locCountry;
		presence[6] = true;
		return this;
	}

	public LocationResponse clearLocCountry() {
		presence[6] = false;
		return this;
	}

	public boolean hasLocState() {
		return presence[7];
	}

	public String getLocState() {
		return presence[7] ? m_LocState : null;
	}

	public LocationResponse setLocState(String locState) {
		m_LocState = locState;
		presence[7] = true;
		return this;
	}

	public LocationResponse clearLocState() {
		presence[7] = false;
		return this;
	}

	public boolean hasLocCity() {
		return presence[8];
	}

	public String getLocCity() {
		return presence[8] ? m_LocCity : null;
	}

	public LocationResponse setLocCity(String locCity) {
		m_LocCity = locCity;
		presence[8] = true;
		return this;
	}

	public LocationResponse clearLocCity() {
		presence[8] = false;
		return this;
	}

	public boolean hasLocDetail() {
		return presence[9];
	}

	public String getLocDetail() {
		return presence[9] ? m_LocDetail : null;
	}

	public LocationResponse setLocDetail(String locDetail) {
		m_LocDetail = locDetail;
		presence[9] = true;
		return this;
	}

	public LocationResponse clearLocDetail() {
		presence[9] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearResult();
		} else {
			int m_Result = WireCodec.readInt(byteBuffer);
			setResult(m_Result);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearLocCountry();
		} else {
			String m_LocCountry = WireCodec.readString(byteBuffer);
			setLocCountry(m_LocCountry);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearLocState();
		} else {
			String m_LocState = WireCodec.readString(byteBuffer);
			setLocState(m_LocState);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearLocCity();
		} else {
			String m_LocCity = WireCodec.readString(byteBuffer);
			setLocCity(m_LocCity);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearLocDetail();
		} else {
			String m_LocDetail = WireCodec.readString(byteBuffer);
			setLocDetail(m_LocDetail);
		}
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);

		if (!hasResult()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			int m_Result = getResult();
			WireCodec.writeInt(byteBuffer, m_Result);
		}

		if (!hasLocCountry()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			String m_LocCountry = getLocCountry();
			WireCodec.writeString(byteBuffer, m_LocCountry);
		}

		if (!hasLocState()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			String m_LocState = getLocState();
			WireCodec.writeString(byteBuffer, m_LocState);
		}

		if (!hasLocCity()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			String m_LocCity = getLocCity();
			WireCodec.writeString(byteBuffer, m_LocCity);
		}

		if (!hasLocDetail()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			String m_LocDetail = getLocDetail();
			WireCodec.writeString(byteBuffer, m_LocDetail);
		}
	}
}
