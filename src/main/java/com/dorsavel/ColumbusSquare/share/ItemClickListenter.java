/*
 * Click handler for share-grid cells that builds one plain-text ACTION_SEND intent from the
 * description, image URL and link given at construction. If the tapped cell's item is a
 * ResolveInfo, the intent is aimed straight at that app's activity; any other item, such as the
 * null chooser cell, opens the system chooser instead.
 */
package com.dorsavel.ColumbusSquare.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

/**
 * 分享面板格子的点击：用系统的 ACTION_SEND 分享项目简介、图片地址和项目链接。
 * 点的是某个应用（ResolveInfo）就直接发给它，否则打开系统分享选择框。
 */
public class ItemClickListenter implements AdapterView.OnItemClickListener {
    private Context context;
    private String text;
    private String imageUrl;
    private String link;

    public ItemClickListenter(Context context, String text, String imageUrl, String link) {
        this.context = context;
        this.text = text;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // 简介、图片地址、链接各占一行，没有的不占
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            content.append(text).append("\n");
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            content.append(imageUrl).append("\n");
        }
        // The link is always added last, without a trailing newline; for example, text A with an
        // empty imageUrl and link L gives A, a newline, then L.
        content.append(link);
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());

        Object item = parent.getItemAtPosition(position);
        if (item instanceof ResolveInfo) {
            ResolveInfo info = (ResolveInfo) item;
            // An explicit class targets the chosen activity directly, so no chooser appears.
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            context.startActivity(intent);
        } else {
            context.startActivity(Intent.createChooser(intent, "分享到"));
        }
    }
}
