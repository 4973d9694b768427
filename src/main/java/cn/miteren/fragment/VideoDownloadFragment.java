/*
 * Sends one request for the downloads of every leaf lesson passed in by the hosting activity, with
 * the reply going to DownloadHandler under code 1. A tap while videoList is set only opens the
 * download manager, so videoList marks that a list has already arrived. Nothing here calls
 * startDownload or reLogin; they are package-visible so code holding the fragment, such as its
 * handler, can pass a video to DownloadStore or send the user to the login screen.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.activity.Activity_DownLoadManage;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DownloadStore;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The download button of the lesson batch download: downloads the videos of every lesson its
 * screen was opened with ("classHour") that the user may watch; then it opens the download list.
 */
public class VideoDownloadFragment extends Fragment implements View.OnClickListener {
    LoadingDialog loadingDialog;
    ToastUtil toaster;
    TextView downloadText;
    ArrayList<VideoPlayBean.VideoPlayData> videoList;
    DownloadStore downloadDb;
    /**
     * Built at field initialisation with this fragment, so the reply side can reach the fragment's
     * fields and methods.
     */
    private final DownloadHandler handler = new DownloadHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_download, container, false);
        loadingDialog = new LoadingDialog(getActivity());
        toaster = new ToastUtil(getActivity());
        downloadDb = DownloadStore.get(getActivity());
        downloadText = (TextView) view.findViewById(R.id.video_download_text);
        downloadText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Once a list is held the request is not sent again; the tap just shows the download
        // manager.
        if (videoList != null) {
            startActivity(new Intent(getActivity(), Activity_DownLoadManage.class));
            return;
        }
        StringBuilder ids = new StringBuilder();
        // The extra is read as a List of ClassHoursList; when it is absent, ids stays empty and
        // the request is still sent.
        addIds((List<ClassHoursList>) getActivity().getIntent().getSerializableExtra("classHour"), ids);
        loadingDialog.show(R.string.msg_load_ing);
        new HttpTask(getActivity(), handler, "http://api.exam-service.example/app/video.ashx?t=download&ids=" + ids
                + "&username=" + AppUtils.getUsername() + "&token=" + AppUtils.getLoginToken() + "&key="
                + AppUtils.getKey(), 1).execute();
    }

    /**
     * Walks the lesson tree depth first and appends the Id of every node without children, comma
     * separated in visit order. For a chapter holding lessons 3 and 4, followed by lesson 7, the
     * result is "3,4,7". A null list at any depth adds nothing.
     */
    private void addIds(List<ClassHoursList> list, StringBuilder ids) {
        if (list == null) {
            return;
        }
        for (ClassHoursList node : list) {
            if (node.Children == null || node.Children.isEmpty()) {
                // The comma is left off only for the first id, when the builder is still empty.
                ids.append(ids.length() == 0 ? "" : ",").append(node.Id);
            }
            addIds(node.Children, ids);
        }
    }

    void startDownload(String uu, String vu) {
        downloadDb.start(uu, vu);
    }

    void reLogin() {
        // Finishing the host activity takes it off the back stack, so going back from login does
        // not return to this screen.
        startActivity(new Intent().setClassName(getActivity(), "cn.miteren.activity.Activity_Login"));
        getActivity().finish();
    }
}
