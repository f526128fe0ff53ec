/*
 * Keeps one static completion listener shared by every request. Setting it replaces the previous
 * caller, and firing calls it only when one is set, so the last registration wins.
 */
package com.dalrador.jm.network.newapi;

public class APIListener
{

	// region Fields
	private static OnWaitForApiFinishListener mOnWaitForApiFinishListener;
	// endregion

	// region Waiting Functions
	public static void setOnWaitForApiFinishListener(OnWaitForApiFinishListener listener)
	{
		mOnWaitForApiFinishListener = listener;
	}

	public static void fireOnWaitForApiFinishListener(APIHandler.APIRequestEnum api, APIReturnClass returnObj)
	{
		if (mOnWaitForApiFinishListener != null)
			mOnWaitForApiFinishListener.OnWaitForApiFinish(api, returnObj);
	}

	public interface OnWaitForApiFinishListener
	{
		void OnWaitForApiFinish(APIHandler.APIRequestEnum apiRequest, APIReturnClass returnObj);
	}
	// endregion
}
