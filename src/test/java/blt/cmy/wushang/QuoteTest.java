/*
 * Robolectric tests of the quote flow on ZhuanbanActivity for each product. quote logs in, opens
 * the screen and waits for its loading dialog to close. pick and choose then drive the row
 * pickers, and price opens ResultActivity and waits for the price to show. Picker activities are
 * opened separately, so their results are handed back to the quote screen with receiveResult
 * before the screen reflects the choice. Tests also check the validation toasts, the cached paper
 * lists, and what happens when the shared server is stopped.
 */
package blt.cmy.wushang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import blt.cmy.wushang.Views.AfterselectActivity;
import blt.cmy.wushang.Views.ResultActivity;
import blt.cmy.wushang.Views.SizeselectActivity;
import blt.cmy.wushang.Views.ZhuanbanActivity;
import blt.wheel.widget.WheelView;

public class QuoteTest extends AppTest {

	/** The quote screen of a product, once its lists have loaded from the settings URL. */
	static ZhuanbanActivity quote(String product) throws Exception {
		// quote logs in first, so the tests themselves never log in.
		loginAs(USER, PASSWORD);
		ZhuanbanActivity z = open(ZhuanbanActivity.class, new Intent(app(), ZhuanbanActivity.class).putExtra("product", product));
		// The screen must have shown a dialog by now: getLatestDialog() would otherwise be null
		// and the wait would fail.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return z;
	}

	/** Opens the picker that a tap on the row starts, lets pick() choose, and hands its result back. */
	static <T extends Activity> T pick(ZhuanbanActivity z, int row, Class<T> picker, int... rows) {
		// The picker is opened with the very Intent the screen started, so it sees the same
		// extras. rows are view ids, tapped in the given order before OK.
		click(z, row);
		Intent request = started(z, picker);
		T p = open(picker, request);
		for (int r : rows) {
			p.findViewById(r).performClick();
		}
		click(p, R.id.btnOk);
		// The result has to be delivered by hand, because the picker ran as a separate activity
		// and nothing passes its result back to z.
		shadowOf(z).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		return p;
	}

