/*
 * Handles a tap in the subject list of SubjectSelectPopWindow by writing the chosen subject
 * straight into the popup's fields, persisting it through saveSelection, reporting it to the
 * select listener and closing the popup. In flat mode the position indexes the top-level list. In
 * grouped mode it indexes the children of the group at groupPosition, which setData, show or a
 * group tap must have set first.
 */
package cn.miteren.view;

import android.view.View;
import android.widget.AdapterView;

class ChildItemClickListener implements AdapterView.OnItemClickListener {
    final SubjectSelectPopWindow popup;

    ChildItemClickListener(SubjectSelectPopWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popup.selectType == 1) {//无分组
            popup.subjectId = popup.subjectData.Data.get(position).ID;
            popup.subjectName = popup.subjectData.Data.get(position).Name;
            popup.saveSelection();
            // Flat mode passes a null group name, a null group ID and group position 0.
            popup.selectListener.onItemSelectClick(popup.subjectData.Data.get(position).Name, popup.subjectData.Data.get(position).ID, 1, null, null, 0);
            popup.dismiss();
        } else {//有分组
            popup.groupId = popup.subjectData.Data.get(popup.groupPosition).ID;
            popup.subjectId = popup.subjectData.Data.get(popup.groupPosition).Children.get(position).ID;
            popup.subjectName = popup.subjectData.Data.get(popup.groupPosition).Children.get(position).Name;
            popup.saveSelection();
            popup.selectListener.onItemSelectClick(popup.subjectData.Data.get(popup.groupPosition).Children.get(position).Name,
                    popup.subjectData.Data.get(popup.groupPosition).Children.get(position).ID, 2,
                    popup.subjectData.Data.get(popup.groupPosition).Name,
                    popup.subjectData.Data.get(popup.groupPosition).ID, popup.groupPosition);
            popup.dismiss();

        }
        // The highlight is refreshed after dismiss, so the new selection shows when the popup next
        // opens.
        popup.childAdapter.setSelectedId(popup.subjectId);
        popup.childAdapter.notifyDataSetChanged();
    }
}
