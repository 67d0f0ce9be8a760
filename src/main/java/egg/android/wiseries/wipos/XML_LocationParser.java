package egg.android.wiseries.wipos;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects every Location element into AllLocations. Read the list after parsing
 * ends. startDocument replaces it on each new parse.
 */
public class XML_LocationParser extends DefaultHandler {
	List<XML_LocationModel> AllLocations = null; 
	XML_LocationModel OneLocation = null;
	/**
	 * Reset at every start tag, so at an end tag it holds only the text since the latest opening
	 * tag. The text is stored as is, whitespace included.
	 */
	StringBuilder builder;   
	@Override    
	public void startDocument() throws SAXException { 
		// Cuando comienza el documento, creo la lista de localizaciones 
		AllLocations = new ArrayList<XML_LocationModel>();    
	} 
	@Override    
	public void startElement(String uri, String localName, String qName, 
	            Attributes attributes) throws SAXException {
		// Por cada nuevo elemento inicializo el objeto de seguimiento
		// que se asignará a la lista
		builder=new StringBuilder();
		// Locations and Control are matched but do nothing. Only Location starts a new record.
		if (localName.equals("Locations")) { 
		} else if (localName.equals("Control")) { 
		} else if (localName.equals("Location")) {  
			OneLocation = new XML_LocationModel();
	    }
	}
	@Override    
	public void endElement(String uri, String localName, String qName) throws SAXException {  
		// Si termina de leer el elemento, lo asigno a la lista de localizaciones
		if (localName.equals("Location")) {    
			// Field elements must sit inside a Location. Before the first one, OneLocation is
			// still null.
			AllLocations.add(OneLocation);
		} 	// Main Id	
		else if (localName.equalsIgnoreCase("Main_Id")) { 
			OneLocation.setMain_Id(builder.toString()); 
		} 	// Main Alias	
		else if (localName.equalsIgnoreCase("Main_Alias")) { 
			OneLocation.setMain_Alias(builder.toString()); 
		}   // Main Lat	
		else if (localName.equalsIgnoreCase("Main_Lat")) { 
			OneLocation.setMain_Lat(builder.toString()); 
		}   // Main Lon
		else if (localName.equalsIgnoreCase("Main_Lon")) { 
			OneLocation.setMain_Lon(builder.toString()); 
		}   // Main UpDate
		else if (localName.equalsIgnoreCase("Main_UpDate")) { 
			OneLocation.setMain_UpDate(builder.toString()); 
		} 	// Main Tech
		else if (localName.equalsIgnoreCase("Main_Tech")) { 
			OneLocation.setMain_Tech(builder.toString()); 
		} 	// Main Error
		else if (localName.equalsIgnoreCase("Main_Error")) { 
			OneLocation.setMain_Error(builder.toString()); 
		} 	// Main High
		else if (localName.equalsIgnoreCase("Main_High")) { 
			OneLocation.setMain_High(builder.toString()); 
		}	// User Id	
		else if (localName.equalsIgnoreCase("User_Id")) { 
			OneLocation.setUser_Id(builder.toString()); 
		} 	// User Alias
		else if (localName.equalsIgnoreCase("User_Alias")) { 
			OneLocation.setUser_Alias(builder.toString()); 
		}   // User Lat
		else if (localName.equalsIgnoreCase("User_Lat")) { 
			OneLocation.setUser_Lat(builder.toString()); 
		}   // User Lon
		else if (localName.equalsIgnoreCase("User_Lon")) { 
			OneLocation.setUser_Lon(builder.toString()); 
		}   // User UpDate
		else if (localName.equalsIgnoreCase("User_UpDate")) { 
			OneLocation.setUser_UpDate(builder.toString()); 
		} 	// User Tech
		else if (localName.equalsIgnoreCase("User_Tech")) { 
			OneLocation.setUser_Tech(builder.toString()); 
		} 	// User Error
		else if (localName.equalsIgnoreCase("User_Error")) { 
			OneLocation.setUser_Error(builder.toString()); 
		} 	// User High
		else if (localName.equalsIgnoreCase("User_High")) { 
			OneLocation.setUser_High(builder.toString()); 
		} 	// User Distance
		else if (localName.equalsIgnoreCase("User_Distance")) { 
			OneLocation.setUser_Distance(builder.toString()); 
		} 
	} 
	@Override    
	public void characters(char[] ch, int start, int length) 
	            throws SAXException { 
		// One text node may arrive in several chunks, so each chunk is appended rather than
		// assigned.
		String tempString = new String(ch,start,length); 
		builder.append(tempString); 
	} 
}
