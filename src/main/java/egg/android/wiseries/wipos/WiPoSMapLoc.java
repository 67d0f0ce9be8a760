/*
 * Shows on a Google map the located entries held in the shared Globals list, with one marker per
 * entry placed at that entry's user position. onCreate adds the map fragment, or reuses the one
 * already there, and sets the title. onPostCreate then calls PintarMapa, which parses each entry,
 * reverse-geocodes its user position for the marker title, picks an icon and finally centres the
 * camera. COORD and INIT are set while drawing, and the menu's move and 3D actions centre on
 * COORD. vista holds the current map type for the view toggle. writeTextOnDrawable and
 * convertToPixels draw centred text onto a copy of a drawable bitmap, sized in density-independent
 * units.
 */
package egg.android.wiseries.wipos;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//**************************   M A P   **********************************

public class WiPoSMapLoc extends FragmentActivity{
	
    /**
     * Assigned in PintarMapa from the fragment, so the menu actions that use it depend on
     * onPostCreate having drawn the map first.
     */
    private GoogleMap map;
    private SupportMapFragment mfragment;

	private ProgressDialog pDialog1;
	private ProgressDialog pDialog2;
	private ProgressDialog pDialog3;
			
	/**
	 * Ends up as the last entry's user position, or as the saved first fix when the list is empty;
	 * the menu's move and 3D actions centre on it.
	 */
	private LatLng COORD = null;
	/**
	 * Ends up as the last entry's main position, or as the saved first fix when the list is empty;
	 * the camera starts from it after drawing.
	 */
	private LatLng INIT = null;    
	
	double Dist_dbl=0.0;
    
	/**
	 * Counts the entries parsed in the current PintarMapa call and is reset to 0 at the start of
	 * each draw.
	 */
	int i = 0;
	int ico = 0;
	/**
	 * Index 0 to 3 of the map type, matching the cases in alternarVista; it starts at 0, the
	 * normal type that PintarMapa sets.
	 */
	int vista=0;
    public String PublicKey = "MasterOfPuppets";
    
    /**
     * Process-wide singleton that supplies the team name and id for the title and the list of
     * entries to draw.
     */
    Globals g = Globals.getInstance();
    /**
     * Replaced in PintarMapa by the list that Globals returns.
     */
    private ArrayList<String> xLoc_Users = new ArrayList<String>();

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
       
            final int[] mPointIcons = new int[] { R.drawable.ic_point_01,R.drawable.ic_point_02,R.drawable.ic_point_03,
            		R.drawable.ic_point_04,R.drawable.ic_point_05,R.drawable.ic_point_06,R.drawable.ic_point_07,R.drawable.ic_point_08,
            		R.drawable.ic_point_09,R.drawable.ic_point_10,R.drawable.ic_point_11,R.drawable.ic_point_12,R.drawable.ic_point_13,R.drawable.ic_point_14};                                
            
            // Only the value "adm_master" changes the title below; a missing key reads as
            // "adm_free" and keeps the default title.
            String UserAdm = getApplicationContext().getSharedPreferences("WiPoSPreferences",Context.MODE_PRIVATE).getString("WP_UserAdm", "adm_free");
                                    
            // A recreated activity (the screen turns with the sensor) gets its fragment back.
            mfragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            
            // A map fragment is added only when none is found, so the content view holds one map
            // fragment however often the activity is recreated.
            if (mfragment == null) {
                mfragment = new SupportMapFragment();
                // The fragment fills the whole content view, so no layout file is set for this
                // screen.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, mfragment).commit();
            }
            
            setTitle("A-GPS WiPoS < " + g.getTeam_Name_CM() + " >");
            
