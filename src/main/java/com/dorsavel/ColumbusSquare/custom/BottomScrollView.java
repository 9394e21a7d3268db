/*
 * ScrollView subclass that adds no behaviour of its own. Its three constructors only forward to
 * ScrollView, so the view can be built in code or inflated from XML with or without a style
 * attribute.
 */
package com.dorsavel.ColumbusSquare.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 项目详情页的滚动容器，详情页读取它的滚动位置来切换标题栏背景
 */
public class BottomScrollView extends ScrollView {

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
