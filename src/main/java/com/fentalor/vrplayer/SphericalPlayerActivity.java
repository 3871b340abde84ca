/*
 * Plays a 360-degree video in a SphericalVideoPlayer view, with a seek bar, an elapsed/total time
 * label and subtitles taken from a .smi, .srt or .ass file that shares the video's base path.
 * setupViews builds the player and controls, loads subtitles and starts a thread that posts to
 * uiHandler every 300 ms; uiHandler then refreshes the time, the seek bar and the current SMI cue,
 * which a binary search picks. SubtitleLoadTask parses SRT and ASS files off the main thread, and
 * subtitleUpdater then shows them by reposting itself every 100 ms on handler. The video surface
 * is attached only once read-storage permission is granted. onPause releases the player and stops
 * both update loops, onResume rebuilds everything through setupViews, and a five-minute timer
 * started in onCreate moves on to CFViewActivity.
 */
package com.fentalor.vrplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalor.Video.SphericalVideoPlayer;
import com.fentalor.util.DisplayUtils;
import com.fentalor.config.AppSettings;
import com.fentalor.subtitle.AssParser;
import com.fentalor.subtitle.SrtParser;
import com.fentalor.subtitle.SubtitleEntry;
import com.fentalor.subtitle.SubtitleTrack;
import com.fentalor.encoding.EncodingDetector;
import com.fentalor.model.FileRecord;
import com.fentalor.vrplayerFree.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/***
 * 360등 스피라리컬 영상 동영상 재생 화면
 */
