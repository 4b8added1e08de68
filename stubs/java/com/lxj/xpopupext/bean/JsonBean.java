// Stand-in for XPopupExt's JsonBean: only the members this app calls, written from the app's callers.
// One province of assets/province.json, parsed with fastjson:
// [{"name":"..","city":[{"name":"..","area":[{"name":"..","code":".."}]}]}]
package com.lxj.xpopupext.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class JsonBean {
    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "city")
    public List<CityBean> getCityList() {
        return cityList;
    }

    @JSONField(name = "city")
    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    public static class CityBean {
        private String name;
        private List<AreaBean> children;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @JSONField(name = "area")
        public List<AreaBean> getChildren() {
            return children;
        }

        @JSONField(name = "area")
        public void setChildren(List<AreaBean> children) {
            this.children = children;
        }
    }

    public static class AreaBean {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
