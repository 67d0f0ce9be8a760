/*
 * Hosts a three-page ViewPager kept in step with three action-bar tabs: a stored-files list at
 * position 0, a tools page built by PlaceholderFragment at 1, and a cloud list at 2. State is
 * shared with the rest of the app through the Globals singleton g and the "WiPoSPreferences"
 * SharedPreferences, which carry the current file name, waypoint text, coordinates, error and
 * height. When g's load flag is set, selecting the tools tab calls CargarFavorito, which parses a
 * saved text file from external storage into g and the preferences. onUserSelectValue applies
 * dialog results chosen by g.getDialog(): rename, delete, set the name, or publish. Publishing
 * runs Async_Insert_Loc_ToCloud, which sends encoded values as query parameters of an HTTP GET.
 */
package egg.android.wiseries.wipos;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Receives the tab callbacks of its own action bar. Each onTabSelected moves the pager, and the
 * pager's page listener moves the selected tab, so the two stay synchronized in both directions.
 */
public class TabMain extends Activity implements ActionBar.TabListener {

	/**
	 * Builds the fragment for each of the three pages; it is created in onCreate before any tab is
	 * added.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	private ProgressDialog pDialog1;
	private ProgressDialog pDialog2;
	private static ProgressDialog pDialog3;
	private ProgressDialog pDialog4;
	private ProgressDialog pDialog5;
	private ProgressDialog pDialog6;
	private ProgressDialog pDialog7;
	private ProgressDialog pDialog8;
	private ProgressDialog eDialog;

	private Switch SwitchFrecuencia;

	private ImageButton btnRate;

	private ImageView btnAbout;

	private ImageButton btnShareLoc;
	private ImageButton btnShare;

	// Activacion de Usuario.
	private Switch UsuarioEstado;
	private Switch UsuarioVisible;
	private EditText UsuarioAlias;
	private TextView UsuarioMail;
	private TextView UsuarioLicencia;
	private ImageButton ValidarUsuarioAlias;
	private ImageButton ValidarUsuarioMail;
	private RadioGroup RBtn_Tiempo;
	private CheckBox ChkAutoMan;
	private ToggleButton TglAutoMan;
	private Button ButtonHelp;
	private View ggline;

	private ImageButton btnInfo;
	private ImageButton btnWiTracKLogo;
	private TextView txtWiTrack;

	private ImageButton btnStar;

	private ImageButton btnGuardar;
	private ImageButton btnRename;
	private ImageButton btnDelete;

	private ImageButton btnCam;
	private ImageButton btnAbrir;

	private ImageButton btnMap;

	private ListView LstFicherosSD;
	ItemTeamAdapter ITA_adapter;
	private List<ItemTeam> itemTeams;

	ItemUserTeamAdapter ITA_adapter_User;
	private List<ItemUserTeam> itemUserTeams;

	private EditText txtTexto;
	private TextView txtStreetCity;
	private TextView txtCoordErrAlt;
	/**
	 * Holds the last camera thumbnail delivered to onActivityResult. Being static, it is shared by
	 * every TabMain instance and outlives a restart of the activity.
	 */
	static Bitmap photo = null;
	public ImageView PreView;

	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	/**
	 * Request code for the image capture; onActivityResult accepts a photo only when this code
	 * comes back with RESULT_OK.
	 */
	static final int CAMERA_REQUEST = 1888;
	/**
	 * These permission request codes are matched case by case in onRequestPermissionsResult to
	 * pick the toast text and any follow-up action.
	 */
	static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
	static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;
	static final int MY_PERMISSIONS_REQUEST_CAMERA = 4;
	public ViewPager mViewPager;
	private String s;

	private static final int READ_BLOCK_SIZE = 50;
	private String str;
	private static String User_Status = "FALSE";
	private static String User_Available = "FALSE";
	private static String mailId = "";
	private static String WP_UsuarioAlias;
	private static String WP_Country = "";
	private static String WP_City = "";
	private static String WP_Code = "";
	private static String WP_Languaje = "en";

	private String xMain_Id;
	private String xMain_Alias;
	private String xMain_Tech;
	private String xMain_Error;
	private String xMain_High;
	private float xMain_Lat;
	private float xMain_Lon;
	private long xMain_UpDate;

	private String xTeam_Id;
	private String xTeam_Name;
	private long xTeam_InitDate;

	private ImageButton btnPlay;
	private ImageButton btnWiTracKPlay;

	protected TextView customfont;

	/**
	 * The same key is passed to every StringXORerBase64.encode call in Async_Insert_Loc_ToCloud,
	 * so every query parameter is encoded with it.
	 */
	public String PublicKey = "YOUR_XOR_KEY";

	private LoadMapAsync LoadMap;
	/**
	 * Globals.getInstance() returns one shared object, so this field and the local g of
	 * PlaceholderFragment and onUserSelectValue all refer to the same state.
	 */
	Globals g = Globals.getInstance();

	/**
	 * Set at the start of onCreate, so it refers to the most recently created activity and stays
	 * null until the first onCreate runs.
	 */
	private static TabMain ins;

	public static TabMain getInstace() {
		return ins;
	}

