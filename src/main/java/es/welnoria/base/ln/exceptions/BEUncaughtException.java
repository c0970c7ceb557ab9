package es.welnoria.base.ln.exceptions;

/**
 * Clase BEUncaughtException.java.
 * Clase de excepción que transporta otros errores broker no considerados por la clase broker.
 *
 */
public class BEUncaughtException extends BEException {

    /**
     * Constructor de la clase.
     *
     * @param e Throwable de excepción simple.
     */
    public BEUncaughtException(Throwable e) {
        super(e);
    }

    /**
     * Método to string.
     * @return texto se la clase.
     */
    @Override
    public String toString() {
        return "BEUncaughtException{" +
                "prioridad=" + priority + ", tag='" + tag + '\'' +
                '}';
    }
}
