/*
 * Pages ad images in a PagerAdapter: setData supplies the ad list plus the source type and id,
 * instantiateItem inflates a rounded image per page and loads the ad picture into it, and a click
 * hands the page to AdClickListener. That listener reads the package-private activity, ads, type,
 * id and flag fields, so setData must run before any page is clicked.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.bean.StudyADBean;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.view.XCRoundRectImageView;

import java.util.List;

/**
 * 广告适配器
 */
public class AdBannerAdapter extends PagerAdapter {

    List<StudyADBean.StudyADData> ads;
    Activity activity;
    // 广告来源
        String  type;
        String  id;
        String  flag;
    public AdBannerAdapter(Activity activity) {
        this.activity=activity;

    }

    @Override
    public int getCount() {
        // Until setData runs, ads is null and the caught exception leaves the count at 0.
        int size=0;
        try {
            if (ads.size()>0){
                size= (ads.size());
            }
        }catch (Exception e){
        }
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view= LayoutInflater.from(activity).inflate(R.layout.activity_main_guanggao_image,null);
        XCRoundRectImageView im=(XCRoundRectImageView)view.findViewById(R.id.content_main_im);
        // With no ads the page shows the default image and gets no click listener.
        if (ads!=null&&ads.size()>0){
            AppUtils.loadImage(im, ads.get(position).img,R.mipmap.u_default);
            container.addView(im);
            im.setOnClickListener(new AdClickListener(this,position));
        }else {
            im.setImageResource(R.mipmap.u_default);
            container.addView(im);
        }
        return im;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    public void setData(List<StudyADBean.StudyADData> ads ,String type , String id){
        this.ads= ads;
        this.type= type;
        this.id= id;
    }
}
