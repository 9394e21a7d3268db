/*
 * Horizontally scrolling tab strip bound to a ViewPager. setViewPager registers a page listener
 * and builds one TextView tab per adapter page. The listener stores the current page and scroll
 * offset, scrolls the strip to keep that tab visible and redraws; selecting a page recolors the
 * tabs. onDraw paints a thin gray base line and an indicator under the current tab that slides
 * toward the next tab as the offset grows. Tabs are only rebuilt by calling setViewPager again.
 */
package com.dorsavel.ColumbusSquare.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
 * ViewPager 的滑动标签栏：每页一个标签（取 getPageTitle），
 * 点标签切换页面，翻页时标签和下面的指示线跟着走。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFF00BFFF;
    private static final int COLOR_NORMAL = 0xFF666666;

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Page index and fraction from the last onPageScrolled, read by onDraw; an offset of 0 means
     * the page has settled.
     */
    private int currentPosition = 0;
    private float currentOffset = 0f;
    private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    private int tabPadding;

    /**
     * Kept as a single instance so setViewPager can remove exactly this listener from a previous
     * pager.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            // The indicator moves without any child view changing, so the strip must be redrawn by
            // hand.
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabColors(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tab container at least as wide as the strip, so the base line spans the full
        // width even with few tabs.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips its own onDraw by default; without this the indicator and base line
        // would never be painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(2);
        tabPadding = dp(16);
        indicatorPaint.setColor(COLOR_SELECTED);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Converts dp to px using display metrics and truncates; 16 dp at density 2 gives 32 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 绑定 ViewPager，可以重复调用（换了适配器后重新生成标签）
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the old pager first, so a repeated call does not leave two pagers driving
        // the strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Starts from the pager's current page so colors and indicator are right before any scroll
        // happens.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0f;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the strip stays empty, and both scrollToTab and onDraw return early for
        // an empty container.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab, so every page still gets one tab and tab indices
            // match page indices.
            addTab(i, title == null ? "" : title);
        }
        updateTabColors(currentPosition);
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The text color alone marks the selection; the indicator is drawn separately in
            // onDraw.
            tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * 让当前标签滚动到可见位置
     */
    private void scrollToTab(int position, float offset) {
        // Skips pages that have no matching tab, for example when the adapter has more pages than
        // when the tabs were built.
        if (tabsContainer.getChildCount() == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Example: tab left 400, width 200, offset 0.5 and strip width 600 give x = 500, then 500
        // - 200 = 300.
        int x = tab.getLeft() + (int) (tab.getWidth() * offset);
        // 当前标签尽量停在左边第二个标签的位置
        x -= getWidth() / 3;
        // Clamped at 0 on the left; HorizontalScrollView.scrollTo also limits the right end to the
        // content width.
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        // 指示线在当前标签和下一个标签之间按翻页进度插值
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolates only mid-scroll and when a next tab exists. Example: current 0 to 100, next
        // 100 to 220, offset 0.5 gives an indicator from 50 to 160.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = left + (next.getLeft() - left) * currentOffset;
            right = right + (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        // 底部一条浅色分隔线，再画指示线
        indicatorPaint.setColor(Color.LTGRAY);
        // The gray line is 1 px tall and as wide as the whole tab container, so it also runs under
        // tabs scrolled out of view.
        canvas.drawRect(0, height - 1, tabsContainer.getWidth(), height, indicatorPaint);
        // The one paint is shared by both rectangles, so its color is reset after the gray line.
        indicatorPaint.setColor(COLOR_SELECTED);
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
