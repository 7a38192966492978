/*
 * Checks the two screens reached from the friend list's buttons. A GiftServer runs for each test.
 * open clicks a button, takes the Intent that Robolectric recorded and checks which activity it
 * names. It then builds that activity from the Intent and waits for its download.
 */
package info.talrarex.slidingmenu;

import static info.talrarex.slidingmenu.StartApp.loaded;
import static info.talrarex.slidingmenu.StartApp.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import app.obrono.suneegift.R;
import giftserver.GiftServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {
	private GiftServer server;

	@Before
	public void startServer() throws Exception {
		StartApp.setDeviceId(StartApp.IMEI);
		// Started in @Before, so the server is never null when stopServer runs.
		server = StartApp.server();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Clicks the friend list's button and starts the screen that it asks for. */
	private Activity open(int button, Class<? extends Activity> screen) throws Exception {
		Activity main = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
		main.findViewById(button).performClick();
		// Robolectric records the Intent instead of starting the activity. It gives null if the
		// click started nothing, and then the next line throws.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return loaded(Robolectric.buildActivity(screen, intent).setup().get());
	}

	@Test
	public void requestButtonListsWhoAskedTheDeviceMember() throws Exception {
		// ReqFriend keeps its default url, the friend_req list.
		Activity requests = open(R.id.btnReqFriend, ReqFriend.class);

		assertEquals(Arrays.asList("Pranee 60", "Kittisak 310"), rows((ListView) requests.findViewById(R.id.list_view)));
	}

	@Test
	public void findButtonListsOtherMembersAndSearchNarrowsByName() throws Exception {
		Activity find = open(R.id.btnFindFriend, FindFriend.class);
		ListView list = (ListView) find.findViewById(R.id.list_view);
		// Every member except the device's own, in the order of members.json.
		assertEquals(Arrays.asList("Malee 85", "Niran 240", "Pranee 60", "Kittisak 310", "Suda 45"), rows(list));

		((EditText) find.findViewById(R.id.inputSearch)).setText("ni");
		// setText fires onTextChanged, which starts an asynchronous filter. await pumps the main
		// looper until one row is left, or gives up after about five seconds and lets the
		// assertion below fail.
		StartApp.await(() -> list.getAdapter().getCount() == 1);

		assertEquals(Arrays.asList("Niran 240"), rows(list));
	}
}
