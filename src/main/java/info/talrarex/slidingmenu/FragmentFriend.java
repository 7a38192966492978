/*
 * Shows a friend list whose rows are fetched from a server keyed by the phone's device ID.
 * onCreateView reads the ID and starts DownloadJSONFileAsync. In the background, getMembers calls
 * getJSONUrl to fetch the body, then parses each element into a name/score map and stores the list
 * in MyArrList. onPostExecute then binds that list to the ListView through FriendAdapter and
 * closes the loading dialog. Two buttons open the ReqFriend and FindFriend activities, and Refresh
 * repeats the whole fetch. loadBitmap and its helpers download and decode an image from a URL on
 * whatever thread calls them.
 */
package info.talrarex.slidingmenu;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.obrono.suneegift.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFriend extends Fragment {
	/**
	 * Written by doInBackground and read by ShowAllContent on the UI thread; each fetch replaces
	 * the whole list.
	 */
	ArrayList<HashMap<String, Object>> MyArrList;
	private static final String TAG = "Image";
	ProgressDialog dialog;
	private ProgressDialog mProgressDialog;	
	public ListView listView;
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	/**
	 * The device ID is appended directly after the trailing parameter name to form the request
	 * URL.
	 */
	public String url = "http://gift-server.example/xml/friend.php?mimei=";
	public String host = "http://gift-server.example/image/";
	public String deviceId = "";
	public View rootView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_friend, container, false);
		
		// On releases after Gingerbread, this relaxes this thread's StrictMode policy to permit
		// all operations.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		TelephonyManager mngr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = mngr.getDeviceId();		
		
		listView = (ListView) rootView.findViewById(R.id.listv);
		// The fetch runs before the buttons below are wired, so the list can fill while the user
		// is already able to tap them.
		new DownloadJSONFileAsync().execute();		
		
		final Button btnReqFriend = (Button) rootView.findViewById(R.id.btnReqFriend);
		btnReqFriend.setText("  คำขอ  ");
		btnReqFriend.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {                
            	final Intent intentReqFriend = new Intent(getActivity(),ReqFriend.class);
            	startActivity(intentReqFriend);               
            }
         });	
		
		final Button btnFindFriend = (Button) rootView.findViewById(R.id.btnFindFriend);
		btnFindFriend.setText("  ค้นหา  ");
		btnFindFriend.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {                
            	final Intent intentFindFriend = new Intent(getActivity(),FindFriend.class);
            	startActivity(intentFindFriend);               
            }
         });	
		
			
		Button btnRefresh=(Button)rootView.findViewById(R.id.refresh);        
        btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				new DownloadJSONFileAsync().execute();
				
			}
		});
        
        
		
		
		
		return rootView;
	}

	/**
	 * The String parameters are ignored; the request URL always comes from the url and deviceId
	 * fields.
	 */
	public class DownloadJSONFileAsync extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// ProgressDialog.show already displays the dialog, and the shared dialog field keeps
			// it so onPostExecute can cancel it.
			dialog = ProgressDialog.show(getActivity(), "","Now loading.. Please wait..", true);
			dialog.show();			
		}

		protected Void doInBackground(String... aurl) {
			MyArrList = getMembers(url+deviceId);
			return null;
		}

		protected void onPostExecute(Void unused) {
			
			// The adapter is set before the dialog is dismissed, so the list is already bound when
			// the spinner disappears.
			ShowAllContent();
			dialog.cancel();
		}

	}

	/**
	 * For DIALOG_DOWNLOAD_JSON_PROGRESS, this builds a cancellable spinner, shows it, and returns
	 * it. For any other id it returns null.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {

		case DIALOG_DOWNLOAD_JSON_PROGRESS:
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Now loading.. Please wait..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			dialog = mProgressDialog;
			break;
		default:

			break;
		}
		return dialog;
	}

	public void ShowAllContent() {
		listView.setAdapter(new FriendAdapter(getActivity(), MyArrList));
	}

	/**
	 * Never returns null. If getJSONUrl returns an empty body, the JSONArray constructor throws
	 * and an empty list comes back. If one element lacks a key, parsing stops there and only the
	 * earlier rows are kept. For example, the body [{"member_name":"A","member_score":"10"}] gives
	 * one map, with member_name "A" and member_score "10".
	 */
	public ArrayList<HashMap<String, Object>> getMembers(String url) {
		ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String, Object>>();
		try {
			
			JSONArray data = new JSONArray(getJSONUrl(url));
			for (int i = 0; i < data.length(); i++) {

				JSONObject c = data.getJSONObject(i);

				HashMap<String, Object> map = new HashMap<String, Object>();					
				// Both keys are stored as strings for every row, which is what lets getView call
				// toString on them without a null check.
				map.put("member_name", c.getString("member_name"));
				map.put("member_score", c.getString("member_score"));
				MyArrList.add(map);

				
			    
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return MyArrList;
	}

	/**
	 * Returns an empty string when the status is not 200 or when the request throws, and callers
	 * cannot tell these cases from an empty response. Lines are joined without separators because
	 * readLine strips line terminators.
	 */
	public String getJSONUrl(String url) {
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == HttpStatus.SC_OK) { // Download OK
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				Log.e("Log", "Failed to download file..");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str.toString();
	}

	/**
	 * Holds a reference to the list it was given, not a copy, so it always reflects the list
	 * object passed in at construction.
	 */
	public class FriendAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<HashMap<String, Object>> MyArr = new ArrayList<HashMap<String, Object>>();

		public FriendAdapter(Context c,ArrayList<HashMap<String, Object>> myArrList) {
			context = c;
			MyArr = myArrList;

		}

		public int getCount() {
			return MyArr.size();
		}

		/**
		 * Returns the position itself rather than the row map.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			
			// A recycled row is reused as it is. Both text views are rebound below on every call,
			// so no text from a previous position remains.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_row_friend, null);
				
			}       
			
               
               TextView txtName = (TextView) convertView.findViewById(R.id.title);
               txtName.setPadding(0, 0, 0, 0);
               txtName.setText(MyArr.get(position).get("member_name").toString());

               TextView txtDetail = (TextView) convertView.findViewById(R.id.detail);
               txtDetail.setPadding(0, 0, 0, 0);
               txtDetail.setText(MyArr.get(position).get("member_score").toString());
               
			return convertView;
		}
		



	}

	/**
	 * The whole response is buffered in memory before decoding. The method returns null if opening
	 * or reading the stream fails, and also when BitmapFactory cannot decode the bytes.
	 */
	public static Bitmap loadBitmap(String url) {

		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;

		try {
			in = new BufferedInputStream(new URL(url).openStream(),
					IO_BUFFER_SIZE);

			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			// The buffered stream must be flushed before toByteArray is read; otherwise up to the
			// last 4 KiB could still be held in its buffer.
			out.flush();

			final byte[] data = dataStream.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();

			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);

		} catch (IOException e) {
			Log.e(TAG, "Could not load Bitmap from: " + url);
		} finally {
			// closeStream skips null, so this cleanup is also correct when the URL could not be
			// opened and in or out was never assigned.
			closeStream(in);
			closeStream(out);
		}

		return bitmap;
	}
	
	
	
	
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				android.util.Log.e(TAG, "Could not close stream", e);
			}
		}
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		// Only the count actually read is written each pass, so a short final chunk, such as 100
		// bytes out of the 4096-byte buffer, is copied exactly.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	
	
	

	
}
