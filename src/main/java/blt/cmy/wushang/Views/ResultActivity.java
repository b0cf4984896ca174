/*
 * Shows the result screen for a print quote. onCreate reads the order choices from the launching
 * Intent's extras into fields, branching on "product": card/heban, hbook, or any other product.
 * Settting then fills the summary rows and hides the ones that don't apply. A background thread
 * built from runnable_data sends the same fields as GET parameters to the price URL and extracts
 * the reply's "msg" text, or an error text in its place. It posts that text to handler_data, which
 * shows it in tv_price and hides the progress bar.
 */
package blt.cmy.wushang.Views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Services.HttpClientHelper;
import blt.cmy.wushang.Tools.ActivityTools;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 显示报价的结果
public class ResultActivity extends BaseAct {

    /**
     * Summary rows that Settting shows or hides depending on the product and on whether their
     * values are present.
     */
    LinearLayout ly_cainei, ly_dannei, ly_after, ly_face, ly_colors, ly_pages;
    TextView tv_papers, tv_re_caipapers, tv_re_danpapers;
    TextView tv_re_size, tv_re_face, tv_re_colors, tv_re_papers, tv_re_nums, tv_re_after, tv_re_pages;
    ProgressBar pb_loading;

    CMYApp app;
    /**
     * Replaced in onCreate by the stored config value and sent as "userid"; unlike username, it is
     * not normalized afterwards.
     */
    String userid = "0"; // 登陆id
    String username = ""; // 登陆的用户帐号

    /**
     * Extra key that decides which extras are read, which rows are shown and which parameter set
     * runnable_data sends.
     */
    String product = "";
    // 常规参数
    String para_pname = "";
    String para_ifcustom = "0";
    String para_areainfo = "";
    String para_clong = "";
    String para_cwidth = "";
    String para_nums = ""; // 数量
    /**
     * The defaults "2" and "4" survive only where onCreate doesn't overwrite them. For hbook,
     * para_face stays "2", so the face row reads 双面 whatever face was chosen. For card, heban and
     * hbook, para_colors stays "4", so the colour row reads 彩色.
     */
    String para_face = "2"; // 单双面
    String para_colors = "4"; // 颜色
    String para_papers = ""; // 纸张大类
    String para_papersweight = ""; // 纸张重量
    String para_papersid = "";
    String para_after = ""; // 其它参数
    String para_pages = ""; // 内页

