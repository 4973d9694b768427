/*
 * Resolves a tapped row to a subject in SubjectMoreActivity's loaded data, records it on the
 * activity, and returns it as the screen's result.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.miteren.bean.NewSubjectGetBean;

/**
 * A subject tap in the more-subjects screen chooses it: it is saved when the screen was asked
 * to, and handed back as result 100 with selectId, selectName, singleOrdouble (1 flat, 2 grouped)
 * and groupID.
 */
class ChildItemClickListener implements AdapterView.OnItemClickListener {
    final SubjectMoreActivity activity;

    ChildItemClickListener(SubjectMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewSubjectGetBean.Data subject;
        // In grouped mode (2) the row position indexes the children of the group at
        // selectedGroupIndex. In any other mode it indexes the top-level list directly, e.g. row 3
        // is Data.get(3).
        if (activity.listMode == 2) {
            NewSubjectGetBean.Data group = activity.subjectData.Data.get(activity.selectedGroupIndex);
            activity.selectedGroupId = group.ID;
            subject = group.Children.get(position);
        } else {
            subject = activity.subjectData.Data.get(position);
        }
        activity.selectedSubjectId = subject.ID;
        activity.selectedSubjectName = subject.Name;
        // Called on every tap, after the id and name fields are updated; whether anything is
        // stored is decided inside saveSubjectSelection.
        activity.saveSubjectSelection();
        Intent data = new Intent();
        data.putExtra("selectId", subject.ID);
        data.putExtra("selectName", subject.Name);
        data.putExtra("singleOrdouble", activity.listMode);
        // Flat lists send an empty groupID, so callers get a String in either mode.
        data.putExtra("groupID", activity.listMode == 2 ? activity.selectedGroupId : "");
        activity.setResult(100, data);
        activity.finish();
    }
}
