/*
 * Shows a home-screen banner sized to the screen width, either as a single clickable image drawn
 * as this view's own background or as an auto-scrolling pager with page-indicator dots.
 * initBannerImg decides between showing the images cached for a language and fetching a new set,
 * using a refresh time stored in SharedPreferences. The inner BannerImgDownload sends the banner
 * request and starts the image downloads, and both results come back on one Handler. When the
 * files arrive it replaces bannerImgPath and bannerWebUrl, which the pager adapter and the click
 * listener then read. A layout size must exist before anything is shown, because decoding and
 * onLayout both use localSize.
 */
package com.ixnezo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.common.UIHelper;
import com.ixnezo.http.HttpPacket;
import com.ixnezo.skin.Resource;
import com.ixnezo.upperclass.BannerImgDown;
import com.ixnezo.utils.BitmapUtils;
import com.ixnezo.utils.DownloadFile;
import com.ixnezo.utils.FileUtils;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.viewpager.AutoScrollViewPager;
import com.galmevo.airplug.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 首页显示的Banner图片，按语言分别缓存
 * 
 * 基本原理：距上次刷新未超过一天时，显示本地缓存的banner，
 *         显示失败时从网络重新下载
 *         
 *         超过一天时，清空缓存并从网络下载banner
 */
public class BaseBannerView extends ViewGroup {
	private final static String TAG = BaseBannerView.class.getSimpleName() ;
	private static final boolean DEBUG = true ;
	
	private static final String BANNER_INFO_PREF = "banner_info_pref";
	/**
	 * Delay in milliseconds before the first automatic page change after showViewPager starts
	 * scrolling.
	 */
	private static final int scroll_start_delay = 5000; // 5秒
	private static final int scroll_space = 10000; // 10秒
	/**
	 * Passed to setAutoScrollDurationFactor, so an automatic page change animates more slowly than
	 * a swipe.
	 */
	private static final int scroll_factory = 8;
	
	private static final String LANGUAGE_ZH = "zh" ;
	private static final String LANGUAGE_EN = "en" ;
	
	// 存放banner的路径
	public static final String BANNER_FILE_PATH = "banner_imgs" ;
	/**
	 * Image paths and their click URLs are parallel arrays, so index i of one matches index i of
	 * the other; storeBannerImgWebUrl and the adapter both depend on this.
	 */
	private FileUtils fileUtils ;
	
	private BannerImgDownload bannerImgDownload ;
	
	private String []bannerImgPath ;
	private String []bannerWebUrl ;
	
	private ArrayList<View> viewList ;
	
	private BitmapUtils.DecodeBitmapSize decodeBitmapSize ;
	private BitmapUtils bitmapUtils ;
	private ViewPagerAdapter viewPagerAdapter ;
	private ViewPagerChangePoint viewPagerPointListener ;
	private AutoScrollViewPager viewPager ;
	private PagerPoint pagerPointView ;
	
	private ViewGroup.LayoutParams localSize ;
	private SharedPreferences bannerPref ;
	
	private OnClickListener webViewclickListener ;
	
	
	/**
	 * Kept only so callers can read it back through getUserHandle; nothing else in this class uses
	 * it.
	 */
	private int handle ;
	
	/**
	 * Set on the first initBannerImg call and replaced when the caller passes a different language
	 * or the cache has expired.
	 */
	private String curLanguage ; // 当前选择的语言环境
	
	private final static int CHILDVIEW_INDEX_VIEWPAGER = 0 ;
	private final static int CHILDVIEW_INDEX_WEATHERVIEW = 1 ;
	private final static int CHILDVIEW_INDEX_VIEWPAGER_POINT = 2;
	
	public BaseBannerView(Context context, int resID, int devHandle) {
		super(context);
		initView(resID, devHandle) ;
	}
	/**
	 * Shows built-in resource images instead of downloaded ones. resIDs must not be empty and
	 * webUrls must have at least as many entries, because both are read by index. The first
	 * resource fixes the banner size.
	 */
	public BaseBannerView(Context context, int []resIDs, String []webUrls, int devHandle) {
		super(context);
		initView(resIDs[0], devHandle) ;
		String []paths = new String[resIDs.length] ;
		for (int i=0; i<resIDs.length; ++i) {
			paths[i] = Resource.getResourceUri(context, resIDs[i]) ;
		}
		bannerImgPath = paths ;
		bannerWebUrl = webUrls ;
		// When every image displays, the pager replaces the fallback background set by initView,
		// and the view-level click is cleared so only page clicks open URLs.
		if (showViewPager())  {
			setBackgroundDrawable(null);
			setOnClickListener(null) ;
		}
	}
	
