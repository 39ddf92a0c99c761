/*
 * Device type helper that only calls addUnkownDev when constructed; setConfig does nothing.
 */
package com.ixnezo.devtype;

public class WuJiaTypeHelper extends DevTypeHelper
{

	@Override
	public void setConfig()
    {

	}
	
	public WuJiaTypeHelper()
	{
	    addUnkownDev();
	}
}
