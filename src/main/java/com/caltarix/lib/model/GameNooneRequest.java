/*
 * Response whose "data" key is a single int, read through getData.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GameNooneRequest extends BaseResponse {
  @SerializedName("data")
  private int data;
  /**
   * Has no annotation or accessor; only toString shows it, and it stays 0 unless parsing sets it.
   */
  private int size;

  public int getData() {
    return data;
  }

  @Override
  public String toString() {
    return "GameNooneRequest{" + "data=" + data + ", size=" + size + '}';
  }
}
