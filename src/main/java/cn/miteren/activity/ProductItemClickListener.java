/*
 * Opens the practice screen that matches one ordered product when its row is clicked. The product
 * is read from adapter.products at the fixed position, and its ProductsType selects the target
 * activity. An expired product shows a toast instead of opening anything. The type checks are
 * separate ifs, but a product has only one type, so at most one branch runs; types outside 10 to
 * 16 do nothing.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.LogUtils;

class ProductItemClickListener implements android.view.View.OnClickListener {
    final cn.miteren.activity.MyDindanDetailsActivity.OrderAdapter adapter;
    final int position;
    ProductItemClickListener(cn.miteren.activity.MyDindanDetailsActivity.OrderAdapter orderAdapter, int i) {
        adapter = orderAdapter;
        position = i;
    }

    public void onClick(View view) {
        LogUtils.log("去答题");
        // Types 12 and 13 open TestPointDetailActivity with ProductsId as id; isChapter is true
        // only when ClassType is 6.
        if (adapter.products.get(position).ProductsType == 12 || adapter.products.get(position).ProductsType == 13)
        {
            if (!adapter.products.get(position).IsExpired)
            {
                Intent intent = new Intent(AppUtils.getContext(), TestPointDetailActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even if adapter.context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", adapter.products.get(position).ProductsId);
                if (adapter.products.get(position).ClassType == 6) {
                    intent.putExtra("isChapter", true);
                } else {
                    intent.putExtra("isChapter", false);
                }
                adapter.context.startActivity(intent);
            }
            else
            {
                // Every handled branch shows this same toast when IsExpired is true.
                adapter.activity.toastHelper.show("商品已过期");
            }

        }
        // Type 10 passes an empty type, TagID turned into a string, and ProductsId through a
        // Bundle.
        if (adapter.products.get(position).ProductsType == 10)
        {
            if (!adapter.products.get(position).IsExpired)
            {
                Intent intent = new Intent(adapter.context, TestDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type","");
                intent.putExtra("TagID",""+adapter.products.get(position).TagID);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProductsId",adapter.products.get(position).ProductsId);
                intent.putExtras(bundle);
                adapter.context.startActivity(intent);
            }
            else
            {
                adapter.activity.toastHelper.show("商品已过期");
            }

        }
        // Types 11 and 14 share GaoPinActivity, keyed by SysClassId, with dindaType fixed at 2.
        if (adapter.products.get(position).ProductsType == 11 || adapter.products.get(position).ProductsType == 14)
        {
            if (!adapter.products.get(position).IsExpired)
            {
                Intent intent = new Intent(AppUtils.getContext(), GaoPinActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SysClassId",adapter.products.get(position).SysClassId);
                intent.putExtra("dindaType",2);
                adapter.context.startActivity(intent);
            }
            else
            {
                adapter.activity.toastHelper.show("商品已过期");
            }

        }
        if (adapter.products.get(position).ProductsType == 15)
        {
            // Within type 15, TagType 0 opens ZhentiActivity and TagType 1 opens
            // TestPointActivity; any other TagType does nothing, not even the expired toast.
            if (adapter.products.get(position).TagType == 0) {
                if (!adapter.products.get(position).IsExpired) {
                    Intent intent1 = new Intent(AppUtils.getContext(), ZhentiActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("typeid", 1);
                    intent1.putExtra("id", adapter.products.get(position).SysClassId);
                    intent1.putExtra("TagID", "" + adapter.products.get(position).TagID);
                    intent1.putExtra("type", adapter.products.get(position).TagName);
                    adapter.context.startActivity(intent1);
                } else {
                    adapter.activity.toastHelper.show("商品已过期");
                }
            } else if (adapter.products.get(position).TagType == 1) {
                if (!adapter.products.get(position).IsExpired) {
                    Intent intent1 = new Intent(AppUtils.getContext(), TestPointActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("typeid", 1);
                    // This branch sends SysClassId under the ProductsId key and TagName as mode,
                    // where the TagType 0 branch uses the keys id and type.
                    intent1.putExtra("ProductsId", adapter.products.get(position).SysClassId);
                    intent1.putExtra("TagID", "" + adapter.products.get(position).TagID);
                    intent1.putExtra("mode", adapter.products.get(position).TagName);
                    adapter.context.startActivity(intent1);
                } else {
                    adapter.activity.toastHelper.show("商品已过期");
                }
            }
        }

        if (adapter.products.get(position).ProductsType == 16)
        {
            if (!adapter.products.get(position).IsExpired)
            {
                // Type 16 opens a fixed action; none of the product's own fields are passed.
                AppUtils.openAction(AppUtils.getContext(), "", "2", "1", "", "", true);
            }
            else
            {
                adapter.activity.toastHelper.show("商品已过期");
            }

        }
    }
}
