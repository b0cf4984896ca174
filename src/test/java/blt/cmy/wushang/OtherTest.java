/*
 * Robolectric tests for the app's smaller parts. They cover the product item screen's top bar, the
 * grid and list adapters, WebServiceHelper calling a SOAP service, and the Tools, JsonTools and
 * HttpClientHelper helpers. They also check the pages that screens report to StatService.
 * soapService and leaves together form an echo server on the loopback address: it takes the first
 * element inside the SOAP Body, flattens its leaf elements into path=value; text, and sends that
 * back as the call's Result. The SOAP test can then compare exactly what the client serialized.
 */
package blt.cmy.wushang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.ksoap2.serialization.PropertyInfo;

import blt.cmy.wushang.Model.TechList;
import blt.cmy.wushang.Model.Technics;
import blt.cmy.wushang.Services.HttpClientHelper;
import blt.cmy.wushang.Services.Tools;
import blt.cmy.wushang.Services.WebServiceHelper;
import blt.cmy.wushang.Tools.JsonTools;
import blt.cmy.wushang.Views.ItemClickAct;
import blt.cmy.wushang.Views.LoginActivity;
import blt.cmy.wushang.Views.MainActivity;
import blt.cmy.wushang.Views.RegActivity;
import blt.cmy.wushang.Views.ZhuanbanActivity;
import blt.cmy.wushang.adp.GvAdp;
import blt.cmy.wushang.adp.LvAdp;
import standin.PrintServer;

public class OtherTest extends AppTest {

	/**
	 * The product name is nested in a Bundle stored under the extra key "Bundle", not put directly
	 * on the Intent.
	 */
	static ItemClickAct itemClick(String product) {
		Bundle bundle = new Bundle();
		bundle.putString(ItemClickAct.KEY_PRODUCT_NAME, product);
		return open(ItemClickAct.class, new Intent().putExtra("Bundle", bundle));
	}

