/*
 * Maps numeric result codes returned in responses to user-facing Chinese message strings. The
 * constants name each code, a static block fills a lookup map once when the class is first loaded,
 * and getMessage reads that map, falling back to a generic retry prompt for any code it does not
 * hold.
 */
package com.jalnolor.shecare.base.utils;

import java.util.HashMap;
import java.util.Map;

public class ResultCode {


    /**
     * Each constant's value equals the number in its name, so CODE_203 is 203; the constants are
     * declared out of numeric order, which has no effect on lookup.
     */
    public static final int CODE_200 = 200;

    public static final int CODE_201 = 201;

    public static final int CODE_202 = 202;

    public static final int CODE_203 = 203;

    public static final int CODE_204 = 204;

    public static final int CODE_205 = 205;

    public static final int CODE_206 = 206;

    public static final int CODE_207 = 207;

    public static final int CODE_208 = 208;

    public static final int CODE_209 = 209;

    public static final int CODE_210 = 210;

    public static final int CODE_211 = 211;

    public static final int CODE_212 = 212;

    public static final int CODE_213 = 213;

    public static final int CODE_214 = 214;

    public static final int CODE_215 = 215;

    /**
     * CODE_216, CODE_30000 and CODE_270 get no entry in the static block, so getMessage returns
     * the fallback text for them.
     */
    public static final int CODE_216 = 216;

    public static final int CODE_220 = 220;

    public static final int CODE_221 = 221;

    public static final int CODE_222 = 222;

    public static final int CODE_230 = 230;

    public static final int CODE_231 = 231;

    public static final int CODE_232 = 232;

    public static final int CODE_233 = 233;

    public static final int CODE_240 = 240;

    public static final int CODE_241 = 241;

    public static final int CODE_250 = 250;

    public static final int CODE_251 = 251;

    public static final int CODE_252 = 252;

    public static final int CODE_260 = 260;

    public static final int CODE_280 = 280;

    public static final int CODE_271 = 271;

    public static final int CODE_272 = 272;

    public static final int CODE_273 = 273;

    public static final int CODE_555 = 555;

    public static final int CODE_350 = 350;

    public static final int CODE_351 = 351;

    public static final int CODE_352 = 352;

    public static final int CODE_275 = 275;

    public static final int CODE_276 = 276;

    public static final int CODE_423 = 423;

    public static final int CODE_30000 = 30000;

    public static final int CODE_10003 = 10003;

    public static final int CODE_270 = 270;

    /**
     * Filled only in the static initializer below; keys are boxed from the int constants, so a
     * lookup with any int equal to a constant finds its text.
     */
    private static Map<Integer, String> messages = new HashMap<>();

    static {
        // Code 200 maps to the plain success text; the other entries hold error or status messages
        // shown to the user.
        messages.put(CODE_200, "ok");
        messages.put(CODE_201, "用户操作无效，token失效");
        messages.put(CODE_202, "用户不存在");
        messages.put(CODE_203, "密码错误");
        messages.put(CODE_204, "密码错误，并返回验证码路径");
        messages.put(CODE_205, "没有公共信息");
        messages.put(CODE_206, "没有设置生理信息");
        messages.put(CODE_207, "验证码不存在");
        messages.put(CODE_208, "验证码不正确");
        messages.put(CODE_209, "验证码过期");
        messages.put(CODE_210, "邮箱或手机号没有被注册");
        messages.put(CODE_211, "邮箱或手机号已经被注册");
        messages.put(CODE_212, "手机格式不正确");
        messages.put(CODE_213, "邮箱格式不正确");
        messages.put(CODE_214, "格式非法");
        messages.put(CODE_215, "本账号已在其它设备登陆");
        messages.put(CODE_220, "没有记录信息");
        messages.put(CODE_221, "没有温度信息");
        messages.put(CODE_222, "没有试纸信息");
        messages.put(CODE_230, "温度计没有被绑定");
        messages.put(CODE_231, "温度计已经被绑定");
        messages.put(CODE_232, "该用户没有绑定此温度计");
        messages.put(CODE_233, "该用户没有绑定任何温度计");
        messages.put(CODE_240, "该收藏已被此用户收藏");
        messages.put(CODE_241, "要被删除的数据非该用户数据");
        messages.put(CODE_250, "邮件验证信息错误");
        messages.put(CODE_251, "邮件验证信息过期");
        messages.put(CODE_252, "未设置过密码");
        messages.put(CODE_260, "无列表信息");
        messages.put(CODE_280, "1分钟只能发一次短信验证码");

        messages.put(CODE_271, "用户输入敏感词");
        messages.put(CODE_272, "该用户不符合适配规则");
        messages.put(CODE_273, "用户名为空或重复");

        messages.put(CODE_555, "服务器内部错误");

        messages.put(CODE_350, "传参缺少必要信息");
        messages.put(CODE_351, "短信发送错误");
        messages.put(CODE_352, "无效的第三方注册");

        messages.put(CODE_275, "图片上传失败");
        messages.put(CODE_276, "第三方信息已经绑定过其他的示例账号，请先登录该账号进行解绑！");

        messages.put(CODE_423, "一键登录授权失败，请切换其他登录方式");
        // CODE_10003 carries the same text as CODE_202, so two distinct codes produce the same
        // message.
        messages.put(CODE_10003, "用户不存在");

    }

    /**
     * Checks containsKey first, so a code with no entry returns the fallback instead of null; for
     * example getMessage(203) returns the wrong-password text and getMessage(216) returns the
     * retry prompt.
     */
    public static String getMessage(int code) {
        if (messages.containsKey(code)) {
            return messages.get(code);
        } else {
            return "请稍后重试";
        }
    }
}
