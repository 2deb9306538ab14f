/*
 * Holds home-page display settings: a floating URL with an on/off flag for a floating ball, a list
 * of banner entries, and a group of per-scene off switches. Each getter returns the stored field
 * as it is and each setter replaces it, with no validation. Field names keep their underscores, so
 * any name-based mapping ties them to exactly those keys.
 */
package com.huawei.intelligentwizard.model;

import java.util.List;

public class HomePageShowInfo {


    private String floatingUrl;
    /**
     * A primitive, so it reads false until set and cannot tell an absent value from an explicit
     * false.
     */
    private boolean floatingBall_is_off;
    /**
     * Null until set; getBanner_msg returns this same list object, so changes made through it
     * affect this instance.
     */
    private List<BannerMsgBean> banner_msg;
    /**
     * Null until set, so callers must check it before reading any scene switch.
     */
    private SceneIsOffBean scene_is_off;

    public SceneIsOffBean getScene_is_off() {
        return scene_is_off;
    }

    public void setScene_is_off(SceneIsOffBean scene_is_off) {
        this.scene_is_off = scene_is_off;
    }

    public String getFloatingUrl() {
        return floatingUrl;
    }

    public void setFloatingUrl(String floatingUrl) {
        this.floatingUrl = floatingUrl;
    }

    public boolean isFloatingBall_is_off() {
        return floatingBall_is_off;
    }

    public void setFloatingBall_is_off(boolean floatingBall_is_off) {
        this.floatingBall_is_off = floatingBall_is_off;
    }

    public List<BannerMsgBean> getBanner_msg() {
        return banner_msg;
    }

    public void setBanner_msg(List<BannerMsgBean> banner_msg) {
        this.banner_msg = banner_msg;
    }

    /**
     * Groups thirteen on/off switches, including an _all flag for each of the ld, dd and wx
     * prefixes. Each is a primitive boolean, so any switch never set reads false.
     */
    public static class SceneIsOffBean {
        /**
         * ld_all : false
         * dd_express : false
         * wx_red : false
         * ld_shortcut : false
         * wx_friend : false
         * dd_all : false
         * wx_pay : false
         * wx_voice : false
         * wx_picture : false
         * wx_video : false
         * dd_taxi : false
         * wx_all : false
         * wx_add : false
         */

        private boolean ld_all;
        private boolean dd_express;
        private boolean wx_red;
        private boolean ld_shortcut;
        private boolean wx_friend;
        private boolean dd_all;
        private boolean wx_pay;
        private boolean wx_voice;
        private boolean wx_picture;
        private boolean wx_video;
        private boolean dd_taxi;
        private boolean wx_all;
        private boolean wx_add;

        public boolean isLd_all() {
            return ld_all;
        }

        public void setLd_all(boolean ld_all) {
            this.ld_all = ld_all;
        }

        public boolean isDd_express() {
            return dd_express;
        }

        public void setDd_express(boolean dd_express) {
            this.dd_express = dd_express;
        }

        public boolean isWx_red() {
            return wx_red;
        }

        public void setWx_red(boolean wx_red) {
            this.wx_red = wx_red;
        }

        public boolean isLd_shortcut() {
            return ld_shortcut;
        }

        public void setLd_shortcut(boolean ld_shortcut) {
            this.ld_shortcut = ld_shortcut;
        }

        public boolean isWx_friend() {
            return wx_friend;
        }

        public void setWx_friend(boolean wx_friend) {
            this.wx_friend = wx_friend;
        }

        public boolean isDd_all() {
            return dd_all;
        }

        public void setDd_all(boolean dd_all) {
            this.dd_all = dd_all;
        }

        public boolean isWx_pay() {
            return wx_pay;
        }

        public void setWx_pay(boolean wx_pay) {
            this.wx_pay = wx_pay;
        }

        public boolean isWx_voice() {
            return wx_voice;
        }

        public void setWx_voice(boolean wx_voice) {
            this.wx_voice = wx_voice;
        }

        public boolean isWx_picture() {
            return wx_picture;
        }

        public void setWx_picture(boolean wx_picture) {
            this.wx_picture = wx_picture;
        }

        public boolean isWx_video() {
            return wx_video;
        }

        public void setWx_video(boolean wx_video) {
            this.wx_video = wx_video;
        }

        public boolean isDd_taxi() {
            return dd_taxi;
        }

        public void setDd_taxi(boolean dd_taxi) {
            this.dd_taxi = dd_taxi;
        }

        public boolean isWx_all() {
            return wx_all;
        }

        public void setWx_all(boolean wx_all) {
            this.wx_all = wx_all;
        }

        public boolean isWx_add() {
            return wx_add;
        }

        public void setWx_add(boolean wx_add) {
            this.wx_add = wx_add;
        }
    }
    /**
     * One banner entry with its text fields, link and image URLs, an id and a status.
     */
    public static class BannerMsgBean {

        private String type;
        private String remark;
        private String position;
        /**
         * Primitive int, so it reads 0 when unset.
         */
        private int id;
        /**
         * Null until set, like every String field here.
         */
        private String url;
        private String picUrl;
        /**
         * Primitive int, so it reads 0 when unset.
         */
        private  int  status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
