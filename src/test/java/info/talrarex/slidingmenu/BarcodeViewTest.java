/*
 * Builds the BarcodeView screen with native graphics, renders it to pixels and decodes it with
 * ZXing. The test passes only if the barcode reads back as the device id.
 */
package info.talrarex.slidingmenu;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeViewTest {

	@Test
	public void showsTheDeviceIdAsABarcodeThatReadsBack() throws Exception {
		// Set before the activity is built, so that the screen has this id to show.
		StartApp.setDeviceId(StartApp.IMEI);
		BarcodeView activity = Robolectric.buildActivity(BarcodeView.class).setup().get();

		Bitmap screen = StartApp.draw(activity.getWindow().getDecorView());
		int width = screen.getWidth(), height = screen.getHeight();
		int[] pixels = new int[width * height];
		screen.getPixels(pixels, 0, width, 0, 0, width, height);
		// RGBLuminanceSource takes the ARGB ints row by row, which matches how getPixels filled
		// the array with a stride of width.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

		// If no barcode is found, decode throws NotFoundException, so the test errors instead of
		// failing the assertion.
		assertEquals(StartApp.IMEI, new Code128Reader().decode(image).getText());
	}
}
