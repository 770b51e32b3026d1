/*
 * Shows the given ads in a RootAdsViewPager inside a dialog with dialog_style. A tap on a page
 * records it, hands the ad's ids to JumpHelper as a JumpParam and then closes the dialog. The
 * close view only closes it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import adapter.AdPagerAdapter;
import cn.bkw_builderstw.R;
import converter.BannerConverter;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.JumpHelper;
import com.prisavan.view.RootAdsViewPager;

import java.util.List;

/** A page's ads in a dialog: tapping an ad records the tap and follows the ad; 关闭 closes it. */
public class AdDialog extends Dialog {
    private final List<ADMData.ListBean> ads;

    public AdDialog(Context context, List<ADMData.ListBean> ads) {
        super(context, R.style.dialog_style);
        this.ads = ads;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        RootAdsViewPager pager = findViewById(R.id.ad_dialog_pager);
        AdPagerAdapter adapter = new AdPagerAdapter();
        pager.setAdapter(adapter);
        adapter.setBannerList(ads);
        pager.setOnRootAdsPagerItemClickListener(position -> {
            // The pager position can run past the end of the list, so it is folded back into
            // range: with three ads, position 4 selects ads.get(1).
            ADMData.ListBean ad = ads.get(position % ads.size());
            // Event "2" marks an ad tap, the same code the boot ad screen records for a tapped ad.
            MainActivity.addAdRecord(ad.getId(), "2", "", getContext(), "AdDialog");
            JumpHelper.getInstance().jump(getContext(), new JumpParam(BannerConverter.convert(ad)));
            dismiss();
        });
        findViewById(R.id.ad_dialog_close).setOnClickListener(v -> dismiss());
    }
}
