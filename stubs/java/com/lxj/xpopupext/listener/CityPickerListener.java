// Stand-in for XPopupExt's CityPickerListener: only the members this app calls or overrides, written from the
// app's callers.
package com.lxj.xpopupext.listener;

import android.view.View;

import com.lxj.xpopupext.bean.JsonBean;

public interface CityPickerListener {
    /** The confirm button was tapped; view is that button. */
    void onCityConfirm(String province, String city, JsonBean.AreaBean area, View view);

    /** Another province, city or area was picked. */
    void onCityChange(String province, String city, JsonBean.AreaBean area);
}
