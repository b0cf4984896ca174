/*
 * A code and a name, both set once by the constructor and never changed. XMLParse uses the code to
 * match each city to its province.
 */
package blt.cmy.wushang.xml;

//省份或城市：编码和名称
public class SpinnerEnvity {
	private String code;
	private String name;

	public SpinnerEnvity(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
