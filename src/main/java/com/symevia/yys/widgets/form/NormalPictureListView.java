/*
 * Shows a form field's images as a read-only three-column grid and opens a full-screen viewer when
 * one is tapped. setData turns the JSON "value" array into FileInfoBean items and posts them
 * through MyHandler. Its UPDATE case refills mList, the same list the adapter was created with in
 * initData, and hands it to the adapter. Each cell is a square of itemHeight that loads the local
 * file path when present and the remote url otherwise. The clear button is hidden, so images
 * cannot be removed here.
 */
package com.symevia.yys.widgets.form;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.lxj.xpopup.XPopup;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NormalPictureListView extends BaseLinearLayout<JSONObject> {
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayout;
    private LiveAdapter mAdapter;
    /**
     * Shared with mAdapter by reference and changed only inside the handler, so reads from binding
     * and imageArray see the latest refill.
     */
    private List<FileInfoBean> mList = new ArrayList<>();
    /**
     * Side length in pixels of each square image; it stays 0 until setItemHeight is called, and a
     * 0 side gives cells with no visible image.
     */
    private int itemHeight;
    private final int UPDATE = 0;
    /**
     * Created during field initialisation with no looper argument, so it runs messages on the
     * looper of the thread that constructs the view.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    public NormalPictureListView(Context context) {
        super(context);
    }

    public NormalPictureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalPictureListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // A null data set still reaches the base class but leaves the title and the grid as they
        // were.
        if (data == null) {
            return;
        }
        if (!mData.containsKey("title")) {
            mTvTitle.setVisibility(GONE);
        } else {
            if (mData.containsKey("is_requisite") && mData.getIntValue("is_requisite") == 1) {//是否必填
                mTvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.is_required), TextUtil.getText(mData.getString("title")))));
            } else {
                mTvTitle.setText(TextUtil.getText(mData.getString("title")));
            }
        }
        List<FileInfoBean> list = new ArrayList<>();
        // The array is read only when "value" is non-empty text; each element must be a JSON
        // object, because it is cast before building a FileInfoBean.
        if (!TextUtils.isEmpty(mData.getString("value"))) {
            JSONArray array = mData.getJSONArray("value");
            if (array != null && !array.isEmpty()) {
                for (Object o : array) {
                    FileInfoBean bean = new FileInfoBean((JSONObject) o);
                    list.add(bean);
                }
            }
        }
        // The new items are handed to the next message, which swaps them into mList and tells the
        // adapter in the same step.
        mMyHandler.sendMessage(mMyHandler.obtainMessage(UPDATE, list));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mLayout = view.findViewById(R.id.layout_view_picture);
        mTvTitle = view.findViewById(R.id.tv_title);
        mRecyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new LiveAdapter(mContext, mList);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off so that rebound cells do not cross-fade on refresh; the
        // cast needs the item animator to be a SimpleItemAnimator, as RecyclerView's default one
        // is.
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * true gives a plain white background, false the under-line drawable.
     */
    public void hideUnderLine(boolean bool) {
        if (bool) {
            mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackgroundWhite));
        } else {
            mLayout.setBackgroundResource(R.drawable.shape_table_under_line_bg);
        }
    }

    public LinearLayout getLayout() {
        return mLayout;
    }

    class LiveAdapter extends MultiItemTypeAdapter<FileInfoBean> {
        public LiveAdapter(Context context, List<FileInfoBean> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<FileInfoBean> {
            @Override
            public void convert(IViewHolder holder, FileInfoBean bean, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(itemHeight, itemHeight));
                ImageView ivClear = (ImageView) holder.getView(R.id.iv_clear);
                ivClear.setVisibility(GONE);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KeyboardUtils.hideSoftInput(imageView);
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // The viewer opens at this cell's position within imageArray, which lines
                        // up with adapter positions only while mList has no null entries, since
                        // nulls are skipped there.
                        new XPopup.Builder(mContext)
                                .asImageViewer(imageView, position, imageArray(), null, new ImageUtil.ImageLoader())
                                .show();
                    }
                });
                // prefer the local file when present, otherwise load from the remote url
                if (!TextUtils.isEmpty(mList.get(position).getFilePath())) {
                    // Reads mList at the bound position rather than bean; both are the same item
                    // because the adapter was built on mList.
                    ImageUtil.getInstance(mContext).loadFileCrop(mList.get(position).getFilePath(), imageView);
                } else {
                    ImageUtil.getInstance(mContext).load(mList.get(position).getFileUrl(), imageView);
                }
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_normal_picture_list;
            }

            @Override
            public boolean isForViewType(FileInfoBean item, int position) {
                return true;
            }
        }
    }

    /**
     * Builds one entry per non-null item in list order, passing the item's remote url from
     * ImageUtil.getUrl and its local path to TextUtil.getText; a null or empty list gives an empty
     * array.
     */
    private JSONArray imageArray() {
        JSONArray array = new JSONArray();
        if (mList != null && !mList.isEmpty()) {
            for (FileInfoBean fileInfoBean : mList) {
                if (fileInfoBean != null) {
                    array.add(TextUtil.getText(ImageUtil.getUrl(fileInfoBean.getFileUrl(), true, 0), fileInfoBean.getFilePath()));
                }
            }
        }
        return array;
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    private class MyHandler extends Handler{
        private WeakReference<NormalPictureListView> mReference;

        private MyHandler(NormalPictureListView view){
            mReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view has been collected are dropped.
            if(mReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE:
                    // Clearing and refilling keeps the same list instance, so the adapter's
                    // reference stays valid. For example, posting a two-item list after a
                    // five-item one leaves exactly two items. msg.obj is always a List of
                    // FileInfoBean, because setData is the only sender.
                    mList.clear();
                    mList.addAll((List<FileInfoBean>) msg.obj);
                    mAdapter.setData(mList);
                    break;
            }
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_normal_picture_list;
    }
}
