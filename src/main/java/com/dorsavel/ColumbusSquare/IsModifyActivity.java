/*
 * A confirm screen without a title bar, with two choices. Cancel closes it with a slide-down exit.
 * The other choice opens RegisterPhoneActivity with "type" set to 2 in its bundle, then closes
 * this screen.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.utils.SkipToView;

public class IsModifyActivity extends Activity {
	private TextView tv_cancel,tv_forback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes after super.onCreate but before setContentView, the point after which window
		// features can no longer be changed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_is_modify_password);
		initView();
		initListener();
	}

	protected void initView() {
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		tv_forback=(TextView) findViewById(R.id.tv_forback);

	}

	protected void initAdapter() {

	}

	protected void initListener() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_out_to_bottom, 0);
			}
		});
		tv_forback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				SkipToView.skipToActivityWithAnimAndBundle(IsModifyActivity.this, RegisterPhoneActivity.class, R.anim.in_from_right, R.anim.out_to_none,bundle);
				// finish runs after the next activity is started, so this confirm screen is not
				// left beneath it on the back stack.
				finish();
			}
		});

	}

	protected void initListenerData() {

	}
}
