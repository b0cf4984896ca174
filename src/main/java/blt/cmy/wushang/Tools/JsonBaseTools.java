/*
 * String helpers for a small JSON reader that works on raw text. Get_Collection splits an object
 * or array body into its top-level members. Get_Key and Get_Value split one "key":value member at
 * its colon. JsonTools calls them on its trimmed string.
 */
package blt.cmy.wushang.Tools;

import java.util.ArrayList;
import java.util.List;

public class JsonBaseTools {
    public JsonBaseTools()
    {
        super();
    }
    
    /**
     * Null or empty input comes back unchanged, and so does text with no colon. Otherwise the
     * result is the part before the first colon with every double quote removed, e.g. ` "Id" :
     * "7"` gives Id.
     */
    public String Get_Key(String str)
    {
        String re = str;
        if(!(str==null || str.length() < 1))
        {
            re=re.trim();
            String[] re_a1 = re.split(":");
            if(re_a1.length < 2)
            {
                return re;
            }
            re =re_a1[0].replace("\"", "").trim();
        }
        return re;
    }
    
    /**
     * Splits at the first colon only, so the value may itself hold colons: "T":"10:30" gives
     * 10:30. Every double quote in the value is removed, nested ones included.
     */
    public String Get_Value(String str)
    {
    	String[] subjson;
    	String re = str;
    	if(str==null || str.length() < 1)
    	{
    		
    	}
    	else
    	{
            re=re.trim();
            subjson = re.split(":",2);
            if(subjson.length < 2)
            {
            	return re;
            }
            re =(subjson[1].replace("\"", "")).trim();
        }
        return re;
    }
    
    public List<String> Get_Collection(String str)
    {
        String re = str;
        List<String> aa = new ArrayList<String>();
        if(!(str==null || str.length() < 1))
        {
        	 
        	re=re.trim();
             
             StringBuilder str2 = new StringBuilder();
             
             // Depth counters start at -1, meaning top level, and a comma splits only when both
             // brace and bracket depth are back at -1. Example: {"a":1,"b":{"c":2,"d":3}} gives
             // "a":1 and "b":{"c":2,"d":3}.
             int nextlevel = -1;
             int cnextlevel = -1;
             // 跳过首尾括号，只在最外层的逗号处拆分
             for(int i=0;i<re.length();i++)
             {
                 if(i == 0 ||i == re.length()-1)
                 {

                 }
                 else
                 {
                	char val = re.charAt(i);
                	
                	if (val=='{'){nextlevel++;}
                    if (val=='}'){nextlevel--;}
                    if(val == '['){cnextlevel++;}
                    if(val == ']'){cnextlevel--;}

                    if (val == ',' && nextlevel==-1 && cnextlevel==-1)
                    {
                         aa.add(str2.toString());
                         str2 = new StringBuilder();
                    }
                    else
                    {
                        str2.append(val);
                    }
                 }
             }
             // The last member has no trailing comma, so it is flushed here, and an empty body
             // such as {} yields an empty list. Members are not trimmed here.
             if (str2.length() > 0)
             {
                 aa.add(str2.toString());
             }
        }
        return aa;
    }
}
