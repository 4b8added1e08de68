/*
 * Home-screen module that shows a grid of shortcut entries and a row of counters for training,
 * class, test and event tasks, plus a growth-plan value and an unread-message count. setData reads
 * "shortCutData" into the grid through the inner adapter and "missionNumData" into the counters.
 * The adapter keeps its rows in the outer list field. Counter tiles switch MainActivity to its
 * mission page with a tab index. Grid items pick an action from each item's "component" code. One
 * of those codes opens a bottom list of external apps that are either launched or shown in an app
 * store. initData and initListener use the views that initView looks up, so initView must run
 * before them.
 */
package com.symevia.yys.widgets.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.symevia.yys.R;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.home.LibraryActivity;
import com.symevia.yys.module.home.RankListActivity;
import com.symevia.yys.module.live.LiveActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.message.MessageActivity;
import com.symevia.yys.module.share.ShareListActivity;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.ChooseMeetingView;
import com.symevia.yys.widgets.GridViewForScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeShortCuts extends BaseLinearLayout<JSONObject> {

  // 快速入口
  private GridViewForScrollView mGridView;
  /**
   * Rows shown by the grid. ShortCutsAdapter.setData writes this field and the adapter reads it,
   * so the two share it. It stays null until the first setData.
   */
  private List<JSONObject> list;
  private ShortCutsAdapter mAdapter;

  private TextView mTvNumTrain; // 培训数
  private TextView mTvNumClass; // 上课数
  private TextView mTvNumTest; // 考试数
  private TextView mTvNumEvent; // 事件数
  private TextView mTvGrow; // 成长计划
  private TextView mTvUnread; // 未读消息

  private LinearLayout mLayoutTrain; // 培训
  private LinearLayout mLayoutClass; // 上课
  private LinearLayout mLayoutTest; // 考试
  private LinearLayout mLayoutEvent; // 事件

  private RelativeLayout mLayoutGrowPlan; // 成长计划
  private RelativeLayout mLayoutUnread; // 消息

  private TextView mTvTitleTrain;
  private TextView mTvTitleClass;
  private TextView mTvTitleTest;
  private TextView mTvTitleEvent;

  /**
   * Message code for MyHandler. SHOW_DIALOG is the only code handleMessage acts on.
   */
  private final int SHOW_DIALOG = 1;
  private final int DISMISS_DIALOG = 2;
  private MyHandler mMyHandler = new MyHandler(this);
  private ChooseMeetingView mChooseMeetingView;
  private BasePopupView mBasePopupView;

  /**
   * Ten tint colours for shortcut icons, picked by grid position modulo the array length.
   */
  private int[] colors = new int[]{R.color.homeColor1, R.color.homeColor2, R.color.homeColor3, R.color.homeColor4, R.color.homeColor5, R.color.homeColor6, R.color.homeColor7, R.color.homeColor8, R.color.homeColor9, R.color.homeColor10};

  public HomeShortCuts(Context context) {
    super(context);
  }

  public HomeShortCuts(Context context,  AttributeSet attrs) {
    super(context, attrs);
  }

  public HomeShortCuts(Context context,  AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initView(View root) {
    // The base class handles the root view first, then every child this module needs is looked up
    // once here.
    super.initView(root);

    mGridView = root.findViewById(R.id.gridView);
    mTvNumTrain = root.findViewById(R.id.tv_num_train);
    mTvNumClass = root.findViewById(R.id.tv_num_class);
    mTvNumTest = root.findViewById(R.id.tv_num_test);
    mTvNumEvent = root.findViewById(R.id.tv_num_event);
    mTvGrow = root.findViewById(R.id.tv_grow);
    mTvUnread = root.findViewById(R.id.tv_unread);

    mLayoutTrain = root.findViewById(R.id.layout_train);
    mLayoutClass = root.findViewById(R.id.layout_class);
    mLayoutTest = root.findViewById(R.id.layout_test);
    mLayoutEvent = root.findViewById(R.id.layout_event);
    mLayoutGrowPlan = root.findViewById(R.id.layout_grow_plan);
    mLayoutUnread = root.findViewById(R.id.layout_unread);

    mTvTitleTrain = root.findViewById(R.id.tv_title_train);
    mTvTitleClass = root.findViewById(R.id.tv_title_class);
    mTvTitleTest = root.findViewById(R.id.tv_title_test);
    mTvTitleEvent = root.findViewById(R.id.tv_title_event);
  }

  @Override
  public void initData() {
    super.initData();

    // The four tile titles get indexes 1 to 4 in the same order as the mission tab indexes 0 to 3
    // used by the click listeners.
    mTvTitleTrain.setText(TextUtil.formatTitle(1, getContext().getString(R.string.title_train)));
    mTvTitleClass.setText(TextUtil.formatTitle(2, getContext().getString(R.string.title_class)));
    mTvTitleTest.setText(TextUtil.formatTitle(3, getContext().getString(R.string.title_test)));
    mTvTitleEvent.setText(TextUtil.formatTitle(4, getContext().getString(R.string.title_event)));

    // Sets placeholder counts before any data arrives, so the tiles are never blank.
    initNum();

    mAdapter = new ShortCutsAdapter();
    // The adapter starts with a null list, so the grid stays empty until setData supplies rows.
    mGridView.setAdapter(mAdapter);
  }

  @Override
  protected int attachLayoutRes() {
    return R.layout.module_short_cuts;
  }

  @Override
  protected void initListener() {
    super.initListener();

    // The four mission tiles share one pattern: record the tab index (train 0, class 1, test 2,
    // event 3) with setFromHomeMission, then jump to the mission page. The index must be set
    // before jumpToPage so the page can read it. These calls rely on the static
    // MainActivity.mActivity being set.
    mLayoutTrain.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Drops a tap that comes too soon after the last one, so one gesture cannot switch pages
        // twice.
        if (FastClickUtil.isFastDoubleClick()) {
          return;
        }

        MainActivity.mActivity.setFromHomeMission(0);
        MainActivity.mActivity.jumpToPage(MainActivity.mActivity.getPOSITION_MISSION());
      }
    });

    mLayoutClass.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (FastClickUtil.isFastDoubleClick()) {
          return;
        }

        MainActivity.mActivity.setFromHomeMission(1);
        MainActivity.mActivity.jumpToPage(MainActivity.mActivity.getPOSITION_MISSION());
      }
    });

    mLayoutTest.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (FastClickUtil.isFastDoubleClick()) {
          return;
        }

        MainActivity.mActivity.setFromHomeMission(2);
        MainActivity.mActivity.jumpToPage(MainActivity.mActivity.getPOSITION_MISSION());
      }
    });

    mLayoutEvent.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (FastClickUtil.isFastDoubleClick()) {
          return;
        }

        MainActivity.mActivity.setFromHomeMission(3);
        MainActivity.mActivity.jumpToPage(MainActivity.mActivity.getPOSITION_MISSION());
      }
    });

    mLayoutGrowPlan.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (FastClickUtil.isFastDoubleClick()) {
          return;
        }

        MainActivity.mActivity.jumpToPage(MainActivity.mActivity.getPOSITION_GROW_PLAN());
      }
    });

    mLayoutUnread.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (FastClickUtil.isFastDoubleClick()) {
          return;
        }

        // The message screen opens only when a hosting activity is known; otherwise the tap does
        // nothing.
        if (mActivity != null) {
          Intent intent = new Intent(mContext, MessageActivity.class);
          mActivity.startActivity(intent);
        }
      }
    });
  }

  @Override
  public void setData(JSONObject data) {
    super.setData(data);

    // "shortCutData" holds a JSON array in string form, which is parsed into one JSONObject per
    // grid item. "missionNumData" is read as a nested object.
    final List<JSONObject> shortCuts = JSONArray.parseArray(data.getString("shortCutData"), JSONObject.class);
    JSONObject missionNum = data.getJSONObject("missionNumData");

    // The views are updated in a posted runnable, so the text is set on the UI thread after any
    // pending layout. shortCuts and missionNum are captured now, so a later setData call queues its own
    // update instead of changing this one.
    post(new Runnable() {
      @Override
      public void run() {
        mAdapter.setData(shortCuts);
        // Each counter falls back to "0" through TextUtil.getText when its field is absent.
        String trainNum = TextUtil.getText(missionNum.getString("trainNum"), "0");
        mTvNumTrain.setText(trainNum);
        String classNum = TextUtil.getText(missionNum.getString("classNum"), "0");
        mTvNumClass.setText(classNum);
        String testNum = TextUtil.getText(missionNum.getString("testNum"), "0");
        mTvNumTest.setText(testNum);
        String eventNum = TextUtil.getText(missionNum.getString("eventNum"), "0");
        mTvNumEvent.setText(eventNum);
        // Unlike the four counters, no "0" default is passed here.
        String grow = TextUtil.getText(missionNum.getString("growPlanNum"));
        mTvGrow.setText(grow);
        // The "条" suffix is appended before the value reaches TextUtil.getText, and "0条" is the
        // given default.
        String unread = TextUtil.getText(missionNum.getString("unreadNum") + "条", "0条");
        mTvUnread.setText(unread);
      }
    });
  }

  /**
   * Starting values shown until the first setData: zero counts, "暂无" for the growth plan and "0条"
   * unread.
   */
  private void initNum() {
    mTvNumTrain.setText("0");
    mTvNumClass.setText("0");
    mTvNumTest.setText("0");
    mTvNumEvent.setText("0");
    mTvGrow.setText("暂无");
    mTvUnread.setText("0条");
  }

  /**
   * Grid adapter for the shortcut items. It binds each item's title, icon, theme tint and click
   * action.
   */
  class ShortCutsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public ShortCutsAdapter() {
      inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the outer list rather than copying it. notifyDataSetChanged makes the grid ask for
     * its count and views again.
     */
    public void setData(List<JSONObject> list) {
      HomeShortCuts.this.list = list;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      // A null list counts as empty, so the grid can be laid out before any data arrives.
      return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
      return list.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder vh = null;
      // A view is inflated only when there is none to recycle. Its child lookups are then cached
      // in a ViewHolder stored as the tag, and recycled views reuse that holder.
      if (convertView == null) {
        vh = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_home_short_cuts, null);
        vh.mIvIcon = convertView.findViewById(R.id.iv_icon);
        vh.mTvTitle = convertView.findViewById(R.id.tv_title);
        vh.mLayout = convertView.findViewById(R.id.layout);
        convertView.setTag(vh);
      } else {
        vh = (ViewHolder) convertView.getTag();
      }
      // Theme 1 is used when the cache has no "themeType" entry.
      int themeType = (CacheUtil.getInstance(mContext).readInt("themeType") != null ? CacheUtil.getInstance(mContext).readInt("themeType") : 1);
      // The icon's background must be a GradientDrawable, or this cast throws ClassCastException.
      GradientDrawable myGrad = (GradientDrawable)vh.mIvIcon.getBackground();
      if (themeType == 1) {
        // 颜色按位置循环使用
        myGrad.setTint(mContext.getColor(colors[position % colors.length]));
      } else {
        // Any theme other than 1 removes the colour filter instead of tinting.
        myGrad.clearColorFilter();
      }
      JSONObject bean = list.get(position);
      if (bean != null) {
        vh.mTvTitle.setText(TextUtil.getText(bean.getString("title")));
        ImageUtil.getInstance(mContext).getImageRes(vh.mIvIcon, bean.getString("image"));
        // A fresh listener is attached on every bind, replacing the one a recycled view held. bean
        // is captured, so each listener acts on the row it was bound with.
        vh.mLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (FastClickUtil.isFastDoubleClick()) {
              return;
            }

            // Component codes 98001 to 98006 each map to one action. 98001 stays inside
            // MainActivity and switches to its growth-plan page. The others start screens or open
            // the app chooser. Any other code does nothing on tap.
            if (bean.getIntValue("component") == 98001) { // 成长计划
              MainActivity.mActivity.jumpToPage(MainActivity.mActivity.getPOSITION_GROW_PLAN());
            } else if (bean.getIntValue("component") == 98002) { // 排行榜
              Intent intent = new Intent(mContext, RankListActivity.class);
              Bundle bundle = new Bundle();
              bundle.putString("title", bean.getString("title"));
              intent.putExtras(bundle);
              mContext.startActivity(intent);
            } else if (bean.getIntValue("component") == 98003) { // 分享列表
              Intent intent = new Intent(mContext, ShareListActivity.class);
              Bundle bundle = new Bundle();
              // Besides the title, the share list receives "from" set to "allShare".
              bundle.putString("from", "allShare");
              bundle.putString("title", bean.getString("title"));
              intent.putExtras(bundle);
              mContext.startActivity(intent);
            } else if (bean.getIntValue("component") == 98004) { // 直播
              Intent intent = new Intent(mContext, LiveActivity.class);
              mContext.startActivity(intent);
            } else if (bean.getIntValue("component") == 98005) { // 图书馆
              Intent intent = new Intent(mContext, LibraryActivity.class);
              Bundle bundle = new Bundle();
              bundle.putString("title", bean.getString("title"));
              intent.putExtras(bundle);
              mContext.startActivity(intent);
            } else if (bean.getIntValue("component") == 98006) { // 外部应用列表
              // Collects the external-app entries whose use_status is 1 and whose "android"
              // package name is non-empty. The raw cast treats every element of
              // ModuleConstant.sphyModule as a JSONObject.
              List<JSONObject> data = new ArrayList<>();
              if (ModuleConstant.sphyModule != null && !ModuleConstant.sphyModule.isEmpty()) {
                for (JSONObject obj : (Iterable<JSONObject>) (Iterable) ModuleConstant.sphyModule) {
                  if (obj.getIntValue("use_status") == 1 && !TextUtils.isEmpty(obj.getString("android"))) {
                    data.add(obj);
                  }
                }
              }
              if (data.isEmpty()) {
                // With no usable entries, a toast asks the user to contact the administrator
                // instead of showing an empty list.
                showToast("请联系管理人配置该功能");
              } else {
                // The names array runs parallel to data, so the chosen list position indexes data
                // directly. For example, with two qualifying entries, choosing position 1 uses
                // data.get(1)'s package.
                String[] sphy = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                  sphy[i] = data.get(i).getString("name");
                }
                new XPopup.Builder(getContext())
                    .isDarkTheme(false).hasShadowBg(true)
                    .isDestroyOnDismiss(true)
                    .asBottomList("", sphy, new OnSelectListener() {
                      @Override
                      public void onSelect(int position, String text) {
                        if (isInstallApp(data.get(position).getString("android"))) {
                          // getLaunchIntentForPackage returns null for a package with no launcher
                          // entry. In that case nothing starts.
                          Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(data.get(position).getString("android"));
                          if (intent != null) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                          }
                        } else {
                          // For an app that is not installed, the store page opens with no store
                          // package given, so any handler for market links may open it.
                          launchAppDetail(data.get(position).getString("android"), "");
                        }
                      }
                    }).show();
              }
            }
          }
        });
      }

      return convertView;
    }

    class ViewHolder {
      ImageView mIvIcon;
      TextView mTvTitle;
      LinearLayout mLayout;
    }
  }

  /**
   * 是否已安装指定包名的应用
   */
  public boolean isInstallApp(String packageName) {
    boolean isInstall = false;
    List<PackageInfo> packages = getContext().getPackageManager().getInstalledPackages(0);
    if (packages != null) {
      for (int i = 0; i < packages.size(); i++) {
        if (packages.get(i).packageName.toLowerCase(Locale.ENGLISH).equals(packageName)) {
          isInstall = true;
          break;
        }
      }
    }
    return isInstall;
  }

  // 跳转应用商店详情
  public void launchAppDetail(String appPackageName, String marketPackageName) {
    try {
      if (TextUtils.isEmpty(appPackageName)) {
        return;
      }
      Uri uri = Uri.parse("market://details?id=" + appPackageName);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      if (!TextUtils.isEmpty(marketPackageName)) {
        intent.setPackage(marketPackageName);
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the meeting chooser popup on the main thread. It holds the view through a WeakReference
   * and returns once that reference is cleared.
   */
  private class MyHandler extends Handler {
    private WeakReference<HomeShortCuts> mReference;

    private MyHandler(HomeShortCuts smallWindow) {
      mReference = new WeakReference<>(smallWindow);
    }

    @Override
    public void handleMessage(Message msg) {
      if (mReference.get() == null) {
        return;
      }
      // The chooser view and its popup are created on the first SHOW_DIALOG and reused by later
      // ones. Other message codes have no effect.
      if (msg.what == SHOW_DIALOG) {
        if (mChooseMeetingView == null) {
          mChooseMeetingView = new ChooseMeetingView(mContext);
        }
        if (mBasePopupView == null) {
          mBasePopupView = new XPopup.Builder(mContext).asCustom(mChooseMeetingView);
        }
        mBasePopupView.show();
      }
    }
  }
}
