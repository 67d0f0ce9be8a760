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

        Integer vs = Integer.valueOf(Build.VERSION.SDK_INT);
        if (vs >= 23) {

            // Request code 3 is shared with the other storage buttons. The request does not block
            // the rename flow below.
            if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);

            }
        }

        Globals g = Globals.getInstance();

        EditText txtTexto = (EditText) this.fragment.rootView.findViewById(R.id.id_file);
        // Renaming needs a file loaded or saved first. The field text is stored as Fav before the
        // dialog shows. Toast length 1 is the long duration.
        if (g.getLoad() || g.getFileSaved()) {
            g.setFav(txtTexto.getText().toString());
            FragmentManager fm = this.fragment.getFragmentManager();
            new DialogoRename().show(fm, "DialogoRename");
            return;
        }
        Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_Need2Load), 1).show();
    }
}
