/*
 * Offers two actions for the position that Globals returns from get2Nav(): navigate to it in a
 * maps app, or share it as text. Both actions cut the same string between its bracket, comma and
 * closing bracket, so that string must hold "(", "," and ")" in that order. The shared text also
 * carries get2Address(). onStart recolors both buttons after the dialog is shown.
 */
package egg.android.wiseries.wipos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Locale;

public class DialogoTouch extends DialogFragment {
    
    // Define the conexión con la clase Global
    Globals g = Globals.getInstance();
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
    	// Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        builder.setTitle(R.string.Dlg_TouchT)
        	.setIcon(R.drawable.ic_wipos)
            .setPositiveButton(R.string.Dlg_TouchNav, new DialogInterface.OnClickListener() {
            	// Example: "(12.3456789,-1.2345678)" gives Lt "12.3456789" and Lg "-1.2345678".
            	// Formatted with %f under Locale.ENGLISH, these become 12.345679 and -1.234568,
            	// with a dot as the decimal separator whatever the device locale.
            	public void onClick(DialogInterface dialog, int id) {
            		//Iniciar navegación...	
            		String ToNav = g.get2Nav();
            		String Lt = ToNav.substring(ToNav.indexOf("(") +1,ToNav.indexOf(","));
    				String Lg = ToNav.substring(ToNav.indexOf(",") +1,ToNav.indexOf(")"));
    				String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", Double.parseDouble(Lt), Double.parseDouble(Lg), "");
    				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
    				// Setting the class name sends the intent straight to that maps app's activity
    				// instead of letting the system choose a handler.
    				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
    				startActivity(intent);
    		       	dialog.cancel();
            	}
            })
            .setNegativeButton(R.string.Dlg_TouchShare, new DialogInterface.OnClickListener() {
            	// This local g is the same singleton as the field, because getInstance keeps a
            	// single stored instance.
            	public void onClick(DialogInterface dialog, int id) {
            		//Compartir la posición...
            		Globals g = Globals.getInstance();
            		String sPosition = g.get2Nav();
            		// These cuts start just after the "(" and "," marks. A part longer than 7
            		// characters is cut to its first 7.
            		String Lt = sPosition.substring(sPosition.indexOf("(") +1,sPosition.indexOf(","));
            		if(Lt.length() > 7){
            			Lt = Lt.substring(0,7);
            		};
            		String Lg = sPosition.substring(sPosition.indexOf(",") +1,sPosition.indexOf(")"));
            		if(Lg.length() > 7){
            			Lg = Lg.substring(0,7);
            		};
            		// With the example above, Lt becomes "12.3456" and Lg becomes "-1.2345", so
            		// this line reads "Lt= 12.3456 Lg= -1.2345".
            		sPosition ="Lt= " + Lt + " Lg= " + Lg ;
            		
            		String ToNav = g.get2Nav();
            		// Unlike Lt and Lg above, these are used untrimmed in the map query.
            		String Lat = ToNav.substring(ToNav.indexOf("(") +1,ToNav.indexOf(","));
    				String Long = ToNav.substring(ToNav.indexOf(",") +1,ToNav.indexOf(")"));
    				
            		// The message joins its parts with the system line separator: the address, the
            		// trimmed position and a map query link that uses the untrimmed values.
            		String text = "A-GPS WiPoS (Android APP)" + System.getProperty("line.separator") + "____________________________" + System.getProperty("line.separator") + System.getProperty("line.separator") +
            				g.get2Address() + System.getProperty("line.separator") + System.getProperty("line.separator") +
            				sPosition + System.getProperty("line.separator") + System.getProperty("line.separator") +
            				"http://maps.google.es/maps?q=" + Lat + "+" + Long + System.getProperty("line.separator") + "____________________________" + System.getProperty("line.separator") + "Powered by Example Apps" + System.getProperty("line.separator") + "http://www.apps.example" + System.getProperty("line.separator") + "__________________________";
            		
                    //create the send intent 
    				Intent sendIntent = new Intent(); 
    				// ACTION_SEND with text/plain, opened through a chooser titled with the app
    				// name, lets the user pick any app that accepts shared text.
    				sendIntent.setType("text/plain"); 
    				
    				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "A-GPS WiPoS\n");  
    				sendIntent.putExtra(Intent.EXTRA_TEXT, text); 
    				sendIntent.setAction(Intent.ACTION_SEND); 
    				startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.app_name)));
    				
                 	dialog.cancel();
            	}
            });
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
	@Override
	public void onStart() {
		// The superclass call shows the dialog first; before that point the buttons do not exist
		// and cannot be recolored.
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).
		setTextColor(getResources().getColor(R.color.Accent));		
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).
		setTextColor(getResources().getColor(R.color.Accent));
	}    
}
