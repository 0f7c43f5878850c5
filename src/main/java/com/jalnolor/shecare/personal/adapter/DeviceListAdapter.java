/*
 * Binds a list of HardwareInfo records to RecyclerView rows, inflating one layout_device_list_item
 * per entry. onBindViewHolder chooses between two row styles. The monitor style reads the service
 * end time and status from the AppSessionState singleton. Every other device shows its MAC
 * address, its hardware version and a connection flag read from ScPeripheralManager. Taps on a row
 * go to an optional ItemClickListener set through setEvent, which can be set after construction
 * because the click handler reads the field when the tap happens.
 */
package com.jalnolor.shecare.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.info.AppSessionState;

import date.DateUtils2;

import hardware.HardwareInfo;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    /**
     * Held by reference, so row count and contents follow the caller's list, and changes show only
     * after the adapter is notified.
     */
    private List<HardwareInfo> devices;
    private Context context;
    /**
     * May stay null, and taps are then ignored.
     */
    private ItemClickListener listener;

    public DeviceListAdapter(Context context, List<HardwareInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void setEvent(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final HardwareInfo info = devices.get(i);
        holder.deviceLogo.setImageResource(info.getDeviceLogo());
        holder.deviceName.setText(info.getDeviceName());
        // hardware type 7 is the monitor device
        if (info.getHardType() == 7) {

            // Monitor rows label the same hardMacId as a serial number rather than a MAC address.
            holder.macAddress.setText(context.getResources().getString(R.string.deviceSn) + info.getHardMacId());
            AppSessionState.getInstance().getMonitorDeviceInfo();
            MonitorInfoResp.ServiceInfo serviceInfo = AppSessionState.getInstance().getMonitorServiceInfo();
            // With no service record or an empty end time the line is blanked, because a recycled
            // holder may still show text from another row.
            if (serviceInfo == null || TextUtils.isEmpty(serviceInfo.getServiceEndTime())) {
                holder.oadVersion.setText("");
            } else {
                // The end time is parsed by DateUtils2.getDateToSencond and reformatted by
                // getSimpleDate before being appended to the label.
                holder.oadVersion.setText(context.getString(R.string.monitor_service_end_str) + DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(serviceInfo.getServiceEndTime())));
            }
            if (serviceInfo != null) {
                holder.status.setText(serviceInfo.getServiceStatusStr());
                // Color.parseColor throws IllegalArgumentException if the status color string is
                // not a recognised color.
                holder.status.setTextColor(Color.parseColor(serviceInfo.getServiceStatusColor()));
            } else {
                holder.status.setText("");
            }
            // Clears any left icon that a recycled holder may carry over from a connected
            // non-monitor row.
            holder.status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Needed because a recycled holder may have been hidden by the disconnected branch
            // below.
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.macAddress.setText(context.getResources().getString(R.string.macAddress) + info.getHardMacId());
            holder.oadVersion.setText(context.getResources().getString(R.string.deviceVersion) + info.getHardHardwareVersion());

            // connect state 2 means connected
            if (ScPeripheralManager.getInstance().getConnectState(info.getHardMacId()) == 2) {
                holder.status.setText(context.getString(R.string.connected));
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_status_icon, 0, 0, 0);
                holder.status.setTextColor(Color.parseColor("#0093FF"));
            } else {
                holder.status.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on each bind so that the captured info always matches the row
        // now shown.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickItem(info);
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row RecyclerView layout params without
        // adding it to the parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_device_list_item, parent, false);
        return new ViewHolder(itemView);
    }


    /**
     * Caches each row's child views once per inflated row, so binds avoid repeated findViewById
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView deviceName;
        public TextView oadVersion;
        public TextView macAddress;
        public TextView status;
        public ImageView deviceLogo;
        public View arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            deviceName = itemView.findViewById(R.id.deviceName);
            deviceLogo = itemView.findViewById(R.id.deviceLogo);
            macAddress = itemView.findViewById(R.id.deviceMacAddress);
            oadVersion = itemView.findViewById(R.id.deviceOadVesion);
            status = itemView.findViewById(R.id.deviceStatus);
            arrow = itemView.findViewById(R.id.deviceArrow);
        }
    }

    /**
     * Receives the HardwareInfo of the tapped row.
     */
    public interface ItemClickListener {
        void clickItem(HardwareInfo info);
    }
}
