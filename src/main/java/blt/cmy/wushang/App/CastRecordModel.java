/*
 * A plain string holder with no checks. CastRecordAdp shows each field in a row, and the account
 * test reads the sign from the start of getMoney's text.
 */
package blt.cmy.wushang.App;

//账户记录：金额（支出为负）、备注、日期
public class CastRecordModel {
	private String money;
	private String remark;
	private String date;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
