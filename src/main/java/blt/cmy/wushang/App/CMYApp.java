/*
 * Handles login and saved settings for the whole app. CHKLogin posts the user name and password as
 * form fields through HttpClientHelper on the calling thread, then parses the JSON reply. On code
 * "0" it stores the returned user id and the credentials in the private preferences file
 * "CMYConfig". The outcome is left in the msg and code fields, so callers read getCode and getMsg
 * after CHKLogin returns. GetConfigData and clearData read and wipe that same file, which Tools
 * also uses.
 */
package blt.cmy.wushang.App;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import blt.cmy.wushang.R;
import blt.cmy.wushang.Model.Config;
import blt.cmy.wushang.Services.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CMYApp extends Application
{
	/**
	 * Result of the last CHKLogin: msg holds the text to show, and code holds the server's code
	 * string.
	 */
	private String msg = null;
	private String code = null;

	//保存应用程序需要的参数
	public void SaveConfigData(String key, String val)
	{
		SharedPreferences sp = getSharedPreferences("CMYConfig", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, val);
		// commit writes synchronously and returns only once the value is stored.
		editor.commit();
	}

	//清空应用程序保存的配置数据
	public void clearData()
	{
		SharedPreferences sp = getSharedPreferences("CMYConfig", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	//根据key获取配置文件中相应的值
	public String GetConfigData(String key)
	{
		String re = "";
		SharedPreferences sp = getSharedPreferences("CMYConfig", MODE_PRIVATE);
		// A missing key yields "" rather than null, unlike Tools.GetConfig.
		re = sp.getString(key, "");
		return re;
	}

	//登录验证
	public void CHKLogin(String userName, String passWord)
	{
		// Reset first so that a failed or empty attempt leaves code null and never keeps an
		// earlier success code.
		setCode(null);
		if (userName!=null &&passWord!=null && userName.length() > 0 && passWord.length() > 0)
		{
			// 初始化
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			// 组装参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "login"));
			params.add(new BasicNameValuePair("username", userName));
			params.add(new BasicNameValuePair("password", passWord));

			// 发起post请求：密码在请求体中，不进地址
			String re = hp.doPost(params);
			Log.e("CHKLogin","re-->"+re);
			if (hp.GetErr())
			{
				setMsg("服务访问错误，请检查网络连接");
			} else
			{
				try
				{
					JSONObject result = new JSONObject(re);
					setCode(result.getString("code"));
					Log.v("result",result.getString("code") + "(" + re + ")");
					setMsg(result.getString("msg"));
					if (code.equals("0"))
					{
						SaveConfigData(Config.USER_ID, result.getString("remsg"));
						SaveConfigData(Config.USER_NAME, userName);
						SaveConfigData(Config.PASS_WORD, passWord);
					}
				} catch (JSONException e)
				{
					setMsg("数据解析错误");
				}
			}
		}
		else
		{
			setMsg("数据为空");
		}
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}
}
