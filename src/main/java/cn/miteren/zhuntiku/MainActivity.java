/*
 * Shows one of two study fragments, picked by the stored StudyType, and feeds it from two HttpTask
 * requests. The app configuration is fetched once per onCreate, and the exam's course list is
 * fetched in onResume whenever the stored exam id differs from the last one asked for. Both
 * answers come back to MainHandler on the main thread, which parses them with Gson, fills the
 * modules and courseList fields and calls back into the activity; fragments read both through the
 * getters. The menu button builds a popup from the static MENU table, and subject-picker results
 * with request code 99 go to whichever fragment is current.
 */
package cn.miteren.zhuntiku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import cn.miteren.activity.ActivityMajorSelect;
import cn.miteren.activity.Activity_MyCourseDetail;
import cn.miteren.activity.Activity_PlayRecord;
import cn.miteren.activity.Activity_Suggestion;
import cn.miteren.activity.EveryDayExeciseActivity;
import cn.miteren.activity.MyDindanZikaoActivity;
import cn.miteren.activity.MyWalletActivity;
import cn.miteren.activity.My_Message;
import cn.miteren.activity.NengliPingguActivity;
import cn.miteren.activity.PPLiveVIPActivity;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.activity.SelfExamPointTestActivity;
import cn.miteren.activity.SettingActivity;
import cn.miteren.activity.WrongExeciseActivity;
import cn.miteren.activity.XuebiRechargerActivity;
import cn.miteren.activity.YaTiBookFirstActivity;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.fragment.StudyFragment;
import cn.miteren.fragment.StudyZhunFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.interf.Activity_Jifengongzhonghao;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's hub: hosts the study page the app configuration names (StudyFragment for the
 * self-study home, otherwise StudyZhunFragment), offers it the configured modules and the exam's
 * courses, and opens from its menu the screens that no other screen starts.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** The menu: one line per screen, with the extras it is started with (name, value, ...). */
    static final List<MenuEntry> MENU = new ArrayList<MenuEntry>();

    static {
        // An entry's index in MENU is both its menu item id and its order in the popup, and
        // onMenuItemClick looks the entry up by that id, so inserting a line here shifts every
        // later entry. One screen may appear several times with different extras, as
        // WrongExeciseActivity does for type collect and note.
        MENU.add(new MenuEntry("选择专业", ActivityMajorSelect.class));
        MENU.add(new MenuEntry("考点练习", SelfExamPointTestActivity.class));
        MENU.add(new MenuEntry("每日一练", EveryDayExeciseActivity.class));
        MENU.add(new MenuEntry("错题本", WrongExeciseActivity.class));
        MENU.add(new MenuEntry("我的收藏", WrongExeciseActivity.class, "type", "collect"));
        MENU.add(new MenuEntry("我的笔记", WrongExeciseActivity.class, "type", "note"));
        MENU.add(new MenuEntry("能力评估", NengliPingguActivity.class));
        MENU.add(new MenuEntry("我的课程", Activity_MyCourseDetail.class));
        MENU.add(new MenuEntry("播放记录", Activity_PlayRecord.class));
        MENU.add(new MenuEntry("精品课", PPLiveVIPActivity.class));
        MENU.add(new MenuEntry("考前押密", YaTiBookFirstActivity.class));
        MENU.add(new MenuEntry("我的订单", MyDindanZikaoActivity.class));
        MENU.add(new MenuEntry("我的钱包", MyWalletActivity.class));
        MENU.add(new MenuEntry("学币充值", XuebiRechargerActivity.class));
        MENU.add(new MenuEntry("我的消息", My_Message.class));
        MENU.add(new MenuEntry("意见反馈", Activity_Suggestion.class));
        MENU.add(new MenuEntry("关注微信送积分", Activity_Jifengongzhonghao.class));
        MENU.add(new MenuEntry("设置", SettingActivity.class));
    }

    /**
     * These codes go to HttpTask together with the handler, and MainHandler tells the two answers
     * apart by comparing msg.what with them.
     */
    private static final int CONFIG_REQUEST = 1;
    private static final int COURSE_REQUEST = 2;

    private List<AppConfigBean.Data.Modules> modules;
    private List<CourseAllBean.CourseAllData.CourseConfig> courseList;
    private Fragment studyPage;
    /**
     * Exam id of the last course request, null before the first one. Since examId.equals(null) is
     * false, the first onResume always fetches; later ones fetch again only after the stored exam
     * changes, for instance when SelectExamActivity returns with a new choice.
     */
    private String courseExamId;
    /**
     * MainHandler is bound to the looper of the thread that constructs the activity and keeps a
     * reference to it; onDestroy removes its queued messages.
     */
    private final Handler handler = new MainHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_menu).setOnClickListener(this);
        // The stored type, default 0, decides the first page, so something shows before the
        // configuration answers; onConfig swaps the page if the server reports a different type.
        showStudyPage((Integer) SpUtil.get(AppUtils.getContext(), "StudyType", 0));
        new HttpTask(this, handler, "http://coreapi.exam-service.example/api/App/GetAppConfig?sysClassId="
                + AppUtils.getSysClassId() + "&userId=" + AppUtils.getUserId() + "&key=" + AppUtils.getKey(),
                CONFIG_REQUEST).execute();
        // With no exam chosen yet, the picker opens on top; when it returns, onResume sees the new
        // exam id and requests its courses.
        if (TextUtils.isEmpty(AppUtils.getExamId())) {
            startActivity(new Intent(this, SelectExamActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String examId = AppUtils.getExamId();
        if (!examId.equals(courseExamId)) {
            courseExamId = examId;
            new HttpTask(this, handler, "http://apimvc.exam-service.example/api/Course/GetCourseAll?examId="
                    + examId + "&key=" + AppUtils.getKey(), COURSE_REQUEST).execute();
        }
    }

    private void showStudyPage(int studyType) {
        // Only 1 gives StudyFragment; 0 and every other value give StudyZhunFragment. A new
        // fragment is built on each call, so the old page and its state are dropped.
        studyPage = studyType == 1 ? new StudyFragment() : new StudyZhunFragment();
        // commitNow runs the replacement before returning, so studyPage is already in place for
        // showModules. The AllowingStateLoss form does not throw when the handler calls this after
        // the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, studyPage).commitNowAllowingStateLoss();
    }

    /** The modules of the study-home grid, from the app configuration; null until it arrives. */
    public List<AppConfigBean.Data.Modules> getModules() {
        return modules;
    }

    /** The courses of the chosen exam; null until they arrive. */
    public List<CourseAllBean.CourseAllData.CourseConfig> getCourseList() {
        return courseList;
    }

    /**
     * Called from MainHandler on the main thread, only with a ResultCode 0 answer. sign and
     * GongZhongHaoUrl go to SpUtil for later use; MenuEntry.intent reads the URL when the points
     * page opens.
     */
    void onConfig(AppConfigBean config) {
        SpUtil.put(AppUtils.getContext(), "sign", config.Data.sign);
        SpUtil.put(AppUtils.getContext(), "GongZhongHaoUrl", config.Data.Appliaction.GongZhongHaoUrl);
        modules = config.Data.Modules;
        // The server value is reduced to 1 or 0, so 2 or -1 become 0. If that differs from the
        // stored type, for example server 1 against stored 0, the type is saved and a fresh
        // StudyFragment replaces the page without being handed the modules here. Otherwise the
        // current page gets them at once.
        int studyType = config.Data.StudyType == 1 ? 1 : 0;
        if (studyType != (Integer) SpUtil.get(AppUtils.getContext(), "StudyType", 0)) {
            SpUtil.put(AppUtils.getContext(), "StudyType", studyType);
            showStudyPage(studyType);
        } else {
            showModules();
        }
    }

    /** Hands the modules to the study page's grid, which shows the courses after them. */
    void showModules() {
        // showStudyPage only ever creates these two types, so the cast in the else branch holds.
        if (studyPage instanceof StudyFragment) {
            ((StudyFragment) studyPage).setModules(modules);
        } else {
            ((StudyZhunFragment) studyPage).setModules(modules);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is also passed to UMShareAPI before the subject
        // picker check.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The subject picker starts SubjectMoreActivity from this activity for its fragment.
        if (requestCode == 99 && resultCode == 100) {
            // Request 99 with result 100 is forwarded with its data to the current page; the two
            // fragment types take it through differently named methods.
            if (studyPage instanceof StudyFragment) {
                ((StudyFragment) studyPage).applySelection(data);
            } else {
                ((StudyZhunFragment) studyPage).onSubjectSelected(data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new popup is built on every click. Each item's id and order are its MENU index, which
        // the listener uses to find the entry again.
        PopupMenu menu = new PopupMenu(this, v);
        for (int i = 0; i < MENU.size(); i++) {
            menu.getMenu().add(0, i, i, MENU.get(i).title);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(MENU.get(item.getItemId()).intent(MainActivity.this));
                return true;
            }
        });
        menu.show();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message of this handler, so answers
        // already queued are not applied to a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * extras is a flat list of name, value pairs, such as "type", "collect". MENU entries are
     * built once, and intent makes a fresh Intent on each call.
     */
    static class MenuEntry {
        final String title;
        final Class<? extends Activity> screen;
        final Object[] extras;

        MenuEntry(String title, Class<? extends Activity> screen, Object... extras) {
            this.title = title;
            this.screen = screen;
            this.extras = extras;
        }

        Intent intent(Activity from) {
            Intent intent = new Intent(from, screen);
            // The URL is read when the item is picked, so it is the value onConfig last stored, or
            // the default when none has been stored.
            if (screen == Activity_Jifengongzhonghao.class) {
                // The points page's address comes with the app configuration.
                intent.putExtra("url", (String) SpUtil.get(AppUtils.getContext(), "GongZhongHaoUrl", ""));
            }
            // Walks the pairs two at a time. i + 1 < length skips a trailing name without a value,
            // so ("type", "note") gives one extra and an entry without extras gives none.
            for (int i = 0; i + 1 < extras.length; i += 2) {
                Object value = extras[i + 1];
                // Integer and Boolean values keep their types; anything else is stored as
                // String.valueOf(value), so a null value becomes the string "null".
                if (value instanceof Integer) {
                    intent.putExtra((String) extras[i], (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra((String) extras[i], (Boolean) value);
                } else {
                    intent.putExtra((String) extras[i], String.valueOf(value));
                }
            }
            return intent;
        }
    }

    /**
     * Static, and holds the activity in a field; it writes courseList directly and otherwise acts
     * through onConfig and showModules.
     */
    static class MainHandler extends Handler {
        final MainActivity activity;

        MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any exception while parsing or applying an answer is printed and the answer is
            // dropped; onConfig's earlier SpUtil writes stay if a later step throws.
            try {
                if (msg.what == CONFIG_REQUEST) {
                    AppConfigBean config = new Gson().fromJson((String) msg.obj, AppConfigBean.class);
                    // Answers with any other ResultCode are ignored without notice.
                    if (config.ResultCode == 0) {
                        activity.onConfig(config);
                    }
                } else if (msg.what == COURSE_REQUEST) {
                    CourseAllBean courses = new Gson().fromJson((String) msg.obj, CourseAllBean.class);
                    if (courses.ResultCode == 0) {
                        // Whichever answer arrives second hands the modules to the page. If the
                        // courses come first, modules is still null and onConfig pushes them
                        // later; if the configuration came first, they are pushed again now that
                        // courseList is set.
                        activity.courseList = courses.Data.CourseConfig;
                        if (activity.modules != null) {
                            activity.showModules();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
