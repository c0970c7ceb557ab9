/*
 * Gson binds nothing into this empty type, whatever keys the "mapas" object holds.
 */
package es.welnoria.base.config;

public class Mapas {
}
