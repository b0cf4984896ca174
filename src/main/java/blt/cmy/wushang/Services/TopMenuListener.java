/*
 * Holds a private Activity field and has no methods.
 */
package blt.cmy.wushang.Services;

import android.app.Activity;

public class TopMenuListener {
	private Activity mainav;

}
