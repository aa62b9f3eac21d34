/*
 * Carries only msg and fmt text with shId, roomId and uid; having no getters, it exposes them
 * solely through toString.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameInfoCattleMessage implements Serializable {
  @SerializedName("msg")
  private String message;
  @SerializedName("fmt")
  private String format;
  @SerializedName("shId")
  private int shId;
  @SerializedName("roomId")
  private long roomId;
  @SerializedName("uid")
  private long uid;

  @Override
  public String toString() {
    // Quotes fmt and msg, so a missing value prints as 'null'.
    return "GameInfoCattleMessage{"
        + "shId="
        + shId
        + ", fmt="
        + '\''
        + format
        + '\''
        + ", msg="
        + '\''
        + message
        + '\''
        + ", roomId="
        + roomId
        + ", uid="
        + uid
        + '}';
  }
}
