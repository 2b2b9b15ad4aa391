package com.calroro.maclauncher.util.inAppPurchase;

/**
 * The outcome of an in-app billing operation: the store's response code and a message that
 * ends with a readable description of that code.
 */
public class IabResult
{
	int mResponse;
	String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		if (message == null || message.trim().length() == 0)
			mMessage = getResponseDesc(response);
		else
			mMessage = message + " (response: " + getResponseDesc(response) + ")";
	}

	public String getMessage()
	{
		return mMessage;
	}

	public boolean isSuccess()
	{
		return mResponse == 0;
	}

	/**
	 * The store's billing response codes 0..8.
	 */
	static String getResponseDesc(int code)
	{
		String[] desc = {
				"OK",
				"User Canceled",
				"Service Unavailable",
				"Billing Unavailable",
				"Item Unavailable",
				"Developer Error",
				"Error",
				"Item Already Owned",
				"Item Not Owned"
		};
		if (code < 0 || code >= desc.length)
			return code + ":Unknown";
		return code + ":" + desc[code];
	}
}
