/*
 * Shows activity_main and places a new FragmentFriend in its frame_container, replacing anything
 * that was there.
 */
package info.talrarex.slidingmenu;

import android.app.Activity;
import android.os.Bundle;

import app.obrono.suneegift.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, new FragmentFriend()).commit();
	}

}
