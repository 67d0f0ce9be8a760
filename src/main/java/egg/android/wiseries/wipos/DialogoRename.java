package egg.android.wiseries.wipos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

/**
 * DialogFragment que presenta un mensaje de alerta con una entrada de texto
 * No es posible darle valores iniciales al texto, se puede personalizar el texto, la entrada de texto y los botones Aceptar & cancelar
 * 
 */
public class DialogoRename extends DialogFragment {
    /**
     * Created in onCreateDialog. The positive button reads it only after that has run.
     */
    private EditText userinput;

    // Define the conexión con la clase Global
    Globals g = Globals.getInstance();
    
    /**
     * The field starts empty each time, as the class comment says.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        userinput = new EditText(getActivity());
        userinput.setInputType(InputType.TYPE_CLASS_TEXT);

        // Same flow as the other text dialogs. Only the dialog code (3) and the string resources
        // differ.
        builder.setTitle(R.string.Dlg_ReNameT)
                .setMessage(R.string.Dlg_ReNameM)
                .setView(userinput)
                .setPositiveButton(R.string.Dlg_ReNameYES, new DialogInterface.OnClickListener() {
                    // setDialog(3) must come before onUserSelectValue so TabMain treats the text
                    // as a rename. The cast fails unless the host activity is a TabMain.
                    public void onClick(DialogInterface dialog, int id) {
                    	// informa a la clase TabMain que dialogo estaa activo
                    	g.setDialog(3);
                     	
                    	// enviar la informacion al mainTab
                        String value = userinput.getText().toString();
                    	((TabMain) getActivity()).onUserSelectValue(value);
                    	
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.Dlg_ReNameNO, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        
        // Create the AlertDialog object and return it
        return builder.create();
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
