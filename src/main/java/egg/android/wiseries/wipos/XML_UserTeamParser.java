package egg.android.wiseries.wipos;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects every TeamUser element into AllTeamUsers. startDocument replaces the
 * list on each new parse.
 */
public class XML_UserTeamParser extends DefaultHandler {
	List<XML_UserTeamModel> AllTeamUsers = null; 
	XML_UserTeamModel OneTeamUser = null;
	StringBuilder builder;   
	@Override    
	public void startDocument() throws SAXException { 
		// Cuando comienza el documento, creo la lista de Usuarios del Equipo 
		AllTeamUsers = new ArrayList<XML_UserTeamModel>();    
	} 
	@Override    
	public void startElement(String uri, String localName, String qName, 
	            Attributes attributes) throws SAXException {
		// Por cada nuevo elemento inicializo el objeto de usuario del Equipo
		// que se asignará a la lista
		builder=new StringBuilder();
		// The root is Users, the same name the user parser uses, but records here are TeamUser.
		// Control is matched but does nothing.
		if (localName.equals("Users")) { 
		} else if (localName.equals("Control")) { 
		        } else if (localName.equals("TeamUser")) {  
			OneTeamUser = new XML_UserTeamModel();
	    }
	}
	@Override    
	public void endElement(String uri, String localName, String qName) throws SAXException {  
		// Si termina de leer el elemento, lo asigno a la lista de usuarios del equipo
	     if (localName.equals("TeamUser")) {    
			// Field elements must sit inside a TeamUser. Before the first one, OneTeamUser is
			// still null.
			AllTeamUsers.add(OneTeamUser);
		} 	// Main Id	
		    else if (localName.equalsIgnoreCase("Main_Id")) { 
		     OneTeamUser.setMain_Id(builder.toString()); 
		} 	// Main Alias	
		    else if (localName.equalsIgnoreCase("Main_Alias")) { 
			 OneTeamUser.setMain_Alias(builder.toString()); 
		}   // Team User Id	
		    else if (localName.equalsIgnoreCase("User_Id")) { 
			 OneTeamUser.setUser_Id(builder.toString()); 
		}   // Team User Alias	
		    else if (localName.equalsIgnoreCase("User_Alias")) { 
		     OneTeamUser.setUser_Alias(builder.toString()); 
		}   // User Available
		    else if (localName.equalsIgnoreCase("User_Available")) { 
		     OneTeamUser.setUser_Available(builder.toString()); 
		} 
	} 
	@Override    
	public void characters(char[] ch, int start, int length) 
	            throws SAXException { 
		// Text may arrive in several chunks, so each chunk is appended.
		String tempString = new String(ch,start,length); 
		builder.append(tempString); 
	} 
}
