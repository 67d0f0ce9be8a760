/*
 * Lets the user pick a Google account and an alias, saves them in the "WiPoSPreferences" shared
 * preferences, and registers or refreshes that user on a REST server. onCreate runs Settings()
 * directly, or only after the GET_ACCOUNTS permission is granted; Settings() fills the views from
 * preferences and wires the two buttons. The alias button saves locally, then starts
 * Async_Check_UserAPP, whose reply chooses Async_Add_UserAPP (exactly "<Users></Users>") or
 * Async_UpDate_UserAPP. The tasks share the activity's pDialog, mailId, locale fields and
 * PublicKey: the check task shows the dialog and the add or update task dismisses it. Every value
 * sent or received passes through StringXORerBase64 with PublicKey.
 */
package egg.android.wiseries.wipos;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.List;
import java.util.Locale;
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

public class Ajustes extends Activity {

	/**
	 * Activity-level flags set to "TRUE" by the alias button; Async_Add_UserAPP and
	 * Async_UpDate_UserAPP declare no fields of these names, so their assignments overwrite these
	 * with encoded strings.
	 */
	String User_Status = "FALSE";
	String User_Available = "FALSE";
	
	Switch UsuarioEstado;
	TextView UsuarioMail;
	EditText UsuarioAlias;
	ImageButton ValidarUsuarioAlias;
	ImageButton ValidarUsuarioMail;
	
    /**
     * Created by the alias button before Async_Check_UserAPP runs; that task's onPreExecute shows
     * it and the add or update task dismisses it, so it must exist before any of them executes.
     */
    ProgressDialog pDialog;
	String WP_UsuarioAlias;
	
