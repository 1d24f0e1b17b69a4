/*
 * Sends feedback to a server over HTTP in two ways. uploadFeedbackFile streams a local file as the
 * raw POST body, names it in an X-File-Name header and returns the trimmed reply. postFormData
 * posts a URL-encoded form of content, file paths and app and device fields. It sends the shared
 * cookie store's cookies plus an org cookie. Both return null on failure after printing the error.
 */
package com.raltalin.tasktoday.util;

import com.raltalin.tasktoday.model.Feedback;
import com.raltalin.tasktoday.net.HttpClient;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UploadClient {
	
	private String defaultFileName = "image.jpg";
	
	private String serverUrl = "http://203.0.113.71:8086/HelloWord/myForm";
	
	/**
	 * Writes to standard output, not the app log.
	 */
	private void log(String s) {
		System.out.println(s);
	}
	
	/**
	 * The body is the file bytes alone, copied in 1 KB chunks with no multipart framing; the
	 * target address comes from the parameter.
	 */
	public String uploadFeedbackFile(String serverUrl,Feedback feedback){
		String result = null;
		HttpURLConnection httpURLConnection = null;
		FileInputStream fis = null;
		try {
			URL url = new URL(serverUrl);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			// 设置是否使用缓存
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("thumb", "100*100");
			httpURLConnection.setRequestProperty("X-File-Name", feedback.getXfileName());

			// 设置DataOutputStream
			DataOutputStream dataOutputStream = new DataOutputStream(
					httpURLConnection.getOutputStream());

			fis = new FileInputStream(feedback.getFileUrl());
			byte[] buffer = new byte[1024];
			int len;

			while ((len = fis.read(buffer)) != -1) {
				dataOutputStream.write(buffer, 0, len);
			}

			// 关闭
			fis.close();
			dataOutputStream.flush();

			// Asking for the input stream sends the request and waits for the reply. The reply is
			// decoded as UTF-8 one character at a time and trimmed.
			InputStreamReader is = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
			StringBuffer strBuffer = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {
				strBuffer.append((char) ch);
			}
			String r = strBuffer.toString().trim();
			log("上传成功" + r);
			result = r;

			// 销毁
			is.close();
			dataOutputStream.close();
		} catch (Exception e) {
			// Any exception is printed, and result stays null.
			log("上传失败" + e);
		} finally {
			// The file is closed again and the connection is dropped even after success; close
			// errors are ignored.
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
			}
			if (httpURLConnection != null) httpURLConnection.disconnect();
		}
		return result;
	}

	public String postFormData(String appVersion,String url,String content,List files,String uuid,String orgName){
		HttpPost httppost = new HttpPost(url);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Each path adds its own "url" field, so the server receives repeated url parameters in
		// list order.
		if(files!=null&&files.size()>0){
			for (Iterator iterator = files.iterator(); iterator.hasNext();) {
				String filePath = (String) iterator.next();
				params.add(new BasicNameValuePair("url", filePath));
			}
		}
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("appver", appVersion));
		params.add(new BasicNameValuePair("cordova", ""));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("platform", "android"));
		params.add(new BasicNameValuePair("version", new DateFormatter().getSdkVersion()));

		// Cookies from the shared store are copied by hand into one Cookie header as "name=value;
		// " pairs, with org=orgName last. The new DefaultHttpClient below keeps its own cookie
		// store.
		List<Cookie> cookies = HttpClient.cookieStore.getCookies();
		StringBuilder cookie = new StringBuilder();
		for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
			Cookie cookie2 = (Cookie) iterator.next();
			cookie.append(cookie2.getName());
			cookie.append("=");
			cookie.append(cookie2.getValue());
			cookie.append("; ");
		}
		cookie.append("org");
		cookie.append("=");
		cookie.append(orgName);
		cookie.append("; ");
		httppost.addHeader("Cookie", cookie.toString());

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"UTF-8");
			httppost.setEntity(entity);
			HttpResponse response = client.execute(httppost);
			// Only status 200 returns the body; other statuses and all exceptions fall through to
			// null.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down releases the client's connections, whether or not the request
			// succeeded.
			client.getConnectionManager().shutdown();
		}
		return null;

	}
}
