/*
 * Checks IGGException.createException against GUEST_LOGIN_CODE_MAP: a base code of 6000 maps to
 * 110203 with situation 20, keeping the base exception as the underlying exception and its code as
 * the base error code. A base code of 3000 yields situation 32. A code of 5000, which the map does
 * not cover, falls back to the passed 110201 with situation 10.
 */
package com.syvitia.sdk.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IGGExceptionTest {
    @Test
    public void createExceptionMapsNetworkCodesAndFallsBackForOthers() {
        IGGException timeout = IGGException.exception("6000");
        IGGException mapped = IGGException.createException(timeout, IGGErrorCodeMaps.GUEST_LOGIN_CODE_MAP, "110201");
        assertEquals("110203", mapped.getCode());
        assertEquals("20", mapped.getSituation());
        assertSame(timeout, mapped.getUnderlyingException());
        assertEquals("6000", mapped.getBaseErrorCode());

        assertEquals("32", IGGException.createException(IGGException.exception("3000"),
                IGGErrorCodeMaps.GUEST_LOGIN_CODE_MAP, "110201").getSituation());

        IGGException other = IGGException.createException(IGGException.exception("5000"),
                IGGErrorCodeMaps.GUEST_LOGIN_CODE_MAP, "110201");
        assertEquals("110201", other.getCode());
        assertEquals("10", other.getSituation());
    }
}
