/*
 * Draws a horizontally scrolling row of tab titles with a colored bar under them that follows a
 * ViewPager's swipe. setViewPager hooks an internal page listener, builds one TextView per adapter
 * page and styles them. Scroll callbacks store the page and offset and redraw; selection callbacks
 * restyle the tabs and scroll the chosen one to the middle, and each callback is then passed on to
 * the caller's listener. onDraw moves the bar between the current tab and the next, linearly or by
 * stretching then shrinking in SHARKMODDE.
 */
package com.brarazo.toutu.widegit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * desc : 跟随ViewPager的tab指示器，标题取自adapter的getPageTitle。
 * 属性用链式的set方法设置，在setViewPager之前设置；之后修改要用setMode(mode, true)刷新已有的tab
 */
public class SimpleViewpagerIndicator extends HorizontalScrollView {

    /**
     * 指示器跟着页面平移
     */
    public static final int NORMAL = 0;
    /**
     * 指示器滑动时先拉长到下一个tab再收回
     */
    public static final int SHARKMODDE = 1;

    /**
     * Holds only the tab TextViews, in page order; indicatorBounds and updateTabStyles cast each
     * child to TextView.
     */
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF indicatorRect = new RectF();

    /**
     * The page left of the swipe and the fraction swiped toward the next, as onPageScrolled gives
     * them; onDraw reads both.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * The page whose tab gets the selected size and color; it changes only on selection or
     * setViewPager, not while swiping.
     */
    private int selectedPosition;

    private boolean expand;
    private boolean indicatorWrapText;
    private int indicatorColor = Color.RED;
    private int indicatorHeight = 3;//px
    private int tabTypefaceStyle;
    private int tabTextSize = 16;//sp
    private int selectedTabTextSize = 16;//sp
    private int tabTextColor = Color.GRAY;
    private int selectedTabTextColor = Color.BLACK;
    private int tabPadding = 24;//px
    private int mode = NORMAL;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Redraws on each scroll step so the bar tracks the finger.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Restyles every tab, not only the old and new ones, so the previous selection's style
            // is cleared.
            updateTabStyles();
            scrollToTab(position);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public SimpleViewpagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets onDraw run so the bar is painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        // Wraps the content width so tabs can extend past the view and scroll; in expand mode
        // fillViewport stretches it to the visible width instead.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定ViewPager并按adapter的页面建tab
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager keeps it from moving the bar once another pager is bound.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        // The bar and the selected style start at the pager's current page with no offset.
        selectedPosition = currentPosition = viewPager.getCurrentItem();
        currentOffset = 0;
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // No adapter gives no tabs, and onDraw then draws nothing because position 0 is not below
        // a count of 0.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // Each tab keeps its own index for the click; the click goes to whichever pager is
            // bound at that moment.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleViewpagerIndicator.this.viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Applies the style fields set so far; a setter called after this waits for the next
        // restyle.
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * 每个tab是否等分宽度
     */
    public SimpleViewpagerIndicator setExpand(boolean expand) {
        this.expand = expand;
        return this;
    }

    /**
     * 指示器长度是否等于文字宽度，否则等于tab宽度
     */
    public SimpleViewpagerIndicator setIndicatorWrapText(boolean indicatorWrapText) {
        this.indicatorWrapText = indicatorWrapText;
        return this;
    }

    public SimpleViewpagerIndicator setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    public SimpleViewpagerIndicator setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        return this;
    }

    public SimpleViewpagerIndicator setTabTypefaceStyle(int tabTypefaceStyle) {
        this.tabTypefaceStyle = tabTypefaceStyle;
        return this;
    }

    public SimpleViewpagerIndicator setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        return this;
    }

    public SimpleViewpagerIndicator setSelectedTabTextSize(int selectedTabTextSize) {
        this.selectedTabTextSize = selectedTabTextSize;
        return this;
    }

    public SimpleViewpagerIndicator setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
        return this;
    }

    public SimpleViewpagerIndicator setSelectedTabTextColor(int selectedTabTextColor) {
        this.selectedTabTextColor = selectedTabTextColor;
        return this;
    }

    /**
     * tab左右的内边距，单位px
     */
    public SimpleViewpagerIndicator setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
        return this;
    }

    /**
     * @param refresh 为true时把目前的属性应用到已有的tab上
     */
    public SimpleViewpagerIndicator setMode(int mode, boolean refresh) {
        // Without refresh the new mode still shows at the next draw, because onDraw reads mode
        // directly; size, color and padding changes wait for a restyle.
        this.mode = mode;
        if (refresh) {
            updateTabStyles();
        }
        return this;
    }

    private void updateTabStyles() {
        // fillViewport lets the equal-weight tabs share the full width when together they are
        // narrower than the view.
        setFillViewport(expand);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            // Zero width with weight 1 splits the container evenly; otherwise each tab is as wide
            // as its text plus padding.
            tab.setLayoutParams(expand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // A null typeface with a style asks for the default face in that style.
            tab.setTypeface(null, tabTypefaceStyle);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTabTextSize : tabTextSize);
            tab.setTextColor(selected ? selectedTabTextColor : tabTextColor);
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab in the visible width. For a tab at left 500 and 100 wide in a view
            // 400 wide, the scroll goes to 350, which puts the tab at 150 to 250. smoothScrollTo
            // clamps values beyond the scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * tab下指示器的左右位置
     */
    private float[] indicatorBounds(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (indicatorWrapText) {
            // Measured with the tab's own paint, so the current text size counts.
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            // Centers the text width within the tab. A tab from 0 to 120 with text 60 wide gives
            // 30 to 90, matching the centered gravity and equal side padding.
            left += (tab.getWidth() - textWidth) / 2;
            right = left + textWidth;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards positions that have no tab, such as with an empty adapter.
        if (currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        float[] from = indicatorBounds(currentPosition);
        // At the last tab there is no next tab, so the bar stays put.
        float[] to = currentPosition + 1 < tabsContainer.getChildCount() ? indicatorBounds(currentPosition + 1) : from;
        float left, right;
        if (mode == SHARKMODDE) {
            // The right edge reaches the next tab in the first half of the swipe, the left edge
            // follows in the second half.
            right = from[1] + (to[1] - from[1]) * Math.min(1f, currentOffset * 2);
            // For example, with from 0 to 100 and to 120 to 220, the bar spans 0 to 160 at offset
            // 0.25 and 60 to 220 at offset 0.75; at 1 it sits on the next tab.
            left = from[0] + (to[0] - from[0]) * Math.max(0f, currentOffset * 2 - 1);
        } else {
            left = from[0] + (to[0] - from[0]) * currentOffset;
            right = from[1] + (to[1] - from[1]) * currentOffset;
        }
        indicatorPaint.setColor(indicatorColor);
        // The bar takes the bottom indicatorHeight pixels of the view, in the same scrolled
        // coordinates as the tabs.
        indicatorRect.set(left, getHeight() - indicatorHeight, right, getHeight());
        // Half the height fully rounds the ends in SHARKMODDE; normal mode draws square ends.
        float radius = mode == SHARKMODDE ? indicatorHeight / 2f : 0;
        canvas.drawRoundRect(indicatorRect, radius, radius, indicatorPaint);
    }
}
