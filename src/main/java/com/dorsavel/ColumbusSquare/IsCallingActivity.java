/*
 * Shows a phone number in a screen without a title bar. Tapping the number opens the dialer with
 * it filled in, and cancel or back closes the screen with a slide-to-the-right exit.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class IsCallingActivity extends Activity {
	private TextView tv_call_cancel, tv_call_num;
	private String num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, because window features must be set
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iscall);
		initView();
		initListener();
	}

	protected void initView() {
		tv_call_cancel = (TextView) findViewById(R.id.tv_call_cancel);
		tv_call_num = (TextView) findViewById(R.id.tv_call_num);

	}

	protected void initAdapter() {

	}

	protected void initListener() {
		tv_call_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
			}
		});
		tv_call_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Read at tap time from the view's text and trimmed, then prefixed with "tel:" to
				 // form the URI.
				 num = tv_call_num.getText().toString().trim();
				// ACTION_DIAL only opens the dialer with the number ready; the user still has to
				// place the call.
				Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                startActivity(intentCall);
			}
			});

	}

	protected void initListenerData() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
	}
}
