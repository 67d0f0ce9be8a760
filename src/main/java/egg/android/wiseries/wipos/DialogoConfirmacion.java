package egg.android.wiseries.wipos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * DialogFragment que pide confirmar el borrado de la posicion y lo pasa a TabMain con el codigo 4.
 */
public class DialogoConfirmacion extends DialogFragment {

    // Define the conexión con la clase Global
    Globals g = Globals.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.Dlg_DeleteT)
                .setMessage(R.string.Dlg_DeleteM)
                .setPositiveButton(R.string.Dlg_DeleteYES, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	// informa a la clase TabMain que dialogo esta activo
                    	g.setDialog(4);
                    	((TabMain) getActivity()).onUserSelectValue("false");
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.Dlg_DeleteNO, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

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
