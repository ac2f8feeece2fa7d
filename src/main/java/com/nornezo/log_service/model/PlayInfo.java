package com.nornezo.log_service.model;

import com.nornezo.log_service_base.model.Log;

public class PlayInfo {
    public String price;
    public String episode_num;
    public String mark_price;


    public String m_item_id;
    public String m_item_name;
    public String ppv_path;
    public String content_id;
    public String content_type;
    public String asset_type;
    public String content_name;


    public PlayInfo setContent_type(String content_type) {
        this.content_type = content_type;
        return this;
    }

    public PlayInfo setAsset_type(String asset_type) {
        this.asset_type = asset_type;
        return this;
    }

    public PlayInfo setContent_id(String content_id) {
        this.content_id = content_id;
        return this;
    }

    public PlayInfo setContent_name(String content_name) {
        this.content_name = content_name;
        return this;
    }

    public PlayInfo setEpisode_num(String episode_num) {
        this.episode_num = episode_num;
        return this;
    }

    public PlayInfo setM_item_id(String m_item_id) {
        this.m_item_id = m_item_id;
        return this;
    }

    public PlayInfo setM_item_name(String m_item_name) {
        this.m_item_name = m_item_name;
        return this;
    }

    public PlayInfo setMark_price(String mark_price) {
        this.mark_price = mark_price;
        return this;
    }

    public PlayInfo setPpv_path(String ppv_path) {
        this.ppv_path = ppv_path;
        return this;
    }

    public PlayInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public Log updateLogWithPlayInfo(Log infoItem) {
        if (infoItem == null) {
            infoItem = new Log();
        }
        infoItem.PutContent("episode_num", episode_num);
        infoItem.PutContent("price", price);
        infoItem.PutContent("mark_price", mark_price);
        infoItem.PutContent("asset_type",asset_type);
        infoItem.PutContent("content_type", content_type);
        infoItem.PutContent("content_id", content_id);
        infoItem.PutContent("content_name", content_name);
        infoItem.PutContent("m_item_id",m_item_id);
        infoItem.PutContent("m_item_name", m_item_name);
        infoItem.PutContent("ppv_path", ppv_path);
        return infoItem;
    }
}
