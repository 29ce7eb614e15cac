/*
 * Stand-in for the Mp3Recorder library (com.buihha.audiorecorder), whose LAME native code can't be had: it records
 * with android.media.MediaRecorder (AAC in an ADTS stream, which players read whatever the file is named).
 */
package com.buihha.audiorecorder;

import android.media.MediaRecorder;

import java.io.IOException;

/** Records the microphone to a file, one recording at a time. */
public class Mp3Recorder {

	private MediaRecorder recorder;

	public Mp3Recorder() {
	}

	/** Starts recording to path; a recording still running is stopped first. */
	public void startRecording(String path) throws IOException {
		if (recorder != null) {
			stopRecording();
		}
		MediaRecorder r = new MediaRecorder();
		r.setAudioSource(MediaRecorder.AudioSource.MIC);
		r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		r.setOutputFile(path);
		r.prepare();
		r.start();
		recorder = r;
	}

	/** Stops and closes the file; nothing happens when no recording runs. */
	public void stopRecording() throws IOException {
		if (recorder == null) {
			return;
		}
		MediaRecorder r = recorder;
		recorder = null;
		try {
			r.stop();
		} catch (RuntimeException e) {
			// MediaRecorder fails stop() when nothing was recorded
			throw new IOException("recording failed", e);
		} finally {
			r.release();
		}
	}
}
