/*
 * Identifies which test strip or card a photo shows and checks it against an expected paper type.
 * scanBarcodeBitmap tries ArUco card detection and QR decoding in a fixed order. It emits a
 * ScanResult typed by one of the getBarCodeType overloads. checkPaperType then compares a bar-code
 * type with a paper type and returns 0 when the combination passes, or a numeric code otherwise.
 * The BAR_CODE_TYPE_ constants are the values these methods pass between them, and every method is
 * static and keeps no state.
 */
package com.jalnolor.papersdk.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.jalnolor.papersdk.Config;
import com.jalnolor.papersdk.model.ColorBarData;
import com.jalnolor.papersdk.model.ScanResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;
import java.util.List;

public class PaperTypeUtil {

    /**
     * 其它类型
     */
    public static final int BAR_CODE_TYPE_OTHER = 0;
    /**
     * LH条码
     */
    public static final int BAR_CODE_TYPE_YC_LH = 1;
    /**
     * HCG条码
     */
    public static final int BAR_CODE_TYPE_YC_HCG = 2;

    /**
     * LH白卡
     */
    public static final int BAR_CODE_TYPE_YC_LH_CARD = 3;
    /**
     * HCG二合一白卡
     */
    public static final int BAR_CODE_TYPE_YC_HCG_MUL_CARD = 4;

    /**
     * FSH白卡
     */
    public static final int BAR_CODE_TYPE_YC_FSH = 5;

    /**
     * SP10白卡
     */
    public static final int BAR_CODE_TYPE_YC_SP10 = 6;

    /**
     * Returns a result only when detection reports error code 0. The type comes from the brand
     * passed in, not from the decoded content. Any failure yields null so callers can try the next
     * brand.
     */
    public static ScanResult arUcoCodeBitmap(Bitmap bitmap, int targetPaperBrand) {
        ColorBarData colorBarData = ArUcoTools.detectCardArUcoToColorBar(bitmap, ArUcoTools.ArUcoConfig.Build(targetPaperBrand));
        if (colorBarData != null && colorBarData.getErrorCode() == 0) {
            String content = colorBarData.getArUcoCode();
            int paperTypeCode = getBarCodeType(targetPaperBrand);
            return new ScanResult(paperTypeCode, content, colorBarData);
        }
        return null;
    }

