package com.ixnezo.xutils.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for the unavailable xutils library: a WHERE clause made of "column op value"
 * terms joined by AND. Values never go into the SQL text; they are kept as bind arguments.
 */
public class WhereBuilder {

	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

	private final ArrayList<String> terms = new ArrayList<String>();
	private final ArrayList<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		String o = op.trim().toUpperCase();
		if (!OPERATORS.contains(o)) {
			throw new IllegalArgumentException("unknown operator: " + op);
		}
		if (value == null) {
			// A null value can only be tested with IS / IS NOT.
			terms.add(quote(columnName) + ("=".equals(o) ? " IS NULL" : " IS NOT NULL"));
		} else {
			terms.add(quote(columnName) + " " + o + " ?");
			args.add(value);
		}
		return this;
	}

	public int getWhereItemSize() {
		return terms.size();
	}

	/** The clause without the WHERE keyword, "" when there are no terms. */
	public String toSql() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < terms.size(); i++) {
			if (i > 0) sb.append(" AND ");
			sb.append(terms.get(i));
		}
		return sb.toString();
	}

	/** The bind arguments, in the order of the '?' in toSql(). */
	public List<Object> getArgs() {
		return args;
	}

	static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
