/*
 * Saves the tapped city as the user's area. It builds an InsertUserZoneBean from the activity's
 * user, class and selected province plus this child's id and name, posts it as JSON through
 * HttpTask, and records the display name on the activity. The reply reaches the activity's handler
 * as message code 2, which closes the dialog and returns the name.
 */
package cn.miteren.activity;

import android.view.View;

import cn.miteren.bean.InsertUserZoneBean;
import cn.miteren.bean.ZoneDataBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LogUtils;

import com.google.gson.Gson;

class SettingZoneChildClickListener implements View.OnClickListener {
    final SettingZoneActivity.SettingZoneChildAdapter owner;
    final ZoneDataBean.Data.Children child;

    SettingZoneChildClickListener(SettingZoneActivity.SettingZoneChildAdapter settingZoneChildAdapter, ZoneDataBean.Data.Children child) {
        this.owner = settingZoneChildAdapter;
        this.child = child;
    }

    @Override
    public void onClick(View v) {
        // The dialog opened here is closed by the handler's code 2 branch when the reply arrives.
        owner.activity.loadingDialog.show(R.string.msg_load_ing);
        InsertUserZoneBean insertUserZoneBean = new InsertUserZoneBean();
        InsertUserZoneBean.InsertUserZoneData data = new InsertUserZoneBean.InsertUserZoneData();
        data.UserName = owner.activity.username;
        // The child's Id fills both AreaId and CityId below.
        data.AreaId = this.child.Id;
        data.AreaName = this.child.Name;
        data.SysClassId = owner.activity.sysClassId;
        data.CityId = this.child.Id;
        // ProviceId comes from the activity's selectedId rather than from the child.
        data.ProviceId = owner.activity.selectedId;
        insertUserZoneBean.Data = data;
        LogUtils.log("settingZoneActivity json:" + new Gson().toJson(insertUserZoneBean));
        // The final argument 2 is the message code the handler receives. The bean is serialised
        // again here, producing the same JSON as the logged string.
        new HttpTask(AppUtils.getContext(), owner.activity.handler, "https://api.example/api/ApplyArea/InsertOrUpdate", new Gson().toJson(insertUserZoneBean), 2).execute();
        // The name is set as soon as the request starts, before any reply arrives: the province
        // picked in the list, two spaces, then this city.
        owner.activity.zoneName = owner.activity.selectedName + "  " + this.child.Name;
    }
}
