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

        if( appState == null )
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
                if( appState.recorder == null )
                    appState.recorder = new VoiceRecorder();
                if( appState.recorder == null )
                    return false;
                if( appState.recorder.startRecording() == false )
                {
                    appState.releaseRecorder();
                    displayView.setAudioNoteStatus(0);
                    pushButton.setAudioNoteStatus(0);
                    return false;
                }
                else
                {
                    displayView.reset();
                    scheduleTick();
                    appState.modified = true;
                    if( saveButton != null )
                    	saveButton.setEnabled(true);
                }

            break;

            // stop recording
            case 2:
                if( appState.recorder != null )
                {
                    if( appState.recorder.stopRecording() == false )
                    {
                        appState.releaseRecorder();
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
            	if( useCurrentNote && appState.recorder == null )
                    return false;

                targetAudioFile = useCurrentNote ? appState.recorder.filePath : audioFilePath ;

                if( StorageUtils.fileExists(targetAudioFile) == false )
                    return false;

                if( appState.mediaPlayer == null )
                    appState.mediaPlayer = MediaPlayer.create(this, Uri.parse(targetAudioFile) );

                if( appState.mediaPlayer == null )
                    return false;

                appState.mediaPlayer.getDuration();
                appState.mediaPlayer.setLooping(false);
                appState.mediaPlayer.setOnCompletionListener(this);
                appState.mediaPlayer.setVolume(1.0f,1.0f);

                try {
                	appState.mediaPlayer.start();
                } catch( IllegalStateException ex ) {
                	Log.v("PocketNote",""+ex);
                	appState.releasePlayer();
                	return false;
                }

                displayView.reset();
            break;

            // stop playback
            case 4:
                if( appState.mediaPlayer == null )
                    return false;
                try {
                	appState.mediaPlayer.stop();
                } catch( IllegalStateException ex ) {
                	Log.v("PocketNote",""+ex);
                	appState.releasePlayer();
                	return false;
                }

                appState.releasePlayer();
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
    
    public final Handler audioHandler = new AudioNoteHandler(this);
    
    @Override
	public final void initViews() {
	    appState = ((PocketApp)getApplication()).getSettings();
	    if( appState == null )
	    	return;
	    
	    appState.modified = false;
	    setResult( RESULT_CANCELED );
	
	    appState.loadPushButtonBitmap();
	    if( appState.pushButtonBitmap == null )
	        return;
	    
	    appState.loadDisplayBitmap();
	    if( appState.displayBitmap == null )
	        return;

	    setContentView(R.layout.audionote);
	    appState.applyTheme(this);
	
	    useCurrentNote = ( appState.selectedIndex < 0 );
		if( widgetMode )
		    useCurrentNote = true;
	    
	    settingsButton = (ImageButton)findViewById(R.id.btn_priority_id);
	    if( settingsButton != null )
	    	settingsButton.setOnClickListener(this );
	    
	    backButton = (ImageButton)findViewById(R.id.btn_back_id);
	    if( backButton != null )
	    	backButton.setOnClickListener(this );
	
	    saveButton = (ImageButton)findViewById(R.id.btn_save_id);
	    if( saveButton != null )
	    {
	    	saveButton.setOnClickListener(this );
	        saveButton.setEnabled(false);
	    }
	    else
	        return;
	
	    deleteButton = (ImageButton)findViewById(R.id.btn_del_id);
	    if( deleteButton == null )
	        return;
	
	    pushButton = (PushButtonView)findViewById(R.id.audionote_button_id);
	    if( pushButton == null )
	        return;
	    pushButton.setMessageHandler(audioHandler);
	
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
	    	deleteButton.setEnabled(false);
	    
	    if( useCurrentNote )
	        return;
	
	    if( NoteList.isValidIndex(appState.selectedIndex, appState) )
	    {
	        Note selectedNote = AppSettings.pageList.get(appState.selectedIndex);
	        if( selectedNote == null )
	            return;
	        displayView.savedSeconds = selectedNote.duration;
	        audioFilePath = selectedNote.filename;
	    }
	
	    displayView.setAudioNoteStatus(4);
	    pushButton.setAudioNoteStatus(4);
	    deleteButton.setOnClickListener(this);
	}
	
	@Override
	public final boolean deleteCurrentNote()
	{
	    boolean response;
	
	    if( super.deleteNote("audionotes") )
	    {
	        deleteFileIfExists(audioFilePath);
	        response = true;
	    }
	    else
	        response = false;
	
	    return response;
	}

	@Override
	public final boolean saveCurrentNote()
	{
	    if( displayView == null )
	        return false;
	
	    if( useCurrentNote  && appState.recorder == null ) return false;
	
	    return super.saveNote(1);
	}
	
	@Override
	public final void closeNote()
	{
	    if( appState == null )
	    {
	        finish();
	        return;
	    }
	
	    if( appState.modified )
	    {
	        QuestionDialog questionDialog = new QuestionDialog(this, 8, messageHandler);
	        questionDialog.show();
	        return;
	    }
	
	    if( appState.recorder != null )
	        appState.releaseRecorder();

        if( appState.mediaPlayer != null )
        	appState.releasePlayer();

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
