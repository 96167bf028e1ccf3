/*
 * Screen that lists leave entries passed in as a JSON array string and opens a detail screen for a
 * tapped entry. onCreate reads the extras, parses the string into DataList, then calls init. init
 * binds the views to that same list, so a list position maps directly to a DataList index. The
 * back arrow and the hardware back key both close the screen with a slide animation.
 */
package lorrira.module.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelnevel.android.lyyd.app.R;

import common.core.BaseVC;
import common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaveListVC extends BaseVC {
	
	private ImageView img_back;
	private TextView module_name_txt;
	private ListView leave_list;
	private String ModuleName;
	private String userName;
	
	private String Cs;
	
	/**
	 * Starts as an empty list, so the adapter still gets a list if parsing throws.
	 */
	private List DataList=new ArrayList();
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_leavelist);
		// A missing extra becomes an empty string. Cs, by contrast, keeps a null extra as null.
		userName=getIntent().getStringExtra("userName")==null?"":getIntent().getStringExtra("userName");
		ModuleName=getIntent().getStringExtra("module_name")==null?"":getIntent().getStringExtra("module_name");
		Cs=getIntent().getStringExtra("cs");
		try {
			// On an exception the stack trace is printed and DataList keeps its empty default, so
			// the screen shows no rows.
			DataList=JsonUtil.jsonArray2List(Cs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
	}
	
	public void init(){
		
		img_back=(ImageView)findViewById(R.id.img_back);
		module_name_txt=(TextView)findViewById(R.id.module_name_txt);
		leave_list=(ListView)findViewById(R.id.leave_list);
		module_name_txt.setText(ModuleName);
		
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// Each row must be a Map; only its "name" value is shown, in item_title. A row without
		// "name" shows empty text.
		SimpleAdapter adapter=new SimpleAdapter(LeaveListVC.this, DataList, R.layout.listitem_leave, new String[]{"name"}, new int[]{R.id.item_title});
		leave_list.setAdapter(adapter);
		leave_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast assumes every row parsed from the JSON is a Map.
				Map<String, Object> rowMap=(Map<String, Object>) DataList.get(position);
				Intent intent=new Intent(LeaveListVC.this, LeaveDetailVC.class);
				intent.putExtra("userName", userName);
				// String concatenation turns a missing processId into the text "null" rather than
				// a null extra.
				intent.putExtra("tProcessUNID", ""+ rowMap.get("processId"));
				startActivity(intent);
			}
		});
	}
	
	

	@Override
	public String getPageName() {
		return null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only the first, non-repeated back press finishes the screen. The event is still passed
		 // on to the superclass afterwards.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} 
		return super.onKeyDown(keyCode, event);
	}


}
