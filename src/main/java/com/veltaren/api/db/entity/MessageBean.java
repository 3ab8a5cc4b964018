/*
 * One page of messages, held as a list of ListDTO entries. Each entry has title, content, icon and
 * image strings, a time string and an integer subcategory, and both classes only expose getters.
 */
package com.veltaren.api.db.entity;

import java.util.List;

/**
 * 一页消息
 */
public class MessageBean {
    private List<ListDTO> list;

    /**
     * Returns the held list itself; nothing in this class sets it, so it is null unless filled
     * from outside.
     */
    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        private String title;
        private String content;
        private String icon;
        private String image;
        /**
         * "yyyy-MM-dd HH:mm"
         */
        private String time;
        private int subCategory;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getImage() {
            return image;
        }

        public String getTime() {
            return time;
        }

        public int getSubCategory() {
            return subCategory;
        }
    }
}
