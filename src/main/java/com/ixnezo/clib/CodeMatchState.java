package com.ixnezo.clib;

/**
 * Progress of an infrared code match. cur_step of max_step is done; error is nonzero when the
 * match failed: 1 no infrared signal, 2 a match is already running, 3 server timeout, 4 no code
 * found, 5 device not on the server, 16 device timeout. flag 1 says that the
 * matched code uses one key for on and off.
 */
public class CodeMatchState
{
	public int cur_step;
	public int max_step;
	public int error;
	public int flag;
}
