/*
 * Base for the app's activities: declares four init hooks that subclasses implement and invoke
 * from their own onCreate, resolves resources through the application context, toggles a loading
 * view, and finishes on the toolbar home button.
 */
package com.dorsavel.ColumbusSquare;

import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initAdapter();

    protected abstract void initListenerData();


    protected Resources getRes(){
        return getApplicationContext().getResources();
    }

    private View loadView;
    private View progressBar;

    protected void showLoadView(){
        loadView=findViewById(R.id.loadview);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless showLoadView has run first, since loadView is looked up only there.
     */
    protected void dissMissLoadView(){
        if (loadView!=null){
            loadView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
