/*
 * Tests Status.sendPlayStatus and HttpConnect against a small HTTP server run as a separate JVM
 * process on loopback. The server prints one "report <path> <fields>" line per POST to its stdout,
 * and the test reads that line back to see what was sent. A free port is found by binding a
 * ServerSocket to port 0 and closing it, then passed to the child. Each test waits for the child's
 * "listening" line before sending, and the process is destroyed after.
 */
package psl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import psl.net.HttpConnect;

/** Runs against the play status server stand-in in stubs/server, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class PlayStatusTest {

	Process server;
	BufferedReader reports;
	String url;

	@Before
	public void start() throws Exception {
		Robolectric.buildActivity(PslActivity.class).setup();
		int port;
		// Port 0 makes the OS pick a free port; the socket is closed before the child starts so
		// the child can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/PlayStatusServer.java", "" + port).start();
		reports = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Blocks until the child prints its startup line, so no request goes out before the server
		// listens.
		assertTrue(reports.readLine().startsWith("listening"));
		url = "http://127.0.0.1:" + port + "/play";
	}

	@After
	public void stop() {
		server.destroy();
	}

	@Test
	public void playCountThenSendPlayStatusReportsToServer() throws Exception {
		// Two calls make plnum=2 in the report, and the report must carry the pemo_id value read
		// from default preferences.
		Status.playCount();
		Status.playCount();
		String uid = PreferenceManager.getDefaultSharedPreferences(Status.CONTEXT).getString("pemo_id", null);
		Status.sendPlayStatus(url, "stage3");
		String report = reports.readLine();
		assertTrue(report, report.startsWith("report /play pemoid=" + uid + ";plnum=2;ap=psl.app;lang="
			+ Locale.getDefault().getLanguage() + ";scw="));
		// The fields between scw= and ver= depend on the device, so only the start and end of the
		// line are checked.
		assertTrue(report, report.endsWith(";ver=1.0;ext=stage3"));
	}

	@Test
	public void offlineSendsNothing() throws Exception {
		assertTrue(Status.isNetwork());
		ConnectivityManager cm = (ConnectivityManager)Status.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes isNetwork false, so sendPlayStatus must post nothing; the
		// next report line being the plain connect's proves it.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Status.isNetwork());
		Status.sendPlayStatus(url, "offline");
		new HttpConnect().connect("POST", url, "after=offline");
		assertEquals("report /play after=offline", reports.readLine());
	}

	@Test
	public void connectReturnsDecodedBodyOrNull() throws Exception {
		// Fields are sent form-encoded and the server echoes them decoded and joined by ';', which
		// connect returns. A field without '=' gives null, as does a refused connection.
		assertEquals("a=x y;b=1=2", new HttpConnect().connect("POST", url, "a=x y", "b=1=2"));
		assertNull(new HttpConnect().connect("POST", url, "novalue"));
		// waitFor ensures the process is gone before the refused-connection check.
		server.destroy();
		server.waitFor();
		assertNull(new HttpConnect().connect("POST", url, "a=1"));
	}
}
