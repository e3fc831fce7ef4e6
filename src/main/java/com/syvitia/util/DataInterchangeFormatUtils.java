package com.syvitia.util;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads one top-level value out of a JSON or XML document.
 */
public class DataInterchangeFormatUtils {
    /**
     * The value under key as text (an object or array as its JSON); a missing key throws.
     */
    public static String getValueByKeyFromJson(String json, String key) throws JSONException {
        // A JSON null value gives the text "null".
        return new JSONObject(json).get(key).toString();
    }

    /**
     * The text of the first element named key; a document without one throws.
     */
    public static String getValueByKeyFromXml(String xml, String key) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Elements match at any depth, not only at the top level; the first one in document order
        // wins.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                // nextText throws XmlPullParserException when the element holds child elements
                // instead of text.
                return parser.nextText();
            }
        }
        throw new XmlPullParserException("no element " + key);
    }
}
