/*
 * Wraps a response whose data object holds a list of items, each with an id, name, picture URL,
 * voice URL and available value; Gson binds the nesting from data to list to items.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyArrayResponse extends BaseResponse {
  @SerializedName("data")
  private MyArrayData data;

  /**
   * Null if the response lacked "data", so check it before calling getList.
   */
  public MyArrayData getData() {
    return data;
  }

  public static class MyArrayData implements Serializable {

    @SerializedName("list")
    private List<MyArrayItem> list;

    /**
     * Returns the parsed list itself; an empty JSON array gives an empty list, and a missing key
     * gives null.
     */
    public List<MyArrayItem> getList() {
      return list;
    }

    /**
     * id and available have no getter, so only toString exposes them.
     */
    public static class MyArrayItem implements Serializable {

      @SerializedName("id")
      private long id;
      @SerializedName("name")
      private String name; // 名称
      @SerializedName("picUrl")
      private String picUrl; // 图片
      @SerializedName("voiceUrl")
      private String voiceUrl; // 音频
      @SerializedName("available")
      private int available;

      public String getName() {
        return name;
      }

      public String getPicUrl() {
        return picUrl;
      }

      public String getVoiceUrl() {
        return voiceUrl;
      }

      @Override
      public String toString() {
        // Prints under the label MyArray rather than the class name.
        return "MyArray{"
            + "id="
            + id
            + ", name='"
            + name
            + '\''
            + ", picUrl='"
            + picUrl
            + '\''
            + ", voiceUrl='"
            + voiceUrl
            + '\''
            + ", available="
            + available
            + '}';
      }
    }
  }
}
