/*
 * Writes a language id to the app preferences, then checks that loadSavedLocale applies that
 * language to the context's configuration. It also checks that the language code is recorded under
 * a second preference key.
 */
package es.welnoria.base.utilidades;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import es.welnoria.base.persistencia.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {

    @Test
    public void theSavedLanguageIsRestoredIntoTheLocale() {
        Context context = RuntimeEnvironment.getApplication();
        // The id comes from getLanguageId, so the test does not depend on its numeric value.
        // commit writes synchronously, before loadSavedLocale reads it.
        new SharedPreferencesManager.Builder(context).build().preferences.edit()
                .putInt("key_idioma", Languages.getLanguageId("ca")).commit();

        Languages.loadSavedLocale(context);

        assertEquals("ca", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ca", new SharedPreferencesManager.Builder(context).build().getString("lang_pref"));
    }
}
