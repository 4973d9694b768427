/*
 * Daily practice screen with five day pages, each a DayInfoFragment keyed by a yyyy-MM-dd date,
 * plus a reminder-time list that can be shown or hidden. onCreate builds the pages from today
 * backwards and loads the first one; later pages are requested through loadPage as they come into
 * view. loadPage sends a request whose reply goes to a new EveryDayHandler. The activity registers
 * with SysApplication in onCreate and removes itself in onDestroy.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import cn.miteren.FindPager.CountdownTimer;
import cn.miteren.adapter.DayPagerAdapter;
import cn.miteren.adapter.TimeSwitchAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.EveryGetQuestion;
import cn.miteren.fragment.DayInfoFragment;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.view.MyViewPager;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Daily practice: a page for each of the last five days (today first), each with that day's
 * questions of the chosen subject, loaded as the page comes into view; and the daily reminder times
 * that open it (TimeSwitchAdapter).
 */
public class EveryDayExeciseActivity extends FragmentActivity implements View.OnClickListener {
    /** Questions a day. */
    private static final int QUESTIONS_PER_DAY = 5;

    LoadingDialog loadingDialog;
    DayPagerAdapter adapter;
    List<String> pageTitles = new ArrayList<String>();
    /**
     * Title of the last page requested. Only the most recent one is kept, so leaving a page and
     * returning to it asks again.
     */
    private String loadedTitle;
    /** The daily reminder times, shown from the title bar's 提醒. */
    ListView reminderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_every_day);
        SysApplication.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("每日一练");
        titleBar.getBackView().setOnClickListener(this);
        titleBar.setRightText("提醒");
        titleBar.getRightTextView().setOnClickListener(this);
        reminderList = (ListView) findViewById(R.id.every_day_remind_lv);
        reminderList.setAdapter(new TimeSwitchAdapter(new CountdownTimer(this).times(), this));
        List<DayInfoFragment> fragments = new ArrayList<DayInfoFragment>();
        // Starts at today and steps back one day per page, so pageTitles[0] is today and
        // pageTitles[4] is four days ago. The titles are both the fragment keys and the source of
        // the Day index.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 5; i++) {
            // A fixed locale keeps the date text in the same digits and form whatever the device
            // language.
            String title = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
            pageTitles.add(title);
            fragments.add(DayInfoFragment.newInstance(title));
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        MyViewPager viewPager = (MyViewPager) findViewById(R.id.every_day_vp);
        adapter = new DayPagerAdapter(this, getSupportFragmentManager(), fragments, "day");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ExercisePageChangeListener(this));
        loadPage(pageTitles.get(0));
    }

    /** Asks for the questions of the day titled so, once for each time its page comes into view. */
    void loadPage(String title) {
        // A repeated call for the page already loaded does nothing.
        if (title.equals(loadedTitle)) {
            return;
        }
        loadedTitle = title;
        loadingDialog.show(R.string.msg_load_ing);
        EveryGetQuestion request = new EveryGetQuestion();
        request.data = new EveryGetQuestion.EveryGetQuestionData();
        request.data.ExamID = AppUtils.getExamId();
        request.data.SubjectID = AppUtils.getSubjectId();
        request.data.Username = AppUtils.getUsername();
        // Day is the page's offset from today, e.g. the third page (two days back) sends 2.
        request.data.Day = pageTitles.indexOf(title);
        request.data.DoCount = QUESTIONS_PER_DAY;
        // A new handler is made for each request; the reply's what is 1.
        new HttpTask(this, new EveryDayHandler(this), "http://exam-api.example/api/EveryDay/GetQuestions",
                new Gson().toJson(request), 1).execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textview_title_right) {
            // The reminder list is shown and hidden in place, not on a screen of its own.
            reminderList.setVisibility(reminderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        // Any other click, the back view included, closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        SysApplication.getInstance().removeActivity(this);
    }
}
