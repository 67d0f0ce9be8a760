/*
 * Shows the help screen and opens the app's web page through a view intent when the view with id
 * Text_8 is tapped. It works like the about screen, but with another layout and another view.
 */
package egg.android.wiseries.wipos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Help extends Activity implements View.OnClickListener {
	private Button btnWiPoSweb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
		btnWiPoSweb = (Button)findViewById(R.id.Text_8);
		btnWiPoSweb.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A click from any other view is ignored.
		if (v.equals((Button) btnWiPoSweb)) {
			// muestra la web de WiPoS
			String domain = getBaseContext().getResources().getString(R.string.WiPoSWeb);
			Intent PI_WiposWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
			startActivity(PI_WiposWeb);
		};
	}	
}
