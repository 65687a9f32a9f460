/*
 * Shows a column of categories where one row at a time is highlighted, and passes the selected
 * category's tag list to an OnItemSelectListener. The first row that gets bound becomes the
 * selection, and its tags are sent out before any tap. After that, a tap on another row moves the
 * highlight and sends that row's tags. Two fields, currentItem and currentView, hold the selection
 * between binds and clicks.
 */
package com.brarazo.toutu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.requestbean.SelectThemeDataBean;

import java.util.List;

public class SelectThemeLeftAdapter extends RecyclerView.Adapter<SelectThemeLeftAdapter.MyViewHolder> {

    /**
     * The adapter keeps this list by reference and never copies or replaces it, so the row count
     * always follows the caller's list.
     */
    private List<SelectThemeDataBean.RowsBean> data;
    /**
     * The TextView now styled as selected. It stays null until the selected item is first bound,
     * and it moves whenever a holder binds the selected item or a row is tapped.
     */
    private TextView currentView;
    /**
     * Compared with == against each bound row, so selection follows the object itself rather than
     * its position or contents.
     */
    private SelectThemeDataBean.RowsBean currentItem;
    private boolean isInit = false;//首次进入设置初始值

    /**
     * Called during binding as well as on clicks, without a null check, so it must be supplied
     * before the list is first laid out.
     */
    private OnItemSelectListener onItemSelectListener;

    public SelectThemeLeftAdapter(Context context, List<SelectThemeDataBean.RowsBean> data, OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_select_theme_left, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final SelectThemeDataBean.RowsBean dataItem = data.get(position);
        // The flag is never reset, so the listener fires exactly once from binding, with whichever
        // position happens to be bound first.
        if (!isInit) {
            isInit = true;//代表第一次进入收界面
            currentItem = dataItem; //初始为选中状态的项
            onItemSelectListener.onItemSelect(dataItem.getTaglist());//将默认选中项的记录传给其他界面去显示
        }

        holder.tagNameTx.setText(dataItem.getTagname());
        // Selection is tracked by the row's item. The holder now showing it becomes currentView,
        // so a recycled view that showed it before is drawn plain again.
        if (dataItem == currentItem) {
            currentView = holder.tagNameTx;
            holder.tagNameTx.setBackgroundResource(R.color.color_white);
            holder.tagNameTx.setTextColor(App.getInstance().getResources().getColor(R.color.color_pinkFF698F));
        } else {
            holder.tagNameTx.setBackgroundResource(R.color.color_grey_f7);
            holder.tagNameTx.setTextColor(App.getInstance().getResources().getColor(R.color.color_grey_99));
        }

        //点击切换选中项，并把该项的标签列表传给其他界面
        holder.tagNameTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the row that is already selected changes nothing and does not notify the
                // listener again.
                if (currentItem != dataItem) {
                    onItemSelectListener.onItemSelect(dataItem.getTaglist());
                    TextView tv = (TextView) v;
                    tv.setBackgroundResource(R.color.color_white);
                    tv.setTextColor(App.getInstance().getResources().getColor(R.color.color_pinkFF698F));
                    // currentView is non-null here because the first bind set it. The old view is
                    // restyled before the reference moves to the clicked one, unless it is the
                    // clicked view itself, recycled since for this row.
                    if (currentView != tv) {
                        currentView.setBackgroundResource(R.color.color_grey_f7);
                        currentView.setTextColor(App.getInstance().getResources().getColor(R.color.color_grey_99));
                    }
                    // This is the same view as tv, because the listener was set on
                    // holder.tagNameTx.
                    currentView = holder.tagNameTx;
                    currentItem = dataItem;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the list the caller passed in, so rows added to or removed from it show up after
        // the caller notifies the adapter.
        return data.size();
    }


    /**
     * Replaces the listener given in the constructor, and later binds and clicks use the new one.
     */
    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(List<SelectThemeDataBean.RowsBean.TagsBean> data);
    }

    /**
     * Holds only the category name view, which also shows the selected or plain colours.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tagNameTx;

        public MyViewHolder(View itemView) {
            super(itemView);
            tagNameTx = itemView.findViewById(R.id.inflater_select_theme_tagname_tv);
        }
    }
}
