/*
 * Plays the video at the shared AppSettings.videoPath and overlays subtitles from a .smi, .srt or
 * .ass file with the same base name. onCreate sets the layout and calls initVideoPlayer, which
 * starts playback, loads subtitles and arms a five-minute timer that switches to CFViewActivity.
 * SMI cues are parsed on the main thread into a list kept in file order, and a worker thread pings
 * cueHandler every 300 ms to show them. SRT and ASS files are parsed by SubtitleLoadTask into
 * subtitles, then positionPoller checks the playback position every 100 ms. Back cancels the timer
 * and returns to VideoSetting.
 */
package com.fentalor.vrplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentalor.encoding.EncodingDetector;
import com.fentalor.util.DisplayUtils;
import com.fentalor.config.AppSettings;
import com.fentalor.subtitle.AssParser;
import com.fentalor.subtitle.SrtParser;
import com.fentalor.subtitle.SubtitleEntry;
import com.fentalor.subtitle.SubtitleTrack;
import com.fentalor.model.FileRecord;
import com.fentalor.vrplayerFree.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Registers itself as the VideoView's prepared listener so it can hook video size changes once
 * playback is ready.
 */
public class VideoSinggle extends Activity implements MediaPlayer.OnPreparedListener  {
	
	private VideoView videoView=null;
	
	private TextView subtitleView=null;
	/**
	 * SMI cues in file order, which findCueIndex assumes is ascending; each record is read back as
	 * a start time in ms through getSize and HTML text through getName.
	 */
	private ArrayList<FileRecord> cues=null;
	private String pendingText="";
	private Uri videoUri=null;
	
	/**
	 * True only when an SMI file gave at least one cue; it gates the SMI polling thread, which
	 * relies on cues being non-empty.
	 */
	private boolean hasSubtitles=false;
	
	private String smiPath="";
	private File smiFile;
	private int currentCueIndex=0;
	private CountDownTimer timeoutTimer=null;	
	private String srtPath="";
	private File srtFile;
	/**
	 * Created with the activity on the main thread, so positionPoller runs there and may touch
	 * views.
	 */
	private Handler uiHandler = new Handler();
	private String assPath = "";
	private File assFile;
	
	private SubtitleLoadTask loaderTask;
	
	// Binary search for cues given the specified time point
	private int findCueIndex(long time) {
		
		int minIdx=0;
		// each probe also reads the following cue, so the last index is never a midpoint
		int maxIdx=cues.size()-2;
		
		// With cue times 0, 1000, 5000 and time 3000, the probe at 0 fails because 3000 >= 1000
		// and moves minIdx to 1, then the probe at 1 finds 1000 <= 3000 < 5000 and returns 1.
		while(minIdx<=maxIdx){
			int midIdx=(minIdx+maxIdx)/2;
			
			if(cues.get(midIdx).getSize()<=time && time<cues.get(midIdx+1).getSize()) return midIdx;
			else if(time>= cues.get(midIdx+1).getSize()) minIdx=midIdx+1;
			else maxIdx=midIdx-1;
		}
		// Times at or past the last start never match inside the loop: for 6000 with the list
		// above the loop ends and this returns 2, and a one-cue list skips the loop entirely.
		if(!cues.isEmpty() && time>=cues.get(cues.size()-1).getSize()) return cues.size()-1;
		// A time before the first cue, or an empty list, gives 0.
		return 0;
	}
	
	// Initialize video player
	private void initVideoPlayer(){
		
		videoView=(VideoView)findViewById(R.id.video1);
		
		MediaController mc = new MediaController(this);
		mc.setAnchorView(videoView);
		videoView.setOnPreparedListener(this);

		subtitleView=(TextView)findViewById(R.id.smi1);
		subtitleView.setTextColor(Color.WHITE);	
		subtitleView.setPadding((int)DisplayUtils.scale(40),(int)DisplayUtils.scale(40),(int)DisplayUtils.scale(40),(int)DisplayUtils.scale(40));
		videoView.setMediaController(mc);
		videoView.setVideoPath(AppSettings.videoPath);
		videoView.start();
		
		// Runs on the main thread, so a long SMI file delays the rest of setup until it is fully
		// read.
		loadSubtitleFiles();
		
		// 300000 ms is five minutes of viewing, after which the activity hands over to
		// CFViewActivity and closes; the one-second ticks do nothing.
		timeoutTimer=new CountDownTimer(300000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {				
				Intent i = new Intent(VideoSinggle.this,CFViewActivity.class);
				startActivity(i);
				finish();
			}
			
		};
		
		timeoutTimer.start();
	}
	
