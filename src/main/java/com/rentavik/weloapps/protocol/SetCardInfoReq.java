/*
 * Request message with uri 2070 carrying card data (number, cvv2, month and year as strings,
 * currency as an int), nine shipping contact and address strings, nine unprefixed contact and
 * address strings, an ip address and a nested checksum. All 25 fields are required. writeBytes and
 * readBytes walk them in one fixed order, each behind an int marker, and stop at the first one
 * that is unset or marked absent. Each field owns one slot in the inherited presence array,
 * numbered 5 to 29 in that same wire order. Getters return null or 0 while a field's slot is
 * false.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * 设置卡信息
 *
 *
 **/
public class SetCardInfoReq extends Packet {

    /**
     * Slot 5, the first field on the wire. Each SerializedName key below matches the name passed
     * to throwMissingField for that field.
     */
    @SerializedName("cardnum")
    private String cardNum = null;

    /**
     * Slot 6, written right after cardnum.
     */
    @SerializedName("cvv2")
    private String cvv2 = null;

    /**
     * Slot 7. Month and year (slot 8) are carried as strings and written with writeString like the
     * other text fields.
     */
    @SerializedName("month")
    private String month = null;

    @SerializedName("year")
    private String year = null;

    /**
     * Slot 9, the only int among the 24 scalar fields. It goes through writeInt and readInt rather
     * than the string calls.
     */
    @SerializedName("currency")
    private int currency = 0;

    /**
     * Slots 10 to 18 hold the nine shipping fields in declaration order, from first name at 10 to
     * country at 18.
     */
    @SerializedName("shipping_first_name")
    private String shippingFirstName = null;

    @SerializedName("shipping_last_name")
    private String shippingLastName = null;

    @SerializedName("shipping_email")
    private String shippingEmail = null;

    @SerializedName("shipping_phone")
    private String shippingPhone = null;

    @SerializedName("shipping_zipcode")
    private String shippingZipcode = null;

    @SerializedName("shipping_address")
    private String shippingAddress = null;

    @SerializedName("shipping_city")
    private String shippingCity = null;

    @SerializedName("shipping_state")
    private String shippingState = null;

    @SerializedName("shipping_country")
    private String shippingCountry = null;

    /**
     * Slots 19 to 27 hold the unprefixed fields in the same layout as the shipping group, so each
     * one sits 9 above its shipping counterpart. For example, shipping_city is 16 and city is 25.
     */
    @SerializedName("firstname")
    private String firstname = null;

    @SerializedName("lastname")
    private String lastname = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("phone")
    private String phone = null;

    @SerializedName("zipcode")
    private String zipcode = null;

    @SerializedName("address")
    private String address = null;

    @SerializedName("city")
    private String city = null;

    @SerializedName("state")
    private String state = null;

    @SerializedName("country")
    private String country = null;

    /**
     * Slot 28, the last string, written just before the checksum.
     */
    @SerializedName("ip_addr")
    private String ipAddr = null;

    /**
     * Slot 29, the final field and the only nested one. readBytes fills a fresh CheckSumInfo for
     * it.
     */
    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

    public SetCardInfoReq() {
        // 30 slots: the five leading ones this class never touches, plus one for each of the 25
        // fields (5 + 25 = 30).
        presence = new boolean[30];
        for (int i = 0; i < 30; i++) {
            presence[i] = false;
        }
        setUri(2070);
    }

    /**
     * The has methods read only the presence flag. A setter called with null still raises the
     * flag, so has returns true while the getter returns null.
     */
    public boolean hasCardNum() {
        return presence[5];
    }

    public boolean hasCurrency() {
        return presence[9];
    }

    /**
     * A field's setter, has and get methods must all use the same index. For example, cvv2 uses 6
     * in all three, and writeBytes relies on that pairing to decide what to send.
     */
    public boolean hasCvv2() {
        return presence[6];
    }

    public boolean hasEmail() {
        return presence[21];
    }

    public boolean hasFirstname() {
        return presence[19];
    }

    public boolean hasIpAddr() {
        return presence[28];
    }

    public boolean hasLastname() {
        return presence[20];
    }

