package com.brarazo.toutu.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.android.volley.VolleyError;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.MessageDataBean;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Message list that adds an unread red dot to GetPraiseAdapter and marks an item read when it is
 * tapped.
 */
public class CommentNewAdapter extends GetPraiseAdapter {
    Map<String, String> map;

    public CommentNewAdapter(Context context, List<MessageDataBean.RowsBean> list) {
        super(context, list);
    }

    @Override
    public void initRedDocView(MyViewHolder holder, MessageDataBean.RowsBean dataItem) {
        // "0" shows the dot and "1" hides it. Any other value leaves the dot as it was.
        if ("0".equals(dataItem.getReadflag())) {
            holder.redDoc.setVisibility(View.VISIBLE);
        } else if ("1".equals(dataItem.getReadflag())) {
            holder.redDoc.setVisibility(View.GONE);
        }
    }

    @Override
    protected void itemSkip(MessageDataBean.RowsBean rowsBean, int position) {
        super.itemSkip(rowsBean, position);
        // Only unread items trigger the refresh, the server call and the count decrement; read
        // items just do the base navigation.
        if ("0".equals(rowsBean.getReadflag())) {
            rowsBean.setReadflag("1");
            // Payload true goes to the payload overload below, which hides the dot without a full
            // rebind.
            notifyItemChanged(position, true);
            notifyInterfaceHasRead(rowsBean.getNoteid());
            //更新未读消息计数
            Activity activity = App.getInstance().getRunningActivity();
            // The unread count on MainActivity is lowered by one only when it is the activity in
            // front.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).hasNewMeg(-1);
            }

        }
    }

    //通知接口已读
    private void notifyInterfaceHasRead(String noteid) {
        // One map is reused across calls; clearing it means only the current noteid is sent.
        if (map == null) {
            map = new HashMap<>();
        } else {
            map.clear();
        }
        map.put("noteid", noteid);

        final String requestBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.app-service.example:8898/APISERVER//user/readNote.do", requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                // A result other than code "1000" is only logged. The dot is already hidden and
                // there is no retry.
                if ("1000".equals(response.optString("code"))) {
                    Logger.i("msgread", "接口请求成功");
                } else {
                    Logger.i("msgread", "接口请求失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Logger.i("msgread", "接口请求失败");
            }
        });

    }

    /**
     * An empty payload list means a full bind. Otherwise the first payload must be a Boolean, and
     * any other type throws ClassCastException on the cast.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            boolean hasRead = (boolean) payloads.get(0);
            holder.redDoc.setVisibility(hasRead ? View.GONE : View.VISIBLE);
        }
    }
}
