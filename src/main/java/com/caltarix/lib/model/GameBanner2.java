/*
 * Gson-mapped banner entry as it appears in GameFragmentData's banners list. Of its many fields,
 * only title, pic, op and opId have getters; the rest are reachable only through toString.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameBanner2 implements Serializable {

    @SerializedName("_id")
    private int id;
    /**
     * Named bannerClass in Java but read from the _class key; toString labels it _class again.
     */
    @SerializedName("_class")
    private String bannerClass;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("pic")
    private String pic;
    @SerializedName("op")
    private String op;
    @SerializedName("opId")
    private String opId;
    @SerializedName("status")
    private int status;
    @SerializedName("via")
    private int via;
    /**
     * adminId and updateTime are long, so values past the int range parse without overflow.
     */
    @SerializedName("adminId")
    private long adminId;
    @SerializedName("sort")
    private int sort;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("url")
    private String url;
    /**
     * Gson fills this from a JSON array of numbers; it stays null if the key is missing.
     */
    @SerializedName("vias")
    private List<Integer> vias;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getOp() {
        return op;
    }

    public String getOpId() {
        return opId;
    }

    /**
     * Prints every field, lists included, so the fields without getters can still be inspected.
     */
    @Override
    public String toString() {
        return "GameBanner{" +
                "id=" + id +
                ", _class='" + bannerClass + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", op='" + op + '\'' +
                ", opId='" + opId + '\'' +
                ", status=" + status +
                ", via=" + via +
                ", adminId=" + adminId +
                ", sort=" + sort +
                ", updateTime=" + updateTime +
                ", url='" + url + '\'' +
                ", vias=" + vias +
                '}';
    }
}
