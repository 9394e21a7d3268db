/*
 * Shows LogoStatue entries as single-text rows, each holding only the entry's title. Each row's
 * text cell is made one third of the screen width tall when its holder is built, so every row is
 * the same height whatever the title length.
 */
package com.dorsavel.ColumbusSquare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.LogoStatue;

import java.util.List;

/**
 * 即将入驻品牌适配器
 *
 */
public class InNewLogoAdapter extends RecyclerView.Adapter<InNewLogoAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list are read on the next bind or count.
     */
    private List<LogoStatue> logoList;

    public InNewLogoAdapter(Context context, List<LogoStatue> logoList) {
        this.context = context;
        this.logoList = logoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_logo, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Reads the entry at bind time, so the text always matches the list as it is when the row
        // is (re)bound.
        holder.tv_logo_name.setText(logoList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return logoList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_logo_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_logo_name = (TextView) itemView.findViewById(R.id.tv_logo_name);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_logo_name.getLayoutParams();
            // Integer division by three: a 1080-pixel screen gives a 360-pixel tall cell, and 1081
            // also gives 360. The cast above needs the text view's parent to be a LinearLayout.
            linearParams.height = InitApplication.screenWidth / 3;
            tv_logo_name.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
        }
    }
}
