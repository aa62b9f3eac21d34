/*
 * Declares no members, so it holds only state inherited from BaseResponse.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;

public class GameData extends BaseResponse {
}
