/*
 * Applies a selected text and id: it shows the text in selectZoneTv and stores the id as areaId.
 */
package cn.miteren.activity;

import cn.miteren.interf.OnSelectTextClick;

class SelectTextListener implements OnSelectTextClick {
    final Activity_InputInfo activity;

    SelectTextListener(Activity_InputInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectText(String text, int id) {
        activity.selectZoneTv.setText("" + text);
        activity.areaId = id;
    }
}
