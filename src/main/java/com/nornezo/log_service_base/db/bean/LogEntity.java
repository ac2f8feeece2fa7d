/*
 * One buffered log record: its endpoint, project and store, the log body as a JSON string, a
 * timestamp, a channel and config info. Room builds rows through the no-argument constructor and
 * writes the fields directly. The six-argument constructor is marked @Ignore so Room skips it, and
 * it leaves channel and configInfo null.
 */
package com.nornezo.log_service_base.db.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import android.support.annotation.NonNull;

@Entity(tableName = "LogEntity")
public class LogEntity {

    //id
    @PrimaryKey(autoGenerate = false)
    @NonNull
    public Long id;
    //endPoint
    public String endPoint;
    //project
    public String project;
    //logStore
    public String store;
    //log string
    public String jsonString;
    //timestamp
    public Long timestamp;
    // channel
    public String channel;
    // info
    public String configInfo;

    public LogEntity() {
    }

    @Ignore
    public LogEntity(@NonNull Long id, String endPoint, String project, String store, String jsonString, Long timestamp) {
        this.id = id;
        this.endPoint = endPoint;
        this.project = project;
        this.store = store;
        this.jsonString = jsonString;
        this.timestamp = timestamp;
    }

    @NonNull
    public Long getId() {
        return id;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getProject() {
        return project;
    }

    public String getStore() {
        return store;
    }

    public String getJsonString() {
        return jsonString;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setId(@NonNull Long id) {
        this.id = id;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }
}
