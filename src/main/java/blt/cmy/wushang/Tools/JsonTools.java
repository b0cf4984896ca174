/*
 * Wraps one JSON fragment and classifies it once, at construction, by its first character: { marks
 * a model (object), [ a collection (array), and anything else a value, which in practice is one
 * "key":value member. Lookups re-split the text through JsonBaseTools.Get_Collection on every call
 * and wrap each member in a new JsonTools. A model's fields are therefore found by treating its
 * members as values and comparing their keys.
 */
package blt.cmy.wushang.Tools;

import java.util.ArrayList;
import java.util.List;

public class JsonTools extends JsonBaseTools{
	private String jsonstr;
	private Boolean isValue = false;
    private Boolean isModel = false;
    private Boolean isCollection = false;

    /**
     * value must be non-null, since it is trimmed at once. The three flags are exclusive and fixed
     * from here on.
     */
    public JsonTools(String value)
    {
        super();
        jsonstr = value.trim();
        if (jsonstr.startsWith("{"))
        {
            isModel = true;
        }
        else if(jsonstr.startsWith("["))
        {
            isCollection = true;
        }
        else
        {
            isValue = true;
        }
    }

    public  String GetJsonStr()
    {
        return jsonstr;
    }

    public Boolean IsValue()
    {
        return isValue;
    }


    public Boolean IsModel()
    {

        return isModel;
    }

    public Boolean IsCollection()
    {

        return isCollection;
    }
    
    /**
     * Returns null for anything but a model, and leaves out members whose key is empty.
     */
    public List<String> GetKeys()
    {
        if (!isModel) return null;
        
        List<String> re = new ArrayList<String>();
        String k;
      
            for(String subjson:this.Get_Collection(jsonstr)){
            	
            	k = (new JsonTools(subjson)).Key();
                if (k!=null && k.length() > 0)
                {
                    re.add(k);
                }
            }
        
        return re;
    }

    /**
     * Joins keys with a trailing comma, e.g. {"a":1,"b":2} gives "a,b,". Returns null when this is
     * not a model.
     */
    public String GetKeyStr()
    {
        String re="";
        if (isModel)
        {

            StringBuilder bd = new StringBuilder("");
            for(String subjson :this.Get_Collection(jsonstr)){
            	JsonTools jsonvalue = new JsonTools(subjson);
            	String re2="";
            	if(jsonvalue!=null)
            	{
            	 re2	= jsonvalue.Key();
            	}
                
                if (re2!=null && re2.length() > 0){
                	bd.append(re2+",");
                }
            }
            re = bd.toString();
        }
        else
        {
            re = null;
        }

        return re;
    }

    /**
     * Scans members in order and returns the first match's value with its quotes stripped. Returns
     * null if this is not a model, the key is empty or no member matches.
     */
    public String GetValue(String key)
    {
        String re = null;
        if (!isModel) return re;
        if (key==null || key.length() < 1) return re;
        for(String subjson:Get_Collection(jsonstr)){
        	JsonTools jtool = new JsonTools(subjson); 
        	if (jtool!=null && jtool.IsValue() &&  jtool.Key().equals(key))
    		{
    			re = jtool.Value();
    			break;
    		}
        }
      

        return re;
    }

    /**
     * Finds member key and wraps its value, returning it only when that value starts with [.
     * Otherwise, or when the key is absent, the result is null.
     */
    public JsonTools GetCollection(String key)
    {
        JsonTools re;
        if(!isModel) return null;
        if(key==null || key.length() < 1) return null;

        for(String subjson: Get_Collection(jsonstr)){
        	 JsonTools jtool = new JsonTools(subjson);
        	 if (jtool.IsValue() && jtool.Key().equals(key))
             {
                 re = new JsonTools(jtool.Value());
                 if (re == null || !re.IsCollection()) return null;
                 return re;
             }
        }
       
        return null;
    }

    /**
     * On a model this yields its key:value members, and on a collection its elements. A value
     * gives an empty list.
     */
    public List<JsonTools> GetCollection()
    {
        List<String> re = new ArrayList<String>();
        List<JsonTools> jtools = new ArrayList<JsonTools>();
        JsonTools jtool;
        if (!IsValue())
        {
            re = this.Get_Collection(jsonstr);
            for(String subjson:re){
            	jtool = new JsonTools(subjson);
            	jtools.add(jtool);
            }
        }
        return jtools;
    }

    /**
     * Key and Value work only on a value fragment and return null on models and collections.
     */
    public String Key()
    {
        if (IsValue())
        {
            return this.Get_Key(jsonstr);
        }
        
        return null;
    }

    public String Value()
    {
        if (IsValue())
        {
            return this.Get_Value(jsonstr);
        }
        return null;
    }
}
