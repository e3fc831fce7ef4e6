/*
 * Read-only message carrying a name, an optional sender object and optional user info. The shorter
 * constructors chain to the three-argument one and pass null for each omitted value.
 */
package com.syvitia.sdk;

public class IGGNotification
{

    private String name;
    private Object object;
    private Object userInfo;

    public IGGNotification(String name)
    {
        this(name, null, null);
    }

    public IGGNotification(String name, Object object)
    {
        this(name, object, null);
    }

    public IGGNotification(String name, Object object, Object userInfo)
    {
        this.name = name;
        this.object = object;
        this.userInfo = userInfo;
    }

    public String getName()
    {
        return name;
    }

    public Object getObject()
    {
        return object;
    }

    public Object getUserInfo()
    {
        return userInfo;
    }

}