	public BaseBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The order matters: buildLayout sets localSize and decodeBitmapSize, which later decoding and
	 * layout read, before the fallback background and child placeholders are added.
	 */
	private void initView(int resID, int devHandle) {
		initData() ;
		handle = devHandle ;
		setLayoutParams(getViewLayout(resID)) ;
		setBackgroundImg(resID) ;
		initChildViews() ;
	}
	
	private void initData() {
		fileUtils = new FileUtils(getContext()) ;
		viewList = new ArrayList<View>() ;
		bannerImgDownload = new BannerImgDownload() ;
		bannerPref = getContext().getSharedPreferences(BANNER_INFO_PREF, Context.MODE_PRIVATE) ;
		
		bitmapUtils = BitmapUtils.getInstance(getContext()) ;
	}
	
	/**
	 * Adds empty ViewStub placeholders as children; onLayout sizes them to the banner area like
	 * every other child.
	 */
	private void initChildViews() {
		ViewStub viewStub = null ;
		
		// BANNER
		viewStub = new ViewStub(getContext()) ;
		addView(viewStub, CHILDVIEW_INDEX_VIEWPAGER);
		
		// weatherView
		viewStub = new ViewStub(getContext()) ;
		addView(viewStub, CHILDVIEW_INDEX_WEATHERVIEW);
		
		// viewpager point
		viewStub = new ViewStub(getContext()) ;
		addView(viewStub, CHILDVIEW_INDEX_VIEWPAGER);
	}
	
