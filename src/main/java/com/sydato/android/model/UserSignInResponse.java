package com.sydato.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.User;

/**
 * The server's answer to a sign-in or a created account: the session token and the user.
 */
public class UserSignInResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Parcelable {
        private String jwt;
        private User user;
        /**
         * Set for an account that still has the temporary password it was invited with.
         */
        @SerializedName("password_change_needed")
        private boolean passwordChangeNeeded;

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        public User getUser() {
            return user;
        }

        public boolean isPasswordChangeNeeded() {
            return passwordChangeNeeded;
        }

        /**
         * Reads in exactly the order writeToParcel writes: the string, then the user parcelable,
         * then one byte. Changing either side alone corrupts the data that is read back.
         */
        protected Data(Parcel in) {
            jwt = in.readString();
            // The User class loader is passed so the framework can find the User class while
            // unparcelling.
            user = in.readParcelable(User.class.getClassLoader());
            // The flag travels as byte 1 or 0, and any nonzero byte reads back as true.
            passwordChangeNeeded = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(jwt);
            dest.writeParcelable(user, flags);
            dest.writeByte((byte) (passwordChangeNeeded ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 because the contents hold no file descriptors.
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
