/*
 * Handles the delete button: on Android 6.0 and later it first requests storage permission at
 * runtime, then copies the file-name field into Globals and opens a confirmation dialog.
 */
package egg.android.wiseries.wipos;

import android.Manifest;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;

// BOTON BORRAR
class DeleteButtonListener implements View.OnClickListener {
    final TabMain.PlaceholderFragment fragment;

    DeleteButtonListener(TabMain.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The permission request does not block, so the dialog opens while the request is
            // pending and also if it is refused.
            if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TabMain.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

            }
        }

        Globals g = Globals.getInstance();
        EditText txtTexto = (EditText) this.fragment.rootView.findViewById(R.id.id_file);
        // The name reaches the dialog through the Globals singleton as Fav; the dialog itself is
        // created with no arguments.
        g.setFav(txtTexto.getText().toString());
        FragmentManager fm = this.fragment.getFragmentManager();
        new DialogoConfirmacion().show(fm, "DialogoConfirmacion");
    }
}
