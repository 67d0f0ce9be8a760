/*
 * Holds one team record: the team's id, name and start date, plus the main user's text fields.
 * XML_TeamParser creates one instance for each Team element and fills the fields from child
 * elements of the same name, matched without regard to case. Each value stays as the raw XML text,
 * so absent elements leave their fields null.
 */
package egg.android.wiseries.wipos;

public class XML_TeamModel {
	  // Datos del Equipo
	  private String Team_Id;
	  private String Team_Name;
	  /**
	   * The start date stays as unparsed text.
	   */
	  private String Team_InitDate;
	  
	  // Datos del usuario principal
	  private String Main_Id;
	  private String Main_Alias;
	  private String Main_Lat;
	  private String Main_Lon;
	  private String Main_UpDate;
	  private String Main_Tech;
	  private String Main_Error;
	  private String Main_High;
	  
	  
	  // Datos del Equipo
	  public String getTeam_Id() {
		return Team_Id;
	  }
	  public void setTeam_Id(String team_Id) {
		Team_Id = team_Id;
	  }
	  public String getTeam_Name() {
		return Team_Name;
	  }
	  public void setTeam_Name(String team_Name) {
		Team_Name = team_Name;
	  }
	  public String getTeam_InitDate() {
	    return Team_InitDate;
	  }
	  public void setTeam_InitDate(String team_InitDate) {
	    Team_InitDate = team_InitDate;
	  }
	  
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
	   * Coordinates stay as text, just as the parser read them.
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
	  @Override
	  public String toString() { 
	    // Joins all eleven fields in declaration order with ten newlines and no trailing newline.
	    // A missing field appears as the text "null" in its slot.
	    return Team_Id + "\n" +  
	      Team_Name + "\n" + Team_InitDate + "\n" +
	      Main_Id + "\n" + Main_Alias + "\n"  +
	      Main_Lat + "\n" + Main_Lon + "\n" +  
	      Main_UpDate + "\n" + Main_Tech  + "\n" +
	      Main_Error + "\n" + Main_High; 
	}  
}
