/*
 * Saves the current position as a KML point and a text summary in an "A-GPS WiPoS" folder on
 * external storage. Both files share a name built from the reverse-geocoded address or, failing
 * that, from the current time. On API 23 and up, onCreate saves at once only when write permission
 * is already granted; otherwise it requests permission, and the result callback shows toasts but
 * calls no save. GuardarFavorito loads the saved position fields from preferences into Globals,
 * builds the name, writes both files and records the outcome in the Globals file-saved flag.
 * finish is called at the end of onCreate in every case, so the activity shows no screen of its
 * own.
 */
package egg.android.wiseries.wipos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Xml;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class WiPoSWayPoint extends Activity{
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
        	if ( ActivityCompat.checkSelfPermission( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {    
        		ActivityCompat.requestPermissions( this, new String[] {  android.Manifest.permission.WRITE_EXTERNAL_STORAGE  }, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE );
        	} else {
				GuardarFavorito();
        	}
        } else {
        	GuardarFavorito();
        }				
		// Runs whether or not the save ran or a permission request is still pending.
		finish();
	}
	
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // grantResults can be empty when the request is cancelled, hence the length check
                // before index 0. On a grant, the two toasts ask the user to save again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {                	                	                	
                	Toast.makeText( getBaseContext(), getResources().getText(R.string.Tst_SD_Granted), Toast.LENGTH_SHORT ).show();
                	Toast.makeText( getBaseContext(), getResources().getText(R.string.Tst_Try_Again), Toast.LENGTH_SHORT ).show();
                } else {
                	Toast.makeText( getBaseContext(), getResources().getText(R.string.Tst_SD_Denied), Toast.LENGTH_SHORT ).show();                	
                }
                
            }
        }        
    }	 	
	
	
	
	public void GuardarFavorito() {
		// Bean con variables globales		
		Globals g = Globals.getInstance();
		
		// Read before the storage check; a value of "0" below skips the geocoder and uses the
		// timestamp name.
		String connStatus = NetworkUtil.getConnectivityStatusString(getBaseContext());
			
		String extStorageState = Environment.getExternalStorageState();
		// Without mounted storage nothing is written, and only the toast in the else branch runs.
		if(extStorageState.equals(Environment.MEDIA_MOUNTED)){
			// Tarjeta SD disponible			
			
			Calendar calendario = new GregorianCalendar();
			// A fixed layout, whatever the device locale, for the offsets below.
			String sDate= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendario.getTime());
			
			// Componer nombre fichero kml y txt
			String nFichero="";

			// Clase que nos transforma la coordenada en una direccion
			Geocoder geocoder = new Geocoder(getBaseContext());
			
												
			try{
				// Comprobamos si tenemos geolocalizada la posicion para grabarla	
				SharedPreferences prefs = getSharedPreferences("WiPoSPreferences",
						Context.MODE_PRIVATE);
		  		// Preferences take precedence over Globals. Missing string keys default to the
		  		// current Globals value, so they leave it unchanged, while missing floats become
		  		// 0.
		  		g.setFirstLat(prefs.getFloat("FirstLat", 0));
		  		g.setFirstLon(prefs.getFloat("FirstLon", 0));
				g.setWaypointS(prefs.getString("WaypointS", g.getWaypointS()));
				g.setWaypointC(prefs.getString("WaypointC", g.getWaypointC()));
				g.setError(prefs.getString("Error", g.getError()));
				g.setCoord(prefs.getString("Coord", g.getCoord()));
				g.setCoordPoint(prefs.getString("CoordPoint", g.getCoordPoint()));
				g.setProveedor(prefs.getString("Tech", g.getProveedor()));

				// Geocodes only with a connection and a non-zero latitude and longitude, so a fix
				// exactly on the equator or the prime meridian also gets the timestamp name.
				if(!connStatus.equals("0") && g.getFirstLat() !=0 && g.getFirstLon() !=0 ){					
					List<Address> addrs =
				    geocoder.getFromLocation(g.getFirstLat(), g.getFirstLon(), 1);
					// No address found: the name comes from the timestamp, as below.
					if (addrs.isEmpty())
						throw new IOException("No address for this position");
					// The name is locality plus the first address line, so saving twice at the
					// same spot yields the same name. A "/" in the address would name a folder.
					nFichero = (addrs.get(0).getLocality() + "_" + addrs.get(0).getAddressLine(0)).replace("/", "-");
			
				}else{
					// Rearranges "dd/MM/yyyy HH:mm:ss" into "WiTracK" followed by yyMMdd_HHmmss,
					// using fixed offsets: 8 to 10 is the two-digit year, 3 to 5 the month, 0 to 2
					// the day, and 11 to 13, 14 to 16 and 17 to 19 the hour, minute and second.
					nFichero="WiTracK" + sDate.substring(8, 10) + sDate.substring(3, 5) + sDate.substring(0, 2) + "_" + sDate.substring(11, 13) + sDate.substring(14, 16) + sDate.substring(17, 19) ;
								
				}
			}catch (IOException e) {
					// Reached when the geocoder fails or finds no address; the timestamp name is
					// used instead, so a file is still written.
					e.printStackTrace();
					nFichero="WiTracK" + sDate.substring(8, 10) + sDate.substring(3, 5) + sDate.substring(0, 2) + "_" + sDate.substring(11, 13) + sDate.substring(14, 16) + sDate.substring(17, 19) ;
							
			}	
					
			
			
			// Directorio "A-GPS WiPoS" en el almacenamiento externo
			try {
				// The folder sits at the root of external storage, not in app-specific storage.
				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard.getAbsolutePath() + "/A-GPS WiPoS");
				// The mkdirs result is ignored; if the folder is missing, the FileOutputStream
				// below throws FileNotFoundException, an IOException, which the outer catch
				// reports.
				dir.mkdirs();
				
				
				// variable para guardar datos en un fichero 
				File file;		
				FileOutputStream fos;        		
				
				// inicializamos la variable serializer para ir añadiendo al xml las coordenadas gps
				file = new File(dir, nFichero + ".kml");
				// Replaces any existing file of the same name, which happens when the same place
				// is saved twice.
				fos = new FileOutputStream(file);		
				
				XmlSerializer serializer= Xml.newSerializer();
				// settamos el serializer para que escriba en nuestro fichero                 	
				try{

					serializer.setOutput(fos,"UTF-8");	       	                           
					// Writes an XML declaration with the UTF-8 encoding and standalone set to yes.
					serializer.startDocument(null, true);
				
					serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);								

					serializer.startTag(null, "kml");
					// KML needs this default namespace on the root element for map tools to read
					// the file.
					serializer.attribute(null, "xmlns", "http://www.opengis.net/kml/2.2");	
					
					serializer.startTag(null, "Document");

					serializer.startTag(null, "name");
					serializer.text(nFichero + ".kml");
					serializer.endTag(null, "name");

					serializer.startTag(null, "description");
					serializer.text("A-GPS WiPoS - Powered by Example.Studio (" + g.getProveedor() + ": " + nFichero + ".kml)" );
					serializer.endTag(null, "description");	                        						
						
					serializer.startTag(null, "Placemark");							
					serializer.startTag(null, "Point");							
							
					serializer.startTag(null, "coordinates");
							
						//--- Cargar una nueva coordenada ---
							
						String Coord;
						// KML expects "longitude,latitude[,altitude]", so the stored Coord text
						// must already be in that order for the point to land in the right spot.
						Coord = g.getCoord();		    
							
						serializer.text(Coord);
						serializer.endTag(null, "coordinates");
							
						serializer.endTag(null, "Point");
						serializer.endTag(null, "Placemark");									
						
					serializer.endTag(null, "Document");
					serializer.endTag(null, "kml");
					serializer.endDocument();	
															        			            					
					serializer.flush();
					fos.close() ;    

					Toast.makeText( getBaseContext(), getBaseContext().getResources().getString(R.string.Tst_KMLSaved), Toast.LENGTH_SHORT ).show(); 
					// Each file sets the flag in turn, so after both attempts it reflects only the
					// text file's result.
					g.setFileSaved(true);
				
				}catch (Exception e) {
					Toast.makeText( getApplicationContext(), 
							getBaseContext().getResources().getString(R.string.Tst_KMLErrorSaving)  , Toast.LENGTH_SHORT ).show();
					g.setFileSaved(false);
				}
				
				
				// Fichero de texto con el resumen del waypoint
				file = new File(dir, nFichero + ".txt");
				// A new stream for the text file with the same base name; if the KML write failed,
				// this still runs.
				fos = new FileOutputStream(file);                	
						
					
				try{
					// The summary holds the two waypoint texts, a map query link built from
					// CoordPoint and the two file names, joined with the platform line separator.
					String GPS_Base = "A-GPS WiPoS" + " (" + "WiPoS" + ") " + 
						System.getProperty("line.separator")+"__________________________" +   
						System.getProperty("line.separator")+ 
						System.getProperty("line.separator")+ g.getWaypointS() +
						System.getProperty("line.separator") +
						System.getProperty("line.separator")+ g.getWaypointC() +
						System.getProperty("line.separator") +
						System.getProperty("line.separator")+ "http://maps.google.es/maps?q=" + g.getCoordPoint() +
						System.getProperty("line.separator") + "--------------------------" +   
						System.getProperty("line.separator")+ nFichero + ".kml" +
						System.getProperty("line.separator")+ nFichero + ".txt" +
						System.getProperty("line.separator")+"__________________________" +   
						System.getProperty("line.separator")+ "Powered by Example.Studio" + 
						System.getProperty("line.separator")+ "http://www.studio.example" +     
						System.getProperty("line.separator")+"__________________________";
							
		            
	
		            // Uses the platform default charset, whereas the KML file is written as UTF-8.
		            OutputStreamWriter out   = new OutputStreamWriter(fos);

		            out.write(GPS_Base);	
		            out.flush();
		            out.close();
		            
		            Toast.makeText( getBaseContext(), getBaseContext().getResources().getString(R.string.Tst_TXTSaved), Toast.LENGTH_SHORT ).show();
		            
		            g.setFileSaved(true);
	            
				} catch (Exception e) {
					Toast.makeText( getApplicationContext(), 
						getBaseContext().getResources().getString(R.string.Tst_TXTErrorSaving)  , Toast.LENGTH_SHORT ).show();
					
					g.setFileSaved(false);
				}                
			
				} catch (IOException e) {
					// Reached when the folder or a file cannot be opened; neither remaining write
					// runs, and the file-saved flag keeps its previous value.
					e.printStackTrace();
					Toast.makeText( getApplicationContext(), 
							getBaseContext().getResources().getString(R.string.Tst_ErrorSavingFile)  , Toast.LENGTH_SHORT ).show();
				}			
	    		
	    			} else{
	    					
	    				// Shown only when external storage is not mounted.
	    				Toast.makeText( getBaseContext(), getBaseContext().getResources().getString(R.string.Tst_SDNotAvailable) , Toast.LENGTH_SHORT ).show();

	    			}				
			}
}
