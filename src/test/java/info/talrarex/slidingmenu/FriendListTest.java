/*
 * Checks the friend list on the main screen against GiftServer's data for the known device id,
 * including what happens when the server is down. Also checks FragmentFriend.loadBitmap against a
 * throwaway local HTTP server. Each test waits for the loading dialog through StartApp.loaded
 * before reading rows.
 */
package info.talrarex.slidingmenu;

import static info.talrarex.slidingmenu.StartApp.loaded;
import static info.talrarex.slidingmenu.StartApp.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ListView;

import app.obrono.suneegift.R;
import com.sun.net.httpserver.HttpServer;
import giftserver.GiftServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FriendListTest {
	/**
	 * Only some tests start the server, so it can still be null when stopServer runs.
	 */
	private GiftServer server;

	@Before
	public void giveDeviceId() {
		StartApp.setDeviceId(StartApp.IMEI);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void listsTheDeviceMembersFriends() throws Exception {
		server = StartApp.server();
		Activity main = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());

		// The expected rows come from members.json, in its order, each shown as name and score.
		assertEquals(Arrays.asList("Malee 85", "Niran 240"), rows((ListView) main.findViewById(R.id.listv)));
	}

	@Test
	public void emptyListWhileServerIsDownThenRefreshLoadsIt() throws Exception {
		// No server is running yet, so the download fails. The list is expected to be empty, not
		// the activity to crash.
		Activity main = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
		ListView list = (ListView) main.findViewById(R.id.listv);
		assertEquals(Collections.emptyList(), rows(list));

		server = StartApp.server();
		// loaded only waits for the refresh's dialog. The boolean returned by performClick that it
		// hands back is ignored.
		loaded(main.findViewById(R.id.refresh).performClick());

		assertEquals(Arrays.asList("Malee 85", "Niran 240"), rows(list));
	}

	@Test
	public void loadBitmapDecodesADownloadOrGivesNull() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when the host string is
		// built.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/image/photo.png", exchange -> {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// A blank 3 by 2 PNG, so the decoded bitmap must be 3 wide and 2 high.
			ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
			exchange.sendResponseHeaders(200, png.size());
			png.writeTo(exchange.getResponseBody());
			exchange.close();
		});
		images.start();
		String host = "http://localhost:" + images.getAddress().getPort() + "/image/";
		try {
			Bitmap bitmap = FragmentFriend.loadBitmap(host + "photo.png");
			assertEquals(3, bitmap.getWidth());
			assertEquals(2, bitmap.getHeight());

			// No handler serves missing.png, so the HTTP server answers 404. loadBitmap is
			// expected to give null and log under the tag Image.
			assertNull(FragmentFriend.loadBitmap(host + "missing.png"));
			assertFalse(ShadowLog.getLogsForTag("Image").isEmpty());
		} finally {
			// In finally, so the port is released even when an assertion fails.
			images.stop(0);
		}
	}
}
