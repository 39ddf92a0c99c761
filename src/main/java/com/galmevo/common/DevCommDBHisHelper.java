/*
 * Stores per-device history rows, keyed by sn and c_index, in one local xUtils database, and trims
 * old rows as new ones are saved. save filters incoming items through isHaveIndex, finds a
 * boundary row by age or by count, deletes the rows older than it, then inserts. take and
 * getLastIndex read rows newest first. Database errors are printed and turned into null, 0 or
 * false, not thrown.
 */
package com.galmevo.common;

import android.content.Context;

import com.ixnezo.clib.CommDevHisItem;
import com.ixnezo.utils.Config;
import com.ixnezo.xutils.DbUtils;
import com.ixnezo.xutils.exception.DbException;
import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>标题：DevCommDBHisHelper</p>
 * <p>描述：公共模块历史记录的数据库基本操作</p>
 * <p>默认根据记录数量判断数据是否过时，可设置为根据天数判断</p>
 */
public class DevCommDBHisHelper {
	
	public static final String DB_NAME = "app_database.db";
	private static final int DB_VERSION = 1;
	private static final int DEF_SAVE_COUNT = 200;
	private static final int DEF_SAVE_TERM = 30;
	
	private Context mContext = null;
	private DbUtils mDbUtils = null;
	private DbUtils.DbUpgradeListener mDbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils db, int oldVer, int newVer) {
		}
	};
	
	private int mMaxSaveCount = DEF_SAVE_COUNT;
	private boolean mSaveCheckByTerm = false;
	private int mMaxSaveTerm = DEF_SAVE_TERM;
	
	/**
	 * 构造函数
	 * @param context 用于获取DbUtils实例
	 */
	public DevCommDBHisHelper(Context context) {
		mContext = context.getApplicationContext();
		// Every helper opens the same database file, so rows of every device and every history
		// class share it.
		mDbUtils = DbUtils.create(mContext, DB_NAME, DB_VERSION, mDbUpgradeListener);// 获取数据库实例
	}
	
	/**
	 * <p>描述：取得数据库中的记录</p>
	 * @param sn 设备的sn
	 * @return 返回查询到的列表
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> take(Class<?> clazz, long sn) {
		// Null when clazz is null or the query fails; otherwise the rows for sn, highest c_index
		// first.
		List<T> listHistories = null;
		
		try {
			if (clazz != null) {
				Selector mSelectors = Selector.from(clazz)
						.expr("sn", "=", sn)// sn相等才是想要查询所得
						.orderBy("c_index", true);// 序号从大到小排序
				listHistories = (List<T>) mDbUtils.findAll(mSelectors);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return listHistories;
	}
	
	/**
	 * <p>描述：存储记录数据</p>
	 * <p>过程：</p>
	 * <li>1、筛选出有效且数据库中还没有的记录</li>
	 * <li>2、根据天数或数量找出边界记录</li>
	 * <li>3、找到边界记录，则先删除所有序号小于该边界序号的记录，再添加数据</li>
	 * @param values 要存储的历史记录
	 * @param sn 设备的sn，只去存储当前设备的记录
	 * @return 是否成功，如果失败或有异常，则返回false
	 */
	public boolean save(Class<?> clazz, ArrayList<CommDevHisItem> values, long sn) {
		try {
			if (clazz == null || values == null || values.size() <= 0) {
				return false;
			}

			// 先筛选出需要插入的数据
			ArrayList<CommDevHisItem> commDevHisValues = new ArrayList<CommDevHisItem>();
			for (CommDevHisItem commDevHisValue : values) {
				// Each item costs one lookup. An item whose index is already stored for sn is
				// dropped, and if the lookup fails the item counts as absent and is kept.
				if (commDevHisValue != null && commDevHisValue.valid && !isHaveIndex(clazz, sn, commDevHisValue.index)) {
					commDevHisValues.add(commDevHisValue);// 筛选出合法的数据
				}
			}
			
			CommDevHisItem commDevHisFirst = null;
			if (mSaveCheckByTerm) {
				/* 先取出判别存储所需边界值的item对象 */
				// 计算判断数据是否失效的时间点（秒）
				mMaxSaveTerm = Config.getInstance(mContext).getHisStoreTerm();// 获取天数
				// Cut-off in seconds: with 30 days it is now minus 2,592,000. Rows with an earlier
				// timestamp are expired, and the newest of them is the boundary.
				int timeOut = (int)(System.currentTimeMillis()/1000 - mMaxSaveTerm * 24 * 60 * 60L);
				// 表中满足sn且时间小于timeOut且按c_index排序的第一条
				commDevHisFirst = (CommDevHisItem) mDbUtils.findFirst(Selector.from(clazz)
						.expr("sn", "=", sn)
						.and("timestamp", "<", timeOut)// sn相等且过时
						.orderBy("c_index", true));// 序号从大到小排序
			} else {
				// Skipping mMaxSaveCount rows, newest first, lands on the boundary. With 200 it is
				// the 201st newest row, so after the delete that row and the 200 newer rows
				// remain.
				commDevHisFirst = (CommDevHisItem) mDbUtils.findFirst(Selector.from(clazz)
						.expr("sn", "=", sn)
						.offset(mMaxSaveCount)//  向后偏移存储的最大记录数量个，这样就可取出第一条边界数据了
						.orderBy("c_index", true));// 序号从大到小排序
			}
			
			/* 数据库存储处理 */
			
			if (commDevHisFirst != null && commDevHisFirst.index > 0) {
				// 存在边界数据时删除更旧的记录
				WhereBuilder whereDelete = WhereBuilder.b("sn", "=", sn)
						.and("c_index", "<", commDevHisFirst.index);// 删除所有小于该值的记录
				// Rows with a c_index below the boundary's are removed, and the boundary row
				// itself stays. A boundary index of 0 or less skips the delete.
				mDbUtils.delete(clazz,whereDelete);
			}
			// Receives only the filtered items, which may be none.
			mDbUtils.saveOrUpdateAll(commDevHisValues);
			
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}

        return true;
	}

	/**
	 * <p>描述：删除设备的记录</p>
	 * @param sn 设备sn，根据sn删除该设备的记录
	 * @return 是否成功，如果失败或有异常，则返回false
	 */
	public boolean deleteDevHis(Class<?> clazz, long sn) {
		try {
			if (clazz == null) return false;
			
			WhereBuilder whereDelete = WhereBuilder.b("sn", "=", sn);// 删除该设备的所有记录
			mDbUtils.delete(clazz,whereDelete);
			
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}

        return true;
	}

	/**
	 * 获取当前最新的历史记录序号
	 * @return 没有记录时返回0
	 */
	public int getLastIndex(Class<?> clazz, long sn) {
		CommDevHisItem commDevHisLast = null;

		try {
			if (clazz != null) {
				commDevHisLast = (CommDevHisItem) mDbUtils.findFirst(Selector.from(clazz)
						.expr("sn", "=", sn)
						.limit(1)// 只取一条即可
						.orderBy("c_index", true));// 序号从大到小排序
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Highest c_index stored for sn, or 0 when there is none, clazz is null or the query
		// fails.
		return commDevHisLast == null ? 0 : commDevHisLast.index;
	}

	/**
	 * <p>Description: 是否存在对应的历史索引数据</p>
	 * @param sn 设备sn
	 * @param index 历史索引
	 * @return 存在则返回true，否者返回false
	 */
	public boolean isHaveIndex(Class<?> clazz, long sn, int index) {
		CommDevHisItem commDevHis = null;
		try {
			if (clazz != null) {
				commDevHis = (CommDevHisItem) mDbUtils.findFirst(Selector.from(clazz)
						.expr("sn", "=", sn)
						.and("c_index", "=", index));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		// A failed query also reports false.
		return commDevHis != null;
	}
	
	/**
	 * <p>描述：设置最大的存储数量</p>
	 * @param maxCount 最大存储数量
	 */
	public void setMaxCount(int maxCount) {
		if (maxCount > 0) {
			mMaxSaveCount = maxCount;
		}
	}
	
	/**
	 * <p>描述：是否根据天数来判断数据是否过时，如果是则开启有效期机制</p>
	 * @param checkByTerm true时，根据天数判断；否者，根据数量判断
	 */
	public void setSaveCheckByTerm(boolean checkByTerm) {
		mSaveCheckByTerm = checkByTerm;
	}
	
	/**
	 * <p>描述：清除该数据库</p>
	 */
	public void clearAll() {
		try {
			// Drops the whole shared database, not just one device's rows.
			mDbUtils.dropDb();// 清空该数据库的所有数据
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
