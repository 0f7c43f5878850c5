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

/**
 * Shows one LegendItem per row and keeps the caller's list without copying it.
 */
public class LegendListAdapter
  extends RecyclerView.Adapter<LegendListAdapter.ViewHolder>
{
  private Context context;
  private List<LegendItem> list;
  
  public LegendListAdapter(Context paramContext, List<LegendItem> paramList)
  {
    context = paramContext;
    list = paramList;
  }
  
  @Override
  public int getItemCount()
  {
    return list.size();
  }
  
  @Override
  public void onBindViewHolder(@NonNull ViewHolder paramViewHolder, int paramInt)
  {
    final LegendItem localLegendItem = (LegendItem)list.get(paramInt);
    paramViewHolder.iconView.setImageResource(localLegendItem.getImg());
    paramViewHolder.titleView.setText(localLegendItem.getTitle());
    // Rows are recycled, so both branches must set the help icon and the click listener. Otherwise
    // a row without help could keep an earlier row's icon and tap action.
    if (localLegendItem.isShowHelp())
    {
      // 0 is View.VISIBLE.
      paramViewHolder.helpIcon.setVisibility(0);
      paramViewHolder.itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          // Opens the paper help route and passes the item's URL under the key "url".
          RouteNavigator.go("/app/test/paper/help","url",localLegendItem.getUrl());
        }
      });
    }
    else
    {
      // 8 is View.GONE, so the icon takes no space, and clearing the listener makes the row inert.
      paramViewHolder.helpIcon.setVisibility(8);
      paramViewHolder.itemView.setOnClickListener(null);
    }
  }
  
  @Override
  @NonNull
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup paramViewGroup, int paramInt)
  {
    // attachToRoot is false because RecyclerView adds the view itself.
    View localView = LayoutInflater.from(context).inflate(R.layout.layout_legend_item, paramViewGroup, false);
    return new ViewHolder(localView);
  }
  
  public static class ViewHolder
    extends RecyclerView.ViewHolder
  {
    public ImageView helpIcon;
    public ImageView iconView;
    public TextView titleView;
    
    public ViewHolder(View paramView)
    {
      super(paramView);
      iconView = ((ImageView)paramView.findViewById(R.id.title_icon));
      titleView = ((TextView)paramView.findViewById(R.id.title));
      helpIcon = ((ImageView)paramView.findViewById(R.id.title_help));
    }
  }
}