	/**
	 * Refreshes the tools page from g. It posts the work to the UI thread so callers on any thread
	 * can use it. The views are looked up by id in the activity, so the tools page must already be
	 * inflated.
	 */
	public void updatePoint() {
		runOnUiThread(new Runnable() {
			public void run() {

				EditText txtTexto = (EditText) findViewById(R.id.id_file);
				TextView txtStreetCity = (TextView) findViewById(R.id.WiPoS_Info_1);
				TextView txtCoordErrAlt = (TextView) findViewById(R.id.WiPoS_Info_2);

				String st = NetworkUtil
						.getConnectivityStatusString(getBaseContext());
				Geocoder geocoder = new Geocoder(getBaseContext());

				String str;
				try {
					// A generic name is used when the connectivity string is "0" or either stored
					// coordinate is exactly 0. The name is "WiPoS_" followed by the current epoch
					// milliseconds, so it is unique per call.
					if (st.equals("0") || g.getFirstLat() == 0
							|| g.getFirstLon() == 0) // sin
														// datos
					{
						// Si no hay conexion a internet no se puede obtener la
						// direccion,
						// se guarda con un nombre generico.
						// Si hay conexion pero ésta no se ha dado aún, tambien
						// lo guardamos
						// con el nombre genérico.
						str = "WiPoS_" + String.valueOf(System.currentTimeMillis());
					} else {
						// Asks for at most one address, so only index 0 is ever read below.
						List<Address> addrs = geocoder.getFromLocation(
								g.getFirstLat(), g.getFirstLon(), 1);
						// An empty result is turned into an IOException so that it falls into the
						// same generic-name fallback as a geocoder failure.
						if (addrs.isEmpty())
							throw new IOException("No address for this position");
						// Una "/" de la direccion no puede ir en el nombre del fichero.
						str = (addrs.get(0).getLocality() + "_"
								+ addrs.get(0).getAddressLine(0)).replace("/", "-");
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Si falla el geocoder asignamos el nombre por defecto.
					str = "WiPoS_" + String.valueOf(System.currentTimeMillis());
				}

				// Shows the computed name together with the global waypoint texts. The color goes
				// back to black because onOptionsItemSelected paints the same view dark blue while
				// a search is pending.
				txtTexto.setText(str);
				txtStreetCity.setText(g.getWaypointS());
				txtCoordErrAlt.setText(g.getWaypointC());
				txtStreetCity.setTextColor(getResources().getColor(
						R.color.negro));

			}
		});
	}

	/**
	 * Scrolls smoothly to the page. The page-change listener set in onCreate then selects the
	 * matching tab.
	 */
	public void selectFragment(int position) {
		mViewPager.setCurrentItem(position, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored before anything else so that getInstace() already returns this activity while the
		// tabs below are being added.
		ins = this;

		setContentView(R.layout.tab_main);

		// Cleared on every creation. onTabSelected reads this flag when the cloud tab is chosen.
		g.setViewList(false);

		final ActionBar actionBar;

		// Indexed by page position: 0 storage, 1 place, 2 cloud. This matches the order of the
		// addTab calls and of getPageTitle.
		int[] ICONS = new int[]{R.drawable.ic_action_sd_storage,
				R.drawable.ic_action_place, R.drawable.ic_action_cloud};

		// Al arrancar ocultamos el teclado.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final SharedPreferences prefs = getBaseContext()
				.getSharedPreferences("WiPoSPreferences", MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		// Forzamos la version FREE
		editor.putString("WP_FREE_PRO", "FREE");
		// commit() writes synchronously, so later reads of this preference in the same process
		// already see "FREE".
		editor.commit();

		// Set up the action bar.
		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setTitle(getString(R.string.Title));

		// Set up the ViewPager with the sections adapter.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
		// The pager and its adapter must be ready before the tabs are added. Adding a tab with
		// checked true calls onTabSelected at once, and that method uses mViewPager.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// A swipe selects the tab, and selecting the tab calls setCurrentItem on the page already
		// shown. This closes the loop without further effect.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// Se crea una pestaña por seccion; la guardada en WP_Config queda seleccionada.
		final int ii = prefs.getInt("WP_Config", 1);
		boolean checked = false;

		if (0 == ii) {
			checked = true;
		} else {
			checked = false;
		}
		actionBar.addTab(
				actionBar
						.newTab()
						.setText(mSectionsPagerAdapter.getPageTitle(0))
						.setIcon(
								getResources().getDrawable(
										ICONS[0])).setTabListener(this),
				checked);

		if (1 == ii) {
			checked = true;
		} else {
			checked = false;
		}
		actionBar.addTab(
				actionBar
						.newTab()
						.setText(mSectionsPagerAdapter.getPageTitle(1))
						.setIcon(
								getResources().getDrawable(
										ICONS[1])).setTabListener(this),
				checked);

		if (2 == ii) {
			checked = true;
		} else {
			checked = false;
		}
		actionBar.addTab(
				actionBar
						.newTab()
						.setText(mSectionsPagerAdapter.getPageTitle(2))
						.setIcon(
								getResources().getDrawable(
										ICONS[2])).setTabListener(this),
				checked);

		// Si la localizacion por red esta desactivada, ofrecemos abrir los ajustes.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is tested. When it is off, a dialog offers the system location
		// settings, and touches outside the dialog do not close it.
		if (!locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getApplicationContext().getResources().getString(
					R.string.LocationGoogleTitulo));
			builder.setMessage(getApplicationContext().getResources()
					.getString(R.string.LocationGoogleMensaje));
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						}
					});
			Dialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}

