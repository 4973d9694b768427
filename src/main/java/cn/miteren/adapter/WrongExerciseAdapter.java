/*
 * Feeds an ExpandableListView where each group is a chapter from chapters.Data and, under every
 * group, the whole sections.Data list is shown as children. Each row's button gets a listener that
 * builds a first-page question query and posts it; the reply reaches WrongExerciseHandler, which
 * calls startTest to open the test screen or showPrompt to ask a visitor to log in. The listeners,
 * handler and prompt share state through package fields here: mode, url, query, chapterId, type,
 * subjectId and username. onClick is only registered on the views built in showPrompt, so
 * promptDialog exists whenever it runs.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.GetBackPassActivity;
import cn.miteren.activity.StartTestAllActivity;
import cn.miteren.activity.WrongExeciseActivity;
import cn.miteren.activity.WrongExeciseChangeDetailActivity;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.UserErrorGetPageQuestion;
import cn.miteren.bean.WrongChapterInfo;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.view.ViewDialog;

/**
 * 错题适配器
 */
public class WrongExerciseAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Group rows; getGroupCount returns 0 when its Data list is null.
     */
    WrongChapterInfo chapters;
    /**
     * Child rows, shown in full under every group, so childPosition indexes this list whatever the
     * group.
     */
    WrongChapterInfo sections;
    private Context context;
    private ExpandableListView listView;
    String subjectId;
    /**
     * Null, "collect" or another value such as "note"; it picks both the request endpoint and the
     * type extra sent to the test screen.
     */
    String type;
    /**
     * Every HttpTask started from this adapter or its row listeners is given this handler.
     */
    Handler handler = new WrongExerciseHandler(this);
    private final int defaultMode=1;
    /**
     * 1 after a row tap, 2 after the prompt's close button; the handler shows the visitor prompt
     * only in mode 1.
     */
    public int mode=defaultMode;
    /**
     * Endpoint of the last request, also passed to the test screen as the url extra.
     */
    String url;
    /**
     * Chapter of the last chapter tap, reused when the prompt's close button repeats the request.
     */
    String chapterId;
    private ImageView promptImage;
    private ViewDialog promptDialog;
    /**
     * Query of the last request, handed to the test screen in startTest.
     */
    UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery query;

    String username;

    LoadingDialog loadingDialog;
    /** The rows of the category detail screen, with their expanded and loaded states. */
    public java.util.List<WrongChapterInfo.Data> adapterNeedSelectedInfo;

    /**
     * Used from the wrong-question screen; the context is cast to Activity for the loading dialog,
     * and adapterNeedSelectedInfo is left null.
     */
    public WrongExerciseAdapter(WrongExeciseActivity context, ExpandableListView listView, WrongChapterInfo chapters, WrongChapterInfo sections, String subjectId, String type) {
        this.context = context;
        this.listView = listView;
        this.chapters = chapters;
        this.sections = sections;
        this.subjectId = subjectId;
        this.type = type;

        loadingDialog=new LoadingDialog((Activity) this.context);
        username= (String) SpUtil.get(AppUtils.getContext(),"username","");
    }

    /**
     * Used from the detail screen; adapterNeedSelectedInfo refers to the same list object as
     * chapters.Data, while setChapters later replaces only chapters.
     */
    public WrongExerciseAdapter(WrongExeciseChangeDetailActivity context, ExpandableListView listView, WrongChapterInfo chapters, WrongChapterInfo sections, String subjectId, String type) {
        this.context = context;
        this.listView = listView;
        this.chapters = chapters;
        this.sections = sections;
        this.subjectId = subjectId;
        this.type = type;

        loadingDialog=new LoadingDialog(context);
        username= (String) SpUtil.get(AppUtils.getContext(),"username","");
        adapterNeedSelectedInfo = chapters.Data;
    }


    @Override
    public int getGroupCount() {
        return chapters.Data != null && chapters.Data.size() > 0 ? chapters.Data.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports the same count because every group shows the full sections list;
        // groupPosition is ignored.
        return sections.Data != null && sections.Data.size() > 0 ? sections.Data.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.Data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sections.Data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are declared unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ExerciseViewHolder holder;
        // Rows are inflated once and recycled; the holder rides on the view tag so a reused view
        // skips the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_wrong_execise_elv, null);
            holder = new ExerciseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExerciseViewHolder) convertView.getTag();
        }

        // The upper connector stays invisible but is sized 1 by 8 dp, so it still takes up its
        // space.
        holder.groupUpLine.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dip2px(1.0),AppUtils.dip2px(8.0));
        holder.groupUpLine.setLayoutParams(layoutParams);
        // The line under a chapter shows only when sections exist and the group is expanded; for
        // example, 3 sections with the group collapsed ends in GONE through the next check.
        if (sections.Data != null && sections.Data.size() > 0) {
            holder.groupLine.setVisibility(View.VISIBLE);
        } else {
            holder.groupLine.setVisibility(View.GONE);
        }
        if (!isExpanded){
            holder.groupLine.setVisibility(View.GONE);
        }
        holder.image.setSelected(isExpanded);
        holder.sign.setText(chapters.Data.get(groupPosition).Name + "");

        Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.drawable.test_point),R.attr.colorPagerText);
        holder.image.setImageDrawable(drawable);

        holder.count.setText(chapters.Data.get(groupPosition).Count + "道");

        // Note lists relabel the button to "view"; other types keep the layout's text.
        if (type != null && type.equals("note")) {
            holder.doButton.setText("查看");
        }

        // A new listener on each bind captures the current group position, so a recycled view
        // never keeps an old one.
        holder.doButton.setOnClickListener(new ChapterClickListener(this, groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ExerciseViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_wrong_execise_elv, null);
            holder = new ExerciseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExerciseViewHolder) convertView.getTag();
        }
        // Children hide the upper line, and the line below is hidden only on the last child so the
        // connector stops there.
        holder.upLine.setVisibility(View.GONE);

        holder.sign.setText(sections.Data.get(childPosition).Name);
        holder.count.setText(sections.Data.get(childPosition).Count + "道");

        Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_center),R.attr.colorPagerText);
        holder.image.setImageDrawable(drawable);

        if (isLastChild) {
            holder.groupLine.setVisibility(View.GONE);
        }else {
            holder.groupLine.setVisibility(View.VISIBLE);
        }

        if (type != null && type.equals("note")) {
            holder.doButton.setText("查看");
        }
        // Only childPosition is captured; the group does not matter since every group shows the
        // same sections.
        holder.doButton.setOnClickListener(new SectionClickListener(this, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setChapters(WrongChapterInfo chapters) {
        this.chapters = chapters;
    }

    public void setSections(WrongChapterInfo sections) {
        this.sections = sections;
    }

    /**
     * 展开一个分组时收起其他分组
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        // Walks every chapter index and collapses each one other than groupPosition while that
        // group is expanded.
        for (int i = 0; i < chapters.Data.size(); i++) {
            if (groupPosition != i) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(i);
                }
            }
        }
    }

    /**
     * Called by the handler with the parsed reply; test and query travel as Serializable extras
     * alongside url. Type null sends "2", "collect" sends "4" and "note" sends "8"; any other type
     * sends no type extra at all.
     */
    public void startTest(GetExeciseAllTest test) {
        Intent intent = new Intent(AppUtils.getContext(), StartTestAllActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("test", test);
        bundle.putSerializable("query",query);
        if (type == null) {
            intent.putExtra("type", "2");
        } else if (type.equals("collect")) {
            intent.putExtra("type", "4");
        }else if (type.equals("note")){
            intent.putExtra("type","8");
        }
        intent.putExtra("url",url);
        intent.putExtras(bundle);
        // This log line needs test.Data to be non-null.
        LogUtils.log("WrongExeAdapter size:"+test.Data.size());
        context.startActivity(intent);
    }

    /**
     * Row views of item_wrong_execise_elv; groups and children share that layout, so groupUpLine
     * is set only for groups and upLine only for children.
     */
    class ExerciseViewHolder {
        public TextView sign, count, doButton;
        public View groupUpLine,upLine;
        public View groupLine;
        public ImageView image;


        public ExerciseViewHolder(View view) {
            sign = (TextView) view.findViewById(R.id.wrong_exe_sign);
            count = (TextView) view.findViewById(R.id.wrong_count);
            doButton = (TextView) view.findViewById(R.id.wrong_do);
            upLine=view.findViewById(R.id.wrong_exe_upline);
            groupLine = view.findViewById(R.id.wrong_exe_group_line);
            image= (ImageView) view.findViewById(R.id.wrong_image);
            // The button background is tinted once when the holder is made, not on every bind.
            doButton.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.linianzhenti_exeise),R.attr.colorPagerText));
            groupUpLine=view.findViewById(R.id.err_group_upline);

        }
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * 提示游客登录或完善信息的对话框
     */
    protected void showPrompt(){
        // A new view and dialog are built on each call, and this adapter handles all three of the
        // prompt's clickable views in onClick.
        View prompt = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.dialogload_prompt, null);
        prompt.findViewById(R.id.btn_perfect).setOnClickListener(this);
        prompt.findViewById(R.id.btn_login).setOnClickListener(this);
        promptImage= (ImageView) prompt.findViewById(R.id.img_delectprompt);
        promptImage.setOnClickListener(this);
        promptImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.prompt_delect), R.attr.colorTheme));

        promptDialog=new ViewDialog(context,R.style.customDialog, prompt);
        // Touching outside closes the dialog without sending any request, unlike the close image.
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.show();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.btn_perfect:
                // Each branch dismisses the dialog first.
                promptDialog.dismiss();
                intent=new Intent(AppUtils.getContext(), GetBackPassActivity.class);
                intent.putExtra("type","1");
                context.startActivity(intent);
                break;
            case R.id.btn_login:
                promptDialog.dismiss();
                intent=new Intent(AppUtils.getContext(), Activity_Login.class);
                context.startActivity(intent);
                break;
            case R.id.img_delectprompt:
                promptDialog.dismiss();
                // Closing the prompt re-sends the last chapter query in mode 2, so the handler's
                // reply opens the test instead of showing the prompt again.
                mode=2;
                url = "";
                if (type == null) {
                    url = "http://api.example/api/UserError/GetPageQuestion";
                } else if (type.equals("collect")) {
                    url = "http://api.example/api/UserCollect/GetPageQuestion";
                } else {
                    url = "http://api.example/api/UserNotes/GetPageQuestion";
                }
                UserErrorGetPageQuestion userErrorGetPageQuestion=new UserErrorGetPageQuestion();
                UserErrorGetPageQuestion.UserErrorGetPageData userErrorGetPageData=new UserErrorGetPageQuestion.UserErrorGetPageData();
                UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo userErrorGetPageInfo=new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo();
                query=new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery();
                userErrorGetPageInfo.setCurrentPage(1);
                userErrorGetPageInfo.setPageSize(20);
                // Rebuilt from chapterId rather than the saved query; a null chapterId adds the
                // subject id, as the chapter listener does.
                query.setChapterID(chapterId);
                if (chapterId==null){
                    query.setSubjectID(subjectId);
                }
                query.setUsername(username);
                userErrorGetPageData.setPageInfo(userErrorGetPageInfo);
                userErrorGetPageData.setQuery(query);
                userErrorGetPageQuestion.setData(userErrorGetPageData);
                LogUtils.log("WrongExeAdapter json:"+userErrorGetPageQuestion.ToJSONSerialize());
                new HttpTask(AppUtils.getContext(),handler,url,userErrorGetPageQuestion.ToJSONSerialize(),1).execute();
                break;
        }
    }
}
