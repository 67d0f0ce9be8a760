/*
 * Feeds a list of ItemTeam objects to a list view. It inflates list_view_team_item rows and fills
 * each row's image and three text fields from the item at that position. A null list counts as
 * empty.
 */
package egg.android.wiseries.wipos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ItemTeamAdapter extends BaseAdapter {

	Context context;
	List<ItemTeam> itemTeam;

	ItemTeamAdapter(Context context, List<ItemTeam> itemTeam) {
		this.context = context;
		this.itemTeam = itemTeam;
	}

	@Override
	public int getCount() {
		return itemTeam == null ? 0 : itemTeam.size();
	}

	@Override
	public Object getItem(int position) {
		return itemTeam.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf uses equals, which ItemTeam does not override, so items match by identity. If
		// the same object appears twice, for example at 0 and 2, both positions get id 0.
		return itemTeam.indexOf(getItem(position));
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A row handed back for reuse skips inflation and is only refilled below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_view_team_item, parent, false);
		}

		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.Team_Image);
		TextView txtTeamId = (TextView) convertView.findViewById(R.id.Team_Id);
		TextView txtTeamName = (TextView) convertView.findViewById(R.id.Team_Name);
		TextView txtTeamUpDate = (TextView) convertView.findViewById(R.id.Team_UpDate);

		ItemTeam Team_pos = itemTeam.get(position);

		imgIcon.setImageResource(Team_pos.getTeam_Image());
		txtTeamId.setText(Team_pos.getTeam_Id());
		txtTeamName.setText(Team_pos.getTeam_Name());
		txtTeamUpDate.setText(Team_pos.getTeam_UpDate());
		
		return convertView;
	}

}
