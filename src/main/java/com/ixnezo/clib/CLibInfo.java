package com.ixnezo.clib;

/**
 * Information about the library (CLib.ClGetInfo), null before it is initialised.
 */
public class CLibInfo
{
	/**
	 * Limits the library puts on what the app sends.
	 */
	public static class Limit
	{
		public int max_user_name_len;
		public int max_user_passwd_len;
	}

	public Limit limit;
}
