/*
 * Shows a product's course catalog as a three-level tree of products, sections and items, and lets
 * the user join the course through a dialog. Each onResume reloads the product list, and
 * onProductsLoaded turns the reply into a flat pre-order list with a depth and last-child flags
 * for each node. ListConverter then converts that list into the nodes that RecordGroupAdapter
 * displays. The join dialog's buttons and the back button all go through onClick, and joining
 * sends a cart request. onRestart checks a pending share that was timed through ShareState.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.miteren.adapter.RecordGroupAdapter;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.ChildrenSingle;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AdUtil;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterItem;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.ListConverter;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ShareState;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.view.ViewDialog;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SelfContentActivity extends AppCompatActivity implements View.OnClickListener {

    private String productsId;
    private RecyclerView recyclerView;

    /**
     * Holds the nodes the adapter displays. The adapter gets this same list in initRecycler, and
     * setRecords gets it again after each load.
     */
    private LinkedList<ChapterNode> items = new LinkedList<>();
    /**
     * Scratch list filled by the flatten methods in pre-order before ListConverter converts it.
     */
    private List<ChapterNode> flatItems = new ArrayList<>();
    private RecordGroupAdapter adapter;
    private int type;

    /**
     * Codes for the product-list and cart requests sent through HttpTask.
     */
    private final int requestLoad = 1,requestCart = 2,joinPrompt = 16;
    private Handler handler = new SelfContentHandler(this);
    ToastUtil toastUtil;
    LoadingDialog loadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_content);
        loadingHelper = new LoadingDialog(this);
        toastUtil = new ToastUtil(this);

        if(getIntent()!=null){
            // A missing extra leaves productsId null, and type defaults to 0.
            productsId = getIntent().getStringExtra("ProductsId");
            type = getIntent().getIntExtra("type",0);
        }
        // The join dialog is only built here. Both of its buttons route to onClick.
        showJoinDialog();

        // initRecycler needs productsId and type, which is why the intent is read first.
        initRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume. onProductsLoaded clears the old tree before refilling, so
        // repeated resumes never duplicate rows.
        loadProducts();
    }

    private void showJoinDialog() {
        View mCustomView = AppUtils.inflate(R.layout.login_dialog);
        loginDialog = new ViewDialog(this, R.style.customDialog, mCustomView);
        TextView addTv = mCustomView.findViewById(R.id.login_dialog_content);
        View addIv = mCustomView.findViewById(R.id.login_dialog_cancel);
        // Hides the dialog's own close view, leaving only the two text buttons.
        addIv.setVisibility(View.GONE);
        TextView cancel = mCustomView.findViewById(R.id.login_cancel);
        TextView sub = mCustomView.findViewById(R.id.login_submit);
        addTv.setText("参加课程就能学习全部知识点，是否现在参加?");
        cancel.setText("暂不参加");
        sub.setText("参加课程");
        cancel.setOnClickListener(this);
        sub.setOnClickListener(this);
    }

    ViewDialog loginDialog;

    @Override
    protected void onRestart() {
        super.onRestart();
        // A positive shareTime marks a share started from this screen. The elapsed time is counted
        // in milliseconds and checked in whole seconds. For example, 15000 ms gives 15, which is
        // more than 10, so the share is reported. 10900 ms gives 10 after integer division, which
        // is not more than 10, so the toast appears and shareId is cleared.
        if (ShareState.shareTime > 0) {
            long l = new Date().getTime() - ShareState.shareTime;
            if(l / 1000 > 10){
                AdUtil.reportShare(ShareState.shareId,6,2,handler);
            }else {
                toastUtil.show("啊哦，时间太短，没收到您的好评哦~");
                ShareState.shareId = "";
            }
            // Resetting to -1 keeps the same share from being judged again on the next restart.
            ShareState.shareTime = -1;
        }
    }

    final void loadProducts(){
        loadingHelper.show();
        String userName = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        // The request is form-encoded, unlike the JSON body used by addToCart.
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("ProductsId", productsId);
        params.add("username", userName);
        params.add("SysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());

        new HttpTask(AppUtils.getContext(), handler, "http://apimvc.study.example/api/STExams/GetProductsList", requestLoad)
                .execute(params.build());
    }

    private void initRecycler() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("课程目录");
        titleBar.getBackView().setOnClickListener(this);

        recyclerView = findViewById(R.id.activity_self_content_lv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordGroupAdapter(this, items,handler,productsId,type);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.login_cancel:
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                break;
            case R.id.login_submit:
                //参加课程
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                // Joining sends action 1 for this screen's productsId.
                addToCart(productsId, 1);
                break;
        }
    }

    private void addToCart(String productsId,int action) {
        loadingHelper.show();
        String userName = (String) SpUtil.get(AppUtils.getContext(), "username", "");
        AddCartNewBean addCartBean = new AddCartNewBean();
        addCartBean.Action = action;
        // A comma-separated id string becomes an array, so "12,15" is sent as two ids and a single
        // id as one element.
        addCartBean.ProductsIds = productsId.split(",");
        addCartBean.username = userName;
        LogUtils.log("提交数组啊:" + new Gson().toJson(addCartBean));
        new HttpTask(AppUtils.getContext(), handler, "http://apimvc.study.example/api/Course/ProductsCarts", new Gson().toJson(addCartBean), requestCart)
                .execute();
    }

    public void onProductsLoaded(List<SelfDetailBean.Data.ProductsList> list){
        // Both lists are cleared and rebuilt before the conversion, so the adapter always gets the
        // full current tree.
        flattenProducts(list);
        items.addAll(ListConverter.convert(flatItems));
        adapter.setRecords(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Walks the tree depth-first. Each product is added at depth 0 and is followed right away by
     * its sections and their items. Every Children list must be non-null, and an empty one just
     * adds nothing.
     */
    private void flattenProducts(List<SelfDetailBean.Data.ProductsList> products){
        flatItems.clear();
        items.clear();
        for (int i = 0; i < products.size(); i++) {
            flatItems.add(new ChapterItem(products.get(i).Id, products.get(i).ParentId + "", products.get(i), 0));
            flattenSecond(products.get(i).Children);
        }
    }

    private void flattenSecond(List<SelfDetailBean.Data.ProductsList.ChildrenSecond> secondList){
        for (int i = 0; i < secondList.size(); i++) {
            // Marks the last section of its product. For a product with two sections, only the
            // second gets true.
            boolean isFinal = i==secondList.size()-1;
            flatItems.add(new ChapterItem(secondList.get(i).Id, secondList.get(i).ParentId + "", secondList.get(i), 1,isFinal));
            // The section's last-child flag is passed down, so its items know whether their parent
            // closes the branch.
            flattenSingle(secondList.get(i).Children,isFinal);
        }
    }

    private void flattenSingle(List<ChildrenSingle> singleList, boolean parentLast){
        for (int i = 0; i < singleList.size(); i++) {
            boolean isFinal = i==singleList.size()-1;
            // Depth-2 items take false for the level-1 flag, then the parent's last flag, then
            // their own. In a final section with three items, all three get parentLast true and
            // only the third gets isFinal true.
            flatItems.add(new ChapterItem(singleList.get(i).Id, singleList.get(i).ParentId + "", singleList.get(i), 2,false,parentLast,isFinal));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and the handler reference is dropped, so queued replies no
        // longer reach this finished activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
