/*
 * Gson-filled model of the ad list answer. Each ad carries its image URL and the page, exam and
 * course that its tap leads to.
 */
package com.prisavan.bean;

import java.util.List;

/** The server's ad list. */
public class ADMData {
    /**
     * Null when the answer has no list field.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String img;
        private String pageId;
        private String categoryId;
        private String courseId;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getPageId() {
            return pageId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCourseId() {
            return courseId;
        }
    }
}
