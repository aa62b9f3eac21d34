/*
 * User profile mapped by Gson, whose fields take their JSON keys from @SerializedName; only the
 * access token has accessors.
 */
package com.caltarix.sdk.usersystem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo2 implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("access_token")
	private String        accessToken;
	@SerializedName("user_name")
	private String        userName       = "";
	@SerializedName("nick_name")
	private String        nickName       = "";
	@SerializedName("pic")
	private String        pic            = "";
	@SerializedName("cover_url")
	private String        coverUrl       = "";
	/**
	 * Keys missing from the JSON keep these initial values, such as sex 1 and birthday 0, because
	 * Gson builds the object through the no-argument constructor.
	 */
	@SerializedName("sex")
	private int           sex            = 1;
	@SerializedName("birthday")
	private long          birthday       = 0;

	public UserInfo2() {

	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

}
