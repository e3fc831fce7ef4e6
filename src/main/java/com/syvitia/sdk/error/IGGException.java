/*
 * Carries an error code, a situation string, a suggestion and an optional wrapped IGGException.
 * Instances are built through static factories and fluent setters that return the same instance. A
 * code of "0" marks the no-error value made by noneException. createException builds a new
 * exception from a base one, taking the code from a per-operation table and keeping the base as
 * the underlying exception.
 */
package com.syvitia.sdk.error;

import java.util.Map;

public class IGGException extends Exception {
    /**
     * isNone and isOccurred compare against this exact string, so only "0" counts as no error;
     * "00" or a null code count as occurred.
     */
    private final static String NO_ERROR_CODE = "0";

    /**
     * 错误码
     */
    private String code;
    /**
     * 错误情景描述
     */
    private String situation;
    /**
     * 修复建议
     */
    private String suggestion;
    /**
     * 底层异常
     */
    private IGGException underlyingException;


    private IGGException(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }

    /**
     * 判断该异常是否表示无错误发生，如果是，则可以忽略, 等于 !isOccurred()
     *
     * @return 如果一个操作成功进行，则返回 true
     */
    public boolean isNone() {
        return NO_ERROR_CODE.equals(code);
    }

    /**
     * 判断该异常是否表示错误已发生。等于 !isNone();
     *
     * @return 如果该异常表示错误已发生
     */
    public boolean isOccurred() {
        return !NO_ERROR_CODE.equals(code);
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public String getCode() {
        return code;
    }

    /**
     * 获取底层异常的错误码
     *
     * @return 底层异常的错误码，没有底层异常时返回空字符串
     */
    public String getBaseErrorCode() {
        // Looks only one level down; deeper codes must be reached through getUnderlyingException.
        if (underlyingException != null) {
            return underlyingException.getCode();
        }
        return "";
    }

    /**
     * 获取错误情景描述
     */
    public String getSituation() {
        return situation;
    }

    public String getSuggestion() {
        return suggestion;
    }

    /**
     * Mutates this instance and returns it, so the factories can chain setters.
     */
    public IGGException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    /**
     * 获取底层异常
     *
     * @return 底层异常，可能为 null
     */
    public IGGException getUnderlyingException() {
        return underlyingException;
    }

    public IGGException underlyingException(IGGException exception) {
        this.underlyingException = exception;
        return this;
    }

    /**
     * 获取一个可读的唯一错误码
     *
     * @return 一个可读的唯一错误码
     */
    public String getReadableUniqueCode() {
        return code;
    }

    /**
     * @param code                错误码
     * @param suggestion          提供一些修复建议
     * @param situation           描述当前错误发生的情境
     * @param underlyingException 底层异常
     */
    public static IGGException exception(String code, String suggestion, String situation, IGGException underlyingException) {
        IGGException e = new IGGException(code, situation);
        e
                .suggestion(suggestion)
                .underlyingException(underlyingException);
        return e;
    }

    /**
     * @param code      错误码
     * @param situation 描述当前错误发生的情境
     */
    public static IGGException exception(String code, String situation) {
        return new IGGException(code, situation);
    }

    /**
     * @param code 错误码
     */
    public static IGGException exception(String code) {
        return new IGGException(code, "");
    }

    /**
     * @return a NONE exception
     */
    public static IGGException noneException() {
        IGGException e = new IGGException(NO_ERROR_CODE, "");
        e
                .suggestion("")
                .underlyingException(null);
        return e;
    }

    /**
     * The table supplies the new code, the switch supplies the situation, and e becomes the
     * underlying exception. A null or non-numeric code makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static IGGException createException(IGGException e, Map<String, String> specialOccurredToFailed, String defaultFailedCode) {
        String failedCode = specialOccurredToFailed.get(e.getCode());
        if (failedCode == null) {
            failedCode = defaultFailedCode;
        }
        // The table lookup matches exact text while this switch parses the code, so "03000" enters
        // case 3000 yet carries defaultFailedCode from the fallback above.
        switch (Integer.parseInt(e.getCode())) {
            case 3000:
            case 4000: {
                return IGGException.exception(failedCode, "32").underlyingException(e);
            }
            case 6000: {
                // Example: "6000" with GUEST_LOGIN_CODE_MAP yields code "110203" and situation
                // "20", wrapping e.
                return IGGException.exception(failedCode, "20").underlyingException(e);
            }
            default: {
                // unmapped base codes always fall back to the default code
                return IGGException.exception(defaultFailedCode, "10").underlyingException(e);
            }
        }
    }

}
