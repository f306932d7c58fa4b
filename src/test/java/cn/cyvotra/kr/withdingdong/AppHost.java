package cn.cyvotra.kr.withdingdong;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The stand-in server, run in-process for all tests, the launch and the main looper's clock. */
public class AppHost {
	public static final Path DATA = Paths.get(System.getProperty("stubs.data"));
	public static final Path LOG = Paths.get("target/stubs-logging.log");
	private static StandInServer sServer;

	/** The running server, on the shipped data unless dataDir is given. */
	public static synchronized StandInServer server(Path... dataDir) throws Exception {
		if (sServer == null) sServer = new StandInServer(DATA, LOG, Integer.getInteger("stubs.port", 443));
		sServer.setDataDir(dataDir.length > 0 ? dataDir[0] : DATA);
		return sServer;
	}

	public static synchronized void stopServer() {
		if (sServer != null) sServer.stop();
		sServer = null;
	}

	/** A copy of the data folder with one file replaced. */
	public static Path dataWith(String file, String content) throws IOException {
		Path dir = Files.createTempDirectory("stubs-data");
		for (Path each : Files.newDirectoryStream(DATA)) Files.copy(each, dir.resolve(each.getFileName()));
		Files.write(dir.resolve(file), content.getBytes("UTF-8"));
		return dir;
	}

	/** The launcher's Intent, as Android's launcher starts the app. */
	public static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	public static IntroActivity launch(Intent cIntent) {
		return Robolectric.buildActivity(IntroActivity.class, cIntent).setup().get();
	}

	/** Runs the main looper until the condition holds, or fails after 20 seconds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until an activity of the class is started, and returns its Intent. */
	public static Intent started(Class<?> cls) throws InterruptedException {
		Intent[] found = new Intent[1];
		idleUntil(() -> {
			Intent cInt;
			while (found[0] == null && (cInt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (cInt.getComponent() != null && cInt.getComponent().getClassName().equals(cls.getName())) found[0] = cInt;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the main looper until an alert dialog other than the progress dialog shows. */
	public static AlertDialog dialog() throws InterruptedException {
		idleUntil(() -> {
			AlertDialog cDialog = ShadowAlertDialog.getLatestAlertDialog();
			return cDialog != null && !(cDialog instanceof ProgressDialog) && cDialog.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a dialog button as a person does, and lets the dialog's handler run. */
	public static void click(AlertDialog cDialog, int nWhich) {
		cDialog.getButton(nWhich).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String message(AlertDialog cDialog) {
		return shadowOf(cDialog).getMessage().toString();
	}
}
