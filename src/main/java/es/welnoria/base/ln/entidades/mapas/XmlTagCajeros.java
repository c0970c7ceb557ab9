/*
 * Realm object also bound by Simple XML to an element named oficinas. It holds a hash string and
 * the inline list of XmlTagPOI children, and required=false leaves the list empty when no child
 * elements appear.
 */
package es.welnoria.base.ln.entidades.mapas;

import io.realm.RealmList;
import io.realm.RealmObject;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="oficinas",strict=false)
public class XmlTagCajeros extends RealmObject {

	private String hash;
	@ElementList(inline=true,required=false)
	private RealmList<XmlTagPOI> list = new RealmList<>();

	
	private int id = 1;
	
	
	public XmlTagCajeros(){
		
	}
	
	
	public String getHash() {
		return hash;
	}	
	public void setHash(String hash) {
		this.hash = hash;
	}

	public RealmList<XmlTagPOI> getList() {
		return list;
	}
	public void setList(RealmList<XmlTagPOI> list) {
		this.list = list;
	}
	
}
