/*
 * Starts, under Robolectric, whichever activity the app's manifest marks as the launcher. It
 * copies logs to standard output, runs the main-looper work due in the next 60 seconds, then
 * destroys the activity.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app under Robolectric: mvn -q test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		// Gives null when no launcher activity is declared, and then the next line throws.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		var controller = Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		controller.destroy();
	}
}
