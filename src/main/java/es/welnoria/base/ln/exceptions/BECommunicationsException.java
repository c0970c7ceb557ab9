package es.welnoria.base.ln.exceptions;

/**
 * Clase BECommunicationsException.java.
 * Clase de excepción que transporta información de errores de comunicación.
 *
 */
public class BECommunicationsException extends BEException {

    /**
     * Constructor de la clase.
     *
     * @param message Mensaje de error de la excepción.
     */
    public BECommunicationsException(String message) {
        super(message);
    }

    /**
     * Método to string.
     * @return texto se la clase.
     */
    @Override
    public String toString() {
        return "BECommunicationsException{" +
                "prioridad=" + priority + ", tag='" + tag + '\'' +
                ", error='" + getMessage() + '\'' + '}';
    }
}
