/*
 * An immutable-reference event payload. The four fields are assigned only in the constructor and
 * are only read back through getters, so a receiver sees exactly what the sender built.
 */
package com.brarazo.toutu.bean;

/**
 * EventBus事件：code见EventBusCode，obj为携带的数据，msg多为相关id，tag为发送方类名(接收方据此忽略自己发的事件)
 */
public class EventBusObject {
    private int code;
    private Object obj;
    private String msg;
    private String tag;

    public EventBusObject(int code, Object obj, String msg, String tag) {
        this.code = code;
        this.obj = obj;
        this.msg = msg;
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public Object getObj() {
        return obj;
    }

    public String getMsg() {
        return msg;
    }

    public String getTag() {
        return tag;
    }
}
