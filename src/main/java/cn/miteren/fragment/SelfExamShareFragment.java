/*
 * setProductList flattens the three-level product tree into ChapterItems carrying their depth and
 * last-child flags. ListConverter.convert turns that flat list into records, and
 * RecordGroupAdapter draws the records and sends row actions to the handler. Products that arrive
 * before the view are kept and applied in onCreateView. onResume finishes a share started
 * elsewhere, using the shared ShareState timestamp.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.adapter.RecordGroupAdapter;
import cn.miteren.bean.ChildrenSingle;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AdUtil;
import cn.miteren.utils.ChapterItem;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.ListConverter;
import cn.miteren.utils.ShareState;
import cn.miteren.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The contents tab (目录) of a course detail screen: the course's products, chapters and sections
 * as a tree. A section opens, is unlocked by a share, or asks the user to join the course
 * (SelfExamShareHandler).
 */
public class SelfExamShareFragment extends Fragment {
    /**
     * The same list object is given to the adapter at construction and again through setRecords;
     * it is cleared and refilled, never replaced.
     */
    private final LinkedList<ChapterNode> records = new LinkedList<>();
    private final Handler handler = new SelfExamShareHandler(this);
    private RecordGroupAdapter adapter;
    private List<SelfDetailBean.Data.ProductsList> products;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_exam_share, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.self_exam_share_rcv);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast requires the host to be SelfExamCourseDetailActivity, and the product id is
        // read once, when the view is made.
        adapter = new RecordGroupAdapter(getActivity(), records, handler,
                ((SelfExamCourseDetailActivity) getActivity()).getProductId(), 0);
        list.setAdapter(adapter);
        if (products != null) {
            setProductList(products);
        }
        return view;
    }

    /**
     * Back from a share of at least ten seconds, the share is reported; the answer (what 20)
     * reloads the course.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A shareTime above 0 marks a pending share. It is reset to -1 afterwards, so a later
        // resume does not handle the same share again.
        if (ShareState.shareTime > 0) {
            // Counts whole seconds by integer division. A return after 10.9 s gives 10, which is
            // too short; 11 s or more gets reported.
            if ((new Date().getTime() - ShareState.shareTime) / 1000 > 10) {
                AdUtil.reportShare(ShareState.shareId, 6, 2, handler);
            } else {
                new ToastUtil(getActivity()).show("啊哦，时间太短，没收到您的好评哦~");
                // Drops the share id so the short share cannot be reported later.
                ShareState.shareId = "";
            }
            ShareState.shareTime = -1;
        }
    }

    public void setProductList(List<SelfDetailBean.Data.ProductsList> productList) {
        products = productList;
        // Before onCreateView only the list is stored, and onCreateView calls this method again.
        if (adapter == null) {
            return;
        }
        List<ChapterNode> flat = new ArrayList<>();
        for (SelfDetailBean.Data.ProductsList product : productList) {
            // Depth is 0 for products, 1 for chapters and 2 for sections. ParentId + "" turns the
            // parent id into a string, whatever its type.
            flat.add(new ChapterItem(product.Id, product.ParentId + "", product, 0));
            // The Children lists are read without null checks, so every product and chapter must
            // carry a list, even an empty one.
            for (int i = 0; i < product.Children.size(); i++) {
                SelfDetailBean.Data.ProductsList.ChildrenSecond chapter = product.Children.get(i);
                // Only a product's final chapter is marked, and its sections inherit the mark. For
                // example, with three chapters only i == 2 is last; with two sections, only j == 1
                // gets the section's last flag.
                boolean lastChapter = i == product.Children.size() - 1;
                flat.add(new ChapterItem(chapter.Id, chapter.ParentId + "", chapter, 1, lastChapter));
                for (int j = 0; j < chapter.Children.size(); j++) {
                    ChildrenSingle section = chapter.Children.get(j);
                    flat.add(new ChapterItem(section.Id, section.ParentId + "", section, 2, false, lastChapter,
                            j == chapter.Children.size() - 1));
                }
            }
        }
        records.clear();
        records.addAll(ListConverter.convert(flat));
        adapter.setRecords(records);
        adapter.notifyDataSetChanged();
    }
}