            // Master users see the team id in the title as well as the team name; everyone else
            // gets the title set just above.
            if(UserAdm.equals("adm_master")){
            	setTitle("WiPoS ( " +g.getTeam_Id_CM() + " ) <" + g.getTeam_Name_CM() + " >");
            }
             
            
            // Orientacion segun el sensor
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	
	 @Override
	 protected void onPostCreate(Bundle savedInstanceState) {
	          super.onPostCreate(savedInstanceState);
	          // Drawing happens here, after onCreate has added the fragment, and it runs again on
	          // every recreation, reading the entries afresh from Globals.
	          PintarMapa();
	 }  	

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	        getMenuInflater().inflate(R.menu.mapmenu, menu);
	        return true;
	 }
	
        
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
                // Every case falls through to the superclass call below, so items not handled here
                // still get the default handling.
                switch(item.getItemId()){
                        case R.id.menu_vista:
                                alternarVista();
                                break;
                        case R.id.menu_mover:
                                // Jumps to COORD with no animation and keeps the current zoom,
                                // tilt and bearing.
                                CameraUpdate camUpd1 = CameraUpdateFactory.newLatLng(COORD);
                                map.moveCamera(camUpd1);
                                break;
                        case R.id.menu_3d:
                        	// Builds a tilted, north-up view of COORD and animates to it, unlike
                        	// the instant move above.
                        	CameraPosition camPos = new CameraPosition.Builder()
                        	.target(COORD)   // Centramos el mapa en la COORD
					        .zoom(15)        // Establecemos el zoom en 15
					        .bearing(0)      // Establecemos la orientación con el Norte arriba
					        .tilt(70)        // Bajamos el punto de vista de la cámara 70 grados
					        .build();
					        CameraUpdate camUpd3 =
					        CameraUpdateFactory.newCameraPosition(camPos);	
					        map.animateCamera(camUpd3);                        	
                        	break;
                                
                        default: break; 
                }
                // Returns the superclass result rather than true, so other handlers still see the
                // item.
                return super.onOptionsItemSelected(item);
        }
        
        private void alternarVista() {
                // The pre-increment happens first, then modulo 4 wraps the value: from 0 a press
                // gives 1 (hybrid), and from 3 it gives 4 % 4 = 0 (normal), so the four types
                // cycle in order.
                vista = ++vista % 4;
                switch(vista) {
                        case 0:
                                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                break;
                        case 1:
                                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                break;
                        case 2:
                                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                break;
                        case 3:
                                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                break;
                        
                        default: break;
                }
        }        
        
        
        
