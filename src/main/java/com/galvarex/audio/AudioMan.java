/*
 * Plays background music through one MediaPlayer and short effects through a SoundPool, behind one
 * shared instance made by getInstance. The static methods are the entry points, and with no
 * instance they do nothing or return false, 0 or -1. Music start, stop and pause, and sound stop
 * and pause, are posted to a Handler and run later. Loading, playing, volume, seeking and queries
 * run at once under the instance lock. Looping streams sit in a fixed table so they can be stopped
 * or paused together.
 */
package com.galvarex.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;

import com.galvarex.Logger;

import java.util.HashMap;
import java.util.Locale;

public class AudioMan
{
	/**
	 * Maps each name given to loadSound to its sample id; a freed sample keeps its key with value
	 * 0.
	 */
	private volatile HashMap<String, Integer> mSounds = new HashMap<String, Integer>();
	
	/**
	 * Limits simultaneous streams and also sizes the looping-stream table.
	 */
	private static final int MAX_STREAMS = 8;
	
	private Context mContext;
	private MediaPlayer mMediaPlayer;
	private SoundPool mSoundPool;
	/**
	 * Stream ids of looping sounds, with -1 marking a free slot.
	 */
	private int[] mLoopingStreams;
	/**
	 * Tracked here because the pause state is kept per player; cleared on every start and stop.
	 */
	private boolean musicIsPaused = false;
	
	private Handler mHandler;
		
	private static AudioMan am;
	
	private AudioMan(Context ctx)
	{
		// Binds to the creating thread's Looper, so posted audio work runs on that thread, which
		// must have one.
		mHandler = new Handler();
		Logger.msg("Create audio man");
		mContext = ctx;
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		mLoopingStreams = new int[MAX_STREAMS];
		for(int x = 0; x < mLoopingStreams.length; x++) mLoopingStreams[x] = -1;
	}
	
	synchronized public static AudioMan getInstance(Context ctx) {
		// Only the first context is kept; later calls return the same instance and ignore theirs.
		if (am == null)
			am = new AudioMan(ctx);
		
		return am;
	}
	
	protected void _CleanUp()
	{
		// Looping streams are stopped while the pool and table still exist, before the pool is
		// released and the fields are cleared.
		_stopAllSounds();
		_stopMusic();
		mContext = null;
		mSoundPool.release();
		mSoundPool = null;
		mLoopingStreams = null;
	}
	

	@Override
	protected void finalize() throws Throwable
	{
		_CleanUp();
		super.finalize();
	}
	
	public static void CleanUp() {
		if (am != null) {
			// Drops queued calls, which would otherwise run after am is gone.
			am.mHandler.removeCallbacksAndMessages(null);
			am._CleanUp();
			am = null;
		}
	}
	
	private String getResName(String fileName)
	{
		String[] tokens = fileName.split("/");
		// Takes the last path part up to its first dot, lowercased without locale rules, e.g.
		// "sfx/Boom.OGG" gives "boom".
		return tokens[tokens.length-1].split("\\.")[0].toLowerCase(Locale.ENGLISH);
	}
	
	private int getResId(String fileName)
	{
		// Looks the name up under res/raw; getIdentifier gives 0 when no such resource exists.
		return mContext.getResources().getIdentifier(getResName(fileName), "raw", mContext.getPackageName());
	}
	
