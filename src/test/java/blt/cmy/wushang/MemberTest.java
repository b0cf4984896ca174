/*
 * Checks the screens behind login: the member centre, account records, the order list and order
 * detail, saved cards, and profile editing with its province and city pickers. Every test starts
 * with saved credentials. Most tests wait for a progress bar to hide or a field to fill before
 * reading what the server sent. Lists are read row by row through their adapters, so the
 * assertions see each row as its visible texts.
 */
package blt.cmy.wushang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import blt.cmy.wushang.App.CastRecordModel;
import blt.cmy.wushang.Views.CardsAct;
import blt.cmy.wushang.Views.MainActivity;
import blt.cmy.wushang.Views.MyCountAct;
import blt.cmy.wushang.Views.OrderListAct;
import blt.cmy.wushang.Views.OrderListDetailAct;
import blt.cmy.wushang.Views.SelfInfoAct;
import blt.cmy.wushang.Views.UserCenterAct;

public class MemberTest extends AppTest {

	@Before
	public void logIn() {
		loginAs(USER, PASSWORD);
	}

	/**
	 * Loading screens hide their progress bar with GONE once data arrives. A bar set to INVISIBLE
	 * would never end this wait.
	 */
	static void waitUntilGone(final View v) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getVisibility() == View.GONE;
			}
		});
	}

	/** A list's rows as the user reads them, each row's texts joined by "=". */
	static List<String> rows(ListView list) {
		List<String> re = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built through the adapter with no recycled view, so it is freshly bound
			// even if the list has not laid it out. For example, a row showing A and B becomes
			// "A=B".
			re.add(shown(adapter.getView(i, null, list)).trim().replace("\n", "="));
		}
		return re;
	}

	@Test
	public void memberCentreShowsTheUserAndLogsOut() {
		UserCenterAct centre = open(UserCenterAct.class, new Intent());
		assertEquals("会员中心", text(centre, R.id.tv_title));
		assertEquals(USER, text(centre, R.id.tvMobile));
		click(centre, R.id.tvOrder);
		assertEquals(OrderListAct.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		// In this dialog the negative button is the one that logs out. Afterwards the saved
		// username is empty and the centre finishes.
		click(centre, R.id.btn_cleanUserInfo);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已注销", ShadowToast.getTextOfLatestToast());
		assertEquals("", app().GetConfigData("username"));
		assertTrue(centre.isFinishing());
	}

	@Test
	public void myAccountSplitsRecordsIntoThreeTabs() throws Exception {
		MyCountAct count = open(MyCountAct.class, new Intent());
		waitUntilGone(count.findViewById(R.id.progressBar));
		ViewPager pager = (ViewPager) count.findViewById(R.id.viewPager);
		// Page 1 is the income tab. Selecting it keeps both neighbours attached under ViewPager's
		// default offscreen limit, so the loop below finds all three list pages among the pager's
		// children.
		assertEquals("收入", pager.getAdapter().getPageTitle(1));
		pager.setCurrentItem(1);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof ListView) {
				ListView list = (ListView) pager.getChildAt(i);
				String signs = "";
				for (int r = 0; r < list.getAdapter().getCount(); r++) {
					// Each page becomes a string of signs, one per record, chosen by whether the
					// amount text starts with a minus. One page mixes both kinds in turn, one
					// holds only income and one holds only spending.
					signs += ((CastRecordModel) list.getAdapter().getItem(r)).getMoney().startsWith("-") ? "-" : "+";
				}
				tabs.add(signs);
			}
		}
		assertTrue(tabs.toString(), tabs.contains("+-+-") && tabs.contains("++") && tabs.contains("--"));
		ListView any = (ListView) pager.getChildAt(1);
		assertTrue(rows(any).get(0).contains("账户充值"));
	}

	@Test
	public void ordersFilterByStatusAndOpenTheirDetail() throws Exception {
		OrderListAct orders = open(OrderListAct.class, new Intent());
		waitUntilGone(orders.findViewById(R.id.progressBar));
		ListView list = (ListView) orders.findViewById(R.id.listView);
		// All three orders show before filtering. Each status tab then narrows the list to the
		// counts given here, with none waiting for a comment.
		assertEquals(3, list.getAdapter().getCount());
		int[] tabs = { R.id.tvChecking, R.id.tvMaking, R.id.tvComment, R.id.tvFinish };
		int[] counts = { 1, 1, 0, 1 };
		for (int i = 0; i < tabs.length; i++) {
			click(orders, tabs[i]);
			assertEquals(counts[i], list.getAdapter().getCount());
		}
		click(orders, R.id.tvMaking);
		// Each row joins the order number, price, date and status with "=".
		assertEquals("D20261112002=86.00=2026-11-12=制作中", rows(list).get(0));
		// performItemClick with a null view still reaches the item-click listener, which passes
		// the order number as the oid extra.
		list.performItemClick(null, 0, 0);
		assertEquals("D20261112002", started(orders, OrderListDetailAct.class).getStringExtra("oid"));
	}

	@Test
	public void orderDetailShowsInfoAttributesFinishingAndTotal() throws Exception {
		OrderListDetailAct detail = open(OrderListDetailAct.class, new Intent().putExtra("oid", "D20261112002"));
		waitUntilGone(detail.findViewById(R.id.progressBar));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.scrollView).getVisibility());
		List<String> base = rows((ListView) detail.findViewById(R.id.listViewBaseInfo));
		// The base-info list has six label-and-value rows, and the first holds the order number.
		assertEquals(6, base.size());
		assertEquals("订单编号:=D20261112002", base.get(0));
		// The attribute list has no top-level id of its own here. It is looked up inside the first
		// child view of the linear container.
		ListView attributes = (ListView) ((android.view.ViewGroup) detail.findViewById(R.id.linear)).getChildAt(0).findViewById(R.id.listView);
		assertEquals("[印刷名称=彩色名片, 尺寸=90*54, 纸张=300克铜版纸, 盒数=2, 圆角=四角]", rows(attributes).toString());
		// The total reads 86.0, the way Java prints a double, while the order list showed 86.00.
		// The detail therefore formats the total from a number instead of copying the list's text.
		assertEquals("[注释=无, 总价=86.0]", rows((ListView) detail.findViewById(R.id.listViewExplain)).toString());

		// an order with no finishing, and an attribute without a value
		loginAs("13600000000", "654321");
		detail = open(OrderListDetailAct.class, new Intent().putExtra("oid", "D20261210004"));
		waitUntilGone(detail.findViewById(R.id.progressBar));
		attributes = (ListView) ((android.view.ViewGroup) detail.findViewById(R.id.linear)).getChildAt(0).findViewById(R.id.listView);
		// Only the two attributes that carry values appear as rows, and the total is still listed
		// without any finishing.
		assertEquals("[印刷名称=彩色名片, 尺寸=90*54]", rows(attributes).toString());
		assertEquals("[注释=无, 总价=45.0]", rows((ListView) detail.findViewById(R.id.listViewExplain)).toString());
	}

	@Test
	public void cardsListAndTopButtons() {
		CardsAct cards = open(CardsAct.class, new Intent());
		List<String> rows = rows((ListView) cards.findViewById(R.id.listView));
		assertEquals(3, rows.size());
		assertTrue(rows.get(0).contains("6200 0000 0000 001"));
		// In the top bar, the phone icon opens the contact dialog, home starts the home screen and
		// finishes, and back only finishes.
		click(cards, R.id.img_tel);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(cards, R.id.img_home);
		assertEquals(MainActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cards.isFinishing());
		// A fresh screen is needed to test back, because the first one has already finished.
		CardsAct again = open(CardsAct.class, new Intent());
		click(again, R.id.img_back);
		assertTrue(again.isFinishing());
	}

	static ListView popupList() {
		// The pickers show in a PopupWindow. Robolectric records the latest one on the
		// application, and its list has the id listView.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.listView);
	}

	static void choose(ListView list, String name) {
		List<String> names = rows(list);
		assertTrue(name + " in " + names, names.contains(name));
		// Choosing by name keeps the test independent of the order in which XMLParse reads the
		// resource. The index passed is the row's position.
		list.performItemClick(null, names.indexOf(name), 0);
	}

	@Test
	public void profileLoadsPicksChecksAndSaves() throws Exception {
		SelfInfoAct info = open(SelfInfoAct.class, new Intent());
		waitForText(info, R.id.etName);
		assertEquals("张三", text(info, R.id.etName));
		assertEquals("湖北省", text(info, R.id.etProvince));
		assertEquals("武汉市", text(info, R.id.etCity));
		click(info, R.id.reCity);
		// Before any change, the city picker lists the 17 cities of the loaded province and the
		// province picker lists all 34 provinces.
		assertEquals(17, popupList().getAdapter().getCount());
		click(info, R.id.reProvince);
		ListView provinces = popupList();
		assertEquals(34, provinces.getAdapter().getCount());
		choose(provinces, "广东省");
		assertEquals("广东省", text(info, R.id.etProvince));
		// Picking a new province clears the city, so no city of the old province remains.
		assertEquals("", text(info, R.id.etCity));
		click(info, R.id.reCity);
		choose(popupList(), "深圳市");
		assertEquals("深圳市", text(info, R.id.etCity));

		// All eight required fields are blanked with a single space rather than left empty, so the
		// screen must trim before it checks. Restoring one field per round walks through the
		// screen's checks in order, and each round shows the next field's message.
		int[] fields = { R.id.etAddress, R.id.etBusiness, R.id.etCity, R.id.etCompany, R.id.etEmail, R.id.etFax, R.id.etPhone, R.id.etProvince };
		String[] saved = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			saved[i] = text(info, fields[i]);
			type(info, fields[i], " ");
		}
		String[] messages = { "地址不可为空", "行业不可为空", "城市不可为空", "公司不可为空", "邮箱不可为空", "传真不可为空", "联系方式不可为空", "省份不可为空" };
		for (int i = 0; i < fields.length; i++) {
			click(info, R.id.btnChange);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			type(info, fields[i], saved[i]);
		}
		// Only the address changes. The in-progress toast shows at once, and the success toast
		// appears after the server answers.
		type(info, R.id.etAddress, "新地址2号");
		click(info, R.id.btnChange);
		assertEquals("正在修改资料", ShadowToast.getTextOfLatestToast());
		waitForToast("资料修改成功");

		// A fresh screen reloads from the server, which shows that the address, province and city
		// were saved there and not only on screen.
		SelfInfoAct again = open(SelfInfoAct.class, new Intent());
		waitForText(again, R.id.etAddress);
		assertEquals("新地址2号", text(again, R.id.etAddress));
		assertEquals("广东省", text(again, R.id.etProvince));
		assertEquals("深圳市", text(again, R.id.etCity));

		// a member whose area holds the province alone
		loginAs("13600000000", "654321");
		again = open(SelfInfoAct.class, new Intent());
		waitForText(again, R.id.etName);
		assertEquals("湖北省", text(again, R.id.etProvince));
		assertEquals("", text(again, R.id.etCity));
	}
}
