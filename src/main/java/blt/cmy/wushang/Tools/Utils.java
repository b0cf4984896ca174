/*
 * Phone numbers that BaseAct.showTelAlert lists as dialable rows.
 */
package blt.cmy.wushang.Tools;

public class Utils {
	public final static String tel[] = {"000-0000-0001","000-0000-0002"};
}
