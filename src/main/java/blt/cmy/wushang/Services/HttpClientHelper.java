/*
 * Wraps Apache DefaultHttpClient for one service address. The constructor sets connect and read
 * timeouts, then doGet or doPost sends parameters and returns the body as a string. Any non-200
 * status or exception becomes an error string instead of being thrown, and it sets the err flag
 * that callers check with GetErr, as CMYApp does after doPost. FormatParams builds the
 * "&key=value" string that doGet(String) expects.
 */
package blt.cmy.wushang.Services;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpClientHelper {
	private HttpClient httpclient = new DefaultHttpClient();
	private String url = "";
	/**
	 * Nothing resets err, so it reports whether any request on this instance failed; CMYApp
	 * creates a fresh helper per login.
	 */
	private Boolean err = false;
	/**
	 * Holds the last response body or error text, the same string each request method returns.
	 */
	private String resultstr = "";
	private String charset = "UTF-8";

	public HttpClientHelper(String url) {
		this.url = url;
		// Both timeouts are in milliseconds, so 6000 is six seconds.
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				6000);
	}

	// get连接方式
	public String doGet(List<NameValuePair> params) {
		String paramStr = "";
		for (NameValuePair p : params) {
			String key = p.getName();
			String val = p.getValue();
			if (key == null || val == null)
				continue;
			try {
				// Keys are trimmed but not encoded; values are trimmed and UTF-8 encoded, so "a b"
				// becomes "a+b".
				paramStr = paramStr + ("&" + key.trim() + "=" + URLEncoder.encode(val.trim(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		if (!paramStr.equals("")) {
			// Turns only the leading "&" into "?"; for example, "&a=1&b=2" becomes "?a=1&b=2".
			paramStr = paramStr.replaceFirst("&", "?");
			// The url field itself is extended, so GetUrl afterwards returns the full request
			// address.
			this.url += paramStr;
		}
		HttpGet httpRequest = new HttpGet(this.url);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 读取返回值，用EntityUtils替代entity.getContent()和流的方式处理，简单了不少
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				resultstr = EntityUtils.toString(httpResponse.getEntity(),
						charset);
			} else {
				this.err = true;
				resultstr = "error: "
						+ httpResponse.getStatusLine().toString();
			}

		} catch (ClientProtocolException e) {
			this.err = true;
			resultstr = "err:" + e.getMessage();
		} catch (IOException e) {
			this.err = true;
			resultstr = "err:" + e.getMessage();
		} catch (Exception e) {
			this.err = true;
			resultstr = "err:" + e.getMessage();
		}

		return resultstr;
	}
	
	//格式化参数
	public String FormatParams(List<NameValuePair> params){
		// A null list, or one whose pairs all have a null key or value, gives "", which
		// doGet(String) then sends without a query.
		String paramStr = "";
		if(params!=null)
		{
		for (NameValuePair p : params) {
			String key = p.getName();
			String val = p.getValue();
			if(key==null)
				Log.e("key==null","key==null");
			if(val==null)
				Log.e("val==null   KEY__>"+key,"val==null");
			if(key==null||val==null)
				continue;
			try {
				paramStr = paramStr + ("&" + key.trim() + "=" + URLEncoder.encode(val.trim(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		}
		return paramStr;
	}

	// get连接方式
	public String doGet(String paramStr) {
		// paramStr must not be null and is expected to start with "&", as FormatParams produces.
		if (!paramStr.equals("")) {
			paramStr = paramStr.replaceFirst("&", "?");
			this.url += paramStr;
		}
		 Log.v("get-pararm", paramStr);
		HttpGet httpRequest = new HttpGet(this.url);
		try {

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 读取返回值，用EntityUtils替代entity.getContent()和流的方式处理，简单了不少
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				resultstr = EntityUtils.toString(httpResponse.getEntity(),
						this.charset);
			} else {
				this.err = true;
				resultstr = "error: "
						+ httpResponse.getStatusLine().toString();
			}

		} catch (ClientProtocolException e) {
			this.err = true;
			resultstr = "err:" + e.getMessage();
		} catch (IOException e) {
			this.err = true;
			resultstr = "err:" + e.getMessage();
		} catch (Exception e) {
			this.err = true;
			resultstr = "err:" + e.getMessage();
		}

		return resultstr;
	}

	// post连接方式
	public String doPost(List<NameValuePair> params) {
		HttpPost httpRequest = new HttpPost(this.url);
		try {
			// The form body is encoded in the current charset, UTF-8 unless setCharset was called
			// first.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, charset));
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				resultstr = EntityUtils.toString(httpResponse.getEntity(),
						charset);
			} else {
				this.err = true;
				resultstr = "error: "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			this.err = true;
			// Every failure here yields text starting "error: ", while the GET paths use "err:"
			// for exceptions.
			resultstr = "error: " + e.getMessage();
		} catch (IOException e) {
			this.err = true;
			resultstr = "error: " + e.getMessage();
		} catch (Exception e) {
			this.err = true;
			resultstr = "error: " + e.getMessage();
		}
		return resultstr;
	}

	// 获取连接的url
	public String GetUrl() {
		return this.url;
	}

	// 获取error标识
	public Boolean GetErr() {
		return this.err;
	}

	// 获取返回的字符串
	public String GetResultStr() {
		return this.resultstr;
	}

	// 设置字符集
	public void setCharset(String charset) {
		this.charset = charset;
	}

	// 获取字符集
	public String getCharset() {
		return this.charset;
	}

}