    // 画册有用
    String para_caipapers = ""; // 彩内纸张大类
    String para_caipages = ""; // 彩内页码
    String para_caipapersweight = ""; // 彩内纸张重量
    String para_caipapersid = ""; // 彩内编号
    String para_danpapers = ""; // 单内纸张大类
    String para_danpages = ""; // 单内页码
    String para_danpapersweight = ""; // 单内纸张重量
    String para_danpapersid = ""; // 单内纸张编号
    // 其它参数
    String para_openlong = "";
    String para_openwidth = "";
    String para_openheight = "";
    String para_card_size = ""; // 名片名称，尺寸
    String para_card_face = ""; // 名片单双面
    String para_card_papers = ""; // 名片纸张
    String para_card_nums = ""; // 名片数量
    /**
     * Read only for card and heban, and sent only for those two products.
     */
    private String para_card_times = ""; // 名片次数
    private String para_card_after = ""; // 名片后道工艺
    private String para_card_fmweight = ""; // 名片封面纸张重量
    private String para_card_nyweight = ""; // 名片内页纸张重量
    /**
     * Page count for hbook, sent as "pages"; it is never shown, because the pages row uses
     * para_pages.
     */
    private String para_card_page = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        setTopListenner(this, "报价结果");
        app = (CMYApp) getApplication();
        Intent it = this.getIntent();
        Bundle br = it.getExtras();
        product = br.getString("product");
        // Card and heban copy size, face, papers and nums into both the card fields and the
        // general fields. Settting's final lines show tv_re_size, tv_re_nums and tv_re_face from
        // the general fields and would otherwise show blanks.
        if (product.equals("card") || product.equals("heban")) {
            para_card_size = br.getString("size");
            para_card_face = br.getString("face");
            para_card_papers = br.getString("papers");
            para_card_nums = br.getString("nums");
            para_card_times = br.getString("times");
            para_card_after = br.getString("after");
            para_nums = br.getString("nums");
            para_face = br.getString("face");
            para_papers = br.getString("papers");
            para_pname = para_card_size;
            afterstr = br.getString("aftersel");
        } else if (product.equals("hbook")) {
            // para_papers stays "" here; the hbook branch of Settting later replaces the papers
            // row with the cover and inner-page weights.
            para_pname = para_card_size = br.getString("size");
            para_card_face = br.getString("face");
            para_card_page = br.getString("pages");
            para_nums = para_card_nums = br.getString("nums");
            para_card_fmweight = br.getString("fmweight");
            para_card_nyweight = br.getString("nyweight");
            para_card_after = br.getString("after");
            afterstr = br.getString("aftersel");
        } else {
            // Every remaining product takes its values straight from the extras. Settting calls
            // equals on colors and face, and for book calls length on pages, so the caller must
            // supply those keys.
            para_card_size = para_pname = br.getString("pname"); // 名片名称，尺寸
            afterstr = br.getString("aftersel");
            para_ifcustom = br.getString("ifcustom");
            para_areainfo = br.getString("areainfo");
            para_clong = br.getString("clong");
            para_cwidth = br.getString("cwidth");

            para_nums = br.getString("nums"); // 数量
            para_face = br.getString("face"); // 单双面
            para_colors = br.getString("colors"); // 颜色
            Log.e("para_colors", "para_colors-->" + para_colors);
            para_papers = br.getString("papers"); // 纸张大类
            para_papersweight = br.getString("papersweight"); // 纸张重量
            para_papersid = br.getString("papersid");
            para_after = br.getString("after"); // 其它参数
            para_pages = br.getString("pages"); // 内页
            para_caipapers = br.getString("caipapers"); // 彩内纸张大类
            para_caipages = br.getString("caipages"); // 彩内页码
            para_caipapersweight = br.getString("caipapersweight"); // 彩内纸张重量
            para_caipapersid = br.getString("caipapersid"); // 彩内编号
            para_danpapers = br.getString("danpapers"); // 单内纸张大类
            para_danpages = br.getString("danpages"); // 单内页码
            para_danpapersweight = br.getString("danpapersweight"); // 单内纸张重量
            para_danpapersid = br.getString("danpapersid"); // 单内编号
            para_openlong = br.getString("openlong");
            para_openwidth = br.getString("openwidth");
            para_openheight = br.getString("openheight");
        }
        // findView must run before Settting and before the thread starts, since both write to the
        // views it looks up.
        findView();
        addListener();
        // Settting can change para_pages and para_face for envelope and bag, and those changed
        // values are what the thread later sends.
        Settting();
        // Read before the thread starts, because runnable_data sends both values.
        userid = app.GetConfigData("userid");
        username = app.GetConfigData("username");
        // A missing or empty account name is sent as an empty "mobile" parameter.
        if (username == null || username.length() < 1) {
            username = "";
        }
        // Shows the human-readable after-process text; the server instead receives para_after or
        // para_card_after.
        tv_re_after.setText(afterstr); // 设置后道工艺
        // The request runs off the main thread; only handler_data touches the price views.
        thread_data = new Thread(runnable_data);
        thread_data.start();
    }

    @Override
    public void onResume() {
        ActivityTools.AddActivity(this);
        super.onResume();
        // Paired with StatService.onPause below, so the statistics service sees when this page is
        // visible.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void addListener() {

    }

    private void findView() {
        pb_loading = (ProgressBar) this.findViewById(R.id.pb_loading);
        ly_face = (LinearLayout) this.findViewById(R.id.ly_face);
        ly_cainei = (LinearLayout) this.findViewById(R.id.ly_cainei); // 彩内
        ly_dannei = (LinearLayout) this.findViewById(R.id.ly_dannei); // 单内
        ly_colors = (LinearLayout) this.findViewById(R.id.ly_colors); // 颜色
        ly_after = (LinearLayout) this.findViewById(R.id.ly_after);
        ly_pages = (LinearLayout) this.findViewById(R.id.ly_pages);  //台卡页数
        tv_re_caipapers = (TextView) this.findViewById(R.id.tv_re_caipapers);
        tv_re_danpapers = (TextView) this.findViewById(R.id.tv_re_danpapers);
        tv_papers = (TextView) this.findViewById(R.id.tv_papers); // 面纸还是封面
        tv_price = (TextView) this.findViewById(R.id.tv_price);
        tv_re_size = (TextView) this.findViewById(R.id.tv_re_size);
        tv_re_face = (TextView) this.findViewById(R.id.tv_re_face);
        tv_re_colors = (TextView) this.findViewById(R.id.tv_re_colors);
        tv_re_papers = (TextView) this.findViewById(R.id.tv_re_papers);
        tv_re_nums = (TextView) this.findViewById(R.id.tv_re_nums);
        tv_re_after = (TextView) this.findViewById(R.id.tv_re_after);
        tv_re_pages = (TextView) this.findViewById(R.id.tv_re_pages);

    }

    /**
     * Later setText calls overwrite earlier ones, so the order matters. For card, tv_re_papers
     * first shows para_papers + " 克", then para_card_papers. tv_re_size, tv_re_nums and tv_re_face
     * are always rewritten at the end from para_pname, para_nums and para_face.
     */
    private void Settting() {
        if (product.equals("book")) {
            // Book prefixes the cover page count, e.g. pages "4", papers X, weight "157" gives "4P
            // X 157克". An empty page count drops the prefix.
            tv_re_papers.setText((para_pages.length() > 0 ? (para_pages + "P ") : "") + para_papers + " "
                    + para_papersweight + "克");
        } else {
            tv_re_papers.setText(para_papers + " " + para_papersweight + "克");
        }
        if (product.equals("singlepage")) {

        } else if (product.equals("book")) {
            ly_cainei.setVisibility(View.VISIBLE);
            ly_dannei.setVisibility(View.VISIBLE);
            tv_papers.setText("封面P数");
        } else if (product.equals("envelope")) {
            // Set after the papers row is filled. It only changes the pages row and the "pages"
            // parameter sent later.
            para_pages = "1";
        } else if (product.equals("bag")) {
            // Forcing "1" both hides the face choice and makes the request send face "1".
            para_face = "1";
            ly_face.setVisibility(View.GONE);
        } else if (product.equals("table")) {
        	ly_pages.setVisibility(View.VISIBLE);
        } else if (product.equals("mailer")) {
            ly_face.setVisibility(View.GONE);
        } else if (product.equals("tag")) {

        }


        // Card and heban show the raw papers text; hbook shows the cover and inner-page weights
        // instead of a paper type.
        if (product.equals("card") || product.equals("heban")) {
            tv_re_size.setText(para_card_size);
            tv_re_face.setText(para_card_face);
            tv_re_nums.setText(para_card_nums);
            tv_re_papers.setText(para_card_papers);
        } else if (product.equals("hbook")) {
            tv_re_size.setText(para_card_size);
            tv_re_face.setText(para_card_face);
            tv_re_nums.setText(para_card_nums);
            tv_re_papers.setText("封面：" + para_card_fmweight + " 内页：" + para_card_nyweight);
        }

        // The colour-insert and single-insert rows stay only when their page count is non-empty.
        // For card, heban and hbook these fields remain "", so both rows are hidden.
        if (para_caipages != null && para_caipages.length() > 0) {
            tv_re_caipapers.setText(para_caipages + "P " + para_caipapers + " " + para_caipapersweight + "克");
        } else {
            ly_cainei.setVisibility(View.GONE);
        }
        if (para_danpages != null && para_danpages.length() > 0) {
            tv_re_danpapers.setText(para_danpages + "P " + para_danpapers + " " + para_danpapersweight + "克");
        } else {
            ly_dannei.setVisibility(View.GONE);
        }
        // With no after-process text, its row is hidden rather than shown empty.
        if (afterstr == null || afterstr.length() < 1) {
            ly_after.setVisibility(View.GONE);
        }
        tv_re_size.setText(para_pname);
        // "1" maps to single colour and "2" to two colours. Any other value, including the default
        // "4", shows full colour.
        if (para_colors.equals("1")) {
            tv_re_colors.setText("单色");
        } else if (para_colors.equals("2")) {
            tv_re_colors.setText("双色");
        } else {
            tv_re_colors.setText("彩色");
        }

        tv_re_nums.setText(para_nums);
        // Set for every product even when the row stays hidden, e.g. envelope shows "1页".
        tv_re_pages.setText(para_pages + "页");
        tv_re_face.setText(para_face.equals("1") ? "单面" : "双面");
    }

    Thread thread_data;

    Runnable runnable_data = new Runnable() { // 请求后台并显示
        @Override
        public void run() {
            // Each run builds a new helper bound to the price URL from string resources.
            HttpClientHelper hp_re = new HttpClientHelper(getResources().getString(R.string.ser_priceurl));
            List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
            params_paper.add(new BasicNameValuePair("product", product)); // 产品ID
            params_paper.add(new BasicNameValuePair("mobile", username)); // 注册手机号码
            params_paper.add(new BasicNameValuePair("userid", userid)); // 注册userid
            // Heban and card send the same keys. Face is sent as text: "2" becomes 双面 and anything
            // else 单面. Hbook, by contrast, sends no "from" and no face.
            if (product.equals("heban")) {
                params_paper.add(new BasicNameValuePair("from", "2")); // from
                // app带from参数
                params_paper.add(new BasicNameValuePair("size", para_card_size)); // 大小
                params_paper.add(new BasicNameValuePair("face", para_card_face.equals("2") ? "双面" : "单面")); // 单双面
                params_paper.add(new BasicNameValuePair("papers", para_card_papers)); // 纸张
                params_paper.add(new BasicNameValuePair("nums", para_card_nums)); // 数量
                params_paper.add(new BasicNameValuePair("times", para_card_times)); // 次数
                params_paper.add(new BasicNameValuePair("after", para_card_after)); // 后道工艺
            } else if (product.equals("card")) {
                params_paper.add(new BasicNameValuePair("from", "2")); // from
                // app带from参数
                params_paper.add(new BasicNameValuePair("size", para_card_size)); // 大小
                params_paper.add(new BasicNameValuePair("face", para_card_face.equals("2") ? "双面" : "单面")); // 单双面
                params_paper.add(new BasicNameValuePair("papers", para_card_papers)); // 纸张
                params_paper.add(new BasicNameValuePair("nums", para_card_nums)); // 数量
                params_paper.add(new BasicNameValuePair("times", para_card_times)); // 次数
                params_paper.add(new BasicNameValuePair("after", para_card_after)); // 后道工艺
                Log.e("para_card_size-->" + para_card_size, "para_card_face-->" + para_card_face);
                Log.e("para_card_papers-->" + para_card_papers, "para_card_nums-->" + para_card_nums);
                Log.e("para_card_times-->" + para_card_times, "para_card_after-->" + para_card_after);
            } else if (product.equals("hbook")) {
                params_paper.add(new BasicNameValuePair("size", para_card_size)); // 大小
                params_paper.add(new BasicNameValuePair("pages", para_card_page));
                params_paper.add(new BasicNameValuePair("nums", para_card_nums)); // 数量
                params_paper.add(new BasicNameValuePair("fmweight", para_card_fmweight)); // 封面纸张
                params_paper.add(new BasicNameValuePair("nyweight", para_card_nyweight)); // 内页纸张
                params_paper.add(new BasicNameValuePair("after", para_card_after)); // 后道工艺
            } else {
                params_paper.add(new BasicNameValuePair("pname", para_pname)); // 产品名称
                params_paper.add(new BasicNameValuePair("ifcustom", para_ifcustom)); // 是否自定义
                params_paper.add(new BasicNameValuePair("areainfo", para_areainfo)); // 自定义面积
                params_paper.add(new BasicNameValuePair("clong", para_clong)); // 长
                params_paper.add(new BasicNameValuePair("cwidth", para_cwidth)); // 宽
                params_paper.add(new BasicNameValuePair("nums", para_nums)); // 数量
                params_paper.add(new BasicNameValuePair("face", para_face)); // 单双面
                params_paper.add(new BasicNameValuePair("colors", para_colors)); // 颜色
                params_paper.add(new BasicNameValuePair("papers", para_papers)); // 纸张大类
                params_paper.add(new BasicNameValuePair("papersweight", para_papersweight)); // 纸张重量
                params_paper.add(new BasicNameValuePair("papersid", para_papersid));
                params_paper.add(new BasicNameValuePair("pages", para_pages)); // 内页或者封面重量
                // 如果是画册
                if (product.equals("book")) {
                    params_paper.add(new BasicNameValuePair("caipapers", para_caipapers)); // 彩内纸张大类
                    params_paper.add(new BasicNameValuePair("caipages", para_caipages)); // 彩内页码
                    params_paper
                            .add(new BasicNameValuePair("caipapersweight", para_caipapersweight)); // 彩内纸张重量
                    params_paper.add(new BasicNameValuePair("caipapersid", para_caipapersid));
                    params_paper.add(new BasicNameValuePair("danpapers", para_danpapers)); // 单内纸张大类
                    params_paper.add(new BasicNameValuePair("danpages", para_danpages)); // 单内页码
                    params_paper
                            .add(new BasicNameValuePair("danpapersweight", para_danpapersweight)); // 单内纸张重量
                    params_paper.add(new BasicNameValuePair("danpapersid", para_danpapersid));
                }
            }
            // Bag is the only product that adds the opening dimensions on top of the generic set.
            if (product.equals("bag")) { // openlong openwidth openheight
                params_paper.add(new BasicNameValuePair("openlong", para_openlong));
                params_paper.add(new BasicNameValuePair("openwidth", para_openwidth));
                params_paper.add(new BasicNameValuePair("openheight", para_openheight));
            }
            // para_after is appended verbatim rather than through FormatParams, so it must already
            // be in query form. If it is empty, the query ends with a bare "&".
            String para = hp_re.FormatParams(params_paper);
            para += "&" + para_after;
            String re = hp_re.doGet(para);
            Log.e("runnable_data  ---->", "url = " + hp_re.GetUrl());
            Log.e("runnable_data  ---->", "re = " + re);
            // A transport error replaces the reply with a fixed message. Otherwise the reply must
            // be a JSON object with a "msg" field; a missing field or non-JSON text throws
            // JSONException and shows the parse-error text.
            if (hp_re.GetErr()) {
                re = "服务访问错误,无法报价";
            } else {
                try {
                    JSONObject jobj = new JSONObject(re);
                    re = jobj.getString("msg");
                } catch (JSONException e) {
                    re = "数据解析错误";
                }
            }
            // Sends what 0 with the message text to handler_data, which updates the views on the
            // main thread.
            handler_data.obtainMessage(0, re).sendToTarget();
        }
    };

    /**
     * Assigned in findView; stays hidden behind the progress bar until handler_data receives the
     * reply.
     */
    TextView tv_price;

    /**
     * Created during field initialization, so it binds to the thread that constructs the activity.
     * Only what 0 updates the screen, but every message clears thread_data.
     */
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_price.setText(msg.obj.toString());
                    pb_loading.setVisibility(View.GONE);
                    tv_price.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
            // Drops the finished thread's reference; nothing restarts it, so each screen issues
            // one request.
            thread_data = null;
        }
    };

    /**
     * Filled from the "aftersel" extra for every product and used only for display. It is not the
     * "after" value that goes into the request.
     */
    String afterstr = ""; // 注意别用错了
}
