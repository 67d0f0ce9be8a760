/*
 * Performs the same action as the maps button: when the txtStreetCity view is non-empty, it opens
 * an ACTION_VIEW intent for the WiPoSMaP string resource followed by the Globals coordinate point.
 */
package egg.android.wiseries.wipos;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

// BOTON STREET
class StreetButtonListener implements View.OnClickListener {
    final TabMain.PlaceholderFragment fragment;
    private final TextView txtStreetCity;

    StreetButtonListener(TabMain.PlaceholderFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.txtStreetCity = textView;
    }

    public void onClick(View v) {
        // This text only gates the tap; the link never includes it.
        if (this.txtStreetCity.getText().length() > 0) {
            Globals g = Globals.getInstance();
            String domain = this.fragment.getActivity().getApplicationContext().getResources().getString(R.string.WiPoSMaP);
            String NewCoord = g.getCoordPoint();
            this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(domain + NewCoord)));
        }
    }
}
