/*
 * Builds a refund request for the order passed in as "OrderNumber". It loads refund information on
 * open and lets the user attach up to three photos held in the static list
 * PhotoSelection.selected. The photo grid shows the chosen photos plus an "add" tile. Photos
 * returned by the camera are saved through ImageStorage, appended to the list, and the grid is
 * refreshed by posting message 1 to TuikuanHandler. The submit button validates the description,
 * phone and photos, then uploads everything as a multipart POST whose reply goes to
 * TuikuanUploadCallback.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.pop.ImageStorage;
import cn.miteren.pop.PhotoItem;
import cn.miteren.pop.PhotoSelection;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.MyGridView;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ThemeUtils;
import cn.miteren.utils.ToastUtil;
import cn.miteren.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Activity_Tuikuan_Apply extends Activity implements View.OnClickListener {
    /**
     * Request code for the camera intent. REQUEST_REFRESH results only trigger a grid refresh.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_REFRESH = 2;
    /** 申请退款 */
    private TitleBar titleBar;
    private MyGridView photoGrid;
    PhotoAdapter photoAdapter;
    /**
     * Caps both the adapter count and camera additions: once three photos are held, the add tile
     * disappears and further captures are ignored.
     */
    private static final int MAX_PHOTO_COUNT = 3;//照片选择最大数
    private static final int REQUEST_REFUND_INFO = 4;
    /**
     * Every attached file is sent with this generic binary type, whatever its image format.
     */
    private static final com.squareup.okhttp.MediaType MEDIA_TYPE_STREAM = com.squareup.okhttp.MediaType
            .parse("application/octet-stream");

    WebView descriptionView;
    private EditText descriptionInput, phoneInput;
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        addPicBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_addpic_unfocused);
        // Inflated by hand because initViews looks every view up through rootView, so rootView
        // must be set before initViews runs.
        rootView = getLayoutInflater().inflate(R.layout.activity_tuikuan_apply, null);
        setContentView(rootView);
        // The selection list is static and outlives this screen. It is cleared before initViews so
        // the adapter's first count starts at zero instead of inheriting earlier photos.
        PhotoSelection.selected.clear();
        //初始化页面
        initViews();
        loadRefundInfo();
    }

    private List<String> filePaths;

    ToastUtil toast;

    private void initViews() {
        // Null if the extra is missing; it is sent unchanged as the OrderNumber part.
        orderNumber = getIntent().getStringExtra("OrderNumber");
        filePaths = new ArrayList<>();
        toast = new ToastUtil(this);
        titleBar = new TitleBar(this);
        titleBar.setTitle("申请退款");
        titleBar.setRightText("提交");
        titleBar.getRightTextView().setTextColor(Color.parseColor("#ffffff"));
        titleBar.getBackView().setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);

        descriptionView = (WebView) rootView.findViewById(R.id.tuikuan_shuomin);
        phoneInput = (EditText) rootView.findViewById(R.id.et_tuikuan_phone);
        descriptionInput = (EditText) rootView.findViewById(R.id.et_tuikuan_shuom);
        photoGrid = (MyGridView) rootView.findViewById(R.id.noScrollgridview);
        photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoAdapter = new PhotoAdapter(this);
        // Starts PhotoRefreshRunnable on a background thread before the adapter is attached.
        photoAdapter.refresh();
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new TuikuanApplyItemClickListener(this));
        initPopup();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.imageview_title_back:
                finish();
                break;
            //提交
            case R.id.textview_title_right:
                // The path list is rebuilt from the current selection on every submit, so repeated
                // taps do not duplicate entries.
                filePaths.clear();
                descriptionText = descriptionInput.getText().toString().trim();
                phoneText = phoneInput.getText().toString().trim();
                for (int i = 0; i < PhotoSelection.selected.size(); i++) {
                    LogUtils.log(PhotoSelection.selected.get(i).getPath());
                    filePaths.add(PhotoSelection.selected.get(i).getPath());
                }

                if (TextUtils.isEmpty(descriptionText)) {
                    toast.show("退款说明不能为空");
                    return;
                }
                if (TextUtils.isEmpty(phoneText)) {
                    toast.show("电话不能为空");
                    return;
                }
                if (!AppUtils.isPhoneNumber(phoneText)) {
                    toast.show("无效的手机号!");
                    return;
                }
                // At least one photo is required. All checks run before any request is built.
                if (filePaths.size() <= 0) {
                    toast.show("证件不能为空");
                    return;
                }
                submitRefund(filePaths, phoneText, descriptionText);
                break;
            default:
                break;
        }
    }

    /**
     * Each path becomes a "files" part carrying the file's name, followed by the user, order,
     * contact and SysClassId fields. The call is enqueued asynchronously, so TuikuanUploadCallback
     * runs on an OkHttp worker thread, not the UI thread.
     */
    public void submitRefund(List<String> filePath, String mobile, String description) {
        com.squareup.okhttp.MultipartBuilder multipartBuilder = new com.squareup.okhttp.MultipartBuilder()
                .type(com.squareup.okhttp.MultipartBuilder.FORM);
        for (int index = 0; index < filePath.size(); index++) {
            File file = new File(filePath.get(index));
            if (file != null) {
                multipartBuilder.addFormDataPart("files", file.getName(),
                        com.squareup.okhttp.RequestBody.create(MEDIA_TYPE_STREAM, file));
            }
        }

        // The user name comes from shared preferences and falls back to "".
        multipartBuilder.addFormDataPart("username", (String) SpUtil.get(AppUtils.getContext(), "username", ""));
        multipartBuilder.addFormDataPart("OrderNumber", orderNumber);
        multipartBuilder.addFormDataPart("Mobile", mobile);
        multipartBuilder.addFormDataPart("Description", description);
        multipartBuilder.addFormDataPart("key", AppUtils.getKey());
        multipartBuilder.addFormDataPart("SysClassId", AppUtils.getSysClassId());

        com.squareup.okhttp.RequestBody requestBody = multipartBuilder.build();
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url("http://apimvc.exam-service.example/api/STExams/ApplyReFound")
                .post(requestBody)
                .build();
        LogUtils.log("requestBody::" + requestBody.toString());
        // 日志中不输出 key
        LogUtils.log("退款参数：" + "OrderNumber：" + orderNumber + ",," + "files："
                + filePath.toString() + "," + "Mobile:" + mobile + "," + "Description:"
                + description + "," + "key:***" + "," + "SysClassId:"
                + AppUtils.getSysClassId() + "," + "username:"
                + SpUtil.get(AppUtils.getContext(), "username", ""));
        new com.squareup.okhttp.OkHttpClient().newCall(request).enqueue(new TuikuanUploadCallback(this));
    }

    /**
     * Posts the user name, SysClassId and key as a form; the reply reaches the handler as
     * REQUEST_REFUND_INFO (4).
     */
    private void loadRefundInfo() {
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("username", (String) SpUtil.get(AppUtils.getContext(), "username", ""));
        params.add("SysClassId", AppUtils.getSysClassId());
        params.add("key", AppUtils.getKey());

        String tuikuanUrl = "http://apimvc.exam-service.example/api/STExams/ReFound";
        new HttpTask(AppUtils.getContext(), handler, tuikuanUrl, REQUEST_REFUND_INFO).execute(params.build());
    }


    PopupWindow pickerPopup = null;
    /**
     * Receives message 1, posted after camera and refresh results, and the refund info reply.
     */
    Handler handler = new TuikuanHandler(this);
    private final com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();
    private String phoneText, descriptionText;

    View rootView;
    LinearLayout popupLayout;

    /**
     * Builds the photo-source popup with camera, album and cancel buttons, each handled by its own
     * listener class, and a tap on the surrounding parent layout. A background drawable together
     * with outside-touchable lets touches outside the popup close it on older Android versions.
     */
    public void initPopup() {
        pickerPopup = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);

        pickerPopup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        pickerPopup.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        pickerPopup.setBackgroundDrawable(new BitmapDrawable());
        pickerPopup.setFocusable(true);
        pickerPopup.setOutsideTouchable(true);
        pickerPopup.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button albumButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new TuikuanDismissClickListener(this));
        cameraButton.setOnClickListener(new TuikuanCameraClickListener(this));
        albumButton.setOnClickListener(new TuikuanAlbumClickListener(this));
        cancelButton.setOnClickListener(new TuikuanCancelClickListener(this));
    }

    /**
     * Without an output Uri, ACTION_IMAGE_CAPTURE returns only a small thumbnail in the "data"
     * extra, which is what onActivityResult reads.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static Bitmap addPicBitmap;

    @SuppressLint("HandlerLeak")
    public class PhotoAdapter extends BaseAdapter {
        private boolean seleted;
        private int selectedPosition = -1;
        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public boolean getSeleted() {
            return this.seleted;
        }

        public void setSeleted(boolean seleted) {
            this.seleted = seleted;
        }

        public void refresh() {
            refreshInBackground();
        }

        @Override
        public int getCount() {
            // One extra cell is reserved for the add tile until the cap is reached. For example, 0
            // photos gives 1 cell, 2 photos give 3, and 3 photos give 3 with no add tile.
            if (PhotoSelection.selected.size() == MAX_PHOTO_COUNT) {
                return MAX_PHOTO_COUNT;
            } else {
                return PhotoSelection.selected.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        public int getSelectedPosition() {
            return this.selectedPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.imageView = ((ImageView) convertView.findViewById(R.id.item_grida_image));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell just past the last photo is the add tile.
            if (position == PhotoSelection.selected.size()) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.icon_addpic_unfocused));
                if (position == MAX_PHOTO_COUNT) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                // Other cells show the bitmap held by the PhotoItem at the same index.
                holder.imageView.setImageBitmap(PhotoSelection.selected.get(position).getBitmap());
            }
            return convertView;
        }

        public void refreshInBackground() {
            new Thread(new PhotoRefreshRunnable(this)).start();
        }

        public class ViewHolder {
            public ImageView imageView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //拍照
            case REQUEST_CAMERA:
                // A capture counts only when the user confirmed it and fewer than three photos are
                // held. The current time in milliseconds names the saved file.
                if (PhotoSelection.selected.size() < MAX_PHOTO_COUNT && resultCode == RESULT_OK) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    ImageStorage.save(bitmap, fileName);
                    PhotoItem item = new PhotoItem();
                    item.setBitmap(bitmap);
                    PhotoSelection.selected.add(item);
                    if (PhotoSelection.selected.size() == 0) {
                        PhotoSelection.selected.get(PhotoSelection.selected.size()).setPath(ImageStorage.path);
                    } else {
                        // The new item is the last one in the list, so it receives the path that
                        // ImageStorage.path holds right after the save.
                        PhotoSelection.selected.get(PhotoSelection.selected.size() - 1).setPath(ImageStorage.path);
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
                break;
            // Any result for this code, including a cancel, just triggers a grid refresh through
            // message 1.
            case REQUEST_REFRESH:
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                break;
        }
    }
}
