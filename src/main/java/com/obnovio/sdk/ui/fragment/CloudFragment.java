/*
 * Shows the user's monitoring records as a paged, pull-to-refresh list fetched from the server.
 * Each row can be swiped to delete or tapped to open details, and the ask-doctor flow can be
 * started from it. Every network request passes the single handler a reply code, and handleMessage
 * routes each reply by that code. The list, PAGE_INDEX and clickItem are shared between the UI
 * callbacks and the handler. The ask flow needs its calls in order: showAskDialog stores
 * clickItem, the AI_ASK reply may call canAsk, and the code-11 reply opens the ask page and clears
 * clickItem.
 */
package com.obnovio.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.obnovio.sdk.R;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.model.AskDoctorResp;
import com.obnovio.sdk.model.CheckAiAskBean;
import com.obnovio.sdk.model.CloudDetailsResp;
import com.obnovio.sdk.model.CloudListResp;
import com.obnovio.sdk.model.CommonBean;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.net.model.TestModel;
import com.obnovio.sdk.ui.AskDoctorActivity;
import com.obnovio.sdk.ui.activity.AiReportActivity;
import com.obnovio.sdk.ui.activity.CloudDetailsActivity;
import com.obnovio.sdk.ui.activity.ReplyDetailsActivity;
import com.obnovio.sdk.ui.adapter.CloudAdapter;
import com.obnovio.sdk.utils.CommonUtil;
import com.obnovio.sdk.utils.PopUtils;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.utils.WTXUtils;
import com.obnovio.sdk.view.CustomProgress;
import com.obnovio.sdk.view.dialog.MyCustorDialog;
import com.obnovio.sdk.view.swipeListView.SwipeMenu;
import com.obnovio.sdk.view.swipeListView.SwipeMenuCreator;
import com.obnovio.sdk.view.swipeListView.SwipeMenuItem;
import com.obnovio.sdk.view.swipeListView.SwipeMenuListView;
import com.obnovio.sdk.view.swipetoloadlayout.OnLoadMoreListener;
import com.obnovio.sdk.view.swipetoloadlayout.OnRefreshListener;
import com.obnovio.sdk.view.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.StringUtils;

/**
 * The annotation silences the lint check for fragments with a non-default constructor; the userId
 * given to that constructor is not stored in the arguments, so an instance rebuilt through the
 * no-arg constructor keeps the field initializer's value.
 */
