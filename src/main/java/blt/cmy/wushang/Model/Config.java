/*
 * Constants shared across the client: suffixes, SharedPreferences keys for the saved login, and
 * keys for passing data between screens, plus one mutable network flag.
 */
package blt.cmy.wushang.Model;

//****************此为客户端所有的常量********************
public class Config {
	public static final String PAPERSUFFIX="_paper";
	public static final String AFTERSUFFIX="_after";
	//数据键key
	public static final String USER_NAME="username";
	/**
	 * Key under which CMYApp.CHKLogin saves the password after a successful login, next to
	 * USER_NAME and USER_ID.
	 */
	public static final String PASS_WORD="password";
	public static final String USER_ID="userid";//用户登录成功后返回的user_id
	public static final String PRODUCT="product";
	//当前网络状态
	public static boolean IsConnectNet=false;
	//页面间传递数据的Key值
	public static final String SINGLEPAGE="singlepage";
	public static final String BOOK="book";
	public static final String HBOOK="hbook";
	public static final String ENVELOPE="envelope";
	public static final String BAG="bag";
	public static final String CARD="card";
	public static final String TABLE="table";
	public static final String HEBAN="heban";
	public static final String MAILER="mailer";
	public static final String CODE="code";
	public static final String TAG="tag";
}
