package hardware;

import com.jalnolor.shecare.common.App;

import java.io.Serializable;

/**
 * A bound device (hardware_table). hardType: 1 thermometer, whose model is in hardHardwareType (1-3 and 6, 4 forehead
 * thermometer); any other device keeps its kind in hardType (5, 10 and 11 dopplers, 7 fetal monitor, 12 and 13 strip
 * boxes) and hardHardwareType 1, as DeviceBindActivity stores them.
 */
public class HardwareInfo implements Serializable {

    private String hardMacId;
    private int hardType;
    private int hardHardwareType;
    private String hardHardwareVersion;
    private String hardHardwareUuid;
    private String hardBindingLocation;
    private String hardBindingPlatftom;
    private long hardBindingDate;
    private long gmtCreateTime;
    private long gmtUpdateTime;
    private int deleted;
    private int isSynced;

    public String getHardMacId() {
        return hardMacId;
    }

    public void setHardMacId(String hardMacId) {
        this.hardMacId = hardMacId;
    }

    public int getHardType() {
        return hardType;
    }

    public void setHardType(int hardType) {
        this.hardType = hardType;
    }

    public int getHardHardwareType() {
        return hardHardwareType;
    }

    public void setHardHardwareType(int hardHardwareType) {
        this.hardHardwareType = hardHardwareType;
    }

    public String getHardHardwareVersion() {
        return hardHardwareVersion;
    }

    public void setHardHardwareVersion(String hardHardwareVersion) {
        this.hardHardwareVersion = hardHardwareVersion;
    }

    public String getHardHardwareUuid() {
        return hardHardwareUuid;
    }

    public void setHardHardwareUuid(String hardHardwareUuid) {
        this.hardHardwareUuid = hardHardwareUuid;
    }

    public String getHardBindingLocation() {
        return hardBindingLocation;
    }

    public void setHardBindingLocation(String hardBindingLocation) {
        this.hardBindingLocation = hardBindingLocation;
    }

    public String getHardBindingPlatftom() {
        return hardBindingPlatftom;
    }

    public void setHardBindingPlatftom(String hardBindingPlatftom) {
        this.hardBindingPlatftom = hardBindingPlatftom;
    }

    public long getHardBindingDate() {
        return hardBindingDate;
    }

    public void setHardBindingDate(long hardBindingDate) {
        this.hardBindingDate = hardBindingDate;
    }

    public long getGmtCreateTime() {
        return gmtCreateTime;
    }

    public void setGmtCreateTime(long gmtCreateTime) {
        this.gmtCreateTime = gmtCreateTime;
    }

    public long getGmtUpdateTime() {
        return gmtUpdateTime;
    }

    public void setGmtUpdateTime(long gmtUpdateTime) {
        this.gmtUpdateTime = gmtUpdateTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    /**
     * The fetal doppler models (FD100A, P811, FD168).
     */
    public static boolean isHardTypeTxy(int hardwareType) {
        return hardwareType == 5 || hardwareType == 10 || hardwareType == 11;
    }

    public static boolean isHardwareTypeThermometer(int hardwareType) {
        return hardwareType == 1 || hardwareType == 2 || hardwareType == 3 || hardwareType == 4 || hardwareType == 6;
    }

    public boolean isHardTypeTxy() {
        return isHardTypeTxy(model());
    }

    public boolean isHardwareTypeThermometer() {
        return isHardwareTypeThermometer(model());
    }

    /**
     * The model: a thermometer's hardHardwareType, another device's hardType.
     */
    private int model() {
        return hardType == 1 ? hardHardwareType : hardType;
    }

    /**
     * The third thermometer generation, which sends its stored readings in several batches.
     */
    public boolean isOldHardware3() {
        return hardType == 1 && hardHardwareType == 3;
    }

    /**
     * Picture of the model in the device list.
     */
    public int getDeviceLogo() {
        switch (model()) {
            case 5:
                return com.jalnolor.bluetoothsdk.R.drawable.device_txy_fd100a;
            case 10:
                return com.jalnolor.bluetoothsdk.R.drawable.device_txy_p811;
            case 11:
                return com.jalnolor.bluetoothsdk.R.drawable.device_txy_fd168;
            case 6:
                return com.jalnolor.bluetoothsdk.R.drawable.device_thermometer_a31;
            case 7:
                return com.obnovio.sdk.R.mipmap.monitor_normal;
            default:
                return com.jalnolor.bluetoothsdk.R.drawable.device_thermometer_a21;
        }
    }

    /**
     * Name of the model in the device list.
     */
    public String getDeviceName() {
        int nameId;
        switch (model()) {
            case 4:
                nameId = com.jalnolor.bluetoothsdk.R.string.shecare_ewq;
                break;
            case 5:
                nameId = com.jalnolor.bluetoothsdk.R.string.shecare_txy;
                break;
            case 10:
                nameId = com.jalnolor.bluetoothsdk.R.string.shecare_txy_p811;
                break;
            case 11:
                nameId = com.jalnolor.bluetoothsdk.R.string.shecare_txy_168;
                break;
            case 7:
                nameId = com.jalnolor.shecare.R.string.home_record_fhrm;
                break;
            default:
                nameId = com.jalnolor.bluetoothsdk.R.string.shecare_thermometer;
                break;
        }
        return App.getAppString(nameId);
    }
}
