/*
 * Wraps a list of Technics for ksoap2 serialization, exposing each element as a property named
 * "Technics" of type Technics. The property count is taken from the live list.
 */
package blt.cmy.wushang.Model;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TechList implements KvmSerializable {
	public List<Technics> techList;
	public TechList(List<Technics> list){
		this.techList=list;
	}
	@Override
	public Object getProperty(int arg0) {
		return techList.get(arg0);
	}

	@Override
	public int getPropertyCount() {
		return techList.size();
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		arg2.type=Technics.class;
		arg2.name="Technics";
		arg2.setValue(techList.get(arg0));
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		// Inserts at the index rather than replacing, so existing entries shift right.
		techList.add(arg0, (Technics)arg1);
	}

}
