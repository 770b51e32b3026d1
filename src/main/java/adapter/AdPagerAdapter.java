/*
 * Feeds a ViewPager with one ImageView per page, each bound through xUtils to an ad's image URL.
 * Loading and failure share one placeholder. setBannerList replaces the ads and redraws the pager.
 * Pages are built when the pager asks for them and removed when it drops them.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.bkw_builderstw.R;

import com.prisavan.bean.ADMData;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads' pages: each shows its ad's picture, loaded from the ad's URL. With more than one ad the pages run through
 * a very large virtual range, and virtual page p shows ad p % count.
 */
public class AdPagerAdapter extends PagerAdapter {
    private final List<ADMData.ListBean> banners = new ArrayList<>();
    /**
     * Built once and reused for every page, so each page loads with the same placeholder and crop.
     */
    private final ImageOptions options = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.ad_placeholder)
            .setFailureDrawableId(R.drawable.ad_placeholder)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();

    public void setBannerList(List<ADMData.ListBean> list) {
        // The list is copied into the adapter's own list, so later changes to the caller's list do
        // not reach the pages.
        banners.clear();
        banners.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two or more ads give a near-endless count so the pager can keep swiping forward. One ad
        // gives a single fixed page, and none gives no pages, so instantiateItem is never asked
        // for an ad that does not exist.
        return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The modulo maps virtual pages onto ads: with 3 ads, page 7 shows ad 7 % 3 = 1.
        x.image().bind(view, banners.get(position % banners.size()).getImg(), options);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's key object is the view itself, as instantiateItem returns it.
        return view == object;
    }
}
