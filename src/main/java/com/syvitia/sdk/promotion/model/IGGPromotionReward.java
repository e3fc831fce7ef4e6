package com.syvitia.sdk.promotion.model;

import java.text.NumberFormat;

/**@class IGGPromotionReward
 * @brief This class represents a reward granted to the user for a successful referral.
 *
 * For example, a viral promotion can grant the sender 2500 extra IGG points for each completed referral. */
public class IGGPromotionReward {

    /**The amount of IGG points granted to the user*/
    private int pointsAwarded;

    /**The name of the type of reward granted to the user. For example, "IGG Points" or "Diamonds".*/
    private String rewardName;

    /**@return A localized string containing the number of points awarded.*/
    public String getFormattedPointsAwarded() {
        // Uses the default locale, so 2500 renders as "2,500" in English locales and with another
        // grouping separator elsewhere.
        return NumberFormat.getNumberInstance().format(pointsAwarded);
    }

    /**@return A string describing the reward for display purposes. For example, "2,500 IGG Points".*/
    public String getRewardDisplay() {
        // A null reward name is printed as the text "null", for example "2,500 null".
        return String.format("%s %s", getFormattedPointsAwarded(), getRewardName());
    }

    /**@return The amount of IGG points granted to the user.*/
    public int getPointsAwarded() {
        return pointsAwarded;
    }

    /**@param pointsAwarded The amount of IGG points granted to the user.*/
    public void setPointsAwarded(int pointsAwarded) {
        this.pointsAwarded = pointsAwarded;
    }

    /**@return The name of the type of reward granted to the user. For example, "IGG Points" or "Diamonds".*/
    public String getRewardName() {
        return rewardName;
    }

    /**@param rewardName The name of the type of reward granted to the user. For example, "IGG Points" or "Diamonds".*/
    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }


}