	@Test
	public void itemClickShowsItsTopBar() {
		// "card" must give an empty title, while a name the screen does not know, such as
		// "poster", must give "unknow".
		assertEquals("", text(itemClick("card"), R.id.tv_title));
		ItemClickAct unknown = itemClick("poster");
		assertEquals("unknow", text(unknown, R.id.tv_title));
		// Tapping the back image has to finish the activity, which isFinishing() reports at once.
		click(unknown, R.id.img_back);
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void gridAndListAdaptersRenderTheirRows() {
		Activity host = open(MainActivity.class, new Intent());
		GridView grid = new GridView(host);
		BaseAdapter gv = new GvAdp(host.getLayoutInflater());
		grid.setAdapter(gv);
		// Position 3 is the last of the grid's four cells; trim() drops whitespace around whatever
		// text shown() collects from the cell.
		assertEquals(4, gv.getCount());
		View cell = gv.getView(3, null, grid);
		assertEquals("信封印刷报价", shown(cell).trim());
		assertTrue(((ImageView) cell.findViewById(R.id.ivMainGvItem)).getBackground() != null);

		ListView list = new ListView(host);
		BaseAdapter lv = new LvAdp(host.getLayoutInflater());
		list.setAdapter(lv);
		assertEquals(5, lv.getCount());
		View row = lv.getView(1, null, list);
		assertEquals("拼版宣传单\n广告单、DM、折页、海报>>", shown(row).trim());
		// 0xffff7023 is a fully opaque ARGB colour, so getColor() must match all 32 bits, alpha
		// included.
		assertEquals(0xffff7023, ((ColorDrawable) row.getBackground()).getColor());
		assertTrue(((ImageView) row.findViewById(R.id.ivLvItem)).getBackground() != null);
	}

	/** A SOAP service on this machine: answers with every value it was sent, as path=value. */
	static HttpServer soapService(final List<String> actions, final List<String> requests) throws Exception {
		// Port 0 lets the system choose a free port, which the test reads back from getAddress();
		// a backlog of 0 means the system default.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/svc", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Both lists grow in call order, so a test indexes them by call: index 0 is the
				// first request the client made.
				actions.add(exchange.getRequestHeaders().getFirst("SOAPAction"));
				String raw = PrintServer.body(exchange);
				requests.add(raw);
				String method = "", values = "";
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// Namespace awareness lets getElementsByTagNameNS find Body whatever prefix
					// the client used. If the Body's first node is not an element, the cast
					// throws, the catch sends the exception text back as the values, and the
					// method name stays empty.
					factory.setNamespaceAware(true);
					Element call = (Element) factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(raw.getBytes("UTF-8")))
							.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0).getFirstChild();
					method = call.getLocalName();
					values = leaves(call, "");
				} catch (Exception e) {
					values = e.toString();
				}
				// The reply names its elements after the call, so Add is answered as
				// AddResponse/AddResult in the tempuri namespace. Escaping & and < keeps the
				// echoed text valid XML: "A&B" is sent as A&amp;B and parsed back to A&B.
				byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + values.replace("&", "&amp;").replace("<", "&lt;") + "</" + method
						+ "Result></" + method + "Response></soap:Body></soap:Envelope>").getBytes("UTF-8");
				// The length is the UTF-8 byte count, which differs from the character count for
				// text such as 覆膜.
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		http.start();
		return http;
	}

	/**
	 * The walk is depth first and only looks at each element's first child. If that child is an
	 * element, the walk recurses with "name/" added to the path; otherwise it emits
	 * path+name=text; for the element. For example, <list><Technics><TechId>11</TechId> yields
	 * list/Technics/TechId=11; and an empty element yields name=; with empty text.
	 */
	static String leaves(Node node, String path) {
		String re = "";
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				String p = path + n.getLocalName();
				re += n.getFirstChild() instanceof Element ? leaves(n, p + "/") : p + "=" + n.getTextContent() + ";";
			}
		}
		return re;
	}

	@Test
	public void webServiceHelperCallsASoapService() throws Exception {
		List<String> actions = new ArrayList<String>(), requests = new ArrayList<String>();
		HttpServer service = soapService(actions, requests);
		// The URL has to be built from the bound port, because port 0 left the choice to the
		// system.
		String url = "http://127.0.0.1:" + service.getAddress().getPort() + "/svc";
		try {
			WebServiceHelper add = new WebServiceHelper("http://tempuri.org/", "Add", url);
			add.addParam("a", 2);
			add.addParam("name", "A&B");
			// The client's error message is the assertion message, so a failed call shows why. The
			// int 2 comes back as text and & survives the round trip.
			assertEquals(add.getErrmsg(), "a=2;name=A&B;", add.GetResponse());
			// The SOAPAction header must be the namespace followed by the method name, wrapped in
			// double quotes.
			assertEquals("\"http://tempuri.org/Add\"", actions.get(0));

			Technics film = new Technics();
			film.setTechId(11);
			film.setTechName("覆膜");
			film.setTechNumber(2);
			WebServiceHelper techs = new WebServiceHelper("http://tempuri.org/", "SaveTechnics", url);
			// The list goes in as a PropertyInfo whose type is TechList. addMapp registers
			// Technics, which is why its element carries xsi:type="t:Technics".
			PropertyInfo list = new PropertyInfo();
			list.name = "list";
			list.type = TechList.class;
			list.setValue(new TechList(new ArrayList<Technics>(Arrays.asList(film))));
			techs.addParamClass(list);
			techs.addMapp("Technics", Technics.class);
			// Fields appear in the property order of Technics, and those never set, such as Width
			// and Length, come back as 0.
			assertEquals("list/Technics/TechBlockNumber=0;list/Technics/TechId=11;list/Technics/TechName=覆膜;"
					+ "list/Technics/Width=0;list/Technics/Length=0;list/Technics/TechNumber=2;", techs.GetResponse());
			// Index 1 is the SaveTechnics request, because the Add call was recorded first.
			assertTrue(requests.get(1).contains("xsi:type=\"t:Technics\""));
			assertTrue(!techs.getHaserr());
		} finally {
			// Stopping in finally releases the port even when an assertion above fails.
			service.stop(0);
		}
		// Once the server has stopped, nothing listens at the URL. GetResponse must then return
		// null and set the error flag and message rather than throw.
		WebServiceHelper gone = new WebServiceHelper("http://tempuri.org/", "Add", url);
		assertNull(gone.GetResponse());
		assertTrue(gone.getHaserr());
		assertTrue(gone.getErrmsg().length() > 0);
	}

	@Test
	public void toolsShareTheAppConfigAndJsonToolsParseTheLists() {
		Tools tools = new Tools(open(MainActivity.class, new Intent()));
		tools.SaveConfigData("singlepage_paper", "[]");
		// A value saved through Tools must be readable through the application object, and a key
		// never saved gives null.
		assertEquals("[]", app().GetConfigData("singlepage_paper"));
		assertNull(tools.GetConfig("book_paper"));

		// The second Name holds colons, so the parsing must not split a value at ':'.
		JsonTools papers = new JsonTools("[{\"Id\":\"1\",\"Name\":\"铜版纸\",\"Weight\":\"128\"},{\"Id\":\"2\",\"Name\":\"时间:10:30\",\"Weight\":\"157\"}]");
		assertTrue(papers.IsCollection());
		List<JsonTools> items = papers.GetCollection();
		assertEquals(2, items.size());
		assertEquals("时间:10:30", items.get(1).GetValue("Name"));
		// Keys come back in document order, and GetKeyStr joins them with a trailing comma.
		assertEquals(Arrays.asList("Id", "Name", "Weight"), items.get(0).GetKeys());
		assertEquals("Id,Name,Weight,", items.get(0).GetKeyStr());
		assertNull(items.get(0).GetValue("Type"));
		// GetValue on a top-level array finds no key and gives null; an empty array gives an empty
		// collection.
		assertNull(papers.GetValue("Id"));
		assertEquals(0, new JsonTools("[]").GetCollection().size());

		JsonTools nested = new JsonTools("{\"data\":[{\"a\":1},{\"a\":2}],\"n\":\"x\"}");
		// GetCollection(key) wraps an array member, so "data" has two items, while the string
		// member "n" gives null.
		assertEquals(2, nested.GetCollection("data").GetCollection().size());
		assertNull(nested.GetCollection("n"));

		// the quote's query leaves out a parameter that has no value
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pname", "名片 "));
		params.add(new BasicNameValuePair("after", null));
		// Each pair becomes &name=value. The trailing space of "名片 " is gone, and both characters
		// are percent-encoded as their UTF-8 bytes.
		assertEquals("&pname=%E5%90%8D%E7%89%87", new HttpClientHelper("http://127.0.0.1/").FormatParams(params));
	}

	@Test
	public void screensReportTheirPagesToStatService() {
		loginAs(USER, PASSWORD);
		// setup() takes each screen through create, start and resume, and pause() then runs
		// onPause, so each should log a page end.
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		Robolectric.buildActivity(LoginActivity.class).setup().pause();
		Robolectric.buildActivity(RegActivity.class).setup().pause();
		// The quote screen is given a product extra ("tag") to open with.
		Robolectric.buildActivity(ZhuanbanActivity.class, new Intent().putExtra("product", "tag")).setup().pause();
		List<String> pages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
			if (item.type == Log.INFO) {
				// Only INFO entries count, and the ", N ms" timing is cut off so the durations do
				// not affect the match.
				pages.add(item.msg.replaceAll(", \\d+ ms", ""));
			}
		}
		// containsAll ignores order and extra entries; the collected pages are the failure
		// message.
		assertTrue(pages.toString(), pages.containsAll(Arrays.asList("page start: MainActivity", "page end: MainActivity",
				"page end: LoginActivity", "page end: RegActivity", "page end: ZhuanbanActivity")));
	}
}
