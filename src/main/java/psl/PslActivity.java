/*
 * Sets up the app's only screen. onCreate fills the shared Status state and its directory paths
 * before it builds the PslView. It then starts Unity Ads, and a new rewarded video is loaded after
 * initialization and again after each completed show. Ad state lives in StaticCall's static
 * fields: isUnityAdsReady is raised when a load finishes and cleared once a show completes. Resume
 * and pause are passed straight on to the view.
 */
package psl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import psl.view.PslView;

/**
 * The activity Android starts: it fills Status, sets the dirs the engine reads and shows the
 * game view, which hands everything on to native code.
 */
public class PslActivity extends Activity {

	PslView m_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Status.init(this);
		Status.setResDir();
		// The internal files dir is the data dir and the cache dir is the work dir; both are
		// handed on as absolute path strings.
		Status.setDataDir(getFilesDir().getAbsolutePath());
		Status.setWorkDir(getCacheDir().getAbsolutePath());

		// PslView sets LinearLayout.LayoutParams on itself when it gets focus.
		LinearLayout layout = new LinearLayout(this);
		m_view = new PslView(this);
		layout.addView(m_view);
		setContentView(layout);

		// The listener must be in place before any show. It reports the end to native code with
		// skipped=true only for SKIPPED, then clears the ready flag and starts the next load.
		StaticCall.showListener = new IUnityAdsShowListener() {
			public void onUnityAdsShowStart(String placementId) {
			}
			public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
				StaticCall.AdVideoStatusCpp("AdEnd", state == UnityAds.UnityAdsShowCompletionState.SKIPPED);
				StaticCall.isUnityAdsReady = false;
				LoadUnityAds();
			}
		};
		// Loading waits for initialization to complete; after that, only a finished show starts
		// the next load.
		UnityAds.initialize(this, "0000000", false, new IUnityAdsInitializationListener() {
			public void onInitializationComplete() {
				LoadUnityAds();
			}
		});
	}

	/**
	 * Static so the anonymous show listener can call it; the ready flag is only raised from the
	 * loaded callback.
	 */
	static void LoadUnityAds() {
		UnityAds.load("rewardedVideo", new IUnityAdsLoadListener() {
			public void onUnityAdsAdLoaded(String placementId) {
				StaticCall.isUnityAdsReady = true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_view.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_view.onPause();
	}
}
