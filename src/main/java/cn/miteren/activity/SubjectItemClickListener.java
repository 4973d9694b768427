/*
 * Opens NengliPingguDetailsActivity for the subject at a fixed row of the StatAdapter, passing its
 * ID and name as string extras.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class SubjectItemClickListener implements android.view.View.OnClickListener {
    final cn.miteren.activity.NengliPingguActivity.StatAdapter adapter;
    final int position;
    SubjectItemClickListener(cn.miteren.activity.NengliPingguActivity.StatAdapter statAdapter, int position) {
        adapter = statAdapter;
        this.position = position;
    }

    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, NengliPingguDetailsActivity.class);
        Bundle bundleSend= new Bundle();
        // StringBuilder.append turns either field into text whatever its type; a null field
        // becomes the text null rather than failing.
        String subjectID = (new StringBuilder()).append(adapter.statistics.get(position).SubjectID).toString();
        String subjectName = (new StringBuilder()).append(adapter.statistics.get(position).SubjectName).toString();
        bundleSend.putString("ID", subjectID);
        bundleSend.putString("Name", subjectName);
        intent.putExtras(bundleSend);
        adapter.activity.startActivity(intent);
    }
}
