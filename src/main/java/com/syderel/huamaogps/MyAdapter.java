/*
 * Shows a vehicle's stop records in a RecyclerView, with an optional header row at position 0.
 * Once a header view is set, getItemViewType reports TYPE_HEADER for position 0, getItemCount adds
 * one row, and onBindViewHolder reads stop records at position minus one. The header row shows the
 * plate and the record count. onCreateViewHolder wraps the single header view for the header type
 * and inflates adapter_record_stop for every other row.
 */
package com.syderel.huamaogps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syderel.huamaogps.utils.StopData;

import java.util.List;

class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    //用来控制列表类型
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private Context context;

    private List<StopData> list;
    //创建一个view视图变量，作为头部区域
    private View mHeaderView;
    private String carId;

    /**
     * Announces the new first row, since getItemCount grows by one once a header exists.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {

        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    public MyAdapter(Context context, List<StopData> list,String carId) {
        this.context = context;
        this.list = list;
        this.carId = carId;
    }


    @Override
    public int getItemCount() {
        // With 5 stops and a header there are 6 rows, and position 3 binds list index 2. Without a
        // header there are 5 rows mapped one to one.
        return mHeaderView == null ? list.size() : list.size() + 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The literal 0 equals TYPE_HEADER. Without a header, getItemViewType never returns 0, so
        // every row binds as a stop.
        if (getItemViewType(position) == 0) {
            holder.mCarId.setText(" 车辆牌照: "+carId);
            holder.mCarInfoNumber.setText(" 信息条数: "+list.size());
        } else {
            holder.mStarData.setText(list.get(position - 1).getStartTime());
            holder.mStopData.setText(list.get(position - 1).getStopTime());
            holder.mData.setText(String.valueOf(list.get(position - 1).getInterval()));
            holder.mAddress.setText(list.get(position - 1).getLocation());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder = null;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The one header view is wrapped as is, so only a single header holder is ever backed
            // by it.
            holder = new ViewHolder(mHeaderView);
            return holder;
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.adapter_record_stop, parent, false);
        holder = new ViewHolder(layout);
        return holder;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mCarId,mCarInfoNumber;
        private TextView mData, mStopData, mStarData, mAddress;

        /**
         * One holder class serves both row types. Fields whose ids the given view lacks stay null,
         * so binding touches only the fields of its own row type.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof View) {
                mCarId = itemView.findViewById(R.id.head_id);
                mCarInfoNumber = itemView.findViewById(R.id.head_time);
            }
            mData = itemView.findViewById(R.id.adapter_recored_data_tv);
            mStopData = itemView.findViewById(R.id.adapter_recored_stop_time_tv);
            mStarData = itemView.findViewById(R.id.adapter_recored_start_time_tv);
            mAddress = itemView.findViewById(R.id.adapter_recored_address_tv);
        }
    }

}
