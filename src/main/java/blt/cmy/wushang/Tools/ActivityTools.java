package blt.cmy.wushang.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import blt.cmy.wushang.Views.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static registry of live activities so Finish can close them all; entries are never removed, so
 * finished activities stay referenced here.
 */
public class ActivityTools 
{ 
static List<Activity> avlist = new ArrayList<Activity>();
static Activity av_current;	

/**
 * Records av as the dialog host for Finish and adds it once; repeated calls from onResume do not
 * duplicate it.
 */
public static void AddActivity(Activity av)
{
	av_current = av;
	if (!avlist.contains(av)){
		avlist.add(av);
	}
	
}
public static void ErrorBack(Activity av)
{
	av_current = av;

	 Intent nextintent = new Intent(av,MainActivity.class);
	 av.startActivity(nextintent);

}
public static void Finish()
{

	//提示框
new AlertDialog.Builder(av_current)
		.setMessage( "确定退出软件么？")
    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
   @Override
   	public void onClick(DialogInterface dialog, int which) {
    	    if (avlist!=null){
    		   for (Activity av : avlist) {
	   	   			if (av!=null){
	   	   				av.finish();
		   			}
   	 			}
    	 	} 
     		// Runs after every finish() so the process ends even if activities were never
     		// registered.
     		System.exit(0);
     	}
   })
   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
   	   @Override
   	   		public void onClick(DialogInterface dialog, int which) {
   	   			dialog.dismiss();
   	   	}
   	})
   .show();
  

}
public static void Showtips(Context context,String msg){
	// A duration other than Toast.LENGTH_SHORT or LENGTH_LONG is treated as short by the platform,
	// so 6000 does not give six seconds.
	final Toast toast = Toast.makeText(context, msg, 6000);
	toast.setGravity(Gravity.CENTER,
			0, 0); // 設置顯示在螢幕的畫面
	toast.show();
}
public static void Showtips(Context context,String msg,int milliseconds){
	final Toast toast = Toast.makeText(context, msg, milliseconds);
	toast.setGravity(Gravity.CENTER,
			0, 0); // 設置顯示在螢幕的畫面
	toast.show();
}
}
