/*
 * Binds LegendItem rows into a RecyclerView, inflating layout_legend_item for each holder. Rows
 * with the help flag show a help icon and route to "/app/test/paper/help", passing the item's URL
 * as the "url" extra.
 */
package com.jalnolor.shecare.activity.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;

import java.util.List;

public class LegendListAdapter
  extends RecyclerView.Adapter<LegendListAdapter.ViewHolder>
{
  private Context context;
  private List<LegendItem> list;
  
  public LegendListAdapter(Context context, List<LegendItem> list)
  {
    this.context = context;
    this.list = list;
  }
  
  @Override
  public int getItemCount()
  {
    return list.size();
  }
  
  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position)
  {
    // The item is final so the click listener below can capture it and read its URL when tapped.
    final LegendItem item = list.get(position);
    holder.iconView.setImageResource(item.getImg());
    holder.titleView.setText(item.getTitle());
    // Holders are recycled, so both branches must reset the icon and the listener; otherwise a
    // reused row would keep the previous item's help icon and click target.
    if (item.isShowHelp())
    {
      holder.helpIcon.setVisibility(View.VISIBLE);
      holder.itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          RouteNavigator.go("/app/test/paper/help","url",item.getUrl());
        }
      });
    }
    else
    {
      // GONE, so the icon takes no space, and clearing the listener makes the row inert.
      holder.helpIcon.setVisibility(View.GONE);
      holder.itemView.setOnClickListener(null);
    }
  }
  
  @Override
  @NonNull
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    // attachToRoot is false because the RecyclerView attaches the row itself; passing parent still
    // applies its layout params.
    View view = LayoutInflater.from(context).inflate(R.layout.layout_legend_item, parent, false);
    return new ViewHolder(view);
  }
  
  public static class ViewHolder
    extends RecyclerView.ViewHolder
  {
    public ImageView helpIcon;
    public ImageView iconView;
    public TextView titleView;
    
    /**
     * The three views are looked up once per holder, so binding does no view searches.
     */
    public ViewHolder(View itemView)
    {
      super(itemView);
      iconView = ((ImageView)itemView.findViewById(R.id.title_icon));
      titleView = ((TextView)itemView.findViewById(R.id.title));
      helpIcon = ((ImageView)itemView.findViewById(R.id.title_help));
    }
  }
}
