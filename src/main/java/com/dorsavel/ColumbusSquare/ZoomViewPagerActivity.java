/*
 * Shows a full-screen, swipeable pager of the ProjectImage list passed in the Intent, with a
 * "current / total" counter and a close button. initView reads the starting position and the list
 * and writes the total. initAdapter gives both to ZoomAdapter and selects page position - 1. Each
 * page change posts the 1-based index through mHandler, which writes it into tv_current_img.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.adapter.ZoomAdapter;
import com.dorsavel.ColumbusSquare.bean.ProjectImage;

import java.util.List;

public class ZoomViewPagerActivity extends Activity {
    private ViewPager vp_zoom;
    private ImageView img_zoom_close;
    private ZoomAdapter zoomAdapter;
    private int position;
    private List<ProjectImage> pList;
    private TextView tv_current_img;
    private TextView tv_all_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_zoom_viewpager);

        initView();
        initListener();
        initAdapter();


    }

    protected void initView() {
        // The topUrlImage extra must be a Serializable List of ProjectImage, and the Intent must
        // carry extras.
        position = getIntent().getExtras().getInt("position");
        pList = (List<ProjectImage>) getIntent().getExtras().getSerializable("topUrlImage");

        vp_zoom = (ViewPager) findViewById(R.id.vp_zoom);
        img_zoom_close = (ImageView) findViewById(R.id.img_zoom_close);
        tv_current_img = (TextView) findViewById(R.id.tv_current_img);
        tv_all_img = (TextView) findViewById(R.id.tv_all_img);

        // The total is written only for a non-null list. The page listener still divides by
        // pList.size(), so a null or empty list is only safe as long as no page is ever selected.
        if (pList!=null)
        {
            tv_all_img.setText(""+pList.size());
        }

    }

    protected void initListener() {
        vp_zoom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Message msg = new Message();

                // The modulo wraps a page index that is past the end of the list back into range.
                // For example, with 4 images, page 5 gives 5 % 4 = 1, and the counter shows 2.
                int p = position % pList.size();

                msg.obj = p + 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        img_zoom_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    protected void initAdapter() {
        zoomAdapter = new ZoomAdapter(this, position, pList);

        vp_zoom.setAdapter(zoomAdapter);
        // position is treated as 1-based: position 3 opens the pager at index 2.
        vp_zoom.setCurrentItem(position - 1);
    }

    protected void initListenerData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The Handler is created during construction on the main thread, so handleMessage updates the
     * TextView on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_current_img.setText("" + msg.obj);
        }
    };
}
