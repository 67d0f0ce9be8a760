/*
 * Handles the rename button: on Android 6.0 and later it first requests storage permission at
 * runtime. It then either opens the rename dialog or, when no file has been loaded or saved, shows
 * the Tst_Need2Load message as a long toast.
 */
package egg.android.wiseries.wipos;

import android.Manifest;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

// BOTON FAVORITOS
class RenameButtonListener implements View.OnClickListener {
    final TabMain.PlaceholderFragment fragment;

    RenameButtonListener(TabMain.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // requestPermissions returns at once, so the load and saved check below runs without
            // waiting for the user's answer.
            if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TabMain.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

            }
        }

        Globals g = Globals.getInstance();

        // The field is read from the fragment's rootView; its text is only used when the rename
        // dialog is about to open.
        EditText txtTexto = (EditText) this.fragment.rootView.findViewById(R.id.id_file);
        // Renaming needs a file loaded or saved first. The field text is stored as Fav before the
        // dialog shows.
        if (g.getLoad() || g.getFileSaved()) {
            g.setFav(txtTexto.getText().toString());
            FragmentManager fm = this.fragment.getFragmentManager();
            new DialogoRename().show(fm, "DialogoRename");
            return;
        }
        Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_Need2Load), Toast.LENGTH_LONG).show();
    }
}
