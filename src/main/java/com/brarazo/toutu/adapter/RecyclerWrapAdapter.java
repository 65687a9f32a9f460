/*
 * Wraps a RecyclerView adapter so a list of header views comes before its items and a list of
 * footer views after them, one row per view. getItemViewType gives each header and footer a type
 * counted up from a fixed, very negative base, and onCreateViewHolder turns such a type back into
 * the view at that index. All other types and positions go to the wrapped adapter. An observer
 * registered in the constructor shifts the wrapped adapter's change notices by the header count,
 * so its own notify calls keep this list in step.
 */
package com.brarazo.toutu.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给adapter加上头布局和尾布局
 * Positions count the header views first: with two headers, item 0 of the wrapped adapter is at
 * position 2. Changes the wrapped adapter reports about itself are passed on at those positions.
 */
public class RecyclerWrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types are TYPE_HEADER + index and footer types TYPE_FOOTER + index. The wrapped
     * adapter's own types must stay outside both ranges, or onCreateViewHolder would take them for
     * a header or footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private List<View> headViews;
    private List<View> footViews;
    private RecyclerView.Adapter adapter;

    /**
     * The lists are kept, not copied, so views added to them later show after a notify. Either
     * list may be null.
     */
    public RecyclerWrapAdapter(List<View> headViews, List<View> footViews, RecyclerView.Adapter adapter) {
        this.headViews = headViews == null ? new ArrayList<View>() : headViews;
        this.footViews = footViews == null ? new ArrayList<View>() : footViews;
        this.adapter = adapter;
        // The header count is read when each notice arrives, not when the observer is registered,
        // so headers added later still shift positions correctly.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With two headers, a change to wrapped items 3 to 4 is reported here at positions
                // 5 to 6.
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is passed on as a full data set change instead of a shifted move, so
                // every row is rebound.
                notifyDataSetChanged();
            }
        });
    }

    public int getHeadersCount() {
        return headViews.size();
    }

    public int getFootersCount() {
        return footViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + adapter.getItemCount() + getFootersCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeadersCount();
        if (position < headers) {
            // With two headers, position 1 gives TYPE_HEADER + 1, which onCreateViewHolder maps
            // back to headViews.get(1).
            return TYPE_HEADER + position;
        }
        int adapterCount = adapter.getItemCount();
        if (position < headers + adapterCount) {
            return adapter.getItemViewType(position - headers);
        }
        // Footer index is what is left after headers and items: with 2 headers and 5 items,
        // position 7 gives TYPE_FOOTER + 0.
        return TYPE_FOOTER + position - headers - adapterCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The range is checked against the lists' sizes now, so a type made for an index that has
        // since been removed falls through to the wrapped adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headViews.size()) {
            return new WrapViewHolder(headViews.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footViews.size()) {
            return new WrapViewHolder(footViews.get(viewType - TYPE_FOOTER));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows have nothing to bind. Only positions inside the wrapped range are
        // passed on, shifted back by the header count.
        int adapterPosition = position - getHeadersCount();
        if (adapterPosition >= 0 && adapterPosition < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, adapterPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int adapterPosition = position - getHeadersCount();
        if (adapterPosition >= 0 && adapterPosition < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, adapterPosition, payloads);
        }
    }

    /**
     * Holds one header or footer view. A view without layout params gets the full width.
     */
    private static class WrapViewHolder extends RecyclerView.ViewHolder {
        WrapViewHolder(View itemView) {
            // A view can have only one parent, so detach runs before RecyclerView adds the view to
            // its own layout.
            super(detach(itemView));
        }

        private static View detach(View view) {
            // A view left in an old parent, for example after the holder was dropped, is taken
            // out before it is shown again.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Layout params a caller already set are kept as they are.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }
}
