/*
 * Shows the about screen and opens the app's web page in an outside viewer when its one button is
 * tapped; the activity is itself the click listener for that button.
 */
package egg.android.wiseries.wipos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class About extends Activity implements View.OnClickListener {
	private Button btnWiPoSweb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
		btnWiPoSweb = (Button)findViewById(R.id.WiPoS_web);
		btnWiPoSweb.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the registered button starts the view intent; a click from any other view is
		// ignored.
		if (v.equals((Button) btnWiPoSweb)) {
			// muestra la web de WiPoS
			String domain = getBaseContext().getResources().getString(R.string.WiPoSWeb);
			Intent PI_WiposWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
			startActivity(PI_WiposWeb);
		};
	}
}
