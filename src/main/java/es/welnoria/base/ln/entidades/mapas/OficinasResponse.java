/*
 * Simple XML binding for a geo response with a query tag and an office response tag; strict=false
 * skips elements that are not mapped.
 */
package es.welnoria.base.ln.entidades.mapas;

import es.welnoria.base.ln.entidades.EntidadBaseXml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Clase que representa el XML de respuesta con la lista de oficinas
 */
@Root(name="geo",strict=false)
public class OficinasResponse extends EntidadBaseXml{

	/**
	 * Both elements are required by default, so a document lacking query or response fails to
	 * parse.
	 */
	@Element
	private XmlTagQuery query;
	@Element
	private XmlTagResponse response;
	
	
	public OficinasResponse(){
		
	}

	
	public XmlTagQuery getQuery() {
		return query;
	}
	public XmlTagResponse getResponse() {
		return response;
	}
	public void setQuery(XmlTagQuery query) {
		this.query = query;
	}
	public void setResponse(XmlTagResponse response) {
		this.response = response;
	}
	
}