	/**
	 * Account name chosen in the dialog or loaded from WP_UsuarioId; the check and add tasks
	 * encode this field rather than rereading preferences.
	 */
	String mailId = "";
	/**
	 * Filled from the default Locale just before the check starts, then read by Async_Add_UserAPP
	 * on its background thread.
	 */
	String WP_Country = "";
	String WP_City = "";
	String WP_Code = "";
	String WP_Languaje = "en";
	/**
	 * Key passed to every StringXORerBase64 encode and decode here; stored timestamps only parse
	 * back if decode with this key reproduces the encoded digits.
	 */
	String PublicKey = "YOUR_XOR_KEY";
	/**
	 * Items of the account dialog; replaced by the real account names on each click, and left as
	 * the previous array if listing accounts throws.
	 */
	String[] gmails = {"", "", "", "", ""};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_alias);
        
        // Since API 23 the account list needs a runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	if (ActivityCompat.checkSelfPermission(this, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
        		// The answer arrives in onRequestPermissionsResult under code 5, which calls
        		// Settings() only on a grant; until then no view is bound and no button listener
        		// is set.
        		ActivityCompat.requestPermissions(this, new String[]{"android.permission.GET_ACCOUNTS"}, MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);
        	} else {
        		Settings();
        	}
        } else {
        	Settings();
        }
        
    }
	
   /**
    * Binds the views, mirrors stored preferences into them, normalizes WP_UsuarioEstado and
    * installs both click listeners; it must run after the account permission is settled, since
    * both buttons depend on it.
    */
   public void Settings(){
	   	SharedPreferences Settings = getBaseContext().getSharedPreferences("WiPoSPreferences", MODE_PRIVATE);
	    @SuppressWarnings("deprecation")
		SharedPreferences.Editor SettingsEdit = Settings.edit();
	    
	    try
		    {
	    		UsuarioAlias = (EditText) findViewById(R.id.TxtUsuarioAlias);		
	    		UsuarioMail = (TextView) findViewById(R.id.TxtUsuarioMail);

			    ValidarUsuarioAlias = (ImageButton) findViewById (R.id.BtnUsuarioAlias);
			    ValidarUsuarioMail = (ImageButton) findViewById (R.id.BtnUsuarioMail);

				UsuarioEstado = (Switch) findViewById(R.id.SwtUsuarioEstado);
							  
				// With no stored account the picker stays enabled; once WP_UsuarioId is set the
				// field shows it, mailId is loaded from it, and the picker is disabled so the
				// account cannot be changed from this screen.
				if(Settings.getString("WP_UsuarioId","").isEmpty()){
					ValidarUsuarioMail.setEnabled(true);
				}else{
					UsuarioMail.setText(Settings.getString("WP_UsuarioId",""));
					mailId = Settings.getString("WP_UsuarioId","");
        			ValidarUsuarioMail.setEnabled(false);
				}
													   	
				// With no stored alias the field is cleared and an empty alias is written back so
				// the key exists.
				if(Settings.getString("WP_UsuarioAlias","") == ""){
					UsuarioAlias.setText("");
					SettingsEdit.putString("WP_UsuarioAlias", "");
					SettingsEdit.commit();
				}else{
					UsuarioAlias.setText(Settings.getString("WP_UsuarioAlias",""));
				}
										
				// En que estoy YO?
				if (Settings.getString("WP_UsuarioEstado", "FALSE").equals("FALSE")){
					// Any value other than exactly "FALSE" takes the else branch and is saved back
					// as "TRUE"; for example "true" in lower case fails equals("FALSE"). The
					// switch is disabled in both branches, so it only displays the state.
					UsuarioEstado.setChecked(false);
					UsuarioEstado.setEnabled(false);
					
					SettingsEdit.putString("WP_UsuarioEstado","FALSE");
					SettingsEdit.commit();
				}
				else {
					UsuarioEstado.setChecked(true);
					UsuarioEstado.setEnabled(false);
					SettingsEdit.putString("WP_UsuarioEstado","TRUE");
					SettingsEdit.commit();
				}
				
				// Estoy Registrado?
				
				if (Settings.getBoolean("WP_Usuario_AltaAPP",false) == true) {
					// Once registration succeeded (flag written by the add or update task), every
					// control is locked, overriding the enabled states set above.
					UsuarioEstado.setChecked(true);
					UsuarioEstado.setEnabled(false);
					ValidarUsuarioMail.setEnabled(false);
					ValidarUsuarioAlias.setEnabled(false);
					UsuarioAlias.setEnabled(false);				
				}
				
				// Lists the device's Google accounts in a dialog and stores the chosen one as the
				// user's identity.
				ValidarUsuarioMail.setOnClickListener( new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	
		            	try {
		            		// Only accounts of type "com.google" are listed; the array is resized
		            		// to their count, so zero accounts yields a dialog with no items.
		            		Account[] accounts = AccountManager.get(getBaseContext()).getAccountsByType("com.google");
		            		gmails = new String[accounts.length];
		            		int i = 0;
		            		for (Account account : accounts) {
		            			gmails[i] = account.name;
		            			i++;
		            		}
		            	} catch (Exception e) {
		            		// On failure gmails keeps its earlier contents, initially five empty
		            		// strings.
		            		Log.i("Exception", "Exception:" + e);
		            	}

		            	AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		            	builder.setTitle(v.getContext().getResources().getString(R.string.Dlg_GmailAccountT));
		            	builder.setItems(gmails, new DialogInterface.OnClickListener() {
		            	    @Override
		            	    public void onClick(DialogInterface dialog, int item) {
		            	    	// item indexes the same gmails array passed to setItems; the
		            	    	// choice is committed to WP_UsuarioId and copied to mailId, which
		            	    	// the check task sends.
		            	    	UsuarioMail.setText(gmails[item]);
		            	    	SharedPreferences Settings = getBaseContext().getSharedPreferences("WiPoSPreferences", MODE_PRIVATE);
		            		    @SuppressWarnings("deprecation")
		            			SharedPreferences.Editor SettingsEdit = Settings.edit();
		            	    	
		            	    	SettingsEdit.putString("WP_UsuarioId", gmails[item]);
		            	    	SettingsEdit.commit();
		            	    	mailId = gmails[item];

		            	    }
		            	});
		            	AlertDialog alert = builder.create();
		            	alert.show();
		            		
		        	   	
		            }
		              
		        });

		        // Validates the alias and account, saves them locally, and starts the server
		        // check.
		        ValidarUsuarioAlias.setOnClickListener( new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {	
		            	// This branch treats the status string "0" as no connection and stops
		            	// before touching preferences.
		            	String intConnection = NetworkUtil.getConnectivityStatusString(getBaseContext());

		            	// Checkeo Internet
		            	if (intConnection.equals("0")){
							Toast.makeText(getBaseContext(),getBaseContext().getResources().getString(R.string.Tst_NeedInternet), Toast.LENGTH_SHORT).show();			
		            	}else {
		            	
		            		SharedPreferences Settings = getBaseContext().getSharedPreferences("WiPoSPreferences", MODE_PRIVATE);
				    	    @SuppressWarnings("deprecation")
		            		SharedPreferences.Editor SettingsEdit = Settings.edit();
		            	
			            	// The alias is trimmed, so "   " counts as empty and the field is
			            	// reset to the stored alias, while "  abc " would be saved as "abc".
			            	if (UsuarioAlias.getText().toString().trim().length() > 0)
		            		{
		            				    												
								// An account must be picked first; otherwise only the hint toast
								// shows and nothing is saved.
								if (  (Settings.getString("WP_UsuarioId","")).length() > 0)
			            		{
									User_Status = "TRUE";
									User_Available = "TRUE";
					            	WP_UsuarioAlias = UsuarioAlias.getText().toString().trim();

							    	// Preferences are committed before the network round trip, so
							    	// alias, WP_Config=1 and status "TRUE" stay saved even if the
							    	// server call later fails.
							    	SettingsEdit.putString("WP_UsuarioAlias",UsuarioAlias.getText().toString().trim());
							    	SettingsEdit.putInt("WP_Config",1);
							    	SettingsEdit.putString("WP_UsuarioEstado", User_Status);
							    	SettingsEdit.commit();			    	
							    	
							    	UsuarioEstado.setChecked(true);
							    	UsuarioEstado.setEnabled(false);
				
				            	    // Built here rather than inside a task so the check task's
				            	    // onPreExecute can show it and the add or update task can
				            	    // dismiss the same instance.
				            	    pDialog = new ProgressDialog(v.getContext());
				            	    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				            	    pDialog.setMessage(v.getContext().getResources().getString(R.string.Msj_UserCheck));
				                    pDialog.setCancelable(true);
				                    pDialog.setMax(100);
				                    pDialog.setProgress(0);
				                    
				                    // Locale values are captured on the UI thread into activity
				                    // fields that Async_Add_UserAPP later encodes.
				                    WP_Country = Locale.getDefault().getDisplayCountry();
				                    WP_City = Locale.getDefault().getDisplayCountry();
				                    WP_Code = Locale.getDefault().getCountry();
				                    WP_Languaje = Locale.getDefault().getLanguage();
				                    
				            		// Starts the chain: check first, then add or update depending
				            		// on the server's answer.
				            		new Async_Check_UserAPP(v.getContext()).execute();
									  
			            		}else{
		            				Toast.makeText(v.getContext(),v.getContext().getResources().getString(R.string.Tst_HintMailRegistro), Toast.LENGTH_SHORT).show();
			            		}
		            				    	
			            	    			         		            				
				            }else{
			            		Toast.makeText(v.getContext(), v.getContext().getResources().getString(R.string.Tst_AliasNoValido), Toast.LENGTH_SHORT).show();	
			            		UsuarioAlias.setText(Settings.getString("WP_UsuarioAlias",""));
				            }
		            	  
		            	}

		            }
		              
		        });
		        
		 
			    
			}
	    catch (NullPointerException e)
	    		{
					// Any NullPointerException while binding or wiring views ends here, and the
					// buttons that were not yet wired stay without listeners.
					Toast.makeText(getBaseContext(),getBaseContext().getResources().getString(R.string.Tst_NoConexionInternet), Toast.LENGTH_SHORT).show();			
	    		}
   }
   
 
	
    /**
     * Registers a new user: encodes the account, alias, timestamps, license and locale fields,
     * sends them as query parameters v01 to v11, and on a non-sentinel reply stores the decoded
     * values as the local profile.
     */
    private class Async_Add_UserAPP extends AsyncTask<Void, Integer, String> {
        private Context mContext;
        String Sentence		= "";
        
    	String  User_Alias	= "";
  	    String  User_City	= "";
	    String  User_Code	= "";
	    String  User_Country= "";
	    String  User_ExpDate= "";
	    String  User_Id		= "";
	    String  User_InitDate= "";
	    String  User_License= "";
	    String  User_UpDate	= "";
	    
	    String ts 	= "";
	    String ts2 	= "";

        public Async_Add_UserAPP(Context context){
        	
            mContext = context;  
        }

        /**
         * Reads the body in 4096-byte chunks until read returns 0 or -1, turning each chunk into a
         * String with the platform default charset.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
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

        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
        	
            //Stamps
        	ts 	= String.valueOf(System.currentTimeMillis());
        	// Expiry is the current time plus 31536000000 ms, which is 365 days; with ts
        	// 1000000000000, ts2 is about 1031536000000 (two separate clock reads, so it can be a
        	// few ms more).
        	ts2 = String.valueOf(System.currentTimeMillis() + Long.parseLong("31536000000"));

            // Base address; the encoded fields are appended as query parameters below.
            Sentence = "http://restserver.example/Rest_Services/_WP_Add_User_ToAPP.php";    
            
            //Encrypted fields
            String Gmail_Id = mailId;
	        // Each field is encoded with PublicKey and then URL-encoded below; onPostExecute
	        // decodes these same fields, not the server reply.
	        User_Id		= StringXORerBase64.encode(Gmail_Id,PublicKey);
	        User_Alias	= StringXORerBase64.encode(WP_UsuarioAlias,PublicKey);
	        User_InitDate= StringXORerBase64.encode(ts,PublicKey);
	        User_UpDate	= StringXORerBase64.encode(ts,PublicKey);
	        User_License= StringXORerBase64.encode("FREE",PublicKey);
	        User_ExpDate= StringXORerBase64.encode(ts2,PublicKey);
	        User_Country= StringXORerBase64.encode(WP_Country,PublicKey);
	        User_City	= StringXORerBase64.encode(WP_City,PublicKey);
	        User_Code	= StringXORerBase64.encode(WP_Code,PublicKey);	        
	        // These assign the activity's User_Status and User_Available fields, since this class
	        // declares none of its own.
	        User_Status	= StringXORerBase64.encode("TRUE",PublicKey);
	        User_Available = StringXORerBase64.encode("TRUE",PublicKey);
	    
            // Sentinel returned on any failure; onPostExecute compares against it
            // case-insensitively to tell failure from a reply.
            String res = "Exception Caught";
            
			// The request is only sent when both the encoded id and alias are non-empty.
			if (User_Id.length() != 0 && User_Alias.length() != 0 ){

				try {
					Sentence = Sentence+"?v01="+URLEncoder.encode(User_Id, "UTF-8");
					Sentence = Sentence+"&v02="+URLEncoder.encode(User_Alias, "UTF-8");
					Sentence = Sentence+"&v03="+URLEncoder.encode(User_InitDate, "UTF-8");
					Sentence = Sentence+"&v04="+URLEncoder.encode(User_UpDate, "UTF-8");
					Sentence = Sentence+"&v05="+URLEncoder.encode(User_License, "UTF-8");
					Sentence = Sentence+"&v06="+URLEncoder.encode(User_ExpDate, "UTF-8");
					Sentence = Sentence+"&v07="+URLEncoder.encode(User_Status, "UTF-8");
					Sentence = Sentence+"&v08="+URLEncoder.encode(User_Available, "UTF-8");
					Sentence = Sentence+"&v09="+URLEncoder.encode(User_Country, "UTF-8");
					Sentence = Sentence+"&v10="+URLEncoder.encode(User_City, "UTF-8");
					Sentence = Sentence+"&v11="+URLEncoder.encode(User_Code, "UTF-8");
					
					
				}
				catch (UnsupportedEncodingException e1) {
					// UTF-8 is a charset every Java platform must support, so this path is not
					// expected to run.
					e1.printStackTrace();
					return "Exception Caught";
				}
						
				HttpGet httpGet = new HttpGet(Sentence);
				try {
					
			        // Any exception from the request or from reading the body is swallowed and
			        // leaves res as the sentinel.
			        HttpResponse response = httpClient.execute(httpGet, localContext);
			        HttpEntity entity = response.getEntity();
			        res = getASCIIContentFromEntity(entity);
	
			        
				}
	        	catch (Exception e) {}
	            
			}else { Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.Tst_RegisterError), Toast.LENGTH_SHORT).show();}
			
            return res;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String results) {
	            // Dismisses the dialog shown by the check task; any reply other than the sentinel,
	            // whatever its content, counts as success.
	            pDialog.dismiss();
	            if (!results.equalsIgnoreCase("Exception Caught")){
		            	Toast.makeText(mContext, mContext.getResources().getString(R.string.Tst_NuevoUsuarioCreado), Toast.LENGTH_SHORT).show();
		            	SharedPreferences Settings = mContext.getSharedPreferences("WiPoSPreferences",  MODE_PRIVATE);
		        
		            	SharedPreferences.Editor SettingsEdit = Settings.edit();
	
		            	// Stored values are decoded from this task's own fields; the timestamps go
		            	// through Long.parseLong, so a decode that did not reproduce the digits
		            	// would throw here.
		            	SettingsEdit.putBoolean("WP_Usuario_AltaAPP", true);
		            	SettingsEdit.putString("WP_UsuarioId",StringXORerBase64.decode(User_Id,PublicKey));
		            	SettingsEdit.putString("WP_UsuarioAlias",StringXORerBase64.decode(User_Alias,PublicKey));
		            	SettingsEdit.putLong("WP_UsuarioInitDate", Long.parseLong(StringXORerBase64.decode(User_InitDate,PublicKey)));
		            	SettingsEdit.putLong("WP_UsuarioUpDate",Long.parseLong(StringXORerBase64.decode(User_UpDate,PublicKey)));
		            	SettingsEdit.putString("WP_UsuarioLicencia",StringXORerBase64.decode(User_License,PublicKey));
		            	SettingsEdit.putLong("WP_UsuarioExpDate",Long.parseLong(StringXORerBase64.decode(User_ExpDate,PublicKey)));
		            	SettingsEdit.putString("WP_UsuarioEstado", StringXORerBase64.decode(User_Status,PublicKey));
		            	SettingsEdit.putString("WP_UsuarioVisible", StringXORerBase64.decode(User_Available,PublicKey));

		            	SettingsEdit.commit();
		            	SimpleDateFormat df = new SimpleDateFormat(("dd/MM/yyyy"));
		            	df.setTimeZone(TimeZone.getTimeZone("GMT"));
		            	df.format(Settings.getLong("WP_UsuarioInitDate",0));
	            	}
	            
            if (results.equalsIgnoreCase("Exception Caught")){ 
        		Toast.makeText(mContext, mContext.getResources().getString(R.string.Tst_NoConexionInternet), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Asks the server whether the account is already registered, sending only the encoded account
     * as v01; its onPostExecute parses the XML reply and starts the add or update task.
     */
    private class Async_Check_UserAPP extends AsyncTask<Void, Integer, String> {
        private Context mContext;
        
        String Sentence		= "";
        
    	String  User_Alias	= "";
  	    /**
  	     * These fields shadow the activity's User_Status and User_Available and receive the
  	     * decoded reply values.
  	     */
  	    long  User_InitDate		= 0;
	    long  User_UpDate		= 0;
	    String  User_License	= "";
	    long  User_ExpDate	= 0;
	    String  User_Status	= "";
	    String  User_Available= "";
	    
	    String User_Id = "";
	    //Stamps
	    long ts = 0;
        
        public Async_Check_UserAPP(Context context){
            mContext = context;            
        }

        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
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
            // Needs pDialog created by the alias button; this is the only place it is shown.
            pDialog.setProgress(0);
            pDialog.show();            
        }

        @Override
        protected String doInBackground(Void... params) {
           
            SharedPreferences Settings = mContext.getSharedPreferences("WiPoSPreferences",  MODE_PRIVATE);
           
            // GET ID
            String Gmail_Id = Settings.getString("WP_UsuarioId","");
	        // User_Id is computed again from mailId below, so the request uses the in-memory
	        // account rather than this preference value.
	        User_Id	= StringXORerBase64.encode(Gmail_Id,PublicKey);
	      
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
           

            Sentence = "http://restserver.example/Rest_Services/_WP_Query_User_InAPP.php";    
            
            //Encrypted fields
            //UserCheck
            User_Id = StringXORerBase64.encode(mailId,PublicKey);
            		
            String res = "Exception Caught";
            try {				
					Sentence = Sentence+"?v01="+URLEncoder.encode(User_Id, "UTF-8");					
					
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					return "Exception Caught";
				}
						
				HttpGet httpGet = new HttpGet(Sentence);
				try {
					
			        HttpResponse response = httpClient.execute(httpGet, localContext);
			        HttpEntity entity = response.getEntity();
			        res = getASCIIContentFromEntity(entity);
	
			        
				} catch (Exception e) {}
	            
	            return res;
	        }

	        @Override
	        protected void onProgressUpdate(Integer... values) {

	        }

	        @Override
	        protected void onPostExecute(String results) {
	        	try {
	        		//XML PROCESS
	        		final BufferedReader buf = new BufferedReader(new StringReader(results));
                    final InputSource is = new InputSource(buf);

                    // Create a new SAXParserFactory instance
                    String OutputData = "";
                    final XML_UserParser parser = new XML_UserParser();
                    final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                    final SAXParser sp = saxParserFactory.newSAXParser();
                    final XMLReader xmlReader = sp.getXMLReader();
                    // Never resolve external entities from the server response
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    xmlReader.setContentHandler(parser);
                    xmlReader.parse(is);
                    
                    List<XML_UserModel> MyUser = parser.AllUsers;
                    if (MyUser!=null){                    	
	                     for  (final XML_UserModel xmlRowData : MyUser) 
	                     {
	                    	 if (xmlRowData!=null){                    		 

	                    		 //RECIVED XML USERS DECRIPT KEY 		
	                    		 User_Id		= StringXORerBase64.decode(xmlRowData.getUser_Id(),PublicKey);
	                    		 User_Alias		= StringXORerBase64.decode(xmlRowData.getUser_Alias(),PublicKey);
	                    		 
	                    		 User_InitDate	= Long.parseLong(StringXORerBase64.decode(xmlRowData.getUser_InitDate(),PublicKey));
	                    		 User_UpDate	= Long.parseLong(StringXORerBase64.decode(xmlRowData.getUser_UpDate(),PublicKey));
	                    		 User_License	= StringXORerBase64.decode(xmlRowData.getUser_License(),PublicKey);
	                    		 User_ExpDate	= Long.parseLong(StringXORerBase64.decode(xmlRowData.getUser_ExpDate(),PublicKey));
	                    		 User_Status	= StringXORerBase64.decode(xmlRowData.getUser_Status(),PublicKey);
	                    		 User_Available = StringXORerBase64.decode(xmlRowData.getUser_Available(),PublicKey);
	                    		 
	                    		 OutputData = OutputData + "User: \n\n " + User_Id + "\n" + User_Alias + "\n" + User_InitDate + "\n" + User_UpDate 
	                    	 	+ "\n" + User_License + "\n" + User_ExpDate + "\n" + User_Status + "\n" + User_Available + " \n\n ";
	                    	 }   
	                     }

                    }

                
                } catch(Exception e) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.Tst_NoConexionInternet), Toast.LENGTH_SHORT).show();
                }
                
    		// The choice rests on the raw string: exactly "<Users></Users>" means no such user and
    		// starts the add task, and any other reply except "ERROR" and the sentinel starts the
    		// update task; for example "<Users> </Users>" with a space goes to update. For "ERROR"
    		// neither task starts.
    		if (!results.equals("ERROR") && !results.equalsIgnoreCase("Exception Caught")){ 
    			if (results.equals("<Users></Users>")){ 
    				//AddUser
    				Async_Add_UserAPP w = new Async_Add_UserAPP(mContext);
                	w.execute();
    			}else{ 
    				//UpDate User
    				Async_UpDate_UserAPP u = new Async_UpDate_UserAPP(mContext);
                	u.execute();
    			}
    		}
             
            // On the sentinel the parse above has already failed and shown its toast; this branch
            // also dismisses the dialog, since no follow-up task will.
            if (results.equalsIgnoreCase("Exception Caught")){ 
            	pDialog.dismiss();
        		Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.Tst_NoConexionInternet), Toast.LENGTH_SHORT).show();
            }
	    }
	}
    

    /**
     * Refreshes an existing user: sends account, alias, update time, status and visibility as v01
     * to v05, read from preferences, and on a non-sentinel reply writes the decoded values back
     * and sets WP_Usuario_AltaAPP.
     */
    private class Async_UpDate_UserAPP extends AsyncTask<Void, Integer, String> {
        private Context mContext;
        String Sentence		= "";
        
        String  User_Alias	= "";
	    String  User_UpDate	= "";
	    String  User_Id		= "";
	    String ts 	= "";
	    
        public Async_UpDate_UserAPP(Context context){
            mContext = context;            
        }

        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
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

        }

        @Override
        protected String doInBackground(Void... params) {
        	SharedPreferences Settings = mContext.getSharedPreferences("WiPoSPreferences",  MODE_PRIVATE);
                    	
            //Stamps
        	ts = String.valueOf(System.currentTimeMillis());
        	
        	String Gmail_Id = Settings.getString("WP_UsuarioId","");       	

	        User_Id = StringXORerBase64.encode(Gmail_Id,PublicKey);        	
	        // If WP_UsuarioAlias is missing, the fallback is User_Id, which already holds the
	        // encoded account and is then encoded again.
	        User_Alias	= StringXORerBase64.encode(Settings.getString("WP_UsuarioAlias",User_Id),PublicKey);
	        User_UpDate	= StringXORerBase64.encode(ts,PublicKey);
	        
	        // Missing status or visibility default to "TRUE"; these assign the activity's fields,
	        // since this class declares none of these names.
	        User_Status	= StringXORerBase64.encode(Settings.getString("WP_UsuarioEstado","TRUE"),PublicKey);
	        User_Available = StringXORerBase64.encode(Settings.getString("WP_UsuarioVisible","TRUE"),PublicKey);
	        
            Sentence = "http://restserver.example/Rest_Services/_WP_UpDate_User_ToAPP.php";    
            

	        
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
			
            String res = "Exception Caught";
			
				try {
						Sentence = Sentence+"?v01="+URLEncoder.encode(User_Id, "UTF-8");
						Sentence = Sentence+"&v02="+URLEncoder.encode(User_Alias, "UTF-8");
						Sentence = Sentence+"&v03="+URLEncoder.encode(User_UpDate, "UTF-8");
						Sentence = Sentence+"&v04="+URLEncoder.encode(User_Status, "UTF-8");
						Sentence = Sentence+"&v05="+URLEncoder.encode(User_Available, "UTF-8");
				}
				catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					return "Exception Caught";
				}
						
				HttpGet httpGet = new HttpGet(Sentence);
				try {
					
			        HttpResponse response = httpClient.execute(httpGet, localContext);
			        HttpEntity entity = response.getEntity();
			        res = getASCIIContentFromEntity(entity);
	
			        
				} catch (Exception e) {}
	            
	            return res;
	        }

	        @Override
	        protected void onProgressUpdate(Integer... values) {

	        }

	        @Override
	        protected void onPostExecute(String results) {
                // Dismisses the dialog shown by the check task; only id, alias, update time,
                // status and visibility are rewritten, leaving start date, license and expiry as
                // stored.
                pDialog.dismiss();
		            if (!results.equalsIgnoreCase("Exception Caught")){
		            	Toast.makeText(mContext, mContext.getResources().getString(R.string.Tst_UsuarioActualizado), Toast.LENGTH_SHORT).show();
		            	
		            	SharedPreferences Settings = mContext.getSharedPreferences("WiPoSPreferences",  MODE_PRIVATE);	    
		            	SharedPreferences.Editor SettingsEdit = Settings.edit();
		
		            	SettingsEdit.putBoolean("WP_Usuario_AltaAPP", true);
		            	SettingsEdit.putString("WP_UsuarioId",StringXORerBase64.decode(User_Id,PublicKey));
		            	SettingsEdit.putString("WP_UsuarioAlias",StringXORerBase64.decode(User_Alias,PublicKey));
		            	SettingsEdit.putLong("WP_UsuarioUpDate",Long.parseLong(StringXORerBase64.decode(User_UpDate,PublicKey)));
		            	SettingsEdit.putString("WP_UsuarioEstado", StringXORerBase64.decode(User_Status,PublicKey));
		            	SettingsEdit.putString("WP_UsuarioVisible", StringXORerBase64.decode(User_Available,PublicKey));		            	
		            	SettingsEdit.commit();
		            	
		            	SimpleDateFormat df = new SimpleDateFormat(("dd/MM/yyyy"));
		            	df.setTimeZone(TimeZone.getTimeZone("GMT"));
		            	df.format(Settings.getLong("WP_UsuarioInitDate",0));  		            	
		            	
		            }
		            
	            if (results.equalsIgnoreCase("Exception Caught")){ 
	        		Toast.makeText(mContext, mContext.getResources().getString(R.string.Tst_NoConexionInternet), Toast.LENGTH_SHORT).show();
	            }
	        }
	    } 	

    /**
     * Request code matched in onRequestPermissionsResult; any other code falls to the default case
     * and is ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 5;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {
		switch (requestCode) {
		    case MY_PERMISSIONS_REQUEST_GET_ACCOUNTS: {
		            // grantResults is empty when the request is interrupted, so the length check
		            // comes first; only a grant runs Settings(), and a denial leaves the screen
		            // without bound views or listeners.
		            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { 
		            	
		                Toast.makeText(getApplicationContext(), getResources().getText(R.string.Tst_ACC_Granted), Toast.LENGTH_SHORT).show();
		                Settings();
		            } else {
		                Toast.makeText(getApplicationContext(), getResources().getText(R.string.Tst_ACC_Denied) , Toast.LENGTH_SHORT).show();

		            }
		            return;
		    }
			default:
				break;
		}
		
	}
	
}
