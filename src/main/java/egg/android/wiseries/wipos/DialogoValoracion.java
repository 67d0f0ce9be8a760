/*
 * Asks whether the user wants to rate the app and records the answer under the key "RateWiPoS" in
 * the private "WiPoSPreferences" file: "Y" on accept and "N" on decline. Accepting also opens the
 * link held in the WiPoSPlay string resource. If the dialog is dismissed any other way, nothing is
 * written.
 */
package egg.android.wiseries.wipos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

public class DialogoValoracion extends DialogFragment {
    

    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.Dlg_PlayNameM)
        
    	.setTitle(R.string.Dlg_PlayNameT)
           .setPositiveButton(R.string.Dlg_PlayYES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	// Valorar en Google Play
                	SharedPreferences prefs = getActivity().getSharedPreferences("WiPoSPreferences",Context.MODE_PRIVATE);
                	SharedPreferences.Editor editor = prefs.edit();
                	editor.putString("RateWiPoS","Y");
                	// commit writes synchronously, so the answer is stored before the store page
                	// is launched.
                	editor.commit();

                	String domain = getResources().getString(R.string.WiPoSPlay);
        			Intent PI_Rate = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
        			startActivity(PI_Rate);              		
           			dialog.cancel();
                }
            })
           .setNegativeButton(R.string.Dlg_PlayNO, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	// No quiero valorar WiPoS
                	SharedPreferences prefs = getActivity().getSharedPreferences("WiPoSPreferences",Context.MODE_PRIVATE);
                	SharedPreferences.Editor editor = prefs.edit();
                	editor.putString("RateWiPoS","N");
                	editor.commit();
        			dialog.cancel();
                }
            });
        
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
	@Override
	public void onStart() {
		// The buttons exist only after the superclass has shown the dialog, so the recoloring has
		// to follow that call.
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).
		setTextColor(getResources().getColor(R.color.Accent));		
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).
		setTextColor(getResources().getColor(R.color.Accent));
	}    
}
