/*
 * Shows a boot advertisement carousel with a skip countdown, then forwards to a target screen
 * picked from the launching intent. onCreate calls initViews, which reads preferences, calls
 * parseIntent to choose the target activity and ad list, fills the pager and starts the countdown,
 * while onAttachedToWindow starts auto-scrolling. Leaving the screen goes through jumpToNextPage
 * on every path: countdown expiry, a skip tap, an ad tap, a missing ad list, or onResume after a
 * tap. Its hasJumped flag lets only the first call start the next screen. The countdown handler
 * and the loop runnable share adData, autoJump and isTouching with the click and touch listeners.
 */
package com.prisavan.loginandregister;

import adapter.AdPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import converter.BannerConverter;

import cn.bkw_builderstw.R;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.JumpHelper;
import com.prisavan.utils.OnViewClickListener;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.view.RootAdsViewPager;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * 广告页面
 */
public class AdvertisementOneActivity extends BaseActivity {

    /**
     * Set by the pager's touch listener and read by loopRunnable; a scroll tick that sees true
     * neither advances nor reposts.
     */
    private boolean isTouching = false;
    private Context context;

    /**
     * Only the runtime class of this instance is used, to build the intent in jumpToNextPage; it
     * stays null when the "act" extra matches no case.
     */
    private Activity targetActivity;
    private HomeSelectCourse selectedCourse;

    private View fireControlAdView;
    private View defaultAdView;
    private TextView jumpTextView;
    private TextView titleTextView;
    private TextView contentTextView;

    /**
     * Seconds shown on the skip button; the handler counts it down from 5 to 1 and jumps on the
     * tick after it reaches 1.
     */
    private int countdown = 5;
    /**
     * Cleared by a skip or ad tap; after that the countdown no longer jumps and onResume moves on
     * instead.
     */
    private boolean autoJump = true;
    private boolean hasJumped = false;
    /**
     * Parsed from the "banner" extra; in the core app variant parseIntent trims its list in place
     * to a single entry.
     */
    private ADMData adData = null;

    private PrefsHelper prefsHelper;
    private PrefsHelper.PrefsEditor prefsEditor;
    /**
     * Rotation index of the boot ad kept in preferences; parseIntent wraps it and saves the next
     * value for the following launch.
     */
    private int curBootAdPosition;
    private String courseId = "";
    private boolean isLoggedIn = false;

    private AdPagerAdapter adPagerAdapter;
    private LinearLayout indicatorLayout;
    private RootAdsViewPager adPager;

