package egg.android.wiseries.wipos;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared state object per process, used to pass values between activities and dialogs. Getters
 * return null, false or 0 until set.
 */
public class Globals {

//Creación singleton 
	// instancia estática
	private static Globals instance = null;

	// constructor privado
	// También evita crear instancias de forma estándar con el operador new
	private Globals() {
	}

	// Método para obtener una instancia única
	public static synchronized Globals getInstance() {
		// getInstance is synchronized, so two threads racing here still get one instance. The
		// fields themselves have no locking.
		if (instance == null) {
			instance = new Globals();
		}

		return instance;
	}
	
	// Variable string para la dirección a llamar en Navegación. 
	private String txt2Nav;
	// Variable string para la dirección a mostrar.
	private String txt2Address;
	// Variable string para el propio email de usuario GOOGLE
	private String txtGmailId;
	// Variable boolean  para la busqueda en la SD.
	private boolean bolSearchTools;
	// Variable boolean  para el uso del menú contextual en la lista de ficheros de la SD.
	private boolean bolContextMenuSD;
	// Accion validar la fecha de caducidad
	private boolean bolValExpDate;
	// Variable string para Punto de Cloud Selecionado
	private String txtPoint2Cloud;
	// Boleana comprobar si la lista de usuarios esta montada
	private boolean BolListUserTeam;
	// array para campo Users_Team para CuadroMando
	private List<ItemUserTeam> ListUsersTeam;
	// array con la localización de los usuarios para CM
	private ArrayList<String> ArrayLoc_Users;
	// Cadena para Team_Id para CuadroMando
	private String txtTeamId;
	// Cadena para Team_Name para CuadroMando
	private String txtTeamName;
	// primera latitud al arranque
	private double dblFirstLat;
	// primera Longitud al arranque
	private double dblFirstLon;
	// Debo ver la lista
	private boolean bolViewList;
	// Se ha inicializado
	private boolean bolInit;
	// Variable string para el snap inicial.
	private String txtWayPointS;
	// Variable string para el snap continuo.
	private String txtWayPointC;
	// Variable string para el proveedor.
	private String txtProvider;
	// Variable	 string para almacenar el error máximo espefificado.
	private String txtErr;
	// Variable string para almacenar las coordenadas para stringify.
	private String txtCoord;
	// Comprobación del dialogo activado
	private int intDialog;
	// Variable string para la posición actual.
	private String txtCoordPoint;
	// Variable int para el intervalo entre snap continuos.
	private int intInterval;
	// Variable int para la distancia entre snap continuos.
	private int intDistance;
	// Variable boolean para validar el movimiento por que es una actualización.
	private boolean bolActualizado;
	// Variable boolean para validar el movimiento por que va apareciendo líneas
	// entre puntos.
	private boolean bolCambio;
	// Variable boolean para validar la carga dable.
	private boolean bolLoad;
	// Variable boolean para el estado automatico/manual del guardado de la ruta
	// en vivo.
	private boolean bolAutoMan;
	// Si os he guardado algo...
	private boolean bolFileSaved;
	// Nemotécnico de favoritos
	private String txtFav;
	// Se ha selecionado una tarea FOTO
	private boolean bolPhoto;
	// Captura de pantalla
	private Bitmap Captura;

	// Setter & getter del dato dirección a mostrar.
	public void set2Address(String txt2Address) {
		this.txt2Address = txt2Address;
	}

	public String get2Address() {
		return txt2Address;
	}

	// Setter & getter del dato dirección de navegación.
	public void set2Nav(String txt2Nav) {
		this.txt2Nav = txt2Nav;
	}

	public String get2Nav() {
		return txt2Nav;
	}

	// Setter & getter del dato id de Gmail.
	public void setGMailId(String txtGmailId) {
		this.txtGmailId = txtGmailId;
	}

	public String getGMailId() {
		return txtGmailId;
	}

	// Setter & getter del dato boolearo busqueda en SD.
	public void setSearchTools(boolean bolSearchTools) {
		this.bolSearchTools = bolSearchTools;
	}

	/**
	 * The boolean field is boxed to Boolean, so this never returns null.
	 */
	public Boolean getSearchTools() {
		return bolSearchTools;
	}

	// Setter & getter del dato boolearo uso del menu contextual en la SD
	public void setContextMenuSD(boolean bolContextMenuSD) {
		this.bolContextMenuSD = bolContextMenuSD;
	}

	public Boolean getContextMenuSD() {
		return bolContextMenuSD;
	}

	// Setter & getter del dato boolearo la fecha de caducidad...
	public void setValidarExpDate(boolean bolValExpDate) {
		this.bolValExpDate = bolValExpDate;
	}

	public Boolean getValidarExpDate() {
		return bolValExpDate;
	}
	
	// Setter & getter para el dato string Punto de Cloud
	public void setPoint2Cloud(String Point2Cloud) {
		this.txtPoint2Cloud = Point2Cloud;
	}

	public String getPoint2Cloud() {
		return txtPoint2Cloud;
	}	

	// Seter&getter control array ListUsersTeam para CM
	public void setListUserTeam(boolean zBolListUserTeam) {
		this.BolListUserTeam = zBolListUserTeam;
	}
	
	public Boolean getListUserTeam() {
		return BolListUserTeam;
	}	

	// Seter&getter array para ListUsersTeam para CM
	public void setUsers_Team(List<ItemUserTeam> zListUsersTeam) {
		// Stores the caller's list by reference. Later changes to that list show through the
		// getter.
		this.ListUsersTeam = zListUsersTeam;
	}

	public List<ItemUserTeam> getUsers_Team() {
		return ListUsersTeam;
	}
	
	public void setxLoc_Users(ArrayList<String> zLocUsers) {
		this.ArrayLoc_Users = zLocUsers;
	}

