package com.calroro.maclauncher.util.inAppPurchase;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IabResult that caused this exception, call
 * {@link #getResult() getResult()}
 */
public class IabException extends Exception
{
	IabResult mResult;

	public IabException(IabResult r)
	{
		// Built with no underlying cause.
		this(r, null);
	}

	public IabException(int response, String message)
	{
		this(new IabResult(response, message));
	}

	public IabException(IabResult r, Exception cause)
	{
		// r must not be null, because its message becomes this exception's message.
		super(r.getMessage(), cause);
		mResult = r;
	}

	public IabException(int response, String message, Exception cause)
	{
		this(new IabResult(response, message), cause);
	}

	/**
	 * Returns the IabResult that represents the error.
	 *
	 * @return The IabResult that represents the error.
	 */
	public IabResult getResult()
	{
		return mResult;
	}
}
