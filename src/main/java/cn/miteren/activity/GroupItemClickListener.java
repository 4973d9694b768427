/*
 * Handles a tap on a group row of SubjectMoreActivity by writing straight into that activity's
 * fields. It records the index, marks the group's ID as selected and gives the group's children to
 * the child adapter in the current list mode.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A group tap in the more-subjects screen shows that group's subjects; nothing is chosen yet.
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final SubjectMoreActivity activity;

    GroupItemClickListener(SubjectMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedGroupIndex = position;
        activity.groupAdapter.setSelectedId(activity.subjectData.Data.get(position).ID);
        activity.childAdapter.setData(activity.subjectData.Data.get(position).Children, activity.listMode);
        // Both adapters are notified only after their data has changed, so the group highlight and
        // the child list redraw together.
        activity.groupAdapter.notifyDataSetChanged();
        activity.childAdapter.notifyDataSetChanged();
    }
}
