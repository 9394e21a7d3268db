/*
 * Pager adapter for a carousel of project images, each built from the url_root string resource
 * plus a ProjectImage path. With two or more images it reports Integer.MAX_VALUE pages and maps
 * each page to an image by position modulo the list size; with zero or one it reports the real
 * count. Each page is a new ImageView, filled from the SD card cache through BitmapCache or, on a
 * miss, through VolleyManager with a placeholder. A tap opens ZoomViewPagerActivity with a copy of
 * the list and a 1-based index.
 */
package com.dorsavel.ColumbusSquare.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.ZoomViewPagerActivity;
import com.dorsavel.ColumbusSquare.bean.ProjectImage;
import com.dorsavel.ColumbusSquare.volley.BitmapCache;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情顶部的图片轮播。
 * 多于一张时页数无限，页码对图片数取模（详情页的小圆点也按图片数取模）。
 * 点图片打开全屏看图。
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ProjectImage> imageList;

    public ViewPagerAdapter(Context context, List<ProjectImage> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // An empty list yields no pages, so instantiateItem, which takes a modulo by the list
        // size, is never reached with size 0.
        if (imageList.size() <= 1) {
            return imageList.size();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 images, position 1000 gives p = 1.
        final int p = position % imageList.size();
        String imgUrl = context.getResources().getString(R.string.url_root) + imageList.get(p).getPath();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 先找 SD 卡缓存，没有再走网络
        boolean flag = BitmapCache.getInstern().getSDCardBitmap(imgUrl, imageView, new BitmapCache.CallBackSDcardImg() {
            @Override
            public void setImgToView(Bitmap bitmap, ImageView imgView) {
                ObjectAnimator.ofFloat(imgView, "alpha", 0.3f, 1f).setDuration(350).start();
                imgView.setImageBitmap(bitmap);
            }
        });
        if (!flag) {
            VolleyManager.loadImage(imageView, imgUrl, R.drawable.background_img);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 全屏页显示第 position - 1 张，所以这里传从 1 开始的序号
                Intent intent = new Intent(context, ZoomViewPagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", p + 1);
                // The list is copied into an ArrayList so it can go into the Bundle as
                // Serializable, which is why ProjectImage implements Serializable.
                bundle.putSerializable("topUrlImage", new ArrayList<ProjectImage>(imageList));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // The page view is added to the container and returned as its own key. isViewFromObject
        // compares by identity and destroyItem removes the same view.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
