/*
 * Receives the replies to the adapter's question requests, closes the loading dialog, parses the
 * JSON into GetExeciseAllTest and chooses between opening the test and showing the visitor prompt.
 * It keeps no state of its own beyond the adapter reference; it reads the adapter's mode and type
 * and two values from shared settings.
 */
package cn.miteren.adapter;

import android.os.Handler;
import android.os.Message;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.SpUtil;
import cn.miteren.utils.ToastUtil;

import com.google.gson.Gson;

class WrongExerciseHandler extends Handler{
    private final WrongExerciseAdapter adapter;

    WrongExerciseHandler(WrongExerciseAdapter adapter) {
        this.adapter=adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Every HttpTask in this package is given code 1; any other code is ignored.
            case 1:
                AppUtils.dismissDialog(adapter.loadingDialog);
                String json = (String) msg.obj;
                LogUtils.log("WrongExpandAdapter str:" + json);
                try {
                    Gson gson = new Gson();
                    GetExeciseAllTest test = gson.fromJson(json, GetExeciseAllTest.class);
                    // A ResultCode other than 0 ends here with only the dialog closed.
                    if (test.ResultCode==0){
                        String diologPrompt=(String)SpUtil.get(AppUtils.getContext(),"ErrordiologPrompt","");
                        Boolean isVisitor=(Boolean)SpUtil.get(AppUtils.getContext(),"IsVisitor",false);
                        // The prompt appears only in mode 1, for the wrong-question list (null
                        // type), when the stored flag is "1" and the user is a visitor; a visitor
                        // with flag "1" in mode 2 goes straight to startTest.
                        if (adapter.mode==1){
                            if (adapter.type==null&&diologPrompt.equals("1")){
                                if (isVisitor){
                                    adapter.showPrompt();
                                }else {
                                    adapter.startTest(test);
                                }

                            }else {
                                adapter.startTest(test);
                            }
                        }else {
                            adapter.startTest(test);
                        }
                    }
                } catch (Exception e) {
                    // A reply that does not parse starts no test; the user is told to check the
                    // network.
                    e.printStackTrace();
                    new ToastUtil(AppUtils.getContext()).show("请检查网络");
                }
                break;
        }
    }
}
