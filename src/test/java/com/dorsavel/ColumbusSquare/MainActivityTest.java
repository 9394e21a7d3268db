package com.dorsavel.ColumbusSquare;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestBase {

    @Test
    public void homeShowsTheProjectsAndVersion() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_project_view);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals("GLB V1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }
}
