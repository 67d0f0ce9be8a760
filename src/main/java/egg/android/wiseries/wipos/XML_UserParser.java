package egg.android.wiseries.wipos;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects every User element into AllUsers. startDocument replaces the list on
 * each new parse.
 */
public class XML_UserParser extends DefaultHandler {
	
	List<XML_UserModel> AllUsers = null; 
	XML_UserModel OneUser = null;
	StringBuilder builder;   
	@Override    
	public void startDocument() throws SAXException { 
		// Cuando comienza el documento, creo la lista de Usuarios
		AllUsers = new ArrayList<XML_UserModel>();    
	} 
	@Override    
	public void startElement(String uri, String localName, String qName, 
	            Attributes attributes) throws SAXException {
		// Por cada nuevo elemento inicializo el objeto de usuario 
		// que se asignará a la lista
		builder=new StringBuilder();
		// Users and Control are matched but do nothing. Only User starts a new record.
		if (localName.equals("Users")) { 
		} else if (localName.equals("Control")) { 
		        } else if (localName.equals("User")) {  
			OneUser = new XML_UserModel();
	    }
	}

	@Override    
	public void endElement(String uri, String localName, String qName) throws SAXException {  
		// Si termina de leer el elemento, lo asigno a la lista de usuarios
		if (localName.equals("User")) {    
			// Field elements must sit inside a User. Before the first one, OneUser is still null.
			AllUsers.add(OneUser);
		} 	// User ID	
		else if (localName.equalsIgnoreCase("User_Id")) { 
			OneUser.setUser_Id(builder.toString()); 
		} 	// User Alias	
		else if (localName.equalsIgnoreCase("User_Alias")) { 
			OneUser.setUser_Alias(builder.toString()); 
		}   // User InitDate	
		else if (localName.equalsIgnoreCase("User_InitDate")) { 
			OneUser.setUser_InitDate(builder.toString()); 
		}   // User UpDate	
		else if (localName.equalsIgnoreCase("User_UpDate")) { 
			OneUser.setUser_UpDate(builder.toString()); 
		} 	// User License
		else if (localName.equalsIgnoreCase("User_License")) { 
			OneUser.setUser_License(builder.toString()); 
		}   // User ExpDate
		else if (localName.equalsIgnoreCase("User_ExpDate")) { 
			OneUser.setUser_ExpDate(builder.toString()); 
		}   // User Status
		else if (localName.equalsIgnoreCase("User_Status")) { 
			OneUser.setUser_Status(builder.toString()); 
		} 	// User Available
		else if (localName.equalsIgnoreCase("User_Available")) { 
			OneUser.setUser_Available(builder.toString()); 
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
