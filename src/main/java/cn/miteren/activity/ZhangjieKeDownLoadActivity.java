/*
 * Shows a read-only list of the chapter and lesson titles passed in the launching intent. The
 * ClassHoursList tree is flattened depth-first, and each level is indented four spaces more than
 * its parent. The title bar shows the course year when one is given, and its back button closes
 * the screen through onClick.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.miteren.bean.ClassHoursList;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节课下载: the chapter lessons handed over ("classHour", of the course year "previousYear" when
 * that is set), listed chapter by chapter.
 */
public class ZhangjieKeDownLoadActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhangjieke_download);
        // A missing extra yields null here, which addTitles treats as an empty list.
        List<ClassHoursList> chapters = (List<ClassHoursList>) getIntent().getSerializableExtra("classHour");
        int previousYear = getIntent().getIntExtra("previousYear", 0);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("章节课下载");
        titleBar.getBackView().setOnClickListener(this);
        // 0 is the default for an absent extra, so the year text is only set for a positive year.
        if (previousYear > 0) {
            titleBar.setRightText(previousYear + "年");
        }
        List<String> titles = new ArrayList<String>();
        addTitles(chapters, "", titles);
        ((ListView) findViewById(R.id.zhangjieke_download_lv)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    /**
     * Pre-order walk, so a parent's title comes right before its children's: chapter "A" with
     * lesson "B" gives "A", then "    B". A null Children list ends that branch.
     */
    private void addTitles(List<ClassHoursList> list, String indent, List<String> titles) {
        if (list == null) {
            return;
        }
        for (ClassHoursList item : list) {
            titles.add(indent + item.Title);
            addTitles(item.Children, indent + "    ", titles);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageview_title_back) {
            finish();
        }
    }
}
