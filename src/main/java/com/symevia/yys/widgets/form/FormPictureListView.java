/*
 * Shows a form field of picture thumbnails in a grid, where the user can add, preview and remove
 * images. mList is shared by the outer view and its inner adapter: it holds the chosen
 * FileInfoBean entries and, in edit mode, a trailing null that the adapter draws as the add
 * button. setData reads the title and a JSON array under "value", switches to edit mode and feeds
 * the files through addData. Every adapter refresh recomputes leftSelectable, which is the count
 * passed to the image picker, and getValue hands back the files without the placeholder.
 */
package com.symevia.yys.widgets.form;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class FormPictureListView extends BaseLinearLayout<JSONObject> {

    private LinearLayout mLayout;
    private TextView mTvTitle;
    private GridViewForScrollView mGridView;
    private PicturesGridViewAdapter mAdapter;
    private ImageUtil mImageUtil;
    //文件列表
    private List<FileInfoBean> mList = new ArrayList<FileInfoBean>();
    //是否可编辑
    private boolean editAble;
    //默认限制编辑个数
    private int default_int = 10;
    /**
     * Limit on list size including the add-button slot, so it is one more than the number of
     * pictures allowed; the default 10 allows 9 pictures.
     */
    private int maxSelectable = default_int;
    /**
     * How many more pictures the picker may return; every adapter refresh recomputes it as
     * maxSelectable minus the list size.
     */
    private int leftSelectable = maxSelectable - 1;

    public FormPictureListView(Context context) {
        super(context);
    }

    public FormPictureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormPictureListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加数据，空列表时清空
     */
    public void addData(List<FileInfoBean> fileInfoList) {
        // Does nothing until the grid and the adapter have been set up by initView and initData.
        if (mGridView == null || mAdapter == null) return;
        // Null or empty input resets the list, leaving only the add-button placeholder when in
        // edit mode.
        if (fileInfoList == null || fileInfoList.size() == 0) {
            mList.clear();
            if (editAble) {
                mList.add(null); //默认第一个为添加按钮
            }
        } else {
            for (FileInfoBean fileInfo : fileInfoList) {
                // Entries that contains already reports as present are skipped; new ones are
                // inserted at size - 1, just before the trailing placeholder, so the placeholder
                // stays last.
                if (!mList.contains(fileInfo)) {
                    mList.add(mList.size() - 1, fileInfo);//新的数据添加到集合中
                }
            }
        }
        // A size equal to maxSelectable means the pictures fill the allowed count plus the
        // placeholder, so the last element is dropped to hide the add button; e.g. with limit 9,
        // maxSelectable is 10 and the tenth slot goes.
        if (mList.size() == maxSelectable) {
            mList.remove(mList.size() - 1);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Builds a new list from mList with the null placeholder taken out, so callers get only
     * picture entries and changing the result leaves mList as it is.
     */
    public List<FileInfoBean> getValue() {
        List<FileInfoBean> fileInfoBeanList = new ArrayList<>();
        if(mList!=null&& mList.size()>0){
            fileInfoBeanList.addAll(mList);
            for(int i=0;i<fileInfoBeanList.size();i++){
                if(fileInfoBeanList.get(i)==null){
                    fileInfoBeanList.remove(i);
                }
            }
        }
        return fileInfoBeanList;
    }


    /**
     * 所有数据，包括添加按钮占位
     */
    public List<FileInfoBean> getList() {
        // Returns the live list, placeholder included; edits made through it appear after the next
        // adapter refresh.
        return mList;
    }

    /**
     * @param maxSelectable 最大选择个数 max 9
     */
    public void setMaxSelectable(int maxSelectable) {
        // Clamps the stored limit to 1..9, then adds one for the placeholder slot; e.g. 5 gives
        // maxSelectable 6 and leftSelectable 5, and 20 gives maxSelectable 10. leftSelectable
        // takes the argument as passed and is recomputed on the next refresh.
        this.maxSelectable = maxSelectable;
        if (maxSelectable < 1) {
            this.maxSelectable = 1;
        }
        if (maxSelectable > 9) {
            this.maxSelectable = 9;
        }
        this.leftSelectable = maxSelectable;
        this.maxSelectable = this.maxSelectable + 1;
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        if (data == null) {
            return;
        }
        // Without a title key the title view is hidden; with is_requisite equal to 1 the title is
        // wrapped in the required-field format string and rendered as HTML.
        if (!mData.containsKey("title")) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            if (mData.containsKey("is_requisite") && mData.getIntValue("is_requisite") == 1) {
                mTvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.is_required), TextUtil.getText(mData.getString("title")))));
            } else {
                mTvTitle.setText(TextUtil.getText(mData.getString("title")));
            }
        }
        // Edit mode is set before the files are loaded because it appends the placeholder that
        // addData inserts in front of.
        setMode(0);

        // The raw value text is checked first, then read as a JSON array whose objects each become
        // a FileInfoBean.
        if (!TextUtils.isEmpty(mData.getString("value"))) {
            JSONArray jsonArray = mData.getJSONArray("value");
            if (jsonArray != null && !jsonArray.isEmpty()) {
                List<FileInfoBean> fileInfoBeans = new ArrayList<>();
                for (Object json : jsonArray) {
                    fileInfoBeans.add(new FileInfoBean((JSONObject) json));
                }
                addData(fileInfoBeans);
            }
        }


        LogUtils.e(mData);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mLayout = view.findViewById(R.id.layout_view_picture);
        mTvTitle = view.findViewById(R.id.tv_title);
        mGridView = view.findViewById(R.id.gridView);
    }

    @Override
    public void initData() {
        super.initData();
        mImageUtil = ImageUtil.getInstance(mContext);
        mAdapter = new PicturesGridViewAdapter();
        editAble = false;
        mGridView.setAdapter(mAdapter);
    }


    /**
     * Mode 0 makes the list editable and modes 1 and 2 make it read-only; the adapter's setData
     * then adds or strips the placeholder. Any other value only updates mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.editAble = true;
                mAdapter.setData();
                mAdapter.notifyDataSetChanged();
                break;
            case 1:
            case 2:
                this.editAble = false;
                mAdapter.setData();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 去除下划线
     *
     * @param whiteBackground 是否白背景
     */
    public void hideUnderLine(boolean whiteBackground) {
        // A white background replaces the underline drawable with the theme colour; otherwise the
        // underlined background is applied.
        if (whiteBackground) {
            mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackgroundWhite));
        } else {
            mLayout.setBackgroundResource(R.drawable.shape_table_under_line_bg);
        }
    }

    public LinearLayout getLayout() {
        return mLayout;
    }

    /**
     * Grid adapter that draws each mList entry as a thumbnail, and a null in the last position as
     * the add button.
     */
    class PicturesGridViewAdapter extends BaseAdapter {

        PicturesGridViewAdapter() {
            if (editAble && (mList == null || mList.size() == 0)) {
                mList.add(null);//默认第一个为添加按钮   仅编辑有这个东西
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Keeps leftSelectable in step with the list after every change; e.g. maxSelectable 10
            // with three pictures plus the placeholder (size 4) gives 6.
            leftSelectable = maxSelectable - mList.size();
        }

        public void setData() {
            // Adds the placeholder to an empty list in edit mode and removes a trailing
            // placeholder in read-only mode, then refreshes.
            if (editAble && (mList == null || mList.size() == 0)) {
                mList.add(null);//默认第一个为添加按钮   仅编辑有这个东西
            }
            if (!editAble) {
                if (mList != null && !mList.isEmpty() && mList.get(mList.size() - 1) == null) {//去除添加按钮
                    mList.remove(mList.size() - 1);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public FileInfoBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_picture_list, null);
            }
            ImageView imageView = convertView.findViewById(R.id.iv_image);
            ImageView clearView = convertView.findViewById(R.id.iv_clear);
            // A null entry is drawn as the add button only at the last position; tapping it asks
            // the picker for at most leftSelectable images and then tells the listener.
            if (mList.get(position) == null) {
                clearView.setVisibility(View.GONE);
                if (position == mList.size() - 1) {
                    ImageUtil.getInstance(mContext).load(R.mipmap.qyxx_tjtp, imageView);
                    imageView.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickUtil.isFastDoubleClick()) return;
                            FileManager.getInstance(mContext).choosePic(mActivity, CommonConstant.REQUEST_CODE_CHOOSE_IMAGE, leftSelectable);
                            if (mOnCustomViewClickListener != null) {
                                mOnCustomViewClickListener.onItemClick(FormPictureListView.this, null);
                            }
                        }
                    });
                }
            } else {
                if (editAble) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
                // Removes the picture at this position; if the list is then below the picture
                // limit (maxSelectable - 1) and does not already end with a placeholder, one is
                // appended, e.g. removing one of nine pictures under limit 9 brings the add button
                // back.
                clearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) return;
                        mList.remove(position);
                        if (mList != null && mList.size() < maxSelectable - 1
                                && (mList.isEmpty() || mList.get(mList.size() - 1) != null)) {
                            mList.add(mList.size(), null); //保证至少有个添加按钮
                        }
                        notifyDataSetChanged();
                        if (mOnCustomViewClickListener != null) {
                            mOnCustomViewClickListener.onItemClick(FormPictureListView.this, null);
                        }
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) return;
                        KeyboardUtils.hideSoftInput(imageView);
                        // Because the placeholder sits at the end, this position also indexes the
                        // same picture in imageArray().
                        new XPopup.Builder(mContext)
                                .asImageViewer(imageView, position, imageArray(), null, new ImageUtil.ImageLoader())
                                .show();
                    }
                });

                imageView.clearColorFilter();
                // A local file path, when present, is loaded cropped in preference to the remote
                // URL.
                if (!TextUtils.isEmpty(mList.get(position).getFilePath())) {
                    mImageUtil.loadFileCrop(mList.get(position).getFilePath(), imageView);
                } else {
                    mImageUtil.load(mList.get(position).getFileUrl(), imageView);
                }
            }
            return convertView;
        }
    }

    /**
     * Builds the viewer's source list from the non-null entries, combining each file's URL from
     * ImageUtil.getUrl with its local path through TextUtil.getText.
     */
    private JSONArray imageArray() {
        JSONArray array = new JSONArray();
        if (mList == null || mList.isEmpty()) {
            return array;
        }
        for (FileInfoBean item : mList) {
            if (item != null) {
                array.add(TextUtil.getText(ImageUtil.getUrl(item.getFileUrl(), true, 0), item.getFilePath()));
            }
        }
        return array;
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.view_picture_list;
    }

}
