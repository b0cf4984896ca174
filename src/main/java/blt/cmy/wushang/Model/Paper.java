/*
 * A plain string holder with no checks. The weight is kept as text, so any arithmetic on it needs
 * parsing first.
 */
package blt.cmy.wushang.Model;

//纸张：编号、名称、克重
public class Paper {
	private String Id;
	private String Name;
	private String Weight;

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

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}
}
