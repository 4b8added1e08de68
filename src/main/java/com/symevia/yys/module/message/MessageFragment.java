/*
 * Shows one kind of message as a paged list and lets the user answer received comments in place.
 * initData reads the kind, wraps mData in the adapter and asks for the first page. Pull-to-refresh
 * asks for the first page again. Load-more passes the id of the last shown message as the cursor.
 * onSuccess merges each page into mData, clearing it only for the first page, and uses the page
 * size to decide whether more can load. The reply button stores the message in mReplyMessage and
 * opens a popup that is built once and reused. Sending picks the share or class call from that
 * message, and either success closes the popup.
 */
package com.symevia.yys.module.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ThemeUtils;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.MessageOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.MessagePresenter;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.ShareCommentPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of MessageActivity: the paged list of the messages of the kind given by the argument
 * "type" (1 comments received, 2 comments sent, 3 likes received, 4 system notices). A received
 * comment on a share (comment_type 2) or on a comment (comment_type 3) can be answered from the
 * list; the answer goes to the source (comment_type_id) as a reply to the comment
 * (comment_content_id).
 */
public class MessageFragment extends BaseMvpFragment<MessagePresenter> {

    /**
     * Only these three kinds need their own constant. Kind 2 (comments sent) falls into convert's
     * last branch, which shows the commenter's name and picture just as kind 1 does.
     */
    private static final int TYPE_RECEIVED_COMMENT = 1;
    private static final int TYPE_LIKE = 3;
    private static final int TYPE_SYSTEM = 4;

    private ConstraintLayout mLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private MyAdapter mAdapter;
    /**
     * The same list object the adapter was given. Pages are cleared and appended in place, then
     * handed back through setData.
     */
    private List<MessageOV> mData = new ArrayList<>();
    private int mType;