	/** Asks for the price and returns the result screen once the price URL has answered. */
	static ResultActivity price(ZhuanbanActivity z) throws Exception {
		click(z, R.id.btn_result);
		final ResultActivity result = follow(z, ResultActivity.class);
		// A visible tv_price marks that the price request has answered and the result screen has
		// filled in.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result.findViewById(R.id.tv_price).getVisibility() == View.VISIBLE;
			}
		});
		return result;
	}

	static String priceOf(ResultActivity result) {
		String price = text(result, R.id.tv_price);
		// The price must read 总价：, digits, a point, exactly two digits and 元: for example
		// 总价：123.40元 passes and 总价：123.4元 fails.
		assertTrue(price, price.matches("总价：\\d+\\.\\d\\d元"));
		return price;
	}

	@Test
	public void singlePageQuoteThroughEveryPicker() throws Exception {
		ZhuanbanActivity z = quote("singlepage");
		assertEquals("单张报价", text(z, R.id.tv_title));
		assertEquals("哑粉纸 128克", text(z, R.id.tv_paper));
		// The paper list loaded for the screen is kept in the app config under "singlepage_paper".
		assertTrue(app().GetConfigData("singlepage_paper").contains("哑粉纸"));

		click(z, R.id.ly_papersel);
		AlertDialog papers = ShadowAlertDialog.getLatestAlertDialog();
		WheelView paper = (WheelView) papers.findViewById(R.id.wheel_papers);
		WheelView weight = (WheelView) papers.findViewById(R.id.wheel_papersweight);
		// Choosing paper 0 must refill the weight wheel so that its max value is 2, and weight
		// item 1 then gives 157克.
		paper.setCurrentItem(0);
		assertEquals(2, weight.getMaxValue());
		weight.setCurrentItem(1);
		papers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the dialog button before tv_paper is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("铜版纸 157克", text(z, R.id.tv_paper));

		// View id 0 in the finishing picker is 覆哑膜 and id 2 in the size picker is the 8开 size. The
		// spaces in the expected strings are part of the displayed text.
		pick(z, R.id.ly_aftersel, AfterselectActivity.class, 0);
		assertEquals("覆哑膜  ", text(z, R.id.tv_aftersel));
		pick(z, R.id.ly_sizesel, SizeselectActivity.class, 2);
		assertEquals(" 8开(420*285)A3", text(z, R.id.tv_selsize));

		type(z, R.id.et_nums, "1000");
		ResultActivity result = price(z);
		// The finishing choice reaches the result screen as after=id*name*count&, with 11 as the
		// id of 覆哑膜.
		assertEquals("after=11*覆哑膜*1&", result.getIntent().getStringExtra("after"));
		assertEquals(" 8开(420*285)A3", text(result, R.id.tv_re_size));
		assertEquals("铜版纸 157克", text(result, R.id.tv_re_papers));
		assertEquals("双面", text(result, R.id.tv_re_face));
		assertEquals("彩色", text(result, R.id.tv_re_colors));
		assertEquals("覆哑膜  ", text(result, R.id.tv_re_after));
		// The 1000-copy double-sided price is kept so that a different quantity and side can be
		// shown to change it.
		String thousand = priceOf(result);

		type(z, R.id.et_nums, "2000");
		click(z, R.id.rb_face1);
		ResultActivity more = price(z);
		assertEquals("单面", text(more, R.id.tv_re_face));
		// Only a change is checked, not whether the price went up or down.
		assertNotEquals(thousand, priceOf(more));
	}

	@Test
	public void bookPagesComeInFours() throws Exception {
		// The book checks run in a fixed order: no inner pages, then a colour page count that is
		// not a multiple of 4, then mono pages without a mono paper. 10 % 4 = 2 is rejected and 16
		// % 4 = 0 passes; clearing the mono pages lets the price go through.
		ZhuanbanActivity z = quote("book");
		assertEquals("封面P数", text(z, R.id.tv_papers_title));
		click(z, R.id.btn_result);
		assertEquals("请选择内页纸张和P数", ShadowToast.getTextOfLatestToast());
		type(z, R.id.et_bookcn_pages, "10");
		click(z, R.id.btn_result);
		assertEquals("彩色内页P数必须为4的整数倍", ShadowToast.getTextOfLatestToast());
		type(z, R.id.et_bookcn_pages, "16");
		type(z, R.id.et_bookdn_pages, "8");
		click(z, R.id.btn_result);
		assertEquals("请选择单色内页纸张", ShadowToast.getTextOfLatestToast());
		type(z, R.id.et_bookdn_pages, "");
		type(z, R.id.et_nums, "500");
		ResultActivity result = price(z);
		// The result lists the cover as 4P and the colour inner pages as 16P, each with its paper
		// and weight.
		assertEquals("4P 哑粉纸 128克", text(result, R.id.tv_re_papers));
		assertEquals("16P 哑粉纸 128克", text(result, R.id.tv_re_caipapers));
		priceOf(result);
	}

	@Test
	public void otherProductsQuoteFromTheirPresets() throws Exception {
		// These products price from their presets with only a quantity, and the size on the result
		// must equal the size shown on the quote screen.
		for (String product : new String[] { "envelope", "bag", "table", "mailer" }) {
			ZhuanbanActivity z = quote(product);
			type(z, R.id.et_nums, "300");
			ResultActivity result = price(z);
			assertEquals(text(z, R.id.tv_selsize), text(result, R.id.tv_re_size));
			priceOf(result);
		}
	}

	@Test
	public void tagNeedsItsCustomSize() throws Exception {
		// A tag has no preset size, so pricing it first gives a toast. Its size picker hides the
		// preset list, and OK with only a length keeps the picker open.
		ZhuanbanActivity z = quote("tag");
		type(z, R.id.et_nums, "100");
		click(z, R.id.btn_result);
		assertEquals("请选择尺寸和纸张", ShadowToast.getTextOfLatestToast());
		click(z, R.id.ly_sizesel);
		SizeselectActivity size = follow(z, SizeselectActivity.class);
		assertEquals(View.GONE, size.findViewById(R.id.ly_sizes).getVisibility());
		assertEquals(View.VISIBLE, size.findViewById(R.id.img_selcumstomer).getVisibility());
		type(size, R.id.et_clong, "90");
		click(size, R.id.btnOk);
		assertEquals("请填写自定义尺寸", ShadowToast.getTextOfLatestToast());
		assertTrue(!size.isFinishing());

		// pick here presses OK before anything is typed; the custom size is filled in afterwards
		// and its result is delivered by hand.
		size = pick(z, R.id.ly_sizesel, SizeselectActivity.class);
		type(size, R.id.et_clong, "90");
		type(size, R.id.et_cwidth, "50");
		click(size, R.id.btnOk);
		shadowOf(z).receiveResult(new Intent(app(), SizeselectActivity.class), shadowOf(size).getResultCode(), shadowOf(size).getResultIntent());
		assertEquals("自定义90*50", text(z, R.id.tv_selsize));
		ResultActivity result = price(z);
		assertEquals("自定义90*50", text(result, R.id.tv_re_size));
		priceOf(result);
	}

	/** Picks item `which` of the list dialog that a tap on the row opens. */
	static void choose(ZhuanbanActivity z, int row, int which) {
		// The row opens a list dialog: clickOnItem marks the item and the positive button confirms
		// it.
		click(z, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void cardHebanAndHbookUseTheirPickers() throws Exception {
		ZhuanbanActivity card = quote("card");
		assertEquals("标准名片(90*54)", text(card, R.id.tv_selsize));
		assertEquals("300克铜版纸", text(card, R.id.tvLwPaper));
		// Item 2 of the paper list is 350克白卡纸 and item 3 of the amount list is 10 盒, shown on the
		// result as "10".
		choose(card, R.id.llLwPaper, 2);
		choose(card, R.id.llLwKuan, 1);
		choose(card, R.id.llLwNum, 3);
		assertEquals("350克白卡纸", text(card, R.id.tvLwPaper));
		assertEquals("10 盒", text(card, R.id.tvLwNum));
		ResultActivity result = price(card);
		assertEquals("350克白卡纸", text(result, R.id.tv_re_papers));
		assertEquals("10", text(result, R.id.tv_re_nums));
		assertEquals("双面", text(result, R.id.tv_re_face));
		String twoSided = priceOf(result);
		click(card, R.id.rb_face1);
		result = price(card);
		assertEquals("单面", text(result, R.id.tv_re_face));
		assertNotEquals(twoSided, priceOf(result));

		ZhuanbanActivity heban = quote("heban");
		assertEquals("5000张", text(heban, R.id.tvLwNum));
		choose(heban, R.id.llLwPaper, 1);
		assertEquals("200克铜版纸", text(heban, R.id.tvLwPaper));
		click(heban, R.id.rb_face1);
		result = price(heban);
		assertEquals("单面", text(result, R.id.tv_re_face));
		priceOf(result);

		ZhuanbanActivity hbook = quote("hbook");
		assertEquals("铜版纸157克", text(hbook, R.id.tvLwFengmianPaper));
		assertEquals("500本", text(hbook, R.id.tvLwTejiaNum));
		choose(hbook, R.id.llLwTejiaP_Num, 2);
		assertEquals("16P", text(hbook, R.id.tvLwTejiaP_Num));
		result = price(hbook);
		assertEquals("封面：157 内页：157", text(result, R.id.tv_re_papers));
		priceOf(result);

		// With the shared server stopped, loading fails: the screen must toast 网络请求失败 and finish.
		// startServer runs in finally so the server comes back even if these asserts fail.
		server.stop(0);
		try {
			card = quote("card");
			assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
			assertTrue(card.isFinishing());
		} finally {
			startServer();
		}
	}

	@Test
	public void sizePickerReturnsAPresetOrACustomBagSize() throws Exception {
		ZhuanbanActivity z = quote("singlepage");
		SizeselectActivity size = pick(z, R.id.ly_sizesel, SizeselectActivity.class, 0);
		// The -2 default tells a missing extra apart from a real index: 0 for the first preset, -1
		// for a custom size.
		assertEquals(0, shadowOf(size).getResultIntent().getIntExtra("index", -2));
		assertEquals("32开(210*140)A5", text(z, R.id.tv_selsize));
		// the custom row is there to tap after a preset
		click(z, R.id.ly_sizesel);
		size = follow(z, SizeselectActivity.class);
		assertTrue(size.findViewById(R.id.ly_custom).isShown());
		size.findViewById(R.id.ly_custom).performClick();
		type(size, R.id.et_clong, "100");
		type(size, R.id.et_cwidth, "80");
		click(size, R.id.btnOk);
		shadowOf(z).receiveResult(new Intent(app(), SizeselectActivity.class), shadowOf(size).getResultCode(), shadowOf(size).getResultIntent());
		assertEquals("自定义100*80", text(z, R.id.tv_selsize));
		// without presets, a preset index still leaves the custom size as the choice
		size = open(SizeselectActivity.class, new Intent(app(), SizeselectActivity.class).putExtra("sizes", "").putExtra("index", 0).putExtra("product", "tag"));
		// OK with empty custom fields must still toast 请填写自定义尺寸.
		click(size, R.id.btnOk);
		assertEquals("请填写自定义尺寸", ShadowToast.getTextOfLatestToast());

		// For a bag the custom size has a height field, and all three values are required: 300 and
		// 200 without a height are refused. The height is returned again as para_openheight.
		Intent bag = new Intent(app(), SizeselectActivity.class).putExtra("sizes", "").putExtra("index", -1).putExtra("product", "bag")
				.putExtra("para_openlong", "").putExtra("para_openwidth", "").putExtra("para_openheight", "");
		size = open(SizeselectActivity.class, bag);
		assertEquals(View.VISIBLE, size.findViewById(R.id.et_cheight).getVisibility());
		type(size, R.id.et_clong, "300");
		type(size, R.id.et_cwidth, "200");
		click(size, R.id.btnOk);
		assertEquals("请填写自定义尺寸", ShadowToast.getTextOfLatestToast());
		type(size, R.id.et_cheight, "80");
		click(size, R.id.btnOk);
		Intent back = shadowOf(size).getResultIntent();
		assertEquals("自定义300*200*80", back.getStringExtra("result"));
		assertEquals("80", back.getStringExtra("para_openheight"));
	}

	@Test
	public void finishingRowsToggleAndTakeDimensions() throws Exception {
		ZhuanbanActivity z = quote("singlepage");
		click(z, R.id.ly_aftersel);
		AfterselectActivity after = follow(z, AfterselectActivity.class);
		LinearLayout rows = (LinearLayout) after.findViewById(R.id.ly_after);
		// The four finishing rows have view ids 0 to 3. Row 2 has dimension fields, tapping row 1
		// twice clears its check, and rows 0 and 2 stay selected.
		assertEquals(4, rows.getChildCount());
		View uv = after.findViewById(2);
		assertEquals(View.VISIBLE, uv.findViewById(R.id.ly_afterarea).getVisibility());
		after.findViewById(1).performClick();
		after.findViewById(1).performClick();
		assertTrue(!((CheckBox) after.findViewById(1).findViewById(R.id.cb_sel)).isChecked());
		after.findViewById(0).performClick();
		uv.performClick();
		((android.widget.EditText) uv.findViewById(R.id.et_long)).setText("100");
		((android.widget.EditText) uv.findViewById(R.id.et_width)).setText("50");
		// The back key, not an OK button, returns the selection, with result code 1.
		after.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(after).getResultCode());
		Intent back = shadowOf(after).getResultIntent();
		assertEquals("覆哑膜  局部UV(100mm*50mm)  ", back.getStringExtra("aftersel"));
		// Each chosen finishing adds after=id*name*count&, and local UV also adds its 长 and 宽 in
		// millimetres.
		assertEquals("after=11*覆哑膜*1&after=13*局部UV*4&局部UV长=100&局部UV宽=50&", back.getStringExtra("para_after"));
	}
}
