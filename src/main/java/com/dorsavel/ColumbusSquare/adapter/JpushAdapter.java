/*
 * RecyclerView adapter for a list of push messages. Each row binds title, content and time from a
 * JpushMessage and shows the unread marker only when the read flag is 0. Tapping a row starts
 * MsgDetailActivity with the message id under the key "msgId". The list is kept by reference
 * rather than copied, so changes made through the caller's reference show up once the adapter is
 * notified; getItemCount always follows its current size.
 */
package com.dorsavel.ColumbusSquare.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.MsgDetailActivity;
import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.bean.JpushMessage;

import java.util.List;

/**
 * 我的消息列表：标题、内容、时间，未读的显示红点。点一行打开消息详情。
 */
public class JpushAdapter extends RecyclerView.Adapter<JpushAdapter.MyViewHolder> {
    private Context context;
    private List<JpushMessage> list;

    public JpushAdapter(Context context, List<JpushMessage> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_jpush, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The message is captured as final so the click listener opens the message bound at this
        // moment. A recycled holder gets a fresh listener on its next bind, which replaces the old
        // one.
        final JpushMessage message = list.get(position);
        holder.tv_jpush_title.setText(message.getTitle());
        holder.tv_jpush_content.setText(message.getContent());
        holder.tv_jpush_time.setText(message.getTime());
        // 0 未读，1 已读
        holder.tv_jpush_unread.setVisibility(message.getReaded() == 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MsgDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("msgId", message.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four TextViews, found once per inflated row, so each bind reuses them instead of
     * searching the row again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_jpush_title;
        private TextView tv_jpush_content;
        private TextView tv_jpush_time;
        private TextView tv_jpush_unread;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_jpush_title = (TextView) itemView.findViewById(R.id.tv_jpush_title);
            tv_jpush_content = (TextView) itemView.findViewById(R.id.tv_jpush_content);
            tv_jpush_time = (TextView) itemView.findViewById(R.id.tv_jpush_time);
            tv_jpush_unread = (TextView) itemView.findViewById(R.id.tv_jpush_unread);
        }
    }
}
