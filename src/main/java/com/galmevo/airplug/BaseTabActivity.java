package com.galmevo.airplug;

import java.util.HashMap;
import java.util.Map;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Config;

/**
 * Base of the pages made of tabs: the TabHost of the content (R.layout.viewpager) under the same
 * title bar as BaseActivity's. Each tab is its own BaseActivity, which receives the library's
 * events while its tab is shown.
 */
public class BaseTabActivity extends TabActivity {
	protected Config ConfigUtils;
	protected int main_color;
	protected int main_gray_color;
	protected TabHost tabHost;

	private View titleBar;
	private View titleBack;
	private TextView titleText;
	private LinearLayout titleRight;
	private boolean titleVisible = true;
	/** Each title image button and the image it was added with. */
	private final Map<ImageView, Integer> titleImages = new HashMap<ImageView, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils = Config.getInstance(this);
		// A language the user chose is applied; without one the system's stays.
		if (getSharedPreferences("iHome", 0).contains("language")) {
			ConfigUtils.switchLanguage(ConfigUtils.getLanguage(), this);
		}
		main_color = AppStyleManager.getStyleRGBColor(this);
		main_gray_color = getResources().getColor(R.color.read_gray);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityManagement.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManagement.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		View page = LayoutInflater.from(this).inflate(layoutResID, null);
		View frame = LayoutInflater.from(this).inflate(R.layout.base_page, null);
		FrameLayout content = (FrameLayout) frame.findViewById(R.id.LinearLayout_main_page_content);
		content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		titleBar = frame.findViewById(R.id.LinearLayout_main_page_title);
		titleBar.setBackgroundColor(main_color);
		titleBar.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
		titleBack = frame.findViewById(R.id.LinearLayout_custom_title_back);
		((ImageView) frame.findViewById(R.id.Button_custom_title_back)).setImageResource(R.drawable.com_title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackBtnClick();
			}
		});
		titleText = (TextView) frame.findViewById(R.id.TextView_custom_title_title);
		titleText.setText(getTitle());
		titleRight = (LinearLayout) frame.findViewById(R.id.LinearLayout_custom_title_right);
		super.setContentView(frame);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public void setTitleVisibility(boolean visible) {
		titleVisible = visible;
		if (titleBar != null) {
			titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setBackButtonVisibility(boolean visible) {
		if (titleBack != null) {
			titleBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** The title bar's back button. */
	protected void onBackBtnClick() {
		finish();
	}

	/**
	 * Adds an image button to the right of the title. A click runs onClickImageMore, then
	 * listener.
	 */
	public void addTitleButton(int resId, final View.OnClickListener listener) {
		if (titleRight == null) {
			return;
		}
		ImageView btn = new ImageView(this);
		btn.setImageResource(resId);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		btn.setPadding(pad, pad, pad, pad);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickImageMore();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		titleImages.put(btn, resId);
		titleRight.addView(btn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void cleranTitleButton() {
		if (titleRight != null) {
			titleRight.removeAllViews();
		}
		titleImages.clear();
	}

	/** A title image button was clicked (before its own listener runs). */
	public void onClickImageMore() {
	}

	/** Puts back the image each title button was added with (e.g. drops an upgrade mark). */
	public void restoreMoreMenu() {
		for (Map.Entry<ImageView, Integer> e : titleImages.entrySet()) {
			e.getKey().setImageResource(e.getValue());
		}
	}
}
