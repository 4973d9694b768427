/*
 * Counts the photos returned by ImageStorage.albumPhotos per parent folder name, once, in the
 * constructor. Each folder is then listed as a plain TextView reading "name(count)". The lists are
 * fixed after construction, so a newly added photo shows only in a new adapter.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.pop.ImageStorage;
import cn.miteren.pop.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's photo folders, each shown by name and photo count.
 */
public class ImageFileAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> folders = new ArrayList<String>();
    private final List<Integer> counts = new ArrayList<Integer>();

    public ImageFileAdapter(Context context) {
        this.context = context;
        // LinkedHashMap keeps folders in the order their first photo appears, so keySet and values
        // line up index for index in folders and counts. Folders with equal names in different
        // paths merge: /a/Camera and /b/Camera count as one "Camera".
        Map<String, Integer> byFolder = new LinkedHashMap<String, Integer>();
        for (PhotoItem item : ImageStorage.albumPhotos()) {
            String folder = new File(item.getPath()).getParentFile().getName();
            Integer count = byFolder.get(folder);
            // A folder's first photo stores 1; each later photo adds one.
            byFolder.put(folder, count == null ? 1 : count + 1);
        }
        folders.addAll(byFolder.keySet());
        counts.addAll(byFolder.values());
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView, which holds because this adapter creates nothing
        // else.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setText(folders.get(position) + "(" + counts.get(position) + ")");
        return view;
    }
}
