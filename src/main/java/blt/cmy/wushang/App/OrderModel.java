/*
 * A plain string holder for one order, with getters and setters and no checks. Every field, the
 * price included, stays exactly the text that was set, so nothing here parses or formats numbers.
 */
package blt.cmy.wushang.App;

//订单：编号、金额、日期、状态
public class OrderModel {
	private String id;
	private String price;
	private String date;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
