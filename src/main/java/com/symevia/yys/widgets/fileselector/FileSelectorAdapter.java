/*
 * Binds FileSelectorBean entries to rows with an icon and a name, and reports taps by adapter
 * position through OnRecyclerViewListener. It keeps a reference to the caller's list, so the
 * caller edits that list in place and calls notifyDataSetChanged instead of passing in a new one.
 */
package com.symevia.yys.widgets.fileselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symevia.yys.R;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.List;

public class FileSelectorAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FileSelectorBean> fileList;
    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public FileSelectorAdapter(Context context, List<FileSelectorBean> fileList) {
        this.context = context;
        this.fileList = fileList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so its root layout params are lost. Full-width,
        // wrap-content params are set here instead.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_selector_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new FileItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileItemViewHolder viewHolder = (FileItemViewHolder) holder;
        FileSelectorBean fileBean = fileList.get(position);
        String name = fileBean.getName();
        int type = fileBean.getType();

        // 0 means no known type. A type outside 10, 20 and 30 keeps whatever icon the recycled row
        // already showed.
        int iconId = 0;

        // 10: parent entry, 20: directory, 30: file
        switch (type) {
            case 10:
                iconId = R.mipmap.file_selector_upper;
                // The parent entry shows a fixed label instead of its own name.
                name = context.getString(R.string.file_selector_upper);
                break;
            case 20:
                iconId = R.mipmap.file_selector_dir;
                break;
            case 30:
                iconId = R.mipmap.file_selector_file;
                break;
        }

        if (iconId != 0)
            viewHolder.icon.setImageResource(iconId);

        // A null name leaves the text from the row's earlier binding.
        if (name != null)
            viewHolder.name.setText(name);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return fileList == null ? 0 : fileList.size();
    }

    private class FileItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;
        public ImageView icon;
        public TextView name;

        public FileItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.file_selector_item_icon);
            name = itemView.findViewById(R.id.file_selector_item_name);
            rootView = itemView.findViewById(R.id.file_selector_item_root);
            // Clicks are taken on the item's root view, which must exist in file_selector_item.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (FastClickUtil.isFastDoubleClick()) {
                return;
            }
            if (onRecyclerViewListener != null) {
                // getAdapterPosition gives the row's current index into the list the selector
                // holds.
                onRecyclerViewListener.onFileItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnRecyclerViewListener {
        void onFileItemClick(int position);
    }
}
