/*
 * Robolectric tests of PslActivity and PslView through the lifecycle. The tests read the "Game"
 * log that engine() collects, one entry per native call, in order. Setup finds the view as the
 * first child of the LinearLayout that is the content frame's first child, matching how onCreate
 * builds it. Entry 0 is the init call from setup, so later checks start at index 1.
 */
package psl.view;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import psl.PslActivity;
import psl.Status;

@RunWith(RobolectricTestRunner.class)
public class PslActivityTest {

	ActivityController<PslActivity> controller;
	PslActivity activity;
	PslView view;

	/** What reached the engine stand-in, one line a call. */
	public static List<String> engine() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Game")) lines.add(item.msg);
		return lines;
	}

	@Before
	public void start() {
		controller = Robolectric.buildActivity(PslActivity.class).setup();
		activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		view = (PslView)((LinearLayout)content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void startFillsStatusAndInitsEngine() {
		assertSame(activity, Status.ACTIVITY);
		assertNotNull(Status.HANDLER);
		// viewW and viewH start at the full display size in pixels.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Status.viewW, 0);
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, Status.viewH, 0);
		assertEquals(Status.DISP.getWidth(), Status.getViewWidth());
		assertEquals(activity.getApplicationInfo().sourceDir, Status.RES_DIR);
		assertEquals(activity.getFilesDir().getAbsolutePath(), Status.DATA_DIR);
		assertEquals(activity.getCacheDir().getAbsolutePath(), Status.WORK_DIR);
		assertEquals("pslInit assets=set res=" + Status.RES_DIR + " data=" + Status.DATA_DIR
			+ " work=" + Status.WORK_DIR + " lang=en", engine().get(0));
		assertEquals(960, view.m_fRenderWidth, 0);
		assertEquals(640, view.m_fRenderHeight, 0);
	}

	@Test
	public void focusSizesViewThenSurfaceDrawAndDestroyReachEngine() {
		// The view stays INVISIBLE until the window gains focus. Focus then shows it and sets
		// layout params equal to its own size, and the log records the focus change before the
		// surface calls.
		assertEquals(View.INVISIBLE, view.getVisibility());
		controller.windowFocusChanged(true);
		assertEquals(View.VISIBLE, view.getVisibility());
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)view.getLayoutParams();
		assertEquals(view.getWidth(), lps.width);
		assertEquals(view.getHeight(), lps.height);
		// The GL callbacks get null for their GL and config arguments, so the view must not use
		// them on these paths.
		view.onSurfaceCreated(null, null);
		view.onDrawFrame(null);
		assertFalse(view.isClose());
		view.close();
		assertTrue(view.isClose());
		// Destroy through the controller reaches the engine as pslDestroy; close before it only
		// set isClose and logged nothing.
		controller.pause().stop().destroy();
		assertEquals(List.of("pslFocusChanged true", "pslCreated " + view.getWidth() + " " + view.getHeight(),
			"pslDraw", "pslDestroy"), engine().subList(1, 5));
	}

	@Test
	public void downMoveAndUpReachEngineOthersAreConsumed() {
		// Down and move send true and up sends false. Cancel is still consumed (dispatch returns
		// true) but sends nothing, so the log holds 4 entries: init plus three touches.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL };
		for (int i = 0; i < actions.length; i++) {
			assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10 + i, 20 + i, 0)));
		}
		assertEquals(List.of("pslTouch true 10 20", "pslTouch true 11 21", "pslTouch false 12 22"), engine().subList(1, 4));
		assertEquals(4, engine().size());
	}
}
