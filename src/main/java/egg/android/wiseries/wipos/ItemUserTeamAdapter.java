/*
 * Feeds a list of ItemUserTeam rows to an Android list view, one inflated row per entry that shows
 * the user's image, id and alias. The list is kept by reference and not copied. Any change the
 * caller makes to it is what the next getCount and getView calls read.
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

public class ItemUserTeamAdapter extends BaseAdapter{
	
	Context context;
    List<ItemUserTeam> itemUserTeam;
 
    ItemUserTeamAdapter(Context context, List<ItemUserTeam> itemUserTeam){
        this.context = context;
        this.itemUserTeam = itemUserTeam;
    }
 
    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return itemUserTeam==null ? 0 : itemUserTeam.size();
    }
 
    @Override
    public Object getItem(int position) {
        return itemUserTeam.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // ItemUserTeam does not override equals, so indexOf matches by identity. The id equals the
        // position unless the same object also sits at a lower index, in which case that first
        // index is returned.
        return itemUserTeam.indexOf(getItem(position));
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
 
        // A recycled row is reused as is, and a new one is inflated only when there is none. The
        // false argument leaves attaching the row to the list view.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
            		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_view_user_team_item, parent,false);
        }
        
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.User_Image);
        TextView txtUserId = (TextView) convertView.findViewById(R.id.User_Id);
        TextView txtUserAlias = (TextView) convertView.findViewById(R.id.User_Alias);        
 
        // All three fields are set again on every call, so a recycled row never shows its earlier
        // item's data.
        ItemUserTeam User_pos = itemUserTeam.get(position);
 
        imgIcon.setImageResource(User_pos.getUser_Image());
        txtUserId.setText(User_pos.getUser_Id());
        txtUserAlias.setText(User_pos.getUser_Alias());
        
        return convertView;
    }

}
