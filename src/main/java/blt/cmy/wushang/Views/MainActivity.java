/*
 * Home screen: a banner ViewPager that moves forward by itself after about five seconds without a
 * touch, a row of indicator dots kept in step with the page, and tiles and buttons that open other
 * screens. A background MyThread ticks every 500 ms and posts UPDATE_GALLERY to handler, which
 * moves the pager on the UI thread. The pager's touch listener and onDestroy share the isTounching
 * and isRunning flags with that thread, to restart its count and to stop its loop. The four
 * product tiles and the member-center button first pass checkLoginOrNot, which sends the user to
 * login when stored credentials are missing.
 */
package blt.cmy.wushang.Views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Tools.ActivityTools;
import blt.cmy.wushang.adp.PagerAdp;

import com.baidu.mobstat.StatService;

/**
 *首页
 */
public class MainActivity extends BaseAct{
	private RadioGroup radiogroup;
	private View invisableView;
	private ViewPager viewPager;
	private Button btnAboutUs;
	private Button btnContactUs;
	private Button btnMemberCenter;
	/**
	 * Set by the pager's touch listener while a finger is down or moving; MyThread reads it to
	 * restart its countdown, so the banner does not advance during a touch.
	 */
	private boolean isTounching=false;
	/**
	 * Cleared in onDestroy to end MyThread's loop; it is volatile so the background thread sees
	 * the change.
	 */
	private volatile boolean isRunning=true;
	private CMYApp app;
	/**
	 * Message code that MyThread posts and handler answers by advancing the banner.
	 */
	private final int UPDATE_GALLERY = 10;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		setContentView(R.layout.lay_main);
		findView();
		app=(CMYApp)getApplication();
		// Four banner images, the first one repeated as the fourth; the array length also sets how
		// many indicator dots are created below.
		int[] imgIds = {R.drawable.gallery_01, R.drawable.gallery_02, R.drawable.gallery_03,R.drawable.gallery_01};
		//设置图片Height
		int displayHeight=getResources().getDisplayMetrics().heightPixels;
		//求无效View 高度：屏幕高度-huanDengPianHeight-relaBaoJiaHeight*4-bottomRelaHeight-5*relaBaoJiaMarginTop;
		int vHeight=(int) (displayHeight-getResources().getDimension(R.dimen.huanDengPianHeight)-getResources().getDimension(R.dimen.relaBaoJiaHeight)*4
				-getResources().getDimension(R.dimen.bottomRelaHeight)-5*getResources().getDimension(R.dimen.relaBaoJiaMarginTop));
		// Only a positive remainder is applied to the spacer view; when the fixed parts are taller
		// than the screen, the spacer keeps the size from its layout.
		if (vHeight>0) {
			invisableView=findViewById(R.id.invisableView);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, vHeight);
			invisableView.setLayoutParams(layoutParams);
		}
		// 设置图片滚动下的viewPager
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);		
		// The pager height is forced to the same banner dimension that the spacer calculation
		// above subtracts.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.huanDengPianHeight)));
		viewPager.setAdapter(new PagerAdp(this,imgIds));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < radiogroup.getChildCount(); i++) {
					// Pages map to dots by modulo the dot count, so with four dots page 6 lights
					// dot 2 (6 % 4); the adapter may report more pages than there are images.
					if (i != position%radiogroup.getChildCount()) {
						radiogroup.getChildAt(i).setSelected(false);
					} else {
						radiogroup.getChildAt(i).setSelected(true);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and MOVE mark a touch, while UP, CANCEL and OUTSIDE clear it; returning
				// false leaves the event to the pager, so swiping still works.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTounching=true;
					break;
				case MotionEvent.ACTION_CANCEL:
					isTounching=false;
					break;
				case MotionEvent.ACTION_MOVE:
					isTounching=true;
					break;
				case MotionEvent.ACTION_OUTSIDE:
					isTounching=false;
					break;
				case MotionEvent.ACTION_UP:
					isTounching=false;
					break;
				}
				return false;
			}
		});
		radiogroup = (RadioGroup) this.findViewById(R.id.radiogroup1);
		// One shared 20x20 layout object with margins is reused for every dot.
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(20, 20);
		layoutParams.setMargins(0, 10, 20, 10);
		for (int i = 0; i < imgIds.length; i++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setLayoutParams(layoutParams);
			radioButton.setButtonDrawable(R.drawable.radiobutton_sel);
			// Dots are display only: they are not clickable, and onPageSelected marks them with
			// setSelected rather than through the group's checked state.
			radioButton.setClickable(false);
			radioButton.setBackgroundResource(R.drawable.radiobutton_sel);
			radiogroup.addView(radioButton, i);
		}
		// Starts at half the adapter's page count; if it reported 8, the start would be page 4 and
		// the dot lit below would be 4 % 4 = 0. The dots already exist at this point, which
		// matters because the page-change listener reads radiogroup.
		viewPager.setCurrentItem(viewPager.getAdapter().getCount() >> 1);
		radiogroup.getChildAt(viewPager.getCurrentItem() % imgIds.length).setSelected(true);
		// One thread is started per onCreate, and it runs until isRunning is cleared.
		MyThread myThread = new MyThread();
		myThread.start();
	}
	
	/**
	 * Counts 500 ms ticks: ten untouched ticks in a row (about five seconds) post one
	 * UPDATE_GALLERY message, and any tick seen during a touch resets the count to zero.
	 */
	public class MyThread extends Thread {
		private int count = 0;
		@Override
		public void run() {
			while (isRunning) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count++;
				if (isTounching) {
					count = 0;
				}
				if (count == 10) {
					// Posting to handler moves the page change onto the UI thread instead of
					// touching the pager from this thread.
					handler.obtainMessage(UPDATE_GALLERY).sendToTarget();
					count = 0;
				}
			}
		}
	}

	/*
	* 定义一个动态更新 图片滚动画廊的Handler 通过handler 实现自动滚动 
	*/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_GALLERY:
				// Moves one page forward; when the next index would equal Integer.MAX_VALUE, it
				// goes to page 0 instead.
				int maxInteger=viewPager.getCurrentItem() + 1;
				//如果已到最大数，自动滚到第一张
				if (maxInteger==Integer.MAX_VALUE) {
					maxInteger=0;
				}
				viewPager.setCurrentItem(maxInteger);
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	public void onResume() {
		// Registers this activity with ActivityTools before resuming; StatService then records the
		// resume and pause for Baidu statistics.
		ActivityTools.AddActivity(this);
		super.onResume();
		StatService.onResume(this);
	}
	@Override  
	public void onPause() {  
		super.onPause();  
		StatService.onPause(this);   
	}  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回按钮事件
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			// Only the first back press (repeat count 0) calls ActivityTools.Finish; repeats from
			// a held key do nothing here.
			ActivityTools.Finish(); // 关闭窗口
		}
		// Any back key, repeated or not, is reported as handled, so the default back action never
		// runs; other keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 寻找控件对象
	 */
	private void findView(){
		// Wires the three bottom buttons to the shared onClickListener, and wires each product
		// tile to ZhuanbanActivity with its own product extra.
		btnContactUs=(Button) findViewById(R.id.btnContactUs);
		btnAboutUs=(Button) findViewById(R.id.btnAboutUs);
		btnMemberCenter=(Button) findViewById(R.id.btnMemberCenter);
		btnAboutUs.setOnClickListener(onClickListener);
		btnContactUs.setOnClickListener(onClickListener);
		btnMemberCenter.setOnClickListener(onClickListener);
		findViewById(R.id.relaYangBen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tiles differ only in the product value (book here, then singlepage, envelope
				// and bag); none of them opens without a stored login.
				if (checkLoginOrNot()) {
					Intent nextintent=new Intent(MainActivity.this, ZhuanbanActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("product", "book");
					nextintent.putExtras(bundle);
					startActivity(nextintent);
				}
			}
		});
		findViewById(R.id.relaZhuanBanDanYe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLoginOrNot()) {
					Intent nextintent=new Intent(MainActivity.this, ZhuanbanActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("product", "singlepage");
					nextintent.putExtras(bundle);
					startActivity(nextintent);
				}
			}
		});
		findViewById(R.id.relaFenTao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLoginOrNot()) {
					Intent nextintent=new Intent(MainActivity.this, ZhuanbanActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("product", "envelope");
					nextintent.putExtras(bundle);
					startActivity(nextintent);
				}
			}
		});
		findViewById(R.id.relaShouTiDai).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLoginOrNot()) {
				    Intent nextintent=new Intent(MainActivity.this, ZhuanbanActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("product", "bag");
					nextintent.putExtras(bundle);
					startActivity(nextintent);

				}
			}
		});
	}
	
	/**
	 * 按钮点击监听事件
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the member center needs a login; about-us opens directly and contact-us calls
			// showTelAlert.
			switch (v.getId()) {
			case R.id.btnMemberCenter://会员中心
				if (checkLoginOrNot()) {
					Intent intent=new Intent(MainActivity.this,UserCenterAct.class);
					startActivity(intent);
				}
				break;
			case R.id.btnAboutUs://关于我们
			{   Intent intent=new Intent(MainActivity.this,AboutActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.btnContactUs://联系我们
				showTelAlert();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MyThread stops after its current sleep, within about 500 ms; the thread is not
		// interrupted.
		isRunning=false;
	}

	/**
	 * 判断是否已经登录
	 * @return
	 */
	public boolean checkLoginOrNot(){
		// Both values come from the app config; if either is null or empty, the user counts as
		// logged out: a tip is shown, LoginActivity opens and false is returned, so callers skip
		// their action.
		String userName=app.GetConfigData("username");
		String passWord=app.GetConfigData("password");
		if (userName==null||userName.length()==0||passWord==null||passWord.length()==0) {
			ActivityTools.Showtips(MainActivity.this, "请您先登录");
			//跳出到登陆页面
			startActivity(new Intent(MainActivity.this,LoginActivity.class));
			return false;
		}
		return true;
	}
	
}
