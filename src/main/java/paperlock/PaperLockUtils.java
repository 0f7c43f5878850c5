package paperlock;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;

import java.util.List;

import date.DateUtils2;

/**
 * 其他品牌排卵试纸的解读锁定：锁定开始之后（用户权益结束之后，或默认锁定时间之后）记录的其他品牌试纸，
 * 前3张可以免费查看解读，之后的需要会员或解锁权益。
 */
public class PaperLockUtils {

    /**
     * Other-brand papers after the lock start that are still shown for free.
     */
    private static final int FREE_PAPER_NUM = 3;
    /**
     * Filter of getAllRecordLHCycle that selects the other-brand LH papers.
     */
    private static final int OTHER_PAPER_FILTER = 1;

    /**
     * Seconds after which other-brand papers count towards the lock, or -1 when they are not
     * locked at all (unlocked, or VIP).
     */
    private static long lockStart() {
        if (AppSessionState.getInstance().getOtherPaperUnLockFlag() == 1 || AppSessionState.getInstance().isVip()) {
            return -1;
        }
        AppConfigInfoResp.UserRight right = AppSessionState.getInstance().getOtherPaperUserRight();
        if (right != null) {
            return right.getRightEndTime() + 1L;
        }
        return AppSessionState.getInstance().otherPaperLockTime();
    }

    private static List<RecordInfo> otherPapers(Context context) {
        return DbProvider.getInstance(context).getDBManager().getAllRecordLHCycle(OTHER_PAPER_FILTER);
    }

    /**
     * Whether the result of an other-brand paper of this date is locked: it is after the lock
     * start and at least three other papers after the lock start come before it.
     */
    public static boolean checkOtherPaperLock(Context context, String dateTime) {
        long start = lockStart();
        if (start < 0 || TextUtils.isEmpty(dateTime)) {
            return false;
        }
        long date = DateUtils2.getStringToDate(dateTime);
        if (date <= start) {
            return false;
        }
        int before = 0;
        for (RecordInfo info : otherPapers(context)) {
            long paperDate = DateUtils2.getStringToDate(info.getLHDate());
            if (paperDate > start && paperDate < date) {
                before++;
            }
        }
        return before >= FREE_PAPER_NUM;
    }

    /**
     * The same lock for the chart export of a paper of that date.
     */
    public static boolean checkOtherPaperExportLock(String dateTime) {
        return checkOtherPaperLock(App.getInstance(), dateTime);
    }

    /**
     * Number of other-brand papers recorded after the lock start, 0 when nothing is locked.
     */
    public static int checkOtherPaperLockNum(Context context) {
        long start = lockStart();
        if (start < 0) {
            return 0;
        }
        int count = 0;
        for (RecordInfo info : otherPapers(context)) {
            if (DateUtils2.getStringToDate(info.getLHDate()) > start) {
                count++;
            }
        }
        return count;
    }
}
