/*
 * Lists projects as rows of an image with city and name text, and opens ProjectDetailActivity when
 * a row's image is tapped. For each bind it first asks BitmapCache for a copy stored on the SD
 * card, and only falls back to a Volley download when that lookup returns false. The image height
 * is fixed by a dimension resource through one layout-params object shared by all holders.
 */
package com.dorsavel.ColumbusSquare.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.ProjectDetailActivity;
import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.Project;
import com.dorsavel.ColumbusSquare.volley.BitmapCache;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.List;

/**
 * 项目列表适配器
 */
public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ViewHold> {
    private List<Project> pList;
    private Context context;
    /**
     * Built once in the constructor and handed to every holder's image: full width, height taken
     * from project_img_height.
     */
    private FrameLayout.LayoutParams params;

    public ProjectAdapter(Context context, List<Project> pList) {
        this.context = context;
        this.pList = pList;
        this.params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.context.getResources().getDimensionPixelSize(R.dimen.project_img_height));
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_project, parent, false);
        ViewHold viewHold = new ViewHold(view);
        return viewHold;
    }

    @Override
    public void onBindViewHolder(ViewHold viewHold, final int position) {
        // Server root from resources plus the project's relative image path, so the same string is
        // both the cache key and the download URL.
        final String imgUrl = this.context.getResources().getString(R.string.url_root) + pList.get(position).getImage();
        Boolean flag = BitmapCache.getInstern().getSDCardBitmap(imgUrl, viewHold.imageView, new BitmapCache.CallBackSDcardImg() {
            @Override
            public void setImgToView(Bitmap bitmap, ImageView imgView) {
                // Fades the image in from 30% to full opacity over 350 ms when the stored copy
                // arrives.
                ObjectAnimator.ofFloat(imgView, "alpha", 0.3f, 1f).setDuration(350).start();
                imgView.setImageBitmap(bitmap);
                // The memory-cache key combines screen size and URL, e.g. "#W1080#H1920" followed
                // by the URL. Its result is only used to log a miss.
                Bitmap btp = BitmapCache.getInstern().getBitmap("#W" + InitApplication.screenWidth
                        + "#H" + InitApplication.screenHeight + imgUrl);//获得压缩后的图片
                if (null == btp) {
                    InitApplication.appLog.i("图片没有加载进入内存中");
                }
            }
        });
        // Fallback path: Volley loads the URL into the same view, with background_img shown
        // meanwhile.
        if (!flag) {
            VolleyManager.loadImage(viewHold.imageView, imgUrl, R.drawable.background_img);
        }
        viewHold.titleArea.setText(pList.get(position).getCity());
        viewHold.titleAddress.setText(pList.get(position).getName());
        // A new listener replaces the previous one on each bind, so a reused row always opens the
        // project it now shows.
        viewHold.imageView.setOnClickListener(new View.OnClickListener() {//跳转项目详情
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ProjectDetailActivity.class);
                Bundle bundle = new Bundle();
                // ProjectDetailActivity receives the id under "project_id" and the name under
                // "title".
                bundle.putInt("project_id", pList.get(position).getId());
                bundle.putString("title", pList.get(position).getName());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id.
        return position;
    }

    @Override
    public int getItemCount() {
        return pList.size();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleArea;
        public TextView titleAddress;

        public ViewHold(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_item_project);
            this.titleArea = (TextView) itemView.findViewById(R.id.tv_title_area);
            this.titleAddress = (TextView) itemView.findViewById(R.id.tv_title_address);
            // Every holder shares the same params instance, so all project images get the same
            // size.
            this.imageView.setLayoutParams(params);
        }
    }
}
