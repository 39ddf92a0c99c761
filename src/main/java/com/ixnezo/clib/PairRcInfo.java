package com.ixnezo.clib;

/**
 * The remote controls paired with a panel device: one for the TV and one for the set-top box.
 */
public class PairRcInfo
{
	/**
	 * One paired remote control. d_id is its id on the device; is_matched is true once a code
	 * set has been matched for it.
	 */
	public static class RcInfo
	{
		public byte d_id;
		public boolean is_matched;
		public RcFixedKeyInfo[] fixed_keys;
		public RcUserKeyInfo[] user_keys;
	}

	public RcInfo tv_info;
	public RcInfo stb_info;

	/**
	 * The remote with id d_id, or null.
	 */
	public RcInfo findRc(byte d_id)
	{
		if (stb_info != null && stb_info.d_id == d_id)
			return stb_info;
		if (tv_info != null && tv_info.d_id == d_id)
			return tv_info;
		return null;
	}
}
