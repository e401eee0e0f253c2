package com.galvarex;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.galvarex.audio.AudioMan;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the native engine: creates the audio, shows the GL view whose renderer hands the surface
 * size and each frame to libFKS, and pauses and resumes both with the activity.
 */
public class BaseActivity extends Activity
{
	private GLSurfaceView mGLView;

	private static native void nativeResize(int width, int height);
	private static native void nativeRender();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AudioMan.getInstance(this);
		mGLView = new GLSurfaceView(this);
		mGLView.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				nativeResize(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				nativeRender();
			}
		});
	}

	/**
	 * Shows the GL view once it is valid.
	 */
	public void setGLViewValidated(boolean validated)
	{
		if (validated)
			setContentView(mGLView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mGLView.onPause();
		setAudioPaused(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLView.onResume();
		setAudioPaused(false);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AudioMan.CleanUp();
	}

	public void onOFDashboardAppear() {
		setAudioPaused(true);
	}

	public void onOFDashboardDisappear() {
		setAudioPaused(false);
	}

	private void setAudioPaused(boolean paused)
	{
		AudioMan.pauseMusic(paused);
		AudioMan.setSoundPaused(paused);
	}
}
