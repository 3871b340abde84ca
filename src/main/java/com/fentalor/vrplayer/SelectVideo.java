/*
 * Lets the user browse device storage and pick a video file for playback. initViews resolves the
 * external storage root, makes sure a folder exists there and calls loadDirectory. loadDirectory
 * lists a directory into FileEntry rows, typed by file suffix, and hands them to a
 * FileListAdapter. Tapping a directory row descends into it, tapping a video row stores its path
 * and name in AppSettings and opens ModeSelect, and the back row climbs one level. All navigation
 * goes through currentPath, which each step rebuilds with a trailing slash before reloading.
 */
package com.fentalor.vrplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalor.adapter.FileListAdapter;
import com.fentalor.util.DisplayUtils;
import com.fentalor.config.AppSettings;
import com.fentalor.model.FileEntry;
import com.fentalor.vrplayerFree.R;

import java.io.File;
import java.util.ArrayList;

/* 
** Select video
*/

public class SelectVideo extends Activity implements View.OnClickListener {

    private TextView                dirText = null;
    private ListView                fileListView = null;
    /**
     * The directory shown in the list; entry names are appended to it directly, so each navigation
     * step gives it a trailing slash. It is null until the first loadDirectory call.
     */
    private String                  currentPath = null;
    private LinearLayout            backLayout = null;
    private ArrayList<FileEntry>    fileEntries = null;
    private FileListAdapter         fileAdapter = null;
    
    /**
     * dirHistory gets a path appended on every navigation step and visitedPaths is cleared on
     * each; nothing in this class reads either list back.
     */
    private ArrayList<String>       dirHistory;
    private ArrayList<String>       visitedPaths;

    /**
     * Binds the back row and the list, creates the folder under the storage root when it is
     * missing, shows the storage root and installs the row click handler.
     */
    private void initViews() {
        // back layout settings
        dirText = (TextView) findViewById(R.id.dir_text);
        backLayout = (LinearLayout) findViewById(R.id.back_list);

        backLayout.setOnClickListener(this);

        ((ImageView) findViewById(R.id.back_icon))
                .setLayoutParams(DisplayUtils.createLinearParams((int) DisplayUtils.scale(64),
                                                           (int) DisplayUtils.scale(64)));

        ((TextView) findViewById(R.id.back_text))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(40));
        // back layout settings end
        
        // listview drawing
        fileListView = (ListView) findViewById(R.id.listview);

        dirHistory = new ArrayList<String>();
        visitedPaths = new ArrayList<String>();

