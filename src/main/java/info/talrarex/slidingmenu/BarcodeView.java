/*
 * Builds an AndroidBarcodeView from the telephony device ID and the default display's width in
 * pixels, then shows it as the activity's whole content. No layout resource is inflated, and
 * nothing is kept in fields.
 */
package info.talrarex.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

public class BarcodeView extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = mngr.getDeviceId();		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		
		AndroidBarcodeView view = new AndroidBarcodeView(this,deviceId,width);
		setContentView(view);
        
	}

}
