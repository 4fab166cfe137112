/*
 * Stores, through Realm, one row that pairs an offer id with an integer daily count, keyed by a
 * unique integer primaryId.
 */
package com.torrorex.mydiscounter.DataModels;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DayCountModel extends RealmObject {
    @PrimaryKey
    int primaryId;
    String offerId;
    int numberPerDay;

    public DayCountModel(int primaryId,String offerId,int numberPerDay){
        this.primaryId = primaryId;
        this.offerId = offerId;
        this.numberPerDay = numberPerDay;
    }

    /**
     * Realm needs a public no-argument constructor to create instances. An object made this way
     * has primaryId 0, offerId null and numberPerDay 0 until its setters run.
     */
    public DayCountModel(){}

    public int getNumberPerDay() {
        return numberPerDay;
    }

    public String getOfferId() {
        return offerId;
    }

    public int getPrimaryId() {
        return primaryId;
    }

    public void setNumberPerDay(int numberPerDay) {
        this.numberPerDay = numberPerDay;
    }


    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setPrimaryId(int primaryId) {
        this.primaryId = primaryId;
    }
}
