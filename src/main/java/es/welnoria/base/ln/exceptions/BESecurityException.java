package es.welnoria.base.ln.exceptions;

/**
 * Clase BESecurityException.java.
 * Clase de excepción que transporta información de errores broker.
 *
 */
public class BESecurityException extends BEException {

    /**
     * Constructor de la clase.
     *
     * @param message Mensaje de error de la excepción.
     */
    public BESecurityException(String message) {
        super(message);
    }

    /**
     * Constructor de la clase.
     *
     * @param e Throwable de excepción simple.
     */
    public BESecurityException(Throwable e) {
        super(e);
    }

    @Override
    public String toString() {
        return "BESecurityException{" +
                "prioridad=" + priority + ", tag='" + tag + '\'' +
                ", error='" + getMessage() + '\'' + '}';
    }
}
