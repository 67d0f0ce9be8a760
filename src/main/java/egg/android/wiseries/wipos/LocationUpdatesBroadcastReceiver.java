/*
 * Turns location broadcasts into the home-screen widget's content and into saved state. Each call
 * reads the connectivity status string and the shared Globals flags, then takes one of two similar
 * branches. The first reverse-geocodes a fix into a street and city. The second runs when the
 * status is "0" or on the first fix after activation, and it shows the coordinates instead. Both
 * store the fix in Globals and in the "WiPoSPreferences" file, then set the widget's texts and tap
 * targets. The auto or manual mode block then picks which provider keeps sending to one shared
 * broadcast PendingIntent, and the widget is pushed again.
 */
package egg.android.wiseries.wipos;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Each broadcast carries one of three extras: a new fix, a provider status change, or a provider
 * being turned on or off.
 */
public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
					
	    // The label shown on the widget and saved as "Tech". It stays "WiPoS" when the provider is
	    // neither network nor GPS, or when a network fix comes with a status other than "0", "1"
	    // or "2".
	    String eswipos = "WiPoS";
		
		// Set only when a fix arrives. For status and enable broadcasts it stays empty, and the
		// mode block at the end then treats it as a non-network provider.
		String proveedor = "";
		boolean esDisponible;
		
		Bundle extras = intent.getExtras();
		
		Calendar calendario = new GregorianCalendar();
		
		Globals g = Globals.getInstance();
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		// Turns false only when a provider-enabled broadcast reports the provider off. It picks
		// the online or offline colors near the end.
		boolean isProviderEnabled = true;

		// The same action and request code on each call give a PendingIntent that matches those
		// built by earlier calls. That is why removeUpdates(appIntent1) cancels what an earlier
		// broadcast registered.
		Intent alarmIntent1 = new Intent("egg.android.wiseries.wipos.GPS_LOCATION_CHANGED");
		PendingIntent appIntent1 = PendingIntent.getBroadcast(context, 0, alarmIntent1, PendingIntent.FLAG_UPDATE_CURRENT);			
		
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		String st = NetworkUtil.getConnectivityStatusString(context);
						
		g.setLoad(false);
		
		// The two conditions are exact complements, so every broadcast goes through exactly one of
		// the two branches.
		if (!st.equals("0") && !g.getInit()){
			
				// Only one extra is handled per broadcast, checked in this order: fix, then
				// status, then provider enabled.
				if (extras.containsKey(LocationManager.KEY_LOCATION_CHANGED )) {
						
						Location location = (Location) extras.get(LocationManager.KEY_LOCATION_CHANGED);
						
						String sLocationS = "";
						String sLocationC = "";
						
						String sAltura = "";
						String sAlturaCoord = "";
						String sError = "";
						
						String sHora = "";
						String sDate = "";
        					
						String sLatitud = "";
						String sLatitudFormatted = "";
		        			
						String sLongitud = "";
						String sLongitudFormatted = "";
		        			
						Geocoder geocoder = new Geocoder(context);
						List<Address> addresses = null;
						
						if (!st.equals("0")){
							
							// When the geocoder fails or finds no address, the fix is still stored
							// and shown, with the no-data text in place of the address.
							try {
								addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),1);
							} catch (IOException e) {
							}
						}
						// Only the first address is used, since at most one is requested. Its
						// first address line becomes the street and its locality becomes the city.
						if (addresses != null && !addresses.isEmpty()){
								
							sLocationS = addresses.get(0).getAddressLine(0);
							sLocationC = addresses.get(0).getLocality();
									
						}else{
									
							sLocationS = (String) context.getText(R.string.Tst_Wipos_NoData);  						
							sLocationC = "---";
									
						}
        					
						sAltura = String.valueOf(location.getAltitude());
						sAlturaCoord = sAltura;
		        			
						// String.valueOf gives, for example, "123.45". The raw text is kept in
						// sAlturaCoord for the Coord value, and the shown text is cut at the point
						// and suffixed: "123 m", or "-5 m" for "-5.2".
						sAltura = sAltura.substring(0,sAltura.indexOf("."));
							
						sAltura = sAltura + " m";
		        			
						// sDate holds the full local date and time and is saved as "UpDate". sHora
						// below holds only the time and is shown on the widget.
						sDate = calendario.getTime().toLocaleString();
					
						// The time alone, in the default locale's format.
						sHora = DateFormat.getTimeInstance().format(calendario.getTime());
		        			
						sLatitud = String.valueOf(location.getLatitude());
						sLongitud = String.valueOf(location.getLongitude());
						
						// The fix goes to Globals at full precision. The float copies in the
						// preferences keep only about seven significant digits.
						g.setFirstLat(location.getLatitude());
						g.setFirstLon(location.getLongitude());
						
						SharedPreferences.Editor editor = context.getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE).edit();						
						
						editor.putFloat("FirstLat", (float)location.getLatitude());						
						editor.putFloat("FirstLon", (float)location.getLongitude());
						// This commit writes the first pair of keys at once. The rest of the fix's
						// keys follow in a second commit below.
						editor.commit();
						
						// Short form of the coordinates, at most 7 characters
						if (sLatitud.length()>=7)
							sLatitudFormatted = sLatitud.substring(0, 7);
						else
							sLatitudFormatted = sLatitud.substring(0, sLatitud.length());
						
						// The sign and the point count toward the seven characters. For example,
						// 40.4167751 becomes "40.4167", -3.7037901 becomes "-3.7037", and a short
						// "1.5" stays whole.
						if (sLongitud.length()>=7)
							sLongitudFormatted = sLongitud.substring(0, 7);
						else
							sLongitudFormatted = sLongitud.substring(0, sLongitud.length());
						
						proveedor = location.getProvider();
						
						// The raw provider name is stored first and then replaced by the label a
						// few lines down. After this broadcast, Globals therefore holds the label.
						g.setProveedor(proveedor);
						
						// A network fix is labelled by the status string: "0" gives GSM, "1" gives
						// WIFI and "2" gives GPRS. A GPS fix is always labelled GPS.
						if (proveedor.equals(LocationManager.NETWORK_PROVIDER)){
							
							if (st.equals("0"))
								eswipos = "GSM";
							else if (st.equals("1"))
								eswipos = "WIFI";
							else if (st.equals("2"))
								eswipos = "GPRS";
								
						}else if (proveedor.equals(LocationManager.GPS_PROVIDER)){
							
							eswipos = "GPS";												
													    						
						}
						
						//guardar datos de proveedor en uso
						g.setProveedor(eswipos);
						
						// Accuracy 12.0 gives "12.0". A fix without accuracy shows "---", and
						// likewise a fix without altitude shows "---" as its altitude.
						// sAlturaCoord still keeps the raw altitude value, such as "0.0".
						sError = String.valueOf(location.getAccuracy());
						
						if (!location.hasAccuracy())		
							sError = "---";
							
						if (!location.hasAltitude())
							sAltura = "---";
												
						//guardar datos de localizacion en uso
						g.setError(sError);
							
						// Coord is longitude, latitude, raw altitude, e.g.
						// "-3.7037901,40.4167751,650.0". CoordPoint is "40.4167751+-3.7037901".
						g.setCoord(sLongitud+","+sLatitud+","+sAlturaCoord);
										
						g.setCoordPoint(sLatitud+"+"+sLongitud);
							
						// WaypointS is "street (city)", and WaypointC uses the shortened
						// coordinates. Both are copied from Globals into the preferences below.
						g.setWaypointS(sLocationS+" ("+sLocationC+")");
							
						g.setWaypointC("Lt= "+sLatitudFormatted+" Lg= "+sLongitudFormatted+" E: +/-"+sError+" Alt: "+ sAltura);
							
						editor.putString("WaypointS", g.getWaypointS());
						editor.putString("WaypointC", g.getWaypointC());
							
						editor.putString("Error", g.getError());
							
						editor.putString("Coord", g.getCoord());
						editor.putString("CoordPoint", g.getCoordPoint());
							
						// Filename is cleared on every fix.
						editor.putString("Filename", null);
						editor.putString("Tech", eswipos);
						editor.putString("High", sAltura);
						editor.putString("UpDate", sDate);
										        							            	
						editor.commit();
							
						//-Widget Dinamic-//
							
						views.setTextViewText(R.id.WiPoS_Type, eswipos);
							
						views.setTextViewText( R.id.Street,		sLocationS );
						views.setTextViewText( R.id.City,		sLocationC );
						
						views.setTextViewText( R.id.Hora,		sHora );
							
						// Two lines, e.g. "Lt= 40.4167 Lg= -3.7037" then "E: +/-12.0 m // A: 650
						// m".
						views.setTextViewText(R.id.Coord,
									
								"Lt= "+sLatitudFormatted+" Lg= "+sLongitudFormatted+"\n"+
								"E: +/-"+sError+" m // "+"A: "+sAltura);
						
								    	// The map URI is the WiPoSMaP string followed by the full
								    	// latitude and longitude, separated by a space. The data
								    	// URI is part of PendingIntent matching, so each new
								    	// coordinate pair gets its own map PendingIntent. The
								    	// other four use request code 0 but target different
								    	// activities, so they stay distinct.
								    	String sPref = context.getResources().getString(R.string.WiPoSMaP);
						
						       			PendingIntent PI_Mapa = PendingIntent.getActivity(context, 0,
				    				
						       					new Intent(Intent.ACTION_VIEW, Uri.parse(sPref+sLatitud+" "+sLongitud)), 0);
							
							       		PendingIntent PI_Tools = PendingIntent.getActivity(context, 0,
							    				
							       				new Intent (context, TabMain.class), 0);
							        	
							        	PendingIntent PI_Search = PendingIntent.getActivity(context, 0,
							    				
							    				 new Intent (context, WiPoSSearch.class), 0);
							        	
							        	PendingIntent PI_Help = PendingIntent.getActivity(context, 0,
							    				
							    				 new Intent (context, Help.class), 0);
											
						    PendingIntent PI_WayPoint = PendingIntent.getActivity(context, 0,
											    				
										    				 new Intent (context, WiPoSWayPoint.class), 0);
											
										    // Street, city and coordinates all open the map. Each
										    // of the other four views opens its own activity.
										    views.setOnClickPendingIntent(R.id.Street, PI_Mapa); 
											views.setOnClickPendingIntent(R.id.City, PI_Mapa);
											views.setOnClickPendingIntent(R.id.Coord, PI_Mapa);
											
											views.setOnClickPendingIntent(R.id.Tools, PI_Tools);
											views.setOnClickPendingIntent(R.id.WayPoint, PI_WayPoint);
									        views.setOnClickPendingIntent(R.id.WiPoS_Logo, PI_Search);
									        views.setOnClickPendingIntent(R.id.WiPoS_Type, PI_Help);       	
							
										isProviderEnabled  = true;		    					        	
							     		
										ComponentName WiPoS = new ComponentName(context, WiPoSWidget.class);
										AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
										// First push of these views. The final push at the end of
										// onReceive sends them again, with the mode colors added.
										appWidgetManager.updateAppWidget (WiPoS, views);
											
										// Marks that a fix was applied. In manual mode, the block
										// at the end then stops the updates.
										g.setActualizado(true);
											
										g.setInit(false);
										
										// Asks TabMain to refresh its point only when the search
										// tools flag is set. Any exception from that call is
										// swallowed so the widget work goes on, and the flag is
										// cleared either way.
										if (g.getSearchTools()){
											
											try{
												
												TabMain.getInstace().updatePoint();
												
											}catch (Exception e){ }
																														
										}
										
										g.setSearchTools(false);
								
				} else if (extras.containsKey(LocationManager.KEY_STATUS_CHANGED)) {
						
						// Hay que trabajar con el STATUS
						esDisponible = extras.getInt(LocationManager.KEY_STATUS_CHANGED) == LocationProvider.AVAILABLE;
						
						// Any status other than AVAILABLE shows "> > >" in the type field. Only
						// that text is set for this broadcast.
						isProviderEnabled  = true;

						if (!esDisponible) {
							
							views.setTextViewText(R.id.WiPoS_Type, "> > >");
						}

		        } else if (extras.containsKey(LocationManager.KEY_PROVIDER_ENABLED)) {
		        	
					// When the provider is reported off, the fallback order is: GPS if it is
					// enabled, then network in auto mode only, otherwise a prompt to try again.
					// removeUpdates runs before each new request so the one PendingIntent is left
					// tied to the new provider alone.
					isProviderEnabled = extras.getBoolean(LocationManager.KEY_PROVIDER_ENABLED);										
																				
					if (!isProviderEnabled) {
						
						views.setTextViewText( R.id.Street, context.getText(R.string.Tst_Wipos_NoDisp) );
						
						if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
																												
							views.setTextViewText( R.id.City, context.getText(R.string.Tst_LocationGPS) );
																						
							locationManager.removeUpdates(appIntent1);
							locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, g.getInterval(), g.getDistance(), appIntent1);
							
						}else if (g.getAutoMan()){
							
							views.setTextViewText( R.id.City, context.getText(R.string.Tst_LocationGSM) );
																			
							locationManager.removeUpdates(appIntent1);
							locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, g.getInterval(), g.getDistance(), appIntent1);
						
						}else{
							
							views.setTextViewText( R.id.City, "<< "+context.getText(R.string.Tst_Wipos_Again) );
							
						}
						
					}
		         }
				
		}else if (st.equals("0") || g.getInit()){
			
			//No tiene Datos y/o Activacion.
			
			if (extras.containsKey(LocationManager.KEY_LOCATION_CHANGED)) {
					
					Location location = (Location) extras.get(LocationManager.KEY_LOCATION_CHANGED);
					
					String sLocationS = "";
					
					String sAltura = "";
					String sAlturaCoord = "";
					String sError = "";
	    					
					String sHora = "";
					String sDate = "";					
					
					String sLatitud = "";
					String sLatitudFormatted = "";
	        			
					String sLongitud = "";
					String sLongitudFormatted = "";
					
					// The street defaults to the no-data text. It is replaced by the activated
					// notice when this is the first fix after activation.
					sLocationS = (String) context.getText(R.string.Tst_Wipos_NoData);
				
					SharedPreferences prefs = context.getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					
					if (g.getInit()){
													
						// Saves a one-time profile on the first fix after activation, unless
						// "WP_Usuario_AltaAPP" is already true.
						if (!prefs.getBoolean("WP_Usuario_AltaAPP", false)){
													
							Geocoder geocoder = new Geocoder(context);
							List<Address> addresses = null;
								
							try {
								
								// With status "0" there is no geocoding, so the profile gets "---"
								// placeholders and language "en". Otherwise, country and language
								// come from the default locale, and city and country code come
								// from the address.
								if (!st.equals("0")){
									
									addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),1);			        				        							
									// An empty result is turned into an IOException, so the catch
									// skips saving the profile. The fix itself is still processed
									// after the catch.
									if (addresses.isEmpty())
										throw new IOException("No address for this fix");
									
			        				String ciudad = addresses.get(0).getLocality();
			        				
			        				String sUnidades = ciudad + "_" + addresses.get(0).getAddressLine(0);		        				
			        				
			        				editor.putString("WP_Country", Locale.getDefault().getDisplayCountry());			        				
			        				editor.putString("WP_City", addresses.get(0).getLocality());
			        				editor.putString("WP_Code", addresses.get(0).getCountryCode());
			        				editor.putString("WP_Languaje", Locale.getDefault().getLanguage());
			        				editor.commit();
									
								}else{
										
									editor.putString("WP_Country", "---");
			        				editor.putString("WP_City", "---");
			        				editor.putString("WP_Code", "---");
			        				editor.putString("WP_Languaje", "en");
			        				editor.commit();
			        					
								}
		        							        				        				
							} catch (IOException e) {
								
								// A geocoder failure is only logged, and the WP_ keys keep their
								// earlier values.
								e.printStackTrace();
									    	
							}
							
						}
						
						sLocationS = (String) context.getText(R.string.Tst_Wipos_Activated);
							
						g.setLoad(false);
						g.setFileSaved(false);
							
						// The waypoint keys are emptied here and then overwritten below with this
						// fix's values.
						editor.putString("WaypointS", "");
						editor.putString("WaypointC", "");						
						editor.commit();
						
						}
												        
						// Cleared on every fix in this branch. The next broadcast with a status
						// other than "0" therefore takes the first branch.
						g.setInit(false);
	        					        			
						sAltura = String.valueOf(location.getAltitude());
						sAlturaCoord = sAltura;
	        			
						sAltura = sAltura.substring(0,sAltura.indexOf("."));
						sAltura = sAltura + " m";
	        			
						sDate = calendario.getTime().toLocaleString();
					
						sHora = DateFormat.getTimeInstance().format(calendario.getTime());
	        			
						sLatitud = String.valueOf(location.getLatitude());
						sLongitud = String.valueOf(location.getLongitude());
						
						g.setFirstLat(location.getLatitude());
						g.setFirstLon(location.getLongitude());
						
						editor.putFloat("FirstLat", (float)location.getLatitude());						
						editor.putFloat("FirstLon", (float)location.getLongitude());
						editor.commit();
						
						// Short form of the coordinates, at most 7 characters
						if (sLatitud.length()>=7)
							sLatitudFormatted = sLatitud.substring(0, 7);
						else
							sLatitudFormatted = sLatitud;
						
						if (sLongitud.length()>=7)
							sLongitudFormatted = sLongitud.substring(0, 7);
						else
							sLongitudFormatted = sLongitud;
						
						proveedor = location.getProvider();
						
						g.setProveedor(proveedor);
				
						if (proveedor.equals(LocationManager.NETWORK_PROVIDER)){
								
							if (st.equals("0"))
								eswipos = "GSM";
							else if (st.equals("1"))
								eswipos = "WIFI";
							else if (st.equals("2"))
								eswipos = "GPRS";
										
						}else if (proveedor.equals(LocationManager.GPS_PROVIDER)){
										
							eswipos = "GPS";														    						
													    	
						}
							    
						//guardar datos de proveedor en uso
					    g.setProveedor(eswipos);
							    	
					    sError = String.valueOf(location.getAccuracy());
							    	
					    if (!location.hasAccuracy())		
					      	sError = "---";
							 	
					    if (!location.hasAltitude())
					       	sAltura = "---";
							 					       
					    //guardar datos de localizacion en uso
					    g.setError(sError);							    
							    	    								    	
					    g.setCoord(sLongitud+","+sLatitud+","+sAlturaCoord);
										
					    g.setCoordPoint(sLatitud+"+"+sLongitud);
							    	
					    // Here WaypointS is only the notice text, not an address.
					    g.setWaypointS(sLocationS);				    		
					    g.setWaypointC("Lt= "+sLatitudFormatted+" Lg= "+sLongitudFormatted+" E: +/-"+sError+" Alt: "+ sAltura);
					     	
					    editor.putString("WaypointS", g.getWaypointS());
					    editor.putString("WaypointC", g.getWaypointC());
					    									    		
					    editor.putString("Error", g.getError());						    	
					    editor.putString("Coord", g.getCoord());							    	
					    editor.putString("CoordPoint", g.getCoordPoint());							
							    							    
						editor.putString("Filename", null);		
						editor.putString("Tech", eswipos);					
						editor.putString("High", sAltura);
						editor.putString("UpDate", sDate);    						
						        							            	
							editor.commit();
										
							//-Widget Dinamic-//
										
							views.setTextViewText(R.id.WiPoS_Type, eswipos);
							
							views.setTextViewText( R.id.Street,		sLocationS );
							// No locality is known here, so the city field shows the coordinates,
							// e.g. ">> 40.4167 , -3.7037 <<".
							views.setTextViewText( R.id.City,		">> "+sLatitudFormatted+" , "+sLongitudFormatted+" <<" );
							
							views.setTextViewText( R.id.Hora,		sHora );
							
							views.setTextViewText(R.id.Coord,
									
									"Lt= "+sLatitudFormatted+" Lg= "+sLongitudFormatted+"\n"+
									"E: +/-"+sError+" m // "+"A: "+sAltura);
							
							String sPref = context.getResources().getString(R.string.WiPoSMaP);
							
							PendingIntent PI_Mapa = PendingIntent.getActivity(context, 0,
									
							       	new Intent(Intent.ACTION_VIEW, Uri.parse(sPref+sLatitud+" "+sLongitud)), 0);
								
							    PendingIntent PI_Tools = PendingIntent.getActivity(context, 0,
								    				
							    new Intent (context, TabMain.class), 0);
							        	
						        PendingIntent PI_Search = PendingIntent.getActivity(context, 0,
								    				
						         new Intent (context, WiPoSSearch.class), 0);
							        	
						   PendingIntent PI_Help = PendingIntent.getActivity(context, 0,
									    				
						    new Intent (context, Help.class), 0);
								
						   PendingIntent PI_WayPoint = PendingIntent.getActivity(context, 0,
									    				
									 new Intent (context, WiPoSWayPoint.class), 0);
								
									 views.setOnClickPendingIntent(R.id.Street, PI_Mapa); 
									 views.setOnClickPendingIntent(R.id.City, PI_Mapa);
									 views.setOnClickPendingIntent(R.id.Coord, PI_Mapa);
											
									 views.setOnClickPendingIntent(R.id.Tools, PI_Tools);
									 views.setOnClickPendingIntent(R.id.WayPoint, PI_WayPoint);
									 views.setOnClickPendingIntent(R.id.WiPoS_Logo, PI_Search);
									 views.setOnClickPendingIntent(R.id.WiPoS_Type, PI_Help);       	
							
									isProviderEnabled  = true;		    					        	
							     		
									ComponentName WiPoS = new ComponentName(context, WiPoSWidget.class);
									AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
									appWidgetManager.updateAppWidget (WiPoS, views);
									
									g.setActualizado(true);
										
									if (g.getSearchTools()){
										
										// With status "0", the Globals waypoint text becomes the
										// no-data text before TabMain refreshes. The preferences
										// committed above keep the notice text.
										if (st.equals("0"))
											g.setWaypointS((String) context.getText(R.string.Tst_Wipos_NoData));
										
										try{
												
											TabMain.getInstace().updatePoint();
												
										}catch (Exception e){ }
																															
									}
										
									g.setSearchTools(false);
						
					} else if (extras.containsKey(LocationManager.KEY_STATUS_CHANGED)) {
						
							esDisponible = extras.getInt(LocationManager.KEY_STATUS_CHANGED) == LocationProvider.AVAILABLE;
										
							isProviderEnabled  = true;

							if (!esDisponible) {
											
								views.setTextViewText(R.id.WiPoS_Type, "> > >");
							}

					} else if (extras.containsKey(LocationManager.KEY_PROVIDER_ENABLED)) {
					        	
							isProviderEnabled = extras.getBoolean(LocationManager.KEY_PROVIDER_ENABLED);										
																				
							if (!isProviderEnabled) {
										
								views.setTextViewText( R.id.Street, context.getText(R.string.Tst_Wipos_NoDisp) );
										
								if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
																											
									views.setTextViewText( R.id.City, context.getText(R.string.Tst_LocationGPS) );
										
									locationManager.removeUpdates(appIntent1);
									locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, g.getInterval(), g.getDistance(), appIntent1);
									
								}else if (g.getAutoMan()){
										
									views.setTextViewText( R.id.City, context.getText(R.string.Tst_LocationGSM) );
																			
									locationManager.removeUpdates(appIntent1);
									locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, g.getInterval(), g.getDistance(), appIntent1);
							
								}else{
								
									views.setTextViewText( R.id.City, "<< "+context.getText(R.string.Tst_Wipos_Again) );
									
								}
						
							}		
					}			
				
		}   		    	
		    	
		// Online colors are white. Offline, the type text changes and the street and city turn
		// black.
		if(isProviderEnabled){
		       		
			//Modo Online        	       	
			views.setTextColor(R.id.WiPoS_Type, context.getResources().getColor(R.color.blanco));
			views.setTextColor(R.id.Street,		context.getResources().getColor(R.color.blanco));
			views.setTextColor(R.id.City, 		context.getResources().getColor(R.color.blanco));
			        		
		}else{			
				
			//Modo Offline						
			views.setTextViewText(R.id.WiPoS_Type, "WiPoS Search");
				
			views.setTextColor(R.id.Street,		context.getResources().getColor(R.color.negro));
			views.setTextColor(R.id.City,		context.getResources().getColor(R.color.negro));
										
		}
		
		// In auto mode, updates stay on GPS when it is enabled and on network otherwise. A network
		// fix with GPS enabled re-registers on GPS. The cambio flag triggers one extra request
		// without removing the old one, and is then cleared. Status-only broadcasts leave the
		// provider empty, so with GPS off they re-register on network each time.
		if (g.getAutoMan()){
			
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			
				if (proveedor.equals("network")){
						
					locationManager.removeUpdates(appIntent1);
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, g.getInterval(), g.getDistance(), appIntent1);
					
				}else{
						
					if (g.getCambio()){
												
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, g.getInterval(), g.getDistance(), appIntent1);							
						g.setCambio(false);	
									
					}									    					
				}
								
			}else{					
								    						
				if (proveedor.equals("network")){
								
					if (g.getCambio()){
								
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, g.getInterval(), g.getDistance(), appIntent1);							
						g.setCambio(false);	
							
					}																		
												
				}else{											    					
												    	
					locationManager.removeUpdates(appIntent1);										
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, g.getInterval(), g.getDistance(), appIntent1);
				}
				
			}
				
			g.setAutoMan(true);
		        	
		}else{
				    		
			// In manual mode, once a fix was applied, updates stop and the type text turns black.
			// Until then it stays white.
			if (g.getActualizado()){
						
				locationManager.removeUpdates(appIntent1);
							        		
				views.setTextColor(R.id.WiPoS_Type	, context.getResources().getColor(R.color.negro));
						
			}else{
						
				views.setTextColor(R.id.WiPoS_Type	, context.getResources().getColor(R.color.blanco));
							 								
				g.setActualizado(false);
					
			}
				
		}
		
		ComponentName WiPoS = new ComponentName(context, WiPoSWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// This final push carries the mode colors and, for status and enable broadcasts, their
		// texts as well.
		appWidgetManager.updateAppWidget (WiPoS, views);
		
	}
	
}
