package hardware;

import com.jalnolor.shecare.http.model.AppConfigResp;

import java.io.Serializable;

/**
 * A prenatal check (preg_check_table): the planned check, whether it is done, and its report.
 */
public class PregCheckInfo implements Serializable {

    private String id;
    private String pregCycleId;
    private String title;
    private String point;
    private String preTime;
    private String preTimeRead;
    private int flag;
    private int finished;
    private String reportId;
    private String checkTime;
    private String urls;
    private String memo;
    private int deleted;
    private int isSynced;
    /**
     * The banner shown with the check list; not kept with the record.
     */
    private transient AppConfigResp.JsonData bannerData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPregCycleId() {
        return pregCycleId;
    }

    public void setPregCycleId(String pregCycleId) {
        this.pregCycleId = pregCycleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPreTime() {
        return preTime;
    }

    public void setPreTime(String preTime) {
        this.preTime = preTime;
    }

    public String getPreTimeRead() {
        return preTimeRead;
    }

    public void setPreTimeRead(String preTimeRead) {
        this.preTimeRead = preTimeRead;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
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

    public AppConfigResp.JsonData getBannerData() {
        return bannerData;
    }

    public void setBannerData(AppConfigResp.JsonData bannerData) {
        this.bannerData = bannerData;
    }

    /**
     * The server gives ids as numbers.
     */
    public void setId(int id) {
        this.id = String.valueOf(id);
    }

    public void setReportId(int reportId) {
        this.reportId = String.valueOf(reportId);
    }
}
