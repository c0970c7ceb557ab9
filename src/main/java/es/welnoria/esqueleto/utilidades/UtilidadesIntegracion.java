/*
 * Subclass of the base UtilidadesIntegracion that adds nothing; Utilidades calls the inherited
 * getDrawableId through it.
 */
package es.welnoria.esqueleto.utilidades;

public class UtilidadesIntegracion extends es.welnoria.base.utilidades.UtilidadesIntegracion {

}