@SuppressLint("ValidFragment")
public class CloudFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Reply code for the automatic-ask check, used both as the request's what value and as a case
     * label in handleMessage.
     */
    public static final int AI_ASK = 101;
    public SwipeMenuListView listView;
    public CloudAdapter adapter;
    public List<CloudListResp.DataBean> dataBeanList;
    public View view;
    /**
     * The record whose ask-doctor flow is in progress; set by showAskDialog, read by the AI_ASK
     * and code-11 replies, and reset to null once an ask page is opened.
     */
    public CloudListResp.DataBean clickItem = null;
    /**
     * The initializer runs during construction, before the fragment is attached, when
     * getActivity() returns null; onCreateView assigns the attached activity.
     */
    public Context context = getActivity();
    /**
     * Index of the row whose delete menu was tapped last, used to remove that row from list.
     */
    public int position = -1;
    /**
     * Rows per request, sent as pageSize.
     */
    public int PAGE_SIZE = 10;
    /**
     * One-based page sent as pageIndex; onRefresh and onResume set it to 1, onLoadMore increments
     * it, so after two load-mores the next request sends pageIndex=3.
     */
    public int PAGE_INDEX = 1;
    /**
     * The adapter's backing list, built up across pages by the code-0 reply.
     */
    public List<CloudListResp.DataBean> list = new ArrayList<>();
    public String userId = SPUtil.getUserId(getActivity());
    public CloudListResp res;
    public RelativeLayout rl_nodata;
    public SwipeToLoadLayout swipeToLoadLayout;
    public CloudDetailsResp detailsResp;
    public String insidestaus;
    @SuppressLint("ValidFragment")
    public CloudFragment(String userId) {
        this.userId = userId;
    }

    public CloudFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With attachToRoot false the inflated view normally has no parent; the removal below
        // guards against a view that is still attached.
        view = inflater.inflate(R.layout.fragment_cloud_root, container, false);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Taken again here because the field initializer ran before attachment.
        context = getActivity();
        listView = (SwipeMenuListView) view.findViewById(R.id.swipe_target);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.exception_nodata_layout);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);

        listView.setOnItemClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Must run after listView is found, since it installs the menu and listeners on it.
        initMenu();
        return view;
    }

    /**
     * 左滑删除监听
     */
    private void initMenu() {
        // Each row gets exactly one menu item, so the delete action is always index 0 in
        // onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(R.color.red6);
                // The 90 dp width is converted to pixels for the current screen density.
                deleteItem.setWidth(CommonUtil.dip2px(context, 90.0F));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Load-more is triggered only when scrolling stops with the last row
                        // visible and the list cannot scroll further down (direction 1 means
                        // down).
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (!ViewCompat.canScrollVertically(view, 1)) {
                                swipeToLoadLayout.setLoadingMore(true);
                            }
                        }

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触摸后滚动
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 手指离屏了，没有触摸，且惯性滚动
                    default:
                        break;
                }
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The menu position indexes list directly because the adapter is built over that
                // same list.
                int status = list.get(position).getStatus();
                int jianceId = list.get(position).getJianceId();
                switch (index) {
                    case 0:
                        CloudFragment.this.position = position;
                        int size = list.size();
                        if (size > 0) {
                            // Rows with status 2 or 3 need confirmation in a popup before they are
                            // deleted; any other status is deleted at once and removed locally
                            // without waiting for the server's reply.
                            if (status == 2) {
                                unDeleteRemide(CloudFragment.this.position, status, jianceId);
                            } else if (status == 3) {
                                unDeleteRemide(CloudFragment.this.position, status, jianceId);
                            } else {
                                delItemMsg(jianceId);
                                list.remove(CloudFragment.this.position);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // With an empty list the no-data layout replaces the list view.
                            listView.setVisibility(View.GONE);
                            rl_nodata.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });

    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Holds the last parsed reply of the 1112 case.
        public TestModel lastResult;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Concatenating with an empty string turns a null msg.obj into the text "null"
                    // rather than throwing.
                    String result = msg.obj + "";
                    result = ParserNetsData.parser(context, result);
                    if (!TextUtils.isEmpty(result)) {
                        // The reply is first parsed into TestModel just to read its status; only
                        // status 1 is parsed again as the full list response.
                        if (ParserNetsData.fromJson(result, TestModel.class).getStatus() == 1) {
                            res = ParserNetsData.fromJson(result, CloudListResp.class);
                            dataBeanList = res.getData();
                            // With no data, the toast and early return leave list and adapter
                            // unchanged; PAGE_INDEX keeps any increment from onLoadMore.
                            if (dataBeanList == null) {
                                ToastUtil.show(context, "没有更多数据了...");
                                if (CustomProgress.isDialogShow()) {
                                    CustomProgress.dismissDia();
                                }
                                return;
                            }
                            // Page 1 replaces the rows and later pages append; for example, a
                            // refresh clears and loads 10 rows, then a load-more adds the next 10
                            // after them.
                            if (list != null && PAGE_INDEX == 1) {
                                list.clear();
                            }
                            list.addAll(dataBeanList);
                            if (CommonUtil.isListEmpty(list)) {
                                listView.setVisibility(View.GONE);
                                rl_nodata.setVisibility(View.VISIBLE);
                            } else {
                                // The adapter is created once, with this handler passed in, and is
                                // only notified on later pages; cases 1121 and 1111 expect a
                                // DataBean in msg.obj.
                                if (adapter == null) {
                                    adapter = new CloudAdapter(context, handler, list);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // The swipe-delete guide appears only on the first list load ever,
                            // because the stored flag defaults to true and is written false right
                            // away.
                            boolean showDeleteGuide = SPUtils.getBoolean(context, "showDeleteGuide", true);
                            if(showDeleteGuide){
                                listView.setShowGuide(true);
                                SPUtils.putBoolean(context,"showDeleteGuide",false);
                            }else{
                                listView.setShowGuide(false);
                            }
                        }
                    }

                    // The progress dialog is closed here on every path of case 0 except the early
                    // return, which closes it itself.
                    if (CustomProgress.isDialogShow()) {
                        CustomProgress.dismissDia();
                    }
                    break;

                case 1121:
                    CloudListResp.DataBean item = (CloudListResp.DataBean) msg.obj;
                    // Opens the AI report, passing the record's jianceId as a string under the key
                    // adviceId.
                    Intent intent = new Intent(context, AiReportActivity.class);
                    intent.putExtra("adviceId", "" + item.getJianceId());
                    startActivity(intent);
                    break;
                case 1111:

                    CloudListResp.DataBean askItem = (CloudListResp.DataBean) msg.obj;
                    int status = askItem.getStatus();
                    // Status 1 starts an ask; status 2 and 3 both open reply details and differ
                    // only in the wait label passed.
                    switch (status) {
                        case 1:
                            String inside = askItem.getInside();
                            // Records whose inside value is "1" post the question directly; the
                            // rest must have a duration of at least 10*60*1000 = 600000, so 599999
                            // gets the toast and 600000 starts the automatic-ask check.
                            if ("1".equals(inside)) {
                                askDoctor(askItem.getJianceId() + "");
                            } else {
                                int jiancetime = Integer.valueOf(askItem.getJianceshichang());
                                if (jiancetime >= 10 * 60 * 1000) {
                                    showAskDialog(askItem);
                                } else {
                                    ToastUtil.show(context, "不足10分钟,不能问医生。");
                                }
                            }
                            break;
                        case 2:
                            Intent intent1 = new Intent(context, ReplyDetailsActivity.class);
                            intent1.putExtra("jianceId", askItem.getJianceId() + "");
                            intent1.putExtra("yuanIorO", askItem.getInside());
                            intent1.putExtra("wait", "等待回复");
                            startActivity(intent1);
                            break;
                        case 3:
                            Intent intent2 = new Intent(context, ReplyDetailsActivity.class);
                            intent2.putExtra("jianceId", askItem.getJianceId() + "");
                            intent2.putExtra("yuanIorO", askItem.getInside());
                            intent2.putExtra("wait", "已回复");
                            startActivity(intent2);
                            break;

                        default:
                            break;
                    }

                    break;

                // Reply to askDoctor; the progress dialog is closed first, and on status 1 the
                // data text is shown as a toast.
                case 3:
                    if (CustomProgress.isDialogShow())
                        CustomProgress.dismissDia();
                    try {
                        result = msg.obj + "";
                        result = ParserNetsData.parser(context, result);
                        if (!TextUtils.isEmpty(result)) {
                            AskDoctorResp resp = ParserNetsData.fromJson(result, AskDoctorResp.class);
                            if (resp.getStatus() == 1) {
                                ToastUtil.showShortToast(context, resp.getData());
                            } else {
                                ToastUtil.showShortToast(context, "操作异常，请重试。");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to canAsk; it relies on clickItem set earlier by showAskDialog, opening
                // the ask page when status is 1 and otherwise showing the server's message in a
                // dialog.
                case 11:
                    try {
                        result = msg.obj + "";
                        result = ParserNetsData.parser(context, result);
                        if (!TextUtils.isEmpty(result)) {
                            CommonBean res = ParserNetsData.fromJson(result, CommonBean.class);
                            if (res.getStatus() == 1) {
                                toAskDoctorPage(clickItem);
                            } else {
                                showNoAskDialog(res.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to checkAiAsk; status 1 and 2 are both accepted.
                case AI_ASK:
                    if (CustomProgress.isDialogShow())
                        CustomProgress.dismissDia();
                    try {
                        result = msg.obj + "";
                        result = ParserNetsData.parser(context, result);
                        if (!TextUtils.isEmpty(result)) {
                            CheckAiAskBean res = ParserNetsData.fromJson(result, CheckAiAskBean.class);
                            if (res.getStatus() == 1 || res.getStatus() == 2) {
                                //自动问医生　
                                if (res.getData().getState() == 0) {//需要问医生
                                    canAsk(clickItem.getHospitalid());
                                } else {//不需要问医生
                                    //ai已经回复，跳转到ai界面
                                    Intent intent3 = new Intent(context, AskDoctorActivity.class);
                                    intent3.putExtra("jianceId", clickItem.getJianceId() + "");
                                    intent3.putExtra("inside_value", clickItem.getInside());
                                    intent3.putExtra("ai_ask", true);
                                    startActivity(intent3);
                                    clickItem = null;
                                }
                            } else {
                                ToastUtil.showShortToast(context, "网络异常，请重试。");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Parses a details reply; on status 1 it keeps the whole response and its inside
                // value, otherwise it toasts the server message.
                case 1112:
                    try {
                        result = msg.obj + "";
                        result = ParserNetsData.parser(context, result);
                        if (!TextUtils.isEmpty(result)) {
                            lastResult = ParserNetsData.fromJson(result, TestModel.class);
                            if (lastResult.getStatus() == 1) {
                                detailsResp = ParserNetsData.fromJson(result, CloudDetailsResp.class);
                                insidestaus = detailsResp.getData().getInside();
                            }else {
                                ToastUtil.show(context, lastResult.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The catch covers a non-numeric duration and a start time shorter than 10 characters,
        // which would make the substring throw.
        try {
            CloudListResp.DataBean itemAtPosition = (CloudListResp.DataBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, CloudDetailsActivity.class);
                intent.putExtra("jianceId", itemAtPosition.getJianceId() + "");
                // The local sound path is looked up by jianceId in the record database and passed
                // along with the details.
                intent.putExtra("soundpath", new RecordDao(getActivity()).queryLocalSound(String.valueOf(itemAtPosition.getJianceId())));
                // The duration string is parsed as an int and mapped through monitorType before it
                // is passed on.
                intent.putExtra("minute",WTXUtils.monitorType(Integer.valueOf(itemAtPosition.getJianceshichang())));
                // Only the first 10 characters of the start time are passed.
                intent.putExtra("start_time",itemAtPosition.getJiancetime().substring(0,10));
                startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMore() {
        // The indicator is switched off as soon as getData returns, not when the handler receives
        // the page.
        PAGE_INDEX++;
        getData();
        swipeToLoadLayout.setLoadingMore(false);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing on pause empties the screen until onResume reloads page 1.
        if (list != null) {
            list.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, which the code-0 reply treats as a replacement.
        PAGE_INDEX = 1;
        getData();
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads page 1, so changes made in the opened activities
        // show up.
        PAGE_INDEX = 1;
        getData();
    }


    /**
     * @param position
     * @param status   提示删除
     */
    private void unDeleteRemide(final int position, int status, final int jianceId) {
        // The popup is anchored to the window's decor view; handlerCancel deletes the row both on
        // the server and locally, while handlerConfirm keeps the row and only closes the popup.
        PopUtils.popDeleteOrNoView(context, getActivity().getWindow()
                .getDecorView(), status, new PopUtils.OnHanderMessage() {
            @Override
            public void handlerCancel(PopupWindow popWindow) {
                delItemMsg(jianceId);
                list.remove(position);
                adapter.notifyDataSetChanged();
                popWindow.dismiss();
            }

            @Override
            public void handlerConfirm(PopupWindow popWindow) {
                adapter.notifyDataSetChanged();
                popWindow.dismiss();
            }
        });
    }

    /**
     * @param jianceId 删除数据
     */
    private void delItemMsg(int jianceId) {
        // Deletion is a GET whose path carries userId and jianceId, with reply code 2222; offline,
        // only a toast is shown.
        if (NetsUtils.isNetWorkConnected(context)) {
            LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
            String url = Urls.URL_NEW + "/deljiance/" + userId + "/" + jianceId;
            NetsUtils.requestGet(context, param, url, handler, 2222);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }

    /**
     * @param jianceId
     * 提问医生
     */
    private void askDoctor(String jianceId) {
        // Posts the question for this record with inside set to "1" and empty text fields; the
        // reply arrives as code 3.
        if (NetsUtils.isNetWorkConnected(context)) {
            CustomProgress.show(context, "加载中...", false, null);
            LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
            param.put("question", "");
            param.put("inside", "1");
            param.put("intentions", "");
            param.put("mood", "");
            param.put("linkManMobile", "");
            NetsUtils.requestPost(context, param, StringUtils.concat(new StringBuilder(),
                    Urls.POST_ASK_DOCTOR, jianceId), handler, 3);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }
    /**
     * @param hospitalId
     * 自动问医生
     */
    private void checkAiAsk(String hospitalId, String jianceid) {
        // Shows a progress dialog and posts jianceid to the automatic-ask endpoint; the reply
        // arrives as AI_ASK.
        if (NetsUtils.isNetWorkConnected(context)) {
            CustomProgress.show(context, "加载中...", false, null);
            LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
            param.put("hospitalId", "0");
            param.put("jianceid", jianceid);
            NetsUtils.requestPost(context, param, Urls.AI_ASK_URL, handler, AI_ASK);

        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }

    /**
     * @param hospital
     * 是否允许医生解读
     */
    private void canAsk(String hospital) {
        // Sends the hospital id as a GET parameter with reply code 11; no progress dialog is
        // shown, and the AI_ASK case has already closed the earlier one.
        if (NetsUtils.isNetWorkConnected(context)) {
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            param.put("hospitalId", hospital);
            NetsUtils.requestGet(context, param, Urls.CAN_ASK_URL, handler, 11);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }

    /**
     * 记录点击项并检查是否可自动问医生
     *
     * @param clickItem
     */
    private void showAskDialog(final CloudListResp.DataBean clickItem) {
        // Stored before the request because the AI_ASK and code-11 replies read clickItem rather
        // than a parameter.
        this.clickItem = clickItem;
        checkAiAsk(clickItem.getHospitalid(),clickItem.getJianceId()+"");
    }

    /**
     * 不能询问 ，信息提示框
     */
    private void showNoAskDialog(String msg) {
        // Shows the server's reason in a one-button dialog that only dismisses itself.
        MyCustorDialog.Builder builder = new MyCustorDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        builder.setSingleButton();
    }

    /**
     * Opens the ask page for the given record; clearing clickItem afterwards stops a later reply
     * from reusing this record.
     */
    private void toAskDoctorPage(CloudListResp.DataBean item) {
        Intent intent = new Intent(context, AskDoctorActivity.class);
        intent.putExtra("jianceId", item.getJianceId() + "");
        intent.putExtra("inside_value", item.getInside());
        startActivity(intent);
        clickItem = null;
    }

    /**
     * Shows a progress dialog and requests one page for the current userId, pageSize and
     * pageIndex, with reply code 0; offline, only a toast is shown and PAGE_INDEX is not rolled
     * back.
     */
    private void getData() {
        if (NetsUtils.isNetWorkConnected(context)) {
            CustomProgress.show(context, "加载中...", false, null);
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("userId", userId);
            params.put("pageSize", "" + PAGE_SIZE);
            params.put("pageIndex", "" + PAGE_INDEX);
            NetsUtils.requestGet(context, params,
                    Urls.GET_ADVICEINFOLIST, handler, 0);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }
}
