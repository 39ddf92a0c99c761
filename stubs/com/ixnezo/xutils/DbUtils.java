package com.ixnezo.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;
import com.ixnezo.xutils.exception.DbException;
import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Replacement for the unavailable xutils library: a small ORM over android.database.sqlite with
 * only the calls this app makes (create, findAll, findFirst, delete, saveOrUpdateAll, dropDb).
 * One table per entity class (its full name with '_' for '.'); a column per non-static field
 * of the class and its superclasses, named by @Column or the field name; the @Id field is the
 * primary key. All values go to SQLite as bind arguments.
 */
public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private static final HashMap<String, DbUtils> instances = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private final HashSet<String> checkedTables = new HashSet<String>();

	private DbUtils(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		int oldVersion = database.getVersion();
		// When no listener is given, this stub only records the new version and keeps the existing
		// tables, unlike xutils, which drops every table on a version change without a listener.
		if (oldVersion != dbVersion) {
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(this, oldVersion, dbVersion);
			}
			database.setVersion(dbVersion);
		}
	}

	/** One instance per database name, as xutils does. */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils db = instances.get(dbName);
		if (db == null || !db.database.isOpen()) {
			db = new DbUtils(context.getApplicationContext(), dbName, dbVersion, listener);
			instances.put(dbName, db);
		}
		return db;
	}

	// ---- table description -------------------------------------------------------------

	private static final class ColumnDef {
		final Field field;
		final String name;
		final boolean isId;

		ColumnDef(Field field, String name, boolean isId) {
			this.field = field;
			this.name = name;
			this.isId = isId;
		}
	}

	private static String tableName(Class<?> cls) {
		return cls.getName().replace('.', '_').replace('$', '_');
	}

	private static boolean isStorable(Class<?> t) {
		return t.isPrimitive() || t == String.class || t == byte[].class || Number.class.isAssignableFrom(t)
				|| t == Boolean.class || t == java.util.Date.class;
	}

	private static List<ColumnDef> columns(Class<?> cls) {
		ArrayList<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		ArrayList<ColumnDef> cols = new ArrayList<ColumnDef>();
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !isStorable(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				Id id = f.getAnnotation(Id.class);
				Column col = f.getAnnotation(Column.class);
				String name = f.getName();
				if (id != null && id.column().length() > 0) {
					name = id.column();
				} else if (col != null && col.column().length() > 0) {
					name = col.column();
				}
				cols.add(new ColumnDef(f, name, id != null));
			}
		}
		return cols;
	}

	private static String sqlType(Class<?> t) {
		if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
		if (t == String.class) return "TEXT";
		if (t == byte[].class) return "BLOB";
		return "INTEGER";
	}

	private static boolean isAutoId(ColumnDef c) {
		Class<?> t = c.field.getType();
		return c.isId && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
	}

	private synchronized void ensureTable(Class<?> cls) throws DbException {
		String table = tableName(cls);
		if (checkedTables.contains(table)) return;
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
		List<ColumnDef> cols = columns(cls);
		for (int i = 0; i < cols.size(); i++) {
			ColumnDef c = cols.get(i);
			if (i > 0) sb.append(", ");
			sb.append(quote(c.name)).append(' ').append(sqlType(c.field.getType()));
			if (c.isId) {
				sb.append(" PRIMARY KEY");
				if (isAutoId(c)) sb.append(" AUTOINCREMENT");
			}
		}
		sb.append(")");
		try {
			database.execSQL(sb.toString());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		checkedTables.add(table);
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	// ---- binding ------------------------------------------------------------------------

	private static void bind(SQLiteProgram prog, int index, Object v) {
		if (v == null) {
			prog.bindNull(index);
		} else if (v instanceof Boolean) {
			prog.bindLong(index, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Float || v instanceof Double) {
			prog.bindDouble(index, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			prog.bindLong(index, ((Number) v).longValue());
		} else if (v instanceof java.util.Date) {
			prog.bindLong(index, ((java.util.Date) v).getTime());
		} else if (v instanceof byte[]) {
			prog.bindBlob(index, (byte[]) v);
		} else {
			prog.bindString(index, v.toString());
		}
	}

	private Cursor query(String sql, final List<Object> args) {
		return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
				for (int i = 0; i < args.size(); i++) {
					bind(query, i + 1, args.get(i));
				}
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql, null, null);
	}

	private static Object readColumn(Cursor cursor, int idx, Class<?> t) {
		if (cursor.isNull(idx)) {
			return t.isPrimitive() ? (t == boolean.class ? (Object) Boolean.FALSE : null) : null;
		}
		if (t == boolean.class || t == Boolean.class) return cursor.getLong(idx) != 0;
		if (t == byte.class || t == Byte.class) return (byte) cursor.getLong(idx);
		if (t == short.class || t == Short.class) return (short) cursor.getLong(idx);
		if (t == int.class || t == Integer.class) return (int) cursor.getLong(idx);
		if (t == long.class || t == Long.class) return cursor.getLong(idx);
		if (t == char.class || t == Character.class) return (char) cursor.getLong(idx);
		if (t == float.class || t == Float.class) return (float) cursor.getDouble(idx);
		if (t == double.class || t == Double.class) return cursor.getDouble(idx);
		if (t == byte[].class) return cursor.getBlob(idx);
		if (t == java.util.Date.class) return new java.util.Date(cursor.getLong(idx));
		return cursor.getString(idx);
	}

	private static Object fieldValue(ColumnDef c, Object entity) throws DbException {
		try {
			Object v = c.field.get(entity);
			if (v instanceof Character) v = (int) (Character) v;
			return v;
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static long idValue(ColumnDef c, Object entity) throws DbException {
		Object v = fieldValue(c, entity);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	private <T> List<T> readAll(Class<?> cls, Selector selector, boolean firstOnly) throws DbException {
		ensureTable(cls);
		List<ColumnDef> cols = columns(cls);
		ArrayList<Object> args = new ArrayList<Object>();
		String sql = selector.toSql(tableName(cls), args, firstOnly);
		ArrayList<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = query(sql, args);
			while (cursor.moveToNext()) {
				@SuppressWarnings("unchecked")
				T entity = (T) cls.newInstance();
				for (ColumnDef c : cols) {
					int idx = cursor.getColumnIndex(c.name);
					if (idx < 0) continue;
					Object v = readColumn(cursor, idx, c.field.getType());
					if (v != null || !c.field.getType().isPrimitive()) {
						c.field.set(entity, v);
					}
				}
				result.add(entity);
			}
		} catch (InstantiationException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return result;
	}

	// ---- the calls ----------------------------------------------------------------------

	/** Every row the selector matches, as new entities of its class; an empty list when none. */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return readAll(selector.getEntityType(), selector, false);
	}

	/** The first row the selector matches (its offset kept), or null. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = readAll(selector.getEntityType(), selector, true);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Deletes the rows of the entity class's table that the where clause matches. */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		ensureTable(entityType);
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(tableName(entityType)));
		List<Object> args = new ArrayList<Object>();
		if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
			sql.append(" WHERE ").append(whereBuilder.toSql());
			args = whereBuilder.getArgs();
		}
		SQLiteStatement st = null;
		try {
			st = database.compileStatement(sql.toString());
			for (int i = 0; i < args.size(); i++) {
				bind(st, i + 1, args.get(i));
			}
			st.executeUpdateDelete();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (st != null) st.close();
		}
	}

	/** Saves one entity: a row with its id is replaced, a new one gets its row id written back. */
	public void saveOrUpdate(Object entity) throws DbException {
		Class<?> cls = entity.getClass();
		ensureTable(cls);
		List<ColumnDef> cols = columns(cls);
		ColumnDef idCol = null;
		for (ColumnDef c : cols) {
			if (c.isId) idCol = c;
		}
		boolean newRow = idCol != null && isAutoId(idCol) && idValue(idCol, entity) == 0;
		ArrayList<ColumnDef> used = new ArrayList<ColumnDef>();
		for (ColumnDef c : cols) {
			if (!(newRow && c == idCol)) used.add(c);
		}
		StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ").append(quote(tableName(cls))).append(" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < used.size(); i++) {
			if (i > 0) {
				sql.append(", ");
				marks.append(", ");
			}
			sql.append(quote(used.get(i).name));
			marks.append('?');
		}
		sql.append(") VALUES (").append(marks).append(")");
		SQLiteStatement st = null;
		try {
			st = database.compileStatement(sql.toString());
			for (int i = 0; i < used.size(); i++) {
				bind(st, i + 1, fieldValue(used.get(i), entity));
			}
			long rowId = st.executeInsert();
			if (newRow && rowId > 0) {
				Class<?> t = idCol.field.getType();
				if (t == int.class || t == Integer.class) {
					idCol.field.set(entity, (int) rowId);
				} else {
					idCol.field.set(entity, rowId);
				}
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (st != null) st.close();
		}
	}

	/** Saves every entity of the list in one transaction. */
	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) return;
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/** Drops every table of the database. */
	public synchronized void dropDb() throws DbException {
		ArrayList<String> tables = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
					new String[]{"table", "sqlite_%"});
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
			cursor.close();
			cursor = null;
			for (String t : tables) {
				database.execSQL("DROP TABLE IF EXISTS " + quote(t));
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		checkedTables.clear();
	}
}
