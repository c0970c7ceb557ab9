package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric from its manifest's launcher and lets a user act on the screen
 * from the console: it prints the current activity, its visible texts and its dialogs, and reads commands
 * (type ID TEXT, click ID or TEXT, pref KEY VALUE, start, back, wait [SECONDS], quit). The README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    public static void main(String[] args) {
        // As on the device (and as the pom sets it for the tests): Retrofit then answers on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        Result result = new JUnitCore().run(Console.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        AppHost.signPackage();
        Application app = RuntimeEnvironment.getApplication();
        // As a device does at the app's start, the manifest's content providers are created, on the application.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            ((ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance()).attachInfo(app, provider);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; line != null && !line.equals("quit"); line = in.readLine()) {
            String[] words = line.trim().split(" ", 3);
            Activity screen = screens.peek().get();
            switch (words[0]) {
                case "type":
                    ((EditText) screen.findViewById(id(screen, words[1]))).setText(words.length > 2 ? words[2] : "");
                    break;
                case "click":
                    View view = find(screen, line.trim().substring(6));
                    if (view.getParent() instanceof AdapterView) {
                        // A list's row, a dialog's choice among them: the list takes the click.
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
                    } else {
                        view.performClick();
                    }
                    break;
                case "pref":
                    // What an earlier login leaves in the default preferences.
                    PreferenceManager.getDefaultSharedPreferences(app).edit().putString(words[1], words.length > 2 ? words[2] : "").commit();
                    break;
                case "start":
                    // The user opens the app again, in the same process.
                    open(launcher);
                    break;
                case "back":
                    screen.onBackPressed();
                    break;
                case "wait":
                    for (int i = 0; i < 10 * (words.length > 1 ? Integer.parseInt(words[1]) : 1); i++) {
                        Thread.sleep(100);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    break;
                default:
            }
            follow();
            print();
            System.out.print("> ");
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Opens the screen the current one started, and drops the screens that finished. */
    private void follow() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screens.peek().get()).getNextStartedActivity();
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            screens.pop();
        }
        if (next != null && next.getComponent() != null) {
            open(next);
        }
    }

    private void print() {
        Activity screen = screens.peek().get();
        System.out.println("== " + screen.getClass().getName());
        texts(screen.getWindow().getDecorView());
        for (Dialog dialog : dialogs(screen)) {
            System.out.println("-- dialog");
            texts(dialog.getWindow().getDecorView());
        }
    }

    /** The screen's dialogs that show, the one on top first. */
    private static List<Dialog> dialogs(Activity screen) {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            Context owner = shown.getContext();
            while (owner != screen && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.isShowing() && owner == screen) {
                dialogs.add(0, shown);
            }
        }
        return dialogs;
    }

    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + name(view) + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    /** The view with this id, or else the first one showing this text: on the screen's dialogs, the top one first, then on the screen. */
    private static View find(Activity screen, String idOrText) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs(screen)) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(screen.getWindow().getDecorView());
        for (View root : roots) {
            ArrayList<View> found = new ArrayList<>();
            int id = id(screen, idOrText);
            if (id != 0 && root.findViewById(id) != null) {
                return root.findViewById(id);
            }
            root.findViewsWithText(found, idOrText, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new IllegalArgumentException("No view " + idOrText);
    }
}
