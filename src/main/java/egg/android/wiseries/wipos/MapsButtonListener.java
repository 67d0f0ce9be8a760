/*
 * Opens a map link in whatever app handles ACTION_VIEW, built by appending the Globals coordinate
 * point to the WiPoSMaP string resource.
 */
package egg.android.wiseries.wipos;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

// BOTON MAPS
    class MapsButtonListener implements View.OnClickListener {
        final TabMain.PlaceholderFragment fragment;
        private final TextView txtCoordErrAlt;

        MapsButtonListener(TabMain.PlaceholderFragment fragment, TextView textView) {
            this.fragment = fragment;
            this.txtCoordErrAlt = textView;
        }

        public void onClick(View v) {
            // The tap is ignored while the given text view is empty; its text only gates the
            // action, and the URL comes from Globals.
            if (this.txtCoordErrAlt.getText().length() > 0) {
                Globals g = Globals.getInstance();
                String domain = this.fragment.getActivity().getApplicationContext().getResources().getString(R.string.WiPoSMaP);
                String NewCoord = g.getCoordPoint();
                this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(domain + NewCoord)));
            }
        }
    }
