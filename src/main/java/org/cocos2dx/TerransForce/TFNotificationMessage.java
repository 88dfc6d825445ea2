/*
 * Serializable bean carried in Intent extras to TFBroadcastReceiver, which reads only getId and
 * getMessage; mark and repeatTimes are not read there.
 */
package org.cocos2dx.TerransForce;

import java.io.Serializable;

/**
 * 本地推送消息：内容、延时（秒）、通知 ID、重复次数。
 */
public class TFNotificationMessage implements Serializable {
    /**
     * A fixed value keeps serialized messages readable across builds as long as the class shape
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String message;
    private int mark;
    private int id;
    private int repeatTimes;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }
}
