package com.syvitia.sdk.payment.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item the game sells, as the pay backend lists it, with the Google Play product it is sold as.
 */
public class IGGGameItem {
    /**
     * Always set from getInt, so never null here.
     */
    private final Integer id;
    private final int type;
    private final int category;
    private final String title;
    private final int flag;
    private final int point;
    private final int freePoint;
    private final String productId;
    private final IGGGameItemPurchase purchase;

    /**
     * Reads one item of the pay backend's list: {"id","type","category","title","flag","point",
     * "free_point","memo","product_id"}, plus "price" and "currency_code" once priced.
     */
    public IGGGameItem(JSONObject item) throws JSONException {
        // id and product_id are required: a missing one throws JSONException, which fails the
        // whole list parse. The others default to 0 or "".
        id = item.getInt("id");
        type = item.optInt("type");
        category = item.optInt("category");
        title = item.optString("title");
        flag = item.optInt("flag");
        point = item.optInt("point");
        freePoint = item.optInt("free_point");
        productId = item.getString("product_id");
        // Reads memo, price and currency_code from the same object.
        purchase = new IGGGameItemPurchase(item);
    }

    public Integer getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public int getFlag() {
        return flag;
    }

    public int getPoint() {
        return point;
    }

    public int getFreePoint() {
        return freePoint;
    }

    /**
     * The Google Play product id the item is sold as.
     */
    public String getProductId() {
        return productId;
    }

    public IGGGameItemPurchase getPurchase() {
        return purchase;
    }
}
