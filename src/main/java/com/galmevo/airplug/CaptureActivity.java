package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * Reads a device's bar code for PhoneAddDeviceActivity and returns it as RESULT_OK with the
 * text in the "RESULT" extra. There is no camera decoder in this build, so the code is typed in
 * and confirmed with the title button; back returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity {
	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		codeEdit = new EditText(this);
		codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		codeEdit.setHint(R.string.scan_our_bar_code);
		setContentView(codeEdit);
		setTitle(R.string.scan_bar_code);
		addTitleButton(getString(android.R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra("RESULT", codeEdit.getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
