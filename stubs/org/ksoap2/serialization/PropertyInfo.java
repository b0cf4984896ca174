/*
 * Stand-in for ksoap2-android: the name, type and value of one property.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class<?> INTEGER_CLASS = Integer.class;
	public static final Class<?> STRING_CLASS = String.class;

	public String name;
	public Object type;
	private Object value;

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
