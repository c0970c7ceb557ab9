package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric from its manifest's launcher and lets a user act on the screen
 * from the console: it prints the current activity and its visible texts, and reads commands
 * (type ID TEXT, click ID or TEXT, back, wait [SECONDS], quit). The README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Console.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        AppHost.signPackage();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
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
                    find(screen, line.trim().substring(6)).performClick();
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            texts(dialog.getWindow().getDecorView());
        }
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

    /** The view with this id, or else the first one showing this text. */
    private static View find(Activity screen, String idOrText) {
        int id = id(screen, idOrText);
        if (id != 0) {
            return screen.findViewById(id);
        }
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, idOrText, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
