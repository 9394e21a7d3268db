/*
 * Base fragment that declares the setup steps subclasses implement and offers a simple loading
 * indicator. showLoadView looks up the views with the loadview and progressBar ids and shows the
 * bar, and dissMissLoadView hides the load view found there. Hiding only works after showLoadView
 * has found that view.
 */
package com.dorsavel.ColumbusSquare.fragment;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorsavel.ColumbusSquare.R;

/**
 * Fragment 基类，子类在 onCreateView 中自己调用 initView 等方法
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initAdapter();

    protected abstract void initListenerData();

    protected Resources getRes() {
        return getActivity().getApplicationContext().getResources();
    }

    private View loadView;
    private View progressBar;

    /**
     * view 中需要有 loadview 和 progressBar
     */
    protected void showLoadView(View view) {
        loadView = view.findViewById(R.id.loadview);
        progressBar = view.findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void dissMissLoadView() {
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
    }
}
