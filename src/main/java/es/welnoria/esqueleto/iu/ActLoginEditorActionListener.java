/*
 * Keyboard action listener that starts a login attempt when the action id is the login id, Enter
 * (IME_NULL), Next or Done, passing whether a user is saved.
 */
package es.welnoria.esqueleto.iu;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import es.obvatro.cysavia2091appstore.R;

class ActLoginEditorActionListener implements TextView.OnEditorActionListener {
    private final ActLogin login;

    ActLoginEditorActionListener(ActLogin login) {
        this.login = login;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == R.id.login
            || id == EditorInfo.IME_NULL
            || id == EditorInfo.IME_ACTION_NEXT
            || id == EditorInfo.IME_ACTION_DONE) {
            login.attemptLogin(login.hasSavedUser);
            // Returning true marks the action as handled, so the keyboard does not also apply its
            // default behaviour. Any other id returns false and gets the default handling.
            return true;
        }
        return false;
    }
}
