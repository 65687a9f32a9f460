/*
 * Posts app-wide notifications on greenrobot's default EventBus. Each event is an EventBusObject
 * carrying only its code, with the other three arguments null.
 */
package com.brarazo.toutu.utils;

import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelp {
    //通知用户登录成功
    public static void sendLoginEvent() {
        EventBusObject event = new EventBusObject(EventBusCode.LOGIN, null, null, null);
        EventBus.getDefault().post(event);
    }

    //通知用户登出成功
    public static void sendLoginOut() {
        EventBusObject event = new EventBusObject(EventBusCode.LOGIN_OUT, null, null, null);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts the FOCUS code to subscribers on the default bus.
     */
    public static void refreshHomeFocus() {
        EventBusObject event = new EventBusObject(EventBusCode.FOCUS, null, null, null);
        EventBus.getDefault().post(event);
    }
}