    public boolean hasMonth() {
        return presence[7];
    }

    public boolean hasPhone() {
        return presence[22];
    }

    public boolean hasShippingAddress() {
        return presence[15];
    }

    public boolean hasShippingCity() {
        return presence[16];
    }

    public boolean hasShippingCountry() {
        return presence[18];
    }

    public boolean hasShippingEmail() {
        return presence[12];
    }

    public boolean hasShippingFirstName() {
        return presence[10];
    }

    public boolean hasShippingLastName() {
        return presence[11];
    }

    public boolean hasShippingPhone() {
        return presence[13];
    }

    public boolean hasShippingState() {
        return presence[17];
    }

    public boolean hasShippingZipcode() {
        return presence[14];
    }

    public boolean hasState() {
        return presence[26];
    }

    public boolean hasYear() {
        return presence[8];
    }

    public boolean hasZipcode() {
        return presence[23];
    }

    /**
     * String getters return null while the slot is false, so a null result can mean either unset
     * or set to null. hasIpAddr separates the two cases.
     */
    public String getIpAddr() {
        return presence[28] ? ipAddr : null;
    }

    public String getLastname() {
        return presence[20] ? lastname : null;
    }

    public String getMonth() {
        return presence[7] ? month : null;
    }

    public String getPhone() {
        return presence[22] ? phone : null;
    }

    public String getShippingAddress() {
        return presence[15] ? shippingAddress : null;
    }

    public String getShippingCity() {
        return presence[16] ? shippingCity : null;
    }

