/*
 * Holds one location record with two matching sets of text fields: one for the main user and one
 * for the followed user, which also has a distance. XML_LocationParser creates one instance for
 * each Location element and sets each field from the text of the element with the same name,
 * matched without regard to case. Every value stays as the raw text from the XML, so any field
 * whose element is missing stays null, and callers must convert coordinates and numbers
 * themselves.
 */
package egg.android.wiseries.wipos;

public class XML_LocationModel {
	// Datos del usuario principal
	private String Main_Id;
	/**
	 * Like every field here, this stays null unless the matching element appears inside the
	 * Location element.
	 */
	private String Main_Alias;
	private String Main_Lat;
	private String Main_Lon;
	private String Main_UpDate;
	private String Main_Tech;
	private String Main_Error;
	private String Main_High;
	
	// Datos del usuario seguido 
	private String User_Id;
	private String User_Alias;
	private String User_Lat;
	private String User_Lon;
	private String User_UpDate;
	private String User_Tech;
	private String User_Error;
	private String User_High;
	/**
	 * Only the followed-user set has a distance, filled from the User_Distance element.
	 */
	private String User_Distance;
	
	// Datos del usuario principal
	public String getMain_Id() {
		return Main_Id;
	}
	public void setMain_Id(String main_Id) {
		Main_Id = main_Id;
	}
	public String getMain_Alias() {
		return Main_Alias;
	}
	public void setMain_Alias(String main_Alias) {
		Main_Alias = main_Alias;
	}
	/**
	 * Latitude and longitude are kept as text, and nothing in this class checks their format.
	 */
	public String getMain_Lat() {
		return Main_Lat;
	}
	public void setMain_Lat(String main_Lat) {
		Main_Lat = main_Lat;
	}
	public String getMain_Lon() {
		return Main_Lon;
	}
	public void setMain_Lon(String main_Lon) {
		Main_Lon = main_Lon;
	}
	public String getMain_UpDate() {
		return Main_UpDate;
	}
	public void setMain_UpDate(String main_UpDate) {
		Main_UpDate = main_UpDate;
	}
	public String getMain_Tech() {
		return Main_Tech;
	}
	public void setMain_Tech(String main_Tech) {
		Main_Tech = main_Tech;
	}
	public String getMain_Error() {
		return Main_Error;
	}
	public void setMain_Error(String main_Error) {
		Main_Error = main_Error;
	}
	
	public String getMain_High() {
		return Main_High;
	}
	public void setMain_High(String main_High) {
		Main_High = main_High;
	}
	
	// Datos del usuario seguido
	public String getUser_Id() {
		return User_Id;
	}
	public void setUser_Id(String user_Id) {
		User_Id = user_Id;
	}
	public String getUser_Alias() {
		return User_Alias;
	}
	public void setUser_Alias(String user_Alias) {
		User_Alias = user_Alias;
	}
	public String getUser_Lat() {
		return User_Lat;
	}
	public void setUser_Lat(String user_Lat) {
		User_Lat = user_Lat;
	}
	public String getUser_Lon() {
		return User_Lon;
	}
	public void setUser_Lon(String user_Lon) {
		User_Lon = user_Lon;
	}
	public String getUser_UpDate() {
		return User_UpDate;
	}
	public void setUser_UpDate(String user_UpDate) {
		User_UpDate = user_UpDate;
	}
	public String getUser_Tech() {
		return User_Tech;
	}
	public void setUser_Tech(String user_Tech) {
		User_Tech = user_Tech;
	}
	public String getUser_Error() {
		return User_Error;
	}
	public void setUser_Error(String user_Error) {
		User_Error = user_Error;
	}
	public String getUser_High() {
		return User_High;
	}
	public void setUser_High(String user_High) {
		User_High = user_High;
	}
	public String getUser_Distance() {
		return User_Distance;
	}
	public void setUser_Distance(String user_Distance) {
		User_Distance = user_Distance;
	}
	@Override
		
	public String toString() { 
		// Only the followed user's id and alias appear, each followed by a newline. For example,
		// id "u7" and alias "x" give "u7\nx\n", and a null field prints as "null".
		return User_Id+ "\n" + User_Alias + "\n" ; 
	} 
}
