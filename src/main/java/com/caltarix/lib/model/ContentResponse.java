/*
 * Wraps a response whose "data" object holds a title and a URL, which Gson binds to the nested
 * Content class.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentResponse extends BaseResponse {
  @SerializedName("data")
  private Content data;

  /**
   * Returns null when the JSON had no "data" key.
   */
  public Content getData() {
    return data;
  }

  public static class Content implements Serializable {
    @SerializedName("title")
    private String title;

    public String getTitle() {
      return title;
    }

    @SerializedName("url")
    public String url;
    public String getUrl() {
      return url;
    }
  }
}
