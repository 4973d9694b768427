/*
 * Shows a question-correction form: the user ticks one or more of six error categories, types a
 * description and submits both as JSON to the correction API. Each option's touch listener calls
 * addErrorType or removeErrorType with its index. These keep selectedTypes and selectedHints in
 * step and rebuild the input hint. The question comes from either the data extra or the questions
 * extra, and data takes priority when both are present. The reply is delivered to messageHandler
 * under REQUEST_SUBMIT, and the type extra decides whether leaving via Back returns result 1.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.ErrorCheckBean;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.Questions;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ErrorCheckActivity extends Activity implements View.OnClickListener{

	private Questions question;
	private GetExeciseAllTest.Data examData;
    private ImageView dismissIcon;
	ToastUtil toaster;
	private String username;
	/**
	 * Launch type from the type extra, falling back to defaultType 1; only type 8 changes what
	 * Back does.
	 */
	private int type;
	private final int defaultType = 1;

    private EditText contentInput;
	private RadioGroup checkGroup;
	/**
	 * errorTypes and errorHints are parallel lists: index i holds the category and the hint for
	 * the i-th radio button, so their order must match rb1 to rb6.
	 */
	List<String> errorTypes = new ArrayList<>();
	private List<String> errorHints = new ArrayList<>();
	public List<String> selectedTypes = new ArrayList<>();
	public List<String> selectedHints = new ArrayList<>();
	private TextView submitText;
	int pendingIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_error_check);
		SysApplication.getInstance().addActivity(this);
		question = (Questions)getIntent().getSerializableExtra("questions");
		examData = (GetExeciseAllTest.Data)getIntent().getSerializableExtra("data");
		try{
			type = getIntent().getIntExtra("type",defaultType);
		}catch (Exception e){}

		toaster = new ToastUtil(this);
		username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
		initViews();
	}

	private void initViews() {
		errorTypes.add("含有错别字");
		errorTypes.add("答案不正确");
		errorTypes.add("题目不完整");
		errorTypes.add("图片不存在");
		errorTypes.add("解析不完整");
		errorTypes.add("其他错误");
		errorHints.add("请输入错别字内容...\n");
		errorHints.add("请输入正确答案...\n");
		errorHints.add("请输入错题内容...\n");
		// The picture-missing category has an empty hint, so choosing only it leaves the default
		// prompt in place.
		errorHints.add("");
		errorHints.add("你知道完整解析吗？\n");
		errorHints.add("请输入错误内容...\n");
		radioButtons = new ArrayList<>();
        dismissIcon = (ImageView) findViewById(R.id.user_error_check_dismiss);
        Drawable icon = AppUtils.getDrawable(R.mipmap.cancle_dialog);
        Drawable drawable = DrawableCompat.wrap(icon);
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#ffffff")));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        dismissIcon.setImageDrawable(drawable);
        dismissIcon.setOnClickListener(this);
        contentInput = (EditText) findViewById(R.id.input_error_check);
        submitText = (TextView) findViewById(R.id.error_check_submit);
		checkGroup = (RadioGroup) findViewById(R.id.check_rg);

		radioButtons.add((RadioButton)findViewById(R.id.rb1));
		radioButtons.add((RadioButton)findViewById(R.id.rb2));
		radioButtons.add((RadioButton)findViewById(R.id.rb3));
		radioButtons.add((RadioButton)findViewById(R.id.rb4));
		radioButtons.add((RadioButton)findViewById(R.id.rb5));
		radioButtons.add((RadioButton)findViewById(R.id.rb6));

		// Each button's position is handed to its touch listener as its index into the parallel
		// lists.
		for (int i = 0 ; i  <radioButtons.size() ; i++){
			final RadioButton rb = radioButtons.get(i);
			rb.setOnTouchListener(new ErrorCheckOptionTouchListener(this,i,rb));
		}
        submitText.setOnClickListener(this);
	}

    /**
     * Filled in initViews and cleared in onDestroy.
     */
    ArrayList<RadioButton> radioButtons;

    final void removeErrorType(int index){
		// List.remove(Object) drops only the first equal entry, so a category added twice needs
		// two removals.
		selectedTypes.remove(errorTypes.get(index));
		selectedHints.remove(errorHints.get(index));
		updateHint();
    }

	private void updateHint(){
		String hint = "";
		// Hints are joined in the order they were selected; for example, choosing the answer
		// option and then the other option gives two lines, with the answer prompt first.
		for (int i = 0 ; i < selectedHints.size() ; i++){
			hint += selectedHints.get(i);
		}

		if (!TextUtils.isEmpty(hint)){
			contentInput.setHint(hint);
		} else {
			contentInput.setHint("请输入内容...");
		}
	}

	final void addErrorType(int index) {
		selectedTypes.add(errorTypes.get(index));
		selectedHints.add(errorHints.get(index));
		updateHint();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.user_error_check_dismiss:
				finish();
				break;
			case R.id.error_check_submit: {
				String errorContent = contentInput.getText().toString().trim();
				if (TextUtils.isEmpty(errorContent)){
					toaster.show("请输入纠错内容...");
					break;
				}
				// Reached only with non-empty text; at least one category must also be selected,
				// or the request is not sent.
				if (!TextUtils.isEmpty(errorContent) && (selectedTypes != null && selectedTypes.size() > 0)) {
					ErrorCheckBean.ErrorCheckData data = new ErrorCheckBean.ErrorCheckData();
					ErrorCheckBean errorCheckBean = new ErrorCheckBean(data);
					data.Username= username;
					// List.toString gives a bracketed, comma-separated form such as [含有错别字, 其他错误].
					data.TypeName = selectedTypes.toString();
					data.Content = errorContent;
					// The data extra wins when present and supplies no chapter or section;
					// otherwise question must be non-null, and it also provides ChapterID and
					// SectionID.
					if (examData != null){
						data.ExamID = examData.ExamID;
						data.SubjectID = examData.SubjectID;
						data.QuestionId = examData.ID;
					}else {
						data.QuestionId = question.ID;
						data.ExamID = question.ExamID;
						data.SubjectID = question.SubjectID;
						data.ChapterID = question.ChapterID;
						data.SectionID = question.SectionID;
					}
					LogUtils.log("纠错json："+new Gson().toJson(errorCheckBean));
					// The JSON body is passed to HttpTask, and the reply comes back on
					// messageHandler as REQUEST_SUBMIT.
					new HttpTask(AppUtils.getContext(), messageHandler,
							"http://tikuapi.quizapp.example/api/QuestionCorrection/Insert", new Gson().toJson(errorCheckBean),REQUEST_SUBMIT)
							.execute();
					break;
				} else {
					toaster.show("请输入或点击纠错内容");
				}
				break;
			}

			case R.id.imageview_title_back:
				finish();
				break;
		}
	}

	/**
	 * Request code that tags the submit reply on messageHandler.
	 */
	private final int REQUEST_SUBMIT = 1;
    public Handler messageHandler = new ErrorCheckHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pendingIndex = 0;
		radioButtons.clear();
		// Discards messages already queued so they are not handled after the screen is gone.
		messageHandler.removeCallbacksAndMessages(null);
		SysApplication.getInstance().removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only type 8 returns result 1 on Back; the screen finishes either way, and the key
			// still goes to the superclass.
			if (type == 8){
				setResult(1);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