    /**
     * paperBrand only picks the rule set, YC_CARD or all others. Returns 0 when nothing rejects
     * the combination, 106 to 110 for paperType 2 to 6 where those are rejected, or a negative
     * code. A barCodeType with no branch, such as BAR_CODE_TYPE_YC_SP10 under either brand, always
     * yields 0.
     */
    public static int checkPaperType(int paperBrand, final int barCodeType,
                                     int paperType, int decodeResult,
                                     String srcTxt, Result qrCodeResult) {
        if (paperBrand == Config.PAPER_BRAND_YC_CARD) {
            if (barCodeType == BAR_CODE_TYPE_OTHER
                    || barCodeType == BAR_CODE_TYPE_YC_LH_CARD) {
                // Generic and LH-card codes accept none of the listed paper types: 1 gives -1005
                // and 2 to 6 give 106 to 110. Any other value falls through to 0.
                if (paperType == 1) {
                    return -1005;
                } else if (paperType == 3) {
                    return 107;
                } else if (paperType == 2) {
                    return 106;
                } else if (paperType == 4) {
                    return 108;
                } else if (paperType == 5) {
                    return 109;
                } else if (paperType == 6) {
                    return 110;
                }
            } else if (barCodeType == BAR_CODE_TYPE_YC_HCG_MUL_CARD) {
                //HCG二合一白卡
                if (paperType == 2) {
                    return 106;
                } else if (paperType == 1) {
                    return -1005;
                } else if (paperType == 3) {
                    return 107;
                } else if (paperType == 5) {
                    return 109;
                } else if (paperType == 6) {
                    return 110;
                } else if (paperType != 4) {
                    return -1009;
                }
            } else if (barCodeType == BAR_CODE_TYPE_YC_FSH) {
                //FSH白卡
                if (paperType == 2) {
                    // Only paperType 5 passes; unlisted values give -1011.
                    return 106;
                } else if (paperType == 1) {
                    return -1005;
                } else if (paperType == 3) {
                    return 107;
                } else if (paperType == 4) {
                    return 108;
                } else if (paperType == 6) {
                    return 110;
                } else if (paperType != 5) {
                    return -1011;
                }
            } else if (barCodeType == BAR_CODE_TYPE_YC_LH) {
                //LH条码
                if (paperType == 1) {
                    // In this branch paperType 2, and any value outside 1 to 6, is not rejected
                    // outright but passes only with a usable QR decode.
                    return -1005;
                } else if (paperType == 3) {
                    return 107;
                } else if (paperType == 4) {
                    return 108;
                } else if (paperType == 5) {
                    return 109;
                } else if (paperType == 6) {
                    return 110;
                } else if (qrCodeResult == null
                        || TextUtils.isEmpty(qrCodeResult.getText())
                        || qrCodeResult.getResultPoints() == null
                        || qrCodeResult.getResultPoints().length < 2) {
                    // 未识别到有效的二维码
                    if (decodeResult == 2
                            && !TextUtils.isEmpty(srcTxt)) {
                        // Reached only when the decode is null, has empty text, or has fewer than
                        // two result points; with decodeResult 2 and a non-empty srcTxt the code
                        // is -99, otherwise -1004 below. A usable decode leaves the chain and
                        // returns 0.
                        return -99;
                    }
                    return -1004;
                }
            }
        } else {
            // Rule set for every brand other than YC_CARD; it checks HCG strips and barCodeType 7
            // where the card set checks HCG multi-cards and FSH.
            if (barCodeType == BAR_CODE_TYPE_OTHER
                    || barCodeType == BAR_CODE_TYPE_YC_LH_CARD) {
                if (paperType == 1) {
                    return -1005;
                } else if (paperType == 3) {
                    return 107;
                } else if (paperType == 2) {
                    return 106;
                } else if (paperType == 4) {
                    return 108;
                } else if (paperType == 5) {
                    return 109;
                } else if (paperType == 6) {
                    return 110;
                }
            } else if (barCodeType == BAR_CODE_TYPE_YC_HCG) {
                //HCG条码
                if (paperType == 2) {
                    // Only paperType 3 passes; unlisted values give -1007.
                    return 106;
                } else if (paperType == 1) {
                    return -1005;
                } else if (paperType == 4) {
                    return 108;
                } else if (paperType == 5) {
                    return 109;
                } else if (paperType == 6) {
                    return 110;
                } else if (paperType != 3) {
                    return -1007;
                }
            } else if (barCodeType == 7) {
                // barCodeType 7 has no constant in this class; only paperType 6 passes, and
                // unlisted values give -1013.
                if (paperType == 2) {
                    return 106;
                } else if (paperType == 1) {
                    return -1005;
                } else if (paperType == 3) {
                    return 107;
                } else if (paperType == 4) {
                    return 108;
                } else if (paperType == 5) {
                    return 109;
                } else if (paperType != 6) {
                    return -1013;
                }
            } else if (barCodeType == BAR_CODE_TYPE_YC_LH) {
                //LH条码
                if (paperType == 2) {
                    // Here paperType 2 is rejected with 106, while paperType 1 and values outside
                    // 1 to 6 go to the QR check. For types 1 and 2 this is the reverse of the card
                    // branch.
                    return 106;
                } else if (paperType == 3) {
                    return 107;
                } else if (paperType == 4) {
                    return 108;
                } else if (paperType == 5) {
                    return 109;
                } else if (paperType == 6) {
                    return 110;
                } else if (qrCodeResult == null
                        || TextUtils.isEmpty(qrCodeResult.getText())
                        || qrCodeResult.getResultPoints() == null
                        || qrCodeResult.getResultPoints().length < 2) {
                    // 未识别到有效的二维码
                    if (decodeResult == 2
                            && !TextUtils.isEmpty(srcTxt)) {
                        return -99;
                    }
                    return -1004;
                }
            }
        }
        // Reached for accepted combinations, for a usable QR decode in the LH branches, and for
        // any input that no rule rejects.
        return 0;
    }

    /**
     * Maps an ArUco target brand to its bar-code type; the four multi-card brands share
     * BAR_CODE_TYPE_YC_HCG_MUL_CARD and unlisted brands give BAR_CODE_TYPE_OTHER.
     */
    public static int getBarCodeType(int targetPaperBrand) {
        switch (targetPaperBrand) {
            case Config.PAPER_BRAND_YC_CARD:
                return BAR_CODE_TYPE_YC_LH_CARD;
            case Config.PAPER_BRAND_YC_CARD_MUL:
            case Config.PAPER_BRAND_YC_CARD_MUL_KR:
            case Config.PAPER_BRAND_YC_CARD_MUL_KR2:
            case Config.PAPER_BRAND_YC_CARD_MUL_MLTG:
                return BAR_CODE_TYPE_YC_HCG_MUL_CARD;
            case Config.PAPER_BRAND_YC_FSH:
                return BAR_CODE_TYPE_YC_FSH;
            case Config.PAPER_BRAND_YC_SP10:
                return BAR_CODE_TYPE_YC_SP10;
            default:
                return BAR_CODE_TYPE_OTHER;
        }
    }

