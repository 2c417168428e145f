package app.strings.payment.card;

import android.content.Context;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Device-id source for CommonUtils.getDeviceId: a new random installation id in Base64, which the
 * caller stores and reuses.
 */
public class CreditCardPaymentHelper {
    public static String getId(Context context) {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bytes = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        return Base64.encodeToString(bytes.array(), Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
