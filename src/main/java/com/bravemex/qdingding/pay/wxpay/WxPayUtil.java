/*
 * genPayReq parses the server's prepay XML into a flat tag-to-text map. It copies the merchant,
 * prepay and nonce values into a PayReq, together with the app id and the current time in seconds,
 * and then signs the six fields. The signature is the uppercase hex MD5 of the fields, joined as
 * key=value pairs with '&' in ascending key order. genOutTradNo builds order numbers independently
 * of the request.
 */
package com.bravemex.qdingding.pay.wxpay;

import android.util.Xml;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.IdAndKeys;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信支付工具：生成商户订单号，由服务器返回的预支付xml生成支付请求
 */
public class WxPayUtil {

    /**
     * 商户订单号，如 "QD1467353280000123"（不超过32位）
     */
    public static String genOutTradNo() {
        // The random part is 0 to 999 and is not zero-padded, so the length varies: "QD" plus 13
        // millisecond digits plus 1 to 3 digits gives 16 to 18 characters.
        return "QD" + System.currentTimeMillis() + new Random().nextInt(1000);
    }

    /**
     * 用预支付xml填充支付请求；xml中没有prepay_id时抛出异常
     */
    public static void genPayReq(PayReq req, String prepayXml) throws Exception {
        Map<String, String> xml = decodeXml(prepayXml);
        // Without prepay_id the request cannot be filled. return_msg goes into the exception text,
        // or "null" if that tag is absent.
        if (xml.get("prepay_id") == null) {
            throw new IllegalArgumentException("prepay_id not found: " + xml.get("return_msg"));
        }
        req.appId = IdAndKeys.WXAPPID;
        req.partnerId = xml.get("mch_id");
        req.prepayId = xml.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = xml.get("nonce_str");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        // 按参数名排序后签名（未使用商户密钥）
        TreeMap<String, String> signParams = new TreeMap<>();
        signParams.put("appid", req.appId);
        signParams.put("noncestr", req.nonceStr);
        signParams.put("package", req.packageValue);
        signParams.put("partnerid", req.partnerId);
        signParams.put("prepayid", req.prepayId);
        signParams.put("timestamp", req.timeStamp);
        StringBuilder sb = new StringBuilder();
        // TreeMap iterates keys in ascending order, giving
        // appid=..&noncestr=..&package=..&partnerid=..&prepayid=..&timestamp=.. with no '&' before
        // the first pair.
        for (Map.Entry<String, String> entry : signParams.entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        req.sign = md5(sb.toString()).toUpperCase();
    }

    /**
     * <xml><a>1</a><b>2</b></xml> --> {a=1, b=2}
     */
    private static Map<String, String> decodeXml(String content) throws Exception {
        Map<String, String> xml = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(content));
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // The root <xml> element is skipped. Every other start tag stores its text, and
            // nextText moves the parser to the matching end tag. A repeated tag name keeps its
            // last value.
            if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
                xml.put(parser.getName(), parser.nextText());
            }
            event = parser.next();
        }
        return xml;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0..255 so that %02x prints exactly two digits;
            // for example, -1 becomes ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
