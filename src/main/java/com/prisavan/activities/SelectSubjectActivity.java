/*
 * Hosts static helpers that other screens use to fetch an exam's courses and to open this screen.
 * requestInterestCourse sends a form request through HttpUtil. On a good answer it turns the JSON
 * into a HomeSelectCourse and hands it to the caller's handler on the main thread. start packs a
 * course list into the intent as JSON.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.bkw_builderstw.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MainBarList;
import com.prisavan.utils.HttpUtil;
import com.prisavan.view.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * 选择科目: the courses of an exam to choose from; its screen content is not part of this build.
 */
public class SelectSubjectActivity extends BaseActivity {

    /**
     * Asks the server for the exam with the given id and posts Message 1824 with its HomeSelectCourse (courses and
     * tab bar) to the handler.
     */
    public static void requestInterestCourse(Context context, Handler handler, String examIds) {
        HashMap<String, String> json = new HashMap<>();
        json.put("categoryId", examIds);
        json.put("market", App.market);
        // A signed-out user sends an empty uid, since getUid defaults to "".
        json.put("uid", App.getUser(context).getUid());
        // The callbacks run on the main thread, so the handler message and the toast need no
        // thread switch.
        HttpUtil.request(context, "SelectSubjectActivity", App.baseUrl + "/exam/findExamInfo", "获取考试的科目及底部按钮", json, response -> {
            try {
                JSONObject result = new JSONObject(response);
                // A non-zero errcode or a missing interestExam sends no message at all, and no
                // toast is shown.
                if (result.optInt("errcode") == 0 && result.has("interestExam")) {
                    Gson gson = new Gson();
                    HomeSelectCourse course = gson.fromJson(result.getJSONObject("interestExam").toString(), HomeSelectCourse.class);
                    // isShowUnit comes from the top level of the answer rather than from
                    // interestExam, so it is set after parsing.
                    course.setIsShowUnit(result.optInt("isShowUnit"));
                    if (result.has("appTabbarList")) {
                        // Without appTabbarList the bar list stays as Gson left it, and
                        // isEmptyBarList reports that as empty.
                        course.setAppTabbarList(gson.fromJson(result.getJSONArray("appTabbarList").toString(),
                                new TypeToken<List<MainBarList>>() { }.getType()));
                    }
                    // obj carries the parsed exam, and what is 1824 lets the handler tell this
                    // message apart from others.
                    handler.sendMessage(Message.obtain(handler, 1824, course));
                }
            } catch (JSONException e) {
                // A malformed answer is only printed; no message and no toast follow.
                e.printStackTrace();
            }
        }, error -> ToastUtil.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show());
    }

    public static void start(Context context, List<HomeSelectCourse.CourseListBean> courses, String categoryId, int index, int from) {
        Intent intent = new Intent(context, SelectSubjectActivity.class);
        // The list travels as one JSON string, so the receiving screen has to parse it back with
        // Gson.
        intent.putExtra("courseList", new Gson().toJson(courses));
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("index", index);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
