package es.welnoria.base.ln.exceptions;

/**
 * Clase BENotFoundException.java.
 * Clase de excepción para elementos no encontrados.
 *
 */
public class BENotFoundException extends BEException {

    /**
     * Constructor de la clase.
     *
     * @param message Mensaje de error de la excepción.
     */
    public BENotFoundException(String message) {
        super(message);
    }

    /**
     * Constructor de la excepción con Throwable.
     * @param e Throwable de excepción simple.
     */
    public BENotFoundException(Throwable e) {
        super(e);
    }

    /**
     * Método to string.
     * @return texto se la clase.
     */
    @Override
    public String toString() {
        return "BENotFoundException{" +
                "prioridad=" + priority + ", tag='" + tag + '\'' +
                ", error='" + getMessage() + '\'' + '}';
    }
}
