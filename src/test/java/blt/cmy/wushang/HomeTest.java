/*
 * Checks the home screen and where its buttons lead. This covers the gallery's start page, its
 * automatic advance and dot indicator, the login gate on the quote tiles and the member centre,
 * the about page, the contact dialog's dialling and the quit confirmation. Each test opens
 * MainActivity afresh through AppTest and reads the started intents, latest dialogs or toasts that
 * Robolectric records.
 */
package blt.cmy.wushang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import blt.cmy.wushang.App.CMYApp;
import blt.cmy.wushang.Tools.Utils;
import blt.cmy.wushang.Views.AboutActivity;
import blt.cmy.wushang.Views.LoginActivity;
import blt.cmy.wushang.Views.MainActivity;
import blt.cmy.wushang.Views.UserCenterAct;
import blt.cmy.wushang.Views.ZhuanbanActivity;

public class HomeTest extends AppTest {

	@Test
	public void appStartsOnHomeScreen() {
		MainActivity main = open(MainActivity.class, new Intent());
		assertTrue(main.getApplication() instanceof CMYApp);
		String screen = shown(main.getWindow().getDecorView());
		// The screen text is printed, so a failing run shows what the home screen actually held.
		System.out.println("Home screen shows:\n" + screen);
		assertTrue(screen.contains("样本画册报价") && screen.contains("会员中心"));
	}

	@Test
	public void galleryStartsMidRangeAdvancesAndDotsFollow() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		RadioGroup dots = (RadioGroup) main.findViewById(R.id.radiogroup1);
		// The gallery starts at the middle of PagerAdp's Integer.MAX_VALUE pages so it can scroll
		// far in both directions. With four dots, the selected dot is the page index modulo four.
		final int start = Integer.MAX_VALUE >> 1;
		assertEquals(start, pager.getCurrentItem());
		assertTrue(dots.getChildAt(start % 4).isSelected());
		// The gallery advances on its own timer. The test polls, up to AppTest's timeout, for
		// exactly one step forward, then checks that the dot moved with it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == start + 1;
			}
		});
		assertTrue(dots.getChildAt((start + 1) % 4).isSelected());
		assertFalse(dots.getChildAt(start % 4).isSelected());
	}

	@Test
	public void tilesAskForLoginThenOpenTheirQuote() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		// Without saved credentials, a tile shows the please-log-in toast and sends the user to
		// the login screen.
		click(main, R.id.relaYangBen);
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Once credentials are saved, every tile opens the same quote screen. The tiles are told
		// apart only by the product extra, in the order listed here.
		loginAs(USER, PASSWORD);
		int[] tiles = { R.id.relaYangBen, R.id.relaZhuanBanDanYe, R.id.relaFenTao, R.id.relaShouTiDai };
		String[] products = { "book", "singlepage", "envelope", "bag" };
		for (int i = 0; i < tiles.length; i++) {
			click(main, tiles[i]);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(ZhuanbanActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(products[i], next.getStringExtra("product"));
		}
	}

	@Test
	public void memberCentreNeedsLogin() {
		MainActivity main = open(MainActivity.class, new Intent());
		// The member centre has the same gate: the login screen first, then the user-centre screen
		// once credentials exist.
		click(main, R.id.btnMemberCenter);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		loginAs(USER, PASSWORD);
		click(main, R.id.btnMemberCenter);
		assertEquals(UserCenterAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheAboutPage() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.btnAboutUs);
		// follow opens the about screen with the exact intent the home screen built, so any extras
		// it carries reach the new screen.
		AboutActivity about = follow(main, AboutActivity.class);
		assertEquals("关于我们", text(about, R.id.tv_title));
		assertTrue(shown(about.getWindow().getDecorView()).contains(about.getString(R.string.summary)));
	}

	@Test
	public void contactListsTheNumbersAndDials() {
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.btnContactUs);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		LinearLayout tels = (LinearLayout) dialog.findViewById(R.id.llTels);
		// There is one row per number in Utils.tel. Row 1 is checked rather than row 0, so a
		// handler that always dials the first number would fail.
		assertEquals(Utils.tel.length, tels.getChildCount());
		assertEquals(Utils.tel[1], shown(tels.getChildAt(1)).trim());
		tels.getChildAt(1).performClick();
		// Tapping a row starts ACTION_DIAL, which opens the dialler without placing the call.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + Utils.tel[1], dial.getData().toString());
		dialog.findViewById(R.id.ivClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backAsksToQuitAndYesFinishesTheActivities() {
		MainActivity main = open(MainActivity.class, new Intent());
		// A second activity is opened so the test can show that quitting finishes every activity,
		// not only the home screen.
		LoginActivity login = open(LoginActivity.class, new Intent());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出软件么？", shadowOf(ask).getMessage().toString());
		// A temporary SecurityManager turns the exit call into a SecurityException for the catch
		// below. Its checkPermission allows everything else, and the previous manager is restored
		// in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling runs whatever the click posted, and the exit may happen there, which is why
			// this call sits inside the try.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
			// the app ends the process after finishing its activities
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}
}
