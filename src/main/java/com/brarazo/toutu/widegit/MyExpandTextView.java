/*
 * Shows a text block with a toggle line under it that appears only when the text runs past five
 * lines, switching between five lines and the full length. setText stores the row position and a
 * caller-owned SparseBooleanArray, then triggers a one-off two-pass measure in onMeasure. A tap on
 * the toggle flips the state, writes it back to that array and re-runs the measure. A tap on the
 * text itself goes only to the ClickTextListener.
 */
package com.brarazo.toutu.widegit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarazo.toutu.R;

/**
 * desc : 可展开收起的文本，超过MAX_COLLAPSED_LINES行时显示"全文"/"收起"
 */
public class MyExpandTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 5;

    private TextView contentText;
    private TextView expandText;
    /**
     * Starts collapsed; each setText replaces it with the value stored for that position.
     */
    private boolean collapsed = true;
    /**
     * Set by setText and by each toggle so the next onMeasure recounts lines; any other measure
     * keeps the current line limit and label.
     */
    private boolean relayout;
    private SparseBooleanArray collapsedStatus;
    private int position;
    private ClickTextListener textListener;

    public MyExpandTextView(Context context) {
        this(context, null);
    }

    public MyExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setTextColor(getResources().getColor(R.color.item_content_text_color));
        contentText.setOnClickListener(this);
        expandText = new TextView(context);
        expandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        expandText.setTextColor(getResources().getColor(R.color.red_all));
        expandText.setVisibility(GONE);
        expandText.setOnClickListener(this);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(expandText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置文本，展开状态按position存取在collapsedStatus里，没有记录时收起
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        // The array must not be null here; a position never toggled reads as collapsed.
        collapsed = collapsedStatus.get(position, true);
        relayout = true;
        contentText.setText(text);
        requestLayout();
    }

    public void setTextListener(ClickTextListener textListener) {
        this.textListener = textListener;
    }

    @Override
    public void onClick(View v) {
        if (v == contentText) {
            if (textListener != null) {
                textListener.clickText(v);
            }
            return;
        }
        // Only the toggle reaches here; if setText was never called there is no array, so the flip
        // is not stored.
        collapsed = !collapsed;
        if (collapsedStatus != null) {
            collapsedStatus.put(position, collapsed);
        }
        relayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!relayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        // Measured once with every line to learn whether the text needs the toggle at all.
        expandText.setVisibility(GONE);
        contentText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, an 8-line text goes on to the second pass, while a 5-line text stops here
        // with the toggle hidden and every line shown.
        if (contentText.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        expandText.setVisibility(VISIBLE);
        expandText.setText(collapsed ? "全文" : "收起");
        if (collapsed) {
            // Expanded text keeps the unlimited line count set before the first pass.
            contentText.setMaxLines(MAX_COLLAPSED_LINES);
        }
        // Measured again because the toggle's visibility and the line limit changed after the
        // first pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface ClickTextListener {
        void clickText(View textView);
    }
}
