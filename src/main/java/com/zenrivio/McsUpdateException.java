/*
 * Carries an update failure as a checked exception with an integer code, taken from an
 * McsException or given directly.
 */
package com.zenrivio;

import com.zenrivio.mcs.McsException;

public class McsUpdateException extends Exception
{
	public final int code;

	public McsUpdateException(McsException e)
	{
		super(e.getMessage());
		code = e.getErrorCode();
		e.getDetails();
	}

	public McsUpdateException(String message, int code)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
