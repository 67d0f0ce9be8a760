package egg.android.wiseries.wipos;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

// BOTON POINT CLOUD
class CloudButtonListener implements View.OnClickListener {
    final TabMain.PlaceholderFragment fragment;

    CloudButtonListener(TabMain.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // The dialog opens only when the stored user state is exactly "TRUE". A missing key reads
        // as "FALSE".
        if (this.fragment.getActivity().getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE).getString("WP_UsuarioEstado", "FALSE").equals("TRUE")) {
            FragmentManager fm = this.fragment.getFragmentManager();
            new DialogoPointCloud().show(fm, "DialogoPointCloud");
            return;
        }
        Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_UsuarioNoActivado), Toast.LENGTH_SHORT).show();
    }
}