public class SphericalPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SphericalVideoPlayer player;
    /**
     * Read once, when the activity instance is constructed; loadSubtitles reads
     * AppSettings.videoPath directly instead.
     */
    private final String videoPath = AppSettings.videoPath;
    private LinearLayout topControls;
    private SeekBar progressBar;
    private TextView timeText;
    private TextView subtitleView = null;
    /**
     * Filled in by SubtitleLoadTask on a background thread; subtitleUpdater is posted only after
     * onSubtitlesLoaded sees it non-null.
     */
    public SubtitleTrack subtitleTrack;
    private SubtitleLoadTask subtitleLoader;
    /**
     * SMI cues in file order, built by loadSubtitles; findCueIndex's binary search expects their
     * getSize values to rise in that order.
     */
    private ArrayList<FileRecord> cues = null;
    private boolean subtitlesEnabled = false;
    private String smiPath = "";
    private File smiFile;
    /**
     * Written by the SMI polling thread just before each message, then read by uiHandler to pick
     * the text to show.
     */
    private int cueIndex = 0;
    /**
     * Started in onCreate and cancelled only in onBackPressed, so five minutes after creation the
     * activity switches to CFViewActivity unless back was pressed first.
     */
    private CountDownTimer sleepTimer = null;
    private Thread progressThread;
    /**
     * Set by onPause so that the next onResume knows the player and polling thread must be
     * rebuilt.
     */
    private boolean released = false;

    /**
     * Carries only subtitleUpdater; stopProgressUpdates removes its pending posts.
     */
    private Handler handler = new Handler();

    private String srtPath = "";
    private File srtFile;
    private String assPath = "";
    private File assFile;

    /**
     * Created on the main thread, so handleMessage runs on the UI thread. It updates the time text
     * and seek bar, and, when SMI subtitles were loaded, shows the cue at cueIndex, which the
     * polling thread sets just before it sends a message.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (subtitlesEnabled) {
                subtitleView.setText(Html.fromHtml(cues.get(cueIndex).getName()));
            }
            timeText.setText(formatTime(player.getCurrent()) + "/ " + formatTime(player.getDuration()));
            progressBar.setProgress(player.getCurrent());
        }
    };

    // 자막과 비교해서 어떤 자막이 출력되어야 하는지.
    private int findCueIndex(long currentTime) {
        // Example with starts 0, 1000, 2500, 4000 and time 3000: high starts at 2, mid 1 fails
        // because 3000 >= 2500 so low becomes 2, and mid 2 matches 2500 <= 3000 < 4000, returning
        // 2.
        int low = 0;
        // each probe also reads the following cue, so the last index is never a midpoint
        int high = cues.size() - 2;
        while (low <= high) {
            int mid = (low + high) / 2;

            if (cues.get(mid).getSize() <= currentTime && currentTime < cues.get(mid + 1).getSize()) {
                return mid;
            } else if (currentTime >= cues.get(mid + 1).getSize()) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // Times at or past the last start never match in the loop (time 5000 above ends with low
        // 3), so they are caught here; a time before the first start falls through to 0.
        if (!cues.isEmpty() && currentTime >= cues.get(cues.size() - 1).getSize())
            return cues.size() - 1;
        return 0;
    }

    private String padTwoDigits(int v) {
        if (v < 10)
            return "0" + v;
        else
            return String.valueOf(v);
    }

    // raw 리소스 파일을 문자열로 읽어오는 함수
    public static String readRawResource(Context context, int rawResId) {
        // Reads the whole raw resource line by line; a '\n' is appended after every line, so
        // non-empty text always ends in a newline, and any IOException gives null.
        InputStream inputStream = context.getResources().openRawResource(rawResId);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            buffreader.close();
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }

    // View 등록
    private void setupViews() {
        player = (SphericalVideoPlayer) findViewById(R.id.spherical_video_player);

        // The player gets its path and is initialised before the surface exists; initSurface
        // attaches the surface later.
        player.setVideoURIPath(videoPath);
        player.initPlayer();

        subtitleView = (TextView) findViewById(R.id.smi_360);
        subtitleView.setTextColor(Color.WHITE);
        float fontSize = DisplayUtils.scale(50);
        // DisplayUtils.scale already yields pixels, so the size is set in COMPLEX_UNIT_PX and does
        // not follow the system font scale.
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fontSize);

        topControls = (LinearLayout) findViewById(R.id.panorama_controll_top);
        progressBar = (SeekBar) findViewById(R.id.panorama_video_bar);
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setProgress(0);
        // The bar's range is in the same milliseconds that getCurrent returns, so handleMessage
        // can pass getCurrent straight to setProgress.
        progressBar.setMax(player.getDuration());

        timeText = (TextView) findViewById(R.id.panorama_play_time);
        // Loads subtitles and starts the polling thread before permission is checked, so the time
        // label starts updating even while the surface is still waiting.
        loadSubtitles();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestStoragePermission();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private String formatTime(int ms) {
        // Example: 3725000 ms gives s = 3725, hours 1, remainder 125, mins 2, seconds 5, so the
        // result is "01:02:05"; padTwoDigits already gives two characters, so %2s adds nothing
        // below 100 hours.
        int s = ms / 1000;
        int hours = s / 3600;
        s = s % 3600;
        int seconds = s % 60;
        int mins = s / 60;
        return String.format("%2s:%2s:%2s", padTwoDigits(hours), padTwoDigits(mins), padTwoDigits(seconds));
    }

    // OnClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    // 퍼미션 책크
    private void requestStoragePermission() {
        // Request code 1 is the one onRequestPermissionsResult matches; if permission is already
        // granted, the surface is set up at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        else
            initSurface();
    }

    // 동영상 Surface 초기화
    private void initSurface() {
        player.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                player.setSurface(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Releases the player when the view's surface goes away; release is also called
                // from onPause, onDestroy and onBackPressed.
                player.release();
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        player.setVisibility(View.VISIBLE);
    }

    // 자막 컨트롤
    private void loadSubtitles() {
        // Needs videoPath to contain a '.', because lastIndexOf returns -1 otherwise and substring
        // then throws; "movie.mp4" becomes "movie.smi", "movie.srt" and "movie.ass".
        smiPath = AppSettings.videoPath.substring(0, AppSettings.videoPath.lastIndexOf(".")) + ".smi";
        smiFile = new File(smiPath);

        srtPath = AppSettings.videoPath.substring(0, AppSettings.videoPath.lastIndexOf(".")) + ".srt";
        srtFile = new File(srtPath);

        assPath = AppSettings.videoPath.substring(0, AppSettings.videoPath.lastIndexOf(".")) + ".ass";
        assFile = new File(assPath);

        if (smiFile.isFile() && smiFile.canRead()) {
            subtitlesEnabled = true;
            cues = new ArrayList<>();
            BufferedReader br = null;
            try {
                // When no encoding is detected, the file is read as MS949.
                String enc = EncodingDetector.detectEncoding(smiFile.toString());
                if (enc == null) {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(smiFile), "MS949"));
                } else {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(smiFile), enc));
                }

                String pendingText = null;
                long pendingStart = -1;
                String str;
                boolean inSubtitle = false;

                while ((str = br.readLine()) != null) {
                    str = str.trim();

                    // Drops every "<i>" from a line that opens with an italic tag before SYNC, so
                    // the SYNC parsing below finds '=' and '>' in the expected places.
                    if (str.contains("<i><SYNC") || str.contains("<i><Sync") || str.contains("<i><sync")) {
                        str = str.replace("<i>", "");
                    }

                    // A cue is stored when the next SYNC line appears (or the file ends), pairing the
                    // earlier start time with all the text gathered since.
                    if (str.contains("<SYNC") || str.contains("<Sync") || str.contains("<sync")) {
                        if (pendingStart != -1) {
                            cues.add(new FileRecord(pendingStart, pendingText));
                        }

                        // Example line "<SYNC Start=1000><P Class=X>Hello": the digits between the
                        // first '=' and the first '>' give 1000, the first cut leaves "<P
                        // Class=X>Hello", and the text after its '>' is "Hello"; non-digit
                        // characters there throw NumberFormatException.
                        pendingStart = Integer.parseInt(str.substring(str.indexOf("=") + 1, str.indexOf(">")));
                        str = str.substring(str.indexOf(">")+1, str.length());
                        pendingText = str.substring(str.indexOf(">")+1, str.length());

                        inSubtitle = true;
                    } else if (inSubtitle) {
                        // Later lines are trimmed and joined with no separator, so any line break
                        // inside a cue has to come from markup such as <br>.
                        pendingText += str;
                    }
                }
                if (pendingStart != -1) cues.add(new FileRecord(pendingStart, pendingText));
                // A file with no SYNC line has no cue to show.
                subtitlesEnabled = !cues.isEmpty();
                br.close();
            } catch (IOException | NumberFormatException e) {
                // A read error or a malformed time closes the file and plays on without SMI cues.
                System.err.println(e);
                subtitlesEnabled = false;
                try { if (br != null) br.close(); } catch (IOException closing) { }
            }
        } else {
            subtitlesEnabled = false;
        }

        if (srtFile.isFile() && srtFile.canRead()) {
            // subtitleFormat tells SubtitleLoadTask which file to parse: 0 for SRT, 1 for ASS.
            AppSettings.subtitleFormat = 0;
            subtitleLoader = new SubtitleLoadTask();
            subtitleLoader.execute();
        }

        if (assFile.isFile() && assFile.canRead()) {
            AppSettings.subtitleFormat = 1;
            subtitleLoader = new SubtitleLoadTask();
            subtitleLoader.execute();
        }

        // The polling thread is chosen by subtitlesEnabled, so it must start after the SMI parse
        // has set that flag.
        startProgressThread();
    }
    // End

    // Thread로 진행
    private void startProgressThread() {
        // Both branches poll every 300 ms until onPause interrupts the thread. The SMI branch
        // recomputes cueIndex before posting to uiHandler.
        if (subtitlesEnabled) {
            progressThread = new Thread(new Runnable() {
                public void run() {
                    // Interrupting the thread makes sleep throw InterruptedException, and the
                    // empty catch swallows it, so the loop ends; any other throwable ends the
                    // thread the same silent way.
                    try {
                        while (true) {
                            Thread.sleep(300);
                            // The lookup runs here, off the UI thread, and only the resulting
                            // index is handed to uiHandler.
                            cueIndex = findCueIndex(player.getCurrent());
                            uiHandler.sendMessage(uiHandler.obtainMessage());
                        }
                    } catch (Throwable t) {
                    }
                }
            });
        } else {
            progressThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        while (true) {
                            Thread.sleep(300);
                            uiHandler.sendMessage(uiHandler.obtainMessage());
                        }
                    } catch (Throwable t) {
                    }
                }
            });
        }
        progressThread.start();
    }
    // End

    private void stopProgressUpdates() {
        if (handler != null)
            handler.removeCallbacks(subtitleUpdater);
    }

    /**
     * Runs on the main thread and reposts itself every 100 ms, even while player is null, until
     * stopProgressUpdates removes it.
     */
    private Runnable subtitleUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                int current = player.getCurrent();

                // Walks the captions in the iteration order of captions.values(): the first one
                // whose range contains the time is shown and the walk stops. Example with
                // 1000–2000 and 3000–4000: at 2500 the first hides the view and the second neither
                // matches nor hides; at 3500 the first hides and the second shows.
                for (SubtitleEntry subtitle : subtitleTrack.captions.values()) {
                    if (current >= subtitle.start.milliseconds && current <= subtitle.end.milliseconds) {
                        showCue(subtitle);
                        break;
                    } else if (current > subtitle.end.milliseconds) {
                        // A caption that has already ended hides the view, but the loop goes on,
                        // so a later caption in range can still show.
                        showCue(null);
                    }
                }
            }

            handler.postDelayed(this, 100);
        }
    };

    public void showCue(SubtitleEntry cue) {
        // null hides the view instead of clearing its text; any other cue is rendered as HTML and
        // made visible.
        if (cue == null) {
            subtitleView.setVisibility(View.INVISIBLE);
        } else {
            subtitleView.setText(Html.fromHtml(cue.content));
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the SRT or ASS file in doInBackground, then starts subtitleUpdater on the UI thread
     * from onPostExecute.
     */
    public class SubtitleLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadSubtitleFile(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSubtitlesLoaded(result);
        }

        protected Void loadSubtitleFile(Void... params) {
            try {
                // subtitleFormat is read when the task runs, not when it is created; 0 picks the
                // .srt file and 1 the .ass file.
                if (AppSettings.subtitleFormat == 0) {
                    InputStream inputStream = new FileInputStream(srtFile);

                    SrtParser srtParser = new SrtParser();
                    SphericalPlayerActivity.this.subtitleTrack = srtParser.parseFile("ss.srt", inputStream);

                } else if (AppSettings.subtitleFormat == 1) {
                    InputStream inputStream = new FileInputStream(assFile);

                    AssParser assParser = new AssParser();
                    subtitleTrack = assParser.parseFile("ss.ass", inputStream);
                }
            } catch (Exception ex) {
                // A missing file or a parse error is only printed, which leaves subtitleTrack as
                // it was, so a null track never starts the updater.
                ex.printStackTrace();
            }

            return null;
        }

        protected void onSubtitlesLoaded(Void result) {
            // Clears any earlier text before the updater starts setting captions.
            if (subtitleTrack != null) {
                subtitleView.setText("");
                handler.post(subtitleUpdater);
            }

            super.onPostExecute(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panorama_layout);

        Log.e("T", "여기 다시 오나");
        setupViews();

        // 5 * 60 * 1000 = 300000 ms in total with a tick every second; onTick does nothing, so
        // only onFinish matters.
        sleepTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Intent it = new Intent(SphericalPlayerActivity.this, CFViewActivity.class);
                startActivity(it);
                finish();
            }
        };
        sleepTimer.start();
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, this stops the SRT/ASS updater and the timer, releases
        // the player, and opens VideoSetting.
        super.onBackPressed();
        stopProgressUpdates();
        sleepTimer.cancel();
        player.release();
        subtitlesEnabled = false;
        Intent it = new Intent(SphericalPlayerActivity.this, VideoSetting.class);
        startActivity(it);
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        player.release();
        subtitlesEnabled = false;
    }

    protected void onResume() {
        super.onResume();
        // Rebuilds views, player, subtitles and polling once onPause has released them; on the
        // first resume onCreate has just built them.
        if (released) setupViews();
        released = false;
    }

    protected void onStop(){
        super.onStop();
        // Stops uiHandler from writing SMI text; loadSubtitles sets the flag again when onResume
        // rebuilds the screen.
        subtitlesEnabled = false;
    }


    protected void onPause() {
        super.onPause();
        // Releases the player, stops the polling thread and the SRT/ASS updater, and drops the
        // keep-screen-on flag that setupViews added. onResume builds them again.
        if (player != null)
            player.release();
        released = true;
        // progressThread is created by setupViews in onCreate, so it exists by the first onPause.
        progressThread.interrupt();
        stopProgressUpdates();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as with a cancelled request, counts as denied and
                // only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    initSurface();
                else
                    showToast(this, "Access not granted for reading video file :(");
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; the setProgress calls from uiHandler come in with fromUser
        // false and so never seek the player back.
        if (fromUser) player.seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once more to the position where the drag was let go.
        player.seekTo(seekBar.getProgress());
    }
}
