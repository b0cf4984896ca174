/*
 * Lets the user pick options from a JSON array passed in as the "after" extra and returns the
 * choice. onCreate parses the array into After models, then inflates one row per model into
 * ly_after and gives row i the view id i, so SelectedAfter can find each row again by position.
 * Tapping a row toggles its checkbox, and rows of Type "4" also show length and width inputs. The
 * back key, btnOk and ibtn_selafter all end in SelectedAfter, which turns the checked rows into a
 * display string and a parameter string, sets them as result code 1 and finishes.
 */
package blt.cmy.wushang.Views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import blt.cmy.wushang.Model.After;
import blt.cmy.wushang.R;
import blt.cmy.wushang.Tools.ActivityTools;
import blt.cmy.wushang.Tools.JsonTools;

import java.util.ArrayList;
import java.util.List;

public class AfterselectActivity extends Activity {
    LinearLayout ly_after ;
    Button ibtn_selafter; 
    CheckBox cb_sel;
    TextView tv_aftername;
    LinearLayout ly_afterarea;
    EditText et_long;
    EditText et_width;
    String json_after = "";
    String selafter = "";
    List<After> after_models = new ArrayList<After>();
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.afterselect);
       
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Expects extras holding "after" as a JSON array of objects with Id, Name and Type.
        // Missing extras, or an item without Type, throw a NullPointerException.
        json_after = bundle.getString("after");
        selafter = bundle.getString("selafter");
        
        after_models = new ArrayList<After>();
        JsonTools jt = new JsonTools(json_after);
        // GetCollection on the array yields one model per element, and GetValue returns null for
        // an absent key.
        for(JsonTools tmpjt: jt.GetCollection()) {
        	After tmp = new After();
        	tmp.setId(tmpjt.GetValue("Id"));
        	tmp.setName(tmpjt.GetValue("Name"));
        	tmp.setType(tmpjt.GetValue("Type"));
        	after_models.add(tmp);
        }
        // findView must run before addListener and before the row loop, since both use the views
        // it looks up.
        findView();
        addListener();
       
        int idx=0;

        
        LayoutInflater inflater = getLayoutInflater();
        for(After tmp : after_models) {
        	View tmpv = inflater.inflate(R.layout.after_list, null);
        	
        	LinearLayout ly = (LinearLayout)tmpv.findViewById(R.id.afterlist);
        	    tv_aftername = (TextView)ly.findViewById(R.id.tv_aftername);
        		tv_aftername.setText(tmp.getName());
        		
        		// Only Type "4" options take a size, so only their rows reveal the length and
        		// width area.
        		if(tmp.getType().equals("4")){
        			 ly_afterarea = (LinearLayout)ly.findViewById(R.id.ly_afterarea);
        			 ly_afterarea.setVisibility(View.VISIBLE);
        			 
        			
        			
        		}
        		ly_after.addView(tmpv);
        		// Row ids are positions 0..n-1 in after_models order, and SelectedAfter relies on
        		// this to pair each row with its model.
        		ly.setId(idx);
        		idx ++;
        		ly.setOnClickListener(ly_selafter_click);
        }
        
        }
    //点击行切换勾选状态
    private View.OnClickListener ly_selafter_click = new View.OnClickListener(){
    	@Override
    	public void onClick(View v){
    		// v is the clicked row, so this finds that row's own checkbox. cb_sel is shared
    		// scratch that is reassigned on each use.
    		cb_sel = (CheckBox) v.findViewById(R.id.cb_sel);
    		cb_sel.setChecked(!cb_sel.isChecked());
    		

    		

    	}
    };
    
    private View.OnClickListener ibtn_selafter_click = new View.OnClickListener(){
    	@Override
    	public void onClick(View v){
    	
    		SelectedAfter();

    	}
    };

  
    /**
     * Registers on each resume so ActivityTools.Finish can close this screen; AddActivity skips
     * duplicates.
     */
    public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}

  private Button btnOk;


    /**
     * A first back press returns the current selection instead of a plain finish. Returning true
     * for every key consumes them all, so the default back handling never runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            SelectedAfter();
        }
        return true;
    }

   

    private void findView(){
    	ly_after = (LinearLayout) this.findViewById(R.id.ly_after);
    	ibtn_selafter = (Button) this.findViewById(R.id.ibtn_selafter);
		this.btnOk = (Button) this.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectedAfter();
			}
		});
    };
    private void addListener(){
    	ibtn_selafter.setOnClickListener(ibtn_selafter_click);
    }
	/**
	 * Builds two strings from the checked rows in list order. For a checked Type "4" row with Id
	 * 7, Name Door, length 100 and width 50, para_after gets after=7*Door*4&Door长=100&Door宽=50&
	 * and sb gets Door(100mm*50mm) followed by two spaces. A Type "4" row with either size blank
	 * is left out entirely. Other checked rows add after=Id*Name*Type& and their name.
	 */
	private void SelectedAfter() {
		StringBuilder sb = new StringBuilder();
		StringBuilder para_after = new StringBuilder();
		for(int i=0;i<after_models.size();i++){
			 LinearLayout tmpv = (LinearLayout)ly_after.findViewById(i);
			 cb_sel = (CheckBox)tmpv.findViewById(R.id.cb_sel);
			 if(cb_sel.isChecked()){


				  if(after_models.get(i).getType().equals("4")){
				
						  et_long = (EditText)tmpv.findViewById(R.id.et_long);
				  	 	  et_width = (EditText)tmpv.findViewById(R.id.et_width);
				          String lval=et_long.getText().toString();
				          if(lval==null)
				        	  lval="";
				          String wval=et_width.getText().toString();
				          if(wval==null)
				        	  wval="";
				         
				          if(lval.length()>0 && wval.length()>0){
					   	  	       
						   	  	para_after.append("after=");
						   	  	para_after
						   	  		.append(after_models.get(i).getId()+"*"+after_models.get(i).getName()+"*"+after_models.get(i).getType())
						   	  		.append("&")
						   	  		.append(after_models.get(i).getName()+"长")
						   	  		.append("="+lval)
						   	  		.append("&")
						   	  		.append(after_models.get(i).getName()+"宽")
						   	  		.append("="+wval)
						   	  		.append("&");
						   	  
						      sb.append(after_models.get(i).getName()+"("+lval+"mm*"+wval+"mm)  ");
				          }
				          
					   	  
				  }else{
					  
				   	  	para_after.append("after=");
				   	  	para_after
				   	  		.append(after_models.get(i).getId()+"*"+after_models.get(i).getName()+"*"+after_models.get(i).getType())
				   	  		.append("&");
				   	  	sb.append(after_models.get(i).getName() +"  ");
				   	  	
				  }
				  
				  
				
			 }
		}
		
		// The intent only carries the two strings back through setResult with code 1; it is not
		// started here.
		Intent nextintent = new Intent(AfterselectActivity.this,ZhuanbanActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("aftersel",sb.toString());
		bundle.putString("para_after", para_after.toString());
		Log.e("aftersel", "aftersel-->"+sb.toString());
		Log.e("para_after", "para_after-->"+para_after.toString());
		nextintent.putExtras(bundle);		      
		AfterselectActivity.this.setResult(1,nextintent);

		AfterselectActivity.this.finish();
	}
}
