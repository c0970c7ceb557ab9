/*
 * exitApplication starts this activity in a fresh task that clears the old one. onCreate then
 * finishes it at once and removes the task, so no screen stays.
 */
package es.obvatro.mpa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Closes the application: it replaces the task and removes it, leaving no screen behind.
 */
public class ExitActivity extends Activity {
    public static void exitApplication(Context context) {
        context.startActivity(new Intent(context, ExitActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This also removes the task from the recent-apps list.
        finishAndRemoveTask();
    }
}
