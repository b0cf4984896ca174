/*
 * Drives the login, registration, password-recovery and password-change screens the way a user
 * would, through AppTest's helpers and against the local PrintServer. It checks toasts, started
 * screens and saved config. Most flows type into fields, click, and then poll the main looper
 * until the expected toast appears, because the screens answer only after background requests. A
 * test that stops the shared server restarts it in finally, so later tests still find it running.
 */
package blt.cmy.wushang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import blt.cmy.wushang.Tools.ActivityTools;
import blt.cmy.wushang.Views.ChangePwdAct;
import blt.cmy.wushang.Views.FindPwdAct;
import blt.cmy.wushang.Views.LoginActivity;
import blt.cmy.wushang.Views.MainActivity;
import blt.cmy.wushang.Views.MyCountAct;
import blt.cmy.wushang.Views.OrderListAct;
import blt.cmy.wushang.Views.OrderListDetailAct;
import blt.cmy.wushang.Views.RegActivity;
import blt.cmy.wushang.Views.SelfInfoAct;
import standin.PrintServer;

public class AccountTest extends AppTest {

	/**
	 * Opens a fresh login screen and submits it, then returns at once. Callers must wait for the
	 * toast or the started screen themselves.
	 */
	private static LoginActivity login(String user, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.et_email, user);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	/** Fills the fields with each step's texts, taps the button, and expects the step's last text as the toast. */
	private static void eachStepShows(Activity a, int button, int[] fields, String[][] steps) {
		for (String[] step : steps) {
			for (int i = 0; i < fields.length; i++) {
				type(a, fields[i], step[i]);
			}
			click(a, button);
			// Nothing waits here, so every step must be one the screen answers on the main thread.
			// A check that waited on the server would be compared against an older toast.
			assertEquals(step[fields.length], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void goodLoginSavesTheAccountAndOpensHome() throws Exception {
		final LoginActivity login = login(USER, PASSWORD);
		// The login request answers on a background thread, so the test polls until the screen has
		// asked for another activity.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A good login stores the user id from the server's reply and the typed password in the
		// app config.
		assertEquals("1001", app().GetConfigData("userid"));
		assertEquals(PASSWORD, app().GetConfigData("password"));
		// saved credentials fill the fields when the screen comes back
		LoginActivity again = open(LoginActivity.class, new Intent());
		assertEquals(USER, text(again, R.id.et_email));
		assertEquals(PASSWORD, text(again, R.id.et_password));
	}

	@Test
	public void badLoginsShowWhyEvenAfterAGoodOne() throws Exception {
		// Calling CHKLogin on the application first gives the failures below an earlier successful
		// login that they must not be masked by.
		app().CHKLogin(USER, PASSWORD);
		// An empty password gives the empty-data toast, a wrong password gives the wrong-password
		// toast, and an unregistered number gives the no-such-user toast.
		LoginActivity login = login(USER, "");
		waitForToast("数据为空");
		login(USER, "wrong1");
		waitForToast("密码错误");
		login("13700000000", PASSWORD);
		waitForToast("用户不存在");
		app().CHKLogin(USER, PASSWORD);
		// With the server stopped, the request fails outright. The network-error toast shows, no
		// screen starts, and the saved password is still the good one rather than the wrong
		// attempt.
		server.stop(0);
		try {
			login = login(USER, "wrong2");
			waitForToast("服务访问错误，请检查网络连接");
			assertEquals(null, shadowOf(login).getNextStartedActivity());
			assertEquals(PASSWORD, app().GetConfigData("password"));
		} finally {
			startServer();
		}
	}

	@Test
	public void browseWithoutLoginGoesHome() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		// The browse button is found by position, as the last child of the login button's parent
		// layout. Reordering that layout breaks this lookup.
		LinearLayout root = (LinearLayout) login.findViewById(R.id.btn_login).getParent();
		Button browse = (Button) root.getChildAt(root.getChildCount() - 1);
		browse.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerChecksEachFieldThenCreatesTheAccount() throws Exception {
		RegActivity reg = open(RegActivity.class, new Intent());
		// Each step fills mobile, code, password and repeat, then names the expected toast. The
		// steps follow the screen's order of checks: a seven-digit number, a missing code, a
		// five-character password, an empty repeat, and finally a repeat that differs only in its
		// last letter.
		String[][] steps = { { "1390000", "", "", "", "请输入有效的手机号" }, { "13912345678", "", "", "", "请输入验证码" },
				{ "13912345678", "000000", "12345", "", "密码长度过短" }, { "13912345678", "000000", "abcdef", "", "请重复密码" },
				{ "13912345678", "000000", "abcdef", "abcdeg", "重复密码不一致" } };
		eachStepShows(reg, R.id.btn_reg, new int[] { R.id.et_mobile, R.id.et_code, R.id.et_password, R.id.et_repassword }, steps);
		// With every field valid but no code requested yet, registration is refused, so a code
		// must be fetched first.
		type(reg, R.id.et_repassword, "abcdef");
		click(reg, R.id.btn_reg);
		waitForToast("请先获取验证码");

		// the code arrives "by SMS": the stand-in server prints it
		PrintStream console = System.out;
		// System.out is swapped for a buffer only while the code request runs and is restored in
		// finally. The server's printed line can then be searched without losing console output
		// for the tests that follow.
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		try {
			click(reg, R.id.btn_code);
			waitForToast("验证码发送成功");
		} finally {
			System.setOut(console);
		}
		// The printed line pairs the mobile number with a six-digit code, and group 1 captures
		// just the digits.
		Matcher code = Pattern.compile("13912345678: 您的验证码是(\\d{6})").matcher(sms.toString("UTF-8"));
		assertTrue(code.find());
		type(reg, R.id.et_code, code.group(1));
		click(reg, R.id.btn_reg);
		waitForToast("注册成功");
		assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());

		// Logging in through the application with the new credentials shows that the account now
		// exists. A code of "0" is what these tests read as success.
		app().CHKLogin("13912345678", "abcdef");
		assertEquals("0", app().getCode());

		// Back returns to the login screen below; other keys keep their own use
		reg = open(RegActivity.class, new Intent());
		// Volume up returns false and falls through to the default handling, while Back is
		// consumed and returns true.
		assertFalse(reg.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(reg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing login screen, so going
		// back does not stack a second login screen on the first.
		assertTrue((started(reg, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(reg.isFinishing());
		// the next screen to register lets the finished one go
		open(LoginActivity.class, new Intent());
		// ActivityTools keeps its registered activities in a static field named avlist, which is
		// read here by reflection. Renaming that field breaks this test.
		Field registered = ActivityTools.class.getDeclaredField("avlist");
		registered.setAccessible(true);
		assertFalse(((List<?>) registered.get(null)).contains(reg));
	}

	@Test
	public void passwordsTravelInTheRequestBodyNotTheAddress() throws Exception {
		// Requests arrive on the HTTP server's own threads, so they are recorded in a synchronized
		// list.
		final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		server.stop(0);
		// The shared server is stopped so the recorder can take its port. The recorder logs each
		// request's URI and body and answers every call with one fixed JSON reply, which is enough
		// for the screens to send their requests.
		HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", PrintServer.PORT), 0);
		recorder.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI() + " | " + PrintServer.body(exchange));
				byte[] re = "{\"code\":\"9\",\"msg\":\"x\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, re.length);
				exchange.getResponseBody().write(re);
				exchange.close();
			}
		});
		recorder.start();
		try {
			// loginAs only writes config and makes no request. The seven requests awaited below
			// are login, profile, orders, account, order detail, password change and registration.
			loginAs(USER, PASSWORD);
			login(USER, PASSWORD);
			open(SelfInfoAct.class, new Intent());
			open(OrderListAct.class, new Intent());
			open(MyCountAct.class, new Intent());
			open(OrderListDetailAct.class, new Intent().putExtra("oid", "D20261112002"));
			ChangePwdAct change = open(ChangePwdAct.class, new Intent());
			type(change, R.id.etOldPwd, PASSWORD);
			type(change, R.id.etNewPwd, "111111");
			type(change, R.id.etComfirmPwd, "111111");
			click(change, R.id.btnSave);
			RegActivity reg = open(RegActivity.class, new Intent());
			String[] fields = { "13912345679", "000000", PASSWORD, PASSWORD };
			int[] ids = { R.id.et_mobile, R.id.et_code, R.id.et_password, R.id.et_repassword };
			for (int i = 0; i < ids.length; i++) {
				type(reg, ids[i], fields[i]);
			}
			click(reg, R.id.btn_reg);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return requests.size() == 7;
				}
			});
			for (String request : requests) {
				// Splitting with limit -1 keeps an empty body as a second element, so a request
				// without a body fails the body assertion instead of indexing past the array. The
				// password must never appear in the URI and must appear form-encoded in every
				// body.
				String[] addressAndBody = request.split(" \\| ", -1);
				assertFalse(request, addressAndBody[0].contains(PASSWORD));
				assertTrue(request, addressAndBody[1].contains("password=" + PASSWORD));
			}
		} finally {
			recorder.stop(0);
			startServer();
		}
	}

