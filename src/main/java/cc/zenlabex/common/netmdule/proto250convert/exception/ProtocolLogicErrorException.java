/*
 * Protocol error that can also carry the Packet it concerns; obj stays null until setObj is
 * called, because the constructor takes only a message.
 */
package cc.zenlabex.common.netmdule.proto250convert.exception;

import com.rentavik.weloapps.protocol.Packet;

public class ProtocolLogicErrorException extends BaseProtocolException {

    private Packet obj;

    public ProtocolLogicErrorException(String s) {
        super(s);
    }

    public Packet getObj() {
        return obj;
    }

    public void setObj(Packet obj) {
        this.obj = obj;
    }
}
