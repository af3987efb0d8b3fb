/*
 * Hosts a native OpenGL ES 2.0 renderer inside a view and forwards its lifecycle, frames and
 * touches to the library loaded in the static block. Construction calls native init with
 * directories held in Status, so Status must be set up first. The view stays invisible until a
 * window focus change records its size and shows it. Surface creation passes that size to native
 * code, each frame calls native draw, and detaching from the window calls native destroy.
 */
package psl.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import psl.Status;

public class PslView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    boolean		m_close = false;
    EGLConfig   m_eglConfig;
    boolean     m_onResume = false;
	int			m_surfaceCreate = 0;
	float m_fRenderWidth = 0, m_fRenderHeight = 0;      // 초기설정값
	float m_fViewWidth = 0, m_fViewHeight = 0;          // 실제 표시영역

    public PslView(Context context) {
		super(context);
		create();
    }
	public PslView(Context context,  AttributeSet attributeSet) {
		super(context);
		create();
	}
	public void create() {
		
		String lang = Locale.getDefault().getLanguage();
		// Native init must return at least two floats, which are read as the render width and
		// height.
		float[] renderSize = pslInit(Status.ASSET, Status.RES_DIR, Status.DATA_DIR, Status.WORK_DIR, lang);
		m_fRenderWidth = renderSize[0];
		m_fRenderHeight = renderSize[1];
		
        // The view stays hidden until onWindowFocusChanged makes it visible.
        setVisibility(View.INVISIBLE);
        // GLSurfaceView requires the client version to be set before setRenderer, which starts the
        // rendering thread.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setFocusable(true);
        requestFocus();
	}
	public void close() {                   m_close = true;      			}
	public boolean isClose() {				return m_close;      			}
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

        // pslCreated later reads these values. If the surface is created before any focus change,
        // it receives 0 by 0.
        m_fViewWidth = getWidth();
        m_fViewHeight = getHeight();

		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams((int)m_fViewWidth, (int)m_fViewHeight);
        lps.gravity = Gravity.CENTER;
        setLayoutParams(lps);
        setVisibility(View.VISIBLE);
		pslFocusChanged(hasWindowFocus);
    }
    @Override
	public void onResume() {
		// The super calls resume and pause GLSurfaceView's rendering thread.
		super.onResume();
    }
    @Override
	public void onPause() {
		super.onPause();
    }
	@Override
	public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
		pslDestroy();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {	
		// DOWN and MOVE both report a pressed touch, and UP reports a release. Other actions are
		// not forwarded. Coordinates are raw view pixels.
		switch (e.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			pslTouch(true, (int)e.getX(), (int)e.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			pslTouch(true, (int)e.getX(), (int)e.getY());
			break;
		case MotionEvent.ACTION_UP:
			pslTouch(false, (int)e.getX(), (int)e.getY());
			break;			
		}		
		// Returning true consumes every touch event, including the unforwarded ones.
		return true;
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // This runs on the GL thread, as do onDrawFrame and pslDraw.
        pslCreated(m_fViewWidth, m_fViewHeight);
        m_onResume = true;
	}
	
	public void onDrawFrame(GL10 gl) {	
        pslDraw();
	}
	
	static {
        System.loadLibrary("Game");
    }
	
	private native float[] pslInit(AssetManager manager, String resDir, String dataDir, String workDir, String lang);
	private native void pslCreated(float width, float height);
	private native void pslDestroy();
	private native void pslFocusChanged(boolean hasFocus);
	private native void pslDraw();
	private native void pslTouch(boolean isDown, int x, int y);
}
