// Stand-in for XPopupExt's CityPickerPopup: only the members this app calls, written from the app's callers.
// A bottom popup with cancel/confirm and three lists (province, city, area) filled from assets/province.json
// (shape in JsonBean), built in code.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopupext.bean.JsonBean;
import com.lxj.xpopupext.listener.CityPickerListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom popup that parses the province file and shows three side-by-side lists for province,
 * city and area; tapping a row re-picks it, resets the picks in the lists to its right to the
 * first row and reports the change, and confirm reports the pick and closes. In this stub these
 * are plain lists picked by tapping, unlike XPopupExt, which shows scrolling wheels.
 */
public class CityPickerPopup extends BottomPopupView {
    private CityPickerListener cityPickerListener;
    private ArrayList<JsonBean> data;
    private int provinceIndex;
    private int cityIndex;
    private int areaIndex;
    private NameAdapter provinceAdapter;
    private NameAdapter cityAdapter;
    private NameAdapter areaAdapter;

    public CityPickerPopup(@NonNull Context context) {
        super(context);
    }

    public CityPickerPopup setCityPickerListener(CityPickerListener cityPickerListener) {
        this.cityPickerListener = cityPickerListener;
        return this;
    }

    /** The whole text of an asset file. */
    public static String readJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read asset " + fileName, e);
        }
    }

    public static ArrayList<JsonBean> parseData(String json) {
        return new ArrayList<>(JSON.parseArray(json, JsonBean.class));
    }

    @Override
    protected View createImplView() {
        data = parseData(readJson(getContext(), "province.json"));
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView tvCancel = barButton("取消", 0xFF888888);
        TextView tvConfirm = barButton("确定", 0xFF1E88E5);
        bar.addView(tvCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(46)));
        bar.addView(new View(getContext()), new LinearLayout.LayoutParams(0, dp(46), 1));
        bar.addView(tvConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(46)));
        box.addView(bar);

        LinearLayout lists = new LinearLayout(getContext());
        lists.setOrientation(LinearLayout.HORIZONTAL);
        provinceAdapter = new NameAdapter();
        cityAdapter = new NameAdapter();
        areaAdapter = new NameAdapter();
        lists.addView(makeList(provinceAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceIndex = position;
                cityIndex = 0;
                areaIndex = 0;
                refresh();
            }
        }), new LinearLayout.LayoutParams(0, dp(240), 1));
        lists.addView(makeList(cityAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityIndex = position;
                areaIndex = 0;
                refresh();
            }
        }), new LinearLayout.LayoutParams(0, dp(240), 1));
        lists.addView(makeList(areaAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaIndex = position;
                refresh();
            }
        }), new LinearLayout.LayoutParams(0, dp(240), 1));
        box.addView(lists);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityPickerListener != null) {
                    cityPickerListener.onCityConfirm(province().getName(), city().getName(), area(), v);
                }
                dismiss();
            }
        });
        showLists();
        return box;
    }

    private TextView barButton(String text, int color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        return button;
    }

    private ListView makeList(NameAdapter adapter, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(getContext());
        list.setDivider(null);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        return list;
    }

    private JsonBean province() {
        return data.get(provinceIndex);
    }

    private JsonBean.CityBean city() {
        return province().getCityList().get(cityIndex);
    }

    /** The picked area, or null when the city has none. */
    private JsonBean.AreaBean area() {
        List<JsonBean.AreaBean> areas = city().getChildren();
        return areas == null || areas.isEmpty() ? null : areas.get(areaIndex);
    }

    private void refresh() {
        showLists();
        if (cityPickerListener != null) {
            cityPickerListener.onCityChange(province().getName(), city().getName(), area());
        }
    }

    private void showLists() {
        List<String> provinces = new ArrayList<>();
        for (JsonBean bean : data) {
            provinces.add(bean.getName());
        }
        List<String> cities = new ArrayList<>();
        for (JsonBean.CityBean bean : province().getCityList()) {
            cities.add(bean.getName());
        }
        List<String> areas = new ArrayList<>();
        if (city().getChildren() != null) {
            for (JsonBean.AreaBean bean : city().getChildren()) {
                areas.add(bean.getName());
            }
        }
        provinceAdapter.setNames(provinces, provinceIndex);
        cityAdapter.setNames(cities, cityIndex);
        areaAdapter.setNames(areas, areaIndex);
    }

    /** One name per row; the picked row is drawn in blue. */
    private class NameAdapter extends BaseAdapter {
        private List<String> names = new ArrayList<>();
        private int selected;

        void setNames(List<String> names, int selected) {
            this.names = names;
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setGravity(Gravity.CENTER);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                row.setMinHeight(dp(40));
            }
            row.setText(names.get(position));
            row.setTextColor(position == selected ? 0xFF1E88E5 : 0xFF333333);
            return row;
        }
    }
}
