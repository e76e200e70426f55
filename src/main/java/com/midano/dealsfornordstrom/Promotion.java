/*
 * Holds one promotion's text fields, built either from a JSON object returned by the fetch or from
 * a Parcel when activity state is restored. The JSON constructor reads seven fixed keys.
 * writeToParcel and the Parcel constructor write and read the same seven strings in the same
 * order. CREATOR lets Bundle and Parcel code rebuild single instances and arrays.
 */
package com.midano.dealsfornordstrom;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Promotion implements Parcelable {
    /* If you change anything here, make sure to account for proper import and export / parcelling of data between activitie at all level
     If you put in a bool flag, use byte to keep it conversions neat than writing boolean which is a special case here.
    */
    public static final String KEY_ADVERTISER_NAME  = "advertisername";
    /**
     * JSON field names read by the JSON constructor; getString throws JSONException when one is
     * absent, so each key is required in every object.
     */
    public static final String KEY_URL              = "clickurl";
    public static final String KEY_COUPON_CODE      = "couponcode";
    public static final String KEY_COUPON_RESTRICTION  = "couponrestriction";
    public static final String KEY_TEXT           = "offerdescription";
    public static final String KEY_OFFER_ENDDATE            = "offerenddate";
    public static final String KEY_OFFER_STARTDATE          = "offerstartdate";

    /**
     * Required by Parcelable, so code reading a Parcel can build a Promotion or a Promotion[] of a
     * given size.
     */
    public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {

        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    public String AdvertiserName = "";
    public String URL = "";
    public String CouponCode = "";
    public String CouponRestriction = "";
    public String Text = "";
    public String OfferEndDate = "";
    public String OfferStartDate = "";
    // utility stuff for local stuff
    public int SequenceNumber = 0;

    /**
     * Reads the strings in exactly the order writeToParcel writes them; reordering one side
     * without the other shifts every value into the wrong field. SequenceNumber is not read, so it
     * keeps its initial 0.
     */
    public Promotion(Parcel in)
    {
        AdvertiserName      = in.readString();
        URL                 = in.readString();
        CouponCode          = in.readString();
        CouponRestriction   = in.readString();
        Text                = in.readString();
        OfferEndDate        = in.readString();
        OfferStartDate      = in.readString();
    }

    /**
     * getString coerces non-string values such as numbers to their string form, and a missing key
     * throws, leaving the caller to handle the failure.
     */
    public Promotion(JSONObject jsonObject) throws JSONException {
        AdvertiserName = jsonObject.getString(KEY_ADVERTISER_NAME);
        URL = jsonObject.getString(KEY_URL);
        CouponCode = jsonObject.getString(KEY_COUPON_CODE);
        CouponRestriction = jsonObject.getString(KEY_COUPON_RESTRICTION);
        Text = jsonObject.getString(KEY_TEXT);
        OfferEndDate = jsonObject.getString(KEY_OFFER_ENDDATE);
        OfferStartDate = jsonObject.getString(KEY_OFFER_STARTDATE);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the Parcel constructor's read order, field for field.
        parcel.writeString(AdvertiserName);
        parcel.writeString(URL);
        parcel.writeString(CouponCode);
        parcel.writeString(CouponRestriction);
        parcel.writeString(Text);
        parcel.writeString(OfferEndDate);
        parcel.writeString(OfferStartDate);
    }
}
