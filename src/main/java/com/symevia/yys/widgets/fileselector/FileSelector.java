/*
 * Builds a file browser view that starts at the external storage root, lets the user move through
 * directories, and reports a chosen path through OnFileSelectorListener. The constructor inflates
 * the layout and loads the first listing through FileSelectorUtils.getFilesList.
 * FileSelectorAdapter shows that list and calls back onFileItemClick, which either reloads the
 * list for a parent or directory entry or reports a file. In directory mode, a confirm button
 * reports mCurrentDir instead, so mCurrentDir changes only when a new listing has loaded.
 */
package com.symevia.yys.widgets.fileselector;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.ArrayList;

public class FileSelector implements FileSelectorAdapter.OnRecyclerViewListener {

    public static final String FILE_PATH_KEY = "filePath";
    public static final String SELECT_MODE_KEY = "mode";
    /**
     * A selectMode equal to SELECT_MODE_FILE picks files; any other value is handled as directory
     * mode.
     */
    public static final int SELECT_MODE_FILE = 0;
    public static final int SELECT_MODE_DIR = 1;

    /**
     * The directory whose entries are listed. The confirm button returns it in directory mode.
     */
    public String mCurrentDir;
    public int selectMode;
    public int filterMode;

    private Context context;
    private LinearLayout mPrimaryLayout;
    private RecyclerView mFilesListRv;
    private ImageView mCloseBtn;
    private TextView mTitleTv;
    private Button mConfirmBtn;
    private FileSelectorAdapter mFileSelectorAdapter;
    /**
     * The adapter holds this same list object, so refreshList edits it in place rather than
     * replacing it.
     */
    private ArrayList<FileSelectorBean> mCurrentFilesList;

    private OnFileSelectorListener onFileSelectorListener;

    public void setOnFileSelectorListener(OnFileSelectorListener onFileSelectorListener) {
        this.onFileSelectorListener = onFileSelectorListener;
    }

    public FileSelector(Context context, int selectMode, int filterMode) {
        this.context = context;
        this.selectMode = selectMode;
        this.filterMode = filterMode;
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(context);
        mPrimaryLayout = (LinearLayout) inflater.inflate(R.layout.file_selector_main, null);
        mFilesListRv = mPrimaryLayout.findViewById(R.id.file_selector_list);
        mCloseBtn = mPrimaryLayout.findViewById(R.id.file_selector_title_close);
        mTitleTv = mPrimaryLayout.findViewById(R.id.file_selector_title_text);
        mConfirmBtn = mPrimaryLayout.findViewById(R.id.file_selector_confirm_btn);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (onFileSelectorListener != null)
                    onFileSelectorListener.OnCancel();
            }
        });
        // In file mode there is nothing to confirm, because a file is reported by tapping it.
        if (selectMode == SELECT_MODE_FILE) {
            mTitleTv.setText(R.string.file_selector_file);
            mConfirmBtn.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(R.string.file_selector_dir);
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (onFileSelectorListener != null)
                        onFileSelectorListener.onSelect(mCurrentDir);
                }
            });
        }

        mCurrentDir = Environment.getExternalStorageDirectory().getPath();
        mCurrentFilesList = FileSelectorUtils.getFilesList(mCurrentDir, selectMode, filterMode);

        // If the first listing is null, no adapter is created and the list stays empty.
        // onFileItemClick then returns early because mCurrentFilesList is null.
        if (mCurrentFilesList != null) {
            mFileSelectorAdapter = new FileSelectorAdapter(context, mCurrentFilesList);
            mFileSelectorAdapter.setOnRecyclerViewListener(this);
            mFilesListRv.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            mFilesListRv.setLayoutManager(layoutManager);
            mFilesListRv.setAdapter(mFileSelectorAdapter);
        } else {
            if (onFileSelectorListener != null) {
                Toast.makeText(context, R.string.file_selector_get_fail, Toast.LENGTH_SHORT).show();
                LogUtils.d("Failed to get the files list");
                onFileSelectorListener.OnCancel();
            }
        }
    }

    private void refreshList(String dirPath) {
        ArrayList<FileSelectorBean> files = null;
        // An exception or a null listing returns before anything changes, so the user stays in the
        // current directory.
        try {
            files = FileSelectorUtils.getFilesList(dirPath, selectMode, filterMode);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("Failed to get the files list");
            return;
        }
        if (files == null) {
            LogUtils.d("Failed to get the files list");
            return;
        }
        mCurrentFilesList.clear();
        mCurrentFilesList.addAll(files);
        mFileSelectorAdapter.notifyDataSetChanged();
        // Scrolls to the top so the new directory opens at its first entry.
        mFilesListRv.smoothScrollToPosition(0);
        // Updated last, so the confirm button always reports the directory that is actually
        // listed.
        mCurrentDir = dirPath;
    }

    public LinearLayout getFileSelector() {
        return mPrimaryLayout;
    }

    @Override
    public void onFileItemClick(int position) {
        // Ignores clicks when there is no listing to index into.
        if (mCurrentFilesList == null || mCurrentFilesList.size() == 0) {
            return;
        }
        FileSelectorBean selectorBean = mCurrentFilesList.get(position);
        String path = selectorBean.getPath();
        if (path == null) {
            return;
        }
        // 10: parent entry, 20: directory, 30: file
        switch (selectorBean.getType()) {
            // Parent and directory entries both navigate, by reloading the list for the entry's
            // path.
            case 10:
            case 20:
                refreshList(path);
                break;
            // Only file entries end the selection; in directory mode the listing is expected to
            // hold directories.
            case 30:
                if (onFileSelectorListener != null)
                    onFileSelectorListener.onSelect(path);
                break;
        }
    }

    /**
     * onSelect receives a tapped file path or, in directory mode, the current directory. The close
     * button sends OnCancel.
     */
    public interface OnFileSelectorListener {

        void onSelect(String path);

        void OnCancel();

    }
}
