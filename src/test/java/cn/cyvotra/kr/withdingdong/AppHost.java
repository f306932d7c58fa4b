package cn.cyvotra.kr.withdingdong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The stand-in server, run in-process once for all tests, and the main looper's clock. */
public class AppHost {
	public static final Path DATA = Paths.get(System.getProperty("stubs.data"));
	public static final Path LOG = Paths.get("target/stubs-logging.log");
	private static StandInServer sServer;

	public static synchronized StandInServer server() throws Exception {
		if (sServer == null) sServer = new StandInServer(DATA, LOG, 443);
		sServer.setDataDir(DATA);
		return sServer;
	}

	/** A copy of the data folder with one file replaced. */
	public static Path dataWith(String file, String content) throws IOException {
		Path dir = Files.createTempDirectory("stubs-data");
		for (Path each : Files.newDirectoryStream(DATA)) Files.copy(each, dir.resolve(each.getFileName()));
		Files.write(dir.resolve(file), content.getBytes("UTF-8"));
		return dir;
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
}
