package com.ixnezo.devtype;

/**
 * State shared by the whole app: the device type registry the application chose in
 * CLibApplication.OnSetAppDevType. It must be set before the service or any page looks a type up.
 */
public class ShareData {

	private static DevTypeHelper devTypeCallback = null;

	public static void setDevTypeCallback(DevTypeHelper callback)
	{
		devTypeCallback = callback;
	}

	public static DevTypeHelper getDevTypeCallback()
	{
		return devTypeCallback;
	}
}
