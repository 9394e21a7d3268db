/*
 * Binds a list of Comment objects to item_comment rows, showing content, time and the commenter's
 * avatar. For a non-empty avatar path, the image is looked up in BitmapCache's SD-card store first
 * and faded in on a hit. On a miss it is loaded through VolleyManager.loadImage with the default
 * placeholder. An empty path shows the placeholder directly.
 */
package com.dorsavel.ColumbusSquare.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.Comment;
import com.dorsavel.ColumbusSquare.volley.BitmapCache;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {
    private Context context;
    /**
     * The list is held by reference; getItemCount reads its size on each call, so the caller must
     * call notify methods after changing it.
     */
    private List<Comment> list;

    public CommentAdapter(final Context context, final List<Comment> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        InitApplication.appLog.i("------------------MyViewHolder---------------");

        // The URL is built for every row, even when the path is empty, but it is used only in the
        // non-empty branch below.
        String imgurl = context.getResources().getString(R.string.url_root) + list.get(position).getUserImage();
        holder.tv_comment.setText(list.get(position).getContent());
        holder.tv_comment_time.setText(list.get(position).getTime());

        if (!TextUtils.isEmpty(list.get(position).getUserImage())) {
            // getSDCardBitmap returns whether the image was found on the card. On a hit, the
            // callback sets the bitmap while the view fades from 0.3 to 1.0 alpha over 500 ms.
            boolean flag = BitmapCache.getInstern().getSDCardBitmap(imgurl, holder.iv_comment_photo, new BitmapCache.CallBackSDcardImg() {
                @Override
                public void setImgToView(Bitmap bitmap, ImageView imgView) {

                    ObjectAnimator.ofFloat(imgView,"alpha",0.3f,1.0f).setDuration(500).start();

                    imgView.setImageBitmap(bitmap);
                }
            });
            if (!flag) {

                VolleyManager.loadImage(holder.iv_comment_photo, imgurl, R.mipmap.default_comment_photo);
            }
        } else {
            // Recycled holders keep their last image, so rows without an avatar must reset it
            // explicitly, or another row's photo would stay visible.
            holder.iv_comment_photo.setImageResource(R.mipmap.default_comment_photo);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the three child views once per inflated row so that binding does no repeated
     * findViewById lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_comment_photo;
        private TextView tv_comment;
        private TextView tv_comment_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_comment_photo = (ImageView) itemView.findViewById(R.id.iv_comment_photo);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
        }
    }
}
