/*
 * Plays a mono VR video from AppSettings.videoPath in a VrVideoView and shows subtitles from a
 * .smi, .srt or .ass file that shares the video's base name. initViews wires up the views, starts
 * VideoLoadTask through handleIntent and then calls loadSubtitles. loadSubtitles parses SMI into
 * cues on the spot and hands SRT or ASS to SubtitleLoadTask. For SMI, a worker thread messages
 * cueHandler every 300 ms so it can pick the cue with findCueIndex; for SRT or ASS, syncRunnable
 * polls the parsed track on uiHandler every 100 ms. Playback position and pause state survive
 * recreation through the saved bundle, and a five-minute CountDownTimer switches to
 * CFViewActivity.
 */
package com.fentalor.vrplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalor.View.CardboardOverlayView;
import com.fentalor.config.AppSettings;
import com.fentalor.encoding.EncodingDetector;
import com.fentalor.model.FileRecord;
import com.fentalor.subtitle.AssParser;
import com.fentalor.subtitle.SrtParser;
import com.fentalor.subtitle.SubtitleEntry;
import com.fentalor.subtitle.SubtitleTrack;
import com.fentalor.util.DisplayUtils;
import com.fentalor.vrplayerFree.R;
import com.google.vr.cardboard.UiLayer;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener so the overlay and each control button registered in initViews
 * route their clicks to onClick, which dispatches on the view id.
 */
public class SimpleVrVideoActivity extends Activity implements View.OnClickListener {

    private static final String TAG = SimpleVrVideoActivity.class.getSimpleName();

    // Preserve the video's state when rotating the phone.
    private static final String STATE_PROGRESS_TIME = "progressTime";
    private static final String STATE_VIDEO_DURATION = "videoDuration";
    private static final String STATE_IS_PAUSED = "isPaused";


    /**
     * videoLoaded is set true by onLoadSuccess and false when loading fails. paused holds the
     * state last applied by togglePlayback, onPause, onResume or a restored bundle.
     */
    private boolean videoLoaded = false;
    private boolean paused = false;
    private boolean active = true;


    private CardboardOverlayView overlayView;
    private LinearLayout bottomControls;
    private LinearLayout mediaControllerGroup;
    private LinearLayout topControls;

    private VrVideoView videoView;
    private SeekBar progressBar;

    private Uri videoUri;

    private VideoLoadTask videoLoadTask;

    private TextView timeText;
    private TextView subtitleText;

    /**
     * SMI cues in file order. Each FileRecord holds a start time in ms, read through getSize, and
     * the cue text, read through getName. The list is built by loadSubtitles and searched by
     * findCueIndex.
     */
    private ArrayList<FileRecord> cues = null;
    private File smiFile;
    private File srtFile;
    private File assFile;
    private boolean smiLoaded = false;
    private String smiPath = "";
    /**
     * Index of the cue last chosen by cueHandler. The font and position buttons reuse it to redraw
     * the shown cue at once.
     */
    private int currentCueIndex = 0;

    /**
     * Parsed SRT or ASS track. SubtitleLoadTask writes it off the main thread, and syncRunnable
     * reads it every 100 ms once a load succeeds.
     */
    public SubtitleTrack subtitles;


    private LinearLayout buttonGroup;
    private ImageButton leftLeftButton, leftRightButton, rightLeftButton, rightRightButton;
    private ImageButton fontUpButton, fontDownButton;

    private int subtitleType = 0;

    private int subtitleOffset = 0;

    private String srtPath = "";
    private String assPath = "";

    private boolean srtLoaded = false;

    private SubtitleLoadTask subtitleTask;

    /**
     * These stay null unless AppSettings.controlMode is 1, so each place that changes their
     * visibility checks that mode first.
     */
    private Button fontPositionButton = null;
    private Button fontSizeButton = null;

    private LinearLayout fontPositionGroup = null;
    private LinearLayout fontSizeGroup = null;

    /**
     * Created on the main thread when the activity is constructed, so syncRunnable posted here
     * runs on the UI thread.
     */
    private Handler uiHandler = new Handler();

    private CountDownTimer autoExitTimer = null;

