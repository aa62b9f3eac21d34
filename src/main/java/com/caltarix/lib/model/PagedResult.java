/*
 * Generic base for paged responses. The JSON data array becomes list, while page and total have no
 * @SerializedName, so they are matched by field name or set through their setters.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PagedResult<T> extends BaseResponse {
    private int page;
    private int total;
    @SerializedName("data")
    private List<T> list;

    public void setPage(int pg) {
        this.page = pg;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Replaces a null list with an empty ArrayList and stores it, so repeated calls return the
     * same list and additions persist.
     */
    public List<T> getList() {
        if (list == null) {
            list = new ArrayList<T>();
        }
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
