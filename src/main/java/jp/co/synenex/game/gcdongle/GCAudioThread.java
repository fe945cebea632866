/*
 * Plays PCM audio supplied by native code through an `AudioTrack` in streaming mode. It is a
 * lazily created singleton whose constructor initializes the native audio side. `audioInit` resets
 * the fields. `audioOpen` creates the track and the shared byte buffer and starts one fetcher
 * thread, and `audioClose` stops that thread before releasing the track. The fetcher repeatedly
 * asks `gc_feed_audio` to fill the buffer and writes what it receives to the track. `audioPause`
 * and `audioResume` switch it between that work and an idle state in which the track is stopped
 * and flushed.
 */
package jp.co.synenex.game.gcdongle;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import jp.co.synenex.game.nativeInterface.GCLibrary;

public class GCAudioThread extends GCLibrary {

	private int mSampleSize;
	AudioTrack mAudioTrack;
	int mAudioBufferSize;
	byte [] mAudioBuffer;
	private AudioFetcherThread mFetcher;
	int mFetcherSleepMs;
	Boolean mPause;
	private static GCAudioThread audioThread = null;

	public static GCAudioThread getInstance(){

		if(audioThread == null){
            audioThread = new GCAudioThread();
		}

		return audioThread;
	}

	private GCAudioThread() {
		super();
		GCAudioThread.gc_init_native_audio();
	}

	public void audioInit() {
		mAudioBufferSize = 0;
		mSampleSize = 0;
		mAudioTrack = null;
		mAudioBuffer = null;
		mFetcher = null;
		mPause = false;
	}

	/**
	 * Returns 0 for an unsupported depth or channel count, and otherwise the buffer size in bytes.
	 * If a track is already open, nothing changes and the existing size is returned.
	 */
	public int audioOpen(int samplerate, int channel, int depth, int bufferSize) {
		int audioFormat;
		int channelFormat;

		if(mAudioTrack == null){
			if(depth == 16){
				mSampleSize = 2;
				audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			}else if(depth == 8){
				mSampleSize = 1;
				audioFormat = AudioFormat.ENCODING_PCM_8BIT;
			}else{
				return 0;
			}

			if (channel == 1) {
				channelFormat = AudioFormat.CHANNEL_OUT_MONO;
			}
			else if (channel == 2) {
				channelFormat = AudioFormat.CHANNEL_OUT_STEREO;
				// `mSampleSize` is bytes per frame. For example, 16-bit stereo gives 2 × 2 = 4.
				mSampleSize *= 2;
			}
			else {
				return 0;
			}


			// Let's make sure we can actually play sound as expected.
			mAudioBufferSize = bufferSize;
			// The requested size is raised to the platform minimum when it is smaller. For
			// example, a request of 2048 against a minimum of 4096 uses 4096.
			if (AudioTrack.getMinBufferSize(samplerate, channelFormat, audioFormat) > bufferSize)
				mAudioBufferSize = AudioTrack.getMinBufferSize(samplerate, channelFormat, audioFormat);

			mAudioBuffer = new byte[mAudioBufferSize];

			mAudioTrack = new AudioTrack(
					AudioManager.STREAM_MUSIC,
					samplerate,
					channelFormat,
					audioFormat,
					mAudioBufferSize,
					AudioTrack.MODE_STREAM);

			mPause = false;

			// Only one fetcher thread is started. It is replaced only after `audioClose` has
			// stopped it and nulled the field.
			if(mFetcher == null){
				mFetcher = new AudioFetcherThread(this);
				mFetcherSleepMs = 1;
				mFetcher.start();
			}

		}
		return mAudioBufferSize;
	}
	private static native void gc_init_native_audio();
	static native int gc_feed_audio(byte[] result, int count);

	public void audioClose() {

		if(mFetcher != null){
			// `running` is cleared first, then the interrupt wakes the fetcher from its sleep. The
			// join waits until the fetcher no longer touches the track, so the track is released
			// only after that.
			mFetcher.running = false;
			Thread tmpFetcher = mFetcher;
			mFetcher = null;
			tmpFetcher.interrupt();
			try {
				tmpFetcher.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.flush();
			mAudioTrack.release();
			mAudioTrack = null;
		}

		mAudioBuffer = null;
	}

	public int audioPause() {

		if (mAudioTrack != null) {

			mPause = true;
			// While paused, the fetcher sleeps up to 100000 ms per loop. `audioResume` interrupts
			// that sleep so fetching restarts without the long wait.
			mFetcherSleepMs = 100000;

			return 1;
		}

			return 0;

	}

	public int audioResume() {

		if (mAudioTrack != null) {

			mPause = false;
			mFetcherSleepMs = 1;
			if (mFetcher != null) {
				mFetcher.interrupt();
			}

			return 1;
		}
			return 0;
	}

	class AudioFetcherThread extends Thread {
		final GCAudioThread owner;
		public volatile Boolean running = true;

		AudioFetcherThread(GCAudioThread mPlayer) {
			super();
			owner = mPlayer;
		}

		@Override
		public void run() {
			Boolean firstCycle = true;

			while (running) {

				if (owner.mPause == false) {

					// The first unpaused loop raises the thread to audio priority and makes a
					// zero-count native call. It then loops again without writing anything.
					if (firstCycle) {

						Process.setThreadPriority(android.os.Process.myTid(), Process.THREAD_PRIORITY_AUDIO);
						firstCycle = false;

						gc_feed_audio(owner.mAudioBuffer, 0);
						continue;

					}

					int bytesReceived = 0;
					bytesReceived = gc_feed_audio(owner.mAudioBuffer, owner.mAudioBufferSize);

					// running is checked again because audioClose may have been called
					// during the native call.
					if (running) {
						if (bytesReceived > 0) {
	                        owner.mAudioTrack.write(owner.mAudioBuffer, 0, bytesReceived);

	                        if (running) {
	                        	// Playback starts only after data has been written, and a later
	                        	// stop during pause is undone here on the next successful write.
	                        	if(owner.mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING){
	                        		owner.mAudioTrack.play();
	                        	}
	                        }
						}
					}


				} else {

					// Runs once on entering pause. Stop and flush discard the queued audio, and
					// resetting `firstCycle` makes the next resume repeat the priority and
					// zero-count steps.
					if (firstCycle == false) {
						owner.mAudioTrack.stop();
						owner.mAudioTrack.flush();
						firstCycle = true;
						Process.setThreadPriority(android.os.Process.myTid(), Process.THREAD_PRIORITY_BACKGROUND);
					}
				}

				try {
					Thread.sleep(owner.mFetcherSleepMs);
				} catch (Exception e) {
					// An interrupt wakes the sleep early; the loop ends once audioClose has
					// cleared running.
				}
			}
		}
	}
}
