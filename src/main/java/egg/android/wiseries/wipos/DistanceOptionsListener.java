/*
 * Reacts to a choice in the distance radio group by writing the chosen distance to Globals and
 * setting the Cambio flag. Picking any nonzero distance also forces the interval to 0 and checks
 * RI_1 in the interval group, so the distance and interval options do not both stay active.
 */
package egg.android.wiseries.wipos;

import android.widget.RadioGroup;

// OPCIONES DE DISTANCIA A LO LARGO DEL CAMINO
class DistanceOptionsListener implements RadioGroup.OnCheckedChangeListener {
    final TabMain.PlaceholderFragment fragment;

    DistanceOptionsListener(TabMain.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(RadioGroup Grupo_RBtn, int id) {
        RadioGroup RBtn_Interval = (RadioGroup) this.fragment.rootView.findViewById(R.id.RG_Interval);
        Globals g = Globals.getInstance();
        switch (Grupo_RBtn.getCheckedRadioButtonId()) {
            case R.id.RD_1:
                g.setDistance(0);
                Grupo_RBtn.check(R.id.RD_1);
                g.setCambio(true);
                return;
            case R.id.RD_2:
                // Example: choosing RD_2 gives distance 25, interval 0, RI_1 checked and Cambio
                // true. RD_1 only zeroes the distance and leaves the interval alone.
                g.setDistance(25);
                g.setInterval(0);
                RBtn_Interval.check(R.id.RI_1);
                Grupo_RBtn.check(R.id.RD_2);
                g.setCambio(true);
                return;
            case R.id.RD_3:
                g.setDistance(50);
                g.setInterval(0);
                RBtn_Interval.check(R.id.RI_1);
                Grupo_RBtn.check(R.id.RD_3);
                g.setCambio(true);
                return;
            case R.id.RD_4:
                g.setDistance(100);
                g.setInterval(0);
                RBtn_Interval.check(R.id.RI_1);
                Grupo_RBtn.check(R.id.RD_4);
                g.setCambio(true);
                return;
            default:
                return;
        }
    }
}