    /**
     * Skip tap: records the first ad with code "3", turns off auto jump and leaves, so adData must
     * hold at least one entry here.
     */
    private OnViewClickListener jumpClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.id_jump) {
                MainActivity.addAdRecord(adData.getList().get(0).getId(), "3", "", context, AdvertisementOneActivity.this.getClass().getSimpleName());
                autoJump = false;
                jumpToNextPage();
            }
        }
    };
    /**
     * Each 1001 message is one second. Trace: updateCountdown shows 5 and posts; ticks lower it to
     * 4, 3, 2, 1, each reposting through updateCountdown; the tick at 1 jumps if autoJump is set
     * and posts nothing more, so the countdown ends there.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                if (countdown == 1) {
                    // 跳转到下一个页面
                    if (autoJump) {
                        jumpToNextPage();
                    }
                } else {
                    countdown--;
                    updateCountdown();
                }

            }
            return false;
        }
    });

    private Handler loopHandler = new Handler(Looper.getMainLooper());
    /**
     * Advances one page every 2000 ms. It reposts itself only inside the check, so a tick that
     * finds a touch in progress or a single ad ends auto-scrolling until the window attaches
     * again.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTouching && adData.getList().size() > 1) {
                int nextItem = adPager.getCurrentItem() + 1;
                adPager.setCurrentItem(nextItem, true);
                loopHandler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        context = mContext;
        initViews();
    }

    private void initViews() {
        // prefsEditor must exist before parseIntent, which saves the rotation index through it.
        prefsHelper = new PrefsHelper(mContext, null, Context.MODE_PRIVATE);
        isLoggedIn = prefsHelper.getBoolean("login_state", false);
        curBootAdPosition = prefsHelper.getInt("CurBootAdPosition", 0);
        prefsEditor = prefsHelper.edit();

        adPagerAdapter = new AdPagerAdapter();
        // Looked up before parseIntent, which hides the indicator and locks swiping in the core
        // variant.
        indicatorLayout = findViewById(R.id.root_ad_pager_indicator);
        adPager = findViewById(R.id.root_ad_pager);

        // 获取需要跳转的目标页面
        parseIntent();

        if (App.bootAdEnabled) {
            // With no ads this falls through to jumpToNextPage; parseIntent may already have
            // jumped, and hasJumped turns the second call into a no-op.
            if (adData != null && adData.getList().size() > 0) {
                App.bootAdShowing = true;
                adPager.setAdapter(adPagerAdapter);
                adPagerAdapter.setBannerList(adData.getList());
                addIndicatorDots();
                if (adData != null && adData.getList().size() > 1) {
                    // Picks the largest index not above 1073741823 that is a multiple of the list
                    // size, so position % size is 0 and the first ad shows. Example: with 3 ads
                    // 1073741823 is itself divisible by 3 and is used; with 2 ads the loop stops
                    // at 1073741822.
                    for (int i = 1073741823; i > adData.getList().size(); i--) {
                        if (i % adData.getList().size() == 0) {
                            adPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    adPager.setCurrentItem(0);
                }
            } else {
                jumpToNextPage();
            }
        } else {
            jumpToNextPage();
        }

        adPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnAdItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The pager reports its large virtual index; the modulo maps it to a list index,
                // e.g. 1073741824 with 3 ads gives 1.
                position = position % adData.getList().size();
                autoJump = false;
                if (isLoggedIn) {
                    if (adData != null && adData.getList().size() > 0) {
                        ADMData.ListBean ad = adData.getList().get(position);
                        if (ad != null) {
                            MainActivity.addAdRecord(ad.getId(), "2", "", context, AdvertisementOneActivity.this.getClass().getSimpleName());
                            JumpParam param = new JumpParam(BannerConverter.convert(ad));
                            // JumpHelper runs on a new background thread, and this screen stays
                            // open unless the page id is "16"; since autoJump is now false,
                            // onResume leaves once the user comes back.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JumpHelper.getInstance().jump(mContext, param);
                                }
                            }).start();
                            if (TextUtils.equals(param.getPageId(), "16")) {
                                jumpToNextPage();
                            }
                        }
                    }
                } else {
                    // When not logged in, a tap records nothing and goes straight to the target
                    // screen.
                    jumpToNextPage();
                }
            }
        });

        adPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnAdTouchListener() {
            @Override
            public void onTouch(boolean isTouched) {
                isTouching = isTouched;
            }
        });

        // 监听viewPager滑动
        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The zero check keeps the modulo from dividing by zero; the result is the dot
                // index.
                position = adData.getList().size() != 0 ? position % adData.getList().size() : 0;
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        defaultAdView = findViewById(R.id.default_ad);
        fireControlAdView = findViewById(R.id.bkw_firecontrol_ad);
        jumpTextView = findViewById(R.id.id_jump);
        jumpTextView.setOnClickListener(jumpClickListener);
        titleTextView = findViewById(R.id.id_tv_title);
        contentTextView = findViewById(R.id.id_tv_content);
        // The first call posts the first 1001 message and starts the countdown, so jumpTextView
        // must be looked up before it.
        updateCountdown();

        // isKnownFlavor writes into the title and content views, so it must run after their
        // lookup.
        if (isKnownFlavor()) {
            defaultAdView.setVisibility(View.GONE);
            fireControlAdView.setVisibility(View.VISIBLE);
        } else {
            fireControlAdView.setVisibility(View.GONE);
            defaultAdView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Switches on a fixed package string. A matching case sets the title and a content line
     * prefixed with the current four-digit year, then returns true; otherwise it returns false
     * without touching the views.
     */
    private boolean isKnownFlavor() {
        switch ("cn.bkw_builderstw") {
            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "cn.bkw_account_sub":
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_securities":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_fire_control":
            case "cn.bkw_Junior_accountant":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":

                String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                String content = year + getResources().getString(R.string.advertisement_content);
                String title = getResources().getString(R.string.advertisement_title);
                titleTextView.setText(title);
                contentTextView.setText(content);
                return true;
            default:
                return false;

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back after a skip or ad tap moves on; if the skip already jumped, hasJumped stops
        // a second start.
        if (!autoJump) {
            jumpToNextPage();
        }
    }

    /**
     * 获取需要跳转的目标页面
     */
    private void parseIntent() {
        // 获取需要跳转的目标页面
        Intent intent = getIntent();
        if (intent != null) {
            // A switch on a String throws NullPointerException when the "act" extra is absent;
            // values not listed leave targetActivity null.
            switch (intent.getStringExtra("act")) {
                case "login":
                    targetActivity = new ChooseLoginModeActivity();
                    break;
                case "main":
                    targetActivity = new MainActivity();
                    // The course JSON is decoded here and re-encoded into the forwarded intent by
                    // jumpToNextPage.
                    if (intent.getStringExtra("homeSelectCourse") != null && !intent.getStringExtra("homeSelectCourse").isEmpty()) {
                        selectedCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
                    }
                    break;
                case "selectSubject":
                    targetActivity = new SelectSubjectActivity();
                    break;
                case "selectExamin":
                    targetActivity = new SelectExaminActivity();
                    if ("com.bkquestionbank".equals("cn.bkw_builderstw")) {
                        targetActivity = new SelectExaminTwoActivity();
                    }
                    break;
            }
        }
        // 获取广告数据
        if (intent != null) {
            // Gson returns null for a null "banner" extra, which takes the else branch and jumps
            // at once.
            adData = new Gson().fromJson(intent.getStringExtra("banner"), ADMData.class);
            if (adData != null && adData.getList().size() != 0) {
                if (MainActivity.isCoreAppVariant() && adData.getList() != null && adData.getList().size() > 0) {
                    // Wraps the stored index: with 3 ads and a stored 3 it becomes 0, ad 0 is
                    // shown and 1 is saved.
                    if (curBootAdPosition > adData.getList().size() - 1) {
                        curBootAdPosition = 0;
                    }
                    ADMData.ListBean listBean = adData.getList().get(curBootAdPosition);
                    // The list is edited in place, so the adapter, dot and start-position code
                    // later see one ad: no dots, item 0 and swiping locked.
                    adData.getList().clear();
                    adData.getList().add(listBean);
                    curBootAdPosition++;
                    prefsEditor.putInt("CurBootAdPosition", curBootAdPosition);
                    prefsEditor.apply();
                    indicatorLayout.setVisibility(View.GONE);
                    if (adData.getList().size() == 1) {
                        adPager.setNoScroll(true);
                    }
                }
            } else {
                // 如果没有广告，则直接跳转
                jumpToNextPage();
            }
        }
        // courseId comes from the per-user "default_course" entry keyed by uid; if that is empty
        // it falls back to the first course in the cached "App_category" JSON, and stays "" when
        // neither exists.
        String defaultCourse = new PrefsHelper(mContext, "user_" + App.getUser(mContext).getUid(), Context.MODE_PRIVATE).getString("default_course", "");
        String categoryInfo = prefsHelper.getString("App_category", null);
        HomeSelectCourse homeSelectCourse = null;
        if (!TextUtils.isEmpty(categoryInfo)) {
            homeSelectCourse = new Gson().fromJson(categoryInfo, HomeSelectCourse.class);
        }
        // 存在该考试类型则赋值给courseId
        if (!TextUtils.isEmpty(defaultCourse)) {
            courseId = new Gson().fromJson(defaultCourse, HomeSelectCourse.CourseListBean.class).getId();
        } else {
            // 否则从首页获取第一个类型
            if (homeSelectCourse != null && homeSelectCourse.getCourseList() != null && homeSelectCourse.getCourseList().size() > 0)
                courseId = homeSelectCourse.getCourseList().get(0).getId();
        }
    }

    private void jumpToNextPage() {
        // 防止重复执行
        if (hasJumped) return;
        // A new intent starts a fresh instance of the target class; the selected course, if any,
        // is passed along as JSON.
        Intent intent = new Intent(this, targetActivity.getClass());
        if (selectedCourse != null) {
            intent.putExtra("homeSelectCourse", new Gson().toJson(selectedCourse));
        }
        // Set before startActivity so any later call from the handler, onResume or a listener
        // returns at the guard.
        hasJumped = true;

        startActivity(intent);
        // Finishing removes the ad screen from the back stack, so the user cannot return to it.
        finish();
    }

    private void updateCountdown() {
        // The label shows the remaining seconds after the fixed prefix, e.g. "跳过5s" on the first
        // call.
        String message = "跳过" + countdown + "s";
        jumpTextView.setText(message);
        // The handler is null after onDestroy, so no further ticks are posted.
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    // 屏蔽返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen closes only through the timer, a skip or an ad tap.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Removes the pending tick and nulls the handler, which also stops updateCountdown
            // from reposting.
            countdownHandler.removeMessages(1001);
            countdownHandler = null;
        }
    }


    /**
     * 选中、取消选中
     */
    private void selectIndicator(int currentItemIndex) {
        // Children are the dots from addIndicatorDots, in list order; an index outside them leaves
        // every dot normal.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View view = indicatorLayout.getChildAt(i);
            if (i == currentItemIndex) {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }


    private void addIndicatorDots() {
        // Dots are built only for two or more ads, each 20 by 20 pixels with 10-pixel side
        // margins.
        if (adData != null && adData.getList().size() > 1) {
            for (int i = 0; i < adData.getList().size(); i++) {
                View indicatorDot = new View(this);
                indicatorDot.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
                layoutParams.setMargins(10, 0, 10, 0);
                indicatorDot.setLayoutParams(layoutParams);
                indicatorLayout.addView(indicatorDot);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 开始自动轮播
        if (loopRunnable != null && loopHandler != null) {
            // Auto-scrolling starts when the window attaches, after onCreate has set the adapter
            // and starting item; the first ad shows for a whole period before the first move.
            loopHandler.postDelayed(loopRunnable, 2000);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 移除轮播
        if (loopRunnable != null && loopHandler != null) {
            // Cancels the pending tick so the runnable does not move the pager once the window is
            // gone.
            loopHandler.removeCallbacks(loopRunnable);
        }
    }


}
