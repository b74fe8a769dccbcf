package com.taldeno.pocketnote;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

/**
 * Records microphone audio into a timestamped 3GPP file. Reaching an error or either limit
 * releases the recorder, which discards the current MediaRecorder.
 */
public final class VoiceRecorder implements android.media.MediaRecorder.OnErrorListener, android.media.MediaRecorder.OnInfoListener
{
    private MediaRecorder recorder = null;		// voice recorder object
    public String filePath = "";				// file path used for recording
	public boolean recording = false;			// flag if recording is in progress
    
    // get max amplitude from the recording
    public final int getAmplitude()
    {
    	if(recorder == null) return -1;
    	
    	int amplitude = -1;
    	try
    	{
	    	// getMaxAmplitude reports the peak since the previous call. The method returns -1 when
	    	// there is no recorder or the recorder is in a wrong state.
	    	amplitude = recorder.getMaxAmplitude();
    	}
    	catch(IllegalStateException ex)
    	{
    		// we catch but otherwise ignore this exception
    	}
    	
    	return amplitude;
    }
    
    // starts the voice recording process (3GPP file on external storage)
    public final boolean startRecording()
    {
    	if(recording == true) return false;		// already running?
    	
    	if(recorder == null)
    		recorder = new MediaRecorder();
    	
    	if(recorder == null) return false;

    	// ensure directory exists
    	String path = Environment.getExternalStorageDirectory().getPath();
    	if(path == null) return false;

        final String pathFolder = path + "/PocketNote/AudioNotes";

        if(!StorageUtils.ensureDirectory(pathFolder))
        	return false;
    	
        // The millisecond timestamp makes file names unique, unless two recordings start within
        // the same millisecond.
        filePath  = pathFolder + "/VoiceMsg-" + System.currentTimeMillis() + ".3gpp";
        if(filePath == null) return false;

        try
        {
	        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);		// record from microphone
	        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			
	        recorder.setOnErrorListener(this);	// we listen to this object for errors (and end of track)
	        recorder.setOnInfoListener(this);
	        
			// 100 * 1024 * 1024 = 104857600 bytes. The L suffix keeps the product in long
			// arithmetic.
			recorder.setMaxFileSize(100L * 1024 * 1024);	// limit file size to 100 MB
			recorder.setMaxDuration(212400);				// limit recording duration to 212.4 s

			// configure output file
			recorder.setOutputFile(filePath);

			recorder.prepare();

			recorder.start();
		}catch(IllegalStateException ex)
		{
			return false;
		}catch(IOException ex)
		{
			return false;
		}catch(IllegalArgumentException ex)
		{
			return false;
		}
        
        recording = true;		// we are now in recording state
        return true;
    }

    public final boolean stopRecording()
    {
    	if(recording == false) return false;
    	if(recorder == null) return false;

    	try
    	{
	    	// The flag is cleared before stop(), so a failed stop still leaves the object out of
	    	// recording state.
	    	recording = false;		// we stop recording mode
    		
	        recorder.stop();
	        // reset() returns the recorder to its idle state, so startRecording can configure it
	        // again without creating a new MediaRecorder.
	        recorder.reset();
    	}
    	catch(RuntimeException ex)
    	{
    		// stop throws if no audio data has come in yet: the unfinished file is deleted
    		StorageUtils.deleteFile(filePath);
    		return false;
    	}
    	
    	return true;
    }
    
    // release the current recorder object
    public final boolean release()
    {
    	if(recorder == null) return false;
    	
    	// first stop recording if recording was in progress
    	if(recording) stopRecording();

    	// release recorder and set recorder object to null to indicate recording is not yet started
    	recorder.release();
    	recorder = null;
    	
    	return true;
    }

    // error listener for the recording process
    @Override
    public final void onError(MediaRecorder mr, int what, int extra)
    {
    	// we release on error and set recorder to null to indicate we
		// can record again (so we do not loop endlessly on errors).
    	release();
    }
    
    // info listener for the recording process - invoked if file is large or long enough
    @Override
    public final void onInfo(MediaRecorder mr, int what, int extra)
    {
    	// File size limit is reached...
    	if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
    		release();

    	// Duration time limit is reached...
    	if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
    		release();
    }
}
