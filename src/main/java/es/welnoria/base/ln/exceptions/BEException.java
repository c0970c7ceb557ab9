package es.welnoria.base.ln.exceptions;

import java.io.Serializable;

/**
 * Clase BEException.java.
 * Clase de excepción que transporta información de errores broker.
 *
 */
public class BEException extends Exception implements Serializable {

    protected int priority;
    protected String tag;

    /**
     * Constructor de la clase.
     *
     * @param message Mensaje de error de la excepción.
     */
    public BEException(String message) {
        super(message);
    }

    /**
     * Constructor de la excepción con Throwable.
     *
     * @param e Throwable de excepción simple.
     */
    public BEException(Throwable e) {
        super(e);
    }

    /**
     * Método to string.
     * @return texto se la clase.
     */
    @Override
    public String toString() {
        return "BEException{" +
                "prioridad=" + priority + ", tag='" + tag + '\'' +
                ", error='" + getMessage() + '\'' + '}';
    }
}
