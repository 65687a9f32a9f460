/*
 * Reusable white title bar that inflates custom_title into itself and exposes its parts as public
 * fields, so screens set the title, left button and right action directly. The two setRightBut
 * methods turn the right button into either a text action or an icon action, sizing it from
 * dimension resources.
 */
package com.brarazo.toutu.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarazo.toutu.R;

/**
 * 公共的titlebar view
 */
public class CustomTitleBarView extends RelativeLayout{

    /**
     * Kept for inflating the layout and resolving resources in the helper methods.
     */
    private Context context;
    public RelativeLayout otherView;
    public TextView title;
    public TextView bottomLine;
    public ImageView leftBut;
    public Button rightBut;
    public CustomBigClickAreaLayout rightLayout;

    public CustomTitleBarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public CustomTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public CustomTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    private void initView(){
        // Inflated without a parent, so the layout_ attributes on custom_title's root are not
        // applied; addView then gives it this RelativeLayout's default wrap_content params.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_title, null, false);
        leftBut = view.findViewById(R.id.custom_title_left_but);
        rightBut = view.findViewById(R.id.custom_title_right_but);
        rightLayout = view.findViewById(R.id.custom_title_right_layout_cbcal);
        title = view.findViewById(R.id.custom_title_tag_tx);
        otherView = view.findViewById(R.id.custom_title_other_rl);
        bottomLine = view.findViewById(R.id.custom_title_bottomline_tv);
        setBackgroundColor(Color.WHITE);
        addView(view);
    }

    /**
     * Takes a View visibility value.
     */
    public void setBottomLineVisible(int visibility){
        if(bottomLine != null){
            bottomLine.setVisibility(visibility);
        }
    }

    /**
     * textSize and textColor are resource ids, resolved here to pixels and a color; the button is
     * fixed at the X200 by X175 dimensions with right-aligned text. The cast needs rightBut's
     * parent in custom_title to be a RelativeLayout.
     */
    public void setRightButTextOnClickListener(OnClickListener clickListener,int textSize, int textColor, String text){
        rightBut.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightBut.getLayoutParams();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.X200);
        params.height = context.getResources().getDimensionPixelSize(R.dimen.X175);
        rightBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(textSize));
        rightBut.setTextColor(context.getResources().getColor(textColor));
        rightBut.setText(text);
        rightBut.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        rightBut.setLayoutParams(params);
    }

    /**
     * Clicks go to rightLayout, not rightBut, so the whole surrounding area responds. width and
     * height are dimension resource ids, and the text is cleared so only the drawable id set as
     * background shows.
     */
    public void setRightButImageOnClickListener(OnClickListener clickListener,int id,int width,int height){
        rightLayout.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightBut.getLayoutParams();
        params.width = context.getResources().getDimensionPixelSize(width);
        params.height = context.getResources().getDimensionPixelSize(height);
        rightBut.setText("");
        rightBut.setBackgroundResource(id);
        rightBut.setLayoutParams(params);
    }
}