	@Test
	public void findPasswordTellsTheResult() throws Exception {
		FindPwdAct find = open(FindPwdAct.class, new Intent());
		type(find, R.id.et_mobile, USER);
		// The recovery button is tvCode. A registered number gets a toast with its middle digits
		// masked, and an unknown number gets the not-registered toast.
		click(find, R.id.tvCode);
		waitForToast("密码已发送至138****0000");
		type(find, R.id.et_mobile, "13700000000");
		click(find, R.id.tvCode);
		waitForToast("该手机号尚未注册");
	}

	@Test
	public void changePasswordChecksThenSavesTheNewOne() throws Exception {
		// Uses a second account, so changing its password leaves USER's password as the other
		// tests expect it.
		loginAs("13900000000", "654321");
		ChangePwdAct change = open(ChangePwdAct.class, new Intent());
		// The steps follow the screen's order of checks: empty old password, wrong old password,
		// empty new password, new equal to old, empty repeat, and a repeat that differs.
		String[][] steps = { { "", "", "", "请输入旧密码" }, { "000000", "", "", "旧密码错误" }, { "654321", "", "", "请输入新密码" },
				{ "654321", "654321", "", "新密码不能与旧密码相同" }, { "654321", "111111", "", "请重复新密码" },
				{ "654321", "111111", "111112", "重复密码有误" } };
		eachStepShows(change, R.id.btnSave, new int[] { R.id.etOldPwd, R.id.etNewPwd, R.id.etComfirmPwd }, steps);
		type(change, R.id.etComfirmPwd, "111111");
		// Both taps come before any answer arrives, and the latest toast is still the in-progress
		// one. A repeated tap while the change runs must therefore show nothing else.
		change.findViewById(R.id.btnSave).performClick();
		change.findViewById(R.id.btnSave).performClick();
		assertEquals("正在修改密码", ShadowToast.getTextOfLatestToast());
		waitForToast("修改密码成功");
		assertTrue(change.isFinishing());
		// After success, the new password replaces the saved one and the server accepts it for
		// login.
		assertEquals("111111", app().GetConfigData("password"));
		app().CHKLogin("13900000000", "111111");
		assertEquals("0", app().getCode());
	}
}
