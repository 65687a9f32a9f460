/*
 * Extends the moments list adapter with a bottom-sheet menu offering cancel, not interested and
 * report for one moment. actionDialog builds the sheet on first use, remembers the moment it was
 * opened for in shareBean and shows it; the shared click handler then dismisses the sheet and acts
 * on that remembered moment. Not interested first requires a login, finds the moment's position,
 * posts its id to the unlike endpoint, and on the success code removes it from the list and hands
 * the position to the delete listener.
 */
package com.brarazo.toutu.adapter;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.LoginHelp;
import com.brarazo.toutu.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeMainAdapter extends MomentsNewAdapter implements View.OnClickListener {
    /**
     * Built once and reused, so the click listeners set in initDialogView stay attached for every
     * later show.
     */
    private BottomSheetDialog dialog;
    /**
     * Moment the sheet was last opened for; every menu action reads it, so it is set before the
     * sheet is shown.
     */
    private MomentsDataBean shareBean;

    public HomeMainAdapter(Context context, List<MomentsDataBean> data, String typeDes) {
        super(context, data, typeDes);
    }

    @Override
    public void actionDialog(MomentsDataBean shareBean) {
        if (dialog == null) {
            dialog = new BottomSheetDialog(App.getInstance().getRunningActivity());
            View dialogView = LayoutInflater.from(App.getInstance().getRunningActivity()).inflate(R.layout.layout_more_action_dialog, null, false);
            initDialogView(dialogView);
            dialog.setContentView(dialogView);
            // Makes the sheet container's background transparent so only the inflated layout's own
            // look shows.
            dialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(App.getInstance().getResources().getColor(R.color.transparent));
        }


        this.shareBean = shareBean;

        // When the sheet is already open it is not shown again; only shareBean changes.
        if (!(dialog.isShowing())) {
            dialog.show();
        }
    }

    private void initDialogView(View dialogView) {
        dialogView.findViewById(R.id.cancel_but).setOnClickListener(this);
        dialogView.findViewById(R.id.bt_no_interested).setOnClickListener(this);
        dialogView.findViewById(R.id.bt_report).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each dismiss is wrapped in try/catch, so an exception from it is printed and the action
        // after it still runs.
        switch (v.getId()) {
            case R.id.cancel_but:
                try {
                    if (dialog != null)
                        dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_report:
                try {
                    if (dialog != null)
                        dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showReportDialog(shareBean);
                break;
            case R.id.bt_no_interested:
                // The request starts before the sheet is dismissed; it works from shareBean and
                // from the position that noInterested captures itself.
                noInterested();
                try {
                    if (dialog != null)
                        dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 不再推荐某类内容
     */
    public void noInterested() {
        if (!LoginHelp.isLoginAndSkipLogin()) {
            return;
        }
        // The position is taken before the request, because the callback removes the moment by
        // object and then reports this index to the listener.
        final int pos = getBeanPosition(shareBean);
        if (pos == -1 || pos > data.size()) {
            return;
        }
        Map<String, String> mapParams = new HashMap<>();
        // The moment id travels in the parameter map as VALUE with OPERATE set to UNLIKE; the body
        // is an empty JSON object.
        mapParams.put("OPERATE", "UNLIKE");
        mapParams.put("VALUE", shareBean.getMomentsId());
        VolleyRequest.RequestPostJsonObjectApp(
                App.getInstance().getRunningActivity(),
                "https://api.service.example:8898/CTKJSEVER//push/unLikeContent.do",
                "{}",
                mapParams,
                new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("TAG", "response:" + response.toString());
                        if ("1000".equals(response.optString("code"))) {
                            data.remove(shareBean);
                            onItemDeleteListener.onDelete(pos);
                            ToastUtil.showShort("将减少推荐此类内容");
                        } else {
                            ToastUtil.showShort("请稍后重试");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastUtil.showShort("请稍后重试");
                        Log.i("TAG", "error:" + error.toString());
                    }
                });
    }

    /**
     * Linear search using equals: returns the first matching index, -1 when nothing matches, and 0
     * when the list is empty.
     */
    private int getBeanPosition(MomentsDataBean bean) {
        int size = data.size();
        if (size <= 0) {
            return 0;
        }
        for (int i = 0; i < size; i++) {
            if (data.get(i).equals(bean)) {
                return i;
            }
        }
        return -1;
    }
}
