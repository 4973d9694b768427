/*
 * Two requests share one handler, told apart by msg.what: 1 for the note list from loadNotes, and
 * 2 for the save sent by onClick. A successful save clears the input and reloads the list, so the
 * new note appears with its server time. classHoursId is set only by loadNotes, so a save goes
 * under the lesson loaded last.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.miteren.bean.ClassHoursNoteBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ToastUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes page of ZhangJieDetailActivity: the user's notes on the lesson, and a box to add one.
 */
public class NoteFragment extends Fragment implements View.OnClickListener {
    private static final String URL = "http://apimvc.exam-service.example/ZhangJieKeService/";
    /**
     * Backs the adapter; the handler replaces its contents and then notifies the adapter.
     */
    private final List<String> notes = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private EditText noteInput;
    private ToastUtil toaster;
    private String classHoursId;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.log("笔记:" + msg.obj);
            try {
                ClassHoursNoteBean bean = new Gson().fromJson((String) msg.obj, ClassHoursNoteBean.class);
                // Any nonzero ResultCode, from either request, shows the server message. The "" +
                // turns a null message into the text "null" rather than throwing.
                if (bean.ResultCode != 0) {
                    toaster.show("" + bean.Message);
                } else if (msg.what == 2) {
                    noteInput.setText("");
                    loadNotes(classHoursId);
                } else {
                    notes.clear();
                    for (ClassHoursNoteBean.NoteData note : bean.Data) {
                        // Each row shows the creation time above the content, split by a newline.
                        notes.add(note.CreateTime + "\n" + note.Content);
                    }
                    // The adapter is null before onCreateView. A reply that arrives earlier still
                    // fills notes, and the adapter built later shows them.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhangjie_notes, container, false);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, notes);
        ((ListView) view.findViewById(R.id.note_list)).setAdapter(adapter);
        noteInput = (EditText) view.findViewById(R.id.note_input);
        toaster = new ToastUtil(getActivity());
        view.findViewById(R.id.note_save).setOnClickListener(this);
        return view;
    }

    public void loadNotes(String classHoursId) {
        this.classHoursId = classHoursId;
        new HttpTask(AppUtils.getContext(), handler, URL + "GetNotes?id=" + classHoursId + "&username="
                + AppUtils.getUsername() + "&key=" + AppUtils.getKey(), 1).execute();
    }

    @Override
    public void onClick(View v) {
        // Sends a form body with the lesson id, user, token, typed text and key. The text goes
        // exactly as typed, even when it is empty.
        new HttpTask(AppUtils.getContext(), handler, URL + "AddNote", 2).execute(new FormEncodingBuilder()
                .add("id", classHoursId).add("username", AppUtils.getUsername()).add("token", AppUtils.getLoginToken())
                .add("content", noteInput.getText().toString()).add("key", AppUtils.getKey()).build());
    }
}
