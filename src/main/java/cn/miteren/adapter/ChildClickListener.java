/*
 * Handles a tap on a section's status icon in the record list, picking the action from the
 * section's Status. Status 0 opens a screen for the section, 1 and 2 show a ShareState dialog for
 * the section id, 3 hands the course id to the adapter's handler, and 4 or any other value does
 * nothing. It reads the context, handler and sectionType of the RecordGroupAdapter that created it
 * during bindChildRow.
 */
package cn.miteren.adapter;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.activity.SelfReadContentActivity;
import cn.miteren.bean.ChildrenSingle;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ShareState;

class ChildClickListener implements View.OnClickListener {
    final RecordGroupAdapter adapter;
    final ChildrenSingle child;
    final String productsId;


    ChildClickListener(RecordGroupAdapter adapter, ChildrenSingle child, String productsId) {
        this.adapter = adapter;
        this.child = child;
        this.productsId = productsId;
    }

    @Override
    public void onClick(View view) {
        if (this.child.Status == 0) {
            Intent intent;
            // sectionType 1 opens the reading screen, every other type section detail. Both are
            // started from the adapter's context.
            if (this.adapter.sectionType == 1) {
                intent = new Intent(AppUtils.getContext(), SelfReadContentActivity.class);
                // The two screens receive the course id under different extra keys, "productID"
                // here and "ProductsId" in the other branch; a change to either key must match the
                // screen that reads it.
                intent.putExtra("SectionId", this.child.Id);
                intent.putExtra("productID", this.productsId);
                this.adapter.context.startActivity(intent);
            } else {
                intent = new Intent(AppUtils.getContext(), SelfExamSectionDetailActivity.class);
                intent.putExtra("ProductsId", this.productsId);
                intent.putExtra("SectionId", this.child.Id);
                this.adapter.context.startActivity(intent);
            }
        } else if (this.child.Status == 1) {
            new ShareState(this.adapter.context, 2, 4,this.adapter.handler, this.child.Id).show();
        } else if (this.child.Status == 2) {
            new ShareState(this.adapter.context, 1, 4,this.adapter.handler, this.child.Id).show();
        } else if (this.child.Status == 3) {
            // Status 3 posts what 16 with the section's course to the adapter's handler, which
            // must be set.
            Message message = Message.obtain();
            message.what = 16;
            message.obj = this.productsId;
            this.adapter.handler.sendMessage(message);
        } else if (this.child.Status == 4) {
            ;
        }

    }
}
