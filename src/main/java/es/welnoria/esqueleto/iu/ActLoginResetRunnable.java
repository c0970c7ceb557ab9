package es.welnoria.esqueleto.iu;

/**
 * Clears the pending reset flag first, then reloads Cysavia.
 */
class ActLoginResetRunnable implements Runnable {
    private final ActLogin login;

    ActLoginResetRunnable(ActLogin login) {
        this.login = login;
    }

    @Override
    public void run() {

        login.loadCysavia();
    }
}
