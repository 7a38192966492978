/*
 * Shared helpers for the tests and the launcher. server starts GiftServer from members.json, and
 * setDeviceId sets what TelephonyManager reports. Both must come before an activity is built.
 * loaded and await run the main looper until a download finishes, and rows, draw and print read
 * what ended up on screen.
 */
package info.talrarex.slidingmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import giftserver.GiftServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: mvn -q test -Dtest=StartApp [-Dimei=ID] [-Dactivity=BarcodeView]
 * serves the gift server stand-in, gives the device its id, launches the activity,
 * prints the texts on its screen and saves the screen to target/screen.png.
 * Its helpers serve the tests too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/** A device id that the shipped data knows. */
	static final String IMEI = "356938035643809";

	@Test
	public void start() throws Exception {
		GiftServer server = server();
		try {
			setDeviceId(System.getProperty("imei", IMEI));
			Class<? extends Activity> activity = Class.forName("info.talrarex.slidingmenu."
					+ System.getProperty("activity", "MainActivity")).asSubclass(Activity.class);
			View screen = loaded(Robolectric.buildActivity(activity).setup().get()).getWindow().getDecorView();
			print(screen);
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			server.stop();
		}
	}

	static GiftServer server() throws Exception {
		// The data path is relative to the working directory, the project root under Maven.
		GiftServer server = new GiftServer(new File("stubs/giftserver/members.json"));
		server.start();
		return server;
	}

	static void setDeviceId(String id) {
		// Sets the id on the shadow of the application's TelephonyManager, which is what
		// ReqFriend's getDeviceId reads.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(id);
	}

	/** Runs the main looper until the condition holds, five seconds at the most. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each round, so a true condition returns at once. 500
		// rounds of 10 ms give about five seconds. On timeout it returns silently, and the
		// caller's assertion reports the failure.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			// Sleeping gives the AsyncTask's background thread time to run, and idle then runs the
			// main-looper work it posted, such as onPostExecute.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until the loading dialog is gone, then hands its argument back. */
	static <T> T loaded(T screen) throws InterruptedException {
		await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// If no dialog was ever shown, that counts as loaded. Only the most recent dialog is
			// checked.
			return dialog == null || !dialog.isShowing();
		});
		return screen;
	}

	/** Each row of the list as its title and detail. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each position. A title
			// of A with detail 85 becomes "A 85".
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(app.obrono.suneegift.R.id.title)).getText() + " "
					+ ((TextView) row.findViewById(app.obrono.suneegift.R.id.detail)).getText());
		}
		return rows;
	}

	static Bitmap draw(View view) {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void print(View view) {
		// Depth first, parent before children. Buttons are TextViews too, so their labels are
		// printed.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
