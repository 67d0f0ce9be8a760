/*
 * Builds a plain-text summary of the current position and shares it through the system chooser,
 * optionally attaching a photo. Stored waypoint, error and coordinate strings are first reloaded
 * from the WiPoSPreferences file into Globals, so the message uses the saved values, with the
 * current Globals values as defaults for missing keys. The file-name field supplies both the
 * listed .kml and .txt names and the .jpg attachment name.
 */
package egg.android.wiseries.wipos;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;

import java.io.File;

    // BOTON COMPARTIR
    class ShareButtonListener implements View.OnClickListener {
        final TabMain.PlaceholderFragment fragment;

        ShareButtonListener(TabMain.PlaceholderFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            String Texto;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The storage permission request is asynchronous; the chooser opens whether or not
                // permission has been granted yet.
                if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TabMain.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                }
            }

            Globals g = Globals.getInstance();

            EditText txtTexto = (EditText) this.fragment.rootView.findViewById(R.id.id_file);

            SharedPreferences prefs = this.fragment.getActivity().getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE);
            // Cargo de memoria las variables globales guardadas
            g.setWaypointS(prefs.getString("WaypointS", g.getWaypointS()));
            g.setWaypointC(prefs.getString("WaypointC", g.getWaypointC()));
            g.setError(prefs.getString("Error", g.getError()));
            g.setCoord(prefs.getString("Coord", g.getCoord()));
            g.setCoordPoint(prefs.getString("CoordPoint", g.getCoordPoint()));

            // Without a loaded or saved file the message lists "No File.kml" and "No File.txt".
            if (g.getFileSaved() || g.getLoad()) {
                Texto = txtTexto.getText().toString();
            } else {
                Texto = "No File";
            }

            // Lines are joined with the platform line separator: a header, both waypoint strings,
            // a map link ending in the coordinate point, the two file names and a footer.
            String QueCompartir = ("A-GPS WiPoS (Android APP)" + System.getProperty("line.separator") + "____________________________"
                    + System.getProperty("line.separator") + System.getProperty("line.separator") + g.getWaypointS()
                    + System.getProperty("line.separator") + System.getProperty("line.separator") + g.getWaypointC()
                    + System.getProperty("line.separator") + System.getProperty("line.separator")
                    + "http://maps.google.es/maps?q=" + g.getCoordPoint()
                    + System.getProperty("line.separator") + "----------------------------"
                    + System.getProperty("line.separator") + Texto + ".kml"
                    + System.getProperty("line.separator") + Texto + ".txt"
                    + System.getProperty("line.separator") + "____________________________"
                    + System.getProperty("line.separator") + "Powered by Example Soft"
                    + System.getProperty("line.separator") + "http://www.examplesoft.example"
                    + System.getProperty("line.separator") + "____________________________");

            File _sd = Environment.getExternalStorageDirectory();
            File _dir = new File(_sd.getAbsolutePath() + "/A-GPS WiPoS");

            // Texto is re-read from the field here regardless of the load state, so the photo name
            // follows the field even when the message says No File. Example: field "trip" gives
            // the file trip.jpg in the A-GPS WiPoS folder of external storage.
            Texto = txtTexto.getText().toString();
            File _file2 = new File(_dir, Texto + ".jpg");

            Intent sendIntent = new Intent();
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "A-GPS WiPoS\n");
            sendIntent.putExtra(Intent.EXTRA_TEXT, QueCompartir);
            sendIntent.setAction(Intent.ACTION_SEND);

            // With the photo flag set, the MIME type is replaced by image/jpg and the file URI is
            // added as EXTRA_STREAM; the subject and text extras stay in the intent.
            if (g.getPhoto()) {
                sendIntent.setType("image/jpg");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + _file2));
            }

            this.fragment.startActivity(Intent.createChooser(sendIntent, this.fragment.getResources().getText(R.string.app_name)));

        }
    }
