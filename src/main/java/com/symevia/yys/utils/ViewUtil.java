/*
 * Builds form rows from a template array one item at a time, then reads them back later.
 * setTypeItem adds each generated row to the container and, optionally, to a list;
 * allRequireIsDone and getViewData walk that same list, so it must hold only rows created here, in
 * the order they should be checked and submitted. Values are read through each row's getContent,
 * and for picture and file rows the caller chooses between local paths and uploaded addresses.
 */
package com.symevia.yys.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.form.FormAreaView;
import com.symevia.yys.widgets.form.FormChooseView;
import com.symevia.yys.widgets.form.FormCoursewareFileView;
import com.symevia.yys.widgets.form.FormInputView;
import com.symevia.yys.widgets.form.FormPictureView;
import com.symevia.yys.widgets.form.FormSpinnerView;
import com.symevia.yys.widgets.form.FormTimeView;

import java.util.List;

/**
 * 按服务器下发的表单模板(注册、个人信息、活动报名、课件测试)生成表单,校验必填项,读出填写的值。
 * <p>
 * 模板是一个 JSONArray,每一项一行,常用的键:title 标题、type 类型、is_requisite 是否必填(1 必填)、
 * placeholder 提示、value 值、content 选项、description 字段名(如 name、company_name)。
 * type 对应的控件:
 * <ul>
 * <li>1 文本输入 FormInputView</li>
 * <li>2 单选 FormSpinnerView,content 为选项文字的数组,value 为选中的文字</li>
 * <li>3 多选 FormChooseView,content 为 {id, title, isSel} 的数组,value 为选中的 id,逗号分隔</li>
 * <li>4 上传文件 FormCoursewareFileView</li>
 * <li>5 上传文件或填写网址 FormCoursewareFileView</li>
 * <li>6 日期 FormTimeView,value 为 yyyy-MM-dd</li>
 * <li>7 图片 FormPictureView</li>
 * <li>8 省市区 FormAreaView</li>
 * </ul>
 * 其他 type 不生成控件。
 */
public class ViewUtil {

    /**
     * 生成一行表单控件加到 container 里,并加入 views(不为 null 时)。
     *
     * @param mode        0 可编辑, 1 可编辑但不可点击, 2 只读(查看)
     * @param requestCode 图片控件选图时 startActivityForResult 用的请求码
     * @param listener    点击图片控件选图时通知调用方是哪一个控件(可以为 null)
     */
    public static void setTypeItem(Activity activity, JSONObject item, int mode, LinearLayout container,
                                   List<LinearLayout> views, int requestCode, OnCustomViewClickListener listener) {
        // Typed as the common base so the listener and adding code below works for every row kind.
        BaseLinearLayout<JSONObject> view;
        // getIntValue yields 0 for a missing type, which falls to default and adds nothing.
        switch (item.getIntValue("type")) {
            case 1: {
                FormInputView input = new FormInputView(activity, item);
                // setMode is skipped for mode 0, leaving each row in whatever state its
                // constructor sets up; the same pattern repeats for every type.
                if (mode != 0) {
                    input.setMode(mode);
                }
                view = input;
                break;
            }
            case 2: {
                FormSpinnerView spinner = new FormSpinnerView(activity, item);
                if (mode != 0) {
                    spinner.setMode(mode);
                }
                view = spinner;
                break;
            }
            case 3: {
                FormChooseView choose = new FormChooseView(activity, item);
                if (mode != 0) {
                    choose.setMode(mode);
                }
                view = choose;
                break;
            }
            case 4:
            // Types 4 and 5 get the same view class with the same item passed in.
            case 5: {
                FormCoursewareFileView file = new FormCoursewareFileView(activity, item);
                if (mode != 0) {
                    file.setMode(mode);
                }
                view = file;
                break;
            }
            case 6: {
                FormTimeView time = new FormTimeView(activity, item);
                if (mode != 0) {
                    time.setMode(mode);
                }
                view = time;
                break;
            }
            case 7: {
                // Only the picture row takes requestCode.
                FormPictureView picture = new FormPictureView(activity, requestCode, item);
                if (mode != 0) {
                    picture.setMode(mode);
                }
                view = picture;
                break;
            }
            case 8: {
                FormAreaView area = new FormAreaView(activity, item);
                if (mode != 0) {
                    area.setMode(mode);
                }
                view = area;
                break;
            }
            default:
                // Unknown types return before anything is added, so views and container stay in
                // step.
                return;
        }
        if (listener != null) {
            view.setOnCustomViewClickListener(listener);
        }
        // Passing null for views keeps the row on screen without it being validated or read back
        // by the methods below.
        container.addView(view);
        if (views != null) {
            views.add(view);
        }
    }

    /**
     * 必填项都填了返回 true;否则提示第一个没填的项并返回 false。
     * 图片、文件项选了本地文件或已有上传地址都算已填。data 不参与校验(调用方传的是上一次提交的数据)。
     */
    public static boolean allRequireIsDone(List<LinearLayout> views, JSONArray data, Context context) {
        for (LinearLayout layout : views) {
            // The cast relies on every entry having been created by setTypeItem; the row's item
            // supplies is_requisite and title.
            JSONObject item = ((BaseLinearLayout<JSONObject>) layout).getData();
            // Any is_requisite other than 1, including a missing key read as 0, means optional.
            if (item.getIntValue("is_requisite") != 1) {
                continue;
            }
            // A row counts as empty only if both the local value and the uploaded value are empty;
            // for rows other than picture and file both calls read the same content.
            if (TextUtils.isEmpty(getValue(layout, false)) && TextUtils.isEmpty(getValue(layout, true))) {
                // Stops at the first empty required row, so only one toast appears even when
                // several are missing.
                Toast.makeText(context, "请完善" + TextUtil.getText(item.getString("title")), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 读出每一行的数据(模板的那一项,value 为填写的值)。
     *
     * @param uploadDone true 时图片、文件项取上传后的地址,false 时取本地路径
     */
    public static JSONArray getViewData(List<LinearLayout> views, boolean uploadDone) {
        JSONArray array = new JSONArray();
        for (LinearLayout layout : views) {
            // One entry per row, in the order of views, regardless of type.
            array.add(getContent(layout, uploadDone));
        }
        return array;
    }

    /**
     * Used by allRequireIsDone to test emptiness for either the local or the uploaded variant.
     */
    private static String getValue(LinearLayout layout, boolean uploadDone) {
        return getContent(layout, uploadDone).getString("value");
    }

    /**
     * Dispatches on the concrete row class; uploadDone matters only for file and picture rows, and
     * a layout of any other class yields null.
     */
    private static JSONObject getContent(LinearLayout layout, boolean uploadDone) {
        if (layout instanceof FormInputView) {
            return ((FormInputView) layout).getContent();
        } else if (layout instanceof FormSpinnerView) {
            return ((FormSpinnerView) layout).getContent();
        } else if (layout instanceof FormChooseView) {
            return ((FormChooseView) layout).getContent();
        } else if (layout instanceof FormCoursewareFileView) {
            return uploadDone ? ((FormCoursewareFileView) layout).getUploadDoneContent()
                    : ((FormCoursewareFileView) layout).getContent();
        } else if (layout instanceof FormTimeView) {
            return ((FormTimeView) layout).getContent();
        } else if (layout instanceof FormPictureView) {
            return uploadDone ? ((FormPictureView) layout).getUploadDoneContent()
                    : ((FormPictureView) layout).getContent();
        } else if (layout instanceof FormAreaView) {
            return ((FormAreaView) layout).getContent();
        }
        return null;
    }
}
