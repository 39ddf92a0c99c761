/*
 * A dialog using the ProgressDialog style whose content is the custom_progressbar layout, inflated
 * once when the dialog is created. setMsg writes text into its message view; a null message leaves
 * the current text unchanged.
 */
package com.ixnezo.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmevo.airplug.R;

public class CustomProgressBarDialog extends Dialog{
		private View viewGroup;

		public CustomProgressBarDialog(Context context) {
			super(context, R.style.ProgressDialog);
			initDialog();
		}

		@SuppressLint("InflateParams")
		private void initDialog() {
			viewGroup = getLayoutInflater().inflate(R.layout.custom_progressbar, null);
			setContentView(viewGroup);
		}
		
		public void setMsg(String msg){
			if(msg!=null){
				TextView tvProgress = (TextView) viewGroup.findViewById(R.id.tv_progress_msg);
				tvProgress.setText(msg);
			}
		}
}
