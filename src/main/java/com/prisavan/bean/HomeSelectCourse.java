/*
 * Gson-filled exam model. SelectSubjectActivity completes it with isShowUnit and the tab bar.
 * JumpHelper builds one by hand with only an exam id and, when given, a course.
 */
package com.prisavan.bean;

import java.util.List;

/** An exam as the server sends it: its courses, the main screen's template and its bottom bar. */
public class HomeSelectCourse {
    private String categoryId;
    private int templateId;
    /**
     * Set from the answer's top level rather than from the exam object.
     */
    private int isShowUnit;
    private List<CourseListBean> courseList;
    private List<MainBarList> appTabbarList;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getIsShowUnit() {
        return isShowUnit;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    /**
     * True for both a null and an empty list, so callers need only one check.
     */
    public boolean isEmptyBarList() {
        return appTabbarList == null || appTabbarList.isEmpty();
    }

    /**
     * A course of the exam; only its id is modelled.
     */
    public static class CourseListBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
