/*
 * A plain string holder with no checks. The type stays text, so code that tests for a particular
 * kind must compare strings, not numbers.
 */
package blt.cmy.wushang.Model;

//后道工序：编号、名称、类型（类型"4"需填长和宽）
public class After {
	private String Id;
	private String Name;
	private String Type;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}
}