	private void loadSubtitleFiles(){
		//smi file path
		smiPath = AppSettings.videoPath.substring(0, AppSettings.videoPath.lastIndexOf("."))+".smi";
		smiFile = new File(smiPath);

		//srt file path
		srtPath = AppSettings.videoPath.substring(0, AppSettings.videoPath.lastIndexOf("."))+".srt";	
		srtFile = new File(srtPath);
		
		assPath = AppSettings.videoPath.substring(0, AppSettings.videoPath.lastIndexOf("."))+".ass";	
		assFile = new File(assPath);
		
		if(smiFile.isFile() && smiFile.canRead()){
			hasSubtitles=true;
			cues=new ArrayList<FileRecord>();
			BufferedReader br = null;
			
			try{				
				// When no charset is detected the reader falls back to MS949.
				String charset = EncodingDetector.detectEncoding(smiFile.toString());
				if(charset == null){
					br = new BufferedReader(new InputStreamReader(new FileInputStream(smiFile),"MS949"));
				}else{
					br = new BufferedReader(new InputStreamReader(new FileInputStream(smiFile),charset));
				}			
				
				String line;
				long time=-1;
				String text="";
				boolean findText=false;
				
				while((line=br.readLine())!=null) {							
					line=line.trim();
					// Removes every <i> on a line where italics precede the SYNC tag, so the
					// parsing below finds the SYNC tag first.
					if(line.contains("<i><SYNC") || line.contains("<i><Sync") || line.contains("<i><sync")){
						line = line.replace("<i>", "");
					}
					
					if(line.contains("<SYNC") || line.contains("<Sync") || line.contains("<sync")){
						// A cue is stored when the next SYNC line arrives (or the file ends), as its text
						// may continue over several lines.
						if(time!=-1) cues.add(new FileRecord(time,text));
						// For <SYNC Start=1000><P Class=KRCC>Hi the time is 1000, taken between
						// the first = and the first >, and the two cuts below drop both tags and
						// leave Hi.
						time=Integer.parseInt(line.substring(line.indexOf("=")+1,line.indexOf(">")));							
						line=line.substring(line.indexOf(">")+1, line.length());
						line=line.substring(line.indexOf(">")+1, line.length());
						text=line;
						findText=true;
					}else if(findText==true){
						text+=line;
					}							
				}				
				if(time!=-1) cues.add(new FileRecord(time,text));
				// A file with no SYNC line has no cue to show.
				hasSubtitles=!cues.isEmpty();
				br.close();
			}catch(IOException | NumberFormatException ioe){
				// A read error or a malformed time closes the file and plays on without SMI cues.
				System.err.println(ioe);
				hasSubtitles=false;
				try{ if(br!=null) br.close(); }catch(IOException closing){ }
			}
		}else{
			hasSubtitles=false;
		}	
		
		if(srtFile.isFile() && srtFile.canRead()){
			// subtitleFormat is shared static state that parseSubtitles reads on the worker thread
			// to pick the parser; 0 selects SrtParser.
			AppSettings.subtitleFormat=0;
			loaderTask =  new SubtitleLoadTask();
			loaderTask.execute();
		}
		
		if(assFile.isFile() && assFile.canRead()){
			// 1 selects AssParser.
			AppSettings.subtitleFormat=1;
			loaderTask =  new SubtitleLoadTask();
			loaderTask.execute();
		}
		
		startSubtitlePolling();
		
	}
	
	/**
	 * Parses the SRT or ASS file off the main thread into subtitles, then starts positionPoller on
	 * the main thread if parsing produced a track.
	 */
	public class SubtitleLoadTask extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected Void doInBackground(Void... nothing) {
	        return parseSubtitles();
	    }
        
	    @Override
	    protected void onPreExecute() {	          
	        subtitleView.setText("Loading subtitles..");
	        super.onPreExecute();
	    }
	    
