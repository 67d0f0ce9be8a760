/*
 * Shows the signed-in user's teams, fetched from a web service, and opens a map of a team's
 * locations when one is tapped. onCreate, the refresh button and the administrator context menu
 * each start Async_QueryCloud_ByUser. That task picks an endpoint from stored preferences, sends
 * the XOR/Base64-encoded account id, parses the XML reply into itemTeams and the parallel lists
 * xTeam_Id and xTeam_Name, and rebuilds the list adapter. onItemClick stores the tapped team in
 * the Globals singleton and runs Async_QueryLocs_ByCloud, which flattens each location row into a
 * marked string and publishes the list through Globals. It then shows a community dialog when no
 * rows came back, or runs LoadMapAsyncLoc to start WiPoSMapLoc.
 */
package egg.android.wiseries.wipos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Each task's progress dialog field must be built before that task is executed, because the task's
 * onPreExecute calls show() on the field.
 */
public class ListViewCloud extends Fragment implements OnItemClickListener {
		/**
		 * Replaced by a new adapter every time the team list is rebuilt.
		 */
		ItemTeamAdapter ITA_adapter;
		/**
		 * Null until the first team reply is parsed; each reload assigns a fresh list rather than
		 * changing the old one.
		 */
		private List<ItemTeam> itemTeams;
		ItemUserTeamAdapter ITA_adapter_User;
		private List<ItemUserTeam> itemUserTeams;
		private View view, viewusers;
		
		private ArrayList<String> itemsTeams = new ArrayList<String>();
		private ArrayList<String> itemsUsers = new ArrayList<String>();
		/**
		 * xTeam_Id and xTeam_Name are filled in the same order as itemTeams, so onItemClick can
		 * index them with the tapped row position.
		 */
		private ArrayList<String> xTeam_Id = new ArrayList<String>();
		private ArrayList<String> xTeam_Name = new ArrayList<String>();
		/**
		 * One marked string per location row, rebuilt on each location query and handed to
		 * Globals.
		 */
		public ArrayList<String> xLoc_Users = new ArrayList<String>();
		
		private ImageButton btnRefresh;
		private ImageView btnComImage;
		private TextView btnComName;
		private TextView btnComId;
		
		private Switch UsuarioVisible;
			private String User_Available;
			private String User_Status;
		
		/**
		 * Carries the chosen team id and name, and the location strings, beyond this fragment.
		 */
		Globals g = Globals.getInstance();
		
		/**
		 * Every StringXORerBase64 encode of request values and decode of reply fields uses this
		 * key, so changing it changes both what is sent and how replies are read.
		 */
		public String PublicKey="YOUR_XOR_KEY";

		/**
		 * aDialog belongs to the team query, bDialog to the location query and pDialogMap to the
		 * map launch.
		 */
		private ProgressDialog aDialog;
		private ProgressDialog bDialog;
		private ProgressDialog cDialog;
		private ProgressDialog dDialog;
		private ProgressDialog eDialog;
		private ProgressDialog xDialog;
		private ProgressDialog pDialogMap;
		
		private ProgressDialog pDialog2;
		
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

