/*
 * Shows a full-screen popup with three cascading pickers over a three-level area tree, where each
 * entry's Chirldren list holds the next level. setAreas loads the tree once and fills all columns.
 * Moving the first picker rebuilds the second and third columns, and moving the second rebuilds
 * the third. Levels without children show a dash placeholder. Confirm joins the three visible
 * names, takes the id from the deepest existing level and hands both to the OnSelectTextClick
 * listener before closing.
 */
package cn.miteren.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.miteren.bean.UserCommitOrderBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.interf.OnSelectTextClick;

import java.util.List;

public class ZonePickerPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private SelectZoneNumberPicker firstPicker;
    private SelectZoneNumberPicker secondPicker;
    private SelectZoneNumberPicker thirdPicker;
    private int currentIndex;
    private LinearLayout zoneLayout;
    private OnSelectTextClick selectListener;
    private String[] firstNames;
    private String[] secondNames;
    private String[] thirdNames;
    /**
     * Shared with both value listeners, which read it directly.
     */
    List<UserCommitOrderBean.Data.AreaList> areaList;
    /**
     * Index last reported by the first picker; SecondZoneValueListener reads it to find the parent
     * of the second column. It starts at 0, the area whose children initPickers loads first.
     */
    int selectedFirst = 0;
    public ZonePickerPopup(Context context) {
        contentView = android.view.View.inflate(context, R.layout.item_select_zone, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        firstPicker = (SelectZoneNumberPicker) contentView.findViewById(R.id.numberpicker);
        secondPicker = (SelectZoneNumberPicker) contentView.findViewById(R.id.numberpicker2);
        thirdPicker = (SelectZoneNumberPicker) contentView.findViewById(R.id.numberpicker3);

        zoneLayout = (LinearLayout) contentView.findViewById(R.id.zone_select_ll);
        // The dismiss text and the full-screen root both close the popup without reporting a
        // choice.
        contentView.findViewById(R.id.select_zone_dimiss_tv).setOnClickListener(this);
        contentView.findViewById(R.id.zone_select_rootview).setOnClickListener(this);
        contentView.findViewById(R.id.select_zone_confirm).setOnClickListener(this);
        firstPicker.setOnValueChangedListener(new FirstZoneValueListener(this));
        secondPicker.setOnValueChangedListener(new SecondZoneValueListener(this));
    }

    public void showAt(View parent) {
        showAsDropDown(parent);
    }

    /**
     * Keeps only the first non-null list; once areaList is set, later calls change nothing.
     */
    public void setAreas(List<UserCommitOrderBean.Data.AreaList> data) {
        if(areaList == null){
            areaList = data;
            initPickers();
        }
    }

    /**
     * Needs at least one area to fill anything; the second and third columns are set before the
     * first column's names.
     */
    public void initPickers(){
        if(areaList != null && areaList.size() > 0){
            firstNames = new String[areaList.size()];
            for(int i=0;i<areaList.size();i++){
                firstNames[i] = areaList.get(i).Name;
            }
            updateSecondLevel(0);
            if(areaList.get(0).Chirldren != null && areaList.get(0).Chirldren.size() > 0){
                updateThirdLevel(areaList.get(0).Chirldren.get(0));
            }
        }
        if(firstNames != null){
            firstPicker.setMyselfDisplayedValues(firstNames);
        }
    }

    /**
     * curr_first must index areaList. With no children, both lower columns get a one-entry
     * placeholder, so confirm always has an index 0 to read.
     */
    public void updateSecondLevel(int curr_first){
        secondNames = null;
        if(areaList.get(curr_first).Chirldren != null && areaList.get(curr_first).Chirldren.size() > 0){
            secondNames = new String[areaList.get(curr_first).Chirldren.size()];
            for(int i=0;i<areaList.get(curr_first).Chirldren.size();i++){
                secondNames[i] = areaList.get(curr_first).Chirldren.get(i).Name;
            }
        }
        if(secondNames != null){
            secondPicker.setMyselfDisplayedValues(secondNames);
            // The third column is rebuilt from the first child of the chosen area.
            updateThirdLevel(areaList.get(curr_first).Chirldren.get(0));
        }else{
            secondNames = new String[1];
            secondNames[0] = "----";
            secondPicker.setMyselfDisplayedValues(secondNames);
            thirdNames = new String[1];
            thirdNames[0] = "---";
            thirdPicker.setMyselfDisplayedValues(thirdNames);
        }
    }

    /**
     * A null or empty child list yields the one-entry placeholder, so the third column is never
     * left empty.
     */
    public void updateThirdLevel(UserCommitOrderBean.Data.AreaList areas){
        thirdNames = null;
        if(areas.Chirldren != null && areas.Chirldren.size() > 0){
            thirdNames = new String[areas.Chirldren.size()];
            for(int i=0;i<areas.Chirldren.size();i++){
                thirdNames[i] = areas.Chirldren.get(i).Name;
            }
        }
        if(thirdNames != null){
            thirdPicker.setMyselfDisplayedValues(thirdNames);
        }else{
            thirdNames = new String[1];
            thirdNames[0] = "----";
            thirdPicker.setMyselfDisplayedValues(thirdNames);
        }
    }

    public void setOnSelectTextClick(OnSelectTextClick onSelectTextClick) {
        selectListener = onSelectTextClick;
    }

    public void clearSelection() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_zone_dimiss_tv:
            case R.id.zone_select_rootview:
                dismiss();
                break;
            case R.id.select_zone_confirm:
                // Stripping every hyphen removes the placeholders, so an area with no children
                // contributes only its own name; hyphens inside real names are removed too.
                String info = firstNames[firstPicker.getValue()] + secondNames[secondPicker.getValue()] + thirdNames[thirdPicker.getValue()];
                String _zone_info = info.replaceAll("-","");
                int _zoneid = 0;
                // The id comes from the deepest level present: third if the second-level entry has
                // a non-empty child list, else second, else first.
                if(areaList.get(firstPicker.getValue()).Chirldren != null && areaList.get(firstPicker.getValue()).Chirldren.size() > 0){
                    if(areaList.get(firstPicker.getValue()).Chirldren.get(secondPicker.getValue()).Chirldren != null && areaList.get(firstPicker.getValue()).Chirldren.get(secondPicker.getValue()).Chirldren.size() > 0){
                        _zoneid = areaList.get(firstPicker.getValue()).Chirldren.get(secondPicker.getValue()).Chirldren.get(thirdPicker.getValue()).Id;
                    }else{
                        _zoneid =  areaList.get(firstPicker.getValue()).Chirldren.get(secondPicker.getValue()).Id;
                    }
                }else{
                    _zoneid = areaList.get(firstPicker.getValue()).Id;
                }
                // selectListener must have been set through setOnSelectTextClick before confirm is
                // tapped.
                selectListener.onSelectText(_zone_info,_zoneid);
                dismiss();
                break;
        }
    }
}
