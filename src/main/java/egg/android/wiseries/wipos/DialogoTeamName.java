/*
 * Asks for a line of text and, when the user confirms, passes it to the hosting TabMain activity
 * after setting dialog code 1 in the Globals singleton. The dialog and its field are built in
 * onCreateDialog, and the two buttons are recolored in onStart once the dialog is shown.
 */
package egg.android.wiseries.wipos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

public class DialogoTeamName extends DialogFragment {
    private EditText userinput;

    // Define the conexión con la clase Global
    Globals g = Globals.getInstance();
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Kept as a member so the positive listener can read what was typed.
        userinput = new EditText(getActivity());
        userinput.setInputType(InputType.TYPE_CLASS_TEXT);

        builder.setTitle(R.string.Dlg_TeamNameT)
                .setMessage("")
                .setView(userinput)
                .setPositiveButton(R.string.Dlg_TeamYES, new DialogInterface.OnClickListener() {
                    // The code is set first, so getDialog() already returns 1 while
                    // onUserSelectValue runs. The text is sent as typed, even when it is empty.
                    // The cast requires the host activity to be a TabMain.
                    public void onClick(DialogInterface dialog, int id) {
                    	// informa a la clase TabMain que dialogo estaa activo
                    	g.setDialog(1);
                     	
                    	// enviar la informacion al mainTab
                        String value = userinput.getText().toString();
                    	((TabMain) getActivity()).onUserSelectValue(value);
                    	
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.Dlg_TeamNO, new DialogInterface.OnClickListener() {
                    // The negative button just closes the dialog and leaves Globals untouched.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
	@Override
	public void onStart() {
		// getButton only returns the buttons after super.onStart() has shown the dialog, which is
		// why this order is needed.
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).
		setTextColor(getResources().getColor(R.color.Accent));		
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).
		setTextColor(getResources().getColor(R.color.Accent));
	}    
}
