/*
 * Input filter for the login user field that accepts a typed or pasted chunk only when every
 * character is allowed by the ValidacionUser flags for dashes, letters and digits.
 */
package es.welnoria.esqueleto.iu;

import android.text.InputFilter;
import android.text.Spanned;

import es.welnoria.base.config.ValidacionUser;

class ActLoginInputFilter implements InputFilter {
    private final ActLogin login;
    private final ValidacionUser validation;

    ActLoginInputFilter(ActLogin login, ValidacionUser validation) {
        this.login = login;
        this.validation = validation;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        boolean charactersAreAllowed;
        for (int i = start; i < end; i++) {
            Character letter = source.charAt(i);
            // Worked out again for each character: a dash is accepted only when allowDash is set.
            charactersAreAllowed = validation.allowDash && letter.toString().contains("-");
            if (validation.allowLetters && Character.isLetter(letter)) {
                charactersAreAllowed = true;
            }
            if (validation.allowNumbers && Character.isDigit(letter)) {
                charactersAreAllowed = true;
            }
            if (!charactersAreAllowed) {
                // One disallowed character rejects the whole chunk. For example, with letters and
                // digits allowed but dashes not, pasting "ab-1" inserts nothing. Returning source
                // keeps the input as given.
                return "";
            }
        }
        return source;
    }
}
