/*
 * Downloads a member list for this device and shows it as rows of name and score. onCreate
 * inflates the layout, reads the device id, finds the list and starts the task. The task shows a
 * progress dialog, fetches MyArrList on a background thread and then, back on the UI thread, binds
 * it and closes the dialog. Subclasses change url, layout and row in their constructors.
 */
package info.talrarex.slidingmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.obrono.suneegift.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ReqFriend extends Activity {
	/**
	 * Written by doInBackground and read by onPostExecute, which Android runs only after the
	 * background step has finished.
	 */
	ArrayList<HashMap<String, Object>> MyArrList;
	ProgressDialog dialog;
	public ListView listView;
	public SimpleAdapter adapter;
	public String url = "http://gift-server.example/xml/friend_req.php?mimei=";
	public int layout = R.layout.friend_req;
	public int row = R.layout.list_row_friend_req;
	public String deviceId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);

		TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = mngr.getDeviceId();

		listView = (ListView) findViewById(R.id.list_view);
		new DownloadJSONFileAsync().execute();
	}

	public class DownloadJSONFileAsync extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(ReqFriend.this, "", "Now loading.. Please wait..", true);
		}

		protected Void doInBackground(String... aurl) {
			// The device id is appended to the url as the mimei query value, unencoded.
			MyArrList = new FragmentFriend().getMembers(url + deviceId);
			return null;
		}

		protected void onPostExecute(Void unused) {
			ShowAllContent();
			// The dialog closes only after the rows are bound, so waiting for it to disappear
			// means that the list is ready.
			dialog.cancel();
		}
	}

	/**
	 * Maps each row's member_name to R.id.title and member_score to R.id.detail. Subclasses extend
	 * this method to add their own behaviour after the list is bound.
	 */
	public void ShowAllContent() {
		adapter = new SimpleAdapter(this, MyArrList, row,
				new String[] { "member_name", "member_score" },
				new int[] { R.id.title, R.id.detail });
		listView.setAdapter(adapter);
	}

}
