/*
 * Shows the photo held by the Globals singleton in the ImageView of the camera layout.
 */
package egg.android.wiseries.wipos;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Muestra la foto que guarda Globals.
 */
public class WiPoSView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		ImageView myView = (ImageView) findViewById(R.id.MyView);
		myView.setImageBitmap(Globals.getInstance().getCaptura());
	}
}
