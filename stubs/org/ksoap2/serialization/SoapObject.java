/*
 * Stand-in for ksoap2-android: a named element of a namespace with named properties; the request
 * of a call, or a complex result of its reply.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SoapObject implements KvmSerializable {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		// A null value gets a null type in this stub, whereas ksoap2 records
		// PropertyInfo.OBJECT_CLASS for it.
		info.type = value == null ? null : value.getClass();
		info.setValue(value);
		return addProperty(info);
	}

	public SoapObject addProperty(PropertyInfo info) {
		properties.add(info);
		return this;
	}

	@Override
	public Object getProperty(int index) {
		return properties.get(index).getValue();
	}

	@Override
	public int getPropertyCount() {
		return properties.size();
	}

	@Override
	public void setProperty(int index, Object value) {
		properties.get(index).setValue(value);
	}

	@Override
	public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
		PropertyInfo p = properties.get(index);
		info.name = p.name;
		info.type = p.type;
		info.setValue(p.getValue());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (PropertyInfo p : properties) {
			sb.append(p.name).append('=').append(p.getValue()).append("; ");
		}
		return sb.append('}').toString();
	}
}
