/*
 * Simple XML binding for a response whose root is geo, holding the query tag and a cash machine
 * response tag; strict=false skips elements that are not mapped.
 */
package es.welnoria.base.ln.entidades.mapas;

import es.welnoria.base.ln.entidades.EntidadBaseXml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Clase que representa el XML de respuesta con la lista de cajeros
 */
@Root(name="geo",strict=false)
public class CajerosResponse extends EntidadBaseXml{

	@Element
	private XmlTagQuery query;
	@Element
	private XmlTagResponseCajeros response;
	
	
	public CajerosResponse(){
		
	}
	
	
	public XmlTagQuery getQuery() {
		return query;
	}
	public XmlTagResponseCajeros getResponse() {
		return response;
	}
	public void setQuery(XmlTagQuery query) {
		this.query = query;
	}
	public void setResponse(XmlTagResponseCajeros response) {
		this.response = response;
	}
	
	
}