        String mountVal = "unmounted";
        String extState = Environment.getExternalStorageState();
        if (extState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            // getAbsolutePath gives no trailing slash, so one is added here.
            mountVal = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            mountVal = "unmounted";
        }
        // Creates the folder, and any missing parents, when it is not already a directory.
        File defaultPathFile = new File(mountVal + "/DaolVR");
        if (defaultPathFile.isDirectory() == false)
            defaultPathFile.mkdirs();
        // currentPath is still null here, so loadDirectory falls back to the storage root.
        loadDirectory(currentPath);

        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                
                // position indexes fileEntries, the same list the current adapter was built from,
                // so each row maps to its entry. Types 2 and 3 have no branch below, so tapping an
                // apk or other file does nothing.
                FileEntry data = fileEntries.get(position);
                // type 0: directory, 1: video file
                if (data.getType() == 0) {
                    File file;
                    // A directory named emulated is entered at its 0 subfolder, so tapping it from
                    // /storage/ lands in /storage/emulated/0.
                    if (data.getName().equals("emulated"))
                        file = new File(currentPath + data.getName() + "/0");
                    else
                        file = new File(currentPath + data.getName() + "/");

                    // Only readable directories are entered; the path being left is recorded
                    // before currentPath moves.
                    if (file.isDirectory() && file.canRead() == true) {
                        dirHistory.add(currentPath);
                        visitedPaths.clear();
                        currentPath = file.getAbsolutePath();
                        if (currentPath.endsWith("/") == false)
                            currentPath += "/";
                        loadDirectory(currentPath);
                    } else {
                        Toast.makeText(getApplicationContext(), "폴더가 없거나 읽을 수 없습니다.",
                                Toast.LENGTH_LONG).show();
                    }
                } else if (data.getType() == 1) {
                    File file = new File(currentPath + data.getName());

                    if (file.isFile() && file.canRead() == true) {
                        // The file's path and name are stored in static AppSettings fields before
                        // ModeSelect opens, and then this screen finishes.
                        AppSettings.videoPath = file.toString();
                        AppSettings.videoTitle = data.getName();
                         
                        Intent intent = new Intent(SelectVideo.this, ModeSelect.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "폴더가 없거나 읽을 수 없습니다.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Lists path into fileEntries and replaces the list adapter. A null path means the external
     * storage root, or the literal string unmounted when storage is not mounted. The resolved path
     * is shown in dirText and stored in currentPath.
     */
    public void loadDirectory(String path) {

        String extState = Environment.getExternalStorageState();
        // the size is only updated for non-directories, so a directory keeps the previous entry's size
        long size = 0;
        if (path == null) {
            if (extState.equals(android.os.Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            } else {
                path = "unmounted";
            }
        }
        dirText.setText(path);
        currentPath = path;

        File file = new File(path);

        fileEntries = new ArrayList<FileEntry>();

        // listFiles returns null for an unreadable or non-directory path, which leaves the list
        // empty; it is called again for the loop, so the directory is listed more than once.
        if (file.listFiles() != null && file.listFiles().length > 0) {
            for (File item : file.listFiles()) {
                // type 0: directory, 1: video, 2: apk, 3: other
                int type = 0;
                String str = item.getName();
                // The suffix checks are case-sensitive, so a name ending in .MP4 is typed 3, not
                // 1.
                if (item.isDirectory())
                    type = 0;
                else if (item.getName().endsWith(".mpg") ||
                         item.getName().endsWith(".avi") ||
                         item.getName().endsWith(".wmv") ||
                         item.getName().endsWith(".asf") ||
                         item.getName().endsWith(".mp4") ||
                         item.getName().endsWith(".mkv")) {
                    type = 1;
                } else {
                    if (item.getName().endsWith(".apk"))
                        type = 2;
                    else
                        type = 3;
                }

                if (type != 0)
                    size = item.length();

                FileEntry fileEntry = new FileEntry(type, str, size);
                fileEntries.add(fileEntry);
            }
        }

        // A new adapter is built on each load rather than the old one being updated.
        fileAdapter = new FileListAdapter(SelectVideo.this,
                R.layout.list_row_item, fileEntries);

        fileListView.setAdapter(fileAdapter);
    }

    @Override
    public void onClick(View v) {
        File file, parent;
        switch (v.getId()) {
        case R.id.back_list:
            // At the filesystem root the back row does nothing.
            if (currentPath.equals("/") == false) {
                String mountVal = "unmounted";
                // /storage/ is the highest level reachable; trying to go above it only shows a
                // toast.
                if (currentPath.equals("/storage/")) {
                    Toast.makeText(getApplicationContext(), "더 이상 뒤로 갈 수 없습니다.",
                            Toast.LENGTH_LONG).show();
                } else if (currentPath.equals("/storage/emulated/0/")) {
                    // Going back from /storage/emulated/0/ skips /storage/emulated/ and lands on
                    // its parent, /storage/, mirroring how tapping emulated jumps straight into 0.
                    mountVal = "/storage/emulated/";
                    currentPath = mountVal;
                    file = new File(currentPath);
                    parent = new File(file.getParent());
                    if (parent.isDirectory() && parent.canRead() == true) {
                        currentPath = parent.getAbsolutePath();
                        Log.e("ADD", currentPath);
                        // Unlike a forward step, the path recorded here is the destination, not
                        // the path being left.
                        dirHistory.add(currentPath);
                        visitedPaths.clear();
                        if (currentPath.endsWith("/") == false)
                            currentPath += "/";
                        loadDirectory(currentPath);
                    } else {
                        Toast.makeText(getApplicationContext(), "폴더가 없거나 읽을 수 없습니다.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    file = new File(currentPath);
                    // For "/a/b/" the parent is "/a", which is stored as "/a/". The bare "unmounted"
                    // path has no parent.
                    parent = file.getParentFile();
                    if (parent != null && parent.isDirectory() && parent.canRead() == true) {
                        currentPath = parent.getAbsolutePath();
                        Log.e("ADD", currentPath);
                        dirHistory.add(currentPath);
                        visitedPaths.clear();
                        if (currentPath.endsWith("/") == false)
                            currentPath += "/";
                        loadDirectory(currentPath);
                    } else {
                        Toast.makeText(getApplicationContext(), "폴더가 없거나 읽을 수 없습니다.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        initViews();
    }
}
