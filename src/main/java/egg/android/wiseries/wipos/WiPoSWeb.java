/*
 * Shows the webhelp layout and loads the help page from the web into its WebView when the screen
 * opens.
 */
package egg.android.wiseries.wipos;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WiPoSWeb extends Activity {

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.webhelp);
	 
	    WebView webView = (WebView) findViewById(R.id.webView);
	 
	    webView.loadUrl("http://www.studio.example/wipos/");
	     
	  }
}