//****************************** M A P  *****************************
        
                                public void PintarMapa() {                        	
                                	
                                	
                        			// Any parse, map or camera error inside ends the whole draw in
                        			// the catch at the bottom, which shows a toast; markers added
                        			// before the error stay on the map.
                        			try {

                                    	
                                    	
                        				xLoc_Users.clear();
                        				xLoc_Users = g.getxLoc_Users();                   				
                                                                                  
                                      //Mostramos el mapa de la localizacion de los seguidores	
                                    map = mfragment.getMap();
                                     
                                                                                                       
                                    // Removes the markers of any earlier draw, so redrawing after
                                    // a recreation does not stack duplicates.
                                    map.clear();  
  									map.setMyLocationEnabled(true);	
  									map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
  									
  								      SharedPreferences prefs = getSharedPreferences("WiPoSPreferences",Context.MODE_PRIVATE);                                                                          
  								    
  								  	 // Reads the saved first fix, which is 0,0 when the keys are
  								  	 // missing. If the list is empty, COORD and INIT keep this
  								  	 // value and the camera ends up here.
  								  	 COORD = new LatLng(prefs.getFloat("FirstLat", 0),prefs.getFloat("FirstLon", 0));
  								  	 INIT = COORD;
  								   	 i = 0;
  								   	 
                        			Iterator<String> Iterador = xLoc_Users.iterator();
                        			
                        			double lMain_Lat=0;
                        			double lMain_Lon=0;
                        			
                        			String lMain_Id="";
                        			String lMain_Group="";
                        			String lMain_Name="";
                        			String lMain_Date="";
                        			String lMain_Address="";
                        			
                        			String lUser_Id="";
                        			double lUser_Lat=0;
                        			double lUser_Lon=0;
                        			
                        			String lUser_Key="";
                        			String lUser_Group="";
                        			String lUser_Name="";
                        			String lUser_Date="";
                        			String lUser_Address="";
                        			String lUser_Distance="";
                        			
                        			double Distance=0;
                        			
                        			// objeto para definir un estilo de linea
                        			  PolylineOptions lineas = new PolylineOptions();
                        			
                        			// One pass per entry: parse its fields, build the icon and
                        			// title, then add one marker.
                        			while (Iterador.hasNext()) {                        				
                        	        String Posicion = Iterador.next();
                        	        i++;
                        	        
                        	        // Each entry is a string of fields framed by the markers "(0)"
                        	        // through "(17)". A field is the text between marker n and
                        	        // marker n+1, skipping 3 characters for the one-digit markers
                        	        // and 4 for "(10)" and up. For example,
                        	        // "(0)7(1)A(2)41.38(3)2.17(4)..." gives id "7", group "A",
                        	        // latitude 41.38 and longitude 2.17. A missing marker makes
                        	        // indexOf return -1, so substring throws and the draw stops.
                        	        // Because indexOf finds the first match, field text containing
                        	        // a marker shifts every later field.
                        	        lMain_Id = Posicion.substring(Posicion.indexOf("(0)") +3,Posicion.indexOf("(1)"));
                        	        lMain_Group = Posicion.substring(Posicion.indexOf("(1)") +3,Posicion.indexOf("(2)"));
                        	        // Non-numeric text throws NumberFormatException here, which
                        	        // the outer catch handles.
                        	        lMain_Lat = Double.parseDouble(Posicion.substring(Posicion.indexOf("(2)") +3,Posicion.indexOf("(3)")));
                        	        lMain_Lon = Double.parseDouble(Posicion.substring(Posicion.indexOf("(3)") +3,Posicion.indexOf("(4)")));
                        	        lMain_Name = Posicion.substring(Posicion.indexOf("(4)") +3,Posicion.indexOf("(5)"));
                        	        lMain_Date = Posicion.substring(Posicion.indexOf("(5)") +3,Posicion.indexOf("(6)"));
                        	        lMain_Address = Posicion.substring(Posicion.indexOf("(6)") +3,Posicion.indexOf("(7)"));
                        	        lUser_Key = Posicion.substring(Posicion.indexOf("(7)") +3,Posicion.indexOf("(8)"));
                        	        lUser_Id = Posicion.substring(Posicion.indexOf("(8)") +3,Posicion.indexOf("(9)"));
                        	        lUser_Group = Posicion.substring(Posicion.indexOf("(9)") +3,Posicion.indexOf("(10)"));
                        	        lUser_Lat = Double.parseDouble(Posicion.substring(Posicion.indexOf("(10)") +4,Posicion.indexOf("(11)")));
                        	        lUser_Lon = Double.parseDouble(Posicion.substring(Posicion.indexOf("(11)") +4,Posicion.indexOf("(12)")));
                        	        lUser_Name = Posicion.substring(Posicion.indexOf("(12)") +4,Posicion.indexOf("(13)"));
                        	        lUser_Date = Posicion.substring(Posicion.indexOf("(13)") +4,Posicion.indexOf("(14)"));
                        	        lUser_Address = Posicion.substring(Posicion.indexOf("(14)") +4,Posicion.indexOf("(15)"));
                        	        lUser_Distance = Posicion.substring(Posicion.indexOf("(15)") +4,Posicion.indexOf("(16)"));
                        			
                        	        // The text between "(16)" and "(17)" becomes the marker
                        	        // snippet and is checked below to choose special icons.
                        	        lUser_Distance = Posicion.substring(Posicion.indexOf("(16)") +4,Posicion.indexOf("(17)"));
                        	        
                        	       Distance=0;
                        	       Distance = 1000*Globals.distFrom(lMain_Lat,lMain_Lon,lUser_Lat,lUser_Lon);
                     			   Double amount = new Double(Distance);
                                   NumberFormat numberFormatter;
                                   numberFormatter = NumberFormat.getNumberInstance();                        	        
                                   numberFormatter.format(Math.round(amount));
                                   
                                   // Both points are overwritten on each pass, so after the loop
                                   // they hold the last entry's positions; the camera and the menu
                                   // actions use those.
                                   INIT = new LatLng(lMain_Lat, lMain_Lon);                       	        
                                   COORD = new LatLng(lUser_Lat, lUser_Lon);  
                                   
                                   lineas.add(INIT,COORD);
                                   // Ancho
                                   lineas.width(5f);
                                   // Color
                                   lineas.color(Color.BLUE);                                                              
                                                          
                                               
                                               String NameLoc="";
                                               
                                               String sLat=""; 
                                               // Keeps at most 8 characters of the string form, so
                                               // 41.3850639 becomes "41.38506".
                                               if(String.valueOf(lUser_Lat).length()>8){
                                            	 sLat = "Lat= "+String.valueOf(lUser_Lat).substring(0, 8);
                                               }else{
                                            	 sLat = "Lat= "+String.valueOf(lUser_Lat);
                                               }
                                               
                                               String sLon= ""; 
                                               if(String.valueOf(lUser_Lon).length()>8){
                                            	   sLon = "Lng= "+String.valueOf(lUser_Lon).substring(0, 8);
                                               }else{
                                            	   sLon = "Lng= "+String.valueOf(lUser_Lon);
                                               }
                                               
                                               NameLoc = sLat+" "+sLon; 
                                               
                                               
                                               // Generamos un icono para cada seguidor       
                                               BitmapDescriptor ic_point = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_05);                                                    														 
                                               
                                               // Compares the entry's user id with the id saved in
                                               // preferences, so the device owner's marker gets its
                                               // own icon.
                                               if(prefs.getString("WP_UsuarioId", "").equals(lUser_Id)){                                            	   
                                            	   ic_point = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_01);
                                            	                                            	   
                                               }
                                               
                                               if(lUser_Id.equals("Public")){                                            	   
                                            	   ic_point = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_04);                                            	   
                                            	   
                                               }
                                               
                                               if(lUser_Id.equals("Pro")){                                            	   
                                            	   ic_point = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_06);                                            	                                            	   
                                            	   
                                               }
                                               
                                               
                                               if(lUser_Distance.equals("Mobile World Congress")){                                            	   
                                            	   ic_point = BitmapDescriptorFactory.fromResource(R.drawable.ic_mwc);
                                            	   
                                               }
                                               
                                               if(lUser_Distance.equals("Camping 3 Estrellas")){                                            	   
                                            	   ic_point = BitmapDescriptorFactory.fromResource(R.drawable.ic_camping_3s);
                                            	   
                                               }
                                               
                                               if(lUser_Distance.equals("Camping Estrella de Mar")){                                            	   
                                            	   ic_point = BitmapDescriptorFactory.fromResource(R.drawable.ic_camping_mar);
                                            	   
                                               }
                                               
					 						  

                                                
                                               ico=i;
                                                              							  												   	
											  		   
		      
											
											// The lookup below blocks while it runs, once per
											// entry and before that entry's marker is added.
											Geocoder geocoder = new Geocoder(getApplicationContext());	
											// Clase que nos transforma la coordenada en una direccion
											String adr="";
											String City_Id="";
											String Country_Id="";
											String Country_Name="";
											// When the status string is "0", the lookup is skipped
											// and the title shows "No Data" with an empty address.
											String st = NetworkUtil.getConnectivityStatusString(getApplicationContext());
											try{
							                    if(!st.equals("0")){

							                    	List<Address> addrs =
								                    geocoder.getFromLocation(lUser_Lat,lUser_Lon, 1);
												// An empty result makes get(0) throw. That lands in
												// the catch below, as a network failure would, so
												// the entry still gets a marker.
												adr = addrs.get(0).getAddressLine(0);                												                										
												City_Id = addrs.get(0).getLocality();                            										
												Country_Id = addrs.get(0).getCountryCode();                             										
												Country_Name = addrs.get(0).getCountryName();                     										
											
							                    }else{
							                    	City_Id="No Data";                            										
												
							                    }
											}catch(Exception e){
												 // Handled per entry: one failed lookup shows the
												 // toast and an error title but does not stop the
												 // remaining entries from being drawn.
												 Toast toast=Toast.makeText(getApplicationContext(), 
												 "Google Connection Error" + "\n\n " + " Please, Reboot Your Device" , Toast.LENGTH_LONG);
												 toast.show();
												 City_Id="Google Data Connection Error";                            										
											}
											
											// An empty description is replaced, so the snippet
											// reads "- No Description -" instead of "-  -".
											if(lUser_Distance.length()==0){lUser_Distance="No Description";}
											
											// Set again on every pass, and the last one stays. It
											// reads only from the marker it is given, never from
											// loop variables, so the single adapter renders every
											// marker correctly.
											map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
												
												// Use default InfoWindow frame
												@Override
												public View getInfoWindow(Marker marker) {
													// Returning null keeps the default window frame and
													// asks getInfoContents for the inner view.
													return null;
												}
												
												// Defines the contents of the InfoWindow
												@Override
												public View getInfoContents(Marker marker) {
												
													// Getting view from the layout file custommarker_touch
													View myContentView = getLayoutInflater().inflate(
													R.layout.custommarker_touch, null);																									
													
							                        TextView tvTitle = ((TextView) myContentView.findViewById(R.id.title));
							                        tvTitle.setText(marker.getTitle());
													
							                        TextView tvSnippet = ((TextView) myContentView.findViewById(R.id.snippet));
							                        tvSnippet.setText(marker.getSnippet());
							                        						  
												
												
												
							                     // Rellenamos coordenadas 
	    												              String sPosition= String.valueOf(marker.getPosition() );						                        
							                        
							                     // Extraemos la Latitud del marker
							                        String Lt = sPosition.substring(sPosition.indexOf("("), sPosition.indexOf(","));
							                        // sPosition is the LatLng text form "lat/lng:
							                        // (lat,lng)", so Lt starts with "(". Only when it is
							                        // longer than 8 characters is that sign dropped and
							                        // 7 characters kept, for example "(41.385064"
							                        // becomes "41.3850". A shorter value keeps its "(".
							                        if (Lt.length() > 8 ){							                        	
							                        	Lt = Lt.substring(1,8);
							                        }
							                        // Extraemos la Longitud del marker
							                        String Lg = sPosition.substring(sPosition.indexOf(","), sPosition.indexOf(")"));
							                        // Lg starts with ","; for example ",2.173403" has 9
							                        // characters and becomes "2.17340", while a short
							                        // value such as ",2.17" keeps its comma.
							                        if (Lg.length() > 8 ){							                        	
							                        	Lg = Lg.substring(1,8);
							                        }
							                       						                        
							                        sPosition = "Lat= " + Lt + " " + "Lon= " + Lg  ;
							                        
	    												TextView tvPosition = ((TextView) myContentView.findViewById(R.id.position));
	    												tvPosition.setText(sPosition);						  
												
							                        return myContentView;

												}
												} );
											
											
											
											
											
											// Agregamos el icono al mapa
											map.addMarker(new MarkerOptions().position(COORD)
													.snippet("- " + lUser_Distance + " -")
													.title(adr +" (" + City_Id + ")")
													.icon(ic_point));
											
										
												
											// Also replaced on every pass, with the last one kept;
											// it too works only from the clicked marker.
											map.setOnInfoWindowClickListener(
													new GoogleMap.OnInfoWindowClickListener() {
		   											
		   												     public void onInfoWindowClick(Marker marker) {
		   												    	 
		   												    // Stores the position as the LatLng text form, not
		   												    // as numbers, and the title, then shows
		   												    // DialogoTouch, so both values are in Globals before
		   												    // the dialog appears.
		   												    g.set2Nav(String.valueOf(marker.getPosition()));  
		   												    g.set2Address(marker.getTitle());
		   												    
		   			                    		    	// Uses the framework fragment manager, not the
		   			                    		    	// support one that holds the map fragment.
		   			                    		    	FragmentManager fragmentManager = getFragmentManager();
		   									   	            				DialogoTouch alertDialog = new DialogoTouch();
		   									   	            				alertDialog.show(fragmentManager, "DialogoTouch");

		   												     }
													}
												);
											
											
										
                                               
                                    } // Fin WHILE
                                                                        
                                  
                                   // Jumps to INIT at zoom 13, then animates out to zoom 8 over
                                   // 2000 ms with no completion callback.
                                   map.moveCamera(CameraUpdateFactory.newLatLngZoom(INIT,13));
                                   map.animateCamera(CameraUpdateFactory.zoomTo(8), 2000, null);
                                   
                                   
                                   
                                   
                                   
								} catch (Exception e1) {
									 // Catches failures from every step above, including parsing,
									 // the map and the camera, and reports them all as a
									 // data-loading error.
									 Toast toast=Toast.makeText(getApplicationContext(), "Exception Map:" + "\n" +
										"Error Loading Data Map", Toast.LENGTH_LONG);
										toast.show();

								}

            } // Fin funcion PintarMapa
            
            
            /**
             * Returns a mutable copy of the drawable with the text drawn in bold, black and
             * centred. The size is 11 dp, dropped once to 7 dp when the text would leave less than
             * 4 px of room; there is no further shrinking, so longer text can still overflow.
             */
            private Bitmap writeTextOnDrawable(int drawableId, String text) {

                // Decoded resource bitmaps are immutable and a Canvas needs a mutable one, hence
                // the ARGB_8888 copy.
                Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

                Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                paint.setTypeface(tf);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(convertToPixels(getApplicationContext(), 11));

                Rect textRect = new Rect();
                paint.getTextBounds(text, 0, text.length(), textRect);

                Canvas canvas = new Canvas(bm);

                //If the text is bigger than the canvas , reduce the font size
                if(textRect.width() >= (canvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
                    paint.setTextSize(convertToPixels(getApplicationContext(), 7));        //Scaling needs to be used for different dpi's

                //Calculate the positions
                int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset

                //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
                int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;        

                canvas.drawText(text, xPos, yPos, paint);
               

                return  bm;
            }  
            
        	/**
        	 * Converts density-independent pixels to pixels and rounds by adding 0.5 before
        	 * truncating. For example, 11 dp at density 1.5 gives 16.5 + 0.5 = 17 px, and at
        	 * density 2.0 gives 22.5, which truncates to 22.
        	 */
        	public static int convertToPixels(Context context, int nDP)
        	{
        	    final float conversionScale = context.getResources().getDisplayMetrics().density;

        	    return (int) ((nDP * conversionScale) + 0.5f) ;

        	} 
            
            
            
            
}
