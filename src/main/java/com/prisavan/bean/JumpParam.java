/*
 * Carries a jump's target from a banner to JumpHelper.
 */
package com.prisavan.bean;

/** Where a jump leads: a page id (a tab type, 9527 an exam's classes, 9528 my classes, 16 the main screen). */
public class JumpParam {
    private String pageId;
    private String categoryId;
    private String courseId;

    /**
     * Copies the banner's three fields at construction, so later changes to the banner do not
     * reach the param.
     */
    public JumpParam(ViewPagerBanner banner) {
        pageId = banner.pageId;
        categoryId = banner.categoryId;
        courseId = banner.courseId;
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
