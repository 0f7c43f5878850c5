/*
 * Runs HTTP requests and reports each outcome to an Android Handler as a Message whose what is the
 * caller's code and whose obj is a String, "1@@@body" on success or "0@@@reason" on failure, the
 * form ParserNetsData splits. Every request method builds an anonymous MyAsyncTask, puts all work
 * in doInBackground and starts it with execute(); onPreExecute and onPostExecute stay empty. Each
 * request gets a new DefaultHttpClient with both 60000 ms timeouts, User-Agent "jx_sdk" and a
 * Partner header from WTXUtils, and all but upload2 add an Auth header. All but requestPostPhp
 * insert a "code" entry into the caller's map when it is missing.
 */
package com.obnovio.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.obnovio.sdk.utils.AESUtils;
import com.obnovio.sdk.utils.LogUtils;
import com.obnovio.sdk.utils.WTXUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 功能：网络请求类用法：<br/>
 * requestGet、<br/> requestGetAES、<br/> requestPost 、<br/> requestPostPhp、<br/>
 * upload2
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class NetsUtils {
    // Read timeout in milliseconds (60000 ms = 60 s), applied as SO_TIMEOUT; running past it
    // raises SocketTimeoutException, reported as "0@@@读取超时".
    public static final int TIME_SO_OUT = 60000;// 超时返回时间
    // Connect timeout in milliseconds, applied as CONNECTION_TIMEOUT; running past it raises
    // ConnectTimeoutException, reported as "0@@@链接超时".
    public static final int TIME_CONNECTION_OUT = 60000;// 联接超时返回时间

    /**
     * 检查网络是否连接
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context gives false without touching the system service.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            // No active network yields null here, also reported as false; otherwise the answer is
            // the active network's isAvailable flag, which says nothing about whether a given
            // server can be reached.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    // GET request: params are joined into the query string by WTXUtils.jointUrl and the response
    // body is passed on with a "1@@@" prefix. The handler normally gets one message per call, from
    // whichever branch or catch clause ends the work.
    public static void requestGet(final Context context,
                                  final LinkedHashMap<String, String> params, final String url,
                                  final Handler handler, final int what) {
        new MyAsyncTask() {
            // Holds the message text built on the success path; it belongs to this task instance,
            // so concurrent calls do not share it.
            String resultStr;

            public void onPreExecute() {
            }

            public void doInBackground() {
                // This mutates the caller's LinkedHashMap, appending "code" at the end of its
                // iteration order; a map that already has "code" keeps its value. It runs before
                // jointUrl and getWTXAuth so both see the entry, and a null map skips it and is
                // passed on as null.
                if (params != null && (!params.containsKey("code"))) {
                    params.put("code", "YOUR_API_CODE");
                }
                // jointUrl and the HttpGet constructor run outside the try, so an exception from
                // them leaves doInBackground without any message reaching the handler.
                String data_url = WTXUtils.jointUrl(params, url);
                HttpGet get = new HttpGet(data_url);
                try {
                    // Auth is computed from the same params that built the query string, and
                    // Partner from the context alone.
                    get.setHeader("User-Agent", "jx_sdk");
                    get.setHeader("Auth", WTXUtils.getWTXAuth(params, context));
                    get.setHeader("Partner", WTXUtils.getWTXPartner(context));
                    // A fresh client per request, held only in this local, so cookies and
                    // connections do not carry over between calls.
                    DefaultHttpClient dhc = new DefaultHttpClient();
                    dhc.getParams().setParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT,
                            TIME_CONNECTION_OUT);// 连接时间
                    dhc.getParams().setParameter(
                            CoreConnectionPNames.SO_TIMEOUT, TIME_SO_OUT);// 读取时间
                    HttpResponse response = dhc.execute(get);
                    int status = response.getStatusLine().getStatusCode();
                    LogUtils.i("服务器响应状态码:" + status);
                    // Only 200 counts as success; any other status, other 2xx codes such as 204
                    // included, becomes "0@@@服务器返回:" plus the number, e.g. a 404 gives
                    // "0@@@服务器返回:404".
                    if (status == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        // UTF-8 is used only when the response declares no charset of its own in
                        // its content type.
                        String strResult = EntityUtils.toString(entity, "UTF-8");
                        if (strResult != null) {
                            LogUtils.i("服务器返回：" + strResult);
                            // Example: a body {"ok":1} becomes "1@@@{"ok":1}", which
                            // ParserNetsData later splits back on "@@@".
                            resultStr = "1@@@" + strResult;
                            LogUtils.e("URL:    " + data_url + "\n传参:    "
                                    + String.valueOf(params) + "\n返回"
                                    + resultStr.toString());

                        } else {
                            resultStr = "0@@@服务器返回空";
                        }
                        // obtainMessage binds what and the result string to this handler, and the
                        // message is processed on the handler's own looper thread, so a handler on
                        // the main looper can touch UI.
                        handler.sendMessage(handler.obtainMessage(what, resultStr
                                .toString()));
                    } else {
                        handler.sendMessage(handler.obtainMessage(what, "0@@@服务器返回:"
                                + status));
                    }
                } catch (ConnectTimeoutException ex) {
                    ex.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "0@@@链接超时"));
                } catch (SocketTimeoutException ex) {
                    ex.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "0@@@读取超时"));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "0@@@网络异常，请重试"));
                    LogUtils.i("异常：" + e.toString());
                }
            }

            public void onPostExecute() {
            }
        }.execute();
    }

    // Same flow as requestGet, but a 200 body is passed through AESUtils.decrypt before being
    // wrapped, so the handler gets "1@@@" plus the decrypted text.
    public static void requestGetAES(final Context context,
                                     final LinkedHashMap<String, String> params, final String url,
                                     final Handler handler, final int what) {
        new MyAsyncTask() {
            String resultStr;

            public void onPreExecute() {
            }

            public void doInBackground() {
                if (params != null && (!params.containsKey("code"))) {
                    params.put("code", "YOUR_API_CODE");
                }
                // As in requestGet, URL building happens before any try block, so its exceptions
                // escape without a handler message.
                String data_url = WTXUtils.jointUrl(params, url);
                HttpGet get = new HttpGet(data_url);

                // The inner try handles the two timeouts; every other exception thrown in here
                // falls through to the outer catch.
                try {

                    LogUtils.i("URL:" + data_url);
                    LogUtils.i("传参:" + String.valueOf(params));

                    try {
                        get.setHeader("User-Agent", "jx_sdk");
                        get.setHeader("Auth", WTXUtils.getWTXAuth(params, context));
                        get.setHeader("Partner", WTXUtils.getWTXPartner(context));
                        DefaultHttpClient dhc = new DefaultHttpClient();
                        dhc.getParams()
                                .setParameter(
                                        CoreConnectionPNames.CONNECTION_TIMEOUT,
                                        TIME_CONNECTION_OUT);// 连接时间
                        dhc.getParams().setParameter(
                                CoreConnectionPNames.SO_TIMEOUT, TIME_SO_OUT);// 读取时间
                        HttpResponse response = dhc.execute(get);
                        int status = response.getStatusLine().getStatusCode();
                        LogUtils.i("服务器响应状态码:" + status);
                        if (status == HttpStatus.SC_OK) {
                            HttpEntity entity = response.getEntity();
                            String strResult = EntityUtils.toString(entity, "UTF-8");
                            if (strResult != null) {
                                LogUtils.i("服务器返回：" + strResult);
                                // A null result from decrypt is reported as "0@@@数据解密失败" instead
                                // of passing the raw body on.
                                String jm = AESUtils.decrypt(strResult, "YOUR_AES_KEY",
                                        "1234567812345678");
                                if (jm == null) {
                                    resultStr = "0@@@数据解密失败";
                                } else {
                                    resultStr = "1@@@" + jm;

                                }
                            } else {
                                resultStr = "0@@@服务器返回空";
                            }
                            handler.sendMessage(handler.obtainMessage(what, resultStr
                                    .toString()));
                            // Logs the base url, not data_url, so the query values appear only
                            // through the params printout.
                            LogUtils.e("URL:    " + url + "\n传参:    " + String.valueOf(params) + "\n返回"
                                    + resultStr.toString());
                        } else {
                            handler.sendMessage(handler.obtainMessage(what,
                                    "0@@@服务器返回:" + status));
                        }
                    } catch (ConnectTimeoutException ex) {
                        ex.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(what, "0@@@链接超时"));
                    } catch (SocketTimeoutException ex) {
                        ex.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(what, "0@@@读取超时"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "0@@@网络异常，请重试"));
                    LogUtils.i("异常：" + e.toString());
                }
            }

            public void onPostExecute() {
            }
        }.execute();

    }

    /**
     * 功能：Post 请求
     *
     * @param url：请求url
     * @param params： 请求参数类型--LinkedHashMap<String, String>
     * @param handler：Android
     *                 的handler
     * @param what 用法：requestPost(Context context, LinkedHashMap<String,
     *             String> params, String url, Handler handler, int what);
     */
    public static void requestPost(final Context context,
                                   final LinkedHashMap<String, String> params, final String url,
                                   final Handler handler, final int what) {
        // Unlike the GET variants, params travel as an application/x-www-form-urlencoded body
        // built from WTXUtils.mapToList, and the client uses the "best-match" cookie policy.
        new MyAsyncTask() {
            String resultStr;

            public void onPreExecute() {
            }

            public void doInBackground() {
                Log.d("TAG", "doInBackground: -----" + url);
                HttpPost post = new HttpPost(url);

                try {
                    // Here the "code" insertion and the form encoding both sit inside the outer
                    // try, so their exceptions become the generic retry message.
                    if (params != null && (!params.containsKey("code"))) {
                        params.put("code", "YOUR_API_CODE");
                    }
                    Log.e("TAG,", "doInBackground: " + String.valueOf(params));
                    // A null or empty map sends a POST with no body; after the insertion above, a
                    // non-null map always holds at least "code".
                    if (params != null && params.size() > 0) {
                        List paramList = WTXUtils.mapToList(params);
                        // HTTP.UTF_8 makes the encoder percent-encode values as UTF-8 bytes, e.g.
                        // "中" goes out as %E4%B8%AD.
                        post.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
                    }

                    try {
                        post.setHeader("User-Agent", "jx_sdk");
                        post.setHeader("Auth", WTXUtils.getWTXAuth(params, context));
                        post.setHeader("Partner", WTXUtils.getWTXPartner(context));
                        DefaultHttpClient dhc = new DefaultHttpClient();
                        dhc.getParams().setParameter(
                                CoreConnectionPNames.CONNECTION_TIMEOUT,
                                TIME_CONNECTION_OUT);// 连接时间
                        dhc.getParams().setParameter(
                                CoreConnectionPNames.SO_TIMEOUT, TIME_SO_OUT);// 读取时间
                        // best-match lets the client choose the cookie spec from each response;
                        // cookies still live only in this one client instance.
                        dhc.getParams().setParameter(
                                ClientPNames.COOKIE_POLICY, "best-match");
                        HttpResponse response = dhc.execute(post);
                        int status = response.getStatusLine().getStatusCode();
                        LogUtils.i("服务器响应状态码:" + status);
                        if (status == HttpStatus.SC_OK) {
                            HttpEntity entity = response.getEntity();
                            String strResult = EntityUtils.toString(entity, "UTF-8");
                            if (strResult != null) {

                                LogUtils.e(url + "服务器返回：" + strResult);

                                resultStr = "1@@@" + strResult;
                            } else {
                                resultStr = "0@@@服务器返回空";
                            }
                            LogUtils.e("URL:    " + url + "\n传参:    " + String.valueOf(params) + "\n返回"
                                    + resultStr.toString());
                            handler.sendMessage(handler.obtainMessage(what, resultStr
                                    .toString()));
                        } else {
                            handler.sendMessage(handler.obtainMessage(what,
                                    "0@@@服务器返回:" + status));
                        }
                    } catch (ConnectTimeoutException ex) {
                        ex.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(what, "0@@@链接超时"));
                    } catch (SocketTimeoutException ex) {
                        ex.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(what, "0@@@读取超时"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "0@@@网络异常，请重试"));
                    LogUtils.i("异常：" + e.toString());

                }
            }

            public void onPostExecute() {
            }
        }.execute();
    }

    /**
     * 功能：Post 请求
     *
     * @param url     ：请求url
     * @param params  ： 请求参数类型--LinkedHashMap<String, String>
     * @param handler ：Android
     *                的handler
     * @param what    用法：requestPostPhp(Context context, LinkedHashMap<String,
     *                String> params, String url, Handler handler, int what);
     */
    public static void requestPostPhp(final Context context,
                                      final LinkedHashMap<String, String> params,
                                      final String url, final Handler handler, final int what) {

        // Same as requestPost except that no "code" entry is added, so the form body and Auth
        // header carry exactly the caller's params, and a null or empty map posts no body.
        new MyAsyncTask() {
            String resultStr;

            public void onPreExecute() {
            }

            public void doInBackground() {
                Log.d("TAG", "doInBackground: -----" + url);

                HttpPost post = new HttpPost(url);

                try {
                    if (params != null && params.size() > 0) {
                        List paramList = WTXUtils.mapToList(params);
                        post.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
                    }

                    try {
                        post.setHeader("User-Agent", "jx_sdk");
                        // params may be null here and is handed to getWTXAuth as it is.
                        post.setHeader("Auth", WTXUtils.getWTXAuth(params, context));
                        post.setHeader("Partner", WTXUtils.getWTXPartner(context));

                        DefaultHttpClient dhc = new DefaultHttpClient();
                        dhc.getParams().setParameter(
                                CoreConnectionPNames.CONNECTION_TIMEOUT,
                                TIME_CONNECTION_OUT);// 连接时间
                        dhc.getParams().setParameter(
                                CoreConnectionPNames.SO_TIMEOUT, TIME_SO_OUT);// 读取时间
                        dhc.getParams().setParameter(
                                ClientPNames.COOKIE_POLICY, "best-match");
                        HttpResponse response = dhc.execute(post);
                        int status = response.getStatusLine().getStatusCode();
                        LogUtils.i("服务器响应状态码:" + status);

                        if (status == HttpStatus.SC_OK) {
                            HttpEntity entity = response.getEntity();
                            String strResult = EntityUtils.toString(entity, "UTF-8");
                            if (strResult != null) {
                                LogUtils.e(url + "服务器返回：" + strResult);
                                resultStr = "1@@@" + strResult;
                            } else {
                                resultStr = "0@@@服务器返回空";
                            }
                            // The handler is notified before the log line; the log shows the base
                            // url and the params as sent.
                            handler.sendMessage(handler.obtainMessage(what, resultStr
                                    .toString()));
                            LogUtils.e("URL:    " + url + "\n传参:    " + String.valueOf(params) + "\n返回"
                                    + resultStr.toString());
                        } else {
                            handler.sendMessage(handler.obtainMessage(what,
                                    "0@@@服务器返回:" + status));
                        }
                    } catch (ConnectTimeoutException ex) {
                        ex.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(what, "0@@@链接超时"));
                    } catch (SocketTimeoutException ex) {
                        ex.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(what, "0@@@读取超时"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "0@@@网络异常，请重试"));
                    LogUtils.i("异常：" + e.toString());
                }
            }

            public void onPostExecute() {
            }
        }.execute();
    }

    /**
     * 上传图片、文件
     */
    public static void upload2(final Context context,
                               final LinkedHashMap<String, String> params,
                               final LinkedHashMap<String, String> file, final String url,
                               final Handler handler, final int what) {
        // Sends a multipart/form-data POST: each entry of file maps a form field name to a local
        // file path uploaded as a FileBody, and each entry of params becomes a UTF-8 StringBody
        // text field.
        new MyAsyncTask() {
            String resultStr;

            public void onPreExecute() {
            }

            public void doInBackground() {

                HttpPost post = new HttpPost(url);
                try {
                    LogUtils.i("URL:" + url);
                    try {
                        MultipartEntity multipartEntity = new MultipartEntity();
                        // "code" is added before the parts are built, so it is sent as a text
                        // field like the others.
                        if (params != null && (!params.containsKey("code"))) {
                            params.put("code", "YOUR_API_CODE");
                        }
                        if (file != null && file.size() > 0) {
                            // File parts go in before text parts, each in its map's insertion
                            // order; FileBody does not check the path here, so a missing file
                            // fails only once the request body is sent.
                            for (Map.Entry<String, String> entry : file.entrySet()) {
                                multipartEntity.addPart(entry.getKey(), new FileBody(
                                        new File(entry.getValue())));
                            }
                        }
                        if (params != null && params.size() > 0) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                multipartEntity.addPart(entry.getKey(), new StringBody(
                                        entry.getValue(), Charset.forName("UTF-8")));
                            }
                        }
                        // Uploads carry no Auth header, only User-Agent and Partner.
                        post.setHeader("User-Agent", "jx_sdk");
                        post.setHeader("Partner", WTXUtils.getWTXPartner(context));
                        post.setEntity(multipartEntity);
                        DefaultHttpClient dhc = new DefaultHttpClient();
                        dhc.getParams().setParameter(
                                CoreConnectionPNames.CONNECTION_TIMEOUT,
                                TIME_CONNECTION_OUT);// 连接时间
                        dhc.getParams().setParameter(
                                CoreConnectionPNames.SO_TIMEOUT, TIME_SO_OUT);// 读取时间
                        dhc.getParams().setParameter(
                                ClientPNames.COOKIE_POLICY, "best-match");
                        HttpResponse response = dhc.execute(post);
                        int status = response.getStatusLine().getStatusCode();
                        LogUtils.i("服务器响应状态码:" + status);
                        if (status == HttpStatus.SC_OK) {
                            HttpEntity entity = response.getEntity();
                            String strResult = EntityUtils.toString(entity, "UTF-8");
                            if (strResult != null) {
                                LogUtils.i("服务器返回：" + strResult);
                                resultStr = "1@@@" + strResult;
                            } else {
                                resultStr = "0@@@服务器返回空";
                            }
                            handler.sendMessage(handler.obtainMessage(what, resultStr
                                    .toString()));
                            LogUtils.e("URL:    " + url + "\n传参:    " + String.valueOf(params) + "\n返回"
                                    + resultStr.toString());
                        } else {
                            handler.sendMessage(handler.obtainMessage(what,
                                    "0@@@服务器返回:" + status));
                        }
                    } catch (ConnectTimeoutException ex) {
                        ex.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(what, "0@@@链接超时"));
                    } catch (SocketTimeoutException ex) {
                        ex.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(what, "0@@@读取超时"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(what, "0@@@网络异常，请重试"));
                    LogUtils.i("异常：" + e.toString());
                }
            }

            public void onPostExecute() {
            }
        }.execute();
    }

}
