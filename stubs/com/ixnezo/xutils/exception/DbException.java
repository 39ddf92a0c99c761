package com.ixnezo.xutils.exception;

/**
 * Replacement for the unavailable xutils library: the checked exception of every DbUtils call.
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
