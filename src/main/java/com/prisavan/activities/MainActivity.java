/*
 * Hosts the main screen: a bottom tab bar above one content container whose fragment is swapped by
 * tab type. Startup in onCreate and onNewIntent gets the exam and course data from the intent,
 * from the App_category cache that handleMessage writes, or by asking for it.
 * selectCourseTabDefault then builds the tab list for the template id, picks the tab and the
 * default course, and calls showFragment. Tab state is shared through static fields here and
 * through App fields such as currentTab, pendingTab and pendingCourseId, which showFragment and
 * onResume read and clear. Static helpers request and show ads, gated per page by the first-click
 * map, and a dialog leads the user to the notification settings.
 */
package com.prisavan.activities;

import adapter.MainBarAdapter;
import dialog.AdDialog;
import manager.LoginManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bkw_builderstw.R;
import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.PageNameUtil;
import com.prisavan.utils.PrefsHelper;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.ListUtil;
import com.prisavan.utils.JumpHelper;
import com.prisavan.view.DialogBuilder;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.ToastUtil;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles clicks on the two fixed bar layouts used in offline mode. The tab bar built by
 * initMainBar handles its own taps through MainBarAdapter's listener.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static int currentPosition;
    public static boolean firstLaunch = true;
    public static boolean firstShow = true;
    // onResume 后为 true，onDestroy 后为 false
    public static boolean isRunning = false;
    // onCreate 后为 true
    public static boolean isCreated = false;
    /**
     * Set from homeSelectCourse each time selectCourseTabDefault finds a course list, then indexed
     * there to pick the default course.
     */
    private List<HomeSelectCourse.CourseListBean> courseLists;
    /**
     * A new adapter replaces this one on every initMainBar call. requestClassTabbarByType pushes
     * the red-dot flag into whichever adapter is current, and skips the push when there is none
     * yet.
     */
    public static MainBarAdapter mainBarAdapter;
    /**
     * The default store, created only on the online path of onCreate. handleMessage writes
     * App_category through it.
     */
    public PrefsHelper prefsHelper;

    /**
     * 当前用户的配置存储
     */
    private PrefsHelper userStore;
    /**
     * Static, so other screens can reach the bar container. onNewIntent makes it visible again
     * before the tabs are reloaded.
     */
    public static LinearLayout mainMenuLayout;
    private RecyclerView mainListRecyclerView;
    private FrameLayout mainContFl;
    public int tag;
    private LinearLayout mainHomebarLl;
    private LinearLayout mainMyBarLl;
    private BkktMyFragment bkktMyFragment;
    private MyFragment myFragment;
    private int selectedType = Integer.MIN_VALUE;

    /**
     * 精选课程fragment
     **/
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    /**
     * Filled once in onCreate from the default display. The dp values are pixel counts divided by
     * density, then truncated.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidthDp;
    public static int screenHeightDp;
    public static int screenDensityDpi;
    public static float screenDensity;

    /**
     * Set only when the default template shows tab 1. showNoticeDialog touches it only when it is
     * non-null.
     */
    public static HomeFragment homeFragment;
    public static ClassFragment classFragment;
    public static MyClassFragment myClassFragment;
    /**
     * Exam data for the session: course list, template id, category id and server tab list. It is
     * replaced from the intent, from the App_category cache or from a handler message.
     * getTemplateId fills it with an empty one when it is null.
     */
    public static HomeSelectCourse homeSelectCourse;

    /**
     * Made visible only when onCreate runs in offline mode.
     */
    public static LinearLayout offlineLayout;

    //首页
    public ModuleHomeFragment1 moduleHomeFragment;
    // 各页面是否首次点击
    public static Map<String, Boolean> isClick = new HashMap<String, Boolean>() {{
        // Every key starts as true. getISClick flips a key to false on its first read, and
        // App.resetTabClicks sets all of them back to true. requestAdList looks keys up by the
        // page name it gets from PageNameUtil.
        put("首页", true);
        put("考点练习", true);
        put("历年真题", true);
        put("模拟测试", true);
        put("每日一练", true);
        put("考前押题", true);
        put("高频题库", true);
        put("章节课", true);
        put("精选", true);
        put("我的", true);
        put("推广中心", true);
        put("题库" , true);
        put("热卖" , true);
        put("学习" , true);
        put("发现" , true);
    }};

    /**
     * Read from the launching intent in onCreate and onNewIntent. handleMessage can also pass
     * courseId to selectCourseTabDefault as the wanted course id.
     */
    private String categoryId, courseId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags the analytics session with the current user's uid before the layout is set.
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
        setContentView(R.layout.com_main_layout);
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        screenDensityDpi = outMetrics.densityDpi;
        screenDensity = outMetrics.density;
        // The dp sizes are truncated to int. A screen 1080 px wide at density 2.75 gives 392.7,
        // which is stored as 392.
        screenWidthDp = (int) (screenWidth / screenDensity);
        screenHeightDp = (int) (screenHeight / screenDensity);
        // This is the per-user store "user_<uid>". selectCourseTabDefault builds the same file
        // name again to read default_course.
        userStore = new PrefsHelper(context, "user_" + App.getUser(context).getUid(), Context.MODE_PRIVATE);
        // Starts from the course saved under default_course in the per-user store. The intent's
        // courseId below, or selectCourseTabDefault, may replace it.
        defaultCourse = new Gson().fromJson(userStore.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);
        Intent intent = getIntent();
        // tag defaults to 2 when the extra is absent. The opening tab is chosen by showtag below,
        // which defaults to 1.
        tag = intent.getIntExtra("tag", 2);
        isCreated = true;
        // Offline mode is a process-wide flag on App. showFragment reads it to highlight the fixed
        // bar layouts.
        App.offlineMode = intent.getBooleanExtra("offlineTag", false);
        final int showtag = intent.getIntExtra("showtag", 1);// 首页底部4个按钮的选中标示
        if (App.offlineMode) {
            // bindViews has to run before offlineLayout is touched, because it assigns that static
            // field. Offline mode reuses the exam data App already holds and opens tab 6 without
            // building the adapter bar.
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(offlineLayout, View.VISIBLE);
            homeSelectCourse = App.getInstance().homeSelectCourse;
            showFragment(6);
        } else {
            // On the online path, the intent's homeSelectCourse JSON is used directly when it
            // carries both courses and tabs. Otherwise loadHomeTab gets the exam from the cache or
            // from a request. bindViews comes first because selectCourseTabDefault needs
            // mainListRecyclerView.
            prefsHelper = new PrefsHelper(context, null, Context.MODE_PRIVATE);
            homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
            bindViews();
            // onDestroy calls the matching release methods for these App components.
            App.getInstance().initMainComponents();
            if (App.extraComponentsEnabled)
                App.getInstance().initExtraComponents();
            App.getInstance().attachMainActivity(this);
            if (homeSelectCourse != null && !ListUtil.isEmpty(homeSelectCourse.getCourseList()) && !homeSelectCourse.isEmptyBarList()) {
                // With courses and tabs already in the intent, no cache read or request happens
                // here. Even so, the server tab list is used only for templates other than 1, 3
                // and 4.
                selectCourseTabDefault(showtag);
            } else {
                // 登录后的首页底部4个按钮的选中标示
                loadHomeTab(showtag);
            }

            // The binding request is sent only when analytics is enabled on App.
            if (App.getInstance().gioEnabled)
                addGioBinding();
        }
        // When categoryId is given, the course whose id equals courseId becomes defaultCourse.
        // There is no break, so the last match wins, and no match leaves defaultCourse unchanged.
        // No saved course counts as another course. While the tab setup above still waits for the
        // exam, there is no list yet; its later call to selectCourseTabDefault assigns
        // defaultCourse.
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        if (!TextUtils.isEmpty(categoryId)) {
            if (homeSelectCourse != null && homeSelectCourse.getCourseList() != null
                    && (defaultCourse == null || !defaultCourse.getId().equals(courseId))) {
                for (HomeSelectCourse.CourseListBean courseListBean : homeSelectCourse.getCourseList()) {
                    if (courseId.equals(courseListBean.getId())) {
                        defaultCourse = courseListBean;
                    }
                }
            }
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(final Intent intent) {
        // The new intent's showtag, default 1, picks the tab. homeSelectCourse is replaced by the
        // intent's JSON, which is null when the extra is missing. When App_category is cached,
        // loadHomeTab replaces it again from that cache. The bar container is made visible before
        // the reload.
        VdsAgent.onNewIntent(this, intent);
        // Kept as the activity's intent, so the class tab reads this intent's isClass.
        setIntent(intent);
        int tag = intent.getIntExtra("showtag", 1);// 首页底部4个按钮的选中标示
        mainMenuLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mainMenuLayout, View.VISIBLE);
        homeSelectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        // A pending tab of 9528 overrides showtag. showFragment later maps that value to tab 5.
        if (App.pendingTab == 9528) {
            tag = 9528;
        }
        loadHomeTab(tag);
    }

    @Override
    protected void onDestroy() {
        // Clears the isRunning flag set in onResume, releases the App components set up in
        // onCreate, and drops the download listener registered with Beta.
        super.onDestroy();
        isRunning = false;
        App.getInstance().releaseMainComponents();
        App.getInstance().releaseExtraComponents();
        Beta.unregisterDownloadListener();
    }

    /**
     * 获取首页底部4个按钮
     */
    public void loadHomeTab(int tag) {
        // The configured id holds a single value with no comma. On that path the exam comes from
        // the App_category cache in the default store, or is requested with this activity's
        // handler when the cache is empty.
        if (!"1003".contains(",")) {
            String categoryInfo = new PrefsHelper(context, null, Context.MODE_PRIVATE).getString("App_category", null);
            if (TextUtils.isEmpty(categoryInfo)) {
                // No tab is built on this path yet. handleMessage builds the tabs once a message
                // with the exam data reaches handler.
                SelectSubjectActivity.requestInterestCourse(context, handler, "1003");
            } else {
                // 有缓存直接读取
                homeSelectCourse = new Gson().fromJson(categoryInfo, HomeSelectCourse.class);
                // Passing tag on lets a cached exam keep the requested tab. selectCourseTabDefault
                // may still swap it for the first bar type.
                selectCourseTabDefault(tag);
            }
        } else {
            // 查询首页顶部展示的考试以及科目
            HashMap<String, String> json = new HashMap<>();
            json.put("sessionid", App.getUser(context).getSessionid());
            json.put("uid", App.getUser(context).getUid());
            json.put("market", App.market);
            showLoading(false);
            HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findUserInterestCourse", "【首页】第四步_获取首页顶部选择的考试及科目", json, response -> {
                dismissLoading();
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.optInt("errcode") == 0) {
                        boolean selectExamin = false;
                        JSONArray cList = result.optJSONArray("courseList");
                        if (cList.length() > 0) {
                            for (int i = 0; i < cList.length(); i++) {
                                JSONObject obj = cList.getJSONObject(i);
                                String id = obj.optString("id");
                                if (App.getInstance().selectedCourse != null && !TextUtils.isEmpty(App.getInstance().selectedCourse.getId()) && id.equals(App.getInstance().selectedCourse.getId())
                                        && obj.has("isMember")) {
                                    if (obj.optString("isMember").equals("1")) {
                                        App.isVip = true;//VIP会员
                                        App.vipCourseId = id;
                                    } else {
                                        App.isVip = false;//非VIP会员
                                        App.vipCourseId = "";
                                    }
                                }
                            }
                        }

                        //修改首页底部按钮单独一个字段区分
                        JSONObject interestExam = result.optJSONObject("interestExam");
                        homeSelectCourse = new Gson().fromJson(interestExam.toString(), HomeSelectCourse.class);
                        homeSelectCourse.setIsShowUnit(result.optInt("isShowUnit"));
                        JSONArray appTabbarList = result.optJSONArray("appTabbarList");
                        if(appTabbarList != null && appTabbarList.length() > 0){
                            mainBarList.clear();
                            for (int a = 0; a < appTabbarList.length(); a++) {
                                mainBarList.add(new Gson().fromJson(appTabbarList.opt(a).toString(), MainBarList.class));
                            }
                            homeSelectCourse.setAppTabbarList(mainBarList);
                        }
                        if ("1003".contains(",")) {
                            // 配置了多个考试ID时，检查服务器返回的考试id是否在本地配置里面
                            String realExaminID = String.valueOf(homeSelectCourse.getCategoryId());
                            String[] stringArray = "1003".split(",");
                            for (String configuredId : stringArray) {
                                if (configuredId.equals(realExaminID)) {
                                    selectExamin = true;
                                    break;
                                }
                            }
                        }
                        if (!selectExamin && "1003".contains(",")) {
                            //拦截到切换考试界面
                            Intent intent;
                            if("com.bkquestionbank".equals("cn.bkw_builderstw")){
                                intent = new Intent(context , SelectExaminTwoActivity.class);
                            }else{
                                intent = new Intent(context , SelectExaminActivity.class);
                            }
                            startActivity(intent);
                        } else {
                            handler.post(() -> selectCourseTabDefault(tag));
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }, error -> {
                dismissLoading();
                showToast(R.string.network_error);
            });
        }
    }

    /**
     * 请求该考试是否存在班级
     */
    public void requestClassTabbar(final String categoryId) {
        // Asks whether the exam has a class module. If isShow is "1" and a class course is
        // pending, that one course goes to SelectSubjectActivity and the pending course is
        // cleared; if isShow is "1" and no course is pending, the pending tab is cleared. Any
        // other isShow value shows a dialog offering customer service. A response without isShow,
        // or with a non-zero errcode, changes nothing.
        HashMap<String, String> json = new HashMap<>();
        json.put("market", App.market);
        json.put("categoryId", categoryId);
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", json, response -> {
            dismissLoading();
            try {
                JSONObject result = new JSONObject(response);
                if (result.optInt("errcode") == 0) {
                    if (result.has("isShow")) {
                        if (result.optString("isShow").equals("1")) {
                            // 显示班级信息
                            final List<HomeSelectCourse.CourseListBean> courseArrayList = new ArrayList<>();
                            if (App.pendingClassCourse != null) {
                                courseArrayList.add(App.pendingClassCourse);
                                SelectSubjectActivity.start(context, courseArrayList, categoryId, 0, -2);
                                App.pendingClassCourse = null;
                            } else {
                                App.pendingTab = -1;
                            }
                        } else {
                            // 不显示班级信息
                            showConfirmDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new DialogBuilder.OnDialogButtonListener() {
                                @Override
                                public void onButtonClick(int which, View view) {
                                    // Opens the customer-service chat. The user's uid serves as
                                    // both the SDK token and the customer id, with the nickname
                                    // and username as contact details. Without a network it shows
                                    // the network error toast instead.
                                    if (NetworkUtil.isConnected(MainActivity.this)) {
                                        String customeruid = App.getUser(context).getUid();
                                        Map<String, String> info = new HashMap<>();
                                        info.put("sdk_token", customeruid);
                                        info.put("nick_name", App.getUser(context).getNickname());
                                        info.put("cellphone", App.getUser(context).getUsername());
                                        info.put("description", "用户");

                                        UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                        builder.setdefaultUserInfo(info);
                                        UdeskSDKManager.getInstance()
                                                .entryChat(context, builder.build(), customeruid);

                                    } else {
                                        dismissLoading();
                                        showToast(R.string.network_error);
                                    }
                                }
                            }, "我知道了", new DialogBuilder.OnDialogButtonListener() {
                                @Override
                                public void onButtonClick(int which, View view) {
                                    dismissLoading();
                                }
                            });
                            // Cleared as soon as the dialog is shown, before either button is
                            // pressed.
                            App.pendingTab = -1;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // A failed request leaves App.pendingTab as it was. When that value is 9527, the next
            // onResume sends this request again.
            dismissLoading();
            showToast(R.string.network_error);
        });
    }

    // 是否显示班级红点
    private boolean isRedDot = false;

    /**
     * 请求底部班级版块是否显示红点
     */
    public void requestClassTabbarByType(final String categoryId, final String type) {
        // Uses the same endpoint as requestClassTabbar, but adds type and the user's session and
        // reads only redDot. Exactly "1" turns the class dot on; any other value, or a missing
        // redDot key, turns it off. A non-zero errcode leaves isRedDot and the adapter unchanged.
        HashMap<String, String> json = new HashMap<>();
        json.put("market", App.market);
        json.put("categoryId", categoryId);
        json.put("type", type);
        json.put("uid", App.getUser(context).getUid());
        json.put("sessionid", App.getUser(context).getSessionid());
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", json, response -> {
            dismissLoading();
            try {
                JSONObject result = new JSONObject(response);
                if (result.optInt("errcode") == 0) {
                    if (result.has("redDot") && "1".equals(result.optString("redDot"))) {
                        // 显示红点
                        isRedDot = true;
                    } else {
                        // 不显示红点
                        isRedDot = false;
                    }
                    if (mainBarAdapter != null)
                        mainBarAdapter.setRedDot(isRedDot);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            dismissLoading();
            showToast(R.string.network_error);
        });
    }

    /**
     * Tab entries in display order. Each entry's type string is the tab number that showFragment
     * switches on. selectCourseTabDefault either refills this list for the fixed templates or
     * replaces it with the server list, which can be null.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();

    /**
     * Builds the bar with both adapter flags set to false.
     */
    public void initMainBar(int showtag) {
        initMainBar(showtag, false, false);
    }

    // 底部4个按钮
    public void initMainBar(int showtag, boolean isARich, boolean isTag) {
        // Lays the tabs out as one row with one column per entry, so four entries give a span
        // count of 4. Each call makes a new adapter, which resets the selection to showtag and
        // sends the red-dot request again for the current exam.
        if (mainBarList != null && mainBarList.size() > 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, mainBarList.size());
            mainListRecyclerView.setLayoutManager(layoutManager);
            RecyclerView.RecycledViewPool mRecycledViewPool = mainListRecyclerView.getRecycledViewPool();
            // Keeps up to 10 recycled item views of view type 0.
            mRecycledViewPool.setMaxRecycledViews(0,10);
            mainListRecyclerView.setRecycledViewPool(mRecycledViewPool);
            mainBarAdapter = new MainBarAdapter(showtag, context, mainBarList, getTemplateId(), isARich, isTag);
            mainListRecyclerView.setAdapter(mainBarAdapter);
            // homeSelectCourse is not null here, because getTemplateId just above creates an empty
            // one when it is.
            requestClassTabbarByType(String.valueOf(homeSelectCourse.getCategoryId()), "8");

            mainBarAdapter.setOnMainBarClickListener(new MainBarAdapter.OnMainBarClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A tap on the tab already showing does nothing. Type strings are parsed with
                    // Integer.valueOf, so a non-numeric type throws NumberFormatException.
                    if (App.currentTab != Integer.valueOf(mainBarList.get(position).getType())) {
                        mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                        showFragment(Integer.valueOf(mainBarList.get(position).getType()));
                    }
                }

                @Override
                public void onScrollToTop(View view) {
                    // Scrolls the shown fragment's home_scrollview to the top. Fragments without
                    // that view are left as they are.
                    MyScrollView scrollView = getSupportFragmentManager()
                            .findFragmentById(R.id.main_content_fl).getView()
                            .findViewById(R.id.home_scrollview);
                    if (scrollView != null)
                        scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        } else {
            // A null or empty list builds no bar and only shows the error toast.
            showToast(R.string.unknown_error);
        }
    }

    // 记录是否请求Tabbar
    private int isRequest = 0;

    /**
     * Returns the static adapter, which is null before the first initMainBar call.
     */
    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * The default id "0" asks for no particular course, so the first course in the list is chosen.
     */
    private void selectCourseTabDefault(int tag) {
        selectCourseTabDefault(tag, "0");
    }

    /**
     * 重复代码 逻辑可以换一换
     *
     * @param tag
     */
    private void selectCourseTabDefault(int tag, String id) {
        // Without a course list, the user is sent to pick an exam, as the final else shows.
        if (homeSelectCourse != null && !ListUtil.isEmpty(homeSelectCourse.getCourseList())) {
            // Templates 1, 3 and 4 use fixed bars. Any other template id takes the server's list,
            // including 0 from getTemplateId's fallback.
            switch (getTemplateId()) {
                case 1:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                    mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                    break;
                case 3:
                    // 新课程模块
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                    break;
                case 4:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                    mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                    break;
                default:
                    // This may be null when the server sent no tab list. The retry below handles
                    // that case.
                    mainBarList = homeSelectCourse.getAppTabbarList();
                    break;
            }
            // A retry reloads with tag 1, so the tag that was asked for is not kept. It is counted
            // first, because a cached exam comes back here before loadHomeTab returns.
            if (mainBarList == null) { // 重试
                if (isRequest < 2) {
                    isRequest++;
                    loadHomeTab(1);
                } else {
                    showToast(R.string.unknown_error);
                }
                return;
            }
            // A tag of 1 is replaced by the first entry's type. With template 3's types
            // [1,15,4,6], tag 1 stays 1; with a server list that starts at 19, it becomes 19.
            if (mainBarList.size() > 0) {
                if (tag == 1) {
                    tag = Integer.parseInt(mainBarList.get(0).getType());
                } else {
                    boolean notContained = false;
                    for (int i = 0; i < mainBarList.size(); i++) {
                        // notContained becomes true only when the last entry is reached without a
                        // match. For example, with types [1,15,4,6], tag 6 stays 6 and tag 7
                        // becomes 1.
                        if (tag != Integer.parseInt(mainBarList.get(i).getType())) { // 不包含需要的标识
                            if (i == mainBarList.size() - 1) {
                                notContained = true;
                            }
                        } else {
                            break;
                        }
                    }
                    if (notContained) { // 不包含
                        tag = Integer.parseInt(mainBarList.get(0).getType());
                    }
                }
                // The bar is built with the resolved tag selected, before the fragment below is
                // shown.
                initMainBar(tag);
            } else {
                // Course selection and the fragment switch still run after this toast; only the
                // bar is missing.
                showToast(R.string.unknown_error);
            }
            // App keeps the same HomeSelectCourse. showFragment cases 11 to 13 read the category
            // id from it.
            App.getInstance().homeSelectCourse = homeSelectCourse;
            courseLists = homeSelectCourse.getCourseList();
            int courseIndex = 0;
            // Picks the course whose id equals id. Courses [a, b, c] with id b give index 1; an id
            // that is not in the list gives 0.
            if (!"0".equals(id) && !TextUtils.isEmpty(id)) {
                boolean notFound = true;
                for (int i = 0; i < courseLists.size(); i++) {
                    if (id.equals(courseLists.get(i).getId())) {
                        notFound = false;
                        courseIndex = i;
                        break;
                    }
                }
                // 没选中
                if (notFound) {
                    courseIndex = 0;
                }
            }
            // 指定课程
            defaultCourse = App.getInstance().selectedCourse = courseLists.get(courseIndex);
            // 默认选中的课程模块
            String savedCourseJson = new PrefsHelper(context, "user_" + App.getUser(context).getUid(), Context.MODE_PRIVATE).getString("default_course", null);
            if (!TextUtils.isEmpty(savedCourseJson) && tag != 9528) {
                HomeSelectCourse.CourseListBean savedCourse = new Gson().fromJson(savedCourseJson, HomeSelectCourse.CourseListBean.class);
                for (HomeSelectCourse.CourseListBean course : homeSelectCourse.getCourseList()) {
                    if (course.getId().equals(savedCourse.getId())) {
                        // 指定课程
                        App.getInstance().selectedCourse = savedCourse;
                        defaultCourse = savedCourse;
                        break;
                    }
                }
            }

            //入口选项切换模块
            switch (tag) {
                case 1:
                    showFragment(1);
                    break;
                case 2:
                    showFragment(2);
                    break;
                case 4:
                    showFragment(4);
                    break;
                case 5:
                    showFragment(5);
                    break;
                case 6:
                    showFragment(6);// 我的
                    break;
                case 7:
                    showFragment(7);
                    break;
                case 8:
                    showFragment(8);
                    break;
                case 9:
                    showFragment(9);
                    break;
                case 10:
                    showFragment(10);
                    break;
                case 11:
                    showFragment(11);//直播点播
                    break;
                case 12:
                    showFragment(12);//题库课程
                    break;
                case 13:
                    showFragment(13);//直播课程
                    break;
                case 15:
                    showFragment(15);//学习
                    break;
                case 19:
                    showFragment(19);//题库
                    break;
                case 9528:
                    showFragment(5);
                    break;
                default:
                    showFragment(1);
                    break;
            }
            // Runs only after a tab has been shown on this path.
            checkPendingJump();
        }else{
            // With no exam data, the error is logged and the exam picker is opened.
            FileLogger.error("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            startActivity(new Intent(context , SelectExaminActivity.class));
        }
    }
    /** 根据跳转参数执行跳转逻辑 */
    private void checkPendingJump() {
        // A jump runs only when a jump parameter is flagged, login_state is true in the default
        // store, the user is not a visitor, and the parameter is non-null. The flag is cleared
        // before the jump, so each stored jump runs at most once.
        if (!LoginManager.getInstance().hasJumpParam(this)) return;
        if (!new PrefsHelper(context, null, Context.MODE_PRIVATE)
            .getBoolean("login_state", false)) return;
        if (App.isVisitor) return;
        JumpParam param = LoginManager.getInstance().getJumpParam(context);
        if (param == null) return;
        LoginManager.getInstance().setHasJumpParam(context, false);
        JumpHelper.getInstance().jump(context, param);
    }

    /**
     * The fixed bar views currently marked selected. bindTabSelection clears them before it marks
     * new ones.
     */
    private LinearLayout selectedBarLayout;
    private ImageView selectedBarIcon;
    private TextView selectedTitleView;
    private MineFragment mineFragment;

    public LiveFragmentNew liveFragment;

    /**
     * 页面显示
     *
     * @param i
     */
    public void showFragment(int i) {
        // A pending tab other than -1 overrides the requested one, and 9528 is shown as tab 5. For
        // example, showFragment(1) with pendingTab 6 opens tab 6.
        i = App.pendingTab == -1 ? i : App.pendingTab;
        if (App.pendingTab == 9528) {
            i = 5;
        }
        // Every case adds to this one transaction, which is committed after the switch. A number
        // with no case, such as 9527, commits an empty transaction and leaves the current fragment
        // in place.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (i) {
            case 1://学习
                // Each tab case sets App.currentTab first, because the bar's click listener
                // compares taps against it.
                App.currentTab = 1;
                Bundle bundle = new Bundle();
                // Only template 1's home and the default HomeFragment receive the default course,
                // as JSON. The home fragments for templates 3 and 4 get no arguments.
                bundle.putString("courseListBean", new Gson().toJson(defaultCourse));
                if (getTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle);
                    // The replace call runs as an argument of the analytics hook, so anyone
                    // removing the hook has to keep fragmentTransaction.replace.
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, moduleHomeFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, moduleHomeFragment));
                } else if (getTemplateId() == 3) {
                    // 发现
                    FindFragment findFragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, findFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, findFragment));
                } else if (getTemplateId() == 4) {
                    // 首页
                    HomeFragmentTwo home = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, home,
                            fragmentTransaction.replace(R.id.main_content_fl, home));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, homeFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, homeFragment));
                }
                // In offline mode the fixed home bar views are marked as selected.
                if (App.offlineMode)
                    bindTabSelection(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                break;
            case 2://班级
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Bundle isClass = new Bundle();
                // Reads the activity's current intent, which onNewIntent replaces, and defaults to
                // 0.
                isClass.putInt("isClass" , getIntent().getIntExtra("isClass" , 0));
                classFragment.setArguments(isClass);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, classFragment,
                        fragmentTransaction.replace(R.id.main_content_fl, classFragment));
                break;
            case 3:
                // Opens another activity. currentTab and the shown fragment stay unchanged, and
                // the transaction commits empty.
                toFreeCollar();
                break;
            case 4:// 精选
                App.currentTab = 4;
                Bundle featuredBundle = new Bundle();
                // A pending course id is passed once and then reset to -1, so a later visit to
                // this tab opens without it.
                if (App.pendingCourseId != -1) {
                    featuredBundle.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                // The title comes from the bar entry of type 4, falling back to "购买". Entries
                // (学习,1), (精选,4), (我的,6) give "精选".
                String title = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int j = 0; j < mainBarList.size(); j++) {
                        if (String.valueOf(4).equals(mainBarList.get(j).getType())) {
                            title = mainBarList.get(j).getTitle();
                            break;
                        }
                    }
                }
                featuredBundle.putString("title", title);
                // Templates 1 and 3 have their own featured fragments; any other template uses
                // FeaturedCourseFragment.
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(featuredBundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseOneFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(featuredBundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseTowFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(featuredBundle);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 5:
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, myClassFragment,
                        fragmentTransaction.replace(R.id.main_content_fl, myClassFragment));
                break;
            case 6://我的
                App.currentTab = 6;
                // The mine fragment follows the template id. Under the default template,
                // isBkClassroomApp picks between BkktMyFragment and MyFragment.
                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, mineFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, mineFragment));
                } else if (getTemplateId() == 3) {
                    MTowMineFragment mTowMineFragment = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, mTowMineFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, mTowMineFragment));
                } else if (getTemplateId() == 4) {
                    MyBKTKFragment myBKTKFragment = new MyBKTKFragment();
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, myBKTKFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, myBKTKFragment));
                } else {
                    if (isBkClassroomApp()) {
                        bkktMyFragment = new BkktMyFragment();
                        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, bkktMyFragment,
                                fragmentTransaction.replace(R.id.main_content_fl, bkktMyFragment));
                    } else {
                        myFragment = new MyFragment();
                        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, myFragment,
                                fragmentTransaction.replace(R.id.main_content_fl, myFragment));
                    }
                }

                if (App.offlineMode) {
                    bindTabSelection(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 7:
                App.currentTab = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, liveFragmentNew,
                        fragmentTransaction.replace(R.id.main_content_fl, liveFragmentNew));
                break;
            case 8:
                App.currentTab = 8;
                MyQuestionsFragment myQuestionsFragment = MyQuestionsFragment.newInstance(false);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, myQuestionsFragment,
                        fragmentTransaction.replace(R.id.main_content_fl, myQuestionsFragment));
                break;
            case 9:
                App.currentTab = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, publicClassFragment,
                        fragmentTransaction.replace(R.id.main_content_fl, publicClassFragment));
                break;
            case 10:// 购买
                // Builds the same fragment as case 4, including the title from the type-4 entry,
                // but records currentTab as 10.
                App.currentTab = 10;
                Bundle featuredBundle1 = new Bundle();
                if (App.pendingCourseId != -1) {
                    featuredBundle1.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                String title1 = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int j = 0; j < mainBarList.size(); j++) {
                        if (String.valueOf(4).equals(mainBarList.get(j).getType())) {
                            title1 = mainBarList.get(j).getTitle();
                            break;
                        }
                    }
                }
                featuredBundle1.putString("title", title1);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(featuredBundle1);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseOneFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(featuredBundle1);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseTowFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(featuredBundle1);
                    VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, featuredCourseFragment,
                            fragmentTransaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 11://直播点播
                App.currentTab = 11;
                // 注入bundle
                Bundle bundle1 = new Bundle();
                // Unlike cases 4 and 10, this case passes pendingCourseId without resetting it.
                // The category comes from App's copy of homeSelectCourse, which
                // selectCourseTabDefault sets.
                bundle1.putInt("courseId", App.pendingCourseId);
                bundle1.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment homePlayback = new HomeVideoModuleFragment();
                homePlayback.setArguments(bundle1);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, homePlayback,
                        fragmentTransaction.replace(R.id.main_content_fl, homePlayback));
                break;
            case 12://题库课程
                App.currentTab = 12;
                // 注入bundle
                Bundle bundle2 = new Bundle();
                bundle2.putInt("courseId", App.pendingCourseId);
                bundle2.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment homeQuestionBank = new QuestionBankCourseFragment();
                homeQuestionBank.setArguments(bundle2);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, homeQuestionBank,
                        fragmentTransaction.replace(R.id.main_content_fl, homeQuestionBank));
                break;
            case 13://直播课程
                App.currentTab = 13;
                // 注入bundle
                Bundle bundle3 = new Bundle();
                // Only the category id is passed to the live module.
                bundle3.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment homeLive = new HomeLiveModuleFragment();
                homeLive.setArguments(bundle3);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, homeLive,
                        fragmentTransaction.replace(R.id.main_content_fl, homeLive));
                break;
            case 15: // 学习
                App.currentTab = 15;
                StudyFragment studyFragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, studyFragment,
                        fragmentTransaction.replace(R.id.main_content_fl, studyFragment));
                break;
            case 19: // 题库
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_content_fl, questionBankFragment,
                        fragmentTransaction.replace(R.id.main_content_fl, questionBankFragment));
                break;
        }
        fragmentTransaction.commit();
        // After the commit, a tab that is still pending rebuilds the bar with that tab selected,
        // then is cleared so it is applied only once.
        if (App.pendingTab != -1) {
            initMainBar(App.pendingTab);
            App.pendingTab = -1;
        }
    }

    private void toFreeCollar() {
        // Sends the current exam's category id, so homeSelectCourse has to be set before tab 3 is
        // shown.
        Intent intent = new Intent(this, FreeCollarActivity.class);
        intent.putExtra("categoryId", homeSelectCourse.getCategoryId());
        startActivity(intent);
    }

    private void bindViews() {
        // Only finds views and wires the two fixed bar layouts to onClick. It has to run before
        // offlineLayout, mainMenuLayout or the RecyclerView is used.
        mainMenuLayout = findViewById(R.id.main_menu);
        mainListRecyclerView = findViewById(R.id.mainbar_rv);
        mainContFl = findViewById(R.id.main_content_fl);

        offlineLayout = findViewById(R.id.offline_ll);
        mainHomebarLl = findViewById(R.id.main_homebar_ll);
        mainMyBarLl = findViewById(R.id.main_mybar_ll);

        mainHomebarLl.setOnClickListener(this);
        mainMyBarLl.setOnClickListener(this);
    }

    public void bindTabSelection(int barResId, int iconResId, int titleResId) {
        // Clears the previous selection before marking the new bar, icon and title, so only one
        // fixed bar shows as selected. The first call has nothing to clear.
        if (selectedBarLayout != null) {
            selectedBarLayout.setSelected(false);
        }
        if (selectedBarIcon != null) {
            selectedBarIcon.setSelected(false);
        }
        if (selectedTitleView != null) {
            selectedTitleView.setSelected(false);
        }
        selectedBarLayout = findViewById(barResId);
        selectedBarIcon = findViewById(iconResId);
        selectedTitleView = findViewById(titleResId);
        selectedBarLayout.setSelected(true);
        selectedBarIcon.setSelected(true);
        selectedTitleView.setSelected(true);
    }

    /**
     * The course shown by the home tab, which showFragment passes as JSON. It is set in onCreate
     * from the saved default_course or the intent's courseId, and again in selectCourseTabDefault.
     */
    public static HomeSelectCourse.CourseListBean defaultCourse;

    private int customerTag = -1;

    @Override
    protected void handleMessage(Message msg) {
        // Only messages whose what is 1824 are handled here; every other message goes to the base
        // class.
        switch (msg.what) {
            // A non-null HomeSelectCourse in msg.obj is cached as App_category in the default
            // store, where loadHomeTab reads it, before the tabs are built. A null obj is ignored.
            case 1824:
                if (msg.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) msg.obj;
                    prefsHelper.edit().putString("App_category", new Gson().toJson(homeSelectCourse)).apply();
                    if (customerTag != -1) {
                        selectCourseTabDefault(customerTag, courseId);
                        customerTag = -1;
                    } else {
                        // Tab 1 resolves to the first entry of the new bar.
                        selectCourseTabDefault(1);
                    }
                }
                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }

    // 判断TAB是否是点击第一次
    public static boolean getISClick(String type) {
        // Returns true once per key until the next reset: the first call for a key returns true
        // and stores false, and later calls return false. When App.resetTabClicks is set, all keys
        // return to true before the lookup and the flag is cleared. A key not in the map returns
        // false, leaves the map unchanged and does not consume the reset flag.
        if (isClick.containsKey(type)) {
            if (App.resetTabClicks) {
                for (String key : isClick.keySet()) {
                    isClick.put(key, true);
                }
                App.resetTabClicks = false;
            }
            for (String key : isClick.keySet()) {
                if (key.equals(type)) {
                    boolean click = isClick.get(key);
                    isClick.put(key, false);
                    return click;
                }
            }
        }
        return false;
    }

    /**
     * 添加广告
     */
    public static void requestAdList(String type, String categoryId, String courseId, String version, String pageType, Context context) {
        // The page name serves both as the request tag and as the key into isClick. A pending ad
        // change sends isChange "1" and clears App.adChanged. Otherwise only the first call for a
        // page since the last reset sends isChange "0", and every later call returns without a
        // request. For example, two calls for the same page with adChanged false send one request.
        String tag = PageNameUtil.getPageName(pageType);
        HashMap<String, String> info = new HashMap<>(16);
        info.put("type", type);
        info.put("market", App.market);
        info.put("categoryid", categoryId);
        info.put("courseid", courseId);
        info.put("uid", App.getUser(context).getUid());
        info.put("version", version);
        info.put("pageType", pageType);
        if (App.adChanged) {
            info.put("isChange", "1");
            App.adChanged = false;
        } else if (MainActivity.getISClick(tag)) {
            info.put("isChange", "0");
        } else {
            return;
        }
        // A successful response goes to showAdDialog; a failed one shows the network error toast.
        HttpUtil.request(context, tag, App.baseUrl + "/userInfo/getAdList", "【首页】获取广告列表", info, response -> showAdDialog(context, response), error -> {
            Toast toast = ToastUtil.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        });
    }

    //展示广告列表
    private static void showAdDialog(Context context, String response) {
        // Parses the response twice: org.json reads errcode, then Gson builds ADMData. A dialog is
        // shown only for errcode 0 with at least one ad. Malformed JSON is printed and otherwise
        // ignored.
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errcode = jsonObject.optInt("errcode");
            if (errcode == 0) {
                ADMData adData = new Gson().fromJson(response, ADMData.class);
                if (adData != null && adData.getList().size() > 0) {
                    showAdDialog(adData.getList(), context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加广告位点击记录
     */
    public static void addAdRecord(String id, String event, String pageType, Context context, String tag) {
        // Reports an ad event with the user's uid and market under the caller's request tag. Only
        // a failed request gives feedback, as a toast.
        HashMap<String, String> info = new HashMap<>(16);
        info.put("market", App.market);//渠道号
        info.put("uid", App.getUser(context).getUid());//用户ID
        info.put("id", id);//广告ID
        info.put("event", event);
        info.put("pageType", pageType);

        HttpUtil.request(context, tag, App.baseUrl + "/userInfo/addAdRecord", "添加广告记录", info, response -> {
            try {
                JSONObject result = new JSONObject(response);
                result.optInt("errcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Toast toast = ToastUtil.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // isRunning becomes true here and false in onDestroy, not in onPause.
        isRunning = true;
        // Handles a tab that other screens left pending. 9527 asks whether the pending exam has a
        // class module. 9528 returns and stays pending, so showFragment shows tab 5 the next time
        // it runs. Any other value opens that tab and clears it.
        if (App.pendingTab != -1) {
            if (App.pendingTab == 9527) {
                if (App.pendingExam != null && App.pendingExam.getCategoryId() != null) {
                    requestClassTabbar(App.pendingExam.getCategoryId());
                }
            } else if (App.pendingTab == 9528) {
                return;
            } else {
                showFragment(App.pendingTab);
                App.pendingTab = -1;
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast. Its start value of 0 makes the first
     * press always show the toast.
     */
    private long mExitTime = 0;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Only the two fixed bar layouts wired in bindViews reach this method. Both go through
        // showFragment, so a pending tab can still take over.
        if (id == R.id.main_homebar_ll) {// 首页
            showFragment(1);
        } else if (id == R.id.main_mybar_ll) {// 我的
            showFragment(6);
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 0 ms shows the toast and one at 1500 ms
        // exits, while one at 2500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtil toast = ToastUtil.create(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            mExitTime = System.currentTimeMillis();

        } else {
            // On exit, LoginManager is told first; the activity is finished only after VodSite and
            // App are released.
            LoginManager.getInstance().onExit(context);

            super.onBackPressed();
            VodSite.release();
            App.exit();
            finish();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * 广告弹出对话框
     */
    public static void showAdDialog(List<ADMData.ListBean> adBean, Context context) {
        // Does nothing for a null or empty list or a null context.
        if (adBean != null && adBean.size() > 0 && context != null) {
            AdDialog dialog = new AdDialog(context, adBean);
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * 通知弹层
     */
    public void showNoticeDialog() {
        // Builds a centered dialog at full width that only its buttons close, because back presses
        // and outside touches are disabled.
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(
                    Window.FEATURE_NO_TITLE);//设置为无标题,必须要写在setContentView()之前
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        // Closing the dialog also notifies LoginManager, which the go button does not.
        inflate.findViewById(R.id.close_iv).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
            LoginManager.getInstance().onNoticeClosed(context);
        });
        View btnGo = inflate.findViewById(R.id.btn_go);
        btnGo.setSelected(true);
        btnGo.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            //去打开通知权限
            dialog.dismiss();
            Intent localIntent = new Intent();
            //直接跳转到应用通知设置的代码：
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("app_package", getPackageName());
                localIntent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            }
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localIntent);
        });
        // Syncs the stored isOpenNoticeAuthority value with the current permission through
        // homeFragment. Enabled now but stored "0" sends "1"; disabled now and stored "1" sends
        // "0". An empty stored value never sends anything.
        PrefsHelper prefsHelper = new PrefsHelper(context, null, Context.MODE_PRIVATE);
        String isOpenNoticeAuthority = prefsHelper.getString("isOpenNoticeAuthority", "");
        //判断当前是否开启了通知权限
        // Only the default template's home tab is a HomeFragment; with the others there is none.
        if (isNotificationEnabled(this) && !TextUtils.isEmpty(isOpenNoticeAuthority)) {
            if ("0".equals(isOpenNoticeAuthority) && homeFragment != null) { //之前关闭了通知权限
                homeFragment.setNoticeAuthority("1");
            }
        } else { //当前关闭了通知权限
            if ("1".equals(isOpenNoticeAuthority) && homeFragment != null) { //之前开启了通知权限
                homeFragment.setNoticeAuthority("0");
            }
        }
        // The content is set and the dialog shown after the sync, whatever the sync did.
        dialog.setContentView(inflate);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public boolean isNotificationEnabled(Context context) {
        // Any exception from the notification manager counts as disabled.
        boolean enabled;
        try {
            enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            enabled = false;
        }
        return enabled;
    }

    public int getTemplateId() {
        // Has a side effect: a null homeSelectCourse is replaced by an empty one with template 0.
        // Callers then see the default template, and homeSelectCourse is non-null afterwards.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    /**
     * 当前包名是否为 com.bkclassroom
     */
    public static boolean isBkClassroomApp() {
        // Compares two string literals, so the result is fixed when the app is built.
        // showFragment's default mine tab depends on it.
        return "com.bkclassroom".equals("cn.bkw_builderstw");
    }

    /**
     * 当前包名是否属于下列版本之一
     */
    public static boolean isCoreAppVariant() {
        // The switch value is a literal that appears among the cases, so this method returns true.
        switch ("cn.bkw_builderstw") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_fund":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "com.bkquestionbank_teacher":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_futures":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
            case "cn.bkw_fire_control":
                return true;
            default:
                return false;
        }
    }

    /**
     * 当前包名是否属于 cloudquestionbank 系列版本
     */
    public static boolean isCloudQuestionBankApp() {
        // The switch value is a literal that matches none of the cases, so this method returns
        // false.
        switch ("cn.bkw_builderstw") {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                return true;
            default:
                return false;
        }
    }

    /**
     * 当前包名是否属于 tfking 系列版本
     */
    public static boolean isTfkingApp() {
        // No case matches the literal switch value, so control breaks out of the switch and the
        // method returns false.
        switch ("cn.bkw_builderstw") {
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_abuildingtfw":
            case "com.prisavan_registaccountanttfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_teacher":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_meconomist":
            case "com.tfking_erjian":
            case "com.tfking_maccounting":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                return true;
            default:
                break;
        }
        return false;
    }

    public static boolean isUnsupportedApp() {
        return false;
    }

    // 添加GIO绑定信息
    private void addGioBinding() {
        // Sends the device id, uid, package name, market, a visitor flag of "1" or "0", and
        // platform "2" for the analytics binding. The response is ignored; only a failure calls
        // onRequestFinished.
        HashMap<String, String> info = new HashMap<>(8);
        info.put("phone_uuid", App.getDeviceId(context));
        info.put("userid", App.getUser(context).getUid());
        info.put("package_name", "cn.bkw_builderstw");
        info.put("market", App.market);
        info.put("is_visitor", App.isVisitor ? "1" : "0");
        info.put("platform", "2");
        HttpUtil.request(context, requestTag, App.baseUrl + "/index/addGIOMsg", "添加gio绑定信息", info, response -> { }, error -> {
            onRequestFinished();
        });
    }
}