    /**
     * Returns the index of the cue whose time span contains curTimeInMs. Example with starts 0,
     * 1000 and 5000: 3000 ms moves low to 1 and then matches 1000 <= 3000 < 5000, returning 1.
     * 6000 ms exits the loop and hits the last-cue check, returning 2. A time before the first
     * start, or an empty list, falls through to 0.
     */
    private int findCueIndex(long curTimeInMs) {

        int low = 0;
        // the last cue has no following cue, so it is checked after the search
        int high = cues.size() - 2;

        while (low <= high) {
            int mid = (low + high) / 2;

            // getSize() is read here as the cue's start time in ms. A cue owns the half-open range
            // from its start up to the next cue's start. The search moves right when the time is at
            // or past the next start.
            if ((cues.get(mid).getSize() <= curTimeInMs) && (curTimeInMs < cues.get(mid + 1).getSize()))
                return mid;
            else if (curTimeInMs >= cues.get(mid + 1).getSize())
                low = mid + 1;
            else
                high = mid - 1;
        }
        // With a single cue, high starts at -1, so the loop is skipped and only this check runs.
        if (!cues.isEmpty() && curTimeInMs >= cues.get(cues.size() - 1).getSize())
            return cues.size() - 1;
        return 0;
    }

    /**
     * Left-pads with one zero below 10, so 7 gives "07". Values of 10 or more come back unchanged,
     * so 100 gives "100".
     */
    private String padTwoDigits(int value) {

        if (value < 10) {
            return ("0" + value);
        } else {
            return String.valueOf(value);
        }
    }


    /**
     * Records the intent's data Uri, or null when the action isn't ACTION_VIEW. It then cancels
     * any VideoLoadTask still running before starting a new one with that Uri.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Log.i(TAG, "ACTION_VIEW Intent recieved");
            videoUri = intent.getData();
            if (videoUri == null) {
                Log.w(TAG, "No data uri specified. Use \"-d /path/filename\".");

            } else {
                Log.i(TAG, "Using file " + videoUri.toString());

            }
        } else {
            Log.i(TAG, "Intent is not ACTION_VIEW. Using the default video.");
            videoUri = null;

        }
        if (videoLoadTask != null)
            videoLoadTask.cancel(true);
        videoLoadTask = new VideoLoadTask();
        videoLoadTask.execute(videoUri);

    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For 3725000 ms: 3725 s gives hrs 1 and
     * sec 3725 % 3600 = 125, then min 2 and sec 5, printed as "01:02:05". The %2s widths add
     * nothing once padTwoDigits has made each part two characters.
     */
    private String formatTime(int ms) {

        int sec = (ms / 1000) % 3600;
        int hrs = (ms / 1000) / 3600;
        int min = sec / 60;
        sec %= 60;
        return String.format("%2s:%2s:%2s", padTwoDigits(hrs), padTwoDigits(min), padTwoDigits(sec));
    }

    /**
     * Looks up and configures every view before handleIntent and loadSubtitles run. loadSubtitles
     * and the handlers it starts touch the font buttons, time text and subtitle text found here.
     */
    private void initViews() {

        overlayView = (CardboardOverlayView) findViewById(R.id.overlay);
        overlayView.setOnClickListener(this);

        bottomControls = (LinearLayout) findViewById(R.id.controll_bottom);
        progressBar = (SeekBar) findViewById(R.id.video_bar);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener());

        timeText = (TextView) findViewById(R.id.play_time);


        videoView = (VrVideoView) findViewById(R.id.video_view);
        // VrEventHandler reports load results, new frames, completion and taps on the video back
        // to this activity.
        videoView.setEventListener(new VrEventHandler());

        UiLayer uiLayer = new UiLayer(this);
        uiLayer.setSettingsButtonEnabled(false);
        videoView.setFullscreenButtonEnabled(false);
        videoView.setInfoButtonEnabled(false);
        videoView.setStereoModeButtonEnabled(false);
        videoView.setTransitionViewEnabled(true);

