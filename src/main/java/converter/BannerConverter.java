/*
 * Copies only the page, category and course ids from a server ad into a new banner; the ad's own
 * id and picture are not carried over.
 */
package converter;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

/** Turns a server ad into the banner that the app's jumps take. */
public class BannerConverter {
    public static ViewPagerBanner convert(ADMData.ListBean ad) {
        ViewPagerBanner banner = new ViewPagerBanner();
        banner.pageId = ad.getPageId();
        banner.categoryId = ad.getCategoryId();
        banner.courseId = ad.getCourseId();
        return banner;
    }
}
