/*
 * Gson-mapped response whose data object carries two integer values, phone and third, read back
 * through plain getters; the nested AccountBind is Serializable, so it can be passed on as a
 * whole.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountBindResult extends BaseResponse {

    @SerializedName("data")
    private AccountBind data;

    public AccountBind getData() {
        return data;
    }

    public static class AccountBind implements Serializable {
        @SerializedName("phone")
        private int phone;
        @SerializedName("third")
        private int third;

        public int getPhone() {
            return phone;
        }

        public int getThird() {
            return third;
        }
    }
}
