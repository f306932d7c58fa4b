package cn.cyvotra.kr.withdingdong;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start, left out of the test run: the application class, then the launcher
 * activity, as Android's launcher starts the app, with the stand-in server running. It prints
 * what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.server();
		AppHost.launch(AppHost.launcher());
		Intent[] cMain = new Intent[1];
		AppHost.idleUntil(() -> {
			Intent cInt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (cInt != null && cInt.getComponent() != null && cInt.getComponent().getClassName().equals(MainActivity.class.getName())) cMain[0] = cInt;
			AlertDialog cDialog = ShadowAlertDialog.getLatestAlertDialog();
			return cMain[0] != null || (cDialog != null && !(cDialog instanceof ProgressDialog) && cDialog.isShowing());
		});
		if (cMain[0] == null) {
			AlertDialog cDialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("Dialog: " + shadowOf(cDialog).getTitle() + ": " + shadowOf(cDialog).getMessage());
		} else {
			System.out.println("Screen: MainActivity, page: " + MainActivityTest.page(MainActivityTest.main(cMain[0])));
		}
	}
}
