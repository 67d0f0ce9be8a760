package egg.android.wiseries.wipos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Builds an item array but returns no dialog.
 */
public class DialogoTouchList extends DialogFragment {
    
    // Define the conexión con la clase Global
    Globals g = Globals.getInstance();
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	// An icon value of 0 means this item gets no drawable resource.
    	DialogoTouchItem [] items = 	{ new DialogoTouchItem ("Email", android.R.drawable.ic_menu_add),	
										new DialogoTouchItem ("Facebook", android.R.drawable.ic_menu_delete),
										new DialogoTouchItem ("...", 0), };
    	
    	return null;
    }
    
	@Override
	public void onStart() {
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).
		setTextColor(R.color.Accent);		
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).
		setTextColor(R.color.Accent);
	}  
}
