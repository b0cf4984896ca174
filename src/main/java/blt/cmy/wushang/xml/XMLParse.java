/*
 * Each public call reparses the whole resource through read, which scans every element with the
 * given tag name. Any failure is printed and swallowed, so callers get the entries collected
 * before it. That may be none, but the result is never null.
 */
package blt.cmy.wushang.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the provinces and their cities from china.xml, which ships beside this class.
 */
public class XMLParse {

	public static List<SpinnerEnvity> getStates() {
		return read("province", null);
	}

	public static List<SpinnerEnvity> getCities(String provinceCode) {
		return read("city", provinceCode);
	}

	// 读取某类节点；provinceCode不为空时只取该省份下的城市
	private static List<SpinnerEnvity> read(String tag, String provinceCode) {
		List<SpinnerEnvity> re = new ArrayList<SpinnerEnvity>();
		try {
			InputStream in = XMLParse.class.getResourceAsStream("china.xml");
			try {
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(tag);
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					// getCities keeps a city only when its parent element carries the requested
					// code. getStates passes null, so every province element is kept.
					if (provinceCode == null || provinceCode.equals(((Element) e.getParentNode()).getAttribute("code"))) {
						re.add(new SpinnerEnvity(e.getAttribute("code"), e.getAttribute("name")));
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}
}
