package egg.android.wiseries.wipos;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects every Team element into AllTeams. startDocument replaces the list on
 * each new parse.
 */
public class XML_TeamParser extends DefaultHandler {
	List<XML_TeamModel> AllTeams = null; 
	XML_TeamModel OneTeam = null;
	StringBuilder builder;   
	@Override    
	public void startDocument() throws SAXException { 
		// Cuando comienza el documento, creo la lista de Equipos 
		AllTeams = new ArrayList<XML_TeamModel>();    
	} 
	@Override    
	public void startElement(String uri, String localName, String qName, 
	            Attributes attributes) throws SAXException {
		// Por cada nuevo elemento inicializo el objeto de Equipo
		// que se asignará a la lista
		builder=new StringBuilder();
		// Teams and Control are matched but do nothing. Only Team starts a new record.
		if (localName.equals("Teams")) { 
		} else if (localName.equals("Control")) { 
		        } else if (localName.equals("Team")) {  
			OneTeam = new XML_TeamModel();
	    }
	}
	@Override    
	public void endElement(String uri, String localName, String qName) throws SAXException {  
		// Si termina de leer el elemento, lo asigno a la lista de equipos
	    if (localName.equals("Team")) {    
			// Field elements must sit inside a Team. Before the first one, OneTeam is still null.
			AllTeams.add(OneTeam);
		} 	// Team ID	
		else if (localName.equalsIgnoreCase("Team_Id")) { 
			OneTeam.setTeam_Id(builder.toString()); 
		} 	// Team Name	
		else if (localName.equalsIgnoreCase("Team_Name")) { 
			OneTeam.setTeam_Name(builder.toString()); 
		}   // Team Init Date	
		else if (localName.equalsIgnoreCase("Team_InitDate")) { 
			OneTeam.setTeam_InitDate(builder.toString()); 
		}   // Main Id	
		else if (localName.equalsIgnoreCase("Main_Id")) { 
			OneTeam.setMain_Id(builder.toString()); 
		} 	// Main Alias	
		else if (localName.equalsIgnoreCase("Main_Alias")) { 
			OneTeam.setMain_Alias(builder.toString()); 
		}   // Main Latitud	
		else if (localName.equalsIgnoreCase("Main_Lat")) { 
			OneTeam.setMain_Lat(builder.toString()); 
		}   // Main Longitud
		else if (localName.equalsIgnoreCase("Main_Lon")) { 
			OneTeam.setMain_Lon(builder.toString()); 
		}   // Main UpDate
		else if (localName.equalsIgnoreCase("Main_UpDate")) { 
			OneTeam.setMain_UpDate(builder.toString()); 
		} 	// Main Tech
		else if (localName.equalsIgnoreCase("Main_Tech")) { 
			OneTeam.setMain_Tech(builder.toString()); 
		} 	// Main Error
		else if (localName.equalsIgnoreCase("Main_Error")) { 
			OneTeam.setMain_Error(builder.toString()); 
		} 	// Main High
		else if (localName.equalsIgnoreCase("Main_High")) { 
			OneTeam.setMain_High(builder.toString()); 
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