    /**
     * Both popup objects are created on the first reply and reused. Later replies only change
     * mReplyMessage.
     */
    private ShareCommentPopupView mShareCommentPopupView;
    private BasePopupView mBasePopupView;
    /** The message being answered. */
    private MessageOV mReplyMessage;
    /** The cursor of the page last asked for; 0 is the first page. */
    private int mRequestId;

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view) {
        mLayout = view.findViewById(R.id.layout);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLayoutNoData = view.findViewById(R.id.layout_no_data);
    }

    @Override
    protected void initData() {
        super.initData();
        mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
        // The "type" argument picks the message kind; without it, the list shows received
        // comments.
        mType = getArguments().getInt("type", TYPE_RECEIVED_COMMENT);
        mAdapter = new MyAdapter(mContext, mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources()
                .getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // A cursor of 0 requests the first page, and that page replaces whatever the list holds.
        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(0);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The id of the last message is the cursor of the next page.
                if (!mData.isEmpty()) {
                    // For example, with ten messages whose ids run from 50 down to 41, the next
                    // request is getData(41).
                    getData(mData.get(mData.size() - 1).getId());
                } else {
                    // With nothing loaded there is no cursor, so the footer is closed at once
                    // instead of waiting for an answer that was never requested.
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void getData(int currentId) {
        // 0 asks for the first page, which replaces the list.
        mRequestId = currentId;
        // Remembering the cursor lets onSuccess tell a first page, which replaces the list, from a
        // later page, which is appended to it.
        mPresenter.queryMessageList(mType, currentId);
    }

    @Override
    public void onSuccess(int what, Object object) {
        super.onSuccess(what, object);
        // 1041 is the answer to queryMessageList.
        if (what == 1041) {
            List<MessageOV> list = (List<MessageOV>) object;
            if (mRequestId == 0) {
                mData.clear();
            }
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
                // Exactly 10 items suggests another page may follow. For example, 10 keeps
                // load-more on, while 7 or an empty page turns it off.
                mRefreshLayout.setEnableLoadMore(list.size() == 10);
            } else {
                mRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.setData(mData);
            // The empty-state layout shows only when no message is left after the merge, including
            // after a refresh that returns nothing.
            mLayoutNoData.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (what == 3022 || what == 3027) {
            // 3022 and 3027 answer the two reply calls. Either one closes the box and clears its
            // text.
            hideReply();
            showToast("回复成功");
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing) {
            // true ends a pull-to-refresh and false ends a load-more, so each indicator stops on
            // its own answer.
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Opens the reply box for a received comment.
     */
    private void showReply(MessageOV message) {
        mReplyMessage = message;
        if (mShareCommentPopupView == null) {
            mShareCommentPopupView = new ShareCommentPopupView(mContext);
            mShareCommentPopupView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, int action) {
                    // Only action 19 sends. The text is read from the popup's input at that
                    // moment, so it holds whatever the user typed.
                    if (action == 19) {
                        sendReply(mShareCommentPopupView.getEtInput().getText().toString());
                    }
                }
            });
        }
        if (mBasePopupView == null) {
            mBasePopupView = new XPopup.Builder(mContext).asCustom(mShareCommentPopupView);
        }
        // A second tap while the box is open leaves it as it is. The new target still replaces
        // mReplyMessage.
        if (!mBasePopupView.isShow()) {
            mBasePopupView.show();
        }
    }

    private void hideReply() {
        if (mBasePopupView != null && mBasePopupView.isShow()) {
            mBasePopupView.dismiss();
        }
        // The input is emptied so the next reply does not start with the previous one's text.
        if (mShareCommentPopupView != null && mShareCommentPopupView.getEtInput() != null) {
            mShareCommentPopupView.getEtInput().setText("");
        }
    }

    /**
     * Comments are stored encoded (TextUtil.encode) and shown decoded, like on the share and
     * class screens.
     */
    private void sendReply(String content) {
        // Trimming first means text of only spaces counts as empty and sends nothing.
        content = content.trim();
        if (TextUtils.isEmpty(content) || mReplyMessage == null) {
            return;
        }
        hideSoftInput();
        // comment_type 2 is answered on a share and 3 on a class. Any other value sends nothing,
        // although canReply shows the button only for those two.
        if (mReplyMessage.getComment_type() == 2) {
            mPresenter.commentShare(mReplyMessage.getComment_type_id(),
                    mReplyMessage.getComment_content_id(), TextUtil.encode(content));
        } else if (mReplyMessage.getComment_type() == 3) {
            mPresenter.commentClass(mReplyMessage.getComment_type_id(),
                    mReplyMessage.getComment_content_id(), TextUtil.encode(content));
        }
    }

    private static boolean canReply(int listType, MessageOV message) {
        // The button appears only in the received-comments list, and only for comments on a share
        // or a class. For example, a type-2 message in list 1 qualifies, but the same message in
        // list 2 does not.
        return listType == TYPE_RECEIVED_COMMENT
                && (message.getComment_type() == 2 || message.getComment_type() == 3);
    }

    public class MyAdapter extends MultiItemTypeAdapter<MessageOV> {

        public MyAdapter(Context context, List<MessageOV> datas) {
            super(context, datas);
            // A single delegate that accepts every item, so all rows use one layout and only the
            // bound fields differ by kind.
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<MessageOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_message;
            }

            @Override
            public boolean isForViewType(MessageOV item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, final MessageOV bean, int position) {
                ImageView ivHead = holder.getView(R.id.iv_head);
                ImageView ivContent = holder.getView(R.id.iv_content);
                String content;
                // The kind chooses the name and head fields: system notices hide the head and show
                // a title, likes show the liker, and comments show the commenter.
                if (mType == TYPE_SYSTEM) {
                    holder.setVisible(R.id.iv_head, false);
                    holder.setText(R.id.tv_name, TextUtil.getText(bean.getTitle()));
                    content = TextUtil.getText(bean.getContent());
                } else if (mType == TYPE_LIKE) {
                    holder.setVisible(R.id.iv_head, true);
                    ImageUtil.getInstance(mContext).loadHead(bean.getThumbs_user_headimg(), ivHead);
                    holder.setText(R.id.tv_name, TextUtil.getText(bean.getThumbs_user_nickname()));
                    content = TextUtil.getText(bean.getContent());
                } else {
                    holder.setVisible(R.id.iv_head, true);
                    ImageUtil.getInstance(mContext).loadHead(bean.getComment_user_headimg(), ivHead);
                    holder.setText(R.id.tv_name, TextUtil.getText(bean.getComment_user_nickname()));
                    // Comment text is stored encoded, so it is decoded before being shown. Null or
                    // empty text shows as an empty string.
                    content = TextUtils.isEmpty(bean.getContent_msg()) ? "" : TextUtil.decode(bean.getContent_msg());
                }
                // message_content_type 1: the message is a picture
                if (mType != TYPE_SYSTEM && bean.getMessage_content_type() == 1) {
                    holder.setVisible(R.id.tv_content, false);
                    holder.setVisible(R.id.iv_content, true);
                    ImageUtil.getInstance(mContext).load(bean.getContent_img_msg(), ivContent);
                } else {
                    holder.setVisible(R.id.tv_content, true);
                    holder.setVisible(R.id.iv_content, false);
                    holder.setText(R.id.tv_content, content);
                }
                holder.setText(R.id.tv_time, DateUtil.formatDateNoSecond(bean.getCreatetime()));
                // The unread dot is visible only while read_status is 0.
                holder.setVisible(R.id.v_unread, bean.getRead_status() == 0);
                holder.setVisible(R.id.tv_reply, canReply(mType, bean));
                // The listener is set on every bind, even when the button is hidden. A recycled
                // row therefore always answers for the message it currently shows.
                holder.setOnClickListener(R.id.tv_reply, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops a quick double tap from opening the reply box twice.
                        if (FastClickUtil.isFastDoubleClick()) return;
                        showReply(bean);
                    }
                });
            }
        }
    }
}
