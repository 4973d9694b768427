/*
 * Responds to a tap in the group list by highlighting that group, recording its position for
 * ChildItemClickListener and loading its children into the child list. The chosen subject and the
 * saved state stay unchanged until a child is tapped.
 */
package cn.miteren.view;

import android.view.View;
import android.widget.AdapterView;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final SubjectSelectPopWindow popup;

    GroupItemClickListener(SubjectSelectPopWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.groupAdapter.setSelectedId(popup.subjectData.Data.get(position).ID);
        popup.groupPosition = position;
        popup.childAdapter.setData(popup.subjectData.Data.get(position).Children, popup.selectType);
        popup.childAdapter.notifyDataSetChanged();
        popup.groupAdapter.notifyDataSetChanged();
    }
}
