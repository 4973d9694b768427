/*
 * Shows an exam-prep product bundle from a YaTiProtocolBean passed in the intent, lets the user
 * tick products, keeps a running price, and submits the ticked ids as an order. onCreate reads the
 * bean and calls bindData, which rebuilds the selection and totals. toggleProduct then adjusts the
 * same three fields (selectedIds, totalPrice, originalPrice) on each item click, and
 * updatePriceText shows them. onResume repeats the protocol request, and createOrder posts the
 * order; both send their replies to the shared handler, tagged by type.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.YatiBuyAdapter;
import cn.miteren.bean.YaTiProtocolBean;
import cn.miteren.bean.YatiCreateOrderBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import com.google.gson.Gson;

import java.text.DecimalFormat;

public class YaTiBuyActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Both HttpTask calls post their replies here, tagged with firstType or secondType so the
     * protocol reply and the order reply can be told apart.
     */
    private Handler handler=new BuyHandler(this);
    private RecyclerView productList;
    private WebView introWebView;
    /**
     * Comma-terminated list of ticked product ids, such as "12,15,". Only bindData and
     * toggleProduct change it, and they keep it in step with totalPrice and originalPrice.
     */
    private String selectedIds="";
    private double totalPrice,originalPrice;
    private TextView priceText,tipsText,protocolNameText;
    private RelativeLayout priceLayout;
    private YatiBuyAdapter adapter;
    LoadingDialog progressDialog;
    private ToastUtil toaster;
    YaTiProtocolBean protocolBean;
    private final int firstType=1;//获取协议数据
    private final int secondType=2;//创建订单

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ya_ti_buy);
        progressDialog=new LoadingDialog(this);
        toaster=new ToastUtil(this);
        // The starting intent must carry a serializable YaTiProtocolBean under "yatiBean", because
        // bindData reads it straight away.
        protocolBean= (YaTiProtocolBean) getIntent().getExtras().getSerializable("yatiBean");
        initViews();
        bindData();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate, so the protocol
        // is fetched again each time the screen is shown.
        requestProtocol();
    }

    public void requestProtocol(){
        String examId=(String) SpUtil.get(AppUtils.getContext(), "examId", "");
        com.squareup.okhttp.FormEncodingBuilder params=new com.squareup.okhttp.FormEncodingBuilder();
        params.add("ExamID", examId);
        params.add("username",AppUtils.getUsername());
        params.add("SysClassId",AppUtils.getSysClassId());
        params.add("key",AppUtils.getKey());
        // Same form request as YaTiProtocolActivity.requestProtocol, but without showing the
        // loading dialog.
        new HttpTask(AppUtils.getContext(),handler,"http://apimvc.example/api/Confidentiality/Index",firstType).execute(params.build());
    }

    /**
     * Resets the selection and both totals first, so calling it again rebuilds them from the bean
     * instead of adding to old sums. Every Status 0 item starts ticked. For example, items 12
     * (current 30, price 50) and 15 (current 20, price 40) give "12,15,", a total of 50 and an
     * original price of 90.
     */
    final void bindData(){
        selectedIds="";
        totalPrice=0;
        originalPrice=0;
        tipsText.setText(""+protocolBean.Data.IncreasedPricesTips);
        protocolNameText.setText(""+protocolBean.Data.ProtocolTitle);
        if(protocolBean.Data != null && protocolBean.Data.List != null){
            for(int i=0;i<protocolBean.Data.List.size();i++){
                if(protocolBean.Data.List.get(i).Status == 0){//可选商品，进行商品id拼接以及价格累加
                    selectedIds+=protocolBean.Data.List.get(i).ProductsId+",";
                    totalPrice+=protocolBean.Data.List.get(i).CurrentPrice;
                    originalPrice+=protocolBean.Data.List.get(i).Price;
                }
            }
            adapter.setSelectedIds(selectedIds);
            adapter.setItems(protocolBean.Data.List);
        }

        if(!TextUtils.isEmpty(protocolBean.Data.ProductsIntro)){//加载商品介绍html
            introWebView.loadData(protocolBean.Data.ProductsIntro, "text/html;charset=UTF-8",null);
            introWebView.setVisibility(View.VISIBLE);
        }
        else introWebView.setVisibility(View.GONE);

        // A purchased bundle hides the price bar, tips and intro, overriding the intro visibility
        // chosen just above.
        if(protocolBean.Data.IsBuy){
            priceLayout.setVisibility(View.GONE);
            introWebView.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
        }
        else{
            priceLayout.setVisibility(View.VISIBLE);
            // Tips appear only for an unpurchased bundle that has non-empty tip text.
            if(!TextUtils.isEmpty(protocolBean.Data.IncreasedPricesTips)){
                tipsText.setVisibility(View.VISIBLE);
            }
        }
        updatePriceText();
    }

    private void updatePriceText(){
        // Always shows two decimals with no grouping: 50 becomes "50.00" and 0.5 becomes "0.50".
        DecimalFormat fnum = new DecimalFormat("######0.00");
        priceText.setText("原价"+fnum.format(originalPrice)+"元，现价"+ fnum.format(totalPrice)+"元");
    }

    private void initViews() {
        TitleBar titleBar=new TitleBar(this);
        titleBar.setTitle("考前密押");
        titleBar.getBackView().setOnClickListener(this);
        TextView rightText=titleBar.getRightTextView();
        rightText.setText("咨询");
        rightText.setTextColor(Color.parseColor("#ffffff"));
        rightText.setOnClickListener(this);

        priceText= (TextView) findViewById(R.id.yati_price_tv);
        tipsText= (TextView) findViewById(R.id.yati_increasedPricesTips);
        protocolNameText= (TextView) findViewById(R.id.yati_protocol_tvname);
        productList= (RecyclerView) findViewById(R.id.yati_buy_listrcv);
        introWebView= (WebView) findViewById(R.id.yati_buy_productintro);
        priceLayout= (RelativeLayout) findViewById(R.id.yati_buy_price_rll);
        // JavaScript is on so the product intro HTML loaded in bindData can run its scripts.
        introWebView.getSettings().setJavaScriptEnabled(true);
        productList.setLayoutManager(new LinearLayoutManager(this));
        adapter=new YatiBuyAdapter();
        productList.setAdapter(adapter);
        protocolNameText.setOnClickListener(this);
        findViewById(R.id.yati_buy_tv).setOnClickListener(this);

        adapter.setItemClickListener(new BuyItemClickListener(this));
    }

    /**
     * The position indexes protocolBean.Data.List, the same list handed to the adapter in
     * bindData. Ticking adds the item's id and prices, and unticking removes exactly what was
     * added: unticking 12 from "12,15," leaves "15," with totals 20 and 40.
     */
    final void toggleProduct(int position){
        YaTiProtocolBean.Data.YatiList yatiBean=protocolBean.Data.List.get(position);
        if(yatiBean.Status==0){//可选商品可以进行点击勾选操作以及价格的变化
            if(selectedIds.contains(yatiBean.ProductsId)){//用ProductsId来区分每个商品，取消勾选逻辑
                selectedIds=selectedIds.replaceAll((yatiBean.ProductsId+","),"");
                totalPrice-=yatiBean.CurrentPrice;
                originalPrice-=yatiBean.Price;
            }
            else {
                selectedIds+=yatiBean.ProductsId+",";
                totalPrice+=yatiBean.CurrentPrice;
                originalPrice+=yatiBean.Price;
            }
            adapter.setSelectedIds(selectedIds);
            updatePriceText();
        }
        else if(yatiBean.Status==1){//还未上线时，点击提示
            toaster.show("当前课程暂未上线，请等待更新");
        }
        else if(yatiBean.Status==2){//有文件地址时，点击进入资料详情查看
            // A Status 2 item without a FileUrl does nothing, and any status other than 0, 1 or 2
            // is ignored.
            if(!TextUtils.isEmpty(yatiBean.FileUrl)){
                Intent intent=new Intent(AppUtils.getContext(),YatiLookDetailActivity.class);
                intent.putExtra("downloadUrl",yatiBean.FileUrl);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.imageview_title_back:
                YaTiBuyActivity.this.finish();
                break;
            case R.id.textview_title_right:
                Intent serviceIntent = new Intent(AppUtils.getContext(), Activity_WebView.class);
                String ccUrl = (String) SpUtil.get(AppUtils.getContext(), "CCUrl", "");
                serviceIntent.putExtra("title", "联系客服");
                serviceIntent.putExtra("url", ccUrl);
                startActivity(serviceIntent);
                break;
            case R.id.yati_protocol_tvname://查看协议
                Intent intent=new Intent(AppUtils.getContext(),YaTiProtocolActivity.class);
                startActivity(intent);
                // Closes this screen after opening the protocol screen, so the user comes back to
                // buying through that screen.
                finish();
                break;
            case R.id.yati_buy_tv://创建订单
                createOrder();
                break;
        }
    }

    private void createOrder(){
        LogUtils.log(""+selectedIds.split(","));
        // Also true after every item has been unticked, because unticking removes each "id,"
        // segment.
        if(TextUtils.isEmpty(selectedIds)){//未勾选商品，不能创建订单
            toaster.show("您还未选择商品呢");
        }
        else {
            progressDialog.show();
            YatiCreateOrderBean bean=new YatiCreateOrderBean();
            bean.AppSign= AppUtils.getSign();
            bean.AppSysClassID=AppUtils.getSysClassId();
            bean.OrderFromType="1";
            // Java's split drops the trailing empty entry, so "12,15," becomes ["12","15"].
            bean.ProductsIdList=selectedIds.split(",");
            bean.username=AppUtils.getUsername();
            LogUtils.log("购买课程："+new Gson().toJson(bean));
            // The JSON body is sent with secondType so the handler treats the reply as the order
            // result.
            new HttpTask(AppUtils.getContext(),handler, "http://apimvc.example/api/Course/BuyProducts",new Gson().toJson(bean),secondType).execute();
        }
    }
}
