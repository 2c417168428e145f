/*
 * Holds one embedded payload and decrypts it on demand with a caller-supplied IV through
 * CipherUtils. The constructor Base64-decodes the literal once, and each call reuses that decoded
 * text, so only the IV changes the output.
 */
package app.strings;

import app.core.util.Base64Helper;
import app.core.util.CipherUtils;
import app.core.util.StringHelper;

public class StringDecryptor {
    private String payload;

    public StringDecryptor() {
        payload = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";
        // The literal is replaced by its decoded form, so both decrypt methods work on decoded
        // text rather than on the literal.
        payload = Base64Helper.decodeToString(payload.getBytes(), 0);
    }

    public String decrypt(String iv) {
        // CipherUtils' result is returned unchanged, with no empty or null check, unlike
        // decodeText.
        return CipherUtils.decrypt(payload, iv);
    }

    // Decrypts, then Base64-decodes the result; null when empty or malformed.
    public String decodeText(String iv) {
        String result = CipherUtils.decrypt(payload, iv);
        if (!StringHelper.isEmpty(result)) {
            try {
                byte[] decode = Base64Helper.decode(result, 0);
                // The platform default charset turns the decoded bytes into text.
                String resultText = new String(decode);
                return resultText;
            } catch (IllegalArgumentException e){
                return null;
            }
        }
        return null;
    }
}
