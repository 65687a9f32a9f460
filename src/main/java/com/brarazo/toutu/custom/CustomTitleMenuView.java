/*
 * Horizontal tab strip that builds one bold TextView per title side by side at a fixed width, a
 * small red dot over each, and a bar image that slides under the selected tab. Callers set texts,
 * sizes and colors first, then call refresh(), which rebuilds every child from those settings. A
 * tap or setCurrentPosition() recolors the tabs and animates the bar between tab offsets, and
 * OnSelectListener reports the tapped index.
 */
package com.brarazo.toutu.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarazo.toutu.R;

import java.util.ArrayList;

/**
 * 公用的标题菜单目录
 */
public class CustomTitleMenuView extends RelativeLayout {

	private Context context;
	/**
	 * Copied from setContentTexts; each entry becomes one tab on the next refresh().
	 */
	private ArrayList<String> texts = new ArrayList<String>();// 菜单内容
	private ArrayList<TextView> contentView = new ArrayList<TextView>();// 菜单项

	/**
	 * These hold resource ids, not pixels; they must name real dimension resources before
	 * refresh(), since initView resolves them through getDimensionPixelSize.
	 */
	private int textSizeId = 0;// 字体大小
	private int childViewWithId = 0;// 子view的宽度
	private int childViewHeightId = 0;

	private OnSelectListener onSelectListener;

	private int afterColorId;
	private int beforeColorId;

	private ImageView imageView;
	private ArrayList<ImageView> docViews=new ArrayList<ImageView>();
	/**
	 * Drawable id for the bar; 0 makes initView fall back to R.mipmap.hengxian.
	 */
	private int imageColorId=0;//指示条图片
	public TextView selectView;
	private int size=0;
	/**
	 * Index of the highlighted tab; it survives refresh(), so the rebuilt tab at that index starts
	 * in the selected color.
	 */
	private int position=0;//定位选中

