/*
 * Feeds a ListView with one row per community, each showing the community's name. The list passed
 * to the constructor is kept, not copied, so the adapter shows whatever its owner puts in it.
 * getItemId returns the position.
 */
package com.talmerix.cloudmall.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.home.vo.CommunitysVo;

import java.util.List;

/**
 * 页面描述：门店点击的服务小区
 */
public class CommunityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Scratch reference set on each getView call; it holds the current row's holder only during
     * that call.
     */
    private ViewHolder holder;
    private List<CommunitysVo.Community> communities;

    public CommunityAdapter(Context context,List<CommunitysVo.Community> communitys){
        this.context=context;
        this.communities=communitys;
    }

    @Override
    public int getCount() {
        return communities.size();
    }

    @Override
    public Object getItem(int position) {
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates home_community_item once and caches its TextView in a ViewHolder
        // stored as the view's tag. Recycled rows reuse that holder, so findViewById runs only on
        // inflation.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater flater = LayoutInflater.from(context);
            convertView = flater.inflate(R.layout.home_community_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_community);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommunitysVo.Community community = communities.get(position);
        holder.nameView.setText(community.getCommunityName());
        return convertView;
    }
    public class ViewHolder{
        public TextView nameView;
    }
}
