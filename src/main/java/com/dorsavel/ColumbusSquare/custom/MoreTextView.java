/*
 * Vertical layout of two TextViews: the content and a toggle link below it. setText first shows
 * the text with no line limit. After layout it checks the line count; if the text runs past four
 * lines, it clamps to four and reveals the toggle. Clicking the toggle flips the expanded flag,
 * switching between four lines and no limit and between the two labels.
 */
package com.dorsavel.ColumbusSquare.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的长文本：默认只显示前几行，超过时下面出现“展开全文”，点击展开，再点收起。
 */
public class MoreTextView extends LinearLayout {

    /**
     * Number of lines shown while folded; both the setText check and the toggle use it.
     */
    private static final int FOLD_LINES = 4;
    private static final String TEXT_OPEN = "展开全文";
    private static final String TEXT_CLOSE = "收起";

    private TextView contentView;
    private TextView moreView;
    private boolean expanded = false;

    public MoreTextView(Context context) {
        this(context, null);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(0xFF666666);
        contentView.setLineSpacing(0, 1.2f);
        // While folded, END ellipsizing ends the last visible line with an ellipsis.
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        moreView = new TextView(context);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        moreView.setTextColor(0xFF00BFFF);
        moreView.setGravity(Gravity.RIGHT);
        moreView.setText(TEXT_OPEN);
        // Hidden until setText finds the text longer than FOLD_LINES.
        moreView.setVisibility(GONE);
        addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                contentView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLD_LINES);
                moreView.setText(expanded ? TEXT_CLOSE : TEXT_OPEN);
            }
        });
    }

    public void setText(CharSequence text) {
        // Each new text starts folded, whatever state the previous text was left in.
        expanded = false;
        // 先完整排版，排好后才知道总行数；超过折叠行数才折起并显示“展开全文”
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(text);
        moreView.setText(TEXT_OPEN);
        moreView.setVisibility(GONE);
        // getLineCount is only meaningful after layout, so the check is posted to run later. The
        // !expanded guard stops it from folding text the user expanded in the meantime.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (!expanded && contentView.getLineCount() > FOLD_LINES) {
                    contentView.setMaxLines(FOLD_LINES);
                    moreView.setVisibility(VISIBLE);
                }
            }
        });
    }
}
