/*
 * Holds a redeemBonus string in a package-visible field with a plain getter and setter.
 */
package com.galrarel.lib.model;

public class RedeemDriverBonusModel {

    String redeemBonus;

    public String getRedeemBonus() {
        return redeemBonus;
    }

    public void setRedeemBonus(String redeemBonus) {
        this.redeemBonus = redeemBonus;
    }
}
