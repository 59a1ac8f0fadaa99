package com.pelvolor.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelvolor.api.codec.CipherDecryptor;
import com.pelvolor.api.codec.Encryptor;
import com.pelvolor.api.codec.GzipDecoder;
import com.pelvolor.api.codec.Hasher;
import com.pelvolor.api.codec.RsaEncryptor;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for every API call. Subclasses supply the command, body and response; send builds a JSON
 * envelope of "cmd", "head" and optional "data" and hands it to a RequestManager.
 */
public abstract class BaseRequest {
	/**
	 * Static fields are shared by all requests in the process and are filled at most once, the
	 * first time they are found empty.
	 */
	private static String cloudProtocolVersion; // 协议版本号
	private static String versionCode; // 版本号
	private static String uid; // 用户id或者uid
	private static String cid; // 唯一ID，对uid匿名化处理
	private static String encryptType; // 加密key进行单独加密后
	private static String channel; // 推广渠道
	private static String edition; // 版本标识
	/**
	 * One key per process; encryptType is derived from it once, so the two must change together.
	 */
	private static String key = CipherDecryptor.createKey(); // 请求密钥
	/**
	 * Keyed by request simple class name; a class once switched off stays off for the rest of the
	 * process.
	 */
	private static HashMap requestSwitches = new HashMap(16);
	private RequestManager manager;
	private String operator; // 运营商
	private String locale; // 语言
	private String compression; // 数据压缩
	private String encode;
	private String encrypt = "0";
	protected JSONObject requestProto;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * A failure here, such as an app without meta-data, is only logged. Fields not yet set stay
	 * null, and org.json then leaves their head keys out.
	 */
	public BaseRequest(Context context, String path) {
		encode = "0";
		manager = new RequestManager(context, path);
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (TextUtils.isEmpty(cloudProtocolVersion)) {
				cloudProtocolVersion = String.valueOf(appInfo.metaData.getInt("CLOUD_PROTOCOL_VERSION"));
			}
			if (TextUtils.isEmpty(versionCode)) {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionCode = String.valueOf(packageInfo.versionCode);
			}
			if (TextUtils.isEmpty(edition)) {
				edition = appInfo.metaData.getString("PRODUCT_EDITION");
			}
			if (TextUtils.isEmpty(channel)) {
				channel = appInfo.metaData.getString("PRODUCT_CHANNEL");
			}
			TelephonyManager baseTelepManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			operator = baseTelepManager.getSimOperator();
			locale = Locale.getDefault().toString().toLowerCase();
		} catch (Exception e) {
			if (ApiConfig.logEnabled)
				Log.e("BaseRequest", e.toString());
		}
	}

	public static void setUid(String id) {
		uid = id;
	}

	static String getKey() {
		return key;
	}

	public static boolean isLoggedIn() {
		return ApiConfig.loggedIn;
	}

	/**
	 * Rebuilds requestProto from scratch on every call. Returns false if any step throws, leaving
	 * requestProto partly built.
	 */
	private boolean buildPayload() {
		boolean re = true;
		requestProto = new JSONObject();
		JSONObject requestHeadProto = new JSONObject();
		try {
			requestProto.put("cmd", getCmd());
			JSONObject requestDataProto = buildBody();
			if (requestDataProto != null) {
				String mRequestDataProto = requestDataProto.toString();
				if (ApiConfig.logEnabled)
					Log.d("BaseRequest", "mRequestDataProto length=" + mRequestDataProto.length());

				// The steps run in a fixed order: gzip, then encrypt, then encode. Each step takes
				// the previous step's bytes when there are any, else the JSON text.
				byte[] dataPayload = null;

				if ("gzip".equals(compression)) {
					new GzipDecoder();

					byte[] mRequestDataPayload = mRequestDataProto.getBytes(ApiConfig.charset);
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
					gzip.write(mRequestDataPayload);
					gzip.finish();
					gzip.close();
					dataPayload = byteArrayOutputStream.toByteArray();
					byteArrayOutputStream.close();
				}

				if ("1".equals(encrypt)) {
					if (dataPayload != null)
						dataPayload = new CipherDecryptor(key).encrypt(dataPayload);
					else
						dataPayload = new CipherDecryptor(key).encrypt(mRequestDataProto.getBytes(ApiConfig.charset));
				}

				if ("1".equals(encode)) {
					if (dataPayload != null)
						mRequestDataProto = new Encryptor().encode(dataPayload);
					else
						mRequestDataProto = new Encryptor().encode(mRequestDataProto.getBytes(ApiConfig.charset));
				}
				requestProto.put("data", mRequestDataProto);
			}

			requestHeadProto.put("apilevel", cloudProtocolVersion);
			requestHeadProto.put("encode", encode);
			requestHeadProto.put("encypt", encrypt);
			if ("1".equals(encrypt)) {
				// Sent only when encrypt is on; computed once and reused by later requests.
				if (TextUtils.isEmpty(encryptType)) {
					encryptType = new RsaEncryptor().encrypt(key.getBytes(ApiConfig.charset));
				}
				requestHeadProto.put("type", encryptType);
			}
			if ("gzip".equals(compression)) {
				requestHeadProto.put("comp", compression);
			}
			requestHeadProto.put("vercode", versionCode);
			requestHeadProto.put("edition", edition);
			requestHeadProto.put("channel", channel);
			requestHeadProto.put("operator", operator);
			requestHeadProto.put("locale", locale);
			requestHeadProto.put("uid", uid);
			// Computed from the uid current at the first build, even a null one; later setUid
			// calls do not change it.
			if (TextUtils.isEmpty(cid)) {
				cid = Hasher.hash("\\" + uid);
			}
			requestHeadProto.put("cid", cid);
			requestHeadProto.put("time", dateFormat.format(new Date()));
			requestProto.put("head", requestHeadProto);

			if (ApiConfig.logEnabled)
				Log.d("BaseRequest", "mRequestProto=" + requestProto);
		} catch (Exception e) {
			re = false;
			if (ApiConfig.logEnabled)
				Log.e("BaseRequest", e.toString());
		}
		return re;
	}

	protected abstract JSONObject buildBody() throws JSONException;

	public final void setListener(RequestListener requestListener) {
		manager.setListener(requestListener);
	}

	protected final void setEncode(String re) {
		encode = re;
	}

	protected final void setCompression(String re) {
		compression = re;
	}

	protected abstract String getCmd();

	protected final void setEncrypt(String re) {
		encrypt = re;
	}

	public abstract BaseResponse createResponse();

	public final JSONObject getRequestProto() {
		return requestProto;
	}

	public final void send() {
		// buildPayload runs first, so requestProto is fresh even when the request is then refused.
		// The request goes out only when networkAvailable and loggedIn are both set and its class is
		// not switched off; otherwise the listener hears failure at once, on the caller's thread.
		if (buildPayload() && ApiConfig.networkAvailable && ApiConfig.loggedIn
				&& ((requestSwitches.containsKey(getClass().getSimpleName()))
						? ((Boolean) requestSwitches.get(getClass().getSimpleName()))
								.booleanValue()
						: true)) {
			manager.execute(this, createResponse());
		} else {
			manager.notifyFailure();
		}
	}

	public final void cancel() {
		manager.cancel();
	}

	/**
	 * Called when the server refuses this request type; it affects every instance of the same
	 * class.
	 */
	final void disable() {
		requestSwitches.put(getClass().getSimpleName(), false);
	}

	public final String getLocale() {
		return locale;
	}

}
