/*
 * Receives the page title reported by JSHeaderBarInterface.printTitle.
 */
package es.welnoria.base.javascript;

public interface HeaderBarListener {

	void onTitlePrinted(String title);
	
}
