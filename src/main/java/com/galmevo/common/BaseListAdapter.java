/*
 * Backs an Android list adapter with a List<T>: subclasses supply getView, while count, item
 * lookup and ids come from mDataSource, which may be null and then reads as empty. The Context and
 * ListView are only held here for subclasses to use.
 */
package com.galmevo.common;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * <p>标题：BaseListAdapter</p>
 * <p>描述：参考BaseAdapter重新设计，用于处理List数据源相关业务</p>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> mDataSource = null;
	protected Context mContext = null;
	protected ListView mListView = null;

	/**
	 * 构造方法
	 */
	public BaseListAdapter(){

	}

	/**
	 * 构造函数
	 * @param context 上下文对象
	 */
	public BaseListAdapter(Context context){
		// Keeps the application context rather than the one passed in, unlike the two-argument
		// constructor, which stores the given context as it is.
		mContext = context.getApplicationContext();
	}

	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param dataSource 数据源对象
	 */
	public BaseListAdapter(Context context, List<T> dataSource){
		setContext(context);
		setDataSource(dataSource);
	}

	/**
	 * 构造函数
	 * @param dataSource 数据源对象
	 */
	public BaseListAdapter(List<T> dataSource){
		mDataSource = dataSource;
	}

	/**
	 * 设置数据源并刷新列表
	 * @param dataSource 数据源对象
	 */
	public void setDataSource(List<T> dataSource) {
		mDataSource = dataSource;
		notifyDataSetChanged();
	}

	public void setContext(Context context){
		mContext = context;
	}

	public Context getContext(){
		return mContext;
	}

	public void setListView(ListView listView){
		mListView = listView;
	}

	public ListView getListView(){
		return mListView;
	}

	@Override
	public int getCount() {
		return mDataSource == null ? 0 : mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		// Only a null source is guarded; an out-of-range position on a real list throws from
		// List.get.
		return mDataSource == null ? null : mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}
}
