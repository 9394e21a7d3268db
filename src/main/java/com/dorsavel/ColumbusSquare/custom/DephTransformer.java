/*
 * Page transformer whose transformPage does nothing, so ViewPager pages scroll with no extra
 * effect.
 */
package com.dorsavel.ColumbusSquare.custom;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面切换变换，空实现，不改变页面
 * 
 */

public class DephTransformer implements ViewPager.PageTransformer {
     @Override
     public void transformPage(View view, float position) {
     }
}
