/*
 * Fixed menu labels, in display order, as one static array.
 */
package blt.cmy.wushang.Model;

public class EnumVal
{
	public static String[] menutxt = new String[] { "单张", "画册", "封套", "手提纸",
			"便签表格", "信封", "吊牌报价", "名片报价", "关于我们" };
}
