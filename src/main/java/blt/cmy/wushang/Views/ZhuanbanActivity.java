/*
 * Builds a print-quote form for one product kind, given by the "product" intent extra, and hands
 * the collected choices to ResultActivity. onCreate binds views, wires listeners, sets the size
 * list and visible sections per product in Settting, then VisitorService starts a worker thread
 * that loads paper, finishing and option lists from the server or from the app's cached config.
 * The worker reports through handler_data on the main thread, which dismisses the loading dialog
 * and fills in the default selections. Size and finishing choices return from picker activities
 * through onActivityResult, and btn_result_click validates the choices and packs them into a
 * Bundle.
 */
package blt.cmy.wushang.Views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.Model.Paper;
import blt.cmy.wushang.Model.Technics;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Services.HttpClientHelper;
import blt.cmy.wushang.Tools.ActivityTools;
import blt.cmy.wushang.Tools.JsonTools;
import blt.wheel.widget.ArrayWheelAdapter;
import blt.wheel.widget.OnWheelChangedListener;
import blt.wheel.widget.WheelView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quote form whose state is shared between the main thread and one worker thread. The worker
 * writes the size strings, option arrays and default indices, and the main thread reads them only
 * after handler_data receives the worker's message.
 */
public class ZhuanbanActivity extends BaseAct {
	CMYApp app;
	private LinearLayout ll_old_nums;
	
	LinearLayout ly_sizesel,ly_papersel,ly_aftersel,ly_face,ly_pages,ly_bookdn_papersel,ly_bookcn_papersel;
	TextView tv_selsize,tv_paper,tv_aftersel,tv_papers_title,tv_bookdn_paper,tv_bookcn_paper;
	RadioButton rb_face1,rb_colors1;
	Button btn_result;
	EditText et_nums,et_bookcn_pages,et_bookdn_pages;
	ProgressDialog loading;
	String[] Sizes,papers_arr;
	String[][] papersweight_arr;
	/**
	 * sizesname holds display labels and sizesarr holds bare dimensions, both comma-separated and
	 * parallel, so entry i of one matches entry i of the other. Both are indexed by size_index.
	 */
	String sizesname="",sizesarr="",product;
	/**
	 * Filled by InitData from the cached paper JSON. btn_result_click scans it to turn a chosen
	 * name and weight pair into a paper id.
	 */
	List<Paper> paper_models=new ArrayList<Paper>();
	List<Technics> selectafterlist=new ArrayList<Technics>();//已选择后道工序
	/**
	 * Index into the split size lists. -1 means no preset size, which makes btn_result_click send
	 * para_ifcustom "1" and an empty para_areainfo.
	 */
	int size_index=0;
	/**
	 * Positions of the server entries flagged "selected" equal to "1" in the heban lists. When
	 * several are flagged, the last one wins.
	 */
	private int num_pinban_index = 0;
	private int size_pinban_index = 0;
	LinearLayout llHuaCePNum;
	/**
	 * Request values for the generic quote path. Defaults apply until the user picks something:
	 * ifcustom "0", face "2", colors "4". The cai* fields describe the colour inner pages of a
	 * book and the dan* fields the mono inner pages, as the validation tips show.
	 */
	String para_pname="",para_ifcustom="0",para_areainfo="",para_clong="",para_cwidth="", para_nums="", para_face="2", para_colors="4",
			para_papers="", para_papersweight="",para_papersid="", para_after="",para_pages="", para_caipapers="", para_caipages="", para_caipapersweight="", para_caipapersid="",
			para_danpapers="", para_danpages="", para_danpapersweight="", para_danpapersid="",para_openlong="",para_openwidth="",para_openheight="";
	private LinearLayout ly_colors;
	
	/********************卡片 开始*************************/
	private TextView tvLwKuan;
	private TextView tvLwNum;
	private TextView tvLwPaper;
	
	/**
	 * Option arrays for card, heban and hbook. The worker thread fills them, the single-choice
	 * dialogs in showMDialog offer them, and the handler copies the default entries into the text
	 * views.
	 */
	private String[] heban_paper;
	private String[] heban_nums_kuan;
	private String[] heban_nums;
	private int heban_nums_index = 0;
	
	private String[] heban_feng_mian;
	private int heban_feng_mian_index = 0;
	private LinearLayout llLwTejiaHuaCe;
	private TextView tvLwFengmianPaper;
	private String[] heban_nei_ye;
	private int heban_nei_ye_index = 0;
	
