/*
 * Backs a full-screen image pager for a project's pictures that wraps around. With more than one
 * image it reports Integer.MAX_VALUE pages and maps each page position onto the list by modulo.
 * Each page is a new TouchNoNetImageView. It is filled from the SD-card cache when BitmapCache
 * finds a copy, otherwise from a Volley download that shows a placeholder first. Either way the
 * bitmap is scaled to the screen width, keeping its aspect ratio.
 */
package com.dorsavel.ColumbusSquare.adapter;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.ProjectImage;
import com.dorsavel.ColumbusSquare.custom.TouchNoNetImageView;
import com.dorsavel.ColumbusSquare.volley.BitmapCache;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.List;

/**
 * 放大适配器
 *
 */
public class ZoomAdapter extends PagerAdapter {
    private Context context;
    private int position;
    private List<ProjectImage> pList;
    /**
     * Overwritten by every instantiateItem call, so it holds only the most recently computed list
     * index.
     */
    private int p;
    /**
     * Placeholder shown while a download runs, built once and shared by all pages.
     */
    private Bitmap defBtp;

    public ZoomAdapter(Context context, int position, List<ProjectImage> pList) {
        this.context = context;
        this.position = position;
        this.pList = pList;
        // One int per pixel of a bitmap that is screen-wide and 0.6 times that tall. At 1080 wide
        // that is 1080 × 648 = 699,840 entries, all set to one colour.
        int[] color = new int[InitApplication.screenWidth * (int) (InitApplication.screenWidth * 0.6f)];
        int i = 0;
        while (i < color.length) {
            color[i] = 0xffeeeeee;
            i++;
        }
        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, for the same size.
        defBtp = Bitmap.createBitmap(color, InitApplication.screenWidth, (int) (InitApplication.screenWidth * 0.6f),
                Bitmap.Config.ARGB_4444);
    }

    @Override
    public int getCount() {
        // A single image gives one page with no wrap. Otherwise the huge count lets the user swipe
        // almost without end, with positions folded back by modulo below.
        if (pList.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, as returned from instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the pager position onto the list. With 3 images, position 7 gives 7 % 3 = 1, the
        // second image.
        p = position % pList.size();
        final String imgurl = context.getResources().getString(R.string.url_root) + pList.get(p).getPath();
        final TouchNoNetImageView touchNoNetImageView = new TouchNoNetImageView(context);
        boolean flag = BitmapCache.getInstern().getSDCardBitmap(imgurl, touchNoNetImageView, new BitmapCache.CallBackSDcardImg() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void setImgToView(Bitmap bitmap, ImageView imgView) {
                ObjectAnimator.ofFloat(imgView, "alpha", 0.3f, 1f).setDuration(350).start();
                int h = 0, w = 0;//默认宽高
                if (bitmap != null) {
                    h = bitmap.getHeight();
                    w = bitmap.getWidth();
                }
                // With a null bitmap there is nothing to scale, and the view is left as it is.
                if (bitmap == null) {
                    return;
                }
                int screenwidth = InitApplication.screenWidth;//屏幕宽
                // Both axes use screenWidth / width, so the aspect ratio is kept. A 540×360 bitmap
                // on a 1080 screen scales by 2.0 to 1080×720. The null check above returns before
                // this division, so w is never 0 here.
                float sx = (float) screenwidth / w;
                float sy = (float) screenwidth / w;
                Matrix matrix = new Matrix();
                matrix.postScale(sx, sy);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                imgView.setImageBitmap(bitmap);
            }
        });
        if (!flag) {
            // The download starts only when no SD-card copy was found, and defBtp stays visible
            // until a bitmap arrives.
            VolleyManager.loadImageBig(touchNoNetImageView, imgurl, defBtp, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    Bitmap bitmap = imageContainer.getBitmap();
                    // Volley's ImageLoader can report a null bitmap before the download finishes;
                    // that call is ignored and the placeholder stays.
                    if (bitmap == null) {
                        return;
                    } else {
                        ObjectAnimator.ofFloat(touchNoNetImageView, "alpha", 0.3f, 1f).setDuration(350).start();
                        int w = bitmap.getWidth();//原始宽高
                        int h = bitmap.getHeight();
                        int screenwidth = InitApplication.screenWidth;//屏幕宽
                        float sx = (float) screenwidth / w;
                        float sy = (float) screenwidth / w;
                        Matrix matrix = new Matrix();
                        matrix.postScale(sx, sy);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                        touchNoNetImageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
        }
        // CENTER_INSIDE keeps the whole scaled image visible within the page without enlarging it
        // further.
        touchNoNetImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The view must be added to the container before it is returned, because destroyItem later
        // removes this same object.
        container.addView(touchNoNetImageView);
        return touchNoNetImageView;


    }
}
