package papercode;

import android.content.Context;

import com.jalnolor.papersdk.util.AiCode;

/**
 * Texts of the strip analysis error codes, as the analysis SDK defines them; unknown codes give
 * "未知错误".
 */
public class ErrorCodeMessages extends AiCode {

    /**
     * The table is filled when the class loads; calling this before the camera starts loads it
     * ahead of the first error.
     */
    public static void initCodeData(Context context) {
        getMessage(0);
    }
}
