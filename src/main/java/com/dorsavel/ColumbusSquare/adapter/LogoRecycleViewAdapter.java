/*
 * Shows ReadyLogo entries as rows of three text columns: title, area and an optional commission.
 * Each column is set to one third of the screen width when a holder is built, and binding only
 * fills in text. Rows are reused, so the commission column is always rewritten, even when there is
 * no value.
 */
package com.dorsavel.ColumbusSquare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.ReadyLogo;

import java.util.List;

/**
 * 品牌适配器
 */
public class LogoRecycleViewAdapter extends RecyclerView.Adapter<LogoRecycleViewAdapter.MyViewHolder> {

    /**
     * Read by reference at bind and count time; callers mutate it and then notify the adapter.
     */
    private List<ReadyLogo> list;
    private Context context;

    public LogoRecycleViewAdapter(Context context, List<ReadyLogo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_logo, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Title and area are set without checks, so a null from the bean just leaves the view
        // empty.
        holder.tv_item_logo.setText(list.get(position).getTitle());
        holder.tv_item_squre.setText(list.get(position).getArea());
        // The commission row is filled only when the value is non-empty. Empty or null clears the
        // text that a reused row had.
        if (!TextUtils.isEmpty(list.get(position).getCommission())) {
            // The label is prefixed, so a commission of "5%" shows as "佣金：5%".
            holder.img_item_commision.setText("佣金：" + list.get(position).getCommission());
        } else {
            holder.img_item_commision.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_logo;
        TextView tv_item_squre;
        TextView img_item_commision;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item_logo = (TextView) itemView.findViewById(R.id.tv_item_logo);
            tv_item_squre = (TextView) itemView.findViewById(R.id.tv_item_squre);
            img_item_commision = (TextView) itemView.findViewById(R.id.img_item_commision);

            //设置文本框的宽
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_item_logo.getLayoutParams();
            // Each of the three columns gets screenWidth / 3. On a 1080-pixel screen that is 360
            // each, filling the row exactly. On 1081, three 360 columns leave one pixel spare.
            params.width = InitApplication.screenWidth / 3;
            tv_item_logo.setLayoutParams(params);// 使设置好的布局参数应用到控件
            LinearLayout.LayoutParams paramsSqure = (LinearLayout.LayoutParams) tv_item_squre.getLayoutParams();
            paramsSqure.width = InitApplication.screenWidth / 3;
            tv_item_squre.setLayoutParams(paramsSqure);// 使设置好的布局参数应用到控件

            LinearLayout.LayoutParams paramsCommi = (LinearLayout.LayoutParams) img_item_commision.getLayoutParams();
            // Like the two above, this cast needs the view to sit directly in a LinearLayout.
            paramsCommi.width = InitApplication.screenWidth / 3;
            img_item_commision.setLayoutParams(paramsCommi);// 使设置好的布局参数应用到控件
        }
    }
}