		// Permisos para Android versiones 6.0+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// Only storage is requested at start-up. Location is requested from the search menu
			// item, and every answer arrives in onRequestPermissionsResult.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
			}

		}// Permisos Android 6.0+
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Each request asks for a single permission, so only grantResults[0] is examined. An empty
		// array, meaning the request was cancelled, is treated as denied.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted

					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.Tst_LOC_Granted),
							Toast.LENGTH_SHORT).show();

				} else {

					// permission denied

					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.Tst_LOC_Denied),
							Toast.LENGTH_SHORT).show();
				}
				// Each case returns, so a request code not listed here falls out of the switch
				// with no effect.
				return;
			}

			case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted

					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.Tst_SD_Granted),
							Toast.LENGTH_SHORT).show();

				} else {

					// permission denied

					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.Tst_SD_Denied),
							Toast.LENGTH_SHORT).show();
				}
				return;
			}

			// A granted camera permission goes straight to the capture intent. The photo then
			// comes back through onActivityResult with CAMERA_REQUEST.
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted

					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.Tst_CAM_Granted),
							Toast.LENGTH_SHORT).show();

					// Creamos el Intent para llamar a la Camara
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// Iniciamos la actividad esperando una foto
					startActivityForResult(cameraIntent, CAMERA_REQUEST);

				} else {

					// permission denied

					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.Tst_CAM_Denied),
							Toast.LENGTH_SHORT).show();
				}
				return;
			}

		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes the activity. Clearing the load flag afterwards means the
		// next tools-tab selection restores values from preferences instead of re-reading the
		// file.
		super.onBackPressed();
		g.setLoad(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tab_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final SharedPreferences prefs = getBaseContext()
				.getSharedPreferences("WiPoSPreferences", MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		// Stays true for every item handled here. Only the default branch hands the answer to the
		// superclass.
		boolean anyMenu = true;
		// Reset on every menu click. It becomes true only when a search is started while the tools
		// page, position 1, is showing.
		g.setSearchTools(false);

		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		switch (id) {
			case R.id.action_search:

				// From Android 6.0 on, a missing fine-location permission only triggers the
				// request. The search screen is not opened, so the user has to choose search again
				// after granting.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					if (ActivityCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat
								.requestPermissions(
										this,
										new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
										MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
					} else {

						Toast.makeText(getApplicationContext(),
								getResources().getText(R.string.Tst_Search),
								Toast.LENGTH_SHORT).show();

						// Page index 1 is the tools page. Its photo, name and info lines are
						// cleared and a dark-blue search prompt is shown; updatePoint later paints
						// it black again.
						if (mViewPager.getCurrentItem() == 1) // Si estamos en
						// la pagina 2, limpiamos la pantalla
						{
							g.setSearchTools(true);
							final ImageView PhotoView = (ImageView) findViewById(R.id.PhotoPreView);
							EditText txtTexto = (EditText) findViewById(R.id.id_file);
							TextView txtStreetCity = (TextView) findViewById(R.id.WiPoS_Info_1);
							TextView txtCoordErrAlt = (TextView) findViewById(R.id.WiPoS_Info_2);
							PhotoView.setImageBitmap(null);
							g.setPhoto(false);
							txtTexto.setText("");
							txtStreetCity.setText(getResources().getText(
									R.string.Tst_Search));
							txtStreetCity.setTextColor(getResources().getColor(
									R.color.darkblue));
							txtCoordErrAlt.setText(" ");
						} else {
							g.setSearchTools(false);
						}

						Intent PI_Search = new Intent(getBaseContext(),
								WiPoSSearch.class);
						startActivity(PI_Search);

					}

				} else {

					// Before Android 6.0, permissions are granted at install time, so the same
					// clearing and search launch run without a runtime check.
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.Tst_Search),
							Toast.LENGTH_SHORT).show();

					if (mViewPager.getCurrentItem() == 1) // Si estamos en la
					// pagina 2, limpiamos la pantalla
					{
						g.setSearchTools(true);
						final ImageView PhotoView = (ImageView) findViewById(R.id.PhotoPreView);
						EditText txtTexto = (EditText) findViewById(R.id.id_file);
						TextView txtStreetCity = (TextView) findViewById(R.id.WiPoS_Info_1);
						TextView txtCoordErrAlt = (TextView) findViewById(R.id.WiPoS_Info_2);
						PhotoView.setImageBitmap(null);
						g.setPhoto(false);
						txtTexto.setText("");
						txtStreetCity.setText(getResources().getText(
								R.string.Tst_Search));
						txtStreetCity.setTextColor(getResources().getColor(
								R.color.darkblue));
						txtCoordErrAlt.setText(" ");
					} else {
						g.setSearchTools(false);
					}

					Intent PI_Search = new Intent(getBaseContext(),
							WiPoSSearch.class);
					startActivity(PI_Search);
				}

				break;
			case R.id.action_place:
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				break;
			case R.id.action_settings:
				// Comprobamos el usuario logeado
				String Gmail_Id = prefs.getString("WP_UsuarioId", "");
				String WP_UserAdm = prefs.getString("WP_UserAdm", "adm_free");

				if (Gmail_Id.equals("admin@mail.example")
						&& WP_UserAdm.equals("adm_master")) {
					Intent PI_Settings = new Intent(getBaseContext(),
							Ajustes.class);
					startActivity(PI_Settings);
				} else {
					Intent PI_Settings = new Intent(getBaseContext(),
							Ajustes.class);
					startActivity(PI_Settings);
				}
				break;
			case R.id.action_good:
				// The WiPoSPlay string resource is parsed as a URI and opened with ACTION_VIEW, so
				// any app that handles that URI can open it.
				String domain = getResources().getString(R.string.WiPoSPlay);
				Intent PI_Rate = new Intent(Intent.ACTION_VIEW, Uri
						.parse(domain));
				startActivity(PI_Rate);
				break;
			case R.id.action_about:
				Intent PI_About = new Intent(getBaseContext(), About.class);
				startActivity(PI_About);
				break;

			case R.id.action_help:
				Intent PI_Web = new Intent(getBaseContext(), WiPoSWeb.class);
				startActivity(PI_Web);
				break;

			case R.id.action_share:
				Intent sendIntent = new Intent();
				// Builds the shared text block with the platform line separator, so the breaks
				// follow the device convention.
				String Linea = "A-GPS WiPoS (Android APP)"
						+ System.getProperty("line.separator")
						+ "____________________________"
						+ System.getProperty("line.separator")
						+ System.getProperty("line.separator") + getString(R.string.Line1)
						+ System.getProperty("line.separator")
						+ System.getProperty("line.separator") + getString(R.string.Line2)
						+ System.getProperty("line.separator")
						+ System.getProperty("line.separator") + getString(R.string.Line3)
						+ System.getProperty("line.separator")
						+ "---------------------------"
						+ System.getProperty("line.separator") + getString(R.string.Line4)
						+ System.getProperty("line.separator")
						+ System.getProperty("line.separator")
						+ getString(R.string.WiPoSPlay)
						+ System.getProperty("line.separator")
						+ "___________________________"
						+ System.getProperty("line.separator")
						+ "Powered by Example Apps"
						+ System.getProperty("line.separator")
						+ "http://www.wipos.example"
						+ System.getProperty("line.separator")
						+ "___________________________";

				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Line5)
						+ System.getProperty("line.separator"));
				sendIntent.setType("text/plain");
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, Linea);

				// A chooser is shown on every share rather than letting a default app take the
				// ACTION_SEND.
				startActivity(Intent.createChooser(sendIntent,
						getResources().getText(R.string.action_share)));
				break;
			default:
				anyMenu = super.onOptionsItemSelected(item);
		}
		return anyMenu;
	}

	public void onTabUnselected(ActionBar.Tab tab,
								FragmentTransaction fragmentTransaction) {
	}

	public void onTabReselected(ActionBar.Tab tab,
								FragmentTransaction fragmentTransaction) {
	}

	public void onTabSelected(ActionBar.Tab tab,
							  FragmentTransaction fragmentTransaction) {

		// The pager is moved before any loading, so views looked up by id in CargarFavorito belong
		// to the page now being shown. This runs during onCreate's addTab as well as on user taps.
		mViewPager.setCurrentItem(tab.getPosition());

		final SharedPreferences prefs = getBaseContext()
				.getSharedPreferences("WiPoSPreferences", MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		switch (tab.getPosition()) {

			case 1: // GUARDAR CARGAR Y ENVIAR
				// When a file is pending load, it is read from external storage. On Android 6.0
				// and later without write permission, the permission is only requested and the
				// file is not loaded on this selection.
				if (g.getLoad()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

						if (ActivityCompat
								.checkSelfPermission(
										this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

							ActivityCompat
									.requestPermissions(
											this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

						} else {

							CargarFavorito();

						}

					} else {

						CargarFavorito();

					}
				} else {
					// With no pending load, g is refreshed from preferences, and g's current
					// values serve as defaults for any key not yet stored.
					g.setWaypointS(prefs.getString("WaypointS", g.getWaypointS()));
					g.setWaypointC(prefs.getString("WaypointC", g.getWaypointC()));
					g.setError(prefs.getString("Error", g.getError()));
					g.setCoord(prefs.getString("Coord", g.getCoord()));
					g.setCoordPoint(prefs.getString("CoordPoint", g.getCoordPoint()));
					g.setLoad(false);
				}
				break;

			case 2: // LOCALIZACION EN LA NUBE
				if (g.getViewList()) {
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Loads a saved point file named by g.getFav() into the tools page, g and the preferences.
	 * Every failure path ends with g.setLoad(false), and only a fully parsed file sets it to true.
	 */
	public void CargarFavorito() {
		final SharedPreferences prefs = getBaseContext()
				.getSharedPreferences("WiPoSPreferences", MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		char inputBuffer[];

		try {

			String sdState = android.os.Environment.getExternalStorageState();
			if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
				File sdCard = android.os.Environment.getExternalStorageDirectory();

				EditText txtTexto = (EditText) findViewById(R.id.id_file);
				TextView txtStreetCity = (TextView) findViewById(R.id.WiPoS_Info_1);
				TextView txtCoordErrAlt = (TextView) findViewById(R.id.WiPoS_Info_2);
				final ImageView PhotoView1 = (ImageView) findViewById(R.id.PhotoPreView);

				File directory = new File(sdCard.getAbsolutePath()
						+ "/A-GPS WiPoS");

				// Recogemos el valor de la propiedad fav del objeto global g
				String export = g.getFav();
				// g.getFav() here must include a four-character extension. For example, "Casa.txt"
				// shows "Casa" as the name and looks for "Casa.jpg" as the photo in the same
				// directory.
				File file = new File(directory, export);

				// En la pantalla de tools aparece el fichero cargado.
				txtTexto.setText(export.substring(0, export.length() - 4));
				editor.putString("Filename",
						export.substring(0, export.length() - 4));
				editor.commit();

				// Colocamos la foto si la hubiera.
				final ImageView PhotoView = (ImageView) findViewById(R.id.PhotoPreView);
				String PathPhoto = directory + "/"
						+ export.substring(0, export.length() - 4) + ".jpg";
				// decodeFile returns null when no matching photo exists or it cannot be decoded,
				// and then the preview is cleared.
				Bitmap bMap = BitmapFactory.decodeFile(PathPhoto);
				if(bMap==null){
					PhotoView.setImageBitmap(null);
					g.setPhoto(false);
				}else{
					PhotoView.setImageBitmap(bMap);
					g.setCaptura(bMap);
					g.setPhoto(true);
				}

				FileInputStream fin = new FileInputStream(file);

				InputStreamReader isr = new InputStreamReader(fin);

				String sError = "---";
				String sHigh = "---";

				// Cabecera
				inputBuffer = new char[14];
				int charRead = isr.read(inputBuffer);
				// Math.max turns the -1 returned for an empty file into a zero-length string,
				// which then falls to the unknown-format branch.
				String readString = String.copyValueOf(inputBuffer, 0, Math.max(charRead, 0));
				// The first 14 characters must match this header exactly; anything else is
				// rejected below.
				if (readString.equals("A-GPS WiPoS (W")) {

					// --6--DESCRIPCIÓN
					inputBuffer = new char[39];
					charRead = isr.read(inputBuffer);
					// If the file ends right after the header, charRead is -1 and copyValueOf
					// throws an IndexOutOfBoundsException, which the last catch turns into the
					// no-load toast.
					readString = String.copyValueOf(inputBuffer, 0, charRead);
					String sAux2;
					// When the next block starts with "iPoS)", its last four characters, indices
					// 35 to 38, are the first characters of the description. Otherwise the
					// description starts empty.
					if (readString.substring(0, 5).equals("iPoS)")) {
						sAux2 = readString.substring(35, 39);
					} else {
						sAux2 = "";
					}
					readString = "";
					int err = 0;
					int beta = 0;
					inputBuffer = new char[1];

					// Leemos caracter a caracter hasta el cierre ")"
					while (!readString.equals(")")) {
						if (isr.read(inputBuffer) < 0)
							throw new EOFException(); // el fichero acaba antes del cierre
						readString = String.copyValueOf(inputBuffer, 0, 1);
						sAux2 += readString;
						if (sAux2.length() > 3) {
							String sAux = sAux2.substring(sAux2.length() - 3,
									sAux2.length());
							// Formato antiguo: la descripcion termina en "Lt="
							if (sAux.equals("Lt=")) {
								beta = 1;
								readString = ")";
								sAux2 = sAux2.substring(0, sAux2.length() - 5);
							}
						}
						inputBuffer = new char[1];
						if (readString.equals("+")) {
							readString = ")";
							err = 1;
							Toast.makeText(
									getApplicationContext(),
									getApplicationContext()
											.getResources()
											.getString(R.string.Tst_BetaFile),
									Toast.LENGTH_SHORT).show();
						}
					}

					// Nothing is displayed or stored for a beta file; err stays 1 and the load
					// flag ends false.
					if (err == 0) {
						// Ok, tengo texto
						if (sAux2.substring(0, 1).equals("\n"))
							sAux2 = sAux2.substring(1, sAux2.length());
						txtStreetCity.setText(sAux2);
						g.setWaypointS(sAux2);
						editor.putString("WaypointS", g.getWaypointS());
						editor.commit();
					}

					// --7-- COORDENADAS
					if (beta == 0) {
						// El primer salto de carro
						inputBuffer = new char[2];
						charRead = isr.read(inputBuffer);
						String.copyValueOf(inputBuffer, 0, charRead);
						readString = "";
						sAux2 = "";
					} else {
						readString = "";
						sAux2 = "Lt=";
					}

					inputBuffer = new char[1];
					// Reads up to and including the first "m". A newline also ends the line, and a
					// " m" is appended in its place.
					while (!readString.equals("m")) {
						if (isr.read(inputBuffer) < 0)
							throw new EOFException();
						readString = String.copyValueOf(inputBuffer, 0, 1);
						if (!readString.equals("\n")) {
							sAux2 += readString;
						} else {
							beta = 1;
							readString = "m";
							sAux2 += " " + readString;
						}
						inputBuffer = new char[1];
					}

					if (err == 0) {
						// Ok, coordenadas
						txtCoordErrAlt.setText(sAux2);
						g.setWaypointC(sAux2);
						// Slices error and height from the coordinate line. For "Lt=40.1 Ln=-3.2
						// +/-12 Alt: 650 m", sError is "12", and sHigh starts five characters
						// after "Alt:" and ends before the first "m", giving "650".
						sError = sAux2.substring(sAux2.indexOf("+/-") + 3,
								sAux2.indexOf("Alt") - 1);
						sHigh = sAux2.substring(sAux2.indexOf("Alt:") + 5,
								sAux2.indexOf("m") - 1);
						editor.putString("WaypointC", g.getWaypointC());
						editor.commit();
					}

					// Saltamos hasta el punto de coordenadas, justo después de "q="
					readString = "";
					// Characters are skipped until the accumulated text ends with "q=" or the
					// stream ends.
					while (!readString.endsWith("q=") && isr.read(inputBuffer) > 0)
						readString += inputBuffer[0];

					// El punto llega hasta el final de su línea
					readString = new BufferedReader(isr).readLine();
					if (err == 0) {
						// Quitamos los "-" de relleno del final
						if (readString.endsWith("-")) {
							readString = readString.substring(0, readString.length() - 1);
							if (readString.endsWith("-")) {
								readString = readString.substring(0, readString.length() - 1);
								if (readString.endsWith("-")) {
									readString = readString.substring(0, readString.length() - 1);
									if (readString.endsWith("-")) {
										readString = readString.substring(0, readString.length() - 1);
									}
								}
							}
						}
						g.setCoordPoint(readString);
						editor.putString("Error", sError);
						editor.putString("High", sHigh);
						editor.putString("Coord", "---");
						editor.putString("CoordPoint",
								g.getCoordPoint());
						// The point is split at its first "+": "40.41+-3.70" stores FirstLat 40.41
						// and FirstLon -3.70. A point without "+" gives index -1, and substring
						// then throws an exception caught below.
						editor.putFloat("FirstLat", Float.parseFloat(g.getCoordPoint().substring(0,
								g.getCoordPoint().indexOf("+"))));
						editor.putFloat("FirstLon", Float.parseFloat(g.getCoordPoint().substring(
								g.getCoordPoint().indexOf("+") + 1, g.getCoordPoint().length())));
						editor.commit();
						// This is the only place a successful load sets the flag. It also marks
						// the data as not yet saved to a file.
						g.setLoad(true);
						g.setFileSaved(false);
					} else {
						g.setLoad(false);
					}
				} else {
					// A header ending in "n" instead of "W" is reported as corrupted and anything
					// else as an unknown format. Both toasts append the 14 characters read.
					if (readString.equals("A-GPS WiPoS (n")) {
						Toast.makeText(
								getApplicationContext(),
								getApplicationContext().getResources()
										.getString(R.string.Tst_CorruptedFile)
										+ readString, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getApplicationContext().getResources()
										.getString(R.string.Tst_NoFormatFile)
										+ readString, Toast.LENGTH_SHORT)
								.show();
					}
					g.setLoad(false);
				}// Del if de ERROR

				isr.close();
			} else {
				Toast.makeText(getBaseContext(),
						getApplicationContext().getResources().getString(R.string.Tst_SDNotAvailable),
						Toast.LENGTH_SHORT).show();
				g.setLoad(false);
			}
		}// Try
		catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(R.string.Tst_ErrorOpenFile),
					Toast.LENGTH_SHORT).show();
			g.setLoad(false);
		}
		catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(R.string.Tst_NoLoadFAV),
					Toast.LENGTH_SHORT).show();
			g.setLoad(false);
		}

	}

	/**
	 * Applies the text returned by a dialog. The action comes from g.getDialog(), not from the
	 * value, and unknown codes do nothing.
	 */
	public void onUserSelectValue(String value) {
		final SharedPreferences prefs = getBaseContext()
				.getSharedPreferences("WiPoSPreferences", MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		EditText txtTexto = (EditText) findViewById(R.id.id_file);
		TextView txtStreetCity = (TextView) findViewById(R.id.WiPoS_Info_1);
		TextView txtCoordErrAlt = (TextView) findViewById(R.id.WiPoS_Info_2);
		Globals g = Globals.getInstance();

		switch (g.getDialog()) {
			case 3: { // Renombrar
				String NewName = value;
				File sdCard = Environment.getExternalStorageDirectory();
				File directory = new File(sdCard.getAbsolutePath()
						+ "/A-GPS WiPoS");

				// Here g.getFav() is the base name without an extension. Each of the .kml, .txt
				// and .jpg files is renamed on its own, and a file that is missing simply gets no
				// toast.
				File from = new File(directory, g.getFav() + ".kml");
				File to = new File(directory, NewName + ".kml");
				if (from.renameTo(to)) {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.Tst_RenameKML),
							Toast.LENGTH_SHORT).show();
				}

				File from1 = new File(directory, g.getFav() + ".txt");
				File to1 = new File(directory, NewName + ".txt");
				if (from1.renameTo(to1)) {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.Tst_RenameTXT),
							Toast.LENGTH_SHORT).show();
				}

				File from2 = new File(directory, g.getFav() + ".jpg");
				File to2 = new File(directory, NewName + ".jpg");
				if (from2.renameTo(to2)) {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.Tst_RenameJPG),
							Toast.LENGTH_SHORT).show();
				}

				// The new name becomes current even if no file was actually renamed.
				g.setFav(NewName);
				txtTexto.setText(NewName);
				editor.putString("Filename", NewName);
				editor.commit();
				g.setLoad(false);
				g.setFileSaved(true);
				// Forzamos un refresco para mostrar los ficheros actualizados.
				mViewPager.removeAllViews();
				finish();
				startActivity(new Intent(this, TabMain.class));
				break;
			}
			case 4: { // Borrar
				File sdCard = Environment.getExternalStorageDirectory();
				File directory = new File(sdCard.getAbsolutePath()
						+ "/A-GPS WiPoS");
				String FileName = g.getFav();

				// Each extension is deleted independently. Any successful deletion sets the
				// current file to the "**NoFile**" marker and clears the load and saved flags.
				if (new File(directory, FileName + ".kml").delete()) {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.Tst_DeleteKML),
							Toast.LENGTH_SHORT).show();
					g.setFav("**NoFile**");
					g.setLoad(false);
					g.setFileSaved(false);
					// value is reused as a flag. Only a deleted .kml or .txt sets it, so deleting
					// just the .jpg leaves the text fields filled unless the caller already passed
					// "true".
					value = "true";
				}

				if (new File(directory, FileName + ".txt").delete()) {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.Tst_DeleteTXT),
							Toast.LENGTH_SHORT).show();
					g.setFav("**NoFile**");
					g.setLoad(false);
					g.setFileSaved(false);
					value = "true";
				}

				if (new File(directory, FileName + ".jpg").delete()) {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.Tst_DeleteJPG),
							Toast.LENGTH_SHORT).show();
					g.setFav("**NoFile**");
					g.setLoad(false);
					g.setFileSaved(false);
				}

				if (value.equals("true")) {
					txtTexto.setText("");
					txtStreetCity.setText("");
					txtCoordErrAlt.setText("");
				}

				// The stored file name is emptied whether or not any deletion succeeded.
				editor.putString("Filename", "");
				editor.commit();
				mViewPager.removeAllViews();
				finish();
				startActivity(new Intent(this, TabMain.class));
				break;
			}
			case 5: {
				// Only sets the current name and the Filename preference; no file is touched.
				g.setFav(value);
				txtTexto.setText(value);
				editor.putString("Filename", value);
				editor.commit();
				mViewPager.removeAllViews();
				finish();
				startActivity(new Intent(this, TabMain.class));
				break;
			}
			case 6: { // Publicar en la nube
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(R.string.Tst_PublishingCloud),
						Toast.LENGTH_SHORT).show();
				// The value is sent later as parameter v09 through g.getPoint2Cloud().
				g.setPoint2Cloud(value);
				// The task's outer instance is a newly constructed TabMain, whose field
				// initializers supply PublicKey and g. All Context work uses the application
				// context passed in.
				TabMain myActivity = new TabMain();
				Async_Insert_Loc_ToCloud asyncTask = myActivity.new Async_Insert_Loc_ToCloud(
						getApplicationContext());
				asyncTask.execute();
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			// Without an output URI, ACTION_IMAGE_CAPTURE returns a thumbnail bitmap in the "data"
			// extra. It is kept both in the static photo field and in g.
			photo = (Bitmap) data.getExtras().get("data");
			ImageView PhotoView = (ImageView) findViewById(R.id.PhotoPreView);
			PhotoView.setImageBitmap(photo);
			g.setPhoto(true);
			g.setCaptura(photo);
		}
	}

	/**
	 * Publishes the stored position in the background. doInBackground builds and sends the
	 * request, and onPostExecute reports the outcome on the UI thread.
	 */
	private class Async_Insert_Loc_ToCloud extends AsyncTask<Void, Integer, String> {
		String Main_Alias;
		String Main_Id;
		String Main_UpDate;
		String Team_Id;
		String Team_InitDate;
		String Team_Name;
		String User_Alias;
		String User_Distance;
		String User_Error;
		String User_High;
		String User_Id;
		String User_Lat;
		String User_Lon;
		String User_Tech;
		String User_UpDate;
		String Sentence = "";
		private Context mContext;

		public Async_Insert_Loc_ToCloud(Context context) {
			mContext = context;
		}

		/**
		 * Reads the body in 4096-byte chunks until read returns 0 or -1, converting each chunk
		 * with the platform default charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);
				if (n > 0) {
					out.append(new String(b, 0, n));
				}
			}
			return out.toString();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			SharedPreferences prefs = mContext.getSharedPreferences(
					"WiPoSPreferences", MODE_PRIVATE);
			Geocoder geocoder = new Geocoder(mContext);
			String Country_Id = "";
			String Code_Id = "";
			// Sent as parameter v05; it is a constant string, not the current time.
			String ts = "1448578800000";
			String st = NetworkUtil.getConnectivityStatusString(mContext);
			try {
				// Geocoding blocks, which is allowed on this background thread. When offline, both
				// country fields become "No Data"; when the geocoder fails, they stay empty
				// strings.
				if (!st.equals("0")) {
					List<Address> addrs = geocoder.getFromLocation(
							prefs.getFloat("FirstLat", 0),
							prefs.getFloat("FirstLon", 0), 1);
					if (addrs.isEmpty())
						throw new IOException("No address for this position");
					TabMain.this.str = addrs.get(0).getLocality() + "_"
							+ addrs.get(0).getAddressLine(0);
					Code_Id = addrs.get(0).getCountryCode();
					Country_Id = addrs.get(0).getCountryName();
				} else {
					Country_Id = "No Data";
					Code_Id = "No Data";
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Without a stored user id, the account name from GetAccountName is used. The alias
			// then defaults to that id.
			String Gmail_Id = prefs.getString("WP_UsuarioId",
					GetAccountName.getGmailName(mContext));
			String Alias_Id = prefs.getString("WP_UsuarioAlias", Gmail_Id);

			// Todos los valores viajan codificados con la clave publica
			User_Id = StringXORerBase64.encode(Gmail_Id, TabMain.this.PublicKey);
			User_Alias = StringXORerBase64.encode(Alias_Id, TabMain.this.PublicKey);
			User_Lat = StringXORerBase64.encode(
					String.valueOf(prefs.getFloat("FirstLat", 0)),
					TabMain.this.PublicKey);
			User_Lon = StringXORerBase64.encode(
					String.valueOf(prefs.getFloat("FirstLon", 0)),
					TabMain.this.PublicKey);
			User_UpDate = StringXORerBase64.encode(ts, TabMain.this.PublicKey);
			User_Tech = StringXORerBase64.encode(prefs.getString("Tech", "---"),
					TabMain.this.PublicKey);
			User_Error = StringXORerBase64.encode(prefs.getString("Error", "---"),
					TabMain.this.PublicKey);
			User_High = StringXORerBase64.encode(prefs.getString("High", "---"),
					TabMain.this.PublicKey);
			User_Distance = StringXORerBase64.encode(
					TabMain.this.g.getPoint2Cloud(), TabMain.this.PublicKey);
			// Parameter v10 carries the country code, while v11 and v12 both carry the country
			// name.
			Team_Id = StringXORerBase64.encode(Code_Id, TabMain.this.PublicKey);
			Team_InitDate = StringXORerBase64.encode(Country_Id,
					TabMain.this.PublicKey);
			Team_Name = StringXORerBase64.encode(Country_Id, TabMain.this.PublicKey);

			Sentence = "http://wipos.example/Rest_Services/_WP_Insert_Loc_ToCloud.php";
			try {
				// Each encoded value is URL-encoded as well, so characters such as "+", "/" and
				// "=" survive in the query string.
				Sentence = Sentence + "?v01=" + URLEncoder.encode(User_Id, "UTF-8");
				Sentence = Sentence + "&v02=" + URLEncoder.encode(User_Alias, "UTF-8");
				Sentence = Sentence + "&v03=" + URLEncoder.encode(User_Lat, "UTF-8");
				Sentence = Sentence + "&v04=" + URLEncoder.encode(User_Lon, "UTF-8");
				Sentence = Sentence + "&v05=" + URLEncoder.encode(User_UpDate, "UTF-8");
				Sentence = Sentence + "&v06=" + URLEncoder.encode(User_Tech, "UTF-8");
				Sentence = Sentence + "&v07=" + URLEncoder.encode(User_Error, "UTF-8");
				Sentence = Sentence + "&v08=" + URLEncoder.encode(User_High, "UTF-8");
				Sentence = Sentence + "&v09=" + URLEncoder.encode(User_Distance, "UTF-8");
				Sentence = Sentence + "&v10=" + URLEncoder.encode(Team_Id, "UTF-8");
				Sentence = Sentence + "&v11=" + URLEncoder.encode(Team_Name, "UTF-8");
				Sentence = Sentence + "&v12=" + URLEncoder.encode(Team_InitDate, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpGet httpGet = new HttpGet(Sentence);
			// This sentinel is returned when the request fails in any way. Any response body,
			// whatever its HTTP status, replaces it and counts as saved.
			String text = "Exception Caught";
			try {
				HttpEntity entity = httpClient.execute(httpGet, localContext)
						.getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
			}
			return text;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String results) {
			// The comparison ignores case, so only the sentinel text, or a server reply equal to
			// it, is reported as a connection failure.
			if (results.equalsIgnoreCase("Exception Caught")) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.Tst_NoConexionInternet),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.Tst_SavedCloud),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows pDialog1 around starting the WiPoSMap activity. pDialog1 must be created before
	 * execute() is called.
	 */
	private class LoadMapAsync extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			TabMain.this.pDialog1.setProgress(0);
			TabMain.this.pDialog1.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			publishProgress(0);

			TabMain.this.pDialog1.show();

			Intent PI_Mapa = new Intent(getBaseContext(), WiPoSMap.class);
			startActivity(PI_Mapa);

			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Only the first value is read; the single publishProgress call sends 0.
			int progreso = values[0].intValue();

			TabMain.this.pDialog1.setProgress(progreso);
			TabMain.this.pDialog1.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Sets the bar full and closes the dialog once doInBackground has returned.
			TabMain.this.pDialog1.setProgress(100);
			TabMain.this.pDialog1.dismiss();

		}

		@Override
		protected void onCancelled() {
			Toast.makeText(TabMain.this, "Process Canceled", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds the content for the section number stored in its arguments. SectionsPagerAdapter
	 * creates it only for position 1, because positions 0 and 2 get other fragments.
	 */
	public static class PlaceholderFragment extends Fragment {

		View rootView = null;

		public PlaceholderFragment() {
		}

		final PlaceholderFragment context = this;

		private static final String ARG_SECTION_NUMBER = "section_number";

		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();

			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
								 final ViewGroup container, Bundle savedInstanceState) {

			final String s1 = "";
			final String s2 = "";
			final String s3 = "";
			final String s4 = "";
			final String s5 = "";
			final Geocoder geocoder;
			final Globals g = Globals.getInstance();

			int resource;

			// The arguments must be set, through newInstance or the adapter, before the view is
			// created; otherwise getArguments() returns null and this line throws.
			int position = getArguments().getInt(ARG_SECTION_NUMBER);
			final SharedPreferences prefs = getActivity().getBaseContext()
					.getSharedPreferences("WiPoSPreferences", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();

			switch (position) {
				case 1:
					resource = R.layout.tab_tools;
					rootView = inflater.inflate(resource, container, false);

					final String st = NetworkUtil
							.getConnectivityStatusString(getActivity()
									.getBaseContext());

					geocoder = new Geocoder(getActivity().getBaseContext());

					final EditText txtTexto = (EditText) rootView
							.findViewById(R.id.id_file);
					final TextView txtStreetCity = (TextView) rootView
							.findViewById(R.id.WiPoS_Info_1);
					final TextView txtCoordErrAlt = (TextView) rootView
							.findViewById(R.id.WiPoS_Info_2);

					final ImageButton btnGuardar = (ImageButton) rootView
							.findViewById(R.id.Btn_Save);
					final ImageButton btnRename = (ImageButton) rootView
							.findViewById(R.id.Btn_Rename);
					final ImageButton btnDelete = (ImageButton) rootView
							.findViewById(R.id.Btn_Trash);
					final ImageButton btnCam = (ImageButton) rootView
							.findViewById(R.id.Btn_Camera);
					final ImageView PreView = (ImageView) rootView
							.findViewById(R.id.PhotoPreView);
					final ImageButton btnCloud = (ImageButton) rootView
							.findViewById(R.id.Btn_Cloud);
					final ImageButton btnShareLoc = (ImageButton) rootView
							.findViewById(R.id.Btn_ShareLoc);
					CheckBox ChkAutoMan = (CheckBox) rootView
							.findViewById(R.id.check_Auto_Man);
					final RadioGroup RBtn_Distance = (RadioGroup) rootView
							.findViewById(R.id.RG_Distance);
					final RadioGroup RBtn_Interval = (RadioGroup) rootView
							.findViewById(R.id.RG_Interval);

					String str = "";

					// Si no hay conexion a internet no se puede obtener la
					// direccion, se guarda con un nombre generico.
					try {
						// The last stored coordinates are copied into g first, so the naming rule
						// and other readers of g see them.
						g.setFirstLat(prefs.getFloat("FirstLat", 0));
						g.setFirstLon(prefs.getFloat("FirstLon", 0));
						// Same naming rule as updatePoint. The generic name is used when offline,
						// when there is no position yet, or when the geocoder fails.
						if (st.equals("0")) {
							str = "WiPoS_"
									+ String.valueOf(System.currentTimeMillis());
						} else {
							if (g.getFirstLat() == 0 || g.getFirstLon() == 0) {
								// Sin posicion todavia, tambien usamos el
								// nombre genérico.
								str = "WiPoS_"
										+ String.valueOf(System
										.currentTimeMillis());
							} else {
								List<Address> addrs = geocoder
										.getFromLocation(g.getFirstLat(),
												g.getFirstLon(), 1);
								if (addrs.isEmpty())
									throw new IOException("No address for this position");
								// Una "/" de la direccion no puede ir en el nombre del fichero.
								str = (addrs.get(0).getLocality() + "_"
										+ addrs.get(0).getAddressLine(0)).replace("/", "-");
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// Si falla el geocoder asignamos el nombre por defecto.
						str = "WiPoS_"
								+ String.valueOf(System.currentTimeMillis());
					}

					// Tab 1: Cargamos el SharedPreferences a la pantalla.
					g.setFileSaved(false);
					g.setPhoto(false);
					// A stored Filename wins; the computed str is shown only when no name has been
					// saved.
					txtTexto.setText(prefs.getString("Filename", str));
					txtStreetCity.setText(prefs.getString("WaypointS",
							g.getWaypointS()));
					txtCoordErrAlt.setText(prefs.getString("WaypointC",
							g.getWaypointC()));
					// g is synchronized with what is now on screen, so later saves use the
					// displayed texts.
					g.setWaypointS(txtStreetCity.getText().toString());
					g.setWaypointC(txtCoordErrAlt.getText().toString());

					// Seleccionamos el check del automan
					if (g.getAutoMan()) {
						ChkAutoMan.setChecked(true);
					} else {
						ChkAutoMan.setChecked(false);
					}

					// Seleccionamos el check
					switch (g.getDistance()) {
						// Metros
						case (0):
							RBtn_Distance.check(R.id.RD_1);
							break;
						case (25):
							RBtn_Distance.check(R.id.RD_2);
							break;
						case (50):
							RBtn_Distance.check(R.id.RD_3);
							break;
						case (100):
							RBtn_Distance.check(R.id.RD_4);
							break;
						default:
							break;
					}
					// The listener is attached after the initial check, so restoring the saved
					// choice does not fire it.
					RBtn_Distance.setOnCheckedChangeListener(new DistanceOptionsListener(this));

					// Seleccionamos el check
					switch (g.getInterval()) {
						// Segundos Tiempo Interval
						case (0):
							RBtn_Interval.check(R.id.RI_1);
							break;
						case (30000):
							RBtn_Interval.check(R.id.RI_2);
							break;
						case (60000):
							RBtn_Interval.check(R.id.RI_3);
							break;
						case (120000):
							RBtn_Interval.check(R.id.RI_4);
							break;
						default:
							break;
					}
					RBtn_Interval.setOnCheckedChangeListener(new IntervalOptionsListener(this));

					// Every listener receives this fragment, so it can reach the activity and its
					// views.
					txtStreetCity.setOnClickListener(new StreetButtonListener(this, txtStreetCity));
					txtCoordErrAlt.setOnClickListener(new MapsButtonListener(this, txtCoordErrAlt));

					btnGuardar.setOnClickListener(new SaveButtonListener(this));

					btnRename.setOnClickListener(new RenameButtonListener(this));

					btnDelete.setOnClickListener(new DeleteButtonListener(this));

					btnCam.setOnClickListener(new CameraButtonListener(this));

					PreView.setOnClickListener(new PhotoPreviewListener(this));

					btnCloud.setOnClickListener(new CloudButtonListener(this));

					btnShareLoc.setOnClickListener(new ShareButtonListener(this));

					ChkAutoMan.setOnClickListener(new AutoManListener(this));

					break;

				case 2: // LOCALIZACION EN LA NUBE
					// The cloud layout is inflated only for an activated user. Otherwise a toast
					// is shown and rootView stays null, so the page gets no view.
					if (prefs.getString("WP_UsuarioEstado", "FALSE").equals(
							"TRUE")) {
						resource = R.layout.tab_cloud;
						rootView = inflater.inflate(resource, container, false);
					} else {
						Toast.makeText(
								getActivity(),
								getActivity().getApplicationContext()
										.getResources().getString(R.string.Tst_UsuarioNoActivado),
								Toast.LENGTH_SHORT).show();
					}

					break;

				default:
					break;
			}
			return rootView;
		}
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Fixed at three pages, matching the three tabs and the ICONS array in onCreate.
		 */
		final int NUM_ITEMS;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			NUM_ITEMS = 3;
		}

		@Override
		public Fragment getItem(int position) {

			SharedPreferences prefs = getBaseContext()
					.getSharedPreferences("WiPoSPreferences", MODE_PRIVATE);

			Fragment fragment;

			// Position 0 is the storage list and position 2 the cloud list. Every other position
			// gets a PlaceholderFragment with its position as section number.
			switch (position) {
				case 0:
					fragment = new WiPoSListarSDCard();
					break;
				case 2:
					fragment = new ListViewCloud();
					break;
				default:
					// getItem is called to instantiate the fragment for the
					// given page.
					fragment = new PlaceholderFragment();

					Bundle args = new Bundle();
					args.putInt(PlaceholderFragment.ARG_SECTION_NUMBER,
							position);
					fragment.setArguments(args);

					break;
			}
			return fragment;

		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as unknown makes ViewPager destroy and re-instantiate the pages
			// on each notifyDataSetChanged.
			return FragmentPagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Show 3 total pages.
			return NUM_ITEMS;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
				case 0:
					return getString(R.string.label0);
				case 1:
					return getString(R.string.label1);
				case 2:
					return getString(R.string.label2);
			}
			// Positions outside 0 to 2 have no title.
			return null;
		}
	}
}
