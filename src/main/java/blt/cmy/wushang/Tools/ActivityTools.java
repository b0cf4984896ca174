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
 * Static registry of live activities so Finish can close them all; each registration drops the
 * activities that have finished since, so they are not kept here.
 */
public class ActivityTools 
{ 
static List<Activity> avlist = new ArrayList<Activity>();
static Activity av_current;	

/**
 * Records av as the dialog host for Finish and adds it once; repeated calls from onResume do not
 * duplicate it. Finished activities are removed first.
 */
public static void AddActivity(Activity av)
{
	av_current = av;
	for (int i = avlist.size() - 1; i >= 0; i--) {
		if (avlist.get(i).isFinishing()) {
			avlist.remove(i);
		}
	}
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
	// The platform knows only Toast.LENGTH_SHORT and LENGTH_LONG, so the long one stands for 6000.
	final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
	toast.setGravity(Gravity.CENTER,
			0, 0); // 設置顯示在螢幕的畫面
	toast.show();
}
public static void Showtips(Context context,String msg,int milliseconds){
	final Toast toast = Toast.makeText(context, msg, milliseconds >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	toast.setGravity(Gravity.CENTER,
			0, 0); // 設置顯示在螢幕的畫面
	toast.show();
}
}
