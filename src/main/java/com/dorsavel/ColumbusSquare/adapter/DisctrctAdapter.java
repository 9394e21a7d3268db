/*
 * A PagerAdapter that shows each DiscritImage as a TouchNoNetImageView page. The constructor
 * builds one shared placeholder bitmap. instantiateItem tries BitmapCache's SD-card store and, on
 * a miss, loads through VolleyManager.loadImageBig with that placeholder. Both paths fade the view
 * in and rescale the bitmap with a Matrix before setting it. instantiateItem returns the view
 * itself as the page key, which is why isViewFromObject compares by identity and destroyItem
 * removes that same view.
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
import com.dorsavel.ColumbusSquare.bean.DiscritImage;
import com.dorsavel.ColumbusSquare.custom.TouchNoNetImageView;
import com.dorsavel.ColumbusSquare.volley.BitmapCache;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.List;

public class DisctrctAdapter extends PagerAdapter {
    private Context context;
    private List<DiscritImage> dList;
    /**
     * One placeholder bitmap shared by every page, created once in the constructor.
     */
    private Bitmap defBtp;

    public DisctrctAdapter(Context context, List<DiscritImage> dList) {
        this.context = context;
        this.dList = dList;
        // The pixel count is width times 60% of width. For example, screenWidth 1080 gives a
        // height of (int)(1080 * 0.6f) = 648 and 699,840 pixels.
        int[] pixs = new int[InitApplication.screenWidth * (int) (InitApplication.screenWidth * 0.6f)];

        for (int i = 0; i < pixs.length; i++) {
            // Fills every pixel with opaque light grey (ARGB 0xffeeeeee).
            pixs[i] = 0xffeeeeee;
        }
        // ARGB_4444 uses 2 bytes per pixel, so the placeholder takes half the memory of ARGB_8888.
        defBtp = Bitmap.createBitmap(pixs, InitApplication.screenWidth, (int) (InitApplication.screenWidth * 0.6f), Bitmap.Config.ARGB_4444);
    }

    @Override
    public int getCount() {
        return dList.size();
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
        String imgurl = context.getResources().getString(R.string.url_root) + dList.get(position).getPath();
        final TouchNoNetImageView touchNoNetImageView = new TouchNoNetImageView(context);
        boolean flag = BitmapCache.getInstern().getSDCardBitmap(imgurl, touchNoNetImageView, new BitmapCache.CallBackSDcardImg() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void setImgToView(Bitmap bitmap, ImageView imgView) {
                // The fade runs from 0.3 to 1.0 alpha over 350 ms, in parallel with the rescale
                // below.
                ObjectAnimator.ofFloat(imgView, "alpha", 0.3f, 1.0f).setDuration(350).start();
                //获取这个图片的宽和高
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                //定义预转换成的图片的宽度和高度
                int newWidth = InitApplication.screenWidth;
                int newHeight = InitApplication.screenWidth;
                //计算缩放率，新尺寸除原始尺寸
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / width;
                // 创建操作图片用的matrix对象
                Matrix matrix = new Matrix();
                // 缩放图片动作
                matrix.postScale(scaleWidth, scaleHeight);
                // 创建新的图片
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                imgView.setImageBitmap(resizedBitmap);
            }
        });
        if (!flag) {

            // On an SD-card miss, the image comes from the network through Volley, with defBtp
            // passed as the default image.
            VolleyManager.loadImageBig(touchNoNetImageView, imgurl, defBtp, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    Bitmap bitmap = imageContainer.getBitmap();
                    // Volley's ImageListener can be called with a null bitmap while the request is
                    // still pending, so only a real bitmap is faded, scaled and set.
                    if (bitmap != null) {
                        ObjectAnimator.ofFloat(touchNoNetImageView, "alpha", 0.3f, 1.0f).setDuration(350).start();
                        //获取这个图片的宽和高
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        //定义预转换成的图片的宽度和高度
                        int newWidth = InitApplication.screenWidth;
                        int newHeight = InitApplication.screenWidth;
                        //计算缩放率，新尺寸除原始尺寸
                        float scaleWidth = ((float) newWidth) / width;
                        float scaleHeight = ((float) newHeight) / width;
                        // 创建操作图片用的matrix对象
                        Matrix matrix = new Matrix();
                        // 缩放图片动作
                        matrix.postScale(scaleWidth, scaleHeight);
                        // 创建新的图片
                        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        touchNoNetImageView.setImageBitmap(resizedBitmap);
                    }
                }

                // Load errors are ignored.
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }
        // CENTER_INSIDE keeps the whole scaled image visible within the page without cropping.
        touchNoNetImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        container.addView(touchNoNetImageView);
        // Returning the view itself makes it the key that isViewFromObject and destroyItem
        // receive.
        return touchNoNetImageView;
    }
}