        mediaControllerGroup = (LinearLayout) findViewById(R.id.media_controller_group);
        mediaControllerGroup.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));

        topControls = (LinearLayout) findViewById(R.id.controll_top);

        //오른쪽 버튼 만들기
        if (AppSettings.controlMode == 1) {

            // Both font groups start hidden, and onClick keeps at most one of them open at a time.
            buttonGroup = (LinearLayout) findViewById(R.id.button_group);
            FrameLayout.LayoutParams group_params = DisplayUtils.createFrameParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) DisplayUtils.scale(80));
            buttonGroup.setLayoutParams(group_params);
            buttonGroup.setVisibility(View.GONE);
            buttonGroup.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);

            fontPositionButton = (Button) findViewById(R.id.font_position);
            fontPositionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(50)); // 텍스트 크기
            fontPositionButton.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);
            fontPositionButton.setOnClickListener(this);

            fontSizeButton = (Button) findViewById(R.id.font_size);
            fontSizeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(50)); // 텍스트 크기
            fontSizeButton.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);
            fontSizeButton.setOnClickListener(this);

            fontPositionGroup = (LinearLayout) findViewById(R.id.font_position_group);
            fontPositionGroup.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);
            fontPositionGroup.setVisibility(View.GONE);

            fontSizeGroup = (LinearLayout) findViewById(R.id.font_size_group);
            fontSizeGroup.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);
            fontSizeGroup.setVisibility(View.GONE);

            leftLeftButton = (ImageButton) findViewById(R.id.left_left);
            leftRightButton = (ImageButton) findViewById(R.id.left_right);
            rightLeftButton = (ImageButton) findViewById(R.id.right_left);
            rightRightButton = (ImageButton) findViewById(R.id.right_right);
            fontUpButton = (ImageButton) findViewById(R.id.font_up);
            fontDownButton = (ImageButton) findViewById(R.id.font_down);

            leftLeftButton.setOnClickListener(this);
            leftRightButton.setOnClickListener(this);
            rightLeftButton.setOnClickListener(this);
            rightRightButton.setOnClickListener(this);
            fontUpButton.setOnClickListener(this);
            fontDownButton.setOnClickListener(this);
        }

        //smi 위치 자막
        subtitleText = (TextView) findViewById(R.id.smi_text);
        // SMI cues are drawn here in white at a scaled size of 50 px, while SRT and ASS cues go
        // through the overlay view.
        subtitleText.setTextColor(Color.WHITE);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(50));

        // The video load starts first. loadSubtitles then derives subtitle paths from
        // AppSettings.videoPath, the same path VideoLoadTask opens.
        handleIntent(getIntent());
        loadSubtitles();
    }


    /**
     * Called from VrEventHandler.onClick on each tap of the video. The widget call matches the
     * current state and the flag is flipped afterwards, so paused names the state just applied.
     */
    private void togglePlayback() {
        if (paused) {
            videoView.playVideo();
        } else {
            videoView.pauseVideo();
        }
        paused = !paused;
        logPlaybackState();
    }

    /**
     * Builds text such as "Paused: 12.34 / 60.0 seconds." by dividing the position and duration,
     * both in ms, by 1000.
     */
    private void logPlaybackState() {
        StringBuilder str = new StringBuilder();
        str.append(paused ? "Paused: " : "Playing: ");
        str.append(String.format("%.2f", videoView.getCurrentPosition() / 1000f));
        str.append(" / ");
        str.append(videoView.getDuration() / 1000f);
        str.append(" seconds.");
    }

    /**
     * Looks for .smi, .srt and .ass files next to the video by replacing everything after the last
     * dot of AppSettings.videoPath, so /v/a.b/clip.mp4 gives /v/a.b/clip.smi. The path must
     * contain a dot. SMI is parsed right here on the calling thread, while SRT and ASS are parsed
     * by SubtitleLoadTask.
     */
    private void loadSubtitles() {

        smiPath = AppSettings.videoPath.substring(0, AppSettings.videoPath.lastIndexOf(".")) + ".smi";
        smiFile = new File(smiPath);

        srtPath = AppSettings.videoPath.substring(0, AppSettings.videoPath.lastIndexOf(".")) + ".srt";
        srtFile = new File(srtPath);

        assPath = AppSettings.videoPath.substring(0, AppSettings.videoPath.lastIndexOf(".")) + ".ass";
        assFile = new File(assPath);


        if (smiFile.isFile() && smiFile.canRead()) {
            smiLoaded = true;
            cues = new ArrayList<>();
            BufferedReader br = null;

            try {
                // When the detector returns null, the file is read as MS949.
                String smiEnc = EncodingDetector.detectEncoding(smiFile.toString());

                if (smiEnc == null)
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(smiFile), "MS949"));
                else
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(smiFile), smiEnc));

                String line;
                long start = -1;
                String content = null;
                boolean isStart = false;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    // A SYNC tag wrapped in a leading <i> is unwrapped so the checks below see the
                    // tag itself. Only the spellings SYNC, Sync and sync are matched.
                    if (line.contains("<i><SYNC") || line.contains("<i><Sync") || line.contains("<i><sync")) {
                        line = line.replace("<i>", "");
                    }

                    if (line.contains("<SYNC") || line.contains("<Sync") || line.contains("<sync")) {
                        // A cue is stored when the next SYNC line arrives (or the file ends), as its text
                        // may span several following lines.
                        if (start != -1)
                            cues.add(new FileRecord(start, content));
                        // For a line like <SYNC Start=1000><P Class=KRCC>Hello, the start is the
                        // text between the first '=' and the first '>' (1000). The rest after that
                        // '>' is <P Class=KRCC>Hello, and the content after its next '>' is Hello.
                        start = Integer.parseInt(line.substring(line.indexOf("=") + 1, line.indexOf(">")));
                        line = line.substring(line.indexOf(">") + 1, line.length());
                        content = line.substring(line.indexOf(">") + 1, line.length());
                        isStart = true;
                    } else if (isStart == true) {
                        content += line;
                    }
                }
                if (start != -1) cues.add(new FileRecord(start, content));
                // A file with no SYNC line has no cue to show.
                smiLoaded = !cues.isEmpty();
                br.close();
            } catch (IOException | NumberFormatException ex) {
                System.err.println(ex);
                // A read failure or a malformed time closes the file and skips the SMI subtitles.
                smiLoaded = false;
                try { if (br != null) br.close(); } catch (IOException closing) { }
            }
        } else {
            smiLoaded = false;
        }

        // An SRT file selects format 0, reveals the font buttons in control mode 1 and starts a
        // background parse. Without an SRT file those buttons are hidden.
        if (srtFile.isFile() && srtFile.canRead()) {
            AppSettings.subtitleFormat = 0;
            srtLoaded = true;
            if (AppSettings.controlMode == 1) {
                fontPositionButton.setVisibility(View.VISIBLE);
                fontSizeButton.setVisibility(View.VISIBLE);
            }
            subtitleTask = new SubtitleLoadTask();
            subtitleTask.execute();
        } else {
            srtLoaded = false;
            if (AppSettings.controlMode == 1) {
                fontPositionButton.setVisibility(View.GONE);
                fontSizeButton.setVisibility(View.GONE);
            }
        }

        // An ASS file selects format 1 and starts its own SubtitleLoadTask. Each task reads
        // AppSettings.subtitleFormat when it runs to choose its parser.
        if (assFile.isFile() && assFile.canRead()) {
            AppSettings.subtitleFormat = 1;
            subtitleTask = new SubtitleLoadTask();
            subtitleTask.execute();
        }

        // Polling starts only after the SMI result is known, because startPollingThread checks
        // smiLoaded.
        startPollingThread();
    }

    private void startPollingThread() {
        // periodically asks the handler to refresh the SMI subtitle and play time
        if (smiLoaded == true) {
            // Each message sent from this worker thread goes to cueHandler, whose handleMessage
            // runs on the main thread where the views may be touched. Any exception, including an
            // interrupt during sleep, silently ends the loop.
            Thread cueThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs until the activity is destroyed.
                        while (!isDestroyed()) {
                            Thread.sleep(300);
                            cueHandler.sendMessage(cueHandler.obtainMessage());
                        }
                    } catch (Throwable t) {
                    }
                }
            });
            cueThread.start();
        }
    }



    //smi 자막 관련 핸들러
    Handler cueHandler = new Handler() {
        // cueHandler is created with the no-argument Handler constructor while the activity is
        // built, so it runs on the main thread's Looper. Each tick finds the cue for the current
        // position and updates the time text. It renders the cue with Html.fromHtml so that markup
        // such as <br> or <font> in SMI text takes effect.
        @Override
        public void handleMessage(Message message) {

            if (active) {
                //if subtitle is smi file, path here
                if (smiLoaded == true) {

                    currentCueIndex = findCueIndex(videoView.getCurrentPosition());
                    timeText.setText(formatTime((int) videoView.getCurrentPosition()) + "/ " + formatTime((int) videoView.getDuration()));
                    subtitleText.setText(Html.fromHtml(cues.get(currentCueIndex).getName()));


                } else {
                    timeText.setText(formatTime((int) videoView.getCurrentPosition()) + "/ " + formatTime((int) videoView.getDuration()));
                    if (AppSettings.controlMode == 1) {
                        fontPositionButton.setVisibility(View.GONE);
                        fontSizeButton.setVisibility(View.GONE);
                    }
                }

            }
        }
    };


    //subtitle을 위해서
    private Runnable syncRunnable = new Runnable() {

        // Re-posts itself every 100 ms at the end of run, so once onSubtitleLoaded starts it, it
        // keeps running until onDestroy removes it. Each pass walks captions.values() in the order
        // it yields them.
        @Override
        public void run() {
            if (videoView != null) {
                if (AppSettings.controlMode == 1) {
                    // In control mode 1, the font buttons are made visible again on every pass.
                    fontPositionButton.setVisibility(View.VISIBLE);
                    fontSizeButton.setVisibility(View.VISIBLE);
                }
                int currentPosition = (int) videoView.getCurrentPosition();
                for (SubtitleEntry entry : subtitles.captions.values()) {
                    // The range check includes both ends. Example with captions at 1000-2000 and
                    // 5000-6000 ms: at 3000 the first is past, so the overlay is hidden, and the
                    // second matches neither branch. At 5500 the first hides the overlay, then the
                    // second shows it and the loop breaks.
                    if (currentPosition >= entry.start.milliseconds && currentPosition <= entry.end.milliseconds) {
                        showCue(entry);
                        break;
                    } else if (currentPosition > entry.end.milliseconds) {
                        showCue(null);
                    }
                }
                timeText.setText(formatTime((int) videoView.getCurrentPosition()) + "/ " + formatTime((int) videoView.getDuration()));

            }
            uiHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);


        //setting horizontal
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


        // initViews needs the layout set above, and it starts the video and subtitle loads.
        initViews();


        // 15 * 10 * 2000 = 300000 ms, so five minutes after creation CFViewActivity is started and
        // this activity finishes. onTick does nothing with the 1000 ms ticks.
        autoExitTimer = new CountDownTimer(15 * 10 * 2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(SimpleVrVideoActivity.this, CFViewActivity.class);
                startActivity(intent);
                finish();
            }
        };
        autoExitTimer.start();


    }

    @Override
    protected void onDestroy() {

        // Prevent any pending playback from continuing during destruction, e.g. if the back button
        // was pressed to exit the activity.
        videoView.shutdown();
        // syncRunnable re-posts itself, so it must be removed here or it would keep running on
        // uiHandler. The SMI polling thread stops on its own once isDestroyed() returns true.
        uiHandler.removeCallbacks(syncRunnable);

        finish();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, hashCode() + ".onNewIntent()");

        // setIntent makes later getIntent calls return this intent, and handleIntent then replaces
        // the running video load.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Rendering pauses with the activity, and onResume resumes it.
        videoView.pauseRendering();
        paused = true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate when a saved bundle exists. It seeks back to the saved position and
        // restores the seek bar's range and progress. The duration is saved as a long and cast to
        // int for setMax, which covers up to about 24.8 days of ms.
        super.onRestoreInstanceState(savedInstanceState);
        long progressTime = savedInstanceState.getLong(STATE_PROGRESS_TIME);
        videoView.seekTo(progressTime);
        progressBar.setMax((int) savedInstanceState.getLong(STATE_VIDEO_DURATION));
        progressBar.setProgress((int) progressTime);

        paused = savedInstanceState.getBoolean(STATE_IS_PAUSED);

        if (paused) {
            videoView.pauseVideo();
        }
    }

    @Override
    protected void onResume() {

        // Rendering resumes before playVideo, and each resume starts playback and clears paused.
        super.onResume();

        videoView.resumeRendering();


        logPlaybackState();
        videoView.playVideo();
        paused = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Position and duration are in ms, matching what onRestoreInstanceState passes to seekTo
        // and the seek bar.
        outState.putLong(STATE_PROGRESS_TIME, videoView.getCurrentPosition());
        outState.putLong(STATE_VIDEO_DURATION, videoView.getDuration());
        outState.putBoolean(STATE_IS_PAUSED, paused);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View v) {
        int key = v.getId();
        switch (key) {
            // Tapping the overlay toggles the top control bar between GONE and VISIBLE; any other
            // visibility value leaves it unchanged.
            case R.id.overlay:

                if (topControls.getVisibility() == View.GONE) {

                    topControls.setVisibility(View.VISIBLE);
                } else if (topControls.getVisibility() == View.VISIBLE) {
                    topControls.setVisibility(View.GONE);
                }

                break;

            case R.id.left_left:

                // Each position press moves a panel offset by 20 and saves it to the "VR"
                // preferences with commit, which writes synchronously. left_left adds to smiLeft
                // and left_right subtracts from it; right_left subtracts from smiRight and
                // right_right adds to it. No bound is applied.
                AppSettings.smiLeft += 20;
                SharedPreferences.Editor la = getSharedPreferences("VR", MODE_PRIVATE).edit();
                la.putInt("SMI_LEFT", AppSettings.smiLeft);
                la.commit();

                // After the overlay panel is refreshed, the current SMI cue is redrawn so the
                // change shows before the next poll.
                overlayView.restoreLeftPanel();
                if (smiLoaded)
                    overlayView.showSmi(cues.get(currentCueIndex).getName());

                break;

            case R.id.left_right:

                AppSettings.smiLeft -= 20;
                SharedPreferences.Editor lr = getSharedPreferences("VR", MODE_PRIVATE).edit();
                lr.putInt("SMI_LEFT", AppSettings.smiLeft);
                lr.commit();

                overlayView.restoreLeftPanel();
                if (smiLoaded)
                    overlayView.showSmi(cues.get(currentCueIndex).getName());

                break;

            case R.id.right_left:

                AppSettings.smiRight -= 20;
                SharedPreferences.Editor rl = getSharedPreferences("VR", MODE_PRIVATE).edit();
                rl.putInt("SMI_RIGHT", AppSettings.smiRight);
                rl.commit();

                overlayView.restoreRightPanel();
                if (smiLoaded)
                    overlayView.showSmi(cues.get(currentCueIndex).getName());

                break;

            case R.id.right_right:

                AppSettings.smiRight += 20;
                SharedPreferences.Editor rr = getSharedPreferences("VR", MODE_PRIVATE).edit();
                rr.putInt("SMI_RIGHT", AppSettings.smiRight);
                rr.commit();

                overlayView.restoreRightPanel();
                if (smiLoaded)
                    overlayView.showSmi(cues.get(currentCueIndex).getName());

                break;

            case R.id.font_up:

                // Font size steps by 1 in either direction with no limit and is stored as a float
                // under SMI_FONTSIZE. The overlay then re-applies text sizes and redraws the
                // current SMI cue.
                AppSettings.smiFontSize += 1;
                SharedPreferences.Editor fu = getSharedPreferences("VR", MODE_PRIVATE).edit();
                fu.putFloat("SMI_FONTSIZE", AppSettings.smiFontSize);
                fu.commit();


                overlayView.resetTextSizes();
                if (smiLoaded)
                    overlayView.showSmi(cues.get(currentCueIndex).getName());

                break;

            case R.id.font_down:

                AppSettings.smiFontSize -= 1;
                SharedPreferences.Editor fd = getSharedPreferences("VR", MODE_PRIVATE).edit();
                fd.putFloat("SMI_FONTSIZE", AppSettings.smiFontSize);
                fd.commit();


                overlayView.resetTextSizes();
                if (smiLoaded)
                    overlayView.showSmi(cues.get(currentCueIndex).getName());

                break;

            case R.id.font_position:

                // Opening the position group closes the size group and turns its button back to
                // white; gray text marks the open group. A second press closes the group.
                if (fontPositionGroup.getVisibility() == View.GONE) {
                    fontPositionButton.setTextColor(Color.GRAY);
                    fontPositionGroup.setVisibility(View.VISIBLE);

                    fontSizeGroup.setVisibility(View.GONE);

                    fontSizeButton.setTextColor(Color.WHITE);
                } else {
                    fontPositionButton.setTextColor(Color.WHITE);
                    fontPositionGroup.setVisibility(View.GONE);
                }

                break;

            case R.id.font_size:
                // Mirrors the position-group toggle: opening the size group closes the position
                // group.
                if (fontSizeGroup.getVisibility() == View.GONE) {
                    fontSizeButton.setTextColor(Color.GRAY);
                    fontSizeGroup.setVisibility(View.VISIBLE);

                    fontPositionGroup.setVisibility(View.GONE);
                    fontPositionButton.setTextColor(Color.WHITE);
                } else {
                    fontSizeButton.setTextColor(Color.WHITE);
                    fontSizeGroup.setVisibility(View.GONE);
                }

                break;

        }
    }

    /**
     * Called from syncRunnable. null hides the overlay with setVisible(0); otherwise the entry's
     * text is shown and the overlay is made visible with 1.
     */
    public void showCue(SubtitleEntry entry) {

        if (entry == null)
            overlayView.setVisible(0);
        else {
            overlayView.showSmi(entry.content);
            overlayView.setVisible(1);
        }
    }

    /**
     * Loads the video on a background thread, opening AppSettings.videoPath as TYPE_MONO input.
     */
    class VideoLoadTask extends AsyncTask<Uri, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Uri... params) {
            try {
                Uri videoUri = Uri.parse(AppSettings.videoPath);

                VrVideoView.Options options = new VrVideoView.Options();
                options.inputType = VrVideoView.Options.TYPE_MONO;
                // Success or an asynchronous failure is reported later through VrEventHandler;
                // this task handles only an IOException thrown here.
                videoView.loadVideo(videoUri, options);
            } catch (IOException e) {
                videoLoaded = false;
                // Since this is a background thread, we need to switch to the main thread to show a toast.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast
                                .makeText(SimpleVrVideoActivity.this, "Error opening file. ", Toast.LENGTH_LONG)
                                .show();
                    }
                });
                Log.e(TAG, "Could not open video: " + e);
            }
            return true;
        }
    }


    /**
     * Parses the SRT or ASS subtitle file in the background.
     */
    public class SubtitleLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Picks the parser by AppSettings.subtitleFormat: 0 for SRT, 1 for ASS, and any other
         * value parses nothing. Any exception is logged and leaves subtitles as it was, so a
         * failed first load keeps it null.
         */
        protected Void loadSubtitleFile(Void... voids) {
            try {
                if (AppSettings.subtitleFormat == 0) {
                    FileInputStream inputStream = new FileInputStream(srtFile);
                    SrtParser srtParser = new SrtParser();
                    subtitles = srtParser.parseFile("ss.srt", inputStream);
                } else if (AppSettings.subtitleFormat == 1) {
                    FileInputStream inputStream = new FileInputStream(assFile);
                    AssParser assParser = new AssParser();
                    subtitles = assParser.parseFile("ss.ass", inputStream);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "error in downloadinf subs");
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadSubtitleFile(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSubtitleLoaded(result);
        }

        /**
         * Runs on the main thread after parsing. It starts syncRunnable only when a track exists,
         * after clearing any text left in the overlay.
         */
        protected void onSubtitleLoaded(Void result) {
            if (subtitles != null) {
                overlayView.setText("");
                uiHandler.post(syncRunnable);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


    }

    /**
     * Listen to the important events from widget.
     */
    private class VrEventHandler extends VrVideoEventListener {
        /**
         * Called by video widget on the UI thread when it's done loading the video.
         */
        @Override
        public void onLoadSuccess() {
            Log.i(TAG, "Sucessfully loaded video " + videoView.getDuration());
            videoLoaded = true;
            // The seek bar's max is the duration in ms, so its progress values are positions in ms
            // that SeekBarListener can pass straight to seekTo.
            progressBar.setMax((int) videoView.getDuration());
            logPlaybackState();
        }

        /**
         * Called by video widget on the UI thread on any asynchronous error.
         */
        @Override
        public void onLoadError(String errorMessage) {
            // Marks the video as not loaded and shows a long toast. The error message itself is
            // only logged.
            videoLoaded = false;
            Toast.makeText(
                            SimpleVrVideoActivity.this,
                            "파일을 불러올 수 없습니다.", Toast.LENGTH_LONG)
                    .show();
            Log.e(TAG, "Error loading video: " + errorMessage);
        }

        @Override
        public void onNewFrame() {

            logPlaybackState();

            // Called for each rendered frame, so the seek bar and time text follow the current
            // position. This setProgress is not from the user, so SeekBarListener does not seek in
            // response.
            progressBar.setProgress((int) videoView.getCurrentPosition());

            timeText.setText(formatTime((int) videoView.getCurrentPosition()) + "/ " + formatTime((int) videoView.getDuration()));

        }


        /**
         * Called by video widget on the UI thread when the current playable video is done playing.
         */
        @Override
        public void onCompletion() {
            // Rewinds to the start when playback finishes.
            videoView.seekTo(0);
        }

        @Override
        public void onClick() {
            // A tap on the video toggles between play and pause.
            togglePlayback();
        }

    }

    /**
     * When the user manipulates the seek bar, update the video position.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. Otherwise the progress set by onNewFrame on every frame would
            // trigger a seek each frame.
            if (fromUser) {
                videoView.seekTo(progress);
                logPlaybackState();
            }
        }
    }
}
