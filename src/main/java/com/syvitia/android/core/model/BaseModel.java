package com.syvitia.android.core.model;

/**
 * The community server's reply: code (1 = OK), msg and the payload obj.
 */
public class BaseModel<T> {

    /**
     * Filled by Gson; a reply without a code leaves 0, which is not OK.
     */
    private int code;
    private String msg;
    private T obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getObj() {
        return obj;
    }
}
