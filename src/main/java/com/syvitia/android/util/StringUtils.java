/*
 * Groups stateless string helpers. They cover date formatting and conversion through
 * SimpleDateFormat in the US locale, number formatting, and regex checks on phone numbers,
 * nicknames, passwords, emails and colon-wrapped tokens. A hand-written Base64 encoder feeds the
 * HMAC-SHA1 signer, which also reads the ENCODING field. The md5 overloads delegate to
 * WeGamersUtil.
 */
package com.syvitia.android.util;

import java.nio.ByteBuffer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class StringUtils {
    
    public static String ENCODING = "utf-8";
    
    /**
     * Base64 alphabet; a 6-bit value from 0 to 63 picks the output character.
     */
    private final static char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();
    
    /**
     * millis is in epoch milliseconds; no zone is set on the formatter, so the default time zone
     * applies.
     */
    public static String GetStringFromLong(long millis, String pattern){
    	SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		return sdf.format(new Date(millis));
    }

    //base64编码逻辑，每输出60个字符插入一个空格。
    public static String base64Encode(byte[] data) {
        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);

        int end = len - 3;
        int i = start;
        int n = 0;

        // Each pass packs three bytes into 24 bits and emits four 6-bit characters. n counts
        // groups, and the test fires on the fifteenth, after 60 characters, then restarts the
        // count.
        while (i <= end) {
            int d = ((data[i] & 0x0ff) << 16)
                    | ((data[i + 1] & 0x0ff) << 8)
                    | (data[i + 2] & 0x0ff);

            buf.append(legalChars[(d >> 18) & 63]);
            buf.append(legalChars[(d >> 12) & 63]);
            buf.append(legalChars[(d >> 6) & 63]);
            buf.append(legalChars[d & 63]);

            i += 3;

            if (n++ >= 14) {
                n = 0;
                buf.append(" ");
            }
        }

        // Handles the bytes left after full groups. Two bytes give three characters and "=", and
        // one byte gives two characters and "==". For example, 20 bytes make six groups and leave
        // i at 18, which is len - 2, giving 28 characters. Empty input yields "".
        if (i == start + len - 2) {
            int d = ((data[i] & 0x0ff) << 16)
                    | ((data[i + 1] & 255) << 8);

            buf.append(legalChars[(d >> 18) & 63]);
            buf.append(legalChars[(d >> 12) & 63]);
            buf.append(legalChars[(d >> 6) & 63]);
            buf.append("=");
        } else if (i == start + len - 1) {
            int d = (data[i] & 0x0ff) << 16;

            buf.append(legalChars[(d >> 18) & 63]);
            buf.append(legalChars[(d >> 12) & 63]);
            buf.append("==");
        }

        return buf.toString();
    }
    
    /**
     * Returns null when time does not fit oldFormat.
     */
    public static String changeTimeFormat(String time, String oldFormat , String newFormat){
    	SimpleDateFormat oldsdf = new SimpleDateFormat(oldFormat, Locale.US);//格式转换
    	SimpleDateFormat newsdf = new SimpleDateFormat(newFormat, Locale.US);
    	String ourDate = null;
		try {
			ourDate = newsdf.format(oldsdf.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return ourDate;
    }  
    
    /**
     * @param format "time:yyyy-MM-dd HH:mm:ss"
     * @param days 前多少天 正负，代表前后
     */
    public static String getDateFrontOrOfter(String format,int days){
    	// A negative days goes back; Calendar carries over month and year boundaries.
    	SimpleDateFormat simpleFormat = new SimpleDateFormat(format, Locale.US);
    	Calendar cal = Calendar.getInstance();   // 使用当前日期
    	cal.add(Calendar.DAY_OF_MONTH, days);    // 把日期加上days天
    	return simpleFormat.format(cal.getTime());
    }
    
    /**
     * 未实现，始终返回null
     */
    public static String getWeekofDay(String nouse, String format){
    	return null;
    }
    
    public static String getNumberFormat( double pData ){
    	return getNumberFormat(pData , false);
    }
    
    /**
     * Whole values print as grouped integers unless bForce is set; all others get exactly two
     * decimals. So 1234.0 gives "1,234", or "1,234.00" with bForce, and 2.5 gives "2.50".
     */
    public static String getNumberFormat( double pData , boolean bForce){
    	int nData = (int) pData;
    	NumberFormat nf;
		if (nData == pData && !bForce) {
			nf = NumberFormat.getIntegerInstance(Locale.US);
			return nf.format(pData);
		} else {
			nf = NumberFormat.getInstance(Locale.US);
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);
			return nf.format(pData);
		}
    }

    /**
     * 去掉SSID两端的双引号
     */
    public static String getSSID(String ssid) {
        // A value of only two quote marks fails the length test and comes back unchanged.
        if (ssid.length() > 2 && ssid.substring(0, 1).equals("\"")
                && ssid.substring(ssid.length() - 1, ssid.length()).equals("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为手机号码
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // matches() requires the whole string to be a 1 followed by exactly ten digits, eleven
        // characters in all.
        String regExp = "1[0-9]{10}";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为中文、空格、大小写字母、数字的任何组合
     */
    public static boolean isNickName(String nickName) {
        // Length 1 to 10 with spaces counted, so a name made only of spaces passes.
        String regExp = "[\\u4e00-\\u9fa5 a-zA-Z0-9]{1,10}";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(nickName);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为大小写字母、数字的任何组合
     */
    public static boolean isPassword(String pwd) {
        String regExp = "[A-Za-z0-9]{6,12}";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(pwd);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为邮箱地址
     */
    public static boolean isEmail(String address) {
        String regExp = "^\\s*\\w+(?:\\.?[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher mc = pattern.matcher(address);
        if (mc.matches()) {
            return true;
        }
        return false;

    }

    /**
     * 判断是否为Emoji字符
     */
    public static boolean isLiveEmoji(String str) {
        // The whole string must be a colon, any run of non-colon characters, then a colon:
        // ":smile:" and "::" match, "a:b:" does not.
        String regExp = ":[^:]*:";
        Pattern pattern = Pattern.compile(regExp);
        Matcher mc = pattern.matcher(str);

        if (mc.matches()) {
            return true;
        }
        return false;
    }

    public static String getUnixTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
    
    /**
     * Key and text are both encoded with ENCODING. The 20-byte SHA-1 digest becomes 28 Base64
     * characters, too short for base64Encode to insert a space. Throws if the algorithm or
     * encoding is unavailable.
     */
    public static String hmacSHA1Encrypt(String encryptKey, String encryptText) throws Exception {  
        byte[] keyBytes=encryptKey.getBytes(ENCODING);  
        SecretKey secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");  
        Mac mac = Mac.getInstance("HmacSHA1");  
        mac.init(secretKey);  

        byte[] text = encryptText.getBytes(ENCODING);
        byte[] encryptTextByte = base64Encode(mac.doFinal(text)).getBytes(ENCODING);
        String result = new String(encryptTextByte);
        return result;
    }  
    
    public static String md5(String text) {
        return WeGamersUtil.getMD5OfString(text);
    }
    
    public static String md5(byte[] buffer) {
        return WeGamersUtil.getMD5OfBytes(buffer);  
    }  

    public static String md5(ByteBuffer byteBuffer) {      
        return WeGamersUtil.getMD5OfBytes(byteBuffer.array());
    }
    
}
