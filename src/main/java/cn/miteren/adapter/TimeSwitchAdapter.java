/*
 * Lists times of day, each row with a label and an on/off toggle that schedules or cancels a
 * CountdownTimerTask. Every data entry is a map whose "time" is read as "hour:minute" and whose
 * "statu" is "1" for on or "0" for off. getView binds a row and hands its toggle to
 * TimeSwitchListener, which reads and writes this adapter's data, status, calendar, timer and
 * context. A row bound as on builds a task in the shared CountdownHolder.task and schedules it by
 * seconds from midnight.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.miteren.FindPager.CountdownHolder;
import cn.miteren.FindPager.CountdownTimer;
import cn.miteren.FindPager.CountdownTimerTask;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class TimeSwitchAdapter extends BaseAdapter{
    private Handler handler;
    Context context;
    private LayoutInflater inflater;
    // 时间数据
    ArrayList<Map<String, String>> data;
     Calendar  calendar ;

    public TimeSwitchAdapter(ArrayList<Map<String, String>> data, Context context) {
        this.context=context;
        // A null list is replaced by an empty one, so getCount gives 0 instead of failing.
        if(data==null){
            this.data = new ArrayList<Map<String, String>>();
        }else {
            this.data=data;
        }
         calendar= Calendar .getInstance();
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Created once per adapter; TimeSwitchListener uses it to persist each row's status under its
     * time.
     */
    CountdownTimer timer=new CountdownTimer(AppUtils.getContext());
    /**
     * Holds the value last written by any row's toggle, not a per-row state.
     */
    String status="0";
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       final TimeSwitchAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new TimeSwitchAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.everyday_listview_item, null);
            holder.timeText= (TextView) convertView.findViewById(R.id.TV_Time);
            holder.toggle = (ToggleButton) convertView.findViewById(R.id.Toggle_Button);
            convertView.setTag(holder);
        } else {
            holder = (TimeSwitchAdapter.ViewHolder) convertView.getTag();
        }
        // The listener, drawables and checked state are applied each time a row is bound,
        // so a reused row shows and switches its new position.
        holder.toggle.setOnCheckedChangeListener(new TimeSwitchListener(this,holder,position));
        if("1".equals(data.get(position).get("statu"))){
            holder.toggle.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.colose2));
            holder.toggle.setButtonDrawable(AppUtils.getDrawable(R.mipmap.colose1));
            // The listener is already attached, so this setChecked also runs
            // TimeSwitchListener's checked branch when the toggle was off.
            holder.toggle.setChecked(true);
            String time =data.get(position).get("time");
            // Seconds from midnight: "07:30" gives (7*60 + 30)*60 = 27000. A time without ':' or
            // with non-digits throws here.
            int hour=Integer.parseInt(time.split(":")[0]);
            int min=Integer.parseInt(time.split(":")[1]);
            // Each bind of an on row replaces the shared task reference with a new task for this
            // row's time.
            CountdownHolder.task=new CountdownTimerTask(context);
            CountdownHolder.task.schedule((hour*60+min)*60,""+data.get(position).get("time"),null);

        }else if("0".equals(data.get(position).get("statu"))){
            holder.toggle.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.open1));
            holder.toggle.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.open),R.attr.colorPagerText));
            holder.toggle.setChecked(false);
        }

        LogUtils.log("状态::"+data.get(position).get("statu"));

        holder.timeText.setText(""+data.get(position).get("time"));
        return convertView;
    }

    class ViewHolder {
        private TextView timeText;
        ToggleButton toggle;
    }
}
