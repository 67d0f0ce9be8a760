/*
 * Mirrors the distance listener for the interval radio group: each choice stores an interval value
 * in Globals and sets Cambio. Choosing RI_2, RI_3 or RI_4 (30000, 60000 or 120000) also sets the
 * distance to 0 and checks RD_1 in the distance group, while RI_1 only zeroes the interval.
 */
package egg.android.wiseries.wipos;

import android.widget.RadioGroup;

// OPCIONES DE INTERVALO
class IntervalOptionsListener implements RadioGroup.OnCheckedChangeListener {
    final TabMain.PlaceholderFragment fragment;

    IntervalOptionsListener(TabMain.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(RadioGroup Grupo_RBtn, int id) {
        // The distance group is looked up in the fragment's rootView on every change, so rootView
        // must already hold the inflated layout.
        RadioGroup RBtn_Distance = (RadioGroup) this.fragment.rootView.findViewById(R.id.RG_Distance);
        Globals g = Globals.getInstance();
        switch (Grupo_RBtn.getCheckedRadioButtonId()) {
            case R.id.RI_1:
                g.setInterval(0);
                Grupo_RBtn.check(R.id.RI_1);
                g.setCambio(true);
                return;
            case R.id.RI_2:
                g.setInterval(30000);
                g.setDistance(0);
                RBtn_Distance.check(R.id.RD_1);
                Grupo_RBtn.check(R.id.RI_2);
                g.setCambio(true);
                return;
            case R.id.RI_3:
                g.setInterval(60000);
                g.setDistance(0);
                RBtn_Distance.check(R.id.RD_1);
                Grupo_RBtn.check(R.id.RI_3);
                g.setCambio(true);
                return;
            case R.id.RI_4:
                g.setInterval(120000);
                g.setDistance(0);
                RBtn_Distance.check(R.id.RD_1);
                Grupo_RBtn.check(R.id.RI_4);
                g.setCambio(true);
                return;
            default:
                return;
        }
    }
}
