/*
 * Shows a dialog with a header image and a list of knowledge items that highlights one item at a
 * time and rotates automatically. builder() creates the dialog and its views. setViewData() then
 * fills the adapter, shows item 0 and starts the rotation loop on a main-thread handler, and
 * show() displays the dialog. Every 5 seconds the loop moves the highlight to the next item and
 * loads that item's image. Dismissing or cancelling the dialog stops the loop and forwards the
 * event to the DialogEventListener. Clicking the large image or a list row converts that item
 * through Gson and hands it to JpushActionHandler.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.PregnancyKnowledgeInfo;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.utils.JpushActionHandler;

import java.util.ArrayList;

public class ZYQKnowledgeDialog extends BaseDialog {

    private Context context;
    private ImageView contentBgView;
    private ImageView videoBgView;
    private RecyclerView knowledgeListView;


    private ArrayList<PregnancyKnowledgeInfo> knowledgeList;

    private KnowledgeAdapter adapter;
    /**
     * Milliseconds between automatic moves of the highlight.
     */
    private long loopInterval = 5000;//  5 s
    private Handler handler = new Handler();

    /**
     * Moves the highlight one step and wraps at the end: with 3 items and position 2 selected, (2
     * + 1) % 3 = 0. It removes any pending copy of itself before reposting, so only one rotation
     * stays queued until cancelLoop() runs.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getItemCount() > 0) {
                int pos = (adapter.getSelectPosition() + 1) % adapter.getItemCount();
                showKnowledge(pos);
            }
            if (handler != null) {
                handler.removeCallbacks(loopRunnable);
                handler.postDelayed(loopRunnable, loopInterval);
            }
        }
    };
    private DialogEventListener eventListener;

    public ZYQKnowledgeDialog(Context context) {
        this.context = context;
    }

    private void initLayoutManager(RecyclerView rv) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
    }

    /**
     * Loads the item's image into the large view and highlights its row. position must be a valid
     * index into knowledgeList. Each call replaces the click handler, so a click always opens the
     * item currently shown.
     */
    private void showKnowledge(int position) {
        if (videoBgView != null) {
            PregnancyKnowledgeInfo info = knowledgeList.get(position);
            Glide.with(context).load(info.getImageUrl()).into(videoBgView);
            videoBgView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Copies the item into a JPushContextBean by writing it to JSON and parsing it
                    // back. Only fields whose JSON names match carry over.
                    String string = new Gson().toJson(info);
                    JPushContextBean jPushContextBean = new Gson().fromJson(string, JPushContextBean.class);
                    JpushActionHandler.handleJpushContextBean(context, jPushContextBean);
                }
            });
        }
        if (adapter != null) {
            adapter.selectPosition(position);
            // Rebinds every row so that the old highlight is cleared and the new one is drawn.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run before setViewData(), setCancelable(), setCanceledOnTouchOutside() or show(),
     * because it creates the dialog and finds the views they use.
     */
    public ZYQKnowledgeDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.zyq_knowledge_dialog, null);
        contentBgView = view.findViewById(R.id.content_bg_view);
        videoBgView = view.findViewById(R.id.video_bg_iv);
        knowledgeListView = view.findViewById(R.id.knowledge_list_view);
        initLayoutManager(knowledgeListView);

        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // 定义Dialog布局和参数
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        // For example, a 1080 px wide display gives a minimum width of (int) 864.0 = 864 px.
        int dialogWidth = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        view.setMinimumWidth(dialogWidth);

        dialog = new AppCompatDialog(context, R.style.AlertDialogStyle);
        Window window = dialog.getWindow();
        //设置背景色透明
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);
        // Stops the rotation before notifying the listener, so the handler does not keep reposting
        // after the dialog closes. The cancel listener below does the same.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelLoop();
                if (eventListener != null) {
                    eventListener.onDismiss();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelLoop();
                if (eventListener != null) {
                    eventListener.onCancel();
                }
            }
        });
        return this;
    }


    /**
     * Only removes the pending rotation. A new setViewData() call is needed to post it again.
     */
    public void cancelLoop() {
        if (handler!=null && loopRunnable!=null){
            handler.removeCallbacks(loopRunnable);
        }
    }


    public ZYQKnowledgeDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ZYQKnowledgeDialog setCanceledOnTouchOutside(boolean isOutTouch) {
        dialog.setCanceledOnTouchOutside(isOutTouch);
        return this;
    }

    public ZYQKnowledgeDialog setEvent(DialogEventListener event) {
        this.eventListener = event;
        return this;
    }

    /**
     * Loads the header image, builds the adapter, highlights item 0 and queues the first rotation
     * 5 seconds later. The list must hold at least one item, because showKnowledge(0) reads index
     * 0. Row clicks use the same JSON conversion as the image click.
     */
    public ZYQKnowledgeDialog setViewData(AppConfigResp.JsonData jsonData) {
        Glide.with(context).load(jsonData.getImageUrl()).into(contentBgView);
        knowledgeList = jsonData.getKnowledgeList();
        adapter = new KnowledgeAdapter(knowledgeList, context);
        adapter.setEvent(new KnowledgeAdapter.ItemClickListener() {
            @Override public void click(PregnancyKnowledgeInfo info) {
                String string = new Gson().toJson(info);
                JPushContextBean jPushContextBean = new Gson().fromJson(string, JPushContextBean.class);
                JpushActionHandler.handleJpushContextBean(context, jPushContextBean);
            }
        });
        knowledgeListView.setAdapter(adapter);
        showKnowledge(0);
        handler.postDelayed(loopRunnable, loopInterval);
        return this;
    }

    public ZYQKnowledgeDialog show() {
        if(dialog!=null) {
          dialog.show();
        }
        return this;
    }

    public interface DialogEventListener {
        void onCancel();
        void onDismiss();
    }


    /**
     * Shows item titles and tracks a single selected row that the dialog sets. selectedPosition
     * starts at 0 and is never checked against the list size.
     */
    public static class KnowledgeAdapter extends RecyclerView.Adapter<KnowledgeAdapter.ViewHolder> {

        private int selectedPosition;
        private ArrayList<PregnancyKnowledgeInfo> knowledgeList;
        private Context context;
        private ItemClickListener listener;

        public KnowledgeAdapter(ArrayList<PregnancyKnowledgeInfo> knowledgeList, Context context) {
            this.knowledgeList = knowledgeList;
            this.context = context;
        }

        @Override public int getItemCount() {
            return knowledgeList.size();
        }

        public int getSelectPosition() {
            return selectedPosition;
        }

        public void selectPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public void setEvent(ItemClickListener listener) {
            this.listener = listener;
        }

        public interface ItemClickListener {
            void click(PregnancyKnowledgeInfo info);
        }

        @Override public KnowledgeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_zyq_knowledge_layout, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The selected row gets color_8733FF text and a visible arrow. Other rows get color_333333
         * text and an INVISIBLE arrow, which keeps its space so the titles stay aligned.
         */
        @Override public void onBindViewHolder(@NonNull KnowledgeAdapter.ViewHolder holder, int position) {
            PregnancyKnowledgeInfo info = knowledgeList.get(position);
            holder.titleView.setText(info.getTitle());

            if (selectedPosition == position) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_8733FF));
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.arrowView.setVisibility(View.INVISIBLE);
            }

            // Each bind sets a new listener that captures this row's item. If the dialog has not
            // set an ItemClickListener, clicks do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        listener.click(info);
                    }
                }
            });
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public View arrowView;

            public ViewHolder(View view) {
                super(view);
                this.titleView = (TextView) view.findViewById(R.id.knowledge_title_tv);
                this.arrowView = view.findViewById(R.id.knowledge_arrow_view);
            }
        }
    }

}
