/*
 * Holds one user record of text fields: id, alias, license, status, availability and three dates.
 * XML_UserParser creates one instance for each User element and sets each field from the matching
 * child element's text. Any field whose element is absent stays null.
 */
package egg.android.wiseries.wipos;

public class XML_UserModel {
  private String User_Id;
  private String User_Alias;
  private String User_License;
  private String User_Status;
  private String User_Available;
  
  /**
   * The three dates stay as unparsed text, so comparing them needs conversion first.
   */
  private String User_InitDate;
  private String User_UpDate;
  private String User_ExpDate;
  public String getUser_InitDate() {
	return User_InitDate;
  }
  public void setUser_InitDate(String user_InitDate) {
    User_InitDate = user_InitDate;
  }
  public String getUser_UpDate() {
	return User_UpDate;
  }
  public void setUser_UpDate(String user_UpDate) {
	User_UpDate = user_UpDate;
  }
  public String getUser_ExpDate() {
	return User_ExpDate;
  }
  public void setUser_ExpDate(String user_ExpDate) {
	User_ExpDate = user_ExpDate;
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
  public String getUser_License() {
    return User_License;
  }
  public void setUser_License(String user_License) {
    User_License = user_License;
  }
  public String getUser_Status() {
    return User_Status;
  }
  public void setUser_Status(String user_Status) {
    User_Status = user_Status;
  }
  public String getUser_Available() {
	return User_Available;
  }
  public void setUser_Available(String user_Available) {
	User_Available = user_Available;
  }
  @Override
  public String toString() { 
    // Lists the eight fields in declaration order, one per line, with no trailing newline; a null
    // field prints as "null".
    return 
	User_Id + "\n" + User_Alias + "\n"  +
	User_License + "\n" + User_Status + "\n"  +
    User_Available + "\n" + User_InitDate  + "\n"  +
    User_UpDate  + "\n" + User_ExpDate ; 
	}  
}