    /**
     * Accepts decoded text that starts with '0' and is 7 or 8 characters long, e.g. "0123451"
     * passes while "123451" and "012345678" do not.
     */
    public static boolean hasYcBarcode(Result qrCodeResult) {
        return qrCodeResult != null
                && !TextUtils.isEmpty(qrCodeResult.getText())
                && qrCodeResult.getText().startsWith("0")
                && qrCodeResult.getText().length() >= 7
                && qrCodeResult.getText().length() <= 8;
    }

    /**
     * Emits one ScanResult per subscription and runs all detection on whatever thread subscribes.
     * Order: ArUco for the target brand if it is a YC card brand. For the YC_CARD_MUL target, the
     * MLTG, KR and KR2 variants come next. Then a QR decode, accepted only if hasYcBarcode passes.
     * Last, ArUco for each other brand in Config.ycCardBrands, stopping at the first hit.
     */
    public static Observable<ScanResult> scanBarcodeBitmap(final Bitmap bitmap, final int targetPaperBrand) {
        return Observable.create(new ObservableOnSubscribe<ScanResult>() {
            @Override
            public void subscribe(ObservableEmitter<ScanResult> emitter) throws Exception {
                ScanResult scanResult = null;
                if (Config.isPaperBrandYcCard(targetPaperBrand)) {
                    scanResult = arUcoCodeBitmap(bitmap, targetPaperBrand);
                    if (targetPaperBrand == Config.PAPER_BRAND_YC_CARD_MUL) {
                        if (scanResult == null) {
                            scanResult = arUcoCodeBitmap(bitmap, Config.PAPER_BRAND_YC_CARD_MUL_MLTG);
                        }
                        if (scanResult == null) {
                            scanResult = arUcoCodeBitmap(bitmap, Config.PAPER_BRAND_YC_CARD_MUL_KR);
                        }
                        if (scanResult == null) {
                            scanResult = arUcoCodeBitmap(bitmap, Config.PAPER_BRAND_YC_CARD_MUL_KR2);
                        }
                    }
                }
                if (scanResult == null) {
                    Result qrCodeResult = QRCodeUtil.decodeImage(bitmap);
                    if (hasYcBarcode(qrCodeResult)) {
                        // The QR path types the result from the text's last digit, not from the
                        // target brand.
                        int paperTypeCode = getBarCodeType(qrCodeResult);
                        scanResult = new ScanResult(paperTypeCode, qrCodeResult.getText(), qrCodeResult);
                    }

                }
                if (scanResult == null) {
                    List<Integer> ycCardBrands = Arrays.asList(Config.ycCardBrands);
                    for (int i = 0; i < ycCardBrands.size(); i++) {
                        int paperBrand = ycCardBrands.get(i);
                        if (paperBrand != targetPaperBrand) {
                            scanResult = arUcoCodeBitmap(bitmap, paperBrand);
                            if (scanResult != null) {
                                break;
                            }
                        }
                    }
                }
                if (scanResult == null) {
                    // An empty ScanResult is emitted instead of null, since RxJava 2 does not
                    // accept null items in onNext.
                    scanResult = new ScanResult();
                }
                emitter.onNext(scanResult);
            }
        });
    }

    /**
     * Types a decoded code by its last digit: 1 or 3 gives LH and 2 or 4 gives HCG, e.g. "0123452"
     * yields BAR_CODE_TYPE_YC_HCG. Text that fails hasYcBarcode or ends in another digit gives
     * BAR_CODE_TYPE_OTHER.
     */
    public static int getBarCodeType(Result qrCodeResult) {
        if (!hasYcBarcode(qrCodeResult)) {
            qrCodeResult = null;
        }
        if (qrCodeResult != null && !TextUtils.isEmpty(qrCodeResult.getText())) {
            final String srcTxt = qrCodeResult.getText();
            if (srcTxt.endsWith("1")
                    || srcTxt.endsWith("3")) {
                return PaperTypeUtil.BAR_CODE_TYPE_YC_LH;
            } else if (srcTxt.endsWith("2")
                    || srcTxt.endsWith("4")) {
                return PaperTypeUtil.BAR_CODE_TYPE_YC_HCG;
            }
        }
        return PaperTypeUtil.BAR_CODE_TYPE_OTHER;
    }
}