	private String[] heban_p_num;
	private TextView tvLwNeiye;
	private TextView tvLwTejiaNum;
	private TextView tvLwTejiaP_Num;
	private LinearLayout ll_card;//显示卡片的布局
	/********************卡片 结束*************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanban);
		// Every later branch calls product.equals, so the activity must be started with a non-null
		// "product" extra.
		Intent  intent=this.getIntent();
		product=intent.getExtras().getString("product");
		ActivityTools.AddActivity(this);
		app=(CMYApp)getApplication();
		// findView must run before addListener and Settting because both use the view fields it
		// assigns. VisitorService runs last because its handler writes to those views.
		findView();
		addListener();
		Settting();
		VisitorService();
		
	}

	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
		// Paired with StatService.onPause below so the statistics library can measure time on this
		// screen.
		StatService.onResume(this);	
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void findView(){
		ly_sizesel=(LinearLayout)findViewById(R.id.ly_sizesel);
		ly_papersel=(LinearLayout)findViewById(R.id.ly_papersel);
		ly_aftersel=(LinearLayout)findViewById(R.id.ly_aftersel);
		ly_bookdn_papersel=(LinearLayout)findViewById(R.id.ly_bookdn_papersel);
		ly_bookcn_papersel=(LinearLayout)findViewById(R.id.ly_bookcn_papersel);
		ly_face=(LinearLayout)findViewById(R.id.ly_face);
		ly_pages=(LinearLayout)findViewById(R.id.ly_pages);
		llHuaCePNum = (LinearLayout) findViewById(R.id.llHuaCePNum);
		ll_old_nums = (LinearLayout) findViewById(R.id.ll_old_nums);
		ly_colors=(LinearLayout)findViewById(R.id.ly_colors);
		ll_card = (LinearLayout) findViewById(R.id.ll_card);//用来显示卡片部分的布局
		llLwTejiaHuaCe = (LinearLayout) findViewById(R.id.llLwTejiaHuaCe);//显示特价画册的布局的
		// The type codes 1 to 4 passed to showMDialog decide which text view the chosen value is
		// written to. The card and heban rows below reuse codes 1 to 3 for different views, and
		// showMDialog tells them apart by product.
		findViewById(R.id.llLwFengmianPaper).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMDialog("选择封面材料", 1, heban_feng_mian);
			}
		});
		findViewById(R.id.llLwNeiyePaper).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMDialog("选择内页材料", 2, heban_nei_ye);
			}
		});
		findViewById(R.id.llLwTejiaNum).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// heban_nums serves as the hbook quantity list here and as the box-count list for
				// card and heban. Which list it holds depends on which worker branch filled it.
				showMDialog("选择数量", 3, heban_nums);
			}
		});
		findViewById(R.id.llLwTejiaP_Num).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMDialog("选择全书P数", 4, heban_p_num);
			}
		});
		tvLwTejiaP_Num = (TextView) findViewById(R.id.tvLwTejiaP_Num);//全书P数
		tvLwTejiaNum = (TextView) findViewById(R.id.tvLwTejiaNum);//数量
		tvLwNeiye = (TextView) findViewById(R.id.tvLwNeiye);//内页
		tvLwFengmianPaper = (TextView) findViewById(R.id.tvLwFengmianPaper);//封面材料
		/***************卡片*******************/
		tvLwPaper = (TextView) findViewById(R.id.tvLwPaper);
		// These arrays stay null until the worker finishes. The non-cancelable loading dialog
		// covers the screen until handler_data dismisses it.
		findViewById(R.id.llLwPaper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMDialog("选择纸张", 1, heban_paper);
			}
		});
		tvLwKuan = (TextView) findViewById(R.id.tvLwKuan);
		findViewById(R.id.llLwKuan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMDialog("选择款数", 2, heban_nums_kuan);
			}
		});
		tvLwNum = (TextView) findViewById(R.id.tvLwNum);
		findViewById(R.id.llLwNum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMDialog("选择盒数", 3, heban_nums);
			}
		});
		/***************卡片******************/
		
		tv_selsize=(TextView)findViewById(R.id.tv_selsize);
		tv_paper=(TextView)findViewById(R.id.tv_paper);
		tv_aftersel=(TextView)findViewById(R.id.tv_aftersel);
		
		tv_papers_title=(TextView)findViewById(R.id.tv_papers_title);
		tv_bookdn_paper=(TextView)findViewById(R.id.tv_bookdn_paper);
		tv_bookcn_paper=(TextView)findViewById(R.id.tv_bookcn_paper);
		
		
		rb_face1=(RadioButton)findViewById(R.id.rb_face1);
		rb_colors1=(RadioButton)findViewById(R.id.rb_colors1);
		btn_result=(Button)findViewById(R.id.btn_result);
		et_nums=(EditText)findViewById(R.id.et_nums);
		et_bookcn_pages=(EditText)findViewById(R.id.et_bookcn_pages);
		et_bookdn_pages=(EditText)findViewById(R.id.et_bookdn_pages);
		
	}
	
	private void addListener(){
		ly_sizesel.setOnClickListener(ly_sizesel_click);
		ly_papersel.setOnClickListener(ly_papersel_click);
		ly_aftersel.setOnClickListener(ly_aftersel_click);
		btn_result.setOnClickListener(btn_result_click);
		// Both book paper rows share the main paper listener, which routes the result by the id of
		// the clicked view.
		ly_bookdn_papersel.setOnClickListener(ly_papersel_click);
		ly_bookcn_papersel.setOnClickListener(ly_papersel_click);
		
	}

	/**
	 * Sets the title, the size lists and the visible sections from product. Most products
	 * preselect the second size (index 1). "tag" uses -1 for no preset size. envelope, mailer,
	 * card, heban and hbook keep index 0.
	 */
	private void Settting(){
		String titlename="未知";
		if(product.equals("singlepage")){
			size_index=1;
			// sizesname and sizesarr must keep the same count and order. split(",") keeps any
			// space after a comma, so here entry 3 of sizesarr is " 420*580" with its leading
			// space.
			sizesname="32开(210*140)A5,16开(210*285)A4, 8开(420*285)A3, 4开(420*580)A2, 2开(860*580)A1, 正度32开(185*125), 正度16开(260*185), 正度8开(260*380), 正度4开(530*380), 正2开(530*760)";
			sizesarr="210*140,210*285,420*285, 420*580, 860*580, 185*125, 260*185,260*380, 530*380, 530*760";
			titlename="单张";
			
		}else if (product.equals("book")) {
			size_index=1;

			sizesname="32开(210*140)A5, 16开(210*285)A4,8开(420*285)A3,4开(420*580)A2,2开(860*580)A1,正度32开(185*125),正度16开(260*185)";
			sizesarr="210*140, 210*285, 420*285,420*580,860*580,185*125,260*185";
			ly_bookdn_papersel.setVisibility(View.VISIBLE);
			ly_bookcn_papersel.setVisibility(View.VISIBLE);
			tv_papers_title.setText("封面P数");
			llHuaCePNum.setVisibility(View.VISIBLE);
			titlename="画册";
		}else if(product.equals("envelope")){
			sizesname="6开(212*290*65mm)";
			sizesarr="212*290*65";
			titlename="封套";
		}else if(product.equals("bag")){
			size_index=1;
			
			sizesname="正度4开(290*200*60),大度4开(340*220*65),正度3开(280*260*70),大度3开(340*270*80),正度2开(400*290*90),大度2开(450*320*100)";
			sizesarr="290*200*60,340*220*65,280*260*70,340*270*80,400*290*90,450*320*100";
			ly_face.setVisibility(View.GONE);
			titlename="手提袋";
		}else if(product.equals("table")){
			size_index=1;
			sizesname="明信片(148*105), 书签(148*50),名片(85*54), 立体宣传画(240*340)";
			sizesarr="148*105,148*50,85*54,240*340";
			ly_pages.setVisibility(View.VISIBLE);
			titlename="PVC";
		}else if(product.equals("mailer")){
			sizesname="B6号(176*125)(3号封),DL号(220*110)(5号封),ZL号(230*120)(6号封),C5号(229*162)(7号封),C4号(324*229)(9号封),C6号(162*114)国际封,邮政EMS(324*229),利是封(88*105)";
			sizesarr="176*125,220*110,230*120,229*162,324*229,162*114,324*229,88*105";
			ly_face.setVisibility(View.GONE);
			titlename="信封";
		}else if(product.equals("tag")){
			size_index=-1;
			titlename="挂历";
		}else if(product.equals("card")){//卡片编辑的页面!
			// card, heban and hbook hide the generic quantity, paper and colour rows. They use the
			// option rows driven by showMDialog instead.
			ll_old_nums.setVisibility(View.GONE);//卡片不显示
			titlename="彩色名片";
			
			ly_papersel.setVisibility(View.GONE);//隐藏纸张选择
			ly_colors.setVisibility(View.GONE);//隐藏颜色选择
			ll_card.setVisibility(View.VISIBLE);
		}else if(product.equals("heban")){
			titlename="拼版宣传单";
			ll_old_nums.setVisibility(View.GONE);//拼版不显示
			ly_papersel.setVisibility(View.GONE);//隐藏纸张选择
			ly_colors.setVisibility(View.GONE);//隐藏颜色选择
			ll_card.setVisibility(View.VISIBLE);
		}else if(product.equals("hbook")){
			titlename="特价画册";
			sizesname="大度16开(285*210)A4";
			sizesarr="285*210";
			ll_old_nums.setVisibility(View.GONE);//特价画册
			ly_papersel.setVisibility(View.GONE);//隐藏纸张选择
			ly_colors.setVisibility(View.GONE);//隐藏颜色选择
			ll_card.setVisibility(View.GONE);
			llLwTejiaHuaCe.setVisibility(View.VISIBLE);
		}
		titlename+="报价";
		setTopListenner(this,titlename);
		// For card and heban, sizesname is still "" at this point, so the split yields one empty
		// label and index 0 shows an empty size. The handler re-splits once the server sizes
		// arrive. For "tag", size_index -1 skips the label entirely.
		Sizes=sizesname.split(",");
		if(size_index>-1&&Sizes!=null&&Sizes.length>0){
			tv_selsize.setText(Sizes[size_index]);
		}
		
	}

	//弹出对话框的选择项
	public void showMDialog(String title, final int type, final String[] values)
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				ZhuanbanActivity.this);
		// Stays 0 when no entry matches the current text, so the first option is preselected. An
		// empty text view before defaults are set gives the same result.
		int checkedItem = 0;
		/************************/
		if (product.equals("card") || product.equals("heban")) {
			// The loop body here is the whole if-else chain without braces, and each branch stops
			// at the first match.
			for (int i = 0; i < values.length; i++)
				if (type == 1) {
					if (tvLwPaper.getText().toString().equals(values[i])) {
						checkedItem = i;
						break;
					}
				} else if (type == 2) {
					if (tvLwKuan.getText().toString().equals(values[i])) {
						checkedItem = i;
						break;
					}
				} else if (type == 3) {
					if (tvLwNum.getText().toString().equals(values[i])) {
						checkedItem = i;
						break;
					}
				}
			}else {
				for (int i = 0; i < values.length; i++) {
				if (type == 1) {
					if (tvLwFengmianPaper.getText().toString().equals(values[i])) {
						checkedItem = i;
						break;
					}
				} else if (type == 2) {
					if (tvLwNeiye.getText().toString().equals(values[i])) {
						checkedItem = i;
						break;
					}
				} else if (type == 3) {
					if (tvLwTejiaNum.getText().toString().equals(values[i])) {
						checkedItem = i;
						break;
					}
				} else if (type == 4) {
					if (tvLwTejiaP_Num.getText().toString().equals(values[i])) {
						checkedItem = i;
						break;
					}
				}
				}
			}
		/************************/
		
		
		alertBuilder.setTitle(title).setIcon(R.drawable.icon_wshy)
				.setSingleChoiceItems(values, checkedItem, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same type code selects a different view depending on product: the
						// card and heban rows or the hbook rows. The switch must stay aligned with
						// the codes passed in findView.
						if (product.equals("card") || product.equals("heban")) {
							if (type == 1) {
								tvLwPaper.setText(values[which]);
							} else if (type == 2) {
								tvLwKuan.setText(values[which]);
							} else if (type == 3) {
								tvLwNum.setText(values[which]);
							}
						} else {
							switch (type) {
							case 1:
								tvLwFengmianPaper.setText(values[which]);
								break;
							case 2:
								tvLwNeiye.setText(values[which]);
								break;
							case 3:
								tvLwTejiaNum.setText(values[which]);
								break;
							case 4:
								tvLwTejiaP_Num.setText(values[which]);
								break;

							default:
								break;
							}
						}
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setCancelable(false).create().show();
	}
	
	
	/**
	 * Two-wheel picker of paper name and weight. papersweight_arr[i] lists the weights for
	 * papers_arr[i], so the weight wheel's adapter is replaced and reset to 0 whenever the name
	 * wheel moves. If InitData has not built papers_arr, the listener shows a tip and returns
	 * instead.
	 */
	private View.OnClickListener ly_papersel_click=new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if(papers_arr==null||papers_arr.length<1){
				ActivityTools.Showtips(getApplicationContext(), "此产品尚未设置纸张");
				return;
			}
			final View v_click=v;
			View tmpv=getLayoutInflater().inflate(R.layout.papers, null);
			final WheelView wheel_papers=(WheelView)tmpv.findViewById(R.id.wheel_papers);
			wheel_papers.setCyclic(false);
			wheel_papers.setAdapter(new ArrayWheelAdapter<String>(papers_arr));
			wheel_papers.setCurrentItem(0);
			final WheelView wheel_papersweight=(WheelView)tmpv.findViewById(R.id.wheel_papersweight);
			wheel_papersweight.setCyclic(false);
			// Starts with the weights of paper 0 because the name wheel is set to item 0 above.
			wheel_papersweight.setAdapter(new ArrayWheelAdapter<String>(papersweight_arr[0]));
			wheel_papers.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					wheel_papersweight.setAdapter(new ArrayWheelAdapter<String>(papersweight_arr[newValue]));
					wheel_papersweight.setCurrentItem(0);
				}
			});
			new AlertDialog.Builder(ZhuanbanActivity.this)
			.setView(tmpv)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Only book has three paper slots. The clicked view's id picks the mono,
					// colour or cover slot. Every other product writes only para_papers and
					// para_papersweight.
					if(product.equals("book")){
						if(v_click.getId()==ly_bookdn_papersel.getId()){
							// Example: with papers_arr ["A","B"] and weights
							// [["80","105"],["157"]], choosing B and its only weight gives
							// para_danpapers "B", weight "157" and the label "B 157克".
							para_danpapers=papers_arr[wheel_papers.getCurrentItem()];
							para_danpapersweight=papersweight_arr[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];
							tv_bookdn_paper.setText(para_danpapers+" "+para_danpapersweight+"克");
						}else if (v_click.getId()==ly_bookcn_papersel.getId()){
							para_caipapers=papers_arr[wheel_papers.getCurrentItem()];
							para_caipapersweight=papersweight_arr[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];
							tv_bookcn_paper.setText(para_caipapers+" "+para_caipapersweight+"克");
							
						}else{
							para_papers=papers_arr[wheel_papers.getCurrentItem()];
							para_papersweight=papersweight_arr[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];
							tv_paper.setText(para_papers+" "+para_papersweight+"克");
							
						}
						
					}else{
						para_papers=papers_arr[wheel_papers.getCurrentItem()];
						para_papersweight=papersweight_arr[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];
						tv_paper.setText(para_papers+" "+para_papersweight+"克");
					}
	
				}
			}).show();
		}
	};
	
	/**
	 * Sends the current size labels, index and custom dimensions to SizeselectActivity with
	 * request code 0. onActivityResult takes the answer back under RESULT_OK.
	 */
	private View.OnClickListener ly_sizesel_click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent nextintent = new Intent(ZhuanbanActivity.this, SizeselectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("sizes", sizesname);
			bundle.putInt("index", size_index);
			bundle.putString("product", product);
			bundle.putString("para_clong", para_clong);
			bundle.putString("para_cwidth", para_cwidth);
			bundle.putString("para_openlong", para_openlong);
			bundle.putString("para_openwidth", para_openwidth);
			bundle.putString("para_openheight", para_openheight);
			
			nextintent.putExtras(bundle);
			startActivityForResult(nextintent, 0);
		}
	};
	
	/**
	 * Passes the cached finishing JSON for this product and the current selection. The result
	 * arrives with result code 1 in onActivityResult.
	 */
	private View.OnClickListener ly_aftersel_click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent nextintent = new Intent(ZhuanbanActivity.this, AfterselectActivity.class);
			Bundle bundle = new Bundle();
			// The config key matches the one runnable_data or runnable_get_card_setting saves, so
			// this reads whatever the worker cached.
			bundle.putString("after",app.GetConfigData(product+"_after"));
			bundle.putString("selafter",para_after);
			Log.e("读取后道工序", "-->"+app.GetConfigData(product+"_after"));
			nextintent.putExtras(bundle);
			startActivityForResult(nextintent, 0);
		}
	};
	
	private View.OnClickListener btn_result_click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The size label and area info are computed for every product, but only the generic
			// path below sends them.
			para_pname=tv_selsize.getText().toString();
			if(size_index!=-1){
				para_ifcustom="0";
				// Example: for book with size_index 1, sizesarr splits into "210*140", " 210*285",
				// and so on, so para_areainfo becomes " 210*285", leading space included.
				para_areainfo=sizesarr.split(",")[size_index];
			}else{
				para_ifcustom="1";
				para_areainfo="";
			}
			// Only rb_face1 is checked here. Any other state of the face group sends "2".
			para_face=rb_face1.isChecked()?"1":"2";
			
			// card, heban and hbook skip all validation. They send the displayed option texts,
			// with getSizeStr reducing each to its digit span: "3 款" becomes "3", and "16P"
			// becomes "16".
			if (product.equals("card")) {
				Intent nextintent = new Intent(ZhuanbanActivity.this, ResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("product", product);
				// Card and heban also send the saved username and a fixed "from" value of "2". The
				// hbook bundle sends neither.
				bundle.putString("mobile", app.GetConfigData("username"));
				bundle.putString("from", "2");
				bundle.putString("face", para_face);
				bundle.putString("size", tv_selsize.getText().toString());
				bundle.putString("papers", tvLwPaper.getText().toString());//纸张
				bundle.putString("times", getSizeStr(tvLwKuan.getText().toString()));//款数
				bundle.putString("nums", getSizeStr(tvLwNum.getText().toString()));//盒数
				bundle.putString("after", para_after);
				bundle.putString("aftersel",tv_aftersel.getText()==null?"":tv_aftersel.getText().toString());//后道工序的种类

				nextintent.putExtras(bundle);
				startActivity(nextintent);
			} else if (product.equals("heban")) {
				Intent nextintent = new Intent(ZhuanbanActivity.this, ResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("product", product);
				bundle.putString("mobile", app.GetConfigData("username"));
				bundle.putString("from", "2");
				bundle.putString("face", para_face);
				bundle.putString("size", tv_selsize.getText().toString());
				bundle.putString("papers", tvLwPaper.getText().toString());//纸张
				bundle.putString("times", getSizeStr(tvLwKuan.getText().toString()));//款数
				bundle.putString("nums", getSizeStr(tvLwNum.getText().toString()));//盒数
				bundle.putString("after", para_after);
				bundle.putString("aftersel",tv_aftersel.getText()==null?"":tv_aftersel.getText().toString());//后道工序的种类
				Log.e("传入数据", ""+bundle.toString());
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			} else if(product.equals("hbook")){
				Intent nextintent = new Intent(ZhuanbanActivity.this, ResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("product", product);
				bundle.putString("face", para_face);
				bundle.putString("size", tv_selsize.getText().toString());
				bundle.putString("pages", getSizeStr(tvLwTejiaP_Num.getText().toString()));//全书P数
				bundle.putString("nums", getSizeStr(tvLwTejiaNum.getText().toString()));//数量
				// The weight is taken as the run from the first to the last digit of the cover
				// label, so the label text must carry the weight as its only digits.
				bundle.putString("fmweight", getSizeStr(tvLwFengmianPaper.getText().toString()));//封面纸张克重
				bundle.putString("nyweight", getSizeStr(tvLwNeiye.getText().toString()));//内页纸张克重
				bundle.putString("after", para_after);
				bundle.putString("aftersel",tv_aftersel.getText()==null?"":tv_aftersel.getText().toString());//后道工序的种类
				Log.e("Config.HBOOK", bundle.toString());
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			} else {
			
			para_nums=et_nums.getText().toString();
			para_colors=rb_colors1.isChecked()?"1":"4";
			
			// Resolves each paper slot's id by matching name and weight against the loaded
			// records. When several records match, the last one in list order supplies the id.
			for(Paper tmp:paper_models){
				if(tmp.getName().equals(para_papers) && tmp.getWeight().equals(para_papersweight)){
					para_papersid=tmp.getId();
				}
				if(tmp.getName().equals(para_caipapers) && tmp.getWeight().equals(para_caipapersweight)){
					para_caipapersid=tmp.getId();
				}
				if(tmp.getName().equals(para_danpapers) && tmp.getWeight().equals(para_danpapersweight)){
					para_danpapersid=tmp.getId();
				}
				
			}

			// Book always sends "4" cover pages and needs at least one inner-page count, colour or
			// mono, before the other checks run.
			if(product.equals("book")){
				para_pages="4";
				para_caipages=et_bookcn_pages.getText().toString();
				para_danpages=et_bookdn_pages.getText().toString();
				if(para_caipages.length()<1&&para_danpages.length()<1){
					ActivityTools.Showtips(getApplicationContext(), "请选择内页纸张和P数");
					return;
				}
			}
			// Every generic product needs a resolved cover or main paper id and a non-empty size
			// label. Without InitData's default paper, para_papersid stays "" and this check stops
			// the request.
			if(para_papersid.length()<1||para_pname.length()<1){
				ActivityTools.Showtips(getApplicationContext(), "请选择尺寸和纸张");
				return;
			}
			// Inner-page counts must be multiples of 4. For example, 12 passes (12 % 4 = 0) and 10
			// is rejected (10 % 4 = 2). A filled count also needs its paper resolved to an id.
			if(para_caipages.length()>0){
				if(Integer.parseInt(para_caipages)%4>0){
					ActivityTools.Showtips(getApplicationContext(), "彩色内页P数必须为4的整数倍");
					return;
				}
				if(para_caipapersid.length()<1){
					ActivityTools.Showtips(getApplicationContext(), "请选择彩色内页纸张");
					return;
				}
			}
			if(para_danpages.length()>0){
				if(Integer.parseInt(para_danpages)%4>0){
					ActivityTools.Showtips(getApplicationContext(), "单色内页P数必须为4的整数倍");
					return;
				}
				if(para_danpapersid.length()<1){
					ActivityTools.Showtips(getApplicationContext(), "请选择单色内页纸张");
					return;
				}
			}
			// Sends the full generic parameter set under fixed keys. Empty strings are sent for
			// the slots a product does not use.
			Intent nextintent = new Intent(ZhuanbanActivity.this, ResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("product", product);
			bundle.putString("pname", para_pname);
			bundle.putString("ifcustom", para_ifcustom);
			bundle.putString("areainfo", para_areainfo);
			bundle.putString("clong", para_clong);
			bundle.putString("cwidth", para_cwidth);
			bundle.putString("nums", para_nums);
			bundle.putString("face", para_face);
			bundle.putString("colors", para_colors);
			bundle.putString("papers", para_papers);
			bundle.putString("papersweight", para_papersweight);
			bundle.putString("papersid", para_papersid);
			bundle.putString("after", para_after);
			bundle.putString("pages", para_pages);
			bundle.putString("caipapers", para_caipapers);
			bundle.putString("caipages", para_caipages);
			bundle.putString("caipapersweight", para_caipapersweight);
			bundle.putString("caipapersid", para_caipapersid);
			
			
			bundle.putString("danpapers", para_danpapers);
			bundle.putString("danpages", para_danpages);
			bundle.putString("danpapersweight", para_danpapersweight);
			bundle.putString("danpapersid", para_danpapersid);
			
			bundle.putString("openlong", para_openlong);
			bundle.putString("openwidth", para_openwidth);
			bundle.putString("openheight", para_openheight);
			bundle.putString("aftersel",tv_aftersel.getText().toString());//后道工序的种类
	
			nextintent.putExtras(bundle);
			startActivity(nextintent);
			}
		}
	};
	
	/**
	 * card, heban and hbook load their option lists through runnable_get_card_setting. Every other
	 * product uses runnable_data.
	 */
	private void VisitorService(){
		if(product.equals("hbook")){
			new Thread(runnable_get_card_setting).start();
		}else if(product.equals("heban")){
			new Thread(runnable_get_card_setting).start();
		}else if(product.equals("card")){
			new Thread(runnable_get_card_setting).start();
		}else {
			new Thread(runnable_data).start();
		}
		// Showing the dialog after starting the thread still works. handler_data handles messages
		// on the main thread, which is busy in this method, so loading is assigned before any
		// message is handled.
		loading=ProgressDialog.show(ZhuanbanActivity.this, null, null, true, false);
	}
	
	/**
	 * Cache-first loader. The server is queried only when the app's config has no entry for the
	 * product's papers or finishings, and a response is saved only when GetErr reports no error.
	 * It posts 1 if either request failed and 0 otherwise, including when both came from the
	 * cache.
	 */
	private Runnable runnable_data=new Runnable() {
		@Override
		public void run() {
			Boolean flag_paper=false;
			String re_paper=null;
			String papers=app.GetConfigData(product+"_paper");
			if(papers==null||papers.length()<1){
				HttpClientHelper hp_paper=new HttpClientHelper(getResources().getString(R.string.ser_seturl));
				List<NameValuePair> params_paper=new ArrayList<NameValuePair>();
				params_paper.add(new BasicNameValuePair("action", "getpaper"));
				params_paper.add(new BasicNameValuePair("product", product));
				re_paper=hp_paper.doGet(params_paper);
				flag_paper=hp_paper.GetErr();
				if(!flag_paper){
					app.SaveConfigData(product+"_paper", re_paper);
					Log.e("请求纸张", "re_paper"+re_paper);
				}
			}
			


			Boolean flag_after=false;
			String after=app.GetConfigData(product+"_after");
			String re_after=null;
			if(after==null||after.length()<1){
				HttpClientHelper hp_after=new HttpClientHelper(getResources().getString(R.string.ser_seturl));
				List<NameValuePair> params_after=new ArrayList<NameValuePair>();
				params_after.add(new BasicNameValuePair("action", "gettechnics"));
				params_after.add(new BasicNameValuePair("product", product));
				re_after=hp_after.doGet(params_after);
				flag_after=hp_after.GetErr();
				if(!flag_after){
					app.SaveConfigData(product+"_after", re_after);
					Log.e("请求后道工序", "re_after-->"+re_after);
				}
			}
			// The flags stay false when a cached value was used, so a fully cached product always
			// posts 0 without any network call.
			if(flag_paper||flag_after){
				handler_data.obtainMessage(1, null).sendToTarget();
			}else{
				handler_data.obtainMessage(0, null).sendToTarget();
			}
		}
	};
	private final int GET_CARD_FINISH = 100;
	private final int GET_HEBAN_FINISH = 101;
	private final int GET_TAJIA_HUA_CE_FINISH = 102;
	private final int EXCEPTION = -1;

	/**
	 * Loads the option lists for card, heban or hbook, fills the shared arrays and posts that
	 * product's finish code. obtainMessage(what, obj) leaves arg1 at 0 for success, while the
	 * three-int form sets arg1 to -1 for failure, and the handler checks exactly that.
	 */
	private Runnable runnable_get_card_setting = new Runnable() {
		
		@Override
		public void run() {
			Log.e("runnable_get_card_setting", "product-->" + product);
			try {
				if (product.equals("card")) {
					HttpClientHelper helper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "getcard"));
					String re = helper.doGet(params);
					Log.e("Config.CARD", "re-->" + re);
					try {
						StringBuffer name = new StringBuffer();//存放规格名称
						StringBuffer size = new StringBuffer();//存放对应的尺寸大小
						// The "getcard" response is one JSON array holding three arrays: sizes,
						// papers and box counts. Each element carries its label under "text".
						JSONArray array = new JSONArray(re);
						JSONArray sizeArr = array.getJSONArray(0);
						JSONArray paperArr = array.getJSONArray(1);
						JSONArray numHeArr = array.getJSONArray(2);
						for (int i = 0; i < sizeArr.length(); i++) {
							String text = sizeArr.getJSONObject(i).getString("text");
							if (name.length() == 0) {
								name.append(text);
							} else {
								name.append("," + text);
							}
							if (size.length() == 0) {
								// Each size label is reduced to its digit span, so a label like
								// "X(90*54)" stores "90*54" in sizesarr while sizesname keeps the
								// full label.
								size.append(getSizeStr(text));
							} else {
								size.append("," + getSizeStr(text));
							}
						}
						//存储
						sizesname = name.toString();
						sizesarr = size.toString();
						
						//纸张属性
						heban_paper = new String[paperArr.length()];
						for (int i = 0; i < paperArr.length(); i++) {
							heban_paper[i] = paperArr.getJSONObject(i).getString("text");
						}
						//款数
						heban_nums_kuan = new String[15];
						for (int i = 0; i < heban_nums_kuan.length; i++) {
							heban_nums_kuan[i] = i + 1 + " 款";
						}
						//盒数
						heban_nums = new String[numHeArr.length()];
						for (int i = 0; i < numHeArr.length(); i++) {
							heban_nums[i] = numHeArr.getJSONObject(i).getString("text") + " 盒";
						}
						
						//获取后道工序
						HttpClientHelper helper_after = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
						List<NameValuePair> params_after = new ArrayList<NameValuePair>();
						params_after.add(new BasicNameValuePair("action", "gethbtechnics"));
						params_after.add(new BasicNameValuePair("product", product));
						String reAfter = helper_after.doGet(params_after);
						Log.e("获取合版后道工序", reAfter + "");
						// Parsing the finishing response before saving it means a response that is
						// not a JSON array throws, skips the save and reaches the failure message.
						new JSONArray(reAfter);
						app.SaveConfigData(product+"_after", reAfter);
						Log.e("请求后道工序", "reAfter-->"+reAfter);
						handler_data.obtainMessage(GET_CARD_FINISH, 0).sendToTarget();
					} catch (Exception e) {
						// Any failure in the card branch, network or parsing, lands here with arg1
						// -1, and the handler then finishes the activity.
						handler_data.obtainMessage(GET_CARD_FINISH, -1, -1).sendToTarget();
					}
				} else if (product.equals("heban")) {
					//尺寸
					HttpClientHelper sizeHelp = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
					List<NameValuePair> sizeList = new ArrayList<NameValuePair>();
					// heban makes separate requests for sizes, counts and papers. A JSON error in
					// any of them posts a failure carrying the exception message and stops the
					// worker, so later requests are skipped.
					sizeList.add(new BasicNameValuePair("action", "hebansizes"));
					String sizeStr = sizeHelp.doGet(sizeList);
					try {
						StringBuffer name = new StringBuffer();//存放规格名称
						StringBuffer size = new StringBuffer();//存放对应的尺寸大小
						JSONArray sizeArr = new JSONArray(sizeStr);
						for (int i = 0; i < sizeArr.length(); i++) {
							String text = sizeArr.getJSONObject(i).getString("text");
							if (name.length() == 0) {
								name.append(text);
							} else {
								name.append("," + text);
							}
							if (size.length() == 0) {
								size.append(getSizeStr(text));
							} else {
								size.append("," + getSizeStr(text));
							}
							if(sizeArr.getJSONObject(i).getString("selected").equals("1")){
								size_pinban_index=i;
							}
						}
						//存储
						sizesname = name.toString();
						sizesarr = size.toString();
						
					} catch (JSONException e) {
						handler_data.obtainMessage(GET_HEBAN_FINISH, -1,-1, e.getMessage()).sendToTarget();
						return;
					}
					//数量
					HttpClientHelper numHelper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
					List<NameValuePair> numList = new ArrayList<NameValuePair>();
					numList.add(new BasicNameValuePair("action", "hebannums"));
					String numStr = numHelper.doGet(numList);
					try {
						JSONArray numArr = new JSONArray(numStr);
						// These labels are stored as received, without the " 盒" suffix the card
						// branch adds.
						heban_nums=new String[numArr.length()];
						for (int i = 0; i < numArr.length(); i++) {
							heban_nums[i]=numArr.getJSONObject(i).getString("text");
							if(numArr.getJSONObject(i).getString("selected").equals("1")){
								num_pinban_index=i;
							}
						}
					} catch (JSONException e) {
						handler_data.obtainMessage(GET_HEBAN_FINISH, -1,-1, e.getMessage()).sendToTarget();
						return;
					}
					
					//合版属性
					HttpClientHelper paperHelper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
					List<NameValuePair> paperList = new ArrayList<NameValuePair>();
					paperList.add(new BasicNameValuePair("action", "getheban"));
					String paperStr = paperHelper.doGet(paperList);
					try {
						JSONArray paperAllArr = new JSONArray(paperStr);
						JSONArray paperArr = paperAllArr.getJSONArray(0);
						// Requires a second array in the response; a missing one throws
						// JSONException and is reported as a failure.
						paperAllArr.getJSONArray(1);
						//纸张
						heban_paper = new String[paperArr.length()];
						for (int i = 0; i < paperArr.length(); i++) {
							heban_paper[i] = paperArr.getJSONObject(i).getString("text");
						}
						
						//款数
						heban_nums_kuan = new String[15];
						for (int i = 0; i < heban_nums_kuan.length; i++) {
							heban_nums_kuan[i] = i + 1 + " 款";
						}
						
						HttpClientHelper helper_after = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
						List<NameValuePair> params_after = new ArrayList<NameValuePair>();
						params_after.add(new BasicNameValuePair("action", "gethbtechnics"));
						params_after.add(new BasicNameValuePair("product", product));
						String reAfter = helper_after.doGet(params_after);
						Log.e("获取合版后道工序", reAfter + "");
						new JSONArray(reAfter);
						app.SaveConfigData(product+"_after", reAfter);
						handler_data.obtainMessage(GET_HEBAN_FINISH, 0).sendToTarget();
					} catch (JSONException e) {
						handler_data.obtainMessage(GET_HEBAN_FINISH, -1,-1, e.getMessage()).sendToTarget();
					}
					
				} else if (product.equals("hbook")) {
					//封面材料
					HttpClientHelper paperFengMianHelper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
					List<NameValuePair> paperFengMianList = new ArrayList<NameValuePair>();
					paperFengMianList.add(new BasicNameValuePair("action", "hbookfmpapers"));
					String paperFengMianStr = paperFengMianHelper.doGet(paperFengMianList);
					try {
						JSONArray fengMianArr = new JSONArray(paperFengMianStr);
						heban_feng_mian = new String[fengMianArr.length()];
						for (int i = 0; i < heban_feng_mian.length; i++) {
							JSONObject obj = fengMianArr.getJSONObject(i);
							heban_feng_mian[i] = obj.getString("text");
							if(obj.getString("selected").equals("1")){
								heban_feng_mian_index=i;
							}
						}
						
						//内页材料
						HttpClientHelper paperNeiYeHelper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
						List<NameValuePair> paperNeiYeList = new ArrayList<NameValuePair>();
						paperNeiYeList.add(new BasicNameValuePair("action", "hbookfmpapers"));
						String paperNeiYeStr = paperNeiYeHelper.doGet(paperNeiYeList);
						JSONArray neiYeArr = new JSONArray(paperNeiYeStr);
						heban_nei_ye = new String[neiYeArr.length()];
						for (int i = 0; i < heban_nei_ye.length; i++) {
							JSONObject obj = neiYeArr.getJSONObject(i);
							heban_nei_ye[i] = obj.getString("text");
							if(obj.getString("selected").equals("1")){
								heban_nei_ye_index=i;
							}
						}
						
						//书籍数量
						HttpClientHelper numHelper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
						List<NameValuePair> nulList = new ArrayList<NameValuePair>();
						nulList.add(new BasicNameValuePair("action", "hbooknums"));
						
						String numStr = numHelper.doGet(nulList);
						JSONArray numArr = new JSONArray(numStr);
						heban_nums = new String[numArr.length()];
						for (int i = 0; i < heban_nums.length; i++) {
							JSONObject obj = numArr.getJSONObject(i);
							heban_nums[i] = obj.getString("text");
							if(obj.getString("selected").equals("1")){
								heban_nums_index=i;
							}
						}
						
						//全书P数
						heban_p_num = new String[12];
						for (int i = 0; i < heban_p_num.length; i++) {
							heban_p_num[i] = 8 + 4 * i + "P";
						}
						HttpClientHelper helper_after = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
						List<NameValuePair> params_after = new ArrayList<NameValuePair>();
						params_after.add(new BasicNameValuePair("action", "gethbtechnics"));
						params_after.add(new BasicNameValuePair("product", product));
						String reAfter = helper_after.doGet(params_after);
						Log.e("获取合版后道工序", reAfter + "");
						new JSONArray(reAfter);
						app.SaveConfigData(product+"_after", reAfter);
						handler_data.obtainMessage(GET_TAJIA_HUA_CE_FINISH, 0).sendToTarget();
					} catch (JSONException e) {
						handler_data.obtainMessage(GET_TAJIA_HUA_CE_FINISH, -1,-1, e.getMessage()).sendToTarget();
					}
				}
			} catch (Exception e) {
				handler_data.obtainMessage(EXCEPTION).sendToTarget();
			}
		}
	};
	
	
	/**
	 * Runs on the main thread for both workers. Each case dismisses the loading dialog first, then
	 * either fills the default selections or reports the failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_data=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				
				InitData();
				
				break;
			// On a failed load it opens MainActivity but does not finish this activity.
			case 1:
				loading.dismiss();
				ActivityTools.Showtips(getApplicationContext(), "远程服务访问失败");
				Intent nextintent = new Intent(ZhuanbanActivity.this, MainActivity.class);
				startActivity(nextintent);
				break;
			case EXCEPTION:
				loading.dismiss();
				showToast("数据获取失败");
				ZhuanbanActivity.this.finish();
				break;
			case GET_CARD_FINISH:
				//卡片完成
				loading.dismiss();
				// On card failure the activity finishes, as the heban and hbook branches do.
				if (msg.arg1 == 0) {
					// sizesname now holds the server labels, so the split is redone here. The card
					// branch never sets size_pinban_index, so card shows the first size.
					Sizes=sizesname.split(",");
					if(size_index>-1){
						tv_selsize.setText(Sizes[size_pinban_index]);
					}
					if(heban_nums_kuan != null && heban_nums_kuan.length > 0)
					tvLwKuan.setText(heban_nums_kuan[0]);
					
					if(heban_paper != null && heban_paper.length > 0)
					tvLwPaper.setText(heban_paper[0]);
					
					if(heban_nums != null && heban_nums.length > 0)
					tvLwNum.setText(heban_nums[num_pinban_index]);
				}else{
					showToast("网络请求失败");
					ZhuanbanActivity.this.finish();
				}
				break;
			case GET_HEBAN_FINISH:
				loading.dismiss();
				if (msg.arg1 == 0) {
					Sizes=sizesname.split(",");
					if(size_index>-1){
						// Copying the server default into size_index makes the size picker open at
						// that entry.
						size_index=size_pinban_index;
						tv_selsize.setText(Sizes[size_index]);
					}
					if(heban_nums_kuan.length > 0){
						tvLwKuan.setText(heban_nums_kuan[0]);
					}
					
					if(heban_paper.length > 0){
						tvLwPaper.setText(heban_paper[0]);
					}
					if(heban_nums.length > 0){
						tvLwNum.setText(heban_nums[num_pinban_index]);
					}
					
				}else{
					showToast("网络请求失败");
					Log.e("obj", "-->" + msg.obj.toString());
					ZhuanbanActivity.this.finish();
				}
				break;
				case GET_TAJIA_HUA_CE_FINISH:
					loading.dismiss();
					if (msg.arg1 == 0) {
						// hbook keeps the single local size from Settting, and size_pinban_index
						// is 0 for it, so the label is that size.
						Sizes=sizesname.split(",");
						if(size_index>-1){
							tv_selsize.setText(Sizes[size_pinban_index]);
						}
						if(heban_feng_mian != null && heban_feng_mian.length > 0)
						tvLwFengmianPaper.setText(heban_feng_mian[heban_feng_mian_index]);
						
						if(heban_nei_ye != null && heban_nei_ye.length > 0)
						tvLwNeiye.setText(heban_nei_ye[heban_nei_ye_index]);
						
						if(heban_nums != null && heban_nums.length > 0)
						tvLwTejiaNum.setText(heban_nums[heban_nums_index]);
						
						if(heban_p_num != null && heban_p_num.length > 0)
						tvLwTejiaP_Num.setText(heban_p_num[0]);
					}else{
						showToast("网络请求失败");
						Log.e("obj", "-->" + msg.obj.toString());
						ZhuanbanActivity.this.finish();
					}
					break;
			}
		}
	};
	
	
	/**
	 * Builds the paper picker data from the cached "_paper" JSON. Each record's Id, Name and
	 * Weight becomes a Paper. The distinct names, in first-seen order, become papers_arr, and each
	 * name's weights, in record order, become its row of papersweight_arr.
	 */
	void InitData(){
		String json_papers=app.GetConfigData(product+"_paper");
		Log.e("读取纸张", "json_papers"+json_papers);
		JsonTools jt=new JsonTools(json_papers);
		List<String> papers=new ArrayList<String>();
		for (JsonTools tmpjt : jt.GetCollection()) {
			Paper tmp=new Paper();
			tmp.setId(tmpjt.GetValue("Id"));
			tmp.setName(tmpjt.GetValue("Name"));
			tmp.setWeight(tmpjt.GetValue("Weight"));
			paper_models.add(tmp);
			if(!papers.contains(tmp.getName())){
				papers.add(tmp.getName());
			}
		}
		int len=papers.size();
		papers_arr=papers.toArray(new String[len]);
		papersweight_arr=new String[len][];
		
		// Example: records (A,80), (A,105) and (B,157) give papers_arr ["A","B"] and
		// papersweight_arr [["80","105"],["157"]]. j ends equal to the list size, so toArray gets
		// an exact-size array.
		for(int i=0;i<len;i++){
			List<String> papersweight=new ArrayList<String>();
			int j=0;
			for(Paper tmp:paper_models){
				if(tmp.getName().equals(papers_arr[i])){
					papersweight.add(tmp.getWeight());
					j++;
				}
			}
			papersweight_arr[i]=papersweight.toArray(new String[j]);
		}
		// The default is the second name when there are two or more, else the first, always with
		// its first weight. The colour inner-page slot gets the same default, while the mono slot
		// stays empty.
		if(papers_arr!=null){
			if(papers_arr.length>1){
				para_papers=papers_arr[1];
				 para_papersweight=papersweight_arr[1][0];
				tv_paper.setText(para_papers+" "+para_papersweight+"克");
				
				para_caipapers=para_papers;
				para_caipapersweight=para_papersweight;
				tv_bookcn_paper.setText(para_papers+" "+para_papersweight+"克");
				
			}else if (papers_arr.length>0){
				 para_papers=papers_arr[0];
				 para_papersweight=papersweight_arr[0][0];
				tv_paper.setText(para_papers+" "+para_papersweight+"克");
				
				para_caipapers=para_papers;
				para_caipapersweight=para_papersweight;
				tv_bookcn_paper.setText(para_papers+" "+para_papersweight+"克");
				
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent comes back when the picker closes without setting a result, for example on
		// back, and nothing is changed then.
		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		// Result code 1 comes from the finishing picker and RESULT_OK from the size picker; both
		// were started with request code 0. Any other result code is ignored.
		switch (resultCode) {
		case 1:
			para_after=bundle.getString("para_after");
			tv_aftersel.setText(bundle.getString("aftersel"));
			break;
		case RESULT_OK://尺寸
			// Restores the size index together with the custom dimensions, so btn_result_click and
			// the next size picker see the same choice that is now shown.
			size_index=bundle.getInt("index");
			para_openlong=bundle.getString("para_openlong");
			para_openwidth=bundle.getString("para_openwidth");
			para_openheight=bundle.getString("para_openheight");
			para_clong=bundle.getString("para_clong");
			para_cwidth=bundle.getString("para_cwidth");
			tv_selsize.setText(bundle.getString("result"));
			
			break;
		}
	}
	
	/**
	 * Returns the substring from the first digit to the last digit, inclusive, or null when text
	 * has no digit. "3 款" gives "3", and "X(285*210)A4" gives "285*210)A4" because the last digit
	 * is the 4 of A4. The inner loop always returns on its first hit, since the digit at begin is
	 * there.
	 */
	public String getSizeStr (String text) {
		int begin = 0, end = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) >= '0' && text.charAt(i) <= '9') {
				begin = i;
				for (int j = text.length() - 1; j >= 0; j--) {
					if (text.charAt(j) >= '0' && text.charAt(j) <= '9') {
						end = j + 1;
						return text.substring(begin, end);
					}
				}
			}
		}
		return null;
	}
}