	/**
	 * With inJustDecodeBounds set, only the image's dimensions are read and no bitmap is
	 * allocated, so this is cheap even for large resources.
	 */
	private ViewGroup.LayoutParams getViewLayout(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resId, options);
		return buildLayout(options);
	}
	
	/**
	 * 子类可以判断options来设置新的布局参数
	 * 
	 * 本例是以宽度为基准
	 */
	protected LayoutParams buildLayout(BitmapFactory.Options options){
		// The width is the screen width in pixels and the height keeps the image's aspect ratio.
		// Example: an image 720 wide and 300 high on a 1080-pixel screen gives a height of
		// 300*1080/720 = 450.
		SystemInfo info = SystemInfo.getInstance() ;
		int setW = info.widthPx ;
		int setH ;
		
		if (options.outHeight > 0 && options.outWidth > 0) {
			setH =  options.outHeight * setW / options.outWidth;
		} else {
			// Used when the bounds could not be read, for example a missing file: a 1080-pixel
			// width gives a height of 648.
			setH = (int) (setW * 0.6f);
		}
		
		localSize = new AbsListView.LayoutParams(
				setW, setH);
		
		// Images are decoded at the banner's own size, so each bitmap matches the area it fills.
		decodeBitmapSize = new BitmapUtils.DecodeBitmapSize() ;
		decodeBitmapSize.width = localSize.width ;
		decodeBitmapSize.height = localSize.height ;
		return localSize ;
	}
	/**
	 * 子类可以重载本方法，获得该viewgroup管理的内容的高度
	 */
	public int getBannerViewHeight(){
		// Returns 0 until buildLayout has run.
		return localSize != null ? localSize.height : 0;
	}
	
	/**
	 * No inJustDecodeBounds flag is set here, so the whole file is decoded just to obtain its
	 * bounds.
	 */
	private ViewGroup.LayoutParams getViewLayout(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeFile(path, options);
		return buildLayout(options);
	}
	/**
	 * Every child is stacked over the same rectangle at the banner's size, so the indicator view
	 * covers the pager and draws its dots near the bottom edge.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// Views built through the XML constructor never get a size, so they lay out nothing.
		if (localSize == null) {
			return ;
		}
		
		int num = getChildCount() ;
		
		for (int i=0; i<num; ++i) {
			View v = getChildAt(i) ;
			v.measure(MeasureSpec.makeMeasureSpec(localSize.width, MeasureSpec.EXACTLY), 
					MeasureSpec.makeMeasureSpec(localSize.height, MeasureSpec.EXACTLY));
			v.layout(0, 0, localSize.width, localSize.height) ;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	/**
	 * Created lazily the first time more than one image has to be shown; later calls reuse the
	 * same pager and adapter.
	 */
	private void initViewPager() {
		viewPager = new AutoScrollViewPager(getContext()) ;
		viewPagerAdapter = new ViewPagerAdapter() ;
		viewPagerPointListener = new ViewPagerChangePoint() ;
		pagerPointView = new PagerPoint(getContext()) ;
		viewPager.setAutoScrollDurationFactor( scroll_factory);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setInterval(scroll_space);
		viewPager.setOnPageChangeListener(viewPagerPointListener);
		addView(viewPager, CHILDVIEW_INDEX_VIEWPAGER);
		addView(pagerPointView, CHILDVIEW_INDEX_VIEWPAGER_POINT);
	}
	
	/**
	 * 显示多张轮播图片，任一张不能显示时返回false
	 */
	private boolean showViewPager() {
		// Each child is built with ignoreDisplay false, which tests that every image decodes. The
		// list is cleared on the first failure, so a partial set is never shown. viewList only
		// supplies the adapter's count; the adapter builds its own pages from bannerImgPath.
		View view = null ;
		viewList.clear();
		int len = bannerImgPath.length;
		
		for (int i=0; i<len; ++i) {
			view = buildPagerChild(bannerImgPath[i], bannerWebUrl[i], false) ;
			if (view == null) {
				viewList.clear();
				return false ;
			}
			viewList.add(view) ;
		}
		
		// On a reused pager, notifyDataSetChanged is needed so the adapter picks up the new count
		// from viewList.
		if (viewPager == null) {
			initViewPager() ;
			pagerPointView.setTotalPointNum(viewList.size());
		} else {
			viewPager.setVisibility(VISIBLE);
			pagerPointView.setTotalPointNum(viewList.size());
			viewPagerAdapter.notifyDataSetChanged();
		}
		
		viewPager.startAutoScroll(scroll_start_delay);
		
		return true ;
	}
	
	private void dismissViewPager() {
		viewList.clear();
		if (viewPager != null) {
			viewPager.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @param path banner_imgs/en/20130925011.jpg 
	 * @param webUrl 需要打开的URL
	 * @param ignoreDisplay 是否忽略图片能否正常显示
	 */
	private View buildPagerChild(String path, String webUrl, boolean ignoreDisplay) {
		// Returns null when the image cannot be displayed and ignoreDisplay is false. The tag
		// holds the URL that the shared click listener opens.
		ImageView imgv = new ImageView(getContext()) ;
		imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if (bitmapUtils.display(imgv, path, decodeBitmapSize) || ignoreDisplay) {
			imgv.setTag(webUrl);
			imgv.setOnClickListener(buildPagerClickListener());
		} else {
			imgv = null ;
		}
		
		return imgv ;
	}
	
	/**
	 * One listener instance serves the banner itself and every page, because it reads the URL from
	 * the tag of whichever view was clicked.
	 */
	private OnClickListener buildPagerClickListener() {
		if (webViewclickListener == null) {
			webViewclickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or empty URL opens nothing, so images without a stored link are not
					// clickable in practice.
					String url = (String) v.getTag() ;
					if (!TextUtils.isEmpty(url)) {
						Log.d(TAG, "点击了banner 需要打开网页 " + url);
						UIHelper.showWebViewPage(getContext(), url, null) ;
					}
				}
			};
		}
		return webViewclickListener ;
	}
	
	/**
	 * Resumes only when there are pages, so an empty pager is never started.
	 */
	public void onResume() {
		// 继续滚动
		if (viewPager != null && !viewPager.isAutoScroll() && viewPagerAdapter.getCount() > 0) {
			viewPager.startAutoScroll();
		}
	}
	
	public void onPause() {
		if (viewPager != null && viewPager.isAutoScroll()) {
			viewPager.stopAutoScroll();
		}
	}
	
	
	
	public void setBackgroundImg(int resId) {
		setBackgroundResource(resId) ;
	}
	
	public void setUserHandle(int handle) {
		this.handle = handle ;
	}
	
	public int getUserHandle() {
		return this.handle ;
	}
	
	/**
	 * Lists the files in the language's banner directory and turns each name into a full path.
	 * Returns null when the directory is missing or empty, which callers treat as nothing cached.
	 */
	private String[] restoreBannerImgPath(String language) {
		String []paths = null ;
		String rPath = getBannerSDPath(language) ;
		File fSrcDir = new File(fileUtils.getAbsPath(rPath)) ;
		if (fSrcDir.exists() && fSrcDir.isDirectory()) {
			String[] subFiles = fSrcDir.list();
			if (subFiles!=null && subFiles.length>0) {
				paths = new String[subFiles.length] ;
				for (int i=0; i<subFiles.length; ++i) {
					paths[i] = buildImgFileSdPath(subFiles[i], language) ;
				}
			}
		}
		return paths ;
	}
	
	/**
	 * 删除存放图片的目录
	 */
	private boolean deleteImgFiles(String path) {
		return FileUtils.deleteDirectory(path) ;
	}
	
	/**
	 * Each image path is the SharedPreferences key of its click URL; a path with no stored URL
	 * gets an empty string, which the click listener ignores.
	 */
	private String[] restoreBannerImgWebUrl(String []imgPaths) {
		String []webUrl = null ;
		if (imgPaths != null && imgPaths.length > 0) {
			webUrl = new String[imgPaths.length] ;
			for (int i=0; i<imgPaths.length; ++i) {
				webUrl[i] = bannerPref.getString(imgPaths[i], "") ;
			}
		}
		return webUrl ;
	}
	
	/**
	 * Reads bannerWebUrl by the same index as bannerImgPath, so bannerWebUrl must be at least as
	 * long.
	 */
	private void storeBannerImgWebUrl() {
		if (bannerImgPath != null) {
			SharedPreferences.Editor editor = bannerPref.edit() ;
			for (int i=0; i<bannerImgPath.length; ++i) {
				editor.putString(bannerImgPath[i], bannerWebUrl[i]) ;
			}
			editor.commit() ;
		}
	}
	
	private String buildImgFileSdPath(String imgFileName, String language) {
		return new StringBuffer(fileUtils.dirForApp()).append("/")
				.append(BANNER_FILE_PATH).append("/")
				.append(language).append("/")
				.append(imgFileName).toString() ;
	}
	
	/**
	 * Does nothing without an SD card. A fresh download is started when the cache has expired,
	 * when nothing is cached, or when the cached images fail to display; otherwise the cached set
	 * is shown.
	 */
	public void initBannerImg(String language, String devSn, String venderName, String apptype) {
		
		if(!FileUtils.hasSDCard()){
			return;
		}
		
		// Only the first call adopts the given language, so a later language change is detected by
		// the comparison below.
		if (curLanguage == null) {
			curLanguage = language ;
		}
		
		Time currentTime = new Time();
        currentTime.setToNow();
		
		// 获取banner存储上次的刷新时间
		int last_banner_year = bannerPref.getInt("last_banner_time_year", 0) ;
		int last_banner_month = bannerPref.getInt("last_banner_month", 0) ;
		int last_banner_time  = bannerPref.getInt("last_banner_time", 0) ;
		
		// Minutes since the start of the month. Example: day 3 at 10:30 gives (3*24+10)*60+30 =
		// 4950; a stored value of 3500 in the same month is 1450 minutes old, more than 1440, so
		// the cache counts as expired.
		int time_now = (currentTime.monthDay*24+currentTime.hour)*60+currentTime.minute ;
		
		if (venderName == null)
			venderName = "" ;
		if (DEBUG) {
			Log.d(TAG, new StringBuffer()
			.append("initBannerImg ")
			.append("last_banner_year=").append(last_banner_year).append(" ")
			.append("last_banner_month=").append(last_banner_month).append(" ")
			.append("last_banner_time=").append(last_banner_time)
			.toString());
		}
		
		// These are restored for the previous language so that cleanImgCache in either branch
		// below evicts the bitmaps that were last on screen.
		bannerImgPath = restoreBannerImgPath(curLanguage) ;
		bannerWebUrl = restoreBannerImgWebUrl(bannerImgPath) ;
		
		// 距上次刷新超过一天（或已跨月、跨年），删除缓存文件和时间记录，直接下载更新的
		// 没有超过的话，只恢复上次缓存的图片数据
		if (last_banner_year < currentTime.year ||
			( (last_banner_year == currentTime.year) && (last_banner_month < (currentTime.month+1)) ) ||
			( (last_banner_year == currentTime.year) && ((currentTime.month+1)==last_banner_month)  
			 && (time_now - last_banner_time > (60*24)) )) {
			// 刷新banner缓存
			
			curLanguage = language ;
			
			cleanImgCache() ;
			cleanTimePref() ;
			
			deleteImgFiles(getBannerFilePath(curLanguage)) ;
			
			// Only a download started here writes a new refresh time once it displays, so the
			// cache-expiry window restarts from a real refresh.
			bannerImgDownload.refreshTime = true ;
			bannerImgDownload.startDownloadBannerImg(devSn, venderName, getVersion(), curLanguage, apptype) ;
			return ;
		}
		
		boolean flag = false ;
		// Switching language within the expiry window evicts the old bitmaps and reloads the new
		// language's cached paths and URLs.
		if (!curLanguage.equals(language)) {
			curLanguage = language ;
			
			cleanImgCache() ;
			bannerImgPath = restoreBannerImgPath(curLanguage) ;
			bannerWebUrl = restoreBannerImgWebUrl(bannerImgPath) ;
		}
		
		if (bannerImgPath != null && bannerImgPath.length > 0) {
			flag = dispayBannerInfo() ;
		}
		
		// A failed or empty cache is replaced by a download with refreshTime false, so the stored
		// refresh time stays as it was.
		if (!flag) {
			// 显示失败，清空缓存，从网络下载
			cleanImgCache() ;
			deleteImgFiles(getBannerFilePath(curLanguage)) ;
			bannerImgDownload.refreshTime = false ;
			bannerImgDownload.startDownloadBannerImg(devSn, venderName, getVersion(), curLanguage, apptype) ;
		}
	}
	
	/**
	 * Returns whether the images were shown. A single image becomes this view's background and the
	 * whole banner becomes clickable; two or more go to the pager.
	 */
	private boolean dispayBannerInfo() {
		boolean flag = false ;
		if (bannerImgPath.length == 1) {
			dismissViewPager() ;
			setTag(bannerWebUrl[0]) ;
			setOnClickListener(buildPagerClickListener()) ;
			// decodeBitmapSize must already be set by buildLayout, because the banner itself is
			// the display target.
			flag = bitmapUtils.display(this, bannerImgPath[0], decodeBitmapSize) ;
		} else {
			flag = showViewPager() ;
			if (flag) {
				setBackgroundDrawable(null);
				setOnClickListener(null) ;
			}
		}
		return flag ;
	}
	
	/**
	 * Builds the version string sent with the banner request from the first word of versionName
	 * and versionCode. Example: versionName "2" and versionCode 15 give "2.0.15", because the name
	 * is parsed as a float.
	 */
	private String getVersion() {
		StringBuffer version = new StringBuffer() ;
		try {
			Context context = getContext() ;
			float localVersion = Float.parseFloat(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName.split(" ")[0].trim());
			int vCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode ;
			version.append(localVersion).append(".").append(vCode) ;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		// If the package lookup or float parsing fails, the string stays empty or partial and is
		// still returned and sent.
		Log.d(TAG, "getVersion " + version);
		
		return version.toString() ;
	}
	
	/**
	 * @param language 语言环境
	 * 返回应用文件目录下该语言的banner目录
	 */
	private String getBannerSDPath(String language) {
		// Absolute directory that restoreBannerImgPath lists and deleteBannerSDPath removes.
		return new StringBuffer().append(FileUtils.dirForAppFile()).append("/")
				.append(BANNER_FILE_PATH).append("/")
				.append(language).toString() ;
	}
	
	/**
	 * @param language 语言环境
	 * 返回相对路径，形式为 banner_imgs/zh
	 */
	private String getBannerFilePath(String language) {
		// Relative form used for deleteImgFiles and as the download target directory.
		return new StringBuffer().append(BANNER_FILE_PATH).append("/")
				.append(language).toString() ;
	}
	
	private boolean deleteBannerSDPath(String language) {
		String path = getBannerSDPath(language) ;
		return fileUtils.deleteSDdir(path);
	}
	
	/**
	 * Evicts every current banner path from BitmapUtils' cache so a later display decodes from
	 * disk again.
	 */
	private void cleanImgCache() {
		if (bannerImgPath != null) {
			for (String p : bannerImgPath) 
				bitmapUtils.clearCache(p);
		}
	}
	
	/**
	 * Removing the keys makes the next check read year 0, so the cache stays expired until a
	 * refreshing download succeeds.
	 */
	private void cleanTimePref() {
		bannerPref.edit()
		.remove("last_banner_time_year")
		.remove("last_banner_month")
		.remove("last_banner_time")
		.commit() ;
	}
	
	/**
	 * Cancels the download timeout and any running file download; it should be called when the
	 * owning screen is destroyed.
	 */
	public void onDesdroy() {
		bannerImgDownload.stopDownload() ;
	}
	
	/**
	 * 创建一个Empty List View
	 * @param targetListView
	 * @param descr
	 * @param accept
	 */
	public View buildEmptyDispalyView(ListView targetListView, String descr, OnClickListener accept) {
		// Inflated with the list as parent but not attached, so the list's layout params are
		// applied and the caller decides where to add the view.
		LayoutInflater layoutInflater = getLayoutInflater() ;
		View bar = layoutInflater
				.inflate(R.layout.liststyle_empty_list_item, targetListView, false);
		if (descr != null) {
			TextView txtView = (TextView) bar
					.findViewById(R.id.TextView_page_equipment_list_no_content);
			txtView.setText(descr);
		}
		if (accept != null) {
			bar.findViewById(R.id.RelativeLayout_page_equipment_list_no_content)
					.setOnClickListener(accept);
		}
		
		ViewGroup.LayoutParams lp = bar.getLayoutParams();
		if (lp != null) {
			SystemInfo sInfo = SystemInfo.getInstance();
			// 此View应该显示在Banner之下，因此其高度应该是内容显示高度-banner高度
			lp.height = sInfo.containerHeight - getBannerViewHeight();
			// Example: when containerHeight is 0, a 1920-pixel screen with a 168-pixel action bar
			// and a 450-pixel banner gives 1920-168-450 = 1302.
			if (lp.height <= 0) { // 预留的高度计算错误
				lp.height = sInfo.heightPx - sInfo.actionBarHeight - getBannerViewHeight();
			}
			bar.setLayoutParams(lp);
			Log.d(TAG, "lp.width = " + lp.width + " lp.height=" + lp.height);
		}

		return bar;
	}
	
	private LayoutInflater getLayoutInflater() {
		return (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Log.d(TAG, "onSaveInstanceState") ;
		return super.onSaveInstanceState();
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Log.d(TAG, "onRestoreInstanceState") ;
		super.onRestoreInstanceState(state);
	}
	
	/**
	 * Two-step fetch. A request asks the server for the image list, getImgFile starts downloading
	 * the listed files, and setImgFile shows the result and saves the links. Both steps arrive
	 * through BannerHandler on the thread that created this object.
	 */
	class BannerImgDownload {
		/**
		 * Set by initBannerImg before each request; decides whether a successful display records a
		 * new refresh time.
		 */
		private boolean refreshTime = false ;
		private String imgPaths ;	// 保存文件的路径，不包括需要下载的图片名，形式为 banner_imgs/zh
		private String []fileNames ;// 需要下载的图片名
		private String []downLoadUrls ; // 图片所在的服务器完整地址
		private String []webUrls ;	//存入配置文件中的，点击视图打开图片的网页链接
		private DownloadFile downF ;
		/**
		 * Both request results arrive as messages on BannerHandler; these values choose which step
		 * handles them.
		 */
		private final static int MESSAGE_WHAT_GETIMG_URL_DOWN = 0;
		private final static int MESSAGE_WHAT_GETIMG_FILE_DOWN = 255 ;
		
		/**
		 * In milliseconds; after this long without a result, isDownloading is cleared so a new
		 * request can start.
		 */
		private static final int LOCAL_DOWNLOAD_TIMEOUT = 60000 ;
		
		private String []sdFilePaths ; 
		// 是否正在下载中
		private boolean isDownloading = false ;
		private Runnable downloadCancel ;
		
		/**
		 * Returns true for every message, including unknown ones, so no other callback sees them.
		 */
		private Handler BannerHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what)
				{
					case MESSAGE_WHAT_GETIMG_URL_DOWN:
						getImgFile(msg.getData());
						break;
					case MESSAGE_WHAT_GETIMG_FILE_DOWN:
						setImgFile(msg.getData());
						break;
				}
				return true ;
			}
		}) ;
		/**
		 * Reads the server's list of images and starts downloading them into the matching language
		 * directory. An absent list or an empty list leaves everything unchanged.
		 */
		private void getImgFile(Bundle rData) {
			// 获取图片地址
			String simple_lang = LANGUAGE_ZH ;
			downF = new DownloadFile(getContext());
			ArrayList<BannerImgDown>  BannerImgDownList;
			BannerImgDownList = (ArrayList<BannerImgDown>)rData.getSerializable("BannerImgDownList");
			String banner_language = rData.getString("language");
			if(banner_language!=null){
				if(banner_language.equals("english")){
					simple_lang = "en" ;
				}
			}
			
			if (BannerImgDownList == null)
				return;
			int len = BannerImgDownList.size();
			
			if(len>0){
				downLoadUrls= new String[len];
				webUrls = new String[len] ;
				fileNames = new String[len];
				imgPaths = getBannerFilePath(simple_lang);
				for(int i =0;i<len;i++){
					BannerImgDown imgdown = BannerImgDownList.get(i);
					webUrls[i] = imgdown.str_url ;
					fileNames[i] = imgdown.str_img_name;
					downLoadUrls[i] =imgdown.down_url;
				}
				// The old files for this language are removed before the new download so the
				// directory holds only the new set.
				deleteBannerSDPath(simple_lang) ;
				downF.startDownloadFiles(downLoadUrls, fileNames, imgPaths, BannerHandler);
				if (DEBUG) {
					for (int i=0; i<len; ++i) {
						Log.d(TAG, "weburl="+webUrls[i]);
						Log.d(TAG, "downLoadUrls="+downLoadUrls[i]);
					}
				}
			}
		}
		
		/**
		 * setDownloadStop runs first so the in-progress flag is cleared whether or not the
		 * download succeeded.
		 */
		private void setImgFile(Bundle data) {
			setDownloadStop() ;
			if (data != null && data.getBoolean("DownloadFile.download_successfully")) {
				sdFilePaths = data.getStringArray("DownloadFile.imgs") ;
				
				// The downloaded paths and the URLs from getImgFile replace the displayed data;
				// they must be in the same order for the click links to match.
				bannerImgPath = sdFilePaths ;
				bannerWebUrl = webUrls ;
				
				// 存放图片的web链接到sp文件中
				storeBannerImgWebUrl() ;
				
				// 显示失败时清空缓存
				if (!dispayBannerInfo()) {
					cleanImgCache() ;
				} else {
					// refreshTime is false for downloads that only replaced a broken cache, so
					// those leave the expiry clock unchanged.
					if (refreshTime) {
						// 更新时间SP
						Time t = new Time() ;
						t.setToNow() ;
						
						// Same minute-of-month formula as initBannerImg, with month stored
						// one-based to match that comparison.
						int time_now = (t.monthDay*24+t.hour)*60+t.minute ;
						
						bannerPref.edit()
						.putInt("last_banner_time_year", t.year)
						.putInt("last_banner_month", t.month+1)
						.putInt("last_banner_time", time_now)
						.commit() ;
					}
				}
			}
		}
		
		/**
		 * Ignored while a request is in progress or until the 60-second timeout clears the flag.
		 * If HttpPacket cannot be cloned, nothing is sent and the flag stays clear.
		 */
		public void startDownloadBannerImg(String devSnInfo, String venderName, String currentVersion, String language, String appType){
			if (isDownloading) {
				return ;
			}
			HttpPacket pack = HttpPacket.clone(getContext(), "GetBannerImg", BannerHandler);
			if (pack != null) {
				Bundle Odata = new Bundle();
				Odata.putString("devsn", devSnInfo);
				Odata.putString("vendorid", venderName);
				Odata.putString("version", currentVersion);
				Odata.putString("apptype", appType);
				// Any language other than en is requested as chinese, matching the zh fallback in
				// getImgFile.
				if(language.equals("en")){
					Odata.putString("language", "english");
				}else{
					Odata.putString("language", "chinese");
				}
				
				pack.makeSendBuffer(Odata);
				pack.SendRequest("GET");
				Log.d(TAG, "devsn=" + devSnInfo + " vendorid="+venderName + " version="
						+currentVersion + " appType=" + appType + " language=" + language);
				setDownloadStart() ;
			}
		}
		
		/**
		 * The same Runnable is reused so setDownloadStop can remove it through removeCallbacks.
		 */
		protected void setDownloadStart() {
			if (downloadCancel == null) {
				downloadCancel = new Runnable() {
					@Override
					public void run() {
						isDownloading = false ;
					}
				};
			}
			
			isDownloading = true ;
			BannerHandler.postDelayed(downloadCancel, LOCAL_DOWNLOAD_TIMEOUT);
		}
		
		protected void setDownloadStop() {
			if (downloadCancel != null)
				BannerHandler.removeCallbacks(downloadCancel) ;
			isDownloading = false ;
		}
		
		/**
		 * True once any image list has been received, even if its download later failed.
		 */
		protected boolean isDownLoad() {
			return fileNames != null ;
		}
		
		protected void stopDownload() {
			setDownloadStop() ;
			if (downF != null)
				downF.stopTask() ;
		}
	}
	
	/**
	 * 
	 * 把相对路径转换为绝对路径
	 */
	protected String img2Path(String imgPath) {
		// Prefixes a relative banner path with FileUtils' SD path.
		return new StringBuffer(fileUtils.getSDPATH())
				.append("/").append(imgPath).toString() ;
	}
	
	class ViewPagerChangePoint implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Keeps the indicator dot in step with the page the pager has settled on.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (pagerPointView != null)
				pagerPointView.setSelectedPoint(arg0);
		}
	}
	
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built with ignoreDisplay true, so a page is always returned; showViewPager
			// has already checked that each image displays.
			View view = buildPagerChild(bannerImgPath[position], bannerWebUrl[position],true) ;
			container.addView(view, 0);
			return view;
		}
		
		@Override
		public int getCount() {
			// The count comes from viewList, which showViewPager fills to match bannerImgPath, so
			// positions always index within the path array.
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * 指定banner页面的指示点显示
	 *
	 */
	class PagerPoint extends View {
		
		/**
		 * mPaint draws the selected dot and mStrokePaint the others; drawPoints resets
		 * mStrokePaint to a fill style before each use.
		 */
		private Paint mPaint ;
		private Paint mStrokePaint ;
		
		/**
		 * Fraction of the view height at which the row of dots is centred.
		 */
		private float positionY = 0.9f ;
		
		private int selectedColor = 0xFF0080FF ;
		
		private int normalStrokeColor = 0xFF808080 ;
		
		private int normalColor = 0xFFFFFFFF ;
		
		/**
		 * The size fields start in dp and are turned into pixels once in init; values given later
		 * through the setters are used as pixels.
		 */
		private int strokeSize = 2 ;
		
		private int pointSize = 5 ;
		private int spaceSize = 5 ;
		/**
		 * No dots are drawn when this is 0 or 1, so a single page shows no indicator.
		 */
		private int pointNum = 0 ;
		
		private int curSelected = 0 ;
		
		public PagerPoint(Context context) {
			super(context);
			
			init(context) ;
		}
		
		private void init(Context context) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics() ;
			// Example: at density 2, a 5 dp point radius becomes 10 pixels and the 2 dp stroke
			// becomes 4.
			strokeSize = Math.round(strokeSize * dm.density) ;
			pointSize = Math.round(pointSize * dm.density) ;
			
			spaceSize = Math.round(spaceSize * dm.density) ;
			
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(selectedColor);
			
			mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
			mStrokePaint.setStyle(Paint.Style.STROKE);
			mStrokePaint.setStrokeWidth(strokeSize);
			mStrokePaint.setColor(normalColor);
		}
		
		/**
		 * Skips drawing when the canvas is empty, when there are fewer than two pages, or when the
		 * selection is out of range.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			int mWidth = canvas.getWidth() ;
			int mHeight = canvas.getHeight() ;
			
			
			if (mWidth == 0 || mHeight == 0 || pointNum <= 1
					|| (curSelected >= pointNum) ) {
				return ;
			} 
			
			canvas.save() ;
			canvas.translate(0, mHeight*positionY);
			drawPoints(canvas, mWidth) ;
			canvas.restore() ;
		}

		/**
		 * Centres the row horizontally and steps one dot pitch per point. Example: 3 points of
		 * radius 10 and spacing 10 give a width of 3*2*10 + 2*10 = 80 and a pitch of 30; on a
		 * 1080-pixel canvas the centres fall at 510, 540 and 570.
		 */
		private void drawPoints(Canvas canvas, int mWidth) {
			int drawW = pointNum*2*pointSize + (pointNum-1)*spaceSize ;
			// 绘制坐标点的单位
			int trans = spaceSize+2*pointSize ;
			canvas.save();
			// pointSize is added because circles are drawn around their centre, so the first
			// centre sits one radius inside the left edge of the row.
			canvas.translate((mWidth-drawW)/2+pointSize, 0);
			for (int i=0; i<pointNum; ++i) {
				if (i != curSelected) {
					mStrokePaint.setStyle(Paint.Style.FILL);
					mStrokePaint.setColor(normalColor);
					canvas.drawCircle(0, 0, pointSize, mStrokePaint);
				} else {
					mPaint.setColor(selectedColor);
					canvas.drawCircle(0, 0, pointSize, mPaint);
				}
				canvas.translate(trans, 0);
			}
			canvas.restore();		}
		
		// setters
		public void setSelectedColor(int selectedColor) {
			// The setters only store values; the change appears at the next redraw, which
			// setTotalPointNum or setSelectedPoint triggers.
			this.selectedColor = selectedColor;
		}
		
		public void setNormalStrokeColor(int normalStrokeColor) {
			this.normalStrokeColor = normalStrokeColor;
		}

		public void setNormalColor(int normalColor) {
			this.normalColor = normalColor;
		}

		public void setStrokeSize(int strokeSize) {
			this.strokeSize = strokeSize;
		}
		
		public void setPointSize(int pointSize) {
			this.pointSize = pointSize;
		}

		public void setSpaceSize(int spaceSize) {
			this.spaceSize = spaceSize;
		}

		/**
		 * Negative counts are ignored, and a selection past the new count resets to the first dot.
		 */
		public void setTotalPointNum(int num) {
			if (num>=0) 
				pointNum = num;
			if (curSelected >= pointNum)
				curSelected = 0 ;
			invalidate();
		}
		
		/**
		 * Out-of-range positions are ignored and do not cause a redraw.
		 */
		public void setSelectedPoint(int position) {
			if ( (position >= 0) && position < pointNum ) {
				curSelected = position ;
				invalidate() ;
			}
		}
	}
}
