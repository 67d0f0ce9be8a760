/*
 * Asks the user for one line of text in an alert dialog and, on confirmation, hands it to the
 * hosting TabMain activity after storing dialog code 6 in the shared Globals singleton.
 * onCreateDialog builds the text field and both buttons, and onStart recolors the buttons once the
 * dialog exists.
 */
package egg.android.wiseries.wipos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

public class DialogoPointCloud extends DialogFragment {
    private EditText userinput;

    // Define the conexión con la clase Global
    Globals g = Globals.getInstance();
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The field is kept in a member so the positive listener can read its text when the button
        // is tapped.
        userinput = new EditText(getActivity());
        userinput.setInputType(InputType.TYPE_CLASS_TEXT);

        builder.setTitle(R.string.Dlg_PointCloudT)
                .setMessage("")
                .setView(userinput)
                .setPositiveButton(R.string.Dlg_PointCloudYES, new DialogInterface.OnClickListener() {
                    // Code 6 is stored before the value is passed on, so any read of getDialog()
                    // during onUserSelectValue already sees it. An empty field is passed on
                    // unchanged. The host activity must be a TabMain, or the cast fails.
                    public void onClick(DialogInterface dialog, int id) {
                    	// informa a la clase TabMain que dialogo estaa activo
                    	g.setDialog(6);
                     	
                    	// enviar la informacion al mainTab
                        String value = userinput.getText().toString();
                    	((TabMain) getActivity()).onUserSelectValue(value);
                    	
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.Dlg_PointCloudNO, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; nothing is stored or sent.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
	@Override
	public void onStart() {
		// The buttons exist only once the superclass call has shown the dialog, so the recoloring
		// must come after it.
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).
		setTextColor(getResources().getColor(R.color.Accent));		
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).
		setTextColor(getResources().getColor(R.color.Accent));
	}    
}
