/*
 * Links a main user to one team member, with the member's availability text. XML_UserTeamParser
 * creates one instance for each TeamUser element and fills it from its child elements; absent ones
 * leave fields null.
 */
package egg.android.wiseries.wipos;

public class XML_UserTeamModel {
	  private String Main_Id;
	  private String Main_Alias;
	  private String User_Id;
	  private String User_Alias;
	  private String User_Available;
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
	  public String getUser_Available() {
		return User_Available;
	  }
	  public void setUser_Available(String user_Available) {
		User_Available = user_Available;
	  }
	  @Override
	  public String toString() { 
	    // Five fields separated by four newlines, with no trailing newline.
	    return Main_Id + "\n" + Main_Alias + "\n" +
	      User_Id + "\n" + User_Alias + "\n"  +
	      User_Available; 
    }  
}