	public ArrayList<String> getxLoc_Users() {
		return ArrayLoc_Users;
	}	
	
	// Setter & getter del dato string para Team_Id (CM).
	public void setTeam_Id_CM(String TeamId) {
		this.txtTeamId = TeamId;
	}

	public String getTeam_Id_CM() {
		return txtTeamId;
	}

	// Setter & getter del dato string para Team_Name (CM).
	public void setTeam_Name_CM(String TeamName) {
		this.txtTeamName = TeamName;
	}

	public String getTeam_Name_CM() {
		return txtTeamName;
	}

	// Setter & getter del dato Latitud.
	public void setFirstLat(double lat) {
		this.dblFirstLat = lat;
	}

	public double getFirstLat() {
		return dblFirstLat;
	}
	
	// Setter & getter del dato Longitud.
	public void setFirstLon(double lon) {
		this.dblFirstLon = lon;
	}

	public double getFirstLon() {
		return dblFirstLon;
	}

	// Setter & getter del dato boolean
	// Debes de visualizar la lista...?
	public void setViewList(boolean ViewList) {
		this.bolViewList = ViewList;
	}

	public boolean getViewList() {
		return bolViewList;
	}

	// Setter & getter del dato boolean
	// Inicialización completada
	public void setInit(boolean Ini) {
		this.bolInit = Ini;
	}

	public boolean getInit() {
		return bolInit;
	}

	// Setter & getter del dato string para el WayPoint del snap
	public void setWaypointS(String waypointS) {
		this.txtWayPointS = waypointS;
	}

	public String getWaypointS() {
		return txtWayPointS;
	}

	// Setter & getter del WayPoint del snap continuo
	public void setWaypointC(String Way) {
		this.txtWayPointC = Way;
	}

	public String getWaypointC() {
		return txtWayPointC;
	}

	// Setter & getter del proveedor
	public void setProveedor(String Pro) {
		this.txtProvider = Pro;
	}

	public String getProveedor() {
		return txtProvider;
	}

	// Setter & getter de Error Maximo
	public void setError(String Err) {
		this.txtErr = Err;
	}

	public String getError() {
		return txtErr;
	}

	// Setter & getter de coordenadas
	public void setCoord(String Cor) {
		this.txtCoord = Cor;
	}

	public String getCoord() {
		return txtCoord;
	}

	// Setter & getter de Intervalo
	public void setInterval(int interval) {
		this.intInterval = interval;
	}

	public int getInterval() {
		return intInterval;
	}

	// Setter & getter de Punto actual
	public void setCoordPoint(String CorPoint) {
		this.txtCoordPoint = CorPoint;
	}

	public String getCoordPoint() {
		return txtCoordPoint;
	}

	// Setter & getter de Distancia
	public void setDistance(int distance) {
		this.intDistance = distance;
	}

	public int getDistance() {
		return intDistance;
	}

	// Detección del abligado a lanzar Dialog
	public void setDialog(int dialog) {
		// Code of the dialog that last answered. The dialogs here set 1 (team name), 3 (rename)
		// and 6 (point cloud) before calling TabMain.onUserSelectValue.
		this.intDialog = dialog;
	}

	public int getDialog() {
		return intDialog;
	}

	// Indica next3snap.
	public void setActualizado(boolean Act) {
		this.bolActualizado = Act;
	}

	public Boolean getActualizado() {
		return bolActualizado;
	}

	// Indica a Overlay que pinte líneas.
	public void setCambio(boolean Cam) {
		this.bolCambio = Cam;
	}

	public Boolean getCambio() {
		return bolCambio;
	}

	// Carga (file Dialog) aborada o no.
	public void setLoad(boolean LoadFile) {
		this.bolLoad = LoadFile;
	}

	public Boolean getLoad() {
		return bolLoad;
	}

	// Automatico/manual: guardado de camino en vivo.
	public void setAutoMan(boolean bol) {
		this.bolAutoMan = bol;
	}

	public boolean getAutoMan() {
		return bolAutoMan;
	}

	// Si los he guardado algo...
	public void setFileSaved(boolean Sav) {
		this.bolFileSaved = Sav;
	}

	public boolean getFileSaved() {
		return bolFileSaved;
	}
	
	// Nemotecnico
	public void setFav(String Fav) {
		this.txtFav = Fav;
	}

	public String getFav() {
		return txtFav;
	}
	
	// Se ha solicitado una FOTO
	public void setPhoto(boolean Pho) {
		this.bolPhoto = Pho;
	}

	public boolean getPhoto() {
		return bolPhoto;
	}
	
	// Captura de pantalla
	public void setCaptura(Bitmap Cap) {
		this.Captura = Cap;
	}

	public Bitmap getCaptura() {
		return Captura;
	}	
	
	// Método matemáticos resto de una división
	public int mod(int x, int y) {
		// Java's % keeps the sign of x. Adding y moves a negative remainder into 0..y-1: mod(-7,
		// 3) gives -1 + 3 = 2. y = 0 throws ArithmeticException.
		int result = x % y;
		return result < 0 ? result + y : result;
	}

	// calcula distancia entre binomios LatLong === devuelve km
	public static double distFrom(double lat1, double lng1, double lat2,
			double lng2) {
		// Mean earth radius in km, so the result is in km. One degree of latitude along a meridian
		// comes to 6371 × π/180 ≈ 111.19 km.
		double earthRadius = 6371;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		// This is the haversine term. atan2 on sqrt(a) and sqrt(1 - a) keeps the angle accurate
		// for very short and nearly opposite distances. Inputs are in degrees.
		double a = Math.pow(sindLat, 2)
				+ Math.pow(sindLng, 2) * Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2));
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = earthRadius * c;
		return dist;
	}
}
