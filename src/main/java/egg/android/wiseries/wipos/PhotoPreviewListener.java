/*
 * Click handler that opens WiPoSView when the shared Globals flag reports a photo, and otherwise
 * shows a short Tst_NoPhoto toast.
 */
package egg.android.wiseries.wipos;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class PhotoPreviewListener implements View.OnClickListener {
    final TabMain.PlaceholderFragment fragment;

    PhotoPreviewListener(TabMain.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Globals g = Globals.getInstance();

        if (g.getPhoto()) {
            Intent PI_PreView = new Intent(fragment.getActivity().getBaseContext(), WiPoSView.class);
            // Started through the fragment, not the activity; no result is requested back.
            fragment.startActivity(PI_PreView);
        } else {
            Toast.makeText(fragment.getActivity().getBaseContext(),
                    fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_NoPhoto),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
