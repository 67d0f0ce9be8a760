/*
 * One click writes up to three files into one folder on external storage: a KML placemark from the
 * stored coordinate, a TXT summary from the stored waypoints and map point, and a JPEG from
 * TabMain.photo when the photo flag is set. Every value is read from the Globals singleton, so it
 * must be filled before the click. Each step shows its own toast and updates FileSaved. Only after
 * the TXT write succeeds does it set dialog code 5 and pass the file name to
 * TabMain.onUserSelectValue.
 */
package egg.android.wiseries.wipos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.xmlpull.v1.XmlSerializer;

// BOTON KML
    class SaveButtonListener implements View.OnClickListener {
        /**
         * The fragment supplies the context for toasts, the id_file field through rootView, and
         * the activity that is cast to TabMain after the TXT write, so it must belong to a
         * TabMain.
         */
        final TabMain.PlaceholderFragment fragment;

        SaveButtonListener(TabMain.PlaceholderFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Texto, fout and myFile are shared by the three steps, and myFile is reassigned before
         * each one.
         */
        public void onClick(View v) {
            String Texto;
            FileOutputStream fout;
            File myFile;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Request code 3 is shared with the other storage buttons. The request does not
                // block, so the writes below run in the same click.
                if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TabMain.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                }
            }


            Globals g = Globals.getInstance();
            // Files are written only when the state equals "mounted". Any other state just shows a
            // toast.
            if (Environment.getExternalStorageState().equals("mounted")) {
                String coord;
                // The folder "A-GPS WiPoS" is made directly under the external storage root
                // returned here.
                File sdCard = Environment.getExternalStorageDirectory();
                EditText txtTexto = (EditText) this.fragment.rootView.findViewById(R.id.id_file);
                // The field text names all three files: Texto.kml, Texto.txt and Texto.jpg.
                // Existing files with those names are overwritten.
                Texto = txtTexto.getText().toString();
                try {
                    File myDir = new File(sdCard.getAbsolutePath() + "/A-GPS WiPoS");
                    // If the folder cannot be made, the FileOutputStream below throws, and the
                    // outer catch shows the generic error.
                    myDir.mkdirs();
                    // The name is the raw field text, so an empty field gives a file named just
                    // ".kml". Text containing "/" points into a subfolder that mkdirs did not
                    // create, so the open throws into the outer catch.
                    myFile = new File(myDir, Texto + ".kml");
                    // This is opened outside the inner try, so a failure here also skips the TXT
                    // and JPG steps.
                    fout = new FileOutputStream(myFile);
                    // The serializer writes nothing until setOutput binds it to the KML stream.
                    XmlSerializer serializer = Xml.newSerializer();
                    String Prov = "WiPoS";
                    try {
                        // Passing "UTF-8" sets both the byte encoding and the encoding named in
                        // the XML declaration.
                        serializer.setOutput(fout, "UTF-8");
                        // The second argument writes standalone="yes" in the declaration.
                        serializer.startDocument(null, true);
                        // With indent output on, each tag goes on its own line.
                        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                        serializer.startTag(null, "kml");
                        // The KML 2.2 namespace is declared as a plain xmlns attribute on the
                        // root, so no tag needs a prefix.
                        serializer.attribute(null, "xmlns", "http://www.opengis.net/kml/2.2");
                        serializer.startTag(null, "Document");
                        serializer.startTag(null, "name");
                        // The document name and the description both repeat the field text with
                        // ".kml", e.g. "casa" gives "casa.kml".
                        serializer.text(Texto + ".kml");
                        serializer.endTag(null, "name");
                        serializer.startTag(null, "description");
                        // Prov is the fixed label "WiPoS", also used in the TXT header.
                        serializer.text("A-GPS WiPoS - Powered by Example Soft (" + Prov + ": " + Texto + ".kml)");
                        serializer.endTag(null, "description");
                        serializer.startTag(null, "Placemark");
                        serializer.startTag(null, "Point");
                        serializer.startTag(null, "coordinates");
                        // KML reads this text as longitude,latitude[,altitude].
                        coord = g.getCoord();

                        // text() escapes characters such as "&" and "<". Otherwise the stored
                        // coordinate string is written unchanged.
                        serializer.text(coord);
                        serializer.endTag(null, "coordinates");
                        serializer.endTag(null, "Point");
                        serializer.endTag(null, "Placemark");
                        serializer.endTag(null, "Document");
                        serializer.endTag(null, "kml");
                        // endDocument closes any tags still open, and flush pushes the buffered
                        // output into fout before it is closed.
                        serializer.endDocument();
                        serializer.flush();
                        fout.close();
                        Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_KMLSaved), Toast.LENGTH_SHORT).show();
                        // Each step sets FileSaved, so the last step attempted decides the flag.
                        // For example, a failed KML followed by a good TXT leaves it true.
                        g.setFileSaved(true);
                    } catch (Exception e2) {
                        // Catching Exception covers both IOException from writing and state errors
                        // thrown by the serializer.
                        Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_KMLErrorSaving), Toast.LENGTH_SHORT).show();
                        g.setFileSaved(false);
                    }
                    // The TXT step runs even when the KML step failed.
                    myFile = new File(myDir, Texto + ".txt");
                    // As with the KML stream, a failure to open here jumps to the outer catch and
                    // skips the photo step.
                    fout = new FileOutputStream(myFile);
                    try {
                        // This is the share message with "(WiPoS)" in the header and shorter rule
                        // lines.
                        coord = ("A-GPS WiPoS (" + Prov + ") " + System.getProperty("line.separator") + "__________________________"
                                + System.getProperty("line.separator") + System.getProperty("line.separator") + g.getWaypointS()
                                + System.getProperty("line.separator") + System.getProperty("line.separator") + g.getWaypointC()
                                + System.getProperty("line.separator") + System.getProperty("line.separator")
                                + "http://maps.google.es/maps?q=" + g.getCoordPoint()
                                + System.getProperty("line.separator") + "--------------------------"
                                + System.getProperty("line.separator") + Texto + ".kml"
                                + System.getProperty("line.separator") + Texto + ".txt"
                                + System.getProperty("line.separator") + "__________________________"
                                + System.getProperty("line.separator") + "Powered by Example Soft"
                                + System.getProperty("line.separator") + "http://www.examplesoft.example"
                                + System.getProperty("line.separator") + "__________________________");
                        // Uses the platform default charset, while the KML is written in UTF-8.
                        OutputStreamWriter ows = new OutputStreamWriter(fout);
                        // ows wraps fout, so closing ows also closes the TXT file.
                        ows.write(coord);
                        ows.flush();
                        ows.close();
                        Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_TXTSaved), Toast.LENGTH_SHORT).show();
                        g.setFileSaved(true);
                        // The dialog code is set before the call, just as DialogoConfirmacion sets
                        // 4 before its own onUserSelectValue call, so the code must be in place
                        // first.
                        g.setDialog(5);
                        ((TabMain) this.fragment.getActivity()).onUserSelectValue(Texto);
                    } catch (Exception e3) {
                        Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_TXTErrorSaving), Toast.LENGTH_SHORT).show();
                        g.setFileSaved(false);
                    }
                    // Written only when a photo is flagged, at JPEG quality 100.
                    if (g.getPhoto()) {
                        try {
                            myFile = new File(myDir, Texto + ".jpg");
                            // createNewFile returns false when the file already exists. The result
                            // is not used, and the stream below truncates the file anyway.
                            myFile.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(myFile);
                            TabMain.photo.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                            ostream.close();
                            Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_JPGSaved), Toast.LENGTH_SHORT).show();
                            g.setFileSaved(true);
                        } catch (Exception e4) {
                            Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_JPGErrorSaving), Toast.LENGTH_SHORT).show();
                            e4.printStackTrace();
                            // A JPG failure clears FileSaved even though the KML and TXT files
                            // were written.
                            g.setFileSaved(false);
                        }
                    }
                } catch (IOException e) {
                    // Only stream-opening IOExceptions reach this point. FileSaved keeps whatever
                    // the last finished step set, or its earlier value if the KML open failed.
                    e.printStackTrace();
                    Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_ErrorSavingFile), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any state other than "mounted", including read-only media, lands here. Nothing
                // is written, and FileSaved is left as it was.
                Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getBaseContext().getResources().getString(R.string.Tst_SDNotAvailable), Toast.LENGTH_SHORT).show();
            }
        }
    }
