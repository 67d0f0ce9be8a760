/*
 * Builds a list dialog from three fixed entries, each shown as a text row with an icon at its
 * start; no click listener is attached to the list. onStart recolors the positive and negative
 * buttons after the dialog is shown.
 */
package egg.android.wiseries.wipos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Shows the items in a list dialog, each with its icon.
 */
public class DialogoTouchList extends DialogFragment {
    
    // Define the conexión con la clase Global
    Globals g = Globals.getInstance();
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	// An icon id of 0 leaves the third entry with no drawable beside it.
    	DialogoTouchItem [] items = 	{ new DialogoTouchItem ("Email", android.R.drawable.ic_menu_add),	
										new DialogoTouchItem ("Facebook", android.R.drawable.ic_menu_delete),
										new DialogoTouchItem ("...", 0), };
    	
    	ListAdapter adapter = new ArrayAdapter<DialogoTouchItem>(getActivity(), android.R.layout.select_dialog_item, android.R.id.text1, items) {
    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			// The superclass inflates or reuses the select_dialog_item row. Its text is then
    			// replaced with the item's text field, instead of whatever toString would give,
    			// and the item's icon is placed on the left.
    			TextView view = (TextView) super.getView(position, convertView, parent);
    			view.setText(getItem(position).text);
    			view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).icon, 0, 0, 0);
    			return view;
    		}
    	};
    	return new AlertDialog.Builder(getActivity()).setAdapter(adapter, null).create();
    }
    
	@Override
	public void onStart() {
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).
		setTextColor(getResources().getColor(R.color.Accent));		
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).
		setTextColor(getResources().getColor(R.color.Accent));
	}  
}
