package com.pelvolor.browsercommon.update;

import android.content.Context;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.api.CheckSecurityRequest;
import com.pelvolor.api.RequestListener;
import com.pelvolor.api.model.JsonMessage;
import com.pelvolor.browsercommon.util.AppLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues each opened URL, with the code of where it was opened from, in tb_checkurl and uploads
 * the queue with CheckSecurityRequest. Rows are deleted only after the server took them.
 */
public final class DeviceRecorder implements RequestListener {

	/**
	 * Keeps the application context and sends whatever an earlier run left queued.
	 */
	public static void init(Context ctx)
	{
		context = ctx.getApplicationContext();
		upload();
	}

	public static void recordUrlWithoutSource(String url, String src)
	{
		record(url, src, null);
	}

	/**
	 * kind tells a quick-access slot the user filled ("2") from a preset one ("1").
	 */
	public static void recordUrl(String url, String src, String kind)
	{
		record(url, src, kind);
	}

	private static void record(String url, String src, String kind)
	{
		if (context == null)
			return;
		try
		{
			JSONObject json = new JSONObject();
			json.put("url", url);
			json.put("src", src);
			if (kind != null)
				json.put("kind", kind);
			CheckUrlTable.insertCheckUrl(context, new JsonMessage(1, json));
		}
		catch (JSONException e)
		{
			AppLogger.debugWithThrowable("DeviceRecorder", "record", e);
		}
		upload();
	}

	/**
	 * One upload at a time; what is queued meanwhile goes with the next one.
	 */
	private static synchronized void upload()
	{
		if (sending)
			return;
		List list = CheckUrlTable.getAllCheckUrls(context);
		if (list.isEmpty())
			return;
		sending = true;
		CheckSecurityRequest request = new CheckSecurityRequest(context, list);
		request.setListener(new DeviceRecorder(((JsonMessage) list.get(list.size() - 1)).getCode()));
		request.send();
	}

	@Override
	public void onSuccess(BaseRequest request)
	{
		if (request.createResponse().getResult() == 200)
			CheckUrlTable.countUpTo(context, maxId);
		sending = false;
	}

	@Override
	public void onFailure()
	{
		sending = false;
	}

	private DeviceRecorder(long maxId)
	{
		this.maxId = maxId;
	}

	/** The highest _id sent; rows up to it are deleted once the server took them. */
	private final long maxId;
	private static Context context;
	private static volatile boolean sending;
}
