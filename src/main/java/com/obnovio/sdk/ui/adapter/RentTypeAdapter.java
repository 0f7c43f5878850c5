/*
 * Lists rent options as item_rent_type rows. Each row shows a RentBean's name, its price prefixed
 * with the currency symbol, and a radio button whose selected state mirrors the bean's isSelect
 * flag. The adapter attaches no click handling and reads isSelect only when a row is bound, so the
 * beans must be changed and the adapter refreshed for a new choice to show.
 */
package com.obnovio.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.model.ServiceItemBean;

import java.util.List;

public class RentTypeAdapter extends BaseAdapter {

    public Context mContext;

    public LayoutInflater inflater;

    public List<ServiceItemBean.DataBean.RentBean> dataBeans;
    /**
     * The holder is a field rather than a local, so after each getView it refers to the holder of
     * the row bound most recently.
     */
    public RentTypeViewHolder viewHolder;

    public RentTypeAdapter(Context context, List<ServiceItemBean.DataBean.RentBean> inspects) {
        dataBeans = inspects;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // dataBeans is used without a null check, so the list passed to the constructor must be
        // non-null.
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            // Inflating against parent with attachToRoot false gives the row layout params from
            // the list without adding it to the parent.
            convertView = inflater.inflate(R.layout.item_rent_type, parent, false);
            viewHolder = new RentTypeViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_rent_name);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_rent_price);
            viewHolder.selectButton = (RadioButton) convertView.findViewById(R.id.iv_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RentTypeViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(dataBeans.get(position).getName());

        viewHolder.priceView.setText(mContext.getResources().getString(R.string.symbol_rmb) + dataBeans.get(position).getPrice());

        // This sets the view's selected state, which is separate from the RadioButton's checked
        // state.
        viewHolder.selectButton.setSelected(dataBeans.get(position).isSelect());

        return convertView;
    }

    public static class RentTypeViewHolder {
        public TextView nameView;
        public TextView priceView;
        public RadioButton selectButton;
    }
}
