/*
 * Turns a paper box packet into a test result and fetches related paper data from the server.
 * getPaperResult and getPaperResultMulLine read the batch id, C and T values from the packet and
 * compute a T/C ratio locally. They pass that ratio to getRatioPaperResult, whose server reply
 * decides what the caller's Callback receives, and the raw T and C values are added to that result
 * on the way back. When Config.isPaperBoxAllData() is on, the whole packet is also framed as hex
 * and posted separately, and that post has no effect on the callback. The other methods list
 * papers, fetch batch details and upload an image, each reporting through its own callback
 * interface.
 */
package com.jalnolor.bluetoothsdk.model;

import com.jalnolor.bluetoothsdk.Config;
import com.jalnolor.bluetoothsdk.SdkContext;
import com.jalnolor.bluetoothsdk.http.client.BaseCallback;
import com.jalnolor.bluetoothsdk.http.client.ExtBasicRetrofitClient;
import com.jalnolor.bluetoothsdk.http.httpmain.DataManager;
import com.jalnolor.bluetoothsdk.http.respmodel.BaseModel;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperInfoListResp;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperResultResp;
import com.jalnolor.bluetoothsdk.util.BleCode;
import com.jalnolor.bluetoothsdk.util.BleUtils;
import com.jalnolor.bluetoothsdk.util.DateUtil;
import com.jalnolor.bluetoothsdk.util.FileUtil;
import com.jalnolor.bluetoothsdk.util.LogUtils;
import com.jalnolor.bluetoothsdk.util.XAppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * <p>描述：SC数据获取model.</p>
 */
public class PaperBoxModel {

