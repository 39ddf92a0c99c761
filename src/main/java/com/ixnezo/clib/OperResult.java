package com.ixnezo.clib;

/**
 * Result of an operation that gives a value back: ret 0 ok else the error, int_out the value
 * (e.g. the handle of a device being added).
 */
public class OperResult
{
	public int ret;
	public int int_out;
}