	    @Override
	    protected void onPostExecute(Void v){
	    	onSubtitlesLoaded(v);
	    }
        
	    /**
	     * Any exception, such as an unreadable file or a parser error, is printed and leaves
	     * subtitles unset, so onSubtitlesLoaded then skips polling.
	     */
	    protected Void parseSubtitles() {
	         try {	        	
	        	if(AppSettings.subtitleFormat == 0){	        		 	        		 
	        		FileInputStream subtitleStream = new FileInputStream(srtFile);
	        		SrtParser parser = new SrtParser();
	        		subtitles = parser.parseFile("ss.srt", subtitleStream);
	        	}else if(AppSettings.subtitleFormat == 1){	        		 
	        		FileInputStream subtitleStream = new FileInputStream(assFile);
	        		AssParser parser = new AssParser();
	        		subtitles = parser.parseFile("ss.ass", subtitleStream);
	        	}
	        }catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
	    protected void onSubtitlesLoaded(Void v) {	    	    	
	        // Polling starts only with a track, so positionPoller can read subtitles.captions
	        // without a null check.
	        if (subtitles != null) {	        	
	       	 subtitleView.setText("");
	      	 uiHandler.post(positionPoller);
	        }
	        super.onPostExecute(v);
	    }	
	}	
	
	/**
     * Our position polling task
     */
    private Runnable positionPoller = new Runnable() {
        @Override
        public void run() {     
        	if(videoView != null){        		
	        	int current = videoView.getCurrentPosition(); 
	
	        	// Walks captions in the map's order: the first entry containing the position is
	        	// shown and ends the loop, while each earlier entry that has already ended hides
	        	// the text.
	        	for(SubtitleEntry entry : subtitles.captions.values()){
		        	if(current >= entry.start.milliseconds && current <= entry.end.milliseconds){
		        		showSubtitle(entry);	        		
		        		break;
		        	}else if(current > entry.end.milliseconds){
		        		showSubtitle(null);
		        	}	        	
	        	}
        	}
            // Reschedules itself every 100 ms until the activity is destroyed.
            if(!isDestroyed()) uiHandler.postDelayed(this, 100);
        }
    };	
	/**
     * Shows the specified line of subtitle
     * @param entry a subtitle line to show
     */
    public void showSubtitle(SubtitleEntry entry)
    {
        // Hiding keeps the old text in the view until a shown entry replaces it.
        if(entry==null){   
        	subtitleView.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Html.fromHtml renders markup in the caption, such as italics.
            subtitleView.setText(Html.fromHtml(entry.content));
            subtitleView.setVisibility(View.VISIBLE);
        }
    }
    
	private void startSubtitlePolling(){
		videoView.setVideoPath(AppSettings.videoPath);
		videoView.start();
		// Only SMI cues use this thread; SRT and ASS polling is started by SubtitleLoadTask.
		if(hasSubtitles==true){
				new Thread(new Runnable(){
					@Override
					public void run() {
						try{
							// Runs until the activity is destroyed, or the thread is interrupted or throws.
							while(!isDestroyed()){
								Thread.sleep(300);
								// The message carries nothing; it only wakes cueHandler on the
								// main thread, where the views may be changed.
								cueHandler.sendMessage(cueHandler.obtainMessage());
							}
						}catch(Throwable t){
						}
					}
				}).start();		
		}	
	}	
		
	// Setup cue handler
	Handler cueHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Subtitle setup
			currentCueIndex = findCueIndex(videoView.getCurrentPosition());
			// A cue's text stays until the next cue starts, and a position before the first cue
			// shows cue 0.
			subtitleView.setText(Html.fromHtml(cues.get(currentCueIndex).getName()));		
		}
	};	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels the five-minute timer so it cannot open CFViewActivity after the user has left.
		timeoutTimer.cancel();
		Intent intent = new Intent(this, VideoSetting.class);
		startActivity(intent);
		finish();
	}	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
				
		initVideoPlayer();		
	}


	/**
	 * Written by SubtitleLoadTask on its worker thread and read by positionPoller on the main
	 * thread.
	 */
	public SubtitleTrack subtitles;
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		
		// Each size change resets the VideoView to fill its parent in both directions.
		mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width,int height) {				
					LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
					videoView.setLayoutParams(pp);
			}
		});
	}
}
