/*
 * Holds one row of team data: a main id and alias, plus a user's id, alias, availability text and
 * image. The constructor sets all six fields at once, and each getter or setter then reads or
 * replaces one of them. The adapter in this package shows the user id, alias and image of each
 * row, and it uses the image value as a drawable resource id.
 */
package egg.android.wiseries.wipos;

public class ItemUserTeam {
	 
    protected String Main_Id;
    protected String Main_Alias;
    
    protected String User_Id;
    protected String User_Alias;
    protected String User_Available;
    /**
     * Read with ImageView.setImageResource, so it must be a drawable resource id, not image data.
     */
    protected int User_Image;

 
    /**
     * No argument is checked, so nulls are stored as given.
     */
    public ItemUserTeam(String Main_Id, String Main_Alias, String User_Id, String User_Alias, String User_Available, int User_Image){

        this.Main_Id = Main_Id;
        this.Main_Alias = Main_Alias;
        
        this.User_Id = User_Id;
        this.User_Alias = User_Alias;
        this.User_Available = User_Available;
        this.User_Image = User_Image;
        
    }
 
    public String getMain_Id(){
        return this.Main_Id;
    }
     
    public void setMain_Id(String Main_Id){
        this.Main_Id = Main_Id;
    }
    
    public String getMain_Alias(){
        return this.Main_Alias;
    }
     
    public void setMain_Alias(String Main_Alias){
        this.Main_Alias = Main_Alias;
    }
    
    public String getUser_Id(){
        return this.User_Id;
    }
     
    public void setUser_Id(String User_Id){
        this.User_Id = User_Id;
    }
    
    public String getUser_Alias(){
        return this.User_Alias;
    }
     
    public void setUser_Alias(String User_Alias){
        this.User_Alias = User_Alias;
    }
    
    public String getUser_Available(){
        return this.User_Available;
    }
     
    public void setUser_Available(String User_Available){
        this.User_Available = User_Available;
    }
    
    public int getUser_Image(){
        return this.User_Image;
    }
     
    public void setUser_Image(int User_Image){
        this.User_Image = User_Image;
    }
}