	synchronized private void _startMusic(final String fileName, final boolean loop)
	{
		if(mMediaPlayer != null) _stopMusic();
		int resId = getResId(fileName);
		try {
			// MediaPlayer.create gives null on failure, so setLooping throws and the catch leaves
			// no music playing.
			mMediaPlayer = MediaPlayer.create(mContext, resId);
			mMediaPlayer.setLooping(loop);
			mMediaPlayer.start();
			musicIsPaused = false;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	static public void startMusic(final String fileName, final boolean loop)
	{
		if (am != null) {
			boolean ok = am.mHandler.post(new Runnable() {
				public void run() {
					am._startMusic(fileName, loop);
				}
			});
			// post returns false when the handler's looper is quitting, so the request is dropped.
			if (!ok)
				Logger.msg("Runnable queueing failed");
		}
	}
	
	synchronized private void _stopMusic()
	{
		if(mMediaPlayer != null) {
			try {
				if(mMediaPlayer.isPlaying())
					mMediaPlayer.stop();
			}
			catch(Exception e) {
				// If stop throws, reset puts the player back to idle before release.
				try { mMediaPlayer.reset(); } catch (Exception e2) {}
			}
			musicIsPaused = false;
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	static public void stopMusic()
	{
		if (am != null) {
			am.mHandler.post(new Runnable() {
				public void run() {
					am._stopMusic();
				}
			});
		}
	}
	
	synchronized private void _pauseMusic(final boolean paused)
	{
		// Skips requests that match the current state, so repeated pause or resume does nothing.
		if(mMediaPlayer != null && paused != _isMusicPaused())
		{
			try {
				if(paused) mMediaPlayer.pause();
				else mMediaPlayer.start();
				musicIsPaused = paused;
			} 
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	static public void pauseMusic(final boolean paused)
	{
		if (am != null) {
			am.mHandler.post(new Runnable() {
				public void run() {
					am._pauseMusic(paused);
				}
			});
		}
	}
	
	synchronized private boolean _isMusicPaused()
	{
		if(mMediaPlayer == null) return false;
		return musicIsPaused;
	}
	
	static public boolean isMusicPaused() {
		if (am == null)
			return false;
			
		return am._isMusicPaused();
	}
	
	synchronized private boolean _isMusicPlaying()
	{
		if(mMediaPlayer == null) return false;
		boolean r = false;
		try {
			r = mMediaPlayer.isPlaying();
		}
		catch(Exception e) {
			r = false;
			try { mMediaPlayer.reset(); } catch (Exception e2) {}
		}
		return r;
	}
	
	static public boolean isMusicPlaying() {
		if (am == null)
			return false;
		
		return am._isMusicPlaying();
	}
	
	synchronized private void _setMusicCurrentTime(float t)
	{
		if(mMediaPlayer == null) return;
		try { 
			// Seconds to milliseconds, e.g. 1.5 becomes 1500.
			mMediaPlayer.seekTo((int)(t*1000));
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
	}
	
	static public void setMusicCurrentTime(float t) {
		if (am != null)
			am._setMusicCurrentTime(t);
	}
	
	synchronized private float _getMusicCurrentTime()
	{
		if(mMediaPlayer == null) return 0;
		// Paused or stopped music reports 0 rather than its position.
		if(!_isMusicPlaying()) return 0;
		// Milliseconds to seconds, e.g. 2500 becomes 2.5.
		return mMediaPlayer.getCurrentPosition()/1000.0f;
	}
	
	static public float getMusicCurrentTime() {
		if (am == null)
			return 0;
		return am._getMusicCurrentTime();
	}
	
	synchronized private int _loadSound(String fileName)
	{
		int sid = 0;
		Integer cachedId = mSounds.get(fileName);
		// A cached 0 marks a freed sample, so it is loaded again.
		if(cachedId != null && cachedId != 0) 
			sid = cachedId;
		else {
			int resId = getResId(fileName);
			// A missing resource returns 0 and is not cached, so each later call looks it up
			// again.
			if(resId == 0) {
				Logger.msg("Cant load sound: " + fileName);
				sid = 0;
			}
			else {
				// SoundPool loads in the background; the id comes back before the sample is ready.
				sid = mSoundPool.load(mContext, resId, 1);		
				mSounds.put(fileName, sid);
			}
		}
		return sid;
	}
	
	static public int loadSound(String fileName)
	{
		if (am == null)
			return -1;
		
		return am._loadSound(fileName);
	}
	
	private void addLoopingStream(int stream)
	{
		int count = mLoopingStreams.length;
		for(int x = 0; x < count; x++){
			// Fills the first free slot; with all slots taken the stream goes untracked.
			if(mLoopingStreams[x] < 0) {
				mLoopingStreams[x] = stream;
				break;
			}
		}
	}
	
	private void removeLoopingStream(int stream)
	{
		int count = mLoopingStreams.length;
		for(int x = 0; x < count; x++){
			if(mLoopingStreams[x] == stream) {
				mLoopingStreams[x] = -1;
				break;
			}
		}
	}
	
	synchronized private int _playSound(int soundId, int loop, float rate, float volume)
	{
		// Same volume on both channels, priority 1; loop -1 repeats forever.
		int sid = mSoundPool.play(soundId, volume, volume, 1, loop, rate);
		// Any nonzero loop count, finite or not, is tracked.
		if(loop != 0) addLoopingStream(sid);
		return sid;
	}
	
	static public int playSound(int soundId, int loop, float rate, float volume) {
		if (am == null)
			return -1;
		
		return am._playSound(soundId, loop, rate, volume);
	}
	
	synchronized private void _stopSound(final int streamId)
	{
		mSoundPool.stop(streamId);
		removeLoopingStream(streamId);
	}
	
	static public void stopSound(final int streamId)
	{
		if (am != null) {
			am.mHandler.post(new Runnable() {
				public void run() {
					am._stopSound(streamId);
				}
			});
		}
	}
	
	synchronized private void _stopAllSounds()
	{
		for(int i = 0; i < mLoopingStreams.length; i++)
		{
			// _stopSound also frees the slot, leaving the table empty afterwards.
			if(mLoopingStreams[i] >= 0) _stopSound(mLoopingStreams[i]);
		}
	}
	
	static public void stopAllSounds()
	{
		if (am != null) {
			am.mHandler.post(new Runnable() {
				public void run() {
					am._stopAllSounds();
				}
			});
		}
	}
	
	synchronized private void _setSoundVolume(int soundId, float volume)
	{
		mSoundPool.setVolume(soundId, volume, volume);
	}
	
	static public void setSoundVolume(int soundId, float volume)
	{
		if (am != null)
			am._setSoundVolume(soundId, volume);
	}
	
	synchronized private boolean _freeSound(int soundId)
	{
		for(String k : mSounds.keySet()) {
			if(mSounds.get(k) == soundId) {
				// Zeroed rather than removed, so every name sharing this id reloads on its next
				// loadSound.
				mSounds.put(k, 0);
			}
		}
		return mSoundPool.unload(soundId);
	}
	
	static public boolean freeSound(int soundId) {
		if (am == null)
			return false;

		return am._freeSound(soundId);
	}
	
	private synchronized void _setSoundPaused(boolean paused)
	{
		// Before Froyo SoundPool has no autoPause, so only tracked looping streams are paused one
		// by one.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			for(int i = 0; i < mLoopingStreams.length; i++) {
				if(mLoopingStreams[i] >= 0) {
					if(paused) {
						mSoundPool.pause(mLoopingStreams[i]);
					}
					else {
						mSoundPool.resume(mLoopingStreams[i]);
					}
				}
			}
		}
		else {
			if(paused) {
				// Pauses every active stream in the pool, looping or not.
				mSoundPool.autoPause();
			}
			else {
				mSoundPool.autoResume();
			}
		}
	}
	
	public static void setSoundPaused(final boolean paused)
	{
		if (am != null) {
			am.mHandler.post(new Runnable() {
				public void run() {
					am._setSoundPaused(paused);
				}
			});
		}
	}
}
