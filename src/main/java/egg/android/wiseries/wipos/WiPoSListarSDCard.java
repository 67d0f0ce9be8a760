package egg.android.wiseries.wipos;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Tab listing the ".txt" files of the "A-GPS WiPoS" folder. A tap selects an entry for the map
 * tab. The context menu reads the file and then maps, shares or uploads it.
 */
public class WiPoSListarSDCard extends Fragment implements AdapterView.OnItemClickListener {

    Globals g = Globals.getInstance();
    ArrayAdapter<String> adaptador = null;
    String[] listado = null;

    /**
     * Only this request code is handled in onRequestPermissionsResult. Any other code is ignored
     * there.
     */
    private final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;

    private ListView lstPrivados;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(   LayoutInflater inflater,
                                ViewGroup container,
                                Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_privados, container, false);

        lstPrivados = (ListView) view.findViewById(R.id.LstContenido);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //adb shell pm grant egg.android.wiseries.wipos android.permission.WRITE_EXTERNAL_STORAGE
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Without write permission the list stays empty and nothing is requested here.
                // onResume lists the folder again every time the fragment comes back.
                return view;
            }
        }
        listado = WiPoSDirArchivos.devolverListadoArchivosDirectorios(Environment.getExternalStorageDirectory() + "/A-GPS WiPoS");

        // A null listing leaves the ListView without an adapter, so a missing folder just shows an
        // empty list.
        if (listado != null) {
            // Asignar el adaptador al objeto representado por el ListView
            adaptador = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, listado) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                    tv.setTextColor(Color.BLACK);
                    return view;
                }
            };

            lstPrivados.setAdapter(adaptador);

            lstPrivados.setOnItemClickListener(this);

            /* PARA CREAR MENU CON 3 OPCIONES: COMPARTIR + MAPA + NUBE*/
            registerForContextMenu(lstPrivados);
        }

        return view;
    }

    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This only reports the outcome. The list itself is filled on the next
                    // onResume.
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.Tst_SD_Granted),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.Tst_SD_Denied),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    
    //listener para hacer click sobre un favorito y lo carga. Realiza el cambio de vista del TAB al Mapa
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

        // Adapter items are bare file names, e.g. "ruta.txt". The file is not read here; only the
        // name and the flags are set.
        g.setFav(lstPrivados.getAdapter().getItem(i).toString());
        g.setLoad(true);//le decimos que este favorito hemos de cargarlo!
        g.setFileSaved(false);

        ViewPager viewPager;
        viewPager=(ViewPager) getActivity().findViewById(R.id.pager);
        viewPager.setCurrentItem(1, true); //pasa a mostrar el tab Mapa
    }


    @Override
    public void onResume() {

        super.onResume();

        // Repeats the onCreateView listing, so files added meanwhile appear. A null result keeps
        // whatever adapter was set before.
        listado = WiPoSDirArchivos.devolverListadoArchivosDirectorios(Environment.getExternalStorageDirectory() + "/A-GPS WiPoS");

        if (listado != null) {
            // Asignar el adaptador al objeto representado por el ListView
            adaptador = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, listado) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                    tv.setTextColor(Color.BLACK);
                    return view;
                }
            };

            lstPrivados.setAdapter(adaptador);

            lstPrivados.setOnItemClickListener(this);
            registerForContextMenu(lstPrivados);
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.sd_menu, menu);
    }


    // Control opción seleccionada en el menú contextual del fichero seleccionado (del listado de la SDCard)
    @Override
    public boolean onContextItemSelected( MenuItem item ) {
        SharedPreferences prefs  = getActivity().getApplicationContext().getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE);
        Globals g = Globals.getInstance();

        boolean MenuResult = false;
        // The menu info is an AdapterContextMenuInfo because the menu was registered on the
        // ListView. position is the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        g.setFav(lstPrivados.getAdapter().getItem(info.position).toString());
        
        g.setContextMenuSD(true);
        
        // Must run before the switch. Mapa and Compartir read coordinates and waypoints from
        // Globals, and CargarFavorito updates those only when the whole file parses: a file that
        // did not load is not mapped, shared or published.
        CargarFavorito();
        if (!g.getLoad())
            return true;

        switch (item.getItemId())// Control opción seleccionada
        {
            case R.id.Mapa:
                // The link is the WiPoSMaP string followed by the "lat+lon" text, e.g.
                // "40.416775+-3.703790".
                String domain  = getActivity().getApplicationContext().getResources().getString(R.string.WiPoSMaP);
                String NewCoord = g.getCoordPoint();
                Intent PI_Mapa = new Intent(Intent.ACTION_VIEW, Uri.parse(domain + NewCoord));
                startActivity(PI_Mapa);
                MenuResult = true;
                break;

            case R.id.Compartir: {
                String body;
                String subject;
                String nameClean = g.getFav();

                // Drops the four-character ".txt" extension that the list filter guarantees, e.g.
                // "ruta.txt" becomes "ruta". The .kml, .txt and .jpg names are all built from it.
                nameClean = nameClean.substring(0, nameClean.length() - 4);
                body = "--------------------------" + System.getProperty("line.separator") + System.getProperty("line.separator") +
                        g.getWaypointS() + System.getProperty("line.separator") + System.getProperty("line.separator") + g.getWaypointC()
                        + System.getProperty("line.separator") + System.getProperty("line.separator") + "http://maps.google.es/maps?q="
                        + g.getCoordPoint() + System.getProperty("line.separator") + "--------------------------" + System.getProperty("line.separator") +
                        nameClean + ".kml" + System.getProperty("line.separator") + nameClean + ".txt" + System.getProperty("line.separator") +
                        "__________________________" + System.getProperty("line.separator") + "Powered by Example Studio" + System.getProperty("line.separator") +
                        "http://www.vendor.example" + System.getProperty("line.separator") + "__________________________";

                File _sd = Environment.getExternalStorageDirectory();
                File _dir = new File(_sd.getAbsolutePath() + "/" + "A-GPS WiPoS");
                File _file2 = new File(_dir, nameClean + ".jpg");
                Intent sendIntent = new Intent();
                sendIntent.setType("text/plain");
                subject = "A-GPS WiPoS: " + nameClean + "\n";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                sendIntent.setAction(Intent.ACTION_SEND);
                // With a photo, the type set above is replaced after the text extras were added;
                // the action stays SEND. The .jpg of the same name is attached as a file URI.
                if (g.getPhoto()) {
                    sendIntent.setType("image/jpg");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + _file2));
                }
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.app_name)));
                MenuResult = true;
                }
                break;

            case R.id.Cloud:
                // A missing preference reads as "FALSE". The cloud dialog opens only after
                // WP_UsuarioEstado was stored as exactly "TRUE".
                if (prefs.getString("WP_UsuarioEstado", "FALSE").equals("TRUE")) {
                    FragmentManager fragmentManager = getFragmentManager();
                    DialogFragment newFragment = new DialogoPointCloud();
                    newFragment.show(fragmentManager, "DialogoPointCloud");
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getActivity().getApplicationContext().getResources().getString(R.string.Tst_UsuarioNoActivado),
                            Toast.LENGTH_SHORT).show();
                }
                // Reported as handled even when only the toast was shown.
                MenuResult = true;
                break;

            default:
                MenuResult =  super.onContextItemSelected(item);
        }
        return MenuResult;
    }


    // Procedimiento lectura y carga de fichero seleccionado (del listado de la SDCard)
    @SuppressWarnings("deprecation")
    public void CargarFavorito() {
        // Reads the file named by g.getFav() from the "A-GPS WiPoS" folder. Waypoints, error,
        // height and first coordinates are stored in Globals and WiPoSPreferences only if every
        // section parses, and then the load flag is set true.
        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        try  {
            boolean existe = false;
            String estadoSD = Environment.getExternalStorageState();
            String strError = "---";
            String strHigh = "---";
            String strRead = "";
            String buffer="";
            String strNombreFichero="";
            int charRead;
            int err=0;
            int beta=0;

            // Without mounted external storage nothing is read and the load flag is cleared.
            if (estadoSD.equals(Environment.MEDIA_MOUNTED)) {
                existe = true;
            } else  {	// NO EXISTE SDCARD
                existe = false;
                Toast.makeText(getActivity().getApplicationContext(),
                        getActivity().getApplicationContext().getResources().getString(R.string.Tst_SDNotAvailable),
                        Toast.LENGTH_SHORT ).show();
                g.setLoad(false);
            }

            if(existe) {
                File _sdCard = Environment.getExternalStorageDirectory();
                File _file;
                try {
                    //nombre del directorio
                    File _directory = new File(_sdCard.getAbsolutePath() + "/A-GPS WiPoS");
                    //obtener el nombre del Fichero
                    strNombreFichero = g.getFav();
                    // A null favourite name throws here and lands in the outer
                    // NullPointerException catch. That catch shows a toast and clears the load
                    // flag.
                    _file = new File(_directory,strNombreFichero);

                    //nombre fichero pasado para ver que fichero cargamos, el usuario lo ve.
                    editor.putString("Filename", strNombreFichero.substring(0, strNombreFichero.length() - 4));
                    // Committed before any parsing, so the shown name changes even when the file
                    // is later rejected.
                    editor.commit();

                    // 1) FICHERO LECTURA (EXTERNA)
                    FileInputStream fin = new FileInputStream(_file);                   // Creamos el flujo de entrada con el archivo a leer

                    //recuperamos en fin todos los datos del fichero
                    InputStreamReader isr = new InputStreamReader(fin);

                    // 2) A-GPS WiPoS + 3) (-Beta+) + 4) Waypoint Point Cloud + 5)Waypoint Característicos + Coordenadas
                    // <--14-><----------------------------------22bloques------------------------------------------------><---21--><-22es en BETA>
                    // ...//...Lt=8+/-4Alt: <alt>mLat: <lat> Lon: <lon>

                    char[] inputBuffer = new char[14];                                  //Creamos el buffer de Entrada con el tamaño del bloque leído
                    charRead = isr.read(inputBuffer);                                   //Leemos al carácter 14
                    // Copies only as many characters as the read returned.
                    strRead=String.copyValueOf(inputBuffer, 0, Math.max(charRead, 0));  //Asignamos al String el buffer de Entrada leído (nada si está vacío)
                    if (strRead.equals("A-GPS WiPoS (W")) {                             // Comprobamos que es un fichero A-GPS WiPoS
                        inputBuffer = new char[39];                                     //A-GPS WiPoS (Watchout!)Lt=8+/-4Alt: <alt>mLat: <lat> Lon: <lon>
                        charRead = isr.read(inputBuffer);                               //Leemos bloque de 39 caracteres
                        strRead = String.copyValueOf(inputBuffer, 0, charRead);         // Añadimos al String el buffer
                        // 3) Comprobamos si es A-GPS WiPoS (Watchout!) es ...//...BETA!
                        //--------------------------------------------------------------------------------------------------------------------------------//
                        if (strRead.substring(0, 5).equals("iPoS)")) {                  //Cadena LEIDA= "A-GPS WiPoS (W...iPoS)" y si substring5 = iPoS ...
                            // This applies only to the full "A-GPS WiPoS (WiPoS)" header. The last
                            // four of the 39 characters start the waypoint text; otherwise the
                            // text starts empty.
                            buffer = strRead.substring(35, 39);                         // 1ª VUELTA a mirar quitar índices para quitar Lt=8 (+)
                        } else {
                            buffer = "";
                        }
                        strRead = "";
                        inputBuffer = new char[1];

                        // Appends one character at a time until ")", so the ")" itself stays in
                        // buffer. There are two early exits: "Lt=" for the beta layout, and "+"
                        // for an unsupported beta file.
                        while(!strRead.equals(")") ){   // 2ª VUELTAS a mirar quitar 2 de los índices para quitar + de beta stEf, stEV...
                            if (isr.read(inputBuffer) < 0)                              //Leemos
                                throw new EOFException();                               //el fichero acaba antes del cierre
                            strRead=String.copyValueOf(inputBuffer, 0, 1);              //Lectura CARACTER a CARACTER
                            buffer +=strRead;					                        //Añadimos al String el caracter Leido


                            // When "Lt=" is found, the last five characters are cut: the two
                            // before it and "Lt=" itself. For example, "abcdeLt=" becomes "abc".
                            if (buffer.length() > 3) { //si ya tienes 4 caracteres o más mirar los 3 últimos ^^^ vamos a ver si encuentras la palabra reservada Lt= el | diferenciador y en ese caso pasamos al else
                                String TmpRead = buffer.substring(buffer.length() - 3,buffer.length());
                                if (TmpRead.equals("Lt=")) { //hemos encontrado las Lt que separan stEf, stEV y el pointcloud!
                                    beta = 1; //activamos el control de Fichero BETA...
                                    strRead=")";  //pasamos  final de while...
                                    buffer =buffer.substring(0, buffer.length() - 5);
                                }
                            }

                            inputBuffer = new char[1];
                            if (strRead.equals("+")) {	                                //Si detecto el + que sigue al B+etA... pasamos al modo COMPATIBILIDAD con los test de beta de stEf y stEV
                                strRead=")";        //pasamos a final de while...
                                // err=1 skips every Globals and preference store below, though
                                // reading continues. The load flag ends false.
                                err=1;				//control de + activado y si conseguimos salir por File Corrupted nos indicara que leimos un BETAs
                                Toast.makeText(getActivity().getApplicationContext(),
                                        getActivity().getApplicationContext().getResources().getString(R.string.Tst_BetaFile),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } //fin While
                        // buffer es una concatenación CARACTER a CARACTER de c/u bloque CARACTER en el while, strRead es el último bloque de CARACTER leído ^^^

                        //compruebo si entra el WP de stEf, es decir viene y lo muestro
                        //nos metemos con stEf o al menos con lo que quede por delante en el buffer que ha de ser Stef
                        if (err == 0) {
                            if (buffer.substring(0,1).equals("\n")) {              //si hubiera un RC quitarlo
                                buffer = buffer.substring(1,buffer.length());
                            }

                            g.setWaypointS(buffer); //almaceno la cadena tratada sin beta por ahora en waypointStEfEv para pintarla si hemos cargado un WP de StEf válido...
                            editor.putString("WaypointS", g.getWaypointS());
                            editor.commit();                                            //Añadimos al editor el waypointStEf
                        }

                        // 4) Punto Point Cloud
                        //----------------------------------------------------------------------------------------------------------------------------//
                        if (beta == 0) {
                            // Normal layout: two characters after ")" are skipped before the
                            // point-cloud line starts.
                            inputBuffer = new char[2];
                            charRead = isr.read(inputBuffer);
                            String.copyValueOf(inputBuffer, 0, charRead);
                            strRead="";
                            buffer="";
                        }
                        else
                        {
                            strRead="";
                            // In the beta layout the first loop already consumed "Lt=", so it is
                            // put back at the front.
                            buffer ="Lt=";
                        }

                        inputBuffer = new char[1];
                        // Stops at the first "m". A line feed instead sets beta and appends " m",
                        // so both layouts end the same way.
                        while(!strRead.equals("m")) {
                            if (isr.read(inputBuffer) < 0)              //Leemos
                                throw new EOFException();
                            strRead=String.copyValueOf(inputBuffer,0,1);//Lectura CARACTER a CARACTER
                            if (!strRead.equals("\n")){                 //y si no es un 0D0A!
                                buffer +=strRead;					    //Añadimos al String el caracter Leido
                            } else {									//si sale un 0D lento al lío:
                                beta = 1;
                                strRead= "m"; 		//rompo bucle
                                buffer = buffer + " " + strRead;
                            }
                            inputBuffer = new char[1];
                        }

                        if (err == 0) {
                            g.setWaypointC(buffer);
                            // Both cuts rely on single spaces around the numbers. They also rely
                            // on the terminating "m" being the only one, since the loop stops at
                            // the first. Example: "Lt=8+/-4 Alt: 120 m" gives error "4" and height
                            // "120".
                            strError = buffer.substring(buffer.indexOf("+/-") + 3,buffer.indexOf("Alt")-1);
                            strHigh=buffer.substring(buffer.indexOf("Alt:")+5,buffer.indexOf("m")-1);
                            editor.putString("WaypointC", g.getWaypointC());
                            editor.commit();
                        }

                        // 5) Puntero Características
                        //------------------------------------------------------------------------------------------------------------------------------//
                        strRead = "";   //saltamos hasta justo después de "q=", en cualquier formato
                        while (!strRead.endsWith("q=") && isr.read(inputBuffer) > 0)
                            strRead += inputBuffer[0];

                        //cargamos las coordenadas: "lat+lon" hasta el final de su línea
                        strRead = new BufferedReader(isr).readLine();

                        if (err == 0) {
                            // Strips up to four trailing '-' pads.
                            // Example: "40.416775+-3.703790----" becomes "40.416775+-3.703790".
                            if (strRead.endsWith("-")) {        // quitamos los '-' sobrantes del final
                                strRead = strRead.substring(0, strRead.length()-1);
                                if (strRead.endsWith("-")) {
                                    strRead = strRead.substring(0, strRead.length()-1);
                                    if (strRead.endsWith("-")) {
                                        strRead = strRead.substring(0, strRead.length()-1);
                                        if (strRead.endsWith("-")) {
                                            strRead = strRead.substring(0, strRead.length()-1);
                                        }
                                    }
                                }
                            }

                            g.setCoordPoint(strRead);

                            editor.putString("Error", strError);
                            editor.putString("High", strHigh);
                            editor.putString("Coord", "---");
                            editor.putString("CoordPoint", g.getCoordPoint());
                            // Latitude is the text before the first '+' and longitude everything
                            // after it, so the latitude must not carry a '+' sign. From the
                            // example above: 40.416775 and -3.703790.
                            float FirstLat = Float.parseFloat(g.getCoordPoint().substring(0, g.getCoordPoint().indexOf("+")));
                            editor.putFloat("FirstLat",FirstLat);
                            float FirstLon = Float.parseFloat(g.getCoordPoint().substring(g.getCoordPoint().indexOf("+")+1, g.getCoordPoint().length()));
                            editor.putFloat("FirstLon",FirstLon);
                            editor.commit();

                            // This is the only path that sets the load flag true. The loaded point
                            // counts as not yet saved.
                            g.setLoad(true);        // Como en este caso hemos leido bien...
                            g.setFileSaved(false);  // Le indicamos que no se guarda
                        } else {
                            g.setLoad(false);
                        }
                    } else { //No es un fichero composición de A-GPS WiPoS...
                        // A file starting "A-GPS WiPoS (n" gets the corrupted-file toast, and any
                        // other start gets the wrong-format toast. Both toasts show the 14
                        // characters read.
                        if (strRead.equals("A-GPS WiPoS (n")) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    getActivity().getApplicationContext().getResources().getString(R.string.Tst_CorruptedFile) + " " + strRead,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    getActivity().getApplicationContext().getResources().getString(R.string.Tst_NoFormatFile) + " " + strRead,
                                    Toast.LENGTH_SHORT).show();
                        }
                        g.setLoad(false);
                    }
                    isr.close();						//Cerramos el flujo de lectura.
                } catch (IOException e) {
                    e.printStackTrace();
                    // Open and read failures land here, including a missing file: a toast is shown
                    // and the load flag is set false.
                    Toast.makeText(getActivity().getApplicationContext(),
                            getActivity().getApplicationContext().getResources().getString(R.string.Tst_ErrorOpenFile),
                            Toast.LENGTH_SHORT).show();
                    g.setLoad(false);
                }
            }
        } catch(NullPointerException | IndexOutOfBoundsException | NumberFormatException e){
            Toast.makeText(getActivity().getApplicationContext(),
                    getActivity().getApplicationContext().getResources().getString(R.string.Tst_NoLoadFAV),
                    Toast.LENGTH_SHORT).show();
            g.setLoad(false);
        }
    }
}
