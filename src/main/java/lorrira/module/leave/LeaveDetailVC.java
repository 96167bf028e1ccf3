/*
 * Leave detail screen: reads userName and tProcessUNID from the intent, opens that leave process
 * on the school server in a background task, and lists each returned field as a "key：value" row.
 * The DAO gets this screen's handler, so a message with what 1000 shows its text as a toast and
 * closes the screen.
 */
package lorrira.module.leave;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelnevel.android.lyyd.app.R;

import common.core.BaseRemoteDaoImpl;
import common.core.BaseVC;
import common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假详情：从学校服务器打开请假流程，逐项显示
 */
public class LeaveDetailVC extends BaseVC {

	private ListView detail_list;
	private String userName;
	private String tProcessUNID;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 1000 is acted on; any other message is ignored.
			if (msg.what == 1000) {
				ToastUtil.showMsg(LeaveDetailVC.this, "" + msg.obj);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_leavelist);
		userName = getIntent().getStringExtra("userName");
		tProcessUNID = getIntent().getStringExtra("tProcessUNID");
		((TextView) findViewById(R.id.module_name_txt)).setText(R.string.leave_detail);
		detail_list = (ListView) findViewById(R.id.leave_list);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// Started last, after detail_list and the back button are set up, because onPostExecute
		// fills detail_list.
		new OpenProcessTask().execute();
	}

	/** 打开流程 */
	private class OpenProcessTask extends AsyncTask<Object, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Object... arg0) {
			// Built on each run with this screen's handler, so server errors reach the
			// toast-and-close path above; the action and both params are set before the call.
			BaseRemoteDaoImpl dao = new BaseRemoteDaoImpl(handler, LeaveDetailVC.this, Constants.MODULE_NORMAL,
					Constants.BASE_PATH, Constants.MODULE_ID) {
			};
			dao.setActionName(Constants.ACTION_OPEN_PROCESS);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userName", userName);
			params.put("tProcessUNID", tProcessUNID);
			try {
				return dao.getObject(params);
			} catch (Exception e) {
				// An exception gives null, which leaves the list empty through the check in
				// onPostExecute.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Null leaves the list without an adapter; the screen stays open unless the handler
			// also got a 1000 message.
			if (result == null) {
				return;
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			// Rows follow the map's iteration order; e.g. {reason=sick, days=2} gives the rows
			// "reason：sick" and "days：2", each bound to item_title.
			for (Map.Entry<String, Object> field : result.entrySet()) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("name", field.getKey() + "：" + field.getValue());
				rows.add(row);
			}
			detail_list.setAdapter(new SimpleAdapter(LeaveDetailVC.this, rows, R.layout.listitem_leave,
					new String[]{"name"}, new int[]{R.id.item_title}));
		}
	}

	@Override
	public String getPageName() {
		return null;
	}
}