			//Hilo Lanzador TeamsDataBase
			aDialog =  new ProgressDialog(getActivity());
		     aDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		     aDialog.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.Msj_LoadingData));
		     aDialog.setCancelable(true);
		     aDialog.setMax(100);
		     aDialog.setProgress(0);
		     								
		     new Async_QueryCloud_ByUser().execute();
	     }
		
	 	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	 		// The list is bound to whatever itemTeams holds now, and it is registered for a
	 		// context menu so that a long press reaches onCreateContextMenu.
	 		g.setViewList(true);
	 		view = inflater.inflate(R.layout.tab_cloud, container,false);
	 		ListView ListView_Team = (ListView) view.findViewById(R.id.list);
			ITA_adapter = new ItemTeamAdapter(getActivity(), itemTeams);
			ListView_Team.setAdapter(ITA_adapter);
			ListView_Team.setOnItemClickListener(this);
			registerForContextMenu(ListView_Team);
			
	        return view;
	    }

		@Override
	    public void onViewCreated(final View view, Bundle savedInstanceState) {
	        super.onViewCreated(view, savedInstanceState);

	        // Repeats the list wiring from onCreateView on the same ListView, so the click
	        // listener and context menu stay attached to this fragment.
	        ListView ListView_Team = (ListView) view.findViewById(R.id.list);
     		ITA_adapter = new ItemTeamAdapter(getActivity(), itemTeams);
     		ListView_Team.setAdapter(ITA_adapter);
     		ListView_Team.setOnItemClickListener(this);
     		registerForContextMenu(ListView_Team);

     		btnRefresh = (ImageButton) view.findViewById(R.id.Btn_Refresh);
     		
     		btnRefresh.setOnClickListener(new OnClickListener() {
 				public void onClick(View v) {
 					
 					// A new aDialog is built on every press, before the task is created, because
 					// the new task's onPreExecute shows it.
 					aDialog =  new ProgressDialog(getActivity());
 				     aDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 				     aDialog.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.Msj_LoadingData));
 				     aDialog.setCancelable(true);
 				     aDialog.setMax(100);
 				     aDialog.setProgress(0);
 					
 					new Async_QueryCloud_ByUser().execute();
 				}
 			});
	    }
		
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			// Location queries are allowed only when WP_UsuarioEstado is exactly "TRUE"; a missing
			// key reads as "FALSE" and only shows a toast.
			SharedPreferences prefs = getActivity().getBaseContext().getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE);
			String WP_Usuario = prefs.getString("WP_UsuarioEstado","FALSE");

			if (WP_Usuario.equals("TRUE")) {
			
			// The team id and name must be in Globals before the task runs, because
			// Async_QueryLocs_ByCloud reads both from g while it builds its URL.
			g.setTeam_Id_CM(xTeam_Id.get(position));
			g.setTeam_Name_CM(xTeam_Name.get(position));
	
			bDialog =  new ProgressDialog(getActivity());
		     bDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		     bDialog.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.Msj_TeamLocQuerys));
		     bDialog.setCancelable(true);
		     bDialog.setMax(100);
		     bDialog.setProgress(0);
	
			new Async_QueryLocs_ByCloud().execute();
			
			} else {
				
				Toast.makeText(getActivity(), getActivity().getApplicationContext().getResources().getString(R.string.Tst_UsuarioNoActivado), Toast.LENGTH_SHORT).show();
				
			}
		}
		
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			
			// The administrator menu is inflated only when the stored account id equals the
			// hard-coded administrator id; for any other account the menu gets no items here.
			String Gmail_Id = "";
			SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE);
			Gmail_Id = prefs.getString("WP_UsuarioId","");
			
			if (Gmail_Id.equals("admin.user@mail.example")) {
				
				getActivity().getMenuInflater().inflate(R.menu.admin_menu, menu);
				
			}	
		}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			
			// Each admin item stores its mode under WP_UserAdm with a synchronous commit, then
			// reloads the teams. The new task reads WP_UserAdm in its field initializers when it
			// is constructed, so the value must be written first.
			SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(
					"WiPoSPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			switch (item.getItemId()) {
			
				case R.id.adm_total:
					Toast.makeText(getActivity().getApplicationContext(), item.toString(), Toast.LENGTH_SHORT).show();
					editor.putString("WP_UserAdm","adm_total");
					editor.commit();
					aDialog =  new ProgressDialog(getActivity());
					aDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					aDialog.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.Msj_LoadingData));
				    aDialog.setCancelable(true);
				    aDialog.setMax(100);
				    aDialog.setProgress(0);
									
					new Async_QueryCloud_ByUser().execute();
					return true;
				case R.id.adm_master:
					Toast.makeText(getActivity().getApplicationContext(), item.toString(), Toast.LENGTH_SHORT).show();
					editor.putString("WP_UserAdm","adm_master");
					editor.commit();
					aDialog =  new ProgressDialog(getActivity());
					aDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					aDialog.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.Msj_LoadingData));
				    aDialog.setCancelable(true);
				    aDialog.setMax(100);
				    aDialog.setProgress(0);
									
					new Async_QueryCloud_ByUser().execute();
					return true;
				case R.id.adm_pro:
					Toast.makeText(getActivity().getApplicationContext(), item.toString(), Toast.LENGTH_SHORT).show();
					editor.putString("WP_UserAdm","adm_pro");
					editor.commit();
					aDialog =  new ProgressDialog(getActivity());
					aDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					aDialog.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.Msj_LoadingData));
				    aDialog.setCancelable(true);
				    aDialog.setMax(100);
				    aDialog.setProgress(0);
									
					new Async_QueryCloud_ByUser().execute();
					return true;
				case R.id.adm_free:
					Toast.makeText(getActivity().getApplicationContext(), item.toString(), Toast.LENGTH_SHORT).show();
					editor.putString("WP_UserAdm","adm_free");
					editor.commit();
					aDialog =  new ProgressDialog(getActivity());
					aDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					aDialog.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.Msj_LoadingData));
				    aDialog.setCancelable(true);
				    aDialog.setMax(100);
				    aDialog.setProgress(0);
									
					new Async_QueryCloud_ByUser().execute();
					return true;
				// Any other item resets the mode to adm_free and leaves handling to the
				// superclass.
				default:
					editor.putString("WP_UserAdm","adm_free");
					editor.commit();
					return super.onContextItemSelected(item);
			}
			
		}
		//Cargar Teams de la nube
		private class Async_QueryCloud_ByUser extends AsyncTask<Void, Integer, String> {

			/**
			 * These initializers run on the UI thread when the task is constructed, so the task
			 * works from a snapshot of the preferences taken at that moment.
			 */
			String Sentence = "";
			SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE);
			String Gmail_Id = prefs.getString("WP_UsuarioId","");
			String User_Id;
			String Version = prefs.getString("WP_FREE_PRO", "FREE"); 
			String UserAdm = prefs.getString("WP_UserAdm", "adm_free"); 
			
			/**
			 * Reads the body in chunks of up to 4096 bytes until read returns a non-positive
			 * count. Each chunk is decoded with the platform default charset and appended.
			 */
			protected String getASCIIContentFromEntity(HttpEntity entity)
			throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n>0) {
			byte[] b = new byte[4096];
			n =  in.read(b);
			if (n>0) out.append(new String(b, 0, n));
			}
			return out.toString();
			}
			
			@Override
			protected void onPreExecute() {

			Gmail_Id.equals("admin.user@mail.example");
			// Shows the spinner that onPostExecute dismisses.
			aDialog.setProgress(0);
			aDialog.show();
			}
						
			@Override
			protected String doInBackground(Void... params) {
				//Usuario administrador
				if (Gmail_Id.equals("admin.user@mail.example")) {
					if (UserAdm.equals("adm_total")) {Sentence = "http://service.example/Rest_Services/_WP_Query_Cloud_ByUserMaster.php";}
					else if (UserAdm.equals("adm_master")) {Sentence = "http://service.example/Rest_Services/_WP_Query_Cloud_ByUserMaster.php";}
					else if (UserAdm.equals("adm_pro")) {Sentence = "http://service.example/Rest_Services/_WP_Query_Cloud_ByUserPro.php";}
					else if (UserAdm.equals("adm_free")) {Sentence = "http://service.example/Rest_Services/_WP_Query_Cloud_ByUser.php";}
					
					try {
						// The account id is XOR/Base64-encoded and then URL-encoded, because
						// Base64 output can contain '+', '/' and '=', which have meaning in a
						// query string.
						Sentence = Sentence + ("?v01=") + URLEncoder.encode(StringXORerBase64.encode(Gmail_Id,PublicKey), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return "Exception Caught";
					}	
				} else { //Usuario FREE o PRO
					if (Version.equals("PRO")) {Sentence = "http://service.example/Rest_Services/_WP_Query_Cloud_ByUserPro.php";}
					if (Version.equals("FREE")) {Sentence = "http://service.example/Rest_Services/_WP_Query_Cloud_ByUser.php";}
					
					try {
						Sentence = Sentence + ("?v01=") + URLEncoder.encode(StringXORerBase64.encode(Gmail_Id,PublicKey), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return "Exception Caught";
					}					
				}
				// If the request or the body read throws, text keeps the "Exception Caught"
				// sentinel that onPostExecute tests for.
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpGet httpGet = new HttpGet(Sentence);
				String text = "Exception Caught";
				HttpResponse response = null;
				try {
				response = httpClient.execute(httpGet, localContext);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
				} catch (Exception e) {}
				return text;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
			int progreso = values[0].intValue();
			aDialog.setProgress(progreso);
			aDialog.show();
			}
			@Override
			protected void onPostExecute(String results) {
			// The fragment left its screen while the query ran: nothing is left to show the answer on.
			if (getActivity() == null) return;
			// Dismisses the dialog, then parses the reply with SAX into XML_TeamParser, whose
			// AllTeams holds one model per team.
			aDialog.setProgress(100);
			aDialog.dismiss();
			try {
				
				BufferedReader br = new BufferedReader(new StringReader(results));
				InputSource is = new InputSource(br);
				
				XML_TeamParser XML_Team_User = new XML_TeamParser();
			    SAXParserFactory spf = SAXParserFactory.newInstance();
			    SAXParser sp = spf.newSAXParser();
			    XMLReader xr = sp.getXMLReader();
			    xr.setContentHandler(XML_Team_User);
			    xr.parse(is);
			    
				// If parsing throws, the empty catch below keeps the previous itemTeams, so the
				// list is redrawn with the old teams.
				List<XML_TeamModel> MyTeam = XML_Team_User.AllTeams;
				
				// Comprobamos que no esté vacío
				if(MyTeam == null)
				{
				} else {
					
					//Limpiar lista de Equipos
					itemTeams = new ArrayList<ItemTeam>();
					// The parallel id and name lists are cleared together with itemTeams, so all
					// three stay aligned by position; null rows are skipped in all three.
					xTeam_Id.clear();
					xTeam_Name.clear();
					
				for(XML_TeamModel xmlRowData : MyTeam)   //Añadir cada fila a la lista de equipos
				 {
					if(xmlRowData == null) 
					{
					} else {
										    
							String Team_Id = xmlRowData.getTeam_Id();
							// Only the team name arrives encoded; the team id is used exactly as
							// received.
							String Team_Name = StringXORerBase64.decode(xmlRowData.getTeam_Name(),PublicKey);
							String Team_InitDate = "";
							
							xTeam_Id.add(Team_Id);
							xTeam_Name.add(Team_Name);
							
							ItemTeam items = new ItemTeam(Team_Id,Team_Name,Team_InitDate,R.drawable.ic_point_04);
							
							itemTeams.add(items);
					}
				 } //Hasta for each
				}//Hasta Else que comprueba si esta vacia la lista

		} catch (Exception e) {
		} //Hasta Try
				
			//Informar cuando no haya conexion a Internet
			if (results.equalsIgnoreCase("Exception Caught")==true) {
				Toast.makeText(getActivity().getApplicationContext(),
				getActivity().getApplicationContext().getResources().getString(R.string.Tst_NoConexionInternet), Toast.LENGTH_SHORT).show();
			}
				
			// itemTeams now refers to a new list object, so a new adapter is built over it instead
			// of refreshing the old one.
			ListView ListView_Team = (ListView) view.findViewById(R.id.list);
			ITA_adapter = new ItemTeamAdapter(getActivity(), itemTeams);
			ListView_Team.setAdapter(ITA_adapter);			

			}
		}	
		
		//Cargar Locations de la nube
		private class Async_QueryLocs_ByCloud extends AsyncTask<Void, Integer, String> {

			/**
			 * Snapshots the account id, version and admin mode when the task is constructed, just
			 * as the team task does.
			 */
			String Sentence = "";
			SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE);
			String Gmail_Id = prefs.getString("WP_UsuarioId","");
			String Version = prefs.getString("WP_FREE_PRO", "FREE"); 
			String UserAdm = prefs.getString("WP_UserAdm", "adm_free"); 
			
			protected String getASCIIContentFromEntity(HttpEntity entity)
			throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n>0) {
			byte[] b = new byte[4096];
			n =  in.read(b);
			if (n>0) out.append(new String(b, 0, n));
			}
			return out.toString();
			}
			
			@Override
			protected void onPreExecute() {

			Gmail_Id.equals("admin.user@mail.example");
			
			bDialog.setProgress(0);
			bDialog.show();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				//Usuario administrador
				try {
				// The admin total and master modes send the raw team id, URL-encoded, as v01. The
				// admin pro and free modes and ordinary accounts send the team name
				// XOR/Base64-encoded instead. v02 is always the encoded account id.
				if (Gmail_Id.equals("admin.user@mail.example")) {
					if (UserAdm.equals("adm_total")) {
					Sentence = "http://service.example/Rest_Services/_WP_Query_Locs_ByCloudTotal.php";
					Sentence = Sentence + "?v01=" + URLEncoder.encode(g.getTeam_Id_CM(), "UTF-8");
					Sentence = Sentence + "&v02=" + URLEncoder.encode(StringXORerBase64.encode(Gmail_Id,PublicKey), "UTF-8");
					}else if (UserAdm.equals("adm_master")) {
					Sentence = "http://service.example/Rest_Services/_WP_Query_Locs_ByCloudMaster.php";
					Sentence = Sentence + "?v01=" + URLEncoder.encode(g.getTeam_Id_CM(), "UTF-8");
					Sentence = Sentence + "&v02=" + URLEncoder.encode(StringXORerBase64.encode(Gmail_Id,PublicKey), "UTF-8");}
					else if (UserAdm.equals("adm_pro")) {
					Sentence = "http://service.example/Rest_Services/_WP_Query_Locs_ByCloudPro.php";
					Sentence = Sentence + "?v01=" + URLEncoder.encode(StringXORerBase64.encode(g.getTeam_Name_CM(),PublicKey), "UTF-8");
					Sentence = Sentence + "&v02=" + URLEncoder.encode(StringXORerBase64.encode(Gmail_Id,PublicKey), "UTF-8");}
					else if (UserAdm.equals("adm_free")) {
					Sentence = "http://service.example/Rest_Services/_WP_Query_Locs_ByCloud.php";
					Sentence = Sentence + "?v01=" + URLEncoder.encode(StringXORerBase64.encode(g.getTeam_Name_CM(),PublicKey), "UTF-8");
					Sentence = Sentence + "&v02=" + URLEncoder.encode(StringXORerBase64.encode(Gmail_Id,PublicKey), "UTF-8");}
				} else { //Usuario FREE o PRO
					if (Version.equals("PRO")) {
					Sentence = "http://service.example/Rest_Services/_WP_Query_Locs_ByCloudPro.php";
					Sentence = Sentence + "?v01=" + URLEncoder.encode(StringXORerBase64.encode(g.getTeam_Name_CM(),PublicKey), "UTF-8");
					Sentence = Sentence + "&v02=" + URLEncoder.encode(StringXORerBase64.encode(Gmail_Id,PublicKey), "UTF-8");}
					if (Version.equals("FREE")) {
					Sentence = "http://service.example/Rest_Services/_WP_Query_Locs_ByCloud.php";
					Sentence = Sentence + "?v01=" + URLEncoder.encode(StringXORerBase64.encode(g.getTeam_Name_CM(),PublicKey), "UTF-8");
					Sentence = Sentence + "&v02=" + URLEncoder.encode(StringXORerBase64.encode(Gmail_Id,PublicKey), "UTF-8");}
				}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					return "Exception Caught";
				}
				
				// As in the team query, any failure here leaves the "Exception Caught" sentinel as
				// the result.
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpGet httpGet = new HttpGet(Sentence);
				String text = "Exception Caught";
				HttpResponse response = null;
				try {
				response = httpClient.execute(httpGet, localContext);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
				} catch (Exception e) {}
				return text;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
			int progreso = values[0].intValue();
			bDialog.setProgress(progreso);
			bDialog.show();
			}
			@Override
			protected void onPostExecute(String results) {
			if (getActivity() == null) return;
			// THL_n counts the non-null location rows and later chooses between the community
			// dialog and the map.
			Integer THL_n=0;
			bDialog.setProgress(100);
			bDialog.dismiss();
			try {
				BufferedReader br = new BufferedReader(new StringReader(results));
				InputSource is = new InputSource(br);
				
				XML_LocationParser XML_Location_User = new XML_LocationParser();
			    SAXParserFactory spf = SAXParserFactory.newInstance();
			    SAXParser sp = spf.newSAXParser();
			    XMLReader xr = sp.getXMLReader();
			    xr.setContentHandler(XML_Location_User);
			    xr.parse(is);
			    
				List<XML_LocationModel> MyLocation = XML_Location_User.AllLocations;
				//Comprobamos que no esté vacío
				if(MyLocation == null)
				{
				} else {
					// The previous location strings are cleared only when the parser returned a
					// list.
					xLoc_Users.clear();
								
				for(XML_LocationModel xmlRowData : MyLocation) //Añadir cada fila a la lista de localizaciones
				 {
					// Timestamps are treated as epoch milliseconds and printed in GMT. offset is
					// added to each one and is 0 here, so an UpDate of 0 prints as "01/01/1970
					// 00:00".
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					df.setTimeZone(TimeZone.getTimeZone("GMT"));
					Calendar cal = new GregorianCalendar();
					TimeZone timezone = cal.getTimeZone();
					cal.setTimeZone(timezone);
					int offset = cal.get(Calendar.ZONE_OFFSET);
					offset = 0;
					
					if(xmlRowData == null) {
					} else {
						
						// The counter goes up before the fields are decoded, so a row that then
						// fails to parse is still counted.
						THL_n = THL_n + 1;

						String Main_Id;
						String Main_Alias;
						double Main_Lat;
						double Main_Lon;
						long Main_UpDate;
						String Main_Tech;
						String Main_Error;
						String Main_High;
						String User_Id;
						String User_Alias;
						double User_Lat;
						double User_Lon;
						long User_UpDate;
						String User_Tech;
						String User_Error;
						String User_High;
						String User_Distance;
						
						// Rows whose User_Id is literally "Public" or "Pro" arrive in plain text;
						// every field of any other row is XOR/Base64-decoded first. Coordinates
						// are parsed as float, about seven significant digits, and then widened to
						// double.
						if ((xmlRowData.getUser_Id().equals("Public") == false) && (xmlRowData.getUser_Id().equals("Pro") == false) ) {
							
							Main_Id = StringXORerBase64.decode(xmlRowData.getMain_Id(),PublicKey);
							Main_Alias = StringXORerBase64.decode(xmlRowData.getMain_Alias(),PublicKey);
							Main_Lat = Float.parseFloat(StringXORerBase64.decode(xmlRowData.getMain_Lat(),PublicKey));
							Main_Lon = Float.parseFloat(StringXORerBase64.decode(xmlRowData.getMain_Lon(),PublicKey));
							Main_UpDate = Long.parseLong(StringXORerBase64.decode(xmlRowData.getMain_UpDate(),PublicKey));
							Main_Tech = StringXORerBase64.decode(xmlRowData.getMain_Tech(),PublicKey);
							Main_Error = StringXORerBase64.decode(xmlRowData.getMain_Error(),PublicKey);
							Main_High = StringXORerBase64.decode(xmlRowData.getMain_High(),PublicKey);
							User_Id = StringXORerBase64.decode(xmlRowData.getUser_Id(),PublicKey);
							User_Alias = StringXORerBase64.decode(xmlRowData.getUser_Alias(),PublicKey);
							User_Lat = Float.parseFloat(StringXORerBase64.decode(xmlRowData.getUser_Lat(),PublicKey));
							User_Lon = Float.parseFloat(StringXORerBase64.decode(xmlRowData.getUser_Lon(),PublicKey));
							User_UpDate = Long.parseLong(StringXORerBase64.decode(xmlRowData.getUser_UpDate(),PublicKey));
							User_Tech = StringXORerBase64.decode(xmlRowData.getUser_Tech(),PublicKey);
							User_Error = StringXORerBase64.decode(xmlRowData.getUser_Error(),PublicKey);
							User_High = StringXORerBase64.decode(xmlRowData.getUser_High(),PublicKey);
							User_Distance = StringXORerBase64.decode(xmlRowData.getUser_Distance(),PublicKey);
							
						} else {
							
							Main_Id = xmlRowData.getMain_Id();
							Main_Alias = xmlRowData.getMain_Alias();
							Main_Lat = Float.parseFloat(xmlRowData.getMain_Lat());
							Main_Lon = Float.parseFloat(xmlRowData.getMain_Lon());
							Main_UpDate = Long.parseLong(xmlRowData.getMain_UpDate());
							Main_Tech = xmlRowData.getMain_Tech();
							Main_Error = xmlRowData.getMain_Error();
							Main_High = xmlRowData.getMain_High();
							User_Id = xmlRowData.getUser_Id();
							User_Alias = xmlRowData.getUser_Alias();
							User_Lat = Float.parseFloat(xmlRowData.getUser_Lat());
							User_Lon = Float.parseFloat(xmlRowData.getUser_Lon());
							User_UpDate = Long.parseLong(xmlRowData.getUser_UpDate());
							User_Tech = xmlRowData.getUser_Tech();
							User_Error = xmlRowData.getUser_Error();
							User_High = xmlRowData.getUser_High();
							User_Distance = xmlRowData.getUser_Distance();
							
						}
													
					// Each value sits between the markers "(k)" and "(k+1)", for example
					// User_Alias between "(9)" and "(10)". Whatever reads these strings depends on
					// this marker order.
					String OutputData = "(0)"+Main_Id+"(1)"+Main_Alias+"(2)"+Main_Lat+"(3)"+Main_Lon+"(4)"+df.format(Main_UpDate+offset)+"(5)"+Main_Tech+"(6)"+Main_Error+"(7)"+Main_High+
							"(8)"+User_Id+"(9)"+User_Alias+"(10)"+User_Lat+"(11)"+User_Lon+"(12)"+df.format(User_UpDate+offset)+"(13)"+User_Tech+"(14)"+User_Error+"(15)"+User_High+"(16)"+User_Distance+"(17)";
					xLoc_Users.add(OutputData);
					 }
				 } // Hasta for each
				// The list is published only after every row is processed; a row that throws skips
				// this call, so g keeps its earlier value.
				g.setxLoc_Users(xLoc_Users);
				} //Hasta Else que comprueba si esta vacia la lista
		} catch (Exception e) {
			Toast.makeText(getActivity().getApplicationContext(),
					"Exception Locs: Error Loading Locations\n\n", Toast.LENGTH_LONG).show();
		} //Hasta TRY
			//Informar cuando no haya conexion a Internet
			if (results.equalsIgnoreCase("Exception Caught")==true) {
				Toast.makeText(getActivity().getApplicationContext(),
				getActivity().getApplicationContext().getResources().getString(R.string.Tst_NoConexionInternet), Toast.LENGTH_SHORT).show();	
			}
			
				// With no rows counted, a dialog inflated from R.layout.community is shown under a
				// custom grey, centered title. Otherwise the map is launched.
				if (THL_n == 0) {
					AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
					LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
					View dialogView = inflater.inflate(R.layout.community, null);
					alert.setView(dialogView);
					TextView title = new TextView(getActivity());
					title.setText(getActivity().getApplicationContext().getResources().getString(R.string.label0_com1));
					title.setBackgroundColor(Color.LTGRAY);
					title.setPadding(10, 10, 10, 10);
					title.setGravity(Gravity.CENTER);
					title.setTextColor(Color.DKGRAY);
					title.setTextSize(20);
					alert.setCustomTitle(title);
					// OK simply cancels the dialog.
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
					});		

					final Dialog alertDialog = alert.create();
					
					//Para evitar perder el dialogo al pulsar fuera de él
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
		        } else {
		        		// pDialogMap is built before LoadMapAsyncLoc runs, because that task's
		        		// onPreExecute shows it.
		        		pDialogMap =  new ProgressDialog(getActivity());
		        		pDialogMap.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        		pDialogMap.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.Msj_Map));
		        		pDialogMap.setCancelable(true);
		        		pDialogMap.setMax(100);
		        		pDialogMap.setProgress(0);
		        		Toast.makeText(getActivity(), getActivity().getApplicationContext().getResources().getString(R.string.Msj_TeamLocQuerys), Toast.LENGTH_SHORT).show();
						new LoadMapAsyncLoc().execute();
		        }

			}
		}
						
		//Lanzador de WiPoSMapLoc - Async
		private class LoadMapAsyncLoc extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			pDialogMap.setProgress(0);
			pDialogMap.show();
		}
		@Override
		protected Boolean doInBackground(Void... arg0) {
			pDialogMap.dismiss();

			Intent PI_Location = new Intent(getActivity().getApplicationContext(), WiPoSMapLoc.class);
			startActivity(PI_Location);
			
			return true;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		int progreso = values[0].intValue();
		pDialogMap.setProgress(progreso);
		pDialogMap.show();
		}
		@Override
		protected void onPostExecute(Boolean result) {

		}
		}

}
