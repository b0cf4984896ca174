/*
 * Data object for one technics entry that ksoap2 can serialize. Six fields are exposed as
 * properties indexed 0 to 5 in a fixed order: TechBlockNumber, TechId, TechName, Width, Length,
 * TechNumber. getProperty, getPropertyInfo and setProperty must keep that same index order, since
 * ksoap2 pairs the name and type from one with the value from the others.
 */
package blt.cmy.wushang.Model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Technics implements KvmSerializable {
	int TechBlockNumber;
	public int getTechBlockNumber() {
		return TechBlockNumber;
	}

	public void setTechBlockNumber(int techBlockNumber) {
		TechBlockNumber = techBlockNumber;
	}

	public int getTechId() {
		return TechId;
	}

	public void setTechId(int techId) {
		TechId = techId;
	}

	public String getTechName() {
		return TechName;
	}

	public void setTechName(String techName) {
		TechName = techName;
	}

	public int getWidth() {
		return Width;
	}

	public void setWidth(int width) {
		Width = width;
	}

	public int getLength() {
		return Length;
	}

	public void setLength(int length) {
		Length = length;
	}

	public int getTechNumber() {
		return TechNumber;
	}

	public void setTechNumber(int techNumber) {
		TechNumber = techNumber;
	}
	int TechId;
	String TechName;
	int Width;
	int Length;
	int TechNumber;
	@Override
	public Object getProperty(int arg0) {
		// An index outside 0 to 5 returns null.
		Object re=null;
		switch (arg0) {
		case 0:re=TechBlockNumber;
			break;
		case 1:re=TechId;
			break;
		case 2:re=TechName;
			break;
		case 3:re=Width;
			break;
		case 4:re=Length;
			break;
		case 5:re=TechNumber;
		default:
			break;
		}
		return re;
	}

	@Override
	public int getPropertyCount() {
		// Must match the six cases in the switches below.
		return 6;
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0) {
		case 0:
			// INTEGER_CLASS and STRING_CLASS tell ksoap2 which XML type to write for the field.
			arg2.type=PropertyInfo.INTEGER_CLASS;
			arg2.name="TechBlockNumber";
			break;
		case 1:
			arg2.type=PropertyInfo.INTEGER_CLASS;
			arg2.name="TechId";
			break;
		case 2:
			arg2.type=PropertyInfo.STRING_CLASS;
			arg2.name="TechName";
			break;
		case 3:
			arg2.type=PropertyInfo.INTEGER_CLASS;
			arg2.name="Width";
			break;
		case 4:
			arg2.type=PropertyInfo.INTEGER_CLASS;
			arg2.name="Length";
			break;
		case 5:
			arg2.type=PropertyInfo.INTEGER_CLASS;
			arg2.name="TechNumber";
		default:
			break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		switch (arg0) {
		// Values may arrive as any object and are parsed from their string form, so a SOAP
		// primitive "12" becomes 12; a non-numeric string throws NumberFormatException.
		case 0:	TechBlockNumber=Integer.parseInt(arg1.toString());
			break;
		case 1:TechId=Integer.parseInt(arg1.toString());
			break;
		case 2:	TechName=arg1.toString();
			break;
		case 3:Width=Integer.parseInt(arg1.toString());
			break;
		case 4:Length=Integer.parseInt(arg1.toString());
			break;
		case 5:TechNumber=Integer.parseInt(arg1.toString());
		default:
			break;
		}
		
	}

}
