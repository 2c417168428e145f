/*
 * Cached statistic row holding iv, cmd, a time with its three-decimal text form, and a spare
 * string; the text is set together with the time or built lazily on first read.
 */
package cc.zenlabex.common.cache;

import java.text.DecimalFormat;

import framework.data.db.cache.model.CacheRecordBase;

public class StatisticRecord extends CacheRecordBase {

    private int iv;
    private double time;
    private int cmd;
    private String textReserve1;//剩余url字符串
    private String timeText = null;

    /**
     * Keeps timeText in step with time; "####.000" prints no leading zero, so 0.25 becomes ".250"
     * and 2.5 becomes "2.500".
     */
    public void setTime(double time) {
        this.time = time;
        setTimeText(new DecimalFormat("####.000").format(time));
    }

    public int getIv() {
        return iv;
    }

    public String getTextReserve1() {
        return textReserve1;
    }

    public double getTime() {
        return time;
    }

    public String getTimeText() {
        // Rebuilds the text when none was set or when null was stored through setTimeText.
        if (timeText == null) {
            timeText = new DecimalFormat("####.000").format(time);
        }
        return timeText;
    }

    public void setIv(int iv) {
        this.iv = iv;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setTextReserve1(String textReserve1) {
        this.textReserve1 = textReserve1;
    }
}