    /**
     * Setters store the value, raise the field's flag and return this, so a caller can chain all
     * 25 before calling writeBytes.
     */
    public SetCardInfoReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        presence[29] = true;
        return this;
    }

    public String getShippingCountry() {
        return presence[18] ? shippingCountry : null;
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        // Superclass data goes first. The 25 fields then follow in slot order, 5 to 29.
        super.writeBytes(buffer);
        // Every field follows the same pattern. If it is unset, the missing field is reported and
        // the return ends the write. Otherwise a marker of 1 and the value are written. For
        // example, if month is unset, cardnum and cvv2 are already in the buffer when writing
        // stops, and nothing from month onward is added.
        if (!hasCardNum()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "cardnum");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getCardNum());
        if (!hasCvv2()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "cvv2");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getCvv2());
        if (!hasMonth()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "month");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getMonth());
        if (!hasYear()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "year");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getYear());
        if (!hasCurrency()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "currency");
            return;
        }
        // currency goes through writeInt; every other scalar field here is written as a string.
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getCurrency());
        // The shipping group, slots 10 to 18, is written before the unprefixed group that starts
        // with firstname at slot 19.
        if (!hasShippingFirstName()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "shipping_first_name");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getShippingFirstName());
        if (!hasShippingLastName()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "shipping_last_name");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getShippingLastName());
        if (!hasShippingEmail()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "shipping_email");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getShippingEmail());
        if (!hasShippingPhone()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "shipping_phone");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getShippingPhone());
        if (!hasShippingZipcode()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "shipping_zipcode");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getShippingZipcode());
        if (!hasShippingAddress()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "shipping_address");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getShippingAddress());
        if (!hasShippingCity()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "shipping_city");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getShippingCity());
        if (!hasShippingState()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "shipping_state");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getShippingState());
        if (!hasShippingCountry()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "shipping_country");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getShippingCountry());
        // The unprefixed contact and address fields, in the same relative order as the shipping
        // ones.
        if (!hasFirstname()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "firstname");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getFirstname());
        if (!hasLastname()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "lastname");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getLastname());
        if (!hasEmail()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "email");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getEmail());
        if (!hasPhone()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "phone");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getPhone());
        if (!hasZipcode()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "zipcode");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getZipcode());
        if (!hasAddress()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "address");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getAddress());
        if (!hasCity()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "city");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getCity());
        if (!hasState()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "state");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getState());
        if (!hasCountry()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "country");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getCountry());
        // ip_addr and then the nested checksum close the message, so a missing checksum still
        // leaves every earlier field in the buffer.
        if (!hasIpAddr()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "ip_addr");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getIpAddr());
        if (!hasChecksum()) {
            WireCodec.throwMissingField("SetCardInfoReq.writeBytes()", "checksum");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeNested(buffer, getChecksum());
    }

    /**
     * Getters and setters appear in no particular order in this class. The wire order is defined
     * only by the sequence inside writeBytes and readBytes.
     */
    public String getShippingEmail() {
        return presence[12] ? shippingEmail : null;
    }

    /**
     * Raises slot 24, the index that hasAddress reads and that writeBytes checks before writing
     * address.
     */
    public SetCardInfoReq setAddress(String address) {
        this.address = address;
        presence[24] = true;
        return this;
    }

    public String getShippingFirstName() {
        return presence[10] ? shippingFirstName : null;
    }

    public SetCardInfoReq setCardNum(String cardNum) {
        this.cardNum = cardNum;
        presence[5] = true;
        return this;
    }

    public String getShippingLastName() {
        return presence[11] ? shippingLastName : null;
    }

    /**
     * Unlike the other card fields, this one takes an int. An explicit 0 still counts as present
     * because the flag is raised.
     */
    public SetCardInfoReq setCurrency(int currency) {
        this.currency = currency;
        presence[9] = true;
        return this;
    }

    public String getShippingPhone() {
        return presence[13] ? shippingPhone : null;
    }

    public SetCardInfoReq setCity(String city) {
        this.city = city;
        presence[25] = true;
        return this;
    }

    public String getShippingState() {
        return presence[17] ? shippingState : null;
    }

    public SetCardInfoReq setCountry(String country) {
        this.country = country;
        presence[27] = true;
        return this;
    }

    public String getShippingZipcode() {
        return presence[14] ? shippingZipcode : null;
    }

    public SetCardInfoReq setCvv2(String cvv2) {
        this.cvv2 = cvv2;
        presence[6] = true;
        return this;
    }

    /**
     * Raises slot 21. The shipping email, by contrast, lives at 12.
     */
    public SetCardInfoReq setEmail(String email) {
        this.email = email;
        presence[21] = true;
        return this;
    }

    public String getState() {
        return presence[26] ? state : null;
    }

    public SetCardInfoReq setFirstname(String firstname) {
        this.firstname = firstname;
        presence[19] = true;
        return this;
    }

    public String getYear() {
        return presence[8] ? year : null;
    }

    public SetCardInfoReq setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
        presence[28] = true;
        return this;
    }

    public String getZipcode() {
        return presence[23] ? zipcode : null;
    }

    public SetCardInfoReq setLastname(String lastname) {
        this.lastname = lastname;
        presence[20] = true;
        return this;
    }

    public SetCardInfoReq setMonth(String month) {
        this.month = month;
        presence[7] = true;
        return this;
    }

    public SetCardInfoReq setPhone(String phone) {
        this.phone = phone;
        presence[22] = true;
        return this;
    }

    public SetCardInfoReq setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
        presence[15] = true;
        return this;
    }

    public SetCardInfoReq setShippingCity(String shippingCity) {
        this.shippingCity = shippingCity;
        presence[16] = true;
        return this;
    }

    public SetCardInfoReq setShippingCountry(String shippingCountry) {
        this.shippingCountry = shippingCountry;
        presence[18] = true;
        return this;
    }

    public SetCardInfoReq setShippingEmail(String shippingEmail) {
        this.shippingEmail = shippingEmail;
        presence[12] = true;
        return this;
    }

    public SetCardInfoReq setShippingFirstName(String shippingFirstName) {
        this.shippingFirstName = shippingFirstName;
        presence[10] = true;
        return this;
    }

    public SetCardInfoReq setShippingLastName(String shippingLastName) {
        this.shippingLastName = shippingLastName;
        presence[11] = true;
        return this;
    }

    public SetCardInfoReq setShippingPhone(String shippingPhone) {
        this.shippingPhone = shippingPhone;
        presence[13] = true;
        return this;
    }

    public SetCardInfoReq setShippingState(String shippingState) {
        this.shippingState = shippingState;
        presence[17] = true;
        return this;
    }

    public SetCardInfoReq setShippingZipcode(String shippingZipcode) {
        this.shippingZipcode = shippingZipcode;
        presence[14] = true;
        return this;
    }

    public SetCardInfoReq setState(String state) {
        this.state = state;
        presence[26] = true;
        return this;
    }

    public SetCardInfoReq setYear(String year) {
        this.year = year;
        presence[8] = true;
        return this;
    }

    public SetCardInfoReq setZipcode(String zipcode) {
        this.zipcode = zipcode;
        presence[23] = true;
        return this;
    }

    public boolean hasChecksum() {
        return presence[29];
    }

    public boolean hasCity() {
        return presence[25];
    }

    public boolean hasCountry() {
        return presence[27];
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        // Superclass fields are consumed first, so the buffer position lands on the cardnum
        // marker.
        super.readBytes(buffer);
        // A negative marker on any field is reported as a missing required field. The return then
        // leaves this field and every later one unset, with their flags still false.
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "cardnum");
            return;
        }
        // Each successful read goes through the public setter, which raises the slot flag. A fully
        // read message therefore reports true from every has method.
        setCardNum(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "cvv2");
            return;
        }
        setCvv2(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "month");
            return;
        }
        setMonth(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "year");
            return;
        }
        setYear(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "currency");
            return;
        }
        // currency is read with readInt, matching the writeInt used when writing.
        setCurrency(WireCodec.readInt(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "shipping_first_name");
            return;
        }
        setShippingFirstName(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "shipping_last_name");
            return;
        }
        setShippingLastName(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "shipping_email");
            return;
        }
        setShippingEmail(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "shipping_phone");
            return;
        }
        setShippingPhone(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "shipping_zipcode");
            return;
        }
        setShippingZipcode(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "shipping_address");
            return;
        }
        setShippingAddress(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "shipping_city");
            return;
        }
        setShippingCity(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "shipping_state");
            return;
        }
        setShippingState(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "shipping_country");
            return;
        }
        setShippingCountry(WireCodec.readString(buffer));
        // The unprefixed group starts here, slots 19 to 27, mirroring the shipping reads above.
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "firstname");
            return;
        }
        setFirstname(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "lastname");
            return;
        }
        setLastname(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "email");
            return;
        }
        setEmail(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "phone");
            return;
        }
        setPhone(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "zipcode");
            return;
        }
        setZipcode(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "address");
            return;
        }
        setAddress(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "city");
            return;
        }
        setCity(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "state");
            return;
        }
        setState(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "country");
            return;
        }
        setCountry(WireCodec.readString(buffer));
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "ip_addr");
            return;
        }
        setIpAddr(WireCodec.readString(buffer));
        // The checksum comes last. A fresh CheckSumInfo is passed to readNested, and the returned
        // object is cast and stored.
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("SetCardInfoReq.readBytes()", "checksum");
            return;
        }
        setChecksum((CheckSumInfo) WireCodec.readNested(buffer, new CheckSumInfo()));
    }

    /**
     * Like the other string getters, returns null until setAddress or readBytes has raised slot
     * 24.
     */
    public String getAddress() {
        return presence[24] ? this.address : null;
    }

    public String getCardNum() {
        return presence[5] ? this.cardNum : null;
    }

    public CheckSumInfo getChecksum() {
        return presence[29] ? this.checksum : null;
    }

    public String getCity() {
        return presence[25] ? this.city : null;
    }

    public String getCountry() {
        return presence[27] ? this.country : null;
    }

    /**
     * Returns 0 when unset, so a currency of 0 can only be told apart from an unset one through
     * hasCurrency.
     */
    public int getCurrency() {
        return presence[9] ? this.currency : 0;
    }

    public String getCvv2() {
        return presence[6] ? this.cvv2 : null;
    }

    public String getEmail() {
        return presence[21] ? this.email : null;
    }

    public String getFirstname() {
        return presence[19] ? this.firstname : null;
    }

    /**
     * Reads slot 24, the same index setAddress raises.
     */
    public boolean hasAddress() {
        return presence[24];
    }
}
