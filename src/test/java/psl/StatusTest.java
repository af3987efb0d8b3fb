/*
 * Robolectric tests of the Status helpers: saved settings, file opening by prefix, screen scaling
 * and touch correction, digests, and messages. Each test first sets up PslActivity so that
 * Status.init has filled CONTEXT and the display fields these helpers read.
 */
package psl;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

	@Before
	public void start() {
		Robolectric.buildActivity(PslActivity.class).setup();
	}

	@Test
	public void savedSettingsLoadBackOrGiveDefault() {
		// Each saveData overload stores by type, and loadData picks the type from its default. A
		// missing key returns that default for every type.
		Status.saveData("s", "text");
		Status.saveData("i", 7);
		Status.saveData("f", 1.5f);
		Status.saveData("b", true);
		assertEquals("text", Status.loadData("s", "none"));
		assertEquals(7, Status.loadData("i", 0));
		assertEquals(1.5f, Status.loadData("f", 0f), 0);
		assertTrue(Status.loadData("b", false));
		assertEquals("none", Status.loadData("missing", "none"));
		assertEquals(3, Status.loadData("missing", 3));
		assertEquals(2.5f, Status.loadData("missing", 2.5f), 0);
		assertTrue(Status.loadData("missing", true));
	}

	/**
	 * Null from openReadFile means a missing file or an unhandled prefix; trim drops surrounding
	 * whitespace such as a final newline.
	 */
	static String read(String name) throws Exception {
		try (InputStream is = Status.openReadFile(name)) {
			return is == null ? null : new String(is.readAllBytes()).trim();
		}
	}

	@Test
	public void openReadFileByPrefix() throws Exception {
		try (FileOutputStream out = Status.CONTEXT.openFileOutput("save.txt", 0)) {
			out.write("saved".getBytes());
		}
		// in: reads the app's internal files, while as: and a bare name both read assets. sd:
		// finds no file here, and an unknown prefix or missing file gives null.
		assertEquals("saved", read("in:save.txt"));
		assertEquals("asset text", read("as:hello.txt"));
		assertEquals("asset text", read("hello.txt"));
		assertNull(read("sd:hello.txt"));
		assertNull(read("xx:hello.txt"));
		assertNull(read("in:missing.txt"));
		assertNull(read("missing.txt"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void screenScale() {
		// The output keeps the screen's aspect, scaled by the smaller of render/screen per axis:
		// min(800/1000, 600/500)=0.8 gives 800x400, and min(800/500, 600/1000)=0.6 gives 300x600.
		assertArrayEquals(new int[] {800, 400}, Status.setGrViewChange(1000, 500, 800, 600));
		assertEquals(800, Status.getViewWidth());
		assertEquals(400, Status.getViewHeight());
		assertArrayEquals(new int[] {300, 600}, Status.setGrViewChange(500, 1000, 800, 600));
		assertEquals(300, Status.getViewWidth());
		assertEquals(600, Status.getViewHeight());

		// With anchor 0 a position is unchanged; anchors 1 and 0.5 shift it, here 200 to 500 in x
		// and 100 to 175 in y.
		Status.setGrView(1000, 500, 500, 250);
		assertEquals(200, Status.getPosX(200, 0), 0.001);
		assertEquals(500, Status.getPosX(200, 1), 0.001);
		assertEquals(175, Status.getPosY(100, 0.5f), 0.001);
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
		// Touch coordinates are scaled by 500/1000 into render space, so (10,20) becomes (5,10).
		Status.correctionMotionEvent(e);
		assertEquals(5, e.getX(), 0);
		assertEquals(10, e.getY(), 0);

		assertEquals(0.875f, Status.getDistancePer(10, 5), 0.0001);
		// Equal arguments give exactly 1.
		assertEquals(1f, Status.getDistancePer(10, 10), 0.0001);
		// xhdpi means density 2, so PxToDip halves and DipToPx doubles.
		assertEquals(2f, StaticCall.GetDensity(), 0);
		assertEquals(16f, Status.DispSc(12), 0.001);
		assertEquals(10f, Status.PxToDip(20), 0);
		assertEquals(40f, Status.DipToPx(20), 0);
	}

	@Test
	public void digestsAreZeroPadded() {
		// Leading zero bytes must stay as "0" digits: both hashes here start with 0 and keep their
		// full 32 and 64 hex characters.
		assertEquals("06734dca9c3412f4a7a2d19dc246edce", Status.DigestMD5("psl72"));
		assertEquals("062d38e85ae7f1cc0aa42be773353e3d1a7edce4825567516ba3c4f9c0341c4f", Status.DigestSHA256("psl72"));
	}

	@Test
	public void messagesToastLogWhenDebuggableAndStrings() {
		// Msg shows a toast. Log writes under the "pml" tag only when the app is debuggable, which
		// the test turns on by setting FLAG_DEBUGGABLE on Status.APPINFO directly.
		Status.Msg("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals("psl", Status.getString(psl.app.R.string.app_name));
		assertFalse(Status.isDebug());
		Status.Log("quiet");
		assertTrue(ShadowLog.getLogsForTag("pml").isEmpty());
		Status.APPINFO.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue(Status.isDebug());
		Status.Log("loud");
		assertEquals("loud", ShadowLog.getLogsForTag("pml").get(0).msg);
	}
}