    /**
     * 解析试纸盒子的数据
     *
     * @param packageData 试纸盒子返回的数据
     */
    public static void getPaperResult(String clientId, Byte[] packageData, final Callback callback) {

        // The first byte of the packet is the batch id, which is sent as scanBatch with each
        // request below.
        int batchId = BleUtils.bytesToInt(packageData, 0, 1);

        double result = 0;

        // T is read from offset 15 and C from offset 11, four bytes each; both are kept as long
        // and later copied into the result.
        long t = BleUtils.bytesToLong(packageData, 15, 4);
        long c = BleUtils.bytesToLong(packageData, 11, 4);

        // The ratio encodes three cases that getRatioPaperResult checks after the server replies.
        // C below 3000 gives -1, which later yields code 202. T below 1000 with a valid C gives 0.
        // Otherwise the ratio is T/C as a double: t = 2000, c = 4000 gives 0.5, while t = 2000, c
        // = 2500 gives -1.
        if (c < 3000L) {
            result = -1;
        } else {
            if (t < 1000L) {
                result = 0;
            } else {
                result = 1.0 * t / c;
            }
        }

        LogUtils.d("同步的数据：" + batchId + "," + t + "," + c);
        // These final copies let the anonymous callback below write the raw values into whichever
        // PaperResult it receives.
        final long tF = t;
        final long cF = c;

        // A fresh UUID is sent as paperId, and clientId becomes stripTime. The caller's callback
        // is reached only through this request, so it runs after the network reply on both success
        // and failure.
        getRatioPaperResult(UUID.randomUUID().toString(), batchId + "", clientId, result, new Callback() {
            @Override
            public void fail(PaperResultResp.PaperResult paperResult) {
                paperResult.setT(tF);
                paperResult.setC(cF);
                callback.fail(paperResult);
            }

            @Override
            public void success(PaperResultResp.PaperResult paperResult) {
                paperResult.setT(tF);
                paperResult.setC(cF);
                callback.success(paperResult);
            }
        });

        // The raw upload starts right after the ratio request and does not wait for it; its
        // paperId is a second UUID, distinct from the one used above.
        if (Config.isPaperBoxAllData()) {
            // The header is two fixed bytes followed by the packet length, high byte then low
            // byte; a 27-byte packet gives length bytes 00 1B.
            byte[] header = new byte[]{(byte) 0xFC, 0x11, (byte) ((packageData.length >> 8) & 0xff), (byte) (packageData.length & 0xff)};

            //计算字节和：
            int count = 0;
            // Sums all packet bytes as an int, converting each one with BleUtils.bytesToInt.
            for (int i = 0; i < packageData.length; i++) {
                count += BleUtils.bytesToInt(packageData[i]);
            }

            int count2 = count;

            byte[] end = new byte[]{0, 0, 0, 0, (byte) 0xAA, (byte) 0x55};
            // Writes the sum big-endian into the first four trailer bytes; a sum of 500 (0x1F4)
            // gives 00 00 01 F4 AA 55.
            for (int i = 0; i < 4; i++) {
                end[i] = (byte) ((count2 >> (8 * (3 - i)) & 0xff));
            }

            // Spaces are stripped only from the header and trailer hex; the packet hex from
            // byte2hexResult is inserted as returned.
            String allData = BleUtils.byte2hex(header).replaceAll(" ", "") + BleUtils.byte2hexResult(packageData) + BleUtils.byte2hex(end).replaceAll(" ", "");

            final String paperId = UUID.randomUUID().toString();

            Map<String, String> signMap = SdkContext.getInstance().getSign();

            Map<String, String> urlParams = new HashMap<>();
            urlParams.put("paperId", paperId);
            urlParams.put("unionId", SdkContext.extraInfo);
            urlParams.put("stripTime", clientId);
            urlParams.put("scanBatch", batchId + "");
            urlParams.put("rawData", allData);

            // The reply is only stamped with this paperId or logged, and nothing is passed to the
            // caller.
            DataManager.sendPostHttpRequestURLMap("getPaperResult", signMap, urlParams, new BaseCallback<PaperResultResp>() {
                @Override
                public void on200Resp(PaperResultResp data) {
                    if (data.getData() != null) {
                        data.getData().setPaperId(paperId);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    LogUtils.i("Sdk解析试纸失败:" + t.getMessage());
                }

                @Override
                public void onNon200Resp(PaperResultResp data) {
                    if (data.getData() != null) {
                        data.getData().setPaperId(paperId);
                    }
                    LogUtils.i("Sdk解析试纸失败" + data.getMessage());
                }
            });
        }
    }

    /**
     * Follows the same flow as getPaperResult, but reads two more T values, T2 at offset 19 and T3
     * at offset 23. The ratio still uses only T and C, and T2 and T3 are only copied into the
     * result.
     */
    public static void getPaperResultMulLine(String clientId, Byte[] packageData, final Callback callback) {

        int batchId = BleUtils.bytesToInt(packageData, 0, 1);

        double result = 0;

        long t = BleUtils.bytesToLong(packageData, 15, 4);
        long c = BleUtils.bytesToLong(packageData, 11, 4);
        long t2 = BleUtils.bytesToLong(packageData, 19, 4);
        long t3 = BleUtils.bytesToLong(packageData, 23, 4);

        if (c < 3000L) {
            result = -1;
        } else {
            if (t < 1000L) {
                result = 0;
            } else {
                result = 1.0 * t / c;
            }
        }

        LogUtils.d("同步的数据：" + batchId + "," + t + "," + t2 + "," + t3 + "," + c);

        final long tF = t;
        final long cF = c;
        final long t2F = t2;
        final long t3F = t3;

        getRatioPaperResult(UUID.randomUUID().toString(), batchId + "", clientId, result, new Callback() {
            @Override
            public void fail(PaperResultResp.PaperResult paperResult) {
                paperResult.setT(tF);
                paperResult.setT2(t2F);
                paperResult.setT3(t3F);
                paperResult.setC(cF);
                callback.fail(paperResult);
            }

            @Override
            public void success(PaperResultResp.PaperResult paperResult) {
                paperResult.setT(tF);
                paperResult.setT2(t2F);
                paperResult.setT3(t3F);
                paperResult.setC(cF);
                callback.success(paperResult);
            }
        });

        // This raw upload matches the one in getPaperResult, including the header, byte sum and
        // trailer layout.
        if (Config.isPaperBoxAllData()) {
            byte[] header = new byte[]{(byte) 0xFC, 0x11, (byte) ((packageData.length >> 8) & 0xff), (byte) (packageData.length & 0xff)};

            //计算字节和：
            int count = 0;
            for (int i = 0; i < packageData.length; i++) {
                count += BleUtils.bytesToInt(packageData[i]);
            }

            int count2 = count;

            byte[] end = new byte[]{0, 0, 0, 0, (byte) 0xAA, (byte) 0x55};
            for (int i = 0; i < 4; i++) {
                end[i] = (byte) ((count2 >> (8 * (3 - i)) & 0xff));
            }

            String allData = BleUtils.byte2hex(header).replaceAll(" ", "") + BleUtils.byte2hexResult(packageData) + BleUtils.byte2hex(end).replaceAll(" ", "");

            final String paperId = UUID.randomUUID().toString();

            Map<String, String> signMap = SdkContext.getInstance().getSign();

            Map<String, String> urlParams = new HashMap<>();
            urlParams.put("paperId", paperId);
            urlParams.put("unionId", SdkContext.extraInfo);
            urlParams.put("stripTime", clientId);
            urlParams.put("scanBatch", batchId + "");
            urlParams.put("rawData", allData);

            DataManager.sendPostHttpRequestURLMap("getPaperResult", signMap, urlParams, new BaseCallback<PaperResultResp>() {
                @Override
                public void on200Resp(PaperResultResp data) {
                    if (data.getData() != null) {
                        data.getData().setPaperId(paperId);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    LogUtils.i("Sdk解析试纸失败:" + t.getMessage());
                }

                @Override
                public void onNon200Resp(PaperResultResp data) {
                    if (data.getData() != null) {
                        data.getData().setPaperId(paperId);
                    }
                    LogUtils.i("Sdk解析试纸失败" + data.getMessage());
                }
            });
        }
    }


    /**
     * Asks the server for a verdict on an existing result by forwarding its paperId, its batchId
     * and its stored result as the ratio. The callback receives a new PaperResult built by the
     * five-argument overload, so T and C on the passed object are not carried over.
     */
    public static void getRatioPaperResult(String clientId, final PaperResultResp.PaperResult paperResult, final Callback callback) {
        long c = paperResult.getC(); //此次试纸c值
        long t = paperResult.getT(); //此次试纸t值
        double result = paperResult.getResult(); //此次试纸最终结果
        getRatioPaperResult(paperResult.getPaperId(), paperResult.getBatchId(), clientId, result, callback);
    }


    /**
     * Lists papers through the client from ExtBasicRetrofitClient.getInstance(). A transport
     * failure maps to code -10 with BleCode's message, and a non-200 reply passes the server's
     * code and message through.
     */
    public static void getAllPaperInfo(final CallbackPaperInfoList callback) {
        Map<String, String> signMap = SdkContext.getInstance().getSign();

        DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "getAllPaperInfo", signMap, new BaseCallback<PaperInfoListResp>() {
            @Override
            public void on200Resp(PaperInfoListResp data) {
                callback.success(data.getData());
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.i("Sdk解析试纸失败:" + t.getMessage());
                callback.fail(-10, BleCode.getMessage(-10));
            }

            @Override
            public void onNon200Resp(PaperInfoListResp data) {
                LogUtils.i("Sdk解析试纸失败" + data.getMessage());
                callback.fail(data.getCode(), data.getMessage());
            }
        });
    }

    /**
     * scanBatch is added to the map returned by getSign() and sent alongside the signature
     * entries; error handling matches getAllPaperInfo.
     */
    public static void getPaperDetail(int scanBatch, final CallbackDetail callback) {
        Map<String, String> signMap = SdkContext.getInstance().getSign();
        signMap.put("scanBatch", scanBatch + "");
        DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "getPaperDetail", signMap, new BaseCallback<PaperDetailResp>() {
            @Override
            public void on200Resp(PaperDetailResp data) {
                callback.success(data.getData());
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.i("Sdk解析试纸失败:" + t.getMessage());
                callback.fail(-10, BleCode.getMessage(-10));
            }

            @Override
            public void onNon200Resp(PaperDetailResp data) {
                LogUtils.i("Sdk解析试纸失败" + data.getMessage());
                callback.fail(data.getCode(), data.getMessage());
            }
        });
    }

