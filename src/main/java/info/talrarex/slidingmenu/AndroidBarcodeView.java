/*
 * Draws the given text as a Code 128 barcode in black one-pixel columns on white, centred
 * vertically. The pattern is encoded once, in the constructor.
 */
package info.talrarex.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

public class AndroidBarcodeView extends View {
	private final BitMatrix bars;
	private final Paint paint = new Paint();

	public AndroidBarcodeView(Context context, String data, int width) {
		super(context);
		// ZXing makes the matrix at least width columns wide and width / 3 rows tall, so a width
		// of 300 gives 100 rows.
		bars = new Code128Writer().encode(data, BarcodeFormat.CODE_128, width, width / 3);
		paint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		int top = (getHeight() - bars.getHeight()) / 2;
		for (int x = 0; x < bars.getWidth(); x++) {
			// Every row of a one-dimensional code is the same, so row 0 decides each column. With
			// a 400-pixel view and 100 rows, top is 150.
			if (bars.get(x, 0)) {
				canvas.drawRect(x, top, x + 1, top + bars.getHeight(), paint);
			}
		}
	}

}
