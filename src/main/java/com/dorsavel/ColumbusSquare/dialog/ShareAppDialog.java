/*
 * Bottom sheet whose grid lists every activity that answers a plain-text ACTION_SEND query,
 * followed by one extra cell for the system chooser. The list handed to the adapter holds
 * ResolveInfo entries and a trailing null, and the adapter draws the null as a generic share icon
 * with a fixed label. A grid tap first dismisses the dialog and then forwards the tap to the
 * caller's listener, which can tell the cells apart through getItemAtPosition. The cancel button
 * runs only the caller's listener.
 */
package com.dorsavel.ColumbusSquare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板：底部弹出，格子里是手机上能接收分享（ACTION_SEND 文本）的应用，最后一格“更多”打开系统分享选择。
 * 格子的 item 是 ResolveInfo，“更多”一格的 item 是 null。
 */
public class ShareAppDialog extends Dialog {

    public ShareAppDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private AdapterView.OnItemClickListener itemClickListener;
        private String noText;
        private View.OnClickListener noListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The title is applied only when it is non-empty; otherwise the layout's own title text
         * stays.
         */
        public Builder setGvItemClick(String title, AdapterView.OnItemClickListener listener) {
            this.title = title;
            this.itemClickListener = listener;
            return this;
        }

        public Builder setNoButton(String text, View.OnClickListener listener) {
            this.noText = text;
            this.noListener = listener;
            return this;
        }

        public ShareAppDialog show() {
            final ShareAppDialog dialog = new ShareAppDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_app, null);

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_share_title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            // 能接收文本分享的应用
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // Copied into a new ArrayList because the null cell is appended afterwards; if no app
            // matches, the grid shows only that one cell.
            List<ResolveInfo> targets = new ArrayList<ResolveInfo>(
                    context.getPackageManager().queryIntentActivities(send, 0));
            // 最后一格“更多”
            targets.add(null);

            GridView gridView = (GridView) view.findViewById(R.id.gv_share);
            gridView.setAdapter(new ShareAdapter(context, targets));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Every cell tap closes the sheet, even when no listener has been set.
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, v, position, id);
                    }
                }
            });

            Button btnNo = (Button) view.findViewById(R.id.btn_share_cancel);
            btnNo.setText(noText);
            btnNo.setOnClickListener(noListener);

            dialog.setContentView(view);
            dialog.show();
            Window window = dialog.getWindow();
            // Gravity and layout are set after show so the window sits at the bottom edge and
            // spans the full width.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }

    /**
     * 分享格子的适配器：图标 + 名称
     */
    static class ShareAdapter extends BaseAdapter {
        private Context context;
        private List<ResolveInfo> targets;
        /**
         * Cached once and used to load each app's icon and label in getView.
         */
        private PackageManager pm;

        ShareAdapter(Context context, List<ResolveInfo> targets) {
            this.context = context;
            this.targets = targets;
            this.pm = context.getPackageManager();
        }

        @Override
        public int getCount() {
            return targets.size();
        }

        @Override
        public Object getItem(int position) {
            return targets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions; item identity comes from getItem.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so the icon and label are set on every call, including
            // the null case, to overwrite a previous app's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_share_app, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.img_share_item);
            TextView name = (TextView) convertView.findViewById(R.id.tv_share_item);
            ResolveInfo info = targets.get(position);
            // This is the null entry appended in show, drawn as the chooser cell.
            if (info == null) {
                icon.setImageResource(android.R.drawable.ic_menu_share);
                name.setText("更多");
            } else {
                icon.setImageDrawable(info.loadIcon(pm));
                name.setText(info.loadLabel(pm));
            }
            return convertView;
        }
    }
}