    /**
     * Posts the locally computed ratio and turns the reply into a PaperResult that always carries
     * batchId and paperId; clientId is sent as stripTime.
     */
    public static void getRatioPaperResult(String paperId, final String batchId, final String clientId, final double ratio, final Callback callback) {
        Map<String, String> signMap = SdkContext.getInstance().getSign();

        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("paperId", paperId);
        urlParams.put("unionId", SdkContext.extraInfo);
        urlParams.put("stripTime", clientId);
        urlParams.put("scanBatch", batchId);
        urlParams.put("ratio", ratio + "");

        final PaperResultResp.PaperResult paperResult = new PaperResultResp.PaperResult();
        paperResult.setBatchId(batchId);
        paperResult.setPaperId(paperId);

        DataManager.sendPostHttpRequestURLMap("getRatioPaperResult", signMap, urlParams, new BaseCallback<PaperResultResp>() {
            @Override
            public void on200Resp(PaperResultResp data) {
                // A 200 reply without data falls back to a new PaperResult, so result and
                // stripFlag take whatever such an object holds instead of failing on null.
                PaperResultResp.PaperResult result = data.getData();
                if (result == null) {
                    result = new PaperResultResp.PaperResult();
                }
                paperResult.setResult(result.getResult());
                paperResult.setStripFlag(result.getStripFlag());

                // The local ratio overrides the server's verdict in two cases. A ratio below zero
                // becomes a failure with result -1 and code 202, and a ratio of exactly zero
                // becomes a success with result 0. Any positive ratio keeps the server's result.
                if (ratio < 0) {
                    paperResult.setResult(-1);
                    paperResult.setCode(202);
                    paperResult.setMessage("未检测到T线或C线，请重新测试！");
                    callback.fail(paperResult);
                } else if (ratio == 0) {
                    paperResult.setResult(0);
                    callback.success(paperResult);
                } else {
                    callback.success(paperResult);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.i("Sdk解析试纸失败:" + t.getMessage());
                // On a transport failure the caller still gets the local ratio as the result, with
                // code -10 and BleCode's message for -10.
                paperResult.setResult(ratio);
                paperResult.setCode(-10);
                paperResult.setMessage(BleCode.getMessage(-10));
                callback.fail(paperResult);
            }

            @Override
            public void onNon200Resp(PaperResultResp data) {
                LogUtils.i("Sdk解析试纸失败" + data.getMessage());
                // A non-200 reply also keeps the local ratio, but with the server's code and
                // message.
                paperResult.setResult(ratio);
                paperResult.setCode(data.getCode());
                paperResult.setMessage(data.getMessage());
                callback.fail(paperResult);
            }
        });
    }

    /**
     * 获取试纸结果回调
     */
    public interface Callback {
        void success(PaperResultResp.PaperResult result);

        /**
         * fail receives a PaperResult whose code and message give the cause: 202 for a ratio below
         * zero, -10 for a transport failure, or the server's own code.
         */
        void fail(PaperResultResp.PaperResult paperResult);
    }

    /**
     * 获取试纸列表回调
     */
    public interface CallbackPaperInfoList {
        void success(PaperInfoListResp.Data result);

        void fail(int code, String msg);
    }

    /**
     * 获取试纸详情回调
     */
    public interface CallbackDetail {
        void success(PaperDetailResp.Data data);

        void fail(int code, String msg);
    }

    public static void savePaperImage(byte[] originImage, final CallbackImage callbackImage) {

        // The file is named with the current time in milliseconds. A failed write is only printed,
        // and the upload below still runs, because it sends the bytes in memory rather than this
        // file.
        File originImagePath = FileUtil.getImagePath(SdkContext.getInstance().getContext(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(originImagePath)) {
            os.write(originImage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String appId = SdkContext.appId;
        String unionId = SdkContext.extraInfo;
        String sessionId = UUID.randomUUID().toString();
        // Sent as lhPaperId; on success this id is handed back so the caller can link the image to
        // the upload.
        final String paperBoxId = UUID.randomUUID().toString();
        String time = DateUtil.getDate();
        String sdkVersion = new XAppInfo(SdkContext.getInstance().getContext()).getVersion();
        String phoneModel = XAppInfo.getPhoneProducer() + " " + XAppInfo.getPhoneModel();

        Map<String, String> signMap = SdkContext.getInstance().getSign();

        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("lhPaperId", paperBoxId);
        params.put("appId", appId);
        params.put("unionId", unionId);
        params.put("errorCode", "0");
        params.put("sdkVersion", sdkVersion);
        params.put("phoneModel", phoneModel);
        params.put("lhTime", time);
        params.put("source", "3");
        params.put("operation", "1");
        params.put("scanTime", "0");
        params.put("fileExtension", "jpg");
        params.put("fileWhole", originImage);

        // This is a multipart form post in which the image travels as fileWhole with the extension
        // jpg.
        DataManager.sendPostHttpRequestURLMapFileForm("saasPaperPanoramaUploadForm", signMap, params, new BaseCallback<BaseModel>() {
            @Override
            public void on200Resp(BaseModel data) {
                LogUtils.i("添加全景图成功 ");
                callbackImage.success(paperBoxId);
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.i("添加全景图失败：" + t.getMessage());
                callbackImage.fail(-10, BleCode.getMessage(-10));
            }

            @Override
            public void onNon200Resp(BaseModel data) {
                LogUtils.i("添加全景图失败: " + data.getCode());
                callbackImage.fail(data.getCode(), data.getMessage());
            }
        });
    }

    /**
     * success receives the lhPaperId generated by savePaperImage, and fail gets -10 for transport
     * errors or the server's code.
     */
    public interface CallbackImage {
        void success(String paperId);

        void fail(int code, String msg);
    }
}
