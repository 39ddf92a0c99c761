/*
 * Shows a device's status as a scrolling list of labeled rows and, for some rows, a popup with
 * more detail. initData takes a SlaveStatInfo snapshot for slave_handle. It then rebuilds the
 * shared mData list through a fixed sequence of section builders, each appending maps keyed by
 * "title", "content_title", "content_desp", "style" and sometimes "data", which DevinfoAdapter
 * renders. In AirPlug mode a five-second timer drives the rebuilds, and seven taps on the first
 * row unlock the hidden debug sections. Otherwise CallbackHandler drives them, and a row tap
 * copies details into MoreInfoData for showRechargeDialog to list. The flags isDisplayHideInfo and
 * isDisplayMoreInfo decide which sections the next rebuild includes.
 */
package com.galmevo.airplug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CommStatInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.FlashBlock;
import com.ixnezo.clib.LanClient;
import com.ixnezo.clib.NinterfaceInfo;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DevInfoActivity extends BaseActivity {
	/**
	 * Handler bound to the main thread that runs initData on message 0. It is set to null in
	 * onDestroy so the timer task stops posting to it.
	 */
	private Handler handler;
	private DevInfo dev;
	/**
	 * Shown, formatted, in the serial-number row. slave_type below only decides whether the LAN
	 * interface row appears.
	 */
	private long slave_sn;
	private int slave_type;
	/**
	 * Scheduled only in AirPlug mode. onDestroy cancels it and sets it to null.
	 */
	private Timer timer = new Timer();
	/**
	 * Row models for the main list, cleared and refilled by every initData call. After onDestroy
	 * it is null, which the adapter, the handler callback and CallbackHandler all check before
	 * touching it.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Detail rows for the popup dialog. Each row tap overwrites them just before the dialog opens,
	 * and MoreInfoAdapter reads them live.
	 */
	private List<Map<String, Object>> MoreInfoData = new ArrayList<Map<String, Object>>();
	private ListView list_info;
	private View venv_bg;
	private DevinfoAdapter info_adapter;
	/**
	 * Stays 0 when the intent carries no extras.
	 */
	private int slave_handle = 0;
	private String cpu_usage = null;
	private String mem_usage = null;
	private ListView popList;
	/**
	 * False when the intent has no extras, but true when extras exist without this key. It selects
	 * polling plus tap-to-unlock over callback refresh plus detail dialogs.
	 */
	private boolean isAirPlug = false;
	/**
	 * Flipped by tapping the more-info section header. It decides whether getMoreInfo adds only
	 * that header or all of its value rows.
	 */
	private boolean isDisplayMoreInfo = false;
	/**
	 * Only ever set to true, on the seventh tap. Nothing in this class sets it back, so the debug
	 * rows stay for the life of this activity instance.
	 */
	private boolean isDisplayHideInfo = false;
	/**
	 * Taps on the first row since the last delayed reset.
	 */
	private int clickCounter = 0;
	/**
	 * Reused buffer, cleared before each flash query in getHideDebugInfo.
	 */
	private ArrayList<FlashBlock> flashBlock = new ArrayList<FlashBlock>();

	/**
	 * Seven taps within the window below unlock the debug rows. The window is 20000 ms, counted
	 * from the first tap of a series.
	 */
	private static final int DEVICE_DEBUG_INFO_DISPLAY_MAX_COUNTER = 7;
	private static final int DEVICE_DEBUG_INFO_DISPLAY_CLICK_DELAY_TIME = 20000;

	@Override
	protected void initSubView() {
		venv_bg = findViewById(R.id.RelativeLayout_page_list);
		list_info = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		setTitleVisibility(true);
		setTitle(getString(R.string.intelcenter_title));
		// With extras present, a missing "isAirPlug" key defaults to true, while a missing handle
		// or serial defaults to 0.
		Bundle Extras = this.getIntent().getExtras();
		if (Extras != null) {
			slave_handle = Extras.getInt("slave_handle", 0);
			slave_sn = Extras.getLong("slave_sn", 0);
			slave_type = Extras.getInt("slave_type", 0);
			isAirPlug = Extras.getBoolean("isAirPlug", true);
			String slave_name = Extras.getString("slave_name");
			// initData calls setTitle again with the WuDev name, so this title is replaced almost
			// at once.
			setTitle(slave_name);
		}
		// Resolves dev before the first rebuild. getHideDebugInfo reads its vendor id.
		refreshDevInfo();
		// Creates info_adapter before initData runs, so the first rebuild can notify it.
		initViews();
		initData();
		// Created on the main thread, so messages from the timer thread are handled where views
		// may be changed.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				boolean bHandled = false;

				if (msg.what == 0) {
					// Skips a message that arrives after onDestroy has set mData to null.
					if (mData != null) {
						initData();
					}
					bHandled = true;
				}

				return bHandled;
			}
		});
		// Only AirPlug mode polls: the first refresh comes 5 s after creation, then one every 5 s.
		if (isAirPlug) {
			timer.schedule(task, 5000, 5000);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops future runs. Setting handler to null below makes a run already in
		// progress skip its post.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		handler = null;
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void initViews() {
		// Hides the page's background layout. The list gets its own background and no dividers
		// instead.
		venv_bg.setVisibility(View.GONE);
		list_info.setBackgroundResource(R.drawable.com_bank_bg);
		list_info.setDivider(null);
		info_adapter = new DevinfoAdapter(this);
		list_info.setAdapter(info_adapter);
	}

	private void refreshDevInfo() {
		// isPhoneUser is inherited. Phone users look the device up by handle, and other users go
		// through the user manager's master device. dev stays null when no user matches, and the
		// vendor-id row then shows "null".
		if (isPhoneUser) {
			dev = CLib.DevLookup(slave_handle);
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(slave_handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
		}
	}

	/**
	 * Caches one row's subviews in the view tag, so a recycled row skips the findViewById calls.
	 */
	private class ViewHolder {
		public View bar;
		public View view_type_title;
		public TextView txt_type_title;
		public TextView txt_content_title;
		public TextView txt_content_desp;
		public ImageView iv_expand;

		public void initSubViews(View v) {
			bar = v.findViewById(R.id.RelativeLayout_list_devinfo_content);
			view_type_title = v.findViewById(R.id.RelativeLayout_list_title);
			txt_type_title = (TextView) v.findViewById(R.id.list_devinfo_title);
			txt_content_title = (TextView) v.findViewById(R.id.list_devinfo_content_title);
			txt_content_desp = (TextView) v.findViewById(R.id.list_devinfo_content_desp);
			iv_expand = (ImageView) v.findViewById(R.id.list_devinfo_expand);
		}
	}

	/**
	 * Renders mData rows. In AirPlug mode it attaches header and first-row tap handling; otherwise
	 * it attaches per-row detail dialogs.
	 */
	private class DevinfoAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;
		private int txtColor;

		private DevinfoAdapter(Context context) {
			// Uses the application context for inflating and for the style text colour.
			this.mContext = context.getApplicationContext();
			this.mInflater = LayoutInflater.from(this.mContext);
			this.txtColor = AppStyleManager.getStyleRGBColor(this.mContext);
		}

		public int getCount() {
			// Reports 0 rows once onDestroy has set mData to null.
			return DevInfoActivity.this.mData != null ? DevInfoActivity.this.mData.size() : 0;
		}

		public Object getItem(int position) {
			return DevInfoActivity.this.mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// Inflates and tags a holder only for a new view; recycled views reuse the holder in
			// their tag.
			if (view == null) {
				view = this.mInflater.inflate(R.layout.liststyle_devinfo, null);
				holder = new ViewHolder();
				holder.initSubViews(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final Map<String, Object> itemm_info = DevInfoActivity.this.mData.get(position);
			// A header shows only for a non-empty title. Builders pass "" on follow-up rows, so
			// only the first row of a section shows its header.
			Object titleStr = itemm_info.get("title");
			if (titleStr != null) {
				String strTitle = (String) titleStr;
				if (!strTitle.isEmpty()) {
					holder.txt_type_title.setText(strTitle);
					holder.view_type_title.setVisibility(View.VISIBLE);
					// The more-info header shows an arrow: down while expanded, right while
					// collapsed.
					if (strTitle.equals(DevInfoActivity.this
							.getString(R.string.v3_dev_advanced_more_info))) {
						holder.iv_expand.setVisibility(View.VISIBLE);
						if (isDisplayMoreInfo) {
							bitmapUtils.display(holder.iv_expand,
									R.drawable.com_down_arrow);
						} else {
							bitmapUtils.display(holder.iv_expand,
									R.drawable.com_right_arrow);
						}
					} else {
						holder.iv_expand.setVisibility(View.GONE);
					}
				} else {
					holder.view_type_title.setVisibility(View.GONE);
				}
			} else {
				holder.view_type_title.setVisibility(View.GONE);
			}
			// The content bar is hidden when a row has no content_title. The collapsed more-info
			// row relies on this to show only its header.
			if (itemm_info.get("content_title") != null) {
				holder.bar.setVisibility(View.VISIBLE);
				holder.txt_content_title.setText((String) itemm_info
						.get("content_title"));
			} else {
				holder.bar.setVisibility(View.GONE);
			}
			// Rows without a description get blank text, so a recycled view does not keep the
			// previous row's text.
			if (itemm_info.get("content_desp") != null) {
				holder.txt_content_desp.setTextColor(txtColor);
				holder.txt_content_desp.setText((String) itemm_info
						.get("content_desp"));
			} else {
				holder.txt_content_desp.setText("");
			}

			// Listeners are reattached on every bind because views are recycled, and an old
			// listener would still refer to another row's data.
			if (isAirPlug) {
				addTitleClickListener(holder, itemm_info);
				addFirstItemClickListener(holder, position);
			} else {
				addClickListener(holder, itemm_info);
			}
			return view;
		}

		/**
		 * Any non-empty header gets a listener, but only the more-info header acts. Its tap flips
		 * isDisplayMoreInfo and rebuilds the list, so the arrow and value rows change together.
		 */
		private void addTitleClickListener(ViewHolder holder,
				Map<String, Object> itemm_info) {
			Object title = itemm_info.get("title");
			if (title != null && title instanceof String) {
				final String titleStr = (String) title;
				if (!titleStr.isEmpty()) {
					holder.view_type_title
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (titleStr.equals(DevInfoActivity.this
											.getString(R.string.v3_dev_advanced_more_info))) {
										isDisplayMoreInfo = !isDisplayMoreInfo;
										initData();
									}
								}
							});
				}
			}
		}

		/**
		 * Only position 0 counts taps. Other positions clear the listener, so a view recycled from
		 * row 0 does not keep counting.
		 */
		private void addFirstItemClickListener(ViewHolder holder, int position) {
			if (position == 0) {
				holder.bar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first tap of a series starts the 20 s reset. Example: seven taps
						// inside the window show toasts at taps 3 to 6 with 4, 3, 2 and 1
						// remaining, and the seventh tap unlocks.
						if (clickCounter == 0) {
							clearClickCounterDelayed(DEVICE_DEBUG_INFO_DISPLAY_CLICK_DELAY_TIME);
						}
						clickCounter++;
						// After the unlock, the flag blocks both this branch and the toast below,
						// so further taps do nothing visible.
						if (clickCounter >= DEVICE_DEBUG_INFO_DISPLAY_MAX_COUNTER
								&& !isDisplayHideInfo) {
							isDisplayHideInfo = true;
							initData();
						}
						if (!isDisplayHideInfo && clickCounter >= 3
								&& clickCounter < DEVICE_DEBUG_INFO_DISPLAY_MAX_COUNTER) {
							// The resource text holds an "XX" placeholder, which is replaced by
							// the number of taps still needed.
							String prompt = getString(R.string.intelcenter_click_prompt);
							int remainCnt = DEVICE_DEBUG_INFO_DISPLAY_MAX_COUNTER
									- clickCounter;

							AlertToast.showAlert(
									getApplicationContext(),
									prompt.replace("XX",
											String.valueOf(remainCnt)));
						}
					}
				});
			} else {
				holder.bar.setOnClickListener(null);
			}
		}

		/**
		 * Chooses the dialog content from the row's "style": 0 does nothing, 2 lists interface
		 * details, 3 lists client details and 1 lists Wi-Fi details.
		 */
		private void addClickListener(ViewHolder holder,
				final Map<String, Object> itemm_info) {
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((Integer) itemm_info.get("style") == 0) {
						return;
					} else if ((Integer) itemm_info.get("style") == 2) {
						// Style-2 rows come from getInterfaceInfo and carry a NinterfaceInfo in
						// "data".
						MoreInfoData.clear();
						NinterfaceInfo network_interface = (NinterfaceInfo) itemm_info
								.get("data");
						DecimalFormat df = new DecimalFormat("#.00");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", itemm_info.get("content_title"));
						map.put("desp", itemm_info.get("content_desp"));
						MoreInfoData.add(map);
						map = new HashMap<String, Object>();
						map.put("title", getString(R.string.intelcenter_ip_addr));
						map.put("desp",
								getIPString(network_interface.ipaddr));
						MoreInfoData.add(map);
						map = new HashMap<String, Object>();
						map.put("title",
								getString(R.string.intelcenter_connect_stat));
						if (network_interface.isIpValid) {
							map.put("desp", getString(R.string.intelcenter_connect_stat_on));
						} else {
							map.put("desp", getString(R.string.intelcenter_connect_stat_off));
						}
						MoreInfoData.add(map);
						map = new HashMap<String, Object>();
						map.put("title", "MTU:");
						map.put("desp", "" + network_interface.mtu);
						MoreInfoData.add(map);
						map = new HashMap<String, Object>();
						map.put("title",
								getString(R.string.intelcenter_bytes_packetrecept));
						// Exactly one branch applies because the ranges do not overlap. Examples:
						// 512 gives "512 Bytes", 1536 gives 1.5 formatted as "1.50 KB", and
						// 3145728 gives "3.00 M".
						if (network_interface.rxBytes < 1024) {
							map.put("desp", network_interface.rxBytes + " Bytes");

						}
						if (network_interface.rxBytes >= 1024
								&& network_interface.rxBytes < 1024 * 1024) {
							map.put("desp",
									df.format(network_interface.rxBytes / 1024F)
											+ " KB");

						} else if (network_interface.rxBytes >= 1024 * 1024) {
							map.put("desp",
									df.format(network_interface.rxBytes
											/ (1024F * 1024F)) + " M");
						}
						MoreInfoData.add(map);
						map = new HashMap<String, Object>();
						map.put("title",
								getString(R.string.intelcenter_bytes_packetsend));
						// Transmit counts use the same thresholds and formatting as receive
						// counts.
						if (network_interface.txBytes < 1024) {
							map.put("desp", network_interface.txBytes + " Bytes");
						}
						if (network_interface.txBytes >= 1024
								&& network_interface.txBytes < 1024 * 1024) {

							map.put("desp",
									df.format(network_interface.txBytes / 1024F)
											+ " KB");
						} else if (network_interface.txBytes >= 1024 * 1024) {
							map.put("desp",
									df.format(network_interface.txBytes
											/ (1024F * 1024F)) + " M");
						}
						MoreInfoData.add(map);
					} else if ((Integer) itemm_info.get("style") == 3) {
						MoreInfoData.clear();
						LanClient Client_info = (LanClient) itemm_info
								.get("data");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", itemm_info.get("content_title"));
						map.put("desp", itemm_info.get("content_desp"));
						MoreInfoData.add(map);
						map = new HashMap<String, Object>();
						map.put("title", getString(R.string.intelcenter_ip_addr));
						map.put("desp",
								getIPString(Client_info.cliIp));
						MoreInfoData.add(map);
						map = new HashMap<String, Object>();
						map.put("title", getString(R.string.intelcenter_mac_addr));
						map.put("desp", String.valueOf(Client_info.cliMacString));
						MoreInfoData.add(map);
						map = new HashMap<String, Object>();
						map.put("title",
								getString(R.string.intelcenter_access_way));
						if (Client_info.cliIsFromWifi) {
							map.put("desp",
									getString(R.string.intelcenter_access_way_wireless));
						} else {
							map.put("desp",
									getString(R.string.intelcenter_access_way_wire));
						}
						MoreInfoData.add(map);
					} else if ((Integer) itemm_info.get("style") == 1) {
						MoreInfoData.clear();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", "SSID:");
						map.put("desp", itemm_info.get("content_desp"));
						MoreInfoData.add(map);
						map = new HashMap<String, Object>();
						map.put("title",
								getString(R.string.intelcenter_access_way_wireless_password));
						map.put("desp", itemm_info.get("content_wifipwd"));
						MoreInfoData.add(map);
					} else {
						return;
					}
					// The dialog lists MoreInfoData, which the branch above has just refilled.
					showRechargeDialog(null);
				}
			});
		}
	}

	/**
	 * Builds a fresh list and MoreInfoAdapter each time over the shared MoreInfoData, showing each
	 * entry as a title and description pair. The OK button just closes the dialog.
	 */
	public void showRechargeDialog(View v) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout1 = inflater.inflate(R.layout.page_scene_list,
				(ViewGroup) null);
		popList = (ListView) layout1.findViewById(R.id.ListView_page_scene_list);
		popList.setDivider(null);
		popList.setAdapter(new MoreInfoAdapter(this));
		AlertDialog.Builder dbuilder = new AlertDialog.Builder(this);
		dbuilder.setView(layout1);
		dbuilder.setTitle(R.string.intelcenter_detail_info);
		dbuilder.setIcon(R.drawable.ic_dialog_info);
		dbuilder.setPositiveButton(getString(R.string.common_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dbuilder.show();
	}

	public final class MoreInfoViewHolder {
		TextView title;
		TextView desp;
	}
	/**
	 * Reads MoreInfoData directly on each bind instead of taking a copy.
	 */
	public class MoreInfoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MoreInfoAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return MoreInfoData != null ? MoreInfoData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MoreInfoViewHolder holder = null;
			if (convertView == null) {
				holder=new MoreInfoViewHolder();  
				convertView = mInflater.inflate(R.layout.liststyle_slaveinfo_detail, null);
				holder.title = (TextView) convertView.findViewById(R.id.slaveinfo_detail_title);
				holder.desp = (TextView)convertView.findViewById(R.id.slaveinfo_detail_desp);
				convertView.setTag(holder);
			}else {
				holder = (MoreInfoViewHolder)convertView.getTag();  
			}
			// Every detail row stores String values under "title" and "desp", so these casts hold.
			holder.title.setText((String)MoreInfoData.get(position).get("title"));
			holder.desp.setText((String)MoreInfoData.get(position).get("desp"));
			return convertView;
		}
	}
	/**
	 * Rebuilds the whole main list from a fresh snapshot. The call order below sets the row order,
	 * and decides which row carries each section header.
	 */
	private void initData() {
		setTitle(WuDev.getWuDevName(slave_handle, isPhoneUser));

		SlaveStatInfo slaveinfo = CLib.clLookupSlaveStatInfo(slave_handle);
		// With no snapshot it shows an error toast and leaves the previous rows in place.
		if (slaveinfo == null) {
			AlertToast.showAlert(this, getString(R.string.common_err_getdata));
		} else {
			CLib.ClGetDevStateInfo(slave_handle);
			// Cleared before the rebuild, so rows are never appended twice.
			if (mData != null) {
				mData.clear();
			}
			// getCPUMEMInfo runs before getVersionInfo and adds the serial row with its header.
			// getVersionInfo then sees a non-empty list and does not add a second serial row.
			if (isDisplayHideInfo) {
				getCPUMEMInfo(slaveinfo);
			}
			getVersionInfo(slaveinfo);
			if (isDisplayHideInfo) {
				getTimeInfo(slaveinfo);
			}
			getWirelessList(slaveinfo);
			if (isDisplayHideInfo) {
				getClientsInfo(slaveinfo);
			}
			// AirPlug mode adds IP, advanced, more-info and debug sections. Other devices add
			// interface rows, whose taps open detail dialogs.
			if (isAirPlug) {
				if (isDisplayHideInfo) {
					getIPInfo(slaveinfo);
				}
				getAdvancedInfo(slaveinfo);
				if (isDisplayHideInfo) {
					getMoreInfo(slaveinfo);
					getHideDebugInfo(slaveinfo);
				}
			} else {
				if (isDisplayHideInfo) {
					getInterfaceInfo(slaveinfo);
				}
			}
			if (info_adapter != null) {
				info_adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds one style-3 row per LAN client. Only the first row carries the section header, and a
	 * client with no name gets a placeholder text.
	 */
	private void getClientsInfo(SlaveStatInfo slaveinfo) {

		LanClient[] clients = slaveinfo.clients;
		if (clients != null) {
			for (int i = 0; i < clients.length; i++) {
				LanClient client = clients[i];
				Map<String, Object> map = new HashMap<String, Object>();
				if (i == 0) {
					map.put("title", getString(R.string.intelcenter_user_info));
				} else {
					map.put("title", "");
				}
				map.put("style", 3);
				map.put("content_title",
						getString(R.string.intelcenter_computer_name));
				if (client.cliName != null && client.cliName.length() > 0) {
					map.put("content_desp", client.cliName);
				} else {
					map.put("content_desp",
							getString(R.string.intelcenter_computer_noname));
				}
				// Stores the LanClient itself so a tap can list its IP, MAC and access type.
				map.put("data", clients[i]);
				mData.add(map);
			}
		}
	}

	/**
	 * The WAN row carries the section header, and the LAN row follows it with an empty title.
	 */
	private void getInterfaceInfo(SlaveStatInfo slaveinfo) {

		NinterfaceInfo waninfo = slaveinfo.wanInfo;
		NinterfaceInfo laninfo = slaveinfo.lanInfo;
		if (waninfo != null && !waninfo.equals("")) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title",
					getString(R.string.intelcenter_net_interface_info));
			map.put("style", 2);
			map.put("content_title",
					getString(R.string.intelcenter_interface_name));
			map.put("content_desp", getString(R.string.intelcenter_outside_port));
			map.put("data", waninfo);
			mData.add(map);
		}
		// The LAN row is left out when slave_type is 1, 3 or 51.
		if (slave_type != 1 && slave_type != 3 && slave_type != 51) {
			if (laninfo != null && !laninfo.equals("")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", "");
				map.put("style", 2);
				map.put("content_title",
						getString(R.string.intelcenter_interface_name));
				map.put("content_desp", getString(R.string.intelcenter_inside_port));
				map.put("data", laninfo);
				mData.add(map);
			}
		}
	}

	/**
	 * Needs a non-empty SSID and a non-null password. Otherwise the whole wireless section is
	 * skipped, hidden extras included.
	 */
	private void getWirelessList(SlaveStatInfo slaveinfo) {
		String ssid = slaveinfo.getSsidString();
		String wifipwd = slaveinfo.wifiPasswdString;
		if (ssid != null && !ssid.equals("") && wifipwd != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(R.string.intelcenter_wireless_net));
			map.put("style", 1);
			map.put("content_title", getString(R.string.intelcenter_ssid));
			map.put("content_desp", ssid);
			map.put("content_wifipwd", wifipwd);
			mData.add(map);
			// The hidden extras are the password, connection time, signal strength, PHY mode,
			// version and up to two MAC addresses.
			if (isDisplayHideInfo) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("title", "");
				map1.put("style", 0);
				map1.put("content_title",
						getString(R.string.intelcenter_wifi_pwd));
				map1.put("content_desp", wifipwd);
				mData.add(map1);
				buildAndAddItemToList(
						0,
						"",
						getString(R.string.intelcenter_wifi_connect_time),
						TimeUtils.durationFormatSecond(getBaseContext(),
								slaveinfo.wifi_conn_time));
				buildAndAddItemToList(
						0,
						"",
						getString(R.string.intelcenter_wifi_signal_intensity),
						String.valueOf(slaveinfo.wifi_rssi));

				// wifi_phy_mode indexes a resource string array. An index out of range leaves the
				// mode blank.
				String mod = "";
				String[] modes = getResources().getStringArray(
						R.array.intelcenter_wifi_mode_arr);
				if (slaveinfo.wifi_phy_mode < modes.length
						&& slaveinfo.wifi_phy_mode >= 0) {
					mod = modes[slaveinfo.wifi_phy_mode];
				}
				buildAndAddItemToList(0, "",
						getString(R.string.intelcenter_wifi_mode), mod);
				buildAndAddItemToList(0, "",
						getString(R.string.intelcenter_wifi_version),
						slaveinfo.wifi_version);
				// Builds lowercase hex pairs joined by colons. "& 0xFF" turns a signed byte such
				// as -16 into 240, shown as "f0", and 10 is padded to "0a". The row is dropped
				// when all six bytes are zero.
				StringBuffer sb = new StringBuffer();
				if (slaveinfo.wifi_mac != null) {
					for (int i = 0; i < slaveinfo.wifi_mac.length; i++) {
						if (i != 0) {
							sb.append(":");
						}
						int m = (slaveinfo.wifi_mac[i] & 0xFF);
						String hex = Integer.toHexString(m);
						if (1 == hex.length()) {
							hex = "0" + hex;
						}
						sb.append(hex);
					}
					if (!sb.toString().equals("00:00:00:00:00:00")) {
						buildAndAddItemToList(0, "", "MAC", sb.toString());
					}
				}
				// The second MAC follows the same rules under the label "MAC2".
				sb = new StringBuffer();
				if (slaveinfo.wifi_mac2 != null) {
					for (int i = 0; i < slaveinfo.wifi_mac2.length; i++) {
						if (i != 0) {
							sb.append(":");
						}
						int m = (slaveinfo.wifi_mac2[i] & 0xFF);
						String hex = Integer.toHexString(m);
						if (1 == hex.length()) {
							hex = "0" + hex;
						}
						sb.append(hex);
					}
					if (!sb.toString().equals("00:00:00:00:00:00")) {
						buildAndAddItemToList(0, "", "MAC2", sb.toString());
					}
				}
			}
		}
	}

	/**
	 * Adds a row for each of the three durations only when it is non-zero. The rows are untitled,
	 * so they sit under whatever header came before them.
	 */
	private void getTimeInfo(SlaveStatInfo slaveinfo) {

		int run_time = slaveinfo.uptime;
		int online_time = slaveinfo.onlinetime;
		int connect_time = slaveinfo.connInterntTime;
		if (run_time != 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("style", 0);
			map.put("title", "");
			map.put("content_title",
					getString(R.string.intelcenter_online_time));
			map.put("content_desp",
					TimeUtils.durationFormatSecond(getBaseContext(), run_time));
			mData.add(map);
		}
		if (online_time != 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("style", 0);
			map.put("title", "");
			map.put("content_title",
					getString(R.string.intelcenter_connect_time));
			map.put("content_desp", TimeUtils.durationFormatSecond(
					getBaseContext(), online_time));
			mData.add(map);
		}
		if (connect_time != 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("style", 0);
			map.put("title", "");
			map.put("content_title", getString(R.string.intelcenter_wan_time));
			map.put("content_desp", TimeUtils.durationFormatSecond(
					getBaseContext(), connect_time));
			mData.add(map);
		}
	}

	/**
	 * Adds the serial row with the system-info header only when the list is still empty, that is,
	 * when getCPUMEMInfo did not run.
	 */
	private void getVersionInfo(SlaveStatInfo slaveinfo) {

		if (mData.size() == 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("style", 0);
			map.put("title", getString(R.string.intelcenter_sys_info));
			map.put("content_title", getString(R.string.intelcenter_sys_sn));
			map.put("content_desp", MyUtils.formatSnShow(slave_sn));
			mData.add(map);
		}
		String str_soft_version = slaveinfo.softVersion;
		String hardVersion = slaveinfo.hardVersion;
		String str_upgrade_version = slaveinfo.upgradeVersion;
		// With valid stats the SVN number is appended: "1.2.3" with svn 456 becomes
		// "1.2.3(svn:456)".
		if (slaveinfo.is_stat_valid && str_soft_version != null) {
			str_soft_version = str_soft_version + "(svn:"
					+ slaveinfo.devSvnVersion + ")";
		}
		// Both versions must be present; if either is null, neither row is added.
		if (str_soft_version != null && str_upgrade_version != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("style", 0);
			map.put("title", "");
			map.put("content_title",
					getString(R.string.intelcenter_sofe_version));
			map.put("content_desp", str_soft_version);
			mData.add(map);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("style", 0);
			map1.put("title", "");
			map1.put("content_title",
					getString(R.string.intelcenter_upgrade_version));
			map1.put("content_desp", str_upgrade_version);
			mData.add(map1);
		}
	}

	/**
	 * Adds nothing beyond a log line when the stats are flagged invalid.
	 */
	private void getAdvancedInfo(SlaveStatInfo slaveinfo) {
		if (slaveinfo != null) {
			if (!slaveinfo.is_stat_valid) {
				Log.e("SlaveStatInfo", "is_stat_valid="
						+ slaveinfo.is_stat_valid);
			} else {
				// The phone-count row carries the section header. When the count is 0, the current
				// and voltage rows appear without a header under the previous section.
				if (slaveinfo.dev_cur_phone_num > 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", getString(R.string.v3_dev_advanced_info));
					map.put("style", 3);
					map.put("content_title",
							getString(R.string.v3_dev_advanced_info_phone_num));
					map.put("content_desp", "" + slaveinfo.dev_cur_phone_num);
					mData.add(map);
				}
				if (isDisplayHideInfo) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", "");
					map.put("style", 0);
					map.put("content_title",
							getString(R.string.v3_dev_advanced_info_cur));
					// Divides by 1000 for display: 1500 becomes "1.5" followed by the unit string.
					map.put("content_desp", slaveinfo.dev_cur / 1000.f
							+ getString(R.string.v3_dev_advanced_info_units_cur));
					mData.add(map);

					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("title", "");
					map1.put("style", 0);
					map1.put("content_title",
							getString(R.string.v3_dev_advanced_info_vol));
					map1.put("content_desp", slaveinfo.dev_vol / 1000.f
							+ getString(R.string.v3_dev_advanced_info_units_vol));
					mData.add(map1);
				}
			}
		}
	}

	/**
	 * With valid stats it always adds the more-info header map. Collapsed, that map has no
	 * content_title, so only the header shows. Expanded, the same map also carries the first
	 * value, followed by the remaining value rows.
	 */
	private void getMoreInfo(SlaveStatInfo slaveinfo) {
		if (slaveinfo != null) {
			if (!slaveinfo.is_stat_valid) {
				Log.e("SlaveStatInfo", " is_stat_valid="
						+ slaveinfo.is_stat_valid);
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", getString(R.string.v3_dev_advanced_more_info));
				map.put("style", 0);
				if (isDisplayMoreInfo) {
					map.put("content_title",
							getString(R.string.v3_dev_advanced_info_light_ad));
					map.put("content_desp", "" + slaveinfo.dev_light_ad);
					mData.add(map);
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("title", "");
					map1.put("style", 0);
					map1.put("content_title",
							getString(R.string.v3_dev_advanced_info_cur_ad));
					map1.put("content_desp", "" + slaveinfo.dev_cur_ad);
					mData.add(map1);

					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("title", "");
					map2.put("style", 0);
					map2.put("content_title",
							getString(R.string.v3_dev_advanced_info_cur_b));
					map2.put("content_desp", "" + slaveinfo.dev_cur_b);
					mData.add(map2);

					Map<String, Object> map3 = new HashMap<String, Object>();
					map3.put("title", "");
					map3.put("style", 0);
					map3.put("content_title",
							getString(R.string.v3_dev_advanced_info_cur_k));
					map3.put("content_desp", "" + slaveinfo.dev_cur_k);
					mData.add(map3);

					Map<String, Object> map4 = new HashMap<String, Object>();
					map4.put("title", "");
					map4.put("style", 0);
					map4.put("content_title",
							getString(R.string.v3_dev_advanced_info_vol_ad));
					map4.put("content_desp", "" + slaveinfo.dev_vol_ad);
					mData.add(map4);

					Map<String, Object> map5 = new HashMap<String, Object>();
					map5.put("title", "");
					map5.put("style", 0);
					map5.put("content_title",
							getString(R.string.v3_dev_advanced_info_vol_b));
					map5.put("content_desp", "" + slaveinfo.dev_vol_b);
					mData.add(map5);

					Map<String, Object> map6 = new HashMap<String, Object>();
					map6.put("title", "");
					map6.put("style", 0);
					map6.put("content_title",
							getString(R.string.v3_dev_advanced_info_vol_k));
					map6.put("content_desp", "" + slaveinfo.dev_vol_k);
					mData.add(map6);

					Map<String, Object> map7 = new HashMap<String, Object>();
					map7.put("title", "");
					map7.put("style", 0);
					map7.put("content_title",
							getString(R.string.v3_dev_advanced_info_avg_ad));
					map7.put("content_desp", "" + slaveinfo.avg_ad);
					mData.add(map7);

					Map<String, Object> map8 = new HashMap<String, Object>();
					map8.put("title", "");
					map8.put("style", 0);
					map8.put("content_title",
							getString(R.string.v3_dev_advanced_info_max_ad));
					map8.put("content_desp", "" + slaveinfo.max_ad);
					mData.add(map8);

					Map<String, Object> map9 = new HashMap<String, Object>();
					map9.put("title", "");
					map9.put("style", 0);
					map9.put("content_title",
							getString(R.string.v3_dev_advanced_info_no_load_ad));
					map9.put("content_desp", "" + slaveinfo.no_load_ad);
					mData.add(map9);

					Map<String, Object> map10 = new HashMap<String, Object>();
					map10.put("title", "");
					map10.put("style", 0);
					map10.put("content_title", getString(R.string.v3_dev_advanced_info_smt_soft_ver));
					String smt_soft_ver = getVersionString(slaveinfo.smt_soft_ver);
					map10.put("content_desp", smt_soft_ver);
					mData.add(map10);

					Map<String, Object> map11 = new HashMap<String, Object>();
					map11.put("title", "");
					map11.put("style", 0);
					map11.put("content_title", getString(R.string.v3_dev_advanced_info_smt_hard_ver));
					String smt_hard_ver = getVersionString(slaveinfo.smt_hard_ver);
					map11.put("content_desp", smt_hard_ver);
					mData.add(map11);

					Map<String, Object> map12 = new HashMap<String, Object>();
					map12.put("title", "");
					map12.put("style", 0);
					map12.put("content_title",
							getString(R.string.v3_dev_advanced_info_ir_lib_id));
					map12.put("content_desp", "" + slaveinfo.ir_lib_id);
					mData.add(map12);

					Map<String, Object> map13 = new HashMap<String, Object>();
					map13.put("title", "");
					map13.put("style", 0);
					map13.put("content_title",
							getString(R.string.v3_dev_advanced_today));
					map13.put("content_desp", "" + slaveinfo.today);
					mData.add(map13);

					Map<String, Object> map14 = new HashMap<String, Object>();
					map14.put("title", "");
					map14.put("style", 0);
					map14.put("content_title",
							getString(R.string.v3_dev_advanced_yesterday));
					map14.put("content_desp", "" + slaveinfo.yesterday);
					mData.add(map14);

					Map<String, Object> map15 = new HashMap<String, Object>();
					map15.put("title", "");
					map15.put("style", 0);
					map15.put("content_title",
							getString(R.string.v3_dev_advanced_info_cdpnt));
					map15.put("content_desp",
							""
									+ TimeUtils.durationFormatSecond(
											getBaseContext(),
											slaveinfo.cold_delay_pn_time));
					mData.add(map15);

					Map<String, Object> map16 = new HashMap<String, Object>();
					map16.put("title", "");
					map16.put("style", 0);
					map16.put("content_title",
							getString(R.string.v3_dev_advanced_info_cdpft));
					map16.put("content_desp",
							""
									+ TimeUtils.durationFormatSecond(
											getBaseContext(),
											slaveinfo.cold_delay_pf_time));
					mData.add(map16);

					Map<String, Object> map17 = new HashMap<String, Object>();
					map17.put("title", "");
					map17.put("style", 0);
					map17.put("content_title",
							getString(R.string.v3_dev_advanced_info_hdpnt));
					map17.put("content_desp",
							""
									+ TimeUtils.durationFormatSecond(
											getBaseContext(),
											slaveinfo.hot_delay_pn_time));
					mData.add(map17);

					Map<String, Object> map18 = new HashMap<String, Object>();
					map18.put("title", "");
					map18.put("style", 0);
					map18.put("content_title",
							getString(R.string.v3_dev_advanced_info_hdpft));
					map18.put("content_desp",
							""
									+ TimeUtils.durationFormatSecond(
											getBaseContext(),
											slaveinfo.hot_delay_pf_time));
					mData.add(map18);
					// The debug-info row is added only for a non-empty string.
					if (slaveinfo.stm_32_dbg_info != null
							&& slaveinfo.stm_32_dbg_info.length() > 0) {
						map = new HashMap<String, Object>();
						map.put("title", "");
						map.put("style", 0);
						map.put("content_title",
								getString(R.string.v3_dev_advanced_info_stm));
						map.put("content_desp", slaveinfo.stm_32_dbg_info);
						mData.add(map);
					}
				} else {
					// Collapsed state: only the header row is added.
					mData.add(map);
				}
			}
		}
	}

	/**
	 * title holds the section header until the first row is added and becomes "" after that, so
	 * exactly one row shows the header.
	 */
	private void getHideDebugInfo(SlaveStatInfo slaveinfo) {
		String title = getString(R.string.intelcenter_device_debug_info);

		// common statistics
		CommStatInfo csi = CLib.ClGetCommStatInfo(slave_handle);
		if (csi != null) {
			// The reset and reboot counts appear only when flagged valid. If neither is valid, the
			// bind-time row takes the header.
			if (csi.reset_num_valid) {
				buildAndAddItemToList(0, title,
						getString(R.string.intelcenter_device_reset_num),
						String.valueOf(csi.reset_num));
				title = "";
			}

			if (csi.reboot_num_valid) {
				buildAndAddItemToList(0, title,
						getString(R.string.intelcenter_device_reboot_num),
						String.valueOf(csi.reboot_num));
				title = "";
			}

			// The bind and last-online/run times are always added when csi exists. Non-positive
			// times show blank through getDateString.
			buildAndAddItemToList(0, title,
					getString(R.string.intelcenter_device_bind_time),
					getDateString(csi.bind_time));
			title = "";

			buildAndAddItemToList(0, title,
					getString(R.string.intelcenter_device_last_online_time),
					getDateString(csi.last_online_time));

			buildAndAddItemToList(0, title,
					getString(R.string.intelcenter_device_last_run_time),
					getDateString(csi.last_run_time));
		}

		if (slaveinfo != null) {
			// With invalid stats, only the common statistics rows above appear.
			if (!slaveinfo.is_stat_valid) {
				Log.e("SlaveStatInfo", " is_stat_valid="
						+ slaveinfo.is_stat_valid);
			} else {
				// CPU and memory come in hundredths of a percent: 1234 gives "12.34%".
				cpu_usage = (double) slaveinfo.cpu / (double) 100 + "%";
				mem_usage = (double) slaveinfo.mem / (double) 100 + "%";
				// This row still carries the header when csi was null, because title was never
				// cleared.
				buildAndAddItemToList(
						0,
						title,
						getString(R.string.intelcenter_device_vendorid),
						dev == null ? "null" : dev.vendor_id);

				buildAndAddItemToList(0, "",
						getString(R.string.intelcenter_cpu_info), cpu_usage);
				buildAndAddItemToList(0, "",
						getString(R.string.intelcenter_ram_info), mem_usage);
				buildAndAddItemToList(
						0,
						"",
						getString(R.string.intelcenter_device_connect_server_stat),
						String.valueOf(slaveinfo.dev_to_server_stat));
				buildAndAddItemToList(
						0,
						"",
						getString(R.string.intelcenter_distribution_server_ip),
						getIPString(slaveinfo.dispatch_ip));
				buildAndAddItemToList(
						0,
						"",
						getString(R.string.intelcenter_device_server_ip),
						getIPString(slaveinfo.dev_server_ip));
				buildAndAddItemToList(
						0,
						"",
						getString(R.string.intelcenter_device_current_time),
						getDateString(slaveinfo.dev_cur_time));
				buildAndAddItemToList(
						0,
						"",
						getString(R.string.intelcenter_device_image_date),
						slaveinfo.dev_img_compile_data);
				buildAndAddItemToList(
						0,
						"",
						getString(R.string.intelcenter_device_image_time),
						slaveinfo.dev_img_compile_time);
				buildAndAddItemToList(
						0,
						"",
						getString(R.string.intelcenter_device_conect_domain_name),
						slaveinfo.dev_domain);
				if (slaveinfo.hardVersion != null) {
					buildAndAddItemToList(
							0,
							"",
							getString(R.string.intelcenter_hard_version),
							slaveinfo.hardVersion);
				}
				// The rows below come from whatever the query leaves in flashBlock. Each non-null
				// block starts its own header with a 1-based index, so the second block's header
				// ends in "2".
				flashBlock.clear();
				CLib.ClDevFlashUpgradeQuery(slave_handle, flashBlock);
				for (int i1 = 0; i1 < flashBlock.size(); i1++) {
					if (flashBlock.get(i1) != null) {
						buildAndAddItemToList(
								0,
								getString(R.string.intelcenter_partition_info)
										+ (i1 + 1),
								getString(R.string.intelcenter_flash_address),
								"0x"
										+ Integer
												.toHexString(flashBlock.get(i1).flash_addr));
						// The address and CRC are shown as lowercase hex with a "0x" prefix:
						// 0x1F000 gives "0x1f000".
						buildAndAddItemToList(0, "", "valid",
								String.valueOf(flashBlock.get(i1).valid));
						buildAndAddItemToList(0, "", "soft_ver", String
								.valueOf(getVersionString(flashBlock.get(i1).soft_ver)));
						buildAndAddItemToList(0, "", "svn",
								String.valueOf(flashBlock.get(i1).svn));
						buildAndAddItemToList(0, "", "len",
								String.valueOf(flashBlock.get(i1).len));
						buildAndAddItemToList(0, "", "crc", "0x"
								+ Integer.toHexString(flashBlock.get(i1).crc));
						buildAndAddItemToList(0, "", "run",
								String.valueOf(flashBlock.get(i1).run));
					}
				}
			}
		}
	}

	/**
	 * Returns "" for zero or negative times. Otherwise it formats the seconds value with the
	 * library Timer in the "yyyy-MM-dd HH:mm" pattern.
	 */
	public String getDateString(int time) {
		String date = "";
		if (time > 0) {
			date = com.ixnezo.clib.Timer.getTime(time, "yyyy-MM-dd HH:mm");
		}
		return date;
	}

	/**
	 * Adds the WAN address under the interface header. The address is blank when it is 0.
	 */
	private void getIPInfo(SlaveStatInfo slaveinfo) {

		if (slaveinfo.wanInfo != null) {

			String IP = getIPString(slaveinfo.wanInfo.ipaddr);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(R.string.intelcenter_net_interface_info));
			map.put("style", 3);
			map.put("content_title", getString(R.string.intelcenter_ip_addr));
			map.put("content_desp", IP);
			mData.add(map);
		}
	}

	/**
	 * Stores both usage strings and adds the serial row with the system-info header. CPU and RAM
	 * rows are added here only outside AirPlug mode; AirPlug shows them in the debug section
	 * instead.
	 */
	private void getCPUMEMInfo(SlaveStatInfo slaveinfo) {

		cpu_usage = (double) slaveinfo.cpu / (double) 100 + "%";
		mem_usage = (double) slaveinfo.mem / (double) 100 + "%";
		if (cpu_usage != null && mem_usage != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("style", 0);
			map.put("title", getString(R.string.intelcenter_sys_info));
			map.put("content_title", getString(R.string.intelcenter_sys_sn));
			map.put("content_desp", MyUtils.formatSnShow(slave_sn));
			mData.add(map);
			if (!isAirPlug) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("style", 0);
				map1.put("title", "");
				map1.put("content_title",
						getString(R.string.intelcenter_cpu_info));
				map1.put("content_desp", cpu_usage);
				mData.add(map1);

				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("style", 0);
				map2.put("title", "");
				map2.put("content_title",
						getString(R.string.intelcenter_ram_info));
				map2.put("content_desp", mem_usage);
				mData.add(map2);
			}
		}
	}

	/**
	 * Appends one row without a "data" entry. Every call in this class passes style 0, so these
	 * rows never open a dialog.
	 */
	public void buildAndAddItemToList(int style, String title,
			String content_title, String content_desp) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("style", style);
		map.put("title", title);
		map.put("content_title", content_title);
		map.put("content_desp", content_desp);
		mData.add(map);
	}

	/**
	 * Lets the base class handle the event first. Event 4 rebuilds only outside AirPlug mode,
	 * which relies on the timer, and is skipped once mData is null after onDestroy.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle) {
		super.CallbackHandler(event, obj_handle, callback_handle);
		switch (event) {
		case 4:
			if (!isAirPlug) {
				if (mData != null) {
					initData();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the top three bytes as major.minor.revision and drops the low byte: 0x01020300 and
	 * 0x0102030A both give "1.2.3".
	 */
	private String getVersionString(int integer) {
		StringBuffer str = new StringBuffer();

		int major = (integer >> 24) & 0xff;
		int minor = (integer >> 16) & 0xff;
		int revsion = (integer >> 8) & 0xff;
		str.append(major).append(".").append(minor).append(".").append(revsion);

		return str.toString();
	}

	private String getIPString(int i_ip) {
		String IP = "";
		if (i_ip == 0) {
			IP = "";
		} else {
			int ip1 = (i_ip >> 24) & 0xff;
			int ip2 = (i_ip >> 16) & 0xff;
			int ip3 = (i_ip >> 8) & 0xff;
			int ip4 = (i_ip >> 0) & 0xff;
			String s1 = String.valueOf(ip1);
			IP = new StringBuilder(s1).append(".").append(ip2).append(".")
					.append(ip3).append(".").append(ip4).toString();
		}
		return IP;
	}

	/**
	 * Runs on the Timer's background thread, so it only posts message 0 and lets the main-thread
	 * handler rebuild. It skips posting once onDestroy has set the handler to null.
	 */
	private TimerTask task = new TimerTask() {
		public void run() {
			if (DevInfoActivity.this.handler != null) {
				DevInfoActivity.this.handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Posts to a handler on the calling thread, the UI thread for the tap listener. After the
	 * delay it zeroes the counter whatever the count has reached, so the seven taps must fit in
	 * the window that starts at the first tap.
	 */
	private void clearClickCounterDelayed(long delayMillis) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clickCounter = 0;

			}
		}, delayMillis);
	}
}
