/*
 * Each test starts MainActivity through Robolectric and checks how the game drives the static
 * audio manager, the OpenFeint dashboard callbacks and the more-games web view. The setup
 * registers the raw placeholder media and builds the activity, and the teardown releases the
 * audio, because the audio state is static and would otherwise carry over between tests. Audio
 * changes are checked only after the main looper is idled.
 */
package com.galvarex.adp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvarex.MyWebView;
import com.galvarex.audio.AudioMan;
import com.openfeint.api.OpenFeint;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/** Every test starts the game the way Android does; all share one sandbox (libFKS loads once). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.StopRecordingSoundPool.class)
public class GameTest
{
	/** Records the streams that SoundPool is told to stop. */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool
	{
		/**
		 * Static so the test can read what the shadow recorded. Nothing clears it, so the
		 * exact-list check in the sound test relies on no other test stopping a stream first.
		 */
		static final List<Integer> stopped = new ArrayList<>();

		@Implementation
		protected void stop(int streamId) {
			stopped.add(streamId);
		}
	}

	private static final String MUSIC = "music/Placeholder.ogg";
	private static final String SOUND = "sfx/placeholder.wav";

	private ActivityController<MainActivity> controller;

	@Before
	public void startGame() {
		// Gives the raw placeholder resource a 5000 ms duration and no preparation delay, so a
		// shadow MediaPlayer given that URI can be prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.galvarex.adp/" + R.raw.placeholder),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		// setup() runs the activity through create, start and resume, so onResume has run before
		// each test body.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void freeAudio() {
		AudioMan.CleanUp();
	}

	private static void idle() {
		// Runs the work queued on the main looper, so the assertions that follow see its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void playMusic() {
		AudioMan.startMusic(MUSIC, true);
		idle();
		assertTrue(AudioMan.isMusicPlaying());
	}

	@Test
	public void startShowsGLViewSetsWebViewAndCreatesAudio() {
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		assertEquals(R.layout.webview, MyWebView.webviewLayout);
		assertEquals(R.id.webview1, MyWebView.webviewId);
		assertEquals("file:///android_asset/moregames/android.html", MyWebView.offlineURL);
		// A missing file gives 0, which shows the audio is already usable once the activity has
		// been created.
		assertEquals(0, AudioMan.loadSound("sfx/missing.wav"));
	}

	@Test
	public void pauseResumeAndDestroyDriveTheAudio() {
		playMusic();
		controller.pause();
		idle();
		assertTrue(AudioMan.isMusicPaused());
		controller.resume();
		idle();
		assertTrue(AudioMan.isMusicPlaying());
		controller.pause().stop().destroy();
		idle();
		assertFalse(AudioMan.isMusicPlaying());
		// Once destroy has run, a valid sound path gives -1, not a sound id or the 0 of a missing
		// file.
		assertEquals(-1, AudioMan.loadSound(SOUND));
	}

	@Test
	public void dashboardPausesAndResumesMusic() {
		playMusic();
		OpenFeint.Dashboard.open();
		idle();
		assertTrue(AudioMan.isMusicPaused());
		OpenFeint.Dashboard.close();
		idle();
		assertTrue(AudioMan.isMusicPlaying());
	}

	@Test
	public void moreGamesFallsBackToBundledPage() throws Exception {
		MyWebView screen = Robolectric.setupActivity(MyWebView.class);
		WebView webView = screen.findViewById(R.id.webview1);
		assertEquals(MyWebView.onlineURL, shadowOf(webView).getLastLoadedUrl());
		// Simulates a failed host lookup on the hosted page to trigger the client's fallback.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", MyWebView.onlineURL);
		assertEquals(MyWebView.offlineURL, shadowOf(webView).getLastLoadedUrl());
		// Reads at least one byte to prove the bundled fallback page ships in the assets.
		assertTrue(screen.getAssets().open("moregames/android.html").read() > 0);
	}

	@Test
	public void musicPlaysPausesSeeksAndStops() {
		playMusic();
		AudioMan.pauseMusic(true);
		idle();
		assertTrue(AudioMan.isMusicPaused());
		assertFalse(AudioMan.isMusicPlaying());
		AudioMan.pauseMusic(false);
		idle();
		// Seeks to 1.5 seconds, and the read-back must match within 0.001.
		AudioMan.setMusicCurrentTime(1.5f);
		idle();
		assertEquals(1.5f, AudioMan.getMusicCurrentTime(), 0.001f);
		AudioMan.stopMusic();
		idle();
		assertFalse(AudioMan.isMusicPlaying());
		// Stopping puts the position back to zero.
		assertEquals(0f, AudioMan.getMusicCurrentTime(), 0f);

		AudioMan.startMusic("music/missing.ogg", true);
		idle();
		assertFalse(AudioMan.isMusicPlaying());
	}

	@Test
	public void soundsAreCachedStoppedAndReloadedAfterFree() {
		int soundId = AudioMan.loadSound(SOUND);
		assertTrue(soundId > 0);
		// The same path loaded twice gives the same id, so sounds are cached by path.
		assertEquals(soundId, AudioMan.loadSound(SOUND));
		assertEquals(0, AudioMan.loadSound("sfx/missing.wav"));

		int streamId = AudioMan.playSound(soundId, -1, 1f, 1f);
		AudioMan.stopAllSounds();
		idle();
		assertEquals(List.of(streamId), StopRecordingSoundPool.stopped);

		AudioMan.freeSound(soundId);
		// After freeing, the path must load as a new id, not the stale cached one.
		assertNotEquals(soundId, AudioMan.loadSound(SOUND));
	}
}
