/*
 * Shows an exam-point practice list for one subject and lets the user add its courses to a cart.
 * On create it requests the subject list; once a subject id is set (here by a result with request
 * code 99, or through the popup's listeners), loadProducts posts it with the user fields. Every
 * HttpTask gets the shared handler and one of the request codes, so replies can be told apart.
 * populateProducts flattens the returned tree into allItems and selectedItems for the adapter.
 * onRestart credits a pending share only when more than ten seconds have passed since it started.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.RecordGroupAdapter;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.ChildrenSingle;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.widget.TitleBar;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AdUtil;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterItem;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.ListConverter;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ShareState;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.SubjectSelectPopWindow;
import cn.miteren.view.ViewDialog;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SelfExamPointTestActivity extends AppCompatActivity implements View.OnClickListener {

    private TitleBar titleBar;

    ToastUtil toaster;
    TextView titleView;


    /**
     * List handed to the adapter; it is cleared in resetLists and refilled from allItems by
     * ListConverter on each load.
     */
    private LinkedList<ChapterNode> selectedItems = new LinkedList<>();
    /**
     * Flat rows in display order: each second-level node is followed directly by its third-level
     * children.
     */
    private List<ChapterNode> allItems = new ArrayList<>();
    RecordGroupAdapter adapter;

    SubjectSelectPopWindow subjectPopup;
    String subjectId;
    /**
     * Comma-separated ids, because addToCart splits on commas. It is also passed to the adapter.
     */
    String productIds;
    /** The course of the join-only section whose dialog is shown. */
    String joinProductId;
    RelativeLayout testLayout;


    /**
     * Request codes given to HttpTask so the handler can tell subject, product and cart replies
     * apart.
     */
    private final int requestSubjects = 1;
    private final int requestProducts = 2;
    private final int requestCart = 3;

    private final int joinPrompt = 16;

    private RecyclerView pointList;

    private TextView tipView;
    ViewDialog loginDialog;
    TextView currentPriceView;
    TextView totalPriceView;
    LoadingDialog loadingHelper;
    TextView noDataView;
    private String subjectName;

    /**
     * Shared by every HttpTask, the adapter and the share report, and released in onDestroy.
     */
    private Handler handler = new SelfExamPointTestHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_exam_point_test);
        // loadingHelper and toaster must exist before loadCategories runs, because it shows the
        // loading dialog at once.
        loadingHelper = new LoadingDialog(this);
        toaster = new ToastUtil(this);
        initViews();
        initSubjectPopup();
        initLoginDialog();
        loadCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No subject is chosen on the first resume, so no request goes out until one is set. After
        // that, every return to the screen reloads the products.
        if (!TextUtils.isEmpty(subjectId)) {
            loadProducts();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A positive shareTime marks a share in progress, and it is reset to -1 afterwards so it
        // is handled only once. The seconds use integer division: starting at 1,000,000 ms and
        // returning at 1,012,500 ms gives 12, which is more than 10, so the share is reported.
        // Returning at 1,010,999 ms gives 10, so shareId is cleared instead.
        if (ShareState.shareTime > 0) {
            long currenttime = new Date().getTime();
            long timeQuantum = (currenttime - ShareState.shareTime) / 1000;
            if (timeQuantum > 10) {
                toaster.show("评论成功，请稍等...");
                AdUtil.reportShare(ShareState.shareId, 6, 2, handler);
            } else {
                toaster.show("啊哦，时间太短，没收到您的好评哦~");
                ShareState.shareId = "";
            }
            ShareState.shareTime = -1;
        }
    }

    private void initSubjectPopup() {
        subjectPopup = new SubjectSelectPopWindow(this, false);
        subjectPopup.setOnSelectListener(new SelfExamPointSelectListener(this));
        subjectPopup.setOnDismissListener(new SelfExamPointDismissListener(this));
    }

    private void initLoginDialog() {
        View loginView = AppUtils.inflate(R.layout.login_dialog);
        loginDialog = new ViewDialog(this, R.style.customDialog, loginView);
        TextView contentView = (TextView) loginView.findViewById(R.id.login_dialog_content);
        // The layout's own cancel view is hidden, and the two remaining buttons are routed to
        // onClick through this activity.
        loginView.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);
        TextView cancelView = (TextView) loginView.findViewById(R.id.login_cancel);
        TextView submitView = (TextView) loginView.findViewById(R.id.login_submit);
        contentView.setText("参加课程就能学习全部知识点，是否现在参加?");
        cancelView.setText("暂不参加");
        submitView.setText("参加课程");
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("考点练习");
        titleView = titleBar.getTitleView();
        titleBar.getBackView().setOnClickListener(this);
        titleView.setOnClickListener(this);
        pointList = (RecyclerView) findViewById(R.id.self_point_rcv);
        currentPriceView = (TextView) findViewById(R.id.self_point_current_price);
        totalPriceView = (TextView) findViewById(R.id.self_point_total_price);
        testLayout = (RelativeLayout) findViewById(R.id.self_point_test_rll);
        noDataView = (TextView) findViewById(R.id.self_point_nodata);
        findViewById(R.id.self_point_buy).setOnClickListener(this);
        pointList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordGroupAdapter();
        pointList.setAdapter(adapter);
        Drawable drawable = AppUtils.getDrawable(R.mipmap.select_arrorw);
        Drawable loadDrawable = AppUtils.tintDrawable(drawable, R.attr.colorData);
        titleView.setCompoundDrawables(null, null, loadDrawable, null);
    }

    public void loadCategories() {
        loadingHelper.show(R.string.msg_load_ing);
        // Requests the level-1 subjects for the stored examId; if none is stored, an empty id is
        // sent.
        String url = "http://coreapi.example/api/Category/GetSubjects?id="
                + SpUtil.get(AppUtils.getContext(), "examId", "") + "&level=1";
        LogUtils.log("获取专业数据url:" + url);
        HttpTask task = new HttpTask(AppUtils.getContext(), handler, url, requestSubjects);
        task.execute();
    }


    final void loadProducts() {
        loadingHelper.show();
        // Empty when no username is stored, and it is still sent as a form field.
        final String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("SubjectId", subjectId);
        params.add("username", username);
        params.add("SysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());
        HttpTask task = new HttpTask(AppUtils.getContext(), handler, "http://apimvc.example/api/STExams/GetProductsList",
                requestProducts);
        task.execute(params.build());
    }

    /**
     * Builds a JSON body from the bean. For example, "12,34" becomes ProductsIds ["12","34"]. Both
     * callers pass action 1, and the reply arrives under requestCart.
     */
    private void addToCart(String productsids, int action) {
        loadingHelper.show();
        String username = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        AddCartNewBean addCartBean = new AddCartNewBean();
        addCartBean.Action = action;
        addCartBean.ProductsIds = productsids.split(",");
        addCartBean.username = username;
        HttpTask task = new HttpTask(AppUtils.getContext(), handler, "http://apimvc.example/api/Course/ProductsCarts", new Gson().toJson(addCartBean), requestCart);
        task.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.self_point_buy:
                // Adds the subject's courses, as listed in productIds, to the cart.
                addToCart(productIds, 1);
                break;
            case R.id.login_cancel:
                if (null != loginDialog && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                break;
            case R.id.login_submit:
                if (null != loginDialog && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                // Confirming the dialog adds the section's course to the cart.
                addToCart(joinProductId, 1);

                break;
            // Tapping the title toggles the subject popup. The arrow icon is swapped first: it
            // points down when the popup closes and up when it opens.
            case R.id.textview_title_bar:
                if (subjectPopup != null) {
                    if (subjectPopup.isShowing()) {
                        Drawable drawable = AppUtils.getDrawable(R.mipmap.select_arrorw);
                        Drawable loadDrawable = AppUtils.tintDrawable(drawable, R.attr.colorData);
                        titleView.setCompoundDrawables(null, null, loadDrawable, null);
                        subjectPopup.dismiss();
                    } else {
                        Drawable drawable = AppUtils.getDrawable(R.mipmap.main_arrow_up);
                        Drawable loadDrawable = AppUtils.tintDrawable(drawable, R.attr.colorData);
                        titleView.setCompoundDrawables(null, null, loadDrawable, null);
                        showSubjectPopup();
                    }
                }
                break;
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    private void showSubjectPopup() {
        subjectPopup.show(findViewById(R.id.self_point_test_title));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Reacts only to request 99 with result 100. A singleOrdouble of 1 selects the subject
        // with an empty group, 2 uses the returned groupID, and any other value leaves the popup's
        // selection as it is but still reloads the products.
        if (requestCode == 99 && resultCode == 100) {
            subjectId = data.getStringExtra("selectId");
            subjectName = data.getStringExtra("selectName");
            titleView.setText(subjectName + "");
            int singleOrdouble = data.getIntExtra("singleOrdouble", 0);
            if (singleOrdouble == 1) {
                subjectPopup.setSelected("", subjectId);

            } else if (singleOrdouble == 2) {
                subjectPopup.setSelected(data.getStringExtra("groupID"), subjectId);
            }
            loadProducts();
        }

    }

    /**
     * resetLists must run first, because addAll appends; without the clear, rows from the previous
     * subject would remain. The adapter gets mode 0 with display mode 1.
     */
    public void populateProducts(List<SelfDetailBean.Data.ProductsList> data) {
        resetLists(data);
        selectedItems.addAll(ListConverter.convert(allItems));
        adapter.setParams(this, selectedItems, handler, productIds, 0);
        adapter.setDisplayMode(1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 生成所有的数据源，先做清空
     */
    private void resetLists(List<SelfDetailBean.Data.ProductsList> data) {
        allItems.clear();
        selectedItems.clear();
        // Only the first level's Children are walked; the top-level entries themselves add no
        // rows.
        for (int i = 0; i < data.size(); i++) {
            addSecondLevel(data.get(i).Children);
        }
    }

    /**
     * Adds level-1 rows and flags the last one in each group. With three nodes the flags are
     * false, false, true. ParentId is turned into a string with + "".
     */
    private void addSecondLevel(List<SelfDetailBean.Data.ProductsList.ChildrenSecond> secondNodes) {
        for (int i = 0; i < secondNodes.size(); i++) {
            boolean isParentLast;
            if (i == secondNodes.size() - 1) {
                isParentLast = true;
            } else {
                isParentLast = false;
            }
            allItems.add(new ChapterItem(secondNodes.get(i).Id, secondNodes.get(i).ParentId + "", secondNodes.get(i), 1, isParentLast));
            // The parent's last flag is passed down so that child rows under the final group know
            // they sit in the last branch.
            addThirdLevel(secondNodes.get(i).Children, isParentLast);
        }
    }

    /**
     * Adds level-2 rows. isSelfLast marks the final child of each parent in the same way as
     * isParentLast does one level up.
     */
    private void addThirdLevel(List<ChildrenSingle> threeLevel, boolean isParentLast) {
        for (int i = 0; i < threeLevel.size(); i++) {
            boolean isSelfLast;
            if (i == threeLevel.size() - 1) {
                isSelfLast = true;
            } else {
                isSelfLast = false;
            }
            allItems.add(new ChapterItem(threeLevel.get(i).Id, threeLevel.get(i).ParentId + "", threeLevel.get(i), 2, false, isParentLast, isSelfLast));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that no queued reply reaches the activity after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        subjectPopup = null;
    }
}
