package es.welnoria.base.ln.entidades;

import java.io.Serializable;
import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public class EntidadBaseXml implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Deserializador XML
	 * @param tipo - Clase del objeto que queremos obtener
	 * @param xmlSource - String con el xml
	 */
	public static <E> E fromXML(Class<E> tipo, String xmlSource) {
		E result;
		try {
			Persister persister = new Persister();

			// Read the xml content and deserialize it to an object
			result = tipo.cast(persister.read(tipo, xmlSource));

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}

		return result;
	}
	
	
	/**
	 * Serializes this object with an explicit UTF-8 XML declaration. Returns null when writing
	 * fails.
	 */
	public String toXML() {
		// String para devolver el xml
		String xmlResult = null;
		StringWriter results = new StringWriter();
		Format format = new Format("<?xml version='1.0' encoding='UTF-8'?>"); 
        Serializer serializer = new Persister(format); 
        
        try {
        	serializer.write(this , results);
			xmlResult = results.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return xmlResult;
	}
	
	
}
