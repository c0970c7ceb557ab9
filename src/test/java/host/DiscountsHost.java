package host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import es.welnoria.esqueleto.iu.ActEuro6000;
import es.welnoria.esqueleto.utilidades.UtilidadesCysavia;
import euro6000.DiscountsServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * The discounts SDK hosted as the app hosts it: set up and opened by launchEuro6000, each next screen opened with the
 * intent the one before started.
 */
public final class DiscountsHost {

    /** The discounts server replacement, running through each test; a test may stop it sooner. */
    public static final class Server extends ExternalResource {
        private DiscountsServer server;

        @Override
        protected void before() throws IOException {
            server = DiscountsServer.start(DiscountsServer.PORT, DiscountsServer.KEY);
        }

        @Override
        protected void after() {
            server.stop();
        }

        public void stop() {
            server.stop();
        }
    }

    /** The discounts home, as euro6000.show opens it. */
    public static ActEuro6000 openHome() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        UtilidadesCysavia.launchEuro6000(app);
        return open(ActEuro6000.class, shadowOf(app).getNextStartedActivity());
    }

    /** The screen that the activity started last, opened with its intent. */
    public static <T extends AppCompatActivity> T openNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            fail("did not open " + screen.getSimpleName() + ": " + next);
        }
        return open(screen, next);
    }

    private static <T extends AppCompatActivity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, its frames included, until the condition holds (the server answers on other threads). */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            SystemClock.sleep(50);
            AppHost.pause(50);
        }
        fail("the screen did not get there");
    }
}
