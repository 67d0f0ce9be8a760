/*
 * Holds one team row: an id, a name, an update text and an image resource id, each with a getter
 * and setter. ItemTeamAdapter reads these to fill a list row.
 */
package egg.android.wiseries.wipos;

public class ItemTeam {
	protected String Team_Id;
	protected String Team_Name;
	protected String Team_UpDate;
	/**
	 * This is an int rather than an image, because the adapter passes it to setImageResource as a
	 * resource id.
	 */
	protected int Team_Image;

	// Constructor
	public ItemTeam(String Team_Id, String Team_Name, String Team_UpDate, int Team_Image) {
		super();
		this.Team_Id = Team_Id;
		this.Team_Name = Team_Name;
		this.Team_UpDate = Team_UpDate;
		this.Team_Image = Team_Image;
	}

	public String getTeam_Id() {
		return Team_Id;
	}

	public void setTeam_Id(String Team_Id) {
		this.Team_Id = Team_Id;
	}

	public String getTeam_Name() {
		return Team_Name;
	}

	public void setTeam_Name(String Team_Name) {
		this.Team_Name = Team_Name;
	}

	public String getTeam_UpDate() {
		return Team_UpDate;
	}

	public void setTeam_UpDate(String Team_UpDate) {
		this.Team_UpDate = Team_UpDate;
	}

	public int getTeam_Image() {
		return Team_Image;
	}

	public void setTeam_Image(int Team_Image) {
		this.Team_Image = Team_Image;
	}

}