	public CustomTitleMenuView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Clears both view lists and all children first, so each call rebuilds from scratch and older
	 * views in contentView and docViews are dropped.
	 */
	private void initView() {
		contentView.clear();
		docViews.clear();
		removeAllViews();
		RelativeLayout layout=new RelativeLayout(context);
		LayoutParams params=new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_VERTICAL);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		imageView=new ImageView(context);
		// The bar is a quarter tab wide with a left margin of three eighths, which centers it
		// under tab 0; e.g. a 200px tab gives a 50px bar starting at 75px, centered at 100px.
		LayoutParams imageParams=new LayoutParams(context.getResources().getDimensionPixelSize(childViewWithId)/4, LayoutParams.WRAP_CONTENT);
		imageParams.addRule(ALIGN_PARENT_BOTTOM);
		imageParams.addRule(ALIGN_PARENT_LEFT);
		imageParams.setMargins(context.getResources().getDimensionPixelSize(childViewWithId)*3/8, 0, 0, 0);
		imageView.setLayoutParams(imageParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		if(imageColorId==0)
			imageColorId = R.mipmap.hengxian;
		imageView.setImageResource(imageColorId);
		for (int i = 0; i < texts.size(); i++) {
			TextView contentTextView = new TextView(context);
			contentTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			contentTextView.setText(texts.get(i));
			contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimensionPixelSize(textSizeId));
			LayoutParams layoutParams = new LayoutParams(
					context.getResources().getDimensionPixelSize(childViewWithId), LayoutParams.MATCH_PARENT);

			// Tab i starts at i times the tab width, e.g. 200px tabs put tab 2 at 400px, the same
			// offsets startMoveAnimation uses.
			layoutParams.setMargins(
					context.getResources().getDimensionPixelSize(childViewWithId) * i,0,0,0
					);
			contentTextView.setLayoutParams(layoutParams);
			contentTextView.setGravity(Gravity.CENTER);
			// The id 100+i lets the dot below anchor to this tab's top-right corner through
			// ALIGN_RIGHT and ALIGN_TOP.
			contentTextView.setId(100+i);
			ImageView docImg=new ImageView(context);
			LayoutParams docParams=new LayoutParams( context.getResources().getDimensionPixelSize(R.dimen.custom_title_menu_view_height), context.getResources().getDimensionPixelSize(R.dimen.custom_title_menu_view_height));
			docParams.addRule(ALIGN_RIGHT,100+i);
			docParams.addRule(ALIGN_TOP,100+i);
			docParams.setMargins(0,context.getResources().getDimensionPixelSize(R.dimen.custom_title_menu_view_top),
					context.getResources().getDimensionPixelSize(R.dimen.custom_title_menu_view_right),0);
			docImg.setLayoutParams(docParams);
			docImg.setImageResource(R.drawable.shape_red_point);
			// Dots start hidden; setDoc shows one, and tapping its tab hides it again.
			docImg.setVisibility(GONE);
			if (position == i) {
				onSelectView(contentTextView);
				contentTextView.setTextColor(context.getResources().getColor(afterColorId));
			}else{
				contentTextView.setTextColor(context.getResources().getColor(beforeColorId));
			}
			contentView.add(contentTextView);
			docViews.add(docImg);
			final int current = i;
			contentTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					docImg.setVisibility(GONE);
					onSelectView((TextView) v);
					// The listener runs before setCurrentPosition, so position still holds the
					// previous tab during onSelect.
					if (onSelectListener != null) {
						onSelectListener.onSelect(current);
					}
					setCurrentPosition(current);
				}
			});

			layout.addView(contentTextView);
			layout.addView(docImg);
		}

		addView(layout);
		addView(imageView);

		invalidate();
	}

	private void onSelectView(TextView textView) {
		selectView = textView;
	}

	public void setSelectViewColor(int textColorId,
								   int imageColorId) {
		// Skips work when nothing changed; otherwise recolors the current tab and swaps the bar
		// drawable, which needs refresh() to have created imageView.
		if (this.afterColorId == textColorId && this.imageColorId == imageColorId) {
			return;
		}
		this.afterColorId = textColorId;
		this.imageColorId = imageColorId;
		setCurrentPosition(position);
		imageView.setImageResource(this.imageColorId);
	}

	public void refresh(){
		initView();
	}

	/**
	 * position must index an item built by the last refresh(). visible takes View visibility values.
	 */
	public void setDoc(int position,int visible){
		docViews.get(position).setVisibility(visible);
	}

	/**
	 * current must index an existing tab. The bar animates only when the index changes, from the
	 * old tab offset to the new one; e.g. with 200px tabs, moving from 0 to 2 slides translationX
	 * from 0 to 400 over 300ms.
	 */
	public void setCurrentPosition(int current) {
		for(TextView textView:contentView){
			if(textView==contentView.get(current)){
				textView.setTextColor(context.getResources().getColor(afterColorId));
				if(position!=current)
				startMoveAnimation((position)*context.getResources().getDimensionPixelSize(childViewWithId), context.getResources().getDimensionPixelSize(childViewWithId)*(current));
				position=current;
			}else{
				textView.setTextColor(context.getResources().getColor(beforeColorId));
			}
		}
	}

	public void setContentTexts(ArrayList<String> texts) {
		// A null list is ignored and the previous texts kept.
		if (texts != null) {
			this.texts.clear();
			this.texts.addAll(texts);
			size=texts.size();
		}
	}

	public void setContentViewColor(int beforeTextColor,int afterTextColor) {
		this.beforeColorId = beforeTextColor;
		this.afterColorId = afterTextColor;
	}

	public void setContentImageViewResource(int imageColorId) {
		this.imageColorId = imageColorId;
	}

	public void setContentTextSize(int textSizeId) {
		this.textSizeId = textSizeId;
	}

	public void setContentViewSize(int childViewWithId, int childViewHeightId) {
		this.childViewWithId = childViewWithId;
		this.childViewHeightId = childViewHeightId;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.onSelectListener = listener;
	}

	/**
	 * Both values are translationX in pixels, measured from the bar's starting spot under tab 0.
	 */
	private void startMoveAnimation(int startPosition,int endPosition){
		ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(imageView,"translationX", startPosition, endPosition);
		AnimatorSet animatorSet=new AnimatorSet();
		animatorSet.playTogether(objectAnimator);
		animatorSet.setDuration(300);
		animatorSet.start();
	}

	public interface OnSelectListener {
		void onSelect(int position);
	}
}
