/*
 * Reads and writes string settings in the "CMYConfig" preferences file through the given Activity,
 * the same file CMYApp uses.
 */
package blt.cmy.wushang.Services;

import android.app.Activity;
import android.content.SharedPreferences;

public class Tools 
{
	public Activity activity = null;
	
	public Tools(Activity act)
	{
		activity = act;
	}
	
	//保存应用程序需要的参数
	public void SaveConfigData(String key, String val)
	{
		SharedPreferences sp= activity.getSharedPreferences("CMYConfig", 0);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(key, val);
		editor.commit();
	}
	
	public String GetConfig(String key)
	{
		SharedPreferences sp= activity.getSharedPreferences("CMYConfig", 0);
		// Returns null for a missing key, where CMYApp.GetConfigData returns "".
		return sp.getString(key, null);
	}
	
}
