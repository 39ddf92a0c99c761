package com.ixnezo.xutils.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the unavailable xutils library: a SELECT over one entity class with a WHERE
 * built from expr/and, ORDER BY terms, LIMIT and OFFSET. Values and the limit/offset numbers
 * are bind arguments.
 */
public class Selector {

	private final Class<?> entityType;
	private final WhereBuilder where = WhereBuilder.b();
	private final ArrayList<String> orderBy = new ArrayList<String>();
	private int limit = -1;
	private int offset = 0;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public Selector expr(String columnName, String op, Object value) {
		where.and(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		where.and(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy.add(WhereBuilder.quote(columnName) + (desc ? " DESC" : " ASC"));
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	/**
	 * SQL text for the given table; args receives the bind values in order. firstOnly limits
	 * the result to one row (keeping the offset), as findFirst needs.
	 */
	public String toSql(String table, List<Object> args, boolean firstOnly) {
		StringBuilder sb = new StringBuilder("SELECT * FROM ").append(WhereBuilder.quote(table));
		if (where.getWhereItemSize() > 0) {
			sb.append(" WHERE ").append(where.toSql());
			args.addAll(where.getArgs());
		}
		for (int i = 0; i < orderBy.size(); i++) {
			sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
		}
		int lim = firstOnly ? 1 : limit;
		// SQLite needs a LIMIT before an OFFSET; -1 means no limit.
		if (lim >= 0 || offset > 0) {
			sb.append(" LIMIT ? OFFSET ?");
			args.add(lim);
			args.add(offset);
		}
		return sb.toString();
	}
}
