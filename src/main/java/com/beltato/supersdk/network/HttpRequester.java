/*
 * Sends GET and form POST requests through a client from SSLSocketFactoryEx with fixed 15-second
 * connect and read timeouts, retries each up to three times, and turns JSON replies into
 * ResultWrapper objects. Callers using getInstance get the BackupDomainRequester subclass, whose
 * overridden retry methods add a fallback host, while the static single-shot httpGet and doPost do
 * the transfer. Transport failures are rethrown with the network message and no cause attached.
 * Replies are checked by comparing the server's sign with one computed natively from the code, TAG
 * and IMEI.
 */
package com.beltato.supersdk.network;

import android.content.Context;

import com.cyjh.cjsdkencrypt.SDKCJEncrypt;
import com.cyjh.cjsdkencrypt.SDKEncryptJni;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.http.SSLSocketFactoryEx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class HttpRequester {

	/**
	 * Lazily created shared instance that stays null until the first getInstance call.
	 */
	private static HttpRequester instance;

	public static HttpRequester getInstance() {
		if (instance == null) {
			// Creates the subclass rather than this class, so the shared instance uses the
			// fallback-host retries.
			instance = new BackupDomainRequester();
		}
		return instance;
	}

	public String getWithRetry(String url) throws SdkException {
		// Three attempts with no delay between them; each failure's cause is discarded and only
		// the final SdkException reaches the caller.
		for (int i = 0; i < 3; ++i) {
			try {
				return httpGet(url, 15000);
			} catch (Exception e) {
				continue;
			}
		}
		throw new SdkException("您的网络不稳定，请确认网络环境后再尝试");
	}

	/**
	 * Single GET attempt that returns the body decoded as UTF-8, or throws an exception carrying
	 * the network message.
	 */
	public static String httpGet(String url, int timeout) throws Exception {

		BufferedReader reader = null;
		try {
			// 日志输出
			try {
				// Logging errors are swallowed so an encoding failure cannot abort the request.
				LogUtil.i("Get请求地址：   " + DesUtil.encode(url));
			} catch (Exception e) {
			}
			HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();

			httpClient.getParams().setParameter(
			    CoreConnectionPNames.CONNECTION_TIMEOUT, 15000); // 设置连接超时
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000); // 请求超时
			HttpGet get = new HttpGet();
			get.setURI(new URI(url));
			HttpResponse response = httpClient.execute(get);

			int code = response.getStatusLine().getStatusCode();
			// Any non-200 status becomes a SocketTimeoutException, which the catch below rethrows
			// with the network message, so callers cannot tell a bad status from a timeout.
			if (code != 200) {
				LogUtil.i("  Get  httpCode：   " + code);
				throw new SocketTimeoutException();
			}

			InputStream in = response.getEntity().getContent();
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			// readLine strips line endings and each line gets the platform separator back, so even
			// a one-line body ends with a separator.
			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}

			reader.close();

			String info = sb.toString();
			LogUtil.i("  Get请求返回：    " + info);
			return info;
		} catch (SocketException e) {
			throw new SocketException("您的网络不稳定，请确认网络环境后再尝试");
		} catch (UnknownHostException e) {
			throw new UnknownHostException("您的网络不稳定，请确认网络环境后再尝试");
		} catch (SocketTimeoutException e) {
			throw new SocketTimeoutException("您的网络不稳定，请确认网络环境后再尝试");
		} catch (Exception e) {
			// Every other failure, including a malformed URI, leaves as a plain Exception without
			// the original chained.
			throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
		} finally {
			// Closes the reader on failure paths too; on success it was already closed above.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Calls the static three-argument doPost up to three times; in the subclass the same call also
	 * resolves to that static method.
	 */
	public String doPost(String url, List<NameValuePair> params) throws SdkException {
		for (int i = 0; i < 3; ++i) {
			try {
				return doPost(url, params, 15000);
			} catch (Exception e) {
				continue;
			}
		}
		throw new SdkException("您的网络不稳定，请确认网络环境后再尝试");
	}

	/**
	 * 使用post的方式从服务器获取json数据
	 */
	public static String doPost(String url, List<NameValuePair> params,
	    int timeout) throws Exception {

		HttpPost post = new HttpPost(url);
		try {
			// With params, the body is UTF-8 form-encoded and the log shows them as a query
			// string: params a=1 and b=2 log as url?a=1&b=2.
			if (params != null) {
				// -----------log-----------------
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				String loggedUrl = url;
				for (int i = 0; i < params.size(); i++) {
					if (i == 0) {
						loggedUrl += "?" + params.get(i).getName() + "="
						    + params.get(i).getValue();
					} else {
						loggedUrl += "&" + params.get(i).getName() + "="
						    + params.get(i).getValue();
					}
				}
				try {
					LogUtil.i("  post请求拼接地址：   " + DesUtil.encode(loggedUrl));
				} catch (Exception e) {
				}
				// --------------------------------
			} else {

				try {
					LogUtil.i("  post请求拼接地址：   " + DesUtil.encode(url));
				} catch (Exception e) {
				}
			}

			try {
				HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();
				httpClient.getParams().setParameter(
				    CoreConnectionPNames.CONNECTION_TIMEOUT, 15000); // 设置连接超时
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000); // 请求超时
				HttpResponse httpResponse = httpClient.execute(post);
				int code = httpResponse.getStatusLine().getStatusCode();
				// Only status 200 counts as success, and the logged copy of the body passes
				// through DesUtil.encode first.
				if (code == 200) {
					String strResult = EntityUtils.toString(httpResponse
					    .getEntity());
					LogUtil.i("  post请求返回：   " + DesUtil.encode(strResult));
					return strResult;
				} else {

					LogUtil.i("  post  httpCode：   "
					    + httpResponse.getStatusLine().getStatusCode());
					// This plain Exception skips the IOException catch and reaches the outer
					// catch-all, which replaces it with the unstable-network message.
					throw new Exception("您的网络异常，请确认网络环境后再尝试");
				}
			} catch (UnknownHostException e) {
				// Both this and the IOException below are caught again by the outer catch-all, so
				// they leave the method as a plain Exception.
				throw new UnknownHostException("您的网络异常，请确认网络环境后再尝试");
			} catch (IOException e) {
				throw new IOException("您的网络不稳定，请确认网络环境后再尝试");
			}

		} catch (UnsupportedEncodingException e) {
			// Only an encoding error from building the form entity keeps its type on the way out,
			// since inside the inner try it is an IOException.
			throw new UnsupportedEncodingException("您的网络不稳定，请确认网络环境后再尝试");
		} catch (IllegalStateException e) {
			throw new IllegalStateException("您的网络不稳定，请确认网络环境后再尝试");
		} catch (Exception e) {
			throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
		}
	}

	/**
	 * Returns true only when the server's sign equals one computed natively from code, TAG and
	 * IMEI with crypt type 6 and index R; a null sign always fails. On a mismatch it logs both
	 * signatures through DesUtil.encode and shows a toast.
	 */
	public static boolean verifySignature(final ResultWrapper wrapper,
	    Context context) {
		int R = wrapper.getR();
		int Code = wrapper.getCode();
		String Sign = wrapper.getSign();

		SDKCJEncrypt encrypt = new SDKCJEncrypt();
		encrypt.setSource(Code + KPSuperConstants.TAG + KPSuperConstants.IMEI);
		encrypt.setCryptType(6);
		encrypt.setIndex(R);
		// 接口调用
		String clientSign = SDKEncryptJni.getInstance().Encrypt(encrypt, null);
		if (Sign != null && Sign.equals(clientSign)) {
			return true;
		} else {

			String log = "服务端签名：" + Sign + "   客户端签名：" + clientSign
			    + "   wrapper.getCode():" + wrapper.getCode() + "   TAG:"
			    + KPSuperConstants.TAG + "   IMEI:" + KPSuperConstants.IMEI
			    + "  R:" + wrapper.getR();
			try {
				LogUtil.e("签名验证失败：" + DesUtil.encode(log));
			} catch (Exception e) {
				LogUtil.e("签名验证失败日志输出异常：" + e.getMessage());
			}

			ToastUtil.showToast("签名验证失败！", context);
			return false;
		}
	}

	/**
	 * Same check as verifySignature; only the failure log text differs.
	 */
	public static boolean verifySuperSdkSignature(final ResultWrapper wrapper,
	    Context context) {
		int R = wrapper.getR();
		int Code = wrapper.getCode();
		String Sign = wrapper.getSign();

		SDKCJEncrypt encrypt = new SDKCJEncrypt();
		encrypt.setSource(Code + KPSuperConstants.TAG + KPSuperConstants.IMEI);
		encrypt.setCryptType(6);
		encrypt.setIndex(R);
		// 接口调用
		String clientSign = SDKEncryptJni.getInstance().Encrypt(encrypt, null);
		if (Sign != null && Sign.equals(clientSign)) {
			return true;
		} else {

			String log = "服务端签名：" + Sign + "   客户端签名：" + clientSign
			    + "   wrapper.getCode():" + wrapper.getCode() + "   TAG:"
			    + KPSuperConstants.TAG + "   IMEI:" + KPSuperConstants.IMEI
			    + "  R:" + wrapper.getR();
			try {
				LogUtil.e("超级SDK签名验证失败:" + DesUtil.encode(log));
			} catch (Exception e) {
				LogUtil.e("超级SDK签名验证日志输出异常:" + e.getMessage());
			}
			ToastUtil.showToast("签名验证失败！", context);
			return false;
		}
	}

	/**
	 * Returns null for null or empty input and for any parse failure, which is logged and
	 * swallowed; unknown JSON fields are ignored. The data field stays as Jackson mapped it,
	 * without decoding.
	 */
	public static ResultWrapper parseResult(String resultString, Class<?> clazz) {
		if (resultString == null || resultString.equals("")) {
			return null;
		}
		ResultWrapper result = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			mapper.getDeserializationConfig().set(
			    DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			result = mapper.readValue(resultString.getBytes(),
			    ResultWrapper.class);

		} catch (JsonParseException e) {
			LogUtil.e(e.getMessage());
		} catch (JsonMappingException e) {
			LogUtil.out("服务端有未知字段返回 : JsonMappingException: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			LogUtil.out("服务端有未知字段返回 : IllegalArgumentException: " + e.getMessage());
		} catch (IOException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	public static ResultWrapper parseAndDecryptResult(String s, Class<?> clazz) {

		if (s == null || s.equals("")) {
			return null;
		}
		ResultWrapper result = null;
		ObjectMapper mapper = new ObjectMapper();

		String target = null;
		try {
			// 数据解密转换JSON
			mapper.getDeserializationConfig().set(
			    DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			// If this parse throws, result stays null and null is returned.
			result = mapper.readValue(s.getBytes(), ResultWrapper.class);

			// From here on, any failure, such as data not being a String or the decode or second
			// parse failing, is swallowed and the wrapper comes back with its data still the raw
			// value.
			target = (String) result.getData();

			target = DesUtil.decode(target);
			LogUtil.out("解密之后 ：   " + target);
			// The decoded text is parsed into clazz and replaces the raw data, so callers can cast
			// getData() to that type.
			result.setData(mapper.readValue(target.getBytes(), clazz));

		} catch (Exception e) {

		}

		return result;
	}

}
