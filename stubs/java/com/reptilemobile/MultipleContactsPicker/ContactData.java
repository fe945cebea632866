/*
 * Stand-in for ContactData of the reptilemobile MultipleContactsPicker
 * (com.reptilemobile.MultipleContactsPicker), which no registry serves: one contact listed by
 * ContactPickerActivity and returned in its result.
 */
package com.reptilemobile.MultipleContactsPicker;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactData implements Parcelable {

    /** Intent extra (boolean): whether every contact starts checked. */
    public static final String CHECK_ALL = "CHECK_ALL";
    /** Result extra: the checked contacts, a parcelable ArrayList of ContactData. */
    public static final String CONTACTS_DATA = "CONTACTS_DATA";

    public String id;
    public String firstname;
    public String lastname;
    public String displayName;
    public String phoneNmb;
    public String email;
    public boolean checked;

    public ContactData(String id, String firstname, String lastname, String displayName, String phoneNmb,
            String email, boolean checked) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.displayName = displayName;
        this.phoneNmb = phoneNmb;
        this.email = email;
        this.checked = checked;
    }

    private ContactData(Parcel in) {
        id = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        displayName = in.readString();
        phoneNmb = in.readString();
        email = in.readString();
        checked = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(displayName);
        dest.writeString(phoneNmb);
        dest.writeString(email);
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Parcelable.Creator<ContactData> CREATOR = new Parcelable.Creator<ContactData>() {
        @Override
        public ContactData createFromParcel(Parcel in) {
            return new ContactData(in);
        }

        @Override
        public ContactData[] newArray(int size) {
            return new ContactData[size];
        }
    };
}
