/*
 * A plain holder whose public fields JumpParam copies; it has no behaviour.
 */
package com.prisavan.bean;

/** A banner as the app's jumps take it: the page it leads to, with the exam and course it names. */
public class ViewPagerBanner {
    public String pageId;
    public String categoryId;
    public String courseId;
}
