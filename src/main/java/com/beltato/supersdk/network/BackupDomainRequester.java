/*
 * Wraps the base GET and POST retries with a fallback host. Each of the three attempts first calls
 * the given URL and, if that throws, at once tries a copy whose host carries a "try" prefix. URLs
 * containing https and IP hosts get no fallback, so only the original URL is retried.
 */
package com.beltato.supersdk.network;

import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.utils.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public final class BackupDomainRequester extends HttpRequester {
	@Override
	public final String getWithRetry(String url) throws SdkException {
		String backupUrl = buildBackupUrl(url);
		// Up to six requests in all: per attempt, one to the original URL and, when a backup
		// exists, one to the backup, with errors from both dropped.
		for (int i = 0; i < 3; ++i) {
			try {
				return httpGet(url, 15000);
			} catch (Exception e) {
				if (backupUrl != null) {
					try {
						LogUtil.out("域名请求失败, 使用备用域名");
						return httpGet(backupUrl, 15000);
					} catch (Exception e1) {}
				}
			}
		}
		throw new SdkException("您的网络不稳定，请确认网络环境后再尝试");
	}

	@Override
	public final String doPost(String url, List<NameValuePair> params) throws SdkException {
		String backupUrl = buildBackupUrl(url);
		for (int i = 0; i < 3; ++i) {
			try {
				return doPost(url, params, 15000);
			} catch (Exception e) {
				if (backupUrl != null) {
					try {
						LogUtil.out("域名请求失败, 使用备用域名");
						return doPost(backupUrl, params, 15000);
					} catch (Exception e1) {}
				}
			}
		}
		throw new SdkException("您的网络不稳定，请确认网络环境后再尝试");
	}
	
	private static String buildBackupUrl(String url) {
		// This is a substring test, so any URL whose text contains https gets null and therefore
		// no fallback.
		if (url.contains("https")) {
			return null;
		}
		String backupUrl;
		try {
			URL parsedUrl = new URL(url);
			// ip 不处理
			final Pattern IP_PATTERN = Pattern.compile("(\\d*\\.){3}\\d*");
			Matcher matcher = IP_PATTERN.matcher(parsedUrl.getHost());
			if (matcher.matches()) {
				return null;
			}
			// String.replace swaps every occurrence of the host text anywhere in the URL, so host
			// h becomes tryh.
			backupUrl = url.replace(parsedUrl.getHost(),
					"try" + parsedUrl.getHost());
		} catch (MalformedURLException e) {
			backupUrl = null;
		}
		return backupUrl;
	}
}
