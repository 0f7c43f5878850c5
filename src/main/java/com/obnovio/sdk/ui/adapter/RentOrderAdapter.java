/*
 * Lists the goods of a service order in createpicket_haocai_item rows. Each row has minus and add
 * buttons that change a per-item count stored on the GoodsBean itself, and every item starts at 1
 * when the adapter is built. Type 3 items switch to the youfei price line; other items show the
 * normal layout. After each change the row's number and price text are updated in place. The whole
 * list is then sent to the Handler, as message 11001 for sent items and 11000 for the rest.
 */
package com.obnovio.sdk.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.model.ServiceItemBean;

import java.util.List;

public class RentOrderAdapter extends BaseAdapter {

    public Context mContext;

    public Handler handler;

    /**
     * This is the caller's list, held by reference. Counts are written into these beans, and this
     * same list object is the obj of every message sent.
     */
    public List<ServiceItemBean.DataBean.GoodsBean> datalist;


    public RentOrderAdapter(Context mContext,Handler handler,List<ServiceItemBean.DataBean.GoodsBean> datalist) {
        this.datalist=datalist;
        this.handler=handler;
        this.mContext=mContext;
        // Runs once at construction and replaces any existing counts with 1. datalist must be
        // non-null here because the loop iterates it directly.
        initCouts(this.datalist);
    }

    private void initCouts(List<ServiceItemBean.DataBean.GoodsBean> datalist){
        for (ServiceItemBean.DataBean.GoodsBean bean: datalist){
            bean.setCount(1);
        }
    }

    @Override
    public int getCount() {
        return datalist!=null ? datalist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return  datalist.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call and convertView is not used, so getViewHolder
        // never finds a tag and always builds a new holder.
        View view=View.inflate(mContext, R.layout.createpicket_haocai_item,null);

        final ViewHolder holder=getViewHolder(view);
        final ServiceItemBean.DataBean.GoodsBean goods= datalist.get(position);

        // A type 3 item shows its price followed by 元, so price 10 gives "10元". The count, name
        // and buttons below are still bound for every type.
        if(goods.getType()==3){
            holder.normalLayout.setVisibility(View.GONE);
            holder.youfeiLayout.setVisibility(View.VISIBLE);
            holder.youfei.setText(goods.getPrice()+"元");

        } else {
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.youfeiLayout.setVisibility(View.GONE);
            
        }

        // sent items are shown at 0.00 and capped at the discount quantity
        if (goods.isSend()) {
            holder.tv_number.setText(""+goods.getCount());
            holder.tv_name.setText(goods.getName());
            holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb)+"0.00"+"X"+goods.getCount());
            //减少耗材
            holder.btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //首先获取页面数量
                    int amount=goods.getCount();
                    // Counts stop at 0. A tap at 0 changes nothing and sends no message.
                    if (amount>0){
                        Log.e("--------------------", "onClick: position="+position+"  amount="+amount);
                        amount=amount-1;//将数量减1

                        goods.setCount(amount);

                        holder.tv_number.setText(""+amount);//将数量显示到hodler控件界面上
                        // goods was already changed in place, so this stores the same object back
                        // at its position.
                        datalist.set(position,goods);
                        Log.e("--------------------", "onClick: position="+position+"  amount="+amount);
                        //将总价显示到相应的控件上
                        holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb)+"0.00"+"X"+goods.getCount());
                        handler.sendMessage(handler.obtainMessage(11001,datalist));
                    }
                }
            });

            //增加耗材
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //获取数量
                    int amount=goods.getCount();
                    int count=goods.getBean().getDiscountNum();
                    // The upper bound comes from the nested bean's discountNum. With discountNum
                    // 2, a count of 1 goes to 2 and the next tap does nothing.
                    if (amount<count) {
                        Log.e("++++++++++++++++++", "onClick: count="+position+"  amount="+amount);
                        amount=amount+1;
                        goods.setCount(amount);
                        holder.tv_number.setText(""+amount);
                        //--------------实现数据的更新-------------------
                        datalist.set(position, goods);
                        Log.e("++++++++++++++++++", "onClick: position="+position+"  amount="+amount);
                        holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb)+"0.00"+"X"+goods.getCount());
                        handler.sendMessage(handler.obtainMessage(11001,datalist));
                    }
                }
            });

        } else {
            holder.tv_number.setText(""+goods.getCount());
            holder.tv_name.setText(goods.getName());
            // Non-sent rows show the unit price times the count. For example, price 25 and count 3
            // give the currency symbol followed by "25X3".
            holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb)+goods.getPrice()+"X"+goods.getCount());
            //减少耗材
            holder.btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //首先获取页面数量
                    int amount=goods.getCount();
                    if (amount>0){
                        Log.e("--------------------", "onClick: position="+position+"  amount="+amount);
                        amount=amount-1;//将数量减1

                        goods.setCount(amount);

                        holder.tv_number.setText(""+amount);//将数量显示到hodler控件界面上
                        datalist.set(position,goods);
                        Log.e("--------------------", "onClick: position="+position+"  amount="+amount);
                        //将总价显示到相应的控件上
                        holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb)+goods.getPrice()+"X"+goods.getCount());
                        // obj is the whole list, not the single item, so the receiver can total
                        // every row after any change.
                        handler.sendMessage(handler.obtainMessage(11000,datalist));
                    }
                }
            });

            //增加耗材
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //获取数量
                    int amount=goods.getCount();
                    Log.e("++++++++++++++++++", "onClick: count="+position+"  amount="+amount);
                    amount=amount+1;
                    goods.setCount(amount);
                    holder.tv_number.setText(""+amount);
                    datalist.set(position,goods);//--------------实现数据的更新-------------------
                    Log.e("++++++++++++++++++", "onClick: position="+position+"  amount="+amount);
                    holder.tv_price.setText(mContext.getResources().getString(R.string.symbol_rmb)+goods.getPrice()+"X"+goods.getCount());
                    handler.sendMessage(handler.obtainMessage(11000,datalist));
                }
            });

        }




        return view;
    }

    /**
     * Returns the holder stored in the view's tag, creating and tagging one when there is none.
     * Repeated calls on the same view therefore share one set of lookups.
     */
    public ViewHolder getViewHolder(View view){
        ViewHolder viewHolder=(ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    public class ViewHolder{
        public TextView tv_name,tv_price,tv_number,youfei;
        public Button btn_minus,btn_add;

        public RelativeLayout normalLayout;
        public LinearLayout youfeiLayout;

        public ViewHolder(View view){
            this.tv_name=(TextView) view.findViewById(R.id.tv_hcbname_item);
            this.tv_price=(TextView) view.findViewById(R.id.tv_hcbprice_item);
            this.btn_minus=(Button) view.findViewById(R.id.btn_minus);
            this.btn_add=(Button) view.findViewById(R.id.btn_add);
            this.tv_number=(TextView) view.findViewById(R.id.tv_number);

            normalLayout=(RelativeLayout) view.findViewById(R.id.normal_layout);
            youfeiLayout=(LinearLayout) view.findViewById(R.id.youfei_layout);
            youfei=(TextView)view.findViewById(R.id.youfei);
        }
    }
}
