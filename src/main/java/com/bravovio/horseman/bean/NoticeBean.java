/*
 * Holds the list of notices in data. Each Notice carries its id, title, content, creation time,
 * picture addresses and a read status. Callers get the list through getData() and change
 * readStatus on an element with setReadStatus, which alters that element in place.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the notices the rider must read.
 */
public class NoticeBean implements Serializable {
    /**
     * Null until setData is called.
     */
    private List<Notice> data;

    public List<Notice> getData() {
        return data;
    }

    public void setData(List<Notice> data) {
        this.data = data;
    }

    /**
     * Static, so a Notice can be created without a NoticeBean.
     */
    public static class Notice implements Serializable {
        private int id;
        private String title;
        private String content;
        /**
         * A long timestamp held as received.
         */
        private long createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        /**
         * Picture addresses of the notice, shown by NoticeActivity.
         */
        private List<String> pictureUrls;
        /**
         * 1 once the rider has opened the notice (NOTICE_READ).
         */
        private int readStatus;

        /**
         * There is no matching setter, so code outside the class can read the list but cannot
         * replace it. The returned reference is the stored list itself.
         */
        public List<String> getPictureUrls() {
            return pictureUrls;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }
    }
}
