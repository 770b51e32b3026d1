/*
 * Maps numeric page types onto a fixed table of names, returning an empty name for any type
 * outside it.
 */
package com.prisavan.utils;

/** The name of the page that an ad request's pageType stands for, as MainActivity.isClick keys it. */
public class PageNameUtil {
    private static final String[] PAGE_NAMES = {"首页", "考点练习", "历年真题", "模拟测试", "每日一练", "考前押题",
            "高频题库", "章节课", "精选", "我的", "推广中心", "题库", "热卖", "学习", "发现"};

    /** pageType "1" to "15" name the pages above in order; any other (the boot ads' "0" among them) names none. */
    public static String getPageName(String pageType) {
        try {
            // Numbering starts at 1: "1" gives index 0, the first name, and "15" gives 14, the
            // last.
            int index = Integer.parseInt(pageType) - 1;
            return index >= 0 && index < PAGE_NAMES.length ? PAGE_NAMES[index] : "";
        } catch (NumberFormatException e) {
            // Text that is not a number names no page.
            return "";
        }
    }
}
