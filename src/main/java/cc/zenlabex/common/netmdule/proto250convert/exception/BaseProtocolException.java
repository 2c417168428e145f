/*
 * Abstract IOException base for protocol errors, carrying only a message.
 */
package cc.zenlabex.common.netmdule.proto250convert.exception;

import java.io.IOException;

public abstract class BaseProtocolException extends IOException {
    public BaseProtocolException(String s) {
        super(s);
    }
}
