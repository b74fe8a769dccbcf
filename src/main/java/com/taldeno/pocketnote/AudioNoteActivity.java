package com.taldeno.pocketnote;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageButton;

public class AudioNoteActivity extends NoteActivity implements MediaPlayer.OnCompletionListener {
	
	boolean handleAudioStatus( int audioStatus )
    {
        String targetAudioFile;

        boolean returnValue = false;

        if( noteSession == null )
            return returnValue;

        if( displayView == null )
            return returnValue;

        if( pushButton == null )
            return returnValue;

        displayView.setAudioNoteStatus(audioStatus);
        returnValue = true;

        switch( audioStatus )
        {
            // start recording
            case 1:
                if( noteSession.recorder == null )
                    noteSession.recorder = new VoiceRecorder();
                if( noteSession.recorder == null )
                    return false;
                if( noteSession.recorder.startRecording() == false )
                {
                    noteSession.releaseRecorder();
                    displayView.setAudioNoteStatus(0);
                    pushButton.setAudioNoteStatus(0);
                    return false;
                }
                else
                {
                    displayView.reset();
                    scheduleTick();
                    noteSession.modified = true;
                    if( codeButton != null )
                    	codeButton.setEnabled(true);
                }

            break;

            // stop recording
            case 2:
                if( noteSession.recorder != null )
                {
                    if( noteSession.recorder.stopRecording() == false )
                    {
                        noteSession.releaseRecorder();
                        displayView.setAudioNoteStatus(0);
                        pushButton.setAudioNoteStatus(0);
                        return false;
                    }
                }
                else
                    return false;

            break;

            // play the recorded or saved file
            case 3:
            	if( useCurrentNote && noteSession.recorder == null )
                    return false;

                targetAudioFile = useCurrentNote ? noteSession.recorder.filePath : draftText ;

                if( StorageUtils.fileExists(targetAudioFile) == false )
                    return false;

                if( noteSession.mediaPlayer == null )
                    noteSession.mediaPlayer = MediaPlayer.create(this, Uri.parse(targetAudioFile) );

                if( noteSession.mediaPlayer == null )
                    return false;

                noteSession.mediaPlayer.getDuration();
                noteSession.mediaPlayer.setLooping(false);
                noteSession.mediaPlayer.setOnCompletionListener(this);
                noteSession.mediaPlayer.setVolume(1.0f,1.0f);

                try {
                	noteSession.mediaPlayer.start();
                } catch( IllegalStateException ex ) {
                	Log.v("PocketNote",""+ex);
                	noteSession.releasePlayer();
                	return false;
                }

                displayView.reset();
            break;

            // stop playback
            case 4:
                if( noteSession.mediaPlayer == null )
                    return false;
                try {
                	noteSession.mediaPlayer.stop();
                } catch( IllegalStateException ex ) {
                	Log.v("PocketNote",""+ex);
                	noteSession.releasePlayer();
                	return false;
                }

                noteSession.releasePlayer();
            break;

            default:
                returnValue = false;
            break;
        }

        return returnValue;
    }

    public final void scheduleTick( )
    {
        if( delayHandler == null )
            return;

        delayHandler.postDelayed(new VuLevelUpdater(this), 200L);
    }
    
    public Handler delayHandler = new Handler();
    
    public final Handler messageHandler2 = new AudioNoteHandler(this);
    
    @Override
	public final void initViews() {
	    noteSession = ((PocketApp)getApplication()).getSettings();
	    if( noteSession == null )
	    	return;
	    
	    noteSession.modified = false;
	    setResult( RESULT_CANCELED );
	
	    noteSession.loadPushButtonBitmap();
	    if( noteSession.pushButtonBitmap == null )
	        return;
	    
	    noteSession.loadDisplayBitmap();
	    if( noteSession.displayBitmap == null )
	        return;

	    setContentView(R.layout.audionote);
	    noteSession.applyTheme(this);
	
	    useCurrentNote = ( noteSession.selectedIndex < 0 ) ? true : false;
		if( widgetMode )
		    useCurrentNote = true;
	    
	    settingsButton = (ImageButton)findViewById(R.id.btn_priority_id);
	    if( settingsButton != null )
	    	settingsButton.setOnClickListener(this );
	    
	    backButton = (ImageButton)findViewById(R.id.btn_back_id);
	    if( backButton != null )
	    	backButton.setOnClickListener(this );
	
	    codeButton = (ImageButton)findViewById(R.id.btn_save_id);
	    if( codeButton != null )
	    {
	    	codeButton.setOnClickListener(this );
	        codeButton.setEnabled(false);
	    }
	    else
	        return;
	
	    menuButton = (ImageButton)findViewById(R.id.btn_del_id);
	    if( menuButton == null )
	        return;
	
	    pushButton = (PushButtonView)findViewById(R.id.audionote_button_id);
	    if( pushButton == null )
	        return;
	    pushButton.setMessageHandler(messageHandler2);
	
	    displayView = (DisplayView)findViewById(R.id.audionote_display_id);
	    if( displayView == null )
	        return;
	
	    notePad = (NotePadView)findViewById(R.id.audionote_text_id);
	    if( notePad != null )
	    {
	    	notePad.setNoteType(2);
	        notePad.setMessageHandler(messageHandler);
	    }
	    else
	    	return;
	    
	    loadNote();
	    
	    if( useCurrentNote )
	    	menuButton.setEnabled(false);
	    
	    if( useCurrentNote )
	        return;
	
	    if( NoteList.isValidIndex(noteSession.selectedIndex, noteSession) )
	    {
	        Note selectedNote = (Note)AppSettings.pageList.get(noteSession.selectedIndex);
	        if( selectedNote == null )
	            return;
	        displayView.savedSeconds = selectedNote.duration;
	        draftText = selectedNote.filename;
	    }
	
	    displayView.setAudioNoteStatus(4);
	    pushButton.setAudioNoteStatus(4);
	    menuButton.setOnClickListener(this);
	}
	
	@Override
	public final boolean isLocked()
	{
	    boolean response;
	
	    if( super.deleteNote("audionotes") )
	    {
	        logMessage(draftText);
	        response = true;
	    }
	    else
	        response = false;
	
	    return response;
	}

	@Override
	public final boolean shouldFinish()
	{
	    if( displayView == null )
	        return false;
	
	    if( useCurrentNote  && noteSession.recorder == null ) return false;
	
	    return super.saveNote(1);
	}
	
	@Override
	public final void closeNote()
	{
	    if( noteSession == null )
	    {
	        finish();
	        return;
	    }
	
	    if( noteSession.modified )
	    {
	        QuestionDialog questionDialog = new QuestionDialog(this, 8, messageHandler);
	        questionDialog.show();
	        return;
	    }
	
	    if( noteSession.recorder != null )
	        noteSession.releaseRecorder();

        if( noteSession.mediaPlayer != null )
        	noteSession.releasePlayer();

	    finish();
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        initViews();
    }
    
    public void onCompletion(MediaPlayer mp) {
    	pushButton.setAudioNoteStatus(4);
        handleAudioStatus(4);
	}

}
