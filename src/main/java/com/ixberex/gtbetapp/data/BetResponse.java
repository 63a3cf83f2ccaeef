/*
 * Carries the result of a bet request (status, amounts, combination count and the combination
 * strings) and lets it pass between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must keep the same order: four ints, the list size, then the string
 * array. CREATOR rebuilds instances through that constructor.
 */
package com.ixberex.gtbetapp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BetResponse implements Parcelable {

    private int status;
    private int amount;
    private int amount_eur;
    private int combinationsCount;
    private List<String> combinations;

    public BetResponse(int status, int amount, int amount_eur, int combinationsCount, List<String> combinations) {
        this.status = status;
        this.amount = amount;
        this.amount_eur = amount_eur;
        this.combinationsCount = combinationsCount;
        this.combinations = combinations;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount_eur() {
        return amount_eur;
    }

    public void setAmount_eur(int amount_eur) {
        this.amount_eur = amount_eur;
    }

    public int getCombinationsCount() {
        return combinationsCount;
    }

    public void setCombinationsCount(int combinationsCount) {
        this.combinationsCount = combinationsCount;
    }

    public List<String> getCombinations() {
        return combinations;
    }

    public void setCombinations(List<String> combinations) {
        this.combinations = combinations;
    }

    @Override
    public int describeContents() {
        // Only ints and strings are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(status);
        out.writeInt(amount);
        out.writeInt(amount_eur);
        out.writeInt(combinationsCount);
        // The size goes first so the reader can allocate an array of the right length before
        // reading the strings; combinations must be non-null at this point.
        out.writeInt(combinations.size());
        out.writeStringArray(combinations.toArray(new String[combinations.size()]));
    }

    public static final Parcelable.Creator<BetResponse> CREATOR
            = new Parcelable.Creator<BetResponse>() {
        public BetResponse createFromParcel(Parcel in) {
            return new BetResponse(in);
        }

        public BetResponse[] newArray(int size) {
            return new BetResponse[size];
        }
    };

    private BetResponse(Parcel in) {
        status = in.readInt();
        amount = in.readInt();
        amount_eur = in.readInt();
        combinationsCount = in.readInt();
        // The rebuilt list is a new ArrayList, filled below in the same order the strings were
        // written.
        combinations = new ArrayList<>();
        int arraysize = in.readInt();
        String array[] = new String[arraysize];
        // readStringArray fills an existing array, so its length must match the written size; for
        // example, a size of 3 yields a three-slot array holding the three strings.
        in.readStringArray(array);
        for (String string : array) {
            combinations.add(string);
        }
    }

}
