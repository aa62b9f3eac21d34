/*
 * Sends game and social requests to the server and reacts in their callbacks with toasts, EventBus
 * posts, dialogs or activity launches. Every method except addFriend reads the access token from
 * shared preferences under access_token_key, defaulting to null. Each one builds a GameApi call
 * and enqueues it, so it returns before the server answers. Successful room entries also record a
 * game type under game_typeid in the same preferences. The methods share no fields and can be
 * called in any order.
 */
package com.caltarix.widget.touch;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caltarix.activity.GameHeroFightStart;
import com.caltarix.activity.GameReady;
import com.caltarix.activity.GameReadyPrivate;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.BlowResult;
import com.caltarix.lib.model.CountResult;
import com.caltarix.lib.model.GameNooneRequest;
import com.caltarix.lib.model.GoRoomResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.widget.dialog.FriendLimitDialog;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.widget.dialog.VipUpgradeDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class GameRoomNavigator {
    //点击新手任务领取
    public static void receiveNewItemReward(final Context context, long task_id, long task_type) {

        // onSuccess does not check the response code, so every success shows the toast and posts
        // TASK_NEW_ITEM and then TASK_POINT to EventBus.
        GameApi.receiveReward(
                PrefsUtils.getPrefs().getString("access_token_key", null), task_id, task_type)
                .enqueue(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        MessageUtils.showToast("领取成功", 2);
                        EventBus.getInstance().post(EventType.TASK_NEW_ITEM);//新手刷新
                        EventBus.getInstance().post(EventType.TASK_POINT);//成功一次请求信息刷新


                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        // Failures are reported by AppUtils.handleErrorCode, which receives the
                        // server's code and message.
                        AppUtils.handleErrorCode(context, response.getCode(), response.getMessage());
                    }
                });
    }

    //点击每日任务领取
    public static void receiveEveryItemReward(final Context context, long task_id, long task_type) {

        // Same as receiveNewItemReward, except that TASK_EVERY_ITEM is posted instead of
        // TASK_NEW_ITEM.
        GameApi.receiveReward(
                PrefsUtils.getPrefs().getString("access_token_key", null), task_id, task_type)
                .enqueue(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        MessageUtils.showToast("领取成功", 2);

                        EventBus.getInstance().post(EventType.TASK_EVERY_ITEM);//每日刷新
                        EventBus.getInstance().post(EventType.TASK_POINT);//成功一次请求信息刷新
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        AppUtils.handleErrorCode(context, response.getCode(), response.getMessage());
                    }
                });
    }

    //进入游戏
    public static void enterGame(final Context context, final int game_typeid) {
        // If no token is stored, null is passed and the request is still sent.
        GameApi.getActivity(PrefsUtils.getPrefs().getString("access_token_key", null),
                game_typeid)
                .enqueue(new ResponseCallback<CountResult>() {
                    @Override
                    public void onSuccess(CountResult response) {
                        // Here onSuccess checks the code: only 0 opens GameReady, with the
                        // response data turned into a string as roomId.
                        if (response.getCode() == 0) {
                            Intent intent = new Intent(context, GameReady.class);
                            intent.putExtra("roomId", String.valueOf(response.getData()));
                            context.startActivity(intent);
                            // commit writes the caller's game_typeid synchronously on the calling
                            // thread.
                            PrefsUtils.getPrefs().edit().putInt("game_typeid", game_typeid).commit();

                        } else {
                            // Failed requests go to handleErrorCode, while a delivered non-zero
                            // code gets only this fixed toast.
                            MessageUtils.showToast("进入游戏失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(CountResult response) {
                        AppUtils.handleErrorCode(context, response.getCode(), response.getMessage());

                    }
                });
    }

    //进入英雄战宣
    public static void enterHeroFight(final Context context, final int game_typeid) {
        // Follows the same steps as enterGame but calls getActivityByType and opens
        // GameHeroFightStart; a failed request shows a generic network toast instead of going
        // through handleErrorCode.
        GameApi.getActivityByType(PrefsUtils.getPrefs().getString("access_token_key", null),
                game_typeid)
                .enqueue(new ResponseCallback<GameNooneRequest>() {
                    @Override
                    public void onSuccess(GameNooneRequest response) {
                        if (response.getCode() == 0) {
                            Intent intent = new Intent(context, GameHeroFightStart.class);
                            intent.putExtra("roomId", String.valueOf(response.getData()));
                            context.startActivity(intent);
                            PrefsUtils.getPrefs().edit().putInt("game_typeid", game_typeid).commit();

                        } else {
                            // A delivered non-zero code is reported to the user as an unknown room
                            // number.
                            MessageUtils.showToast("房间号不存在请重新输入", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(GameNooneRequest response) {
                        MessageUtils.showToast("请求网络失败！！！", Toast.LENGTH_SHORT);

                    }
                });
    }

    //进入房间
    public static void enterRoomById(final Context context, final String roomId) {
        // Long.valueOf throws NumberFormatException for a non-numeric roomId before any request is
        // sent.
        GameApi.searchRoom(PrefsUtils.getPrefs().getString("access_token_key", null),
                Long.valueOf(roomId))
                .enqueue(new ResponseCallback<GoRoomResult>() {
                    @Override
                    public void onSuccess(GoRoomResult goRoomResult) {
                        Intent intent;
                        // A non-zero code in onSuccess leads to no action at all.
                        if (goRoomResult.getCode() == 0) {
                            // The three logged fields are exactly the ones that choose the branch
                            // below.
                            Log.e("=====进入房间=========", "======status=====" + goRoomResult.getData().getStatus());
                            Log.e("=====进入房间=========", "======type======" + goRoomResult.getData().getType());
                            Log.e("=====进入房间=========", "======uid======" + goRoomResult.getData().getUid());

                            // Type 132 rooms can be joined only while status is 1, otherwise a
                            // toast is shown; every other type skips the status check. For
                            // example, type 132 with status 1 and uid 0 opens GameReady, while
                            // type 7 with uid 9 opens GameReadyPrivate whatever its status.
                            if (goRoomResult.getData().getType() == 132) {
                                if (goRoomResult.getData().getStatus() == 1) {
                                    // uid 0 selects GameReady and any other uid selects
                                    // GameReadyPrivate; the roomId passed on is the caller's
                                    // string, not a value from the response.
                                    if (goRoomResult.getData().getUid() == 0) {
                                        intent = new Intent(context, GameReady.class);
                                    } else {
                                        intent = new Intent(context, GameReadyPrivate.class);
                                    }
                                    intent.putExtra("roomId", roomId);
                                    Log.e("房间号", roomId + "   游戏类型" + goRoomResult.getData().getType());
                                    Log.e("房间放假房间", goRoomResult.toString());
                                    context.startActivity(intent);
                                    // The stored game_typeid comes from the response, whereas
                                    // enterGame stores the caller's value.
                                    PrefsUtils.getPrefs().edit().putInt("game_typeid",
                                            goRoomResult.getData().getType()).commit();
                                } else {
                                    MessageUtils.showToast("吹牛游戏已开局,中途不能进入哦！", Toast.LENGTH_SHORT);
                                }

                            } else {
                                if (goRoomResult.getData().getUid() == 0) {
                                    intent = new Intent(context, GameReady.class);
                                } else {
                                    intent = new Intent(context, GameReadyPrivate.class);
                                }
                                intent.putExtra("roomId", roomId);
                                Log.e("房间号", roomId + "   游戏类型" + goRoomResult.getData().getType());
                                Log.e("房间放假房间", goRoomResult.toString());
                                context.startActivity(intent);
                                PrefsUtils.getPrefs().edit().putInt("game_typeid",
                                        goRoomResult.getData().getType()).commit();
                            }

                        }
                    }


                    @Override
                    public void onFailure(GoRoomResult goRoomResult) {
                        // Every failed request shows the same room-not-found toast.
                        MessageUtils.showToast("房间号不存在请重新输入", Toast.LENGTH_SHORT);
                    }
                });

    }

    /**
     * 添加好友
     */
    public static void addFriend(final Context context, String uid, final String pUid) {

        // Every caller passes its access token as uid, and pUid fills both the second and third argument.
        GameApi.addRelationshipLocal(uid, pUid,
                pUid)
                .enqueue(new ResponseCallback<BlowResult>() {
                    @Override
                    public void onSuccess(BlowResult blowResult) {
                        // Only code 0 sends a text message to pUid through the Hyphenate chat
                        // client and opens ChatActivity for that user; sendMessage takes no status
                        // callback here, so the chat screen opens whether or not delivery
                        // succeeds.
                        if (blowResult.getCode() == 0) {
                            String content = "你们已经是好友了...";

                            EMMessage message = EMMessage.createTxtSendMessage(content, String.valueOf(pUid));
                            //发送消息
                            EMClient.getInstance().chatManager().sendMessage(message);
                            //跳转到聊天页面
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("userId", String.valueOf(pUid));
                            context.startActivity(intent);

                        }
                    }

                    @Override
                    public void onFailure(BlowResult blowResult) {

                        //按错误码提示
                        if (blowResult.getCode() == 11110) {
                            MessageUtils.showToast(blowResult.getMessage(), Toast.LENGTH_LONG);
                        } else if (blowResult.getCode() == 11111) {
                            // getData must be present and hold a numeric string, or toString or
                            // Long.valueOf throws inside the callback.
                            String mUid = blowResult.getData().toString();
                            new FriendLimitDialog(context, blowResult.getMessage(), Long.valueOf(mUid));

                        } else if (blowResult.getCode() == 10014) {

                            new VipUpgradeDialog(context, 100010L);

                        } else if (blowResult.getCode() == 10015) {

                            MessageUtils.showToast(blowResult.getMessage(), Toast.LENGTH_LONG);
                        } else if (blowResult.getCode() == 11005) {

                            MessageUtils.showToast(blowResult.getMessage(), Toast.LENGTH_LONG);
                        }

                    }
                });


    }

    /**
     * 设置身价
     */
    public static void updateMyFragment(final Context context, int worth) {
        // On code 0 this posts MY_FRAGMENT and shows a toast; a non-zero code or a failed request
        // changes nothing visible.
        GameApi.setWorth(
                PrefsUtils.getPrefs().getString("access_token_key", null), worth)
                .enqueue(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response.getCode() == 0) {
                            EventBus.getInstance().post(EventType.MY_FRAGMENT);
                            MessageUtils.showToast("设置成功", Toast.LENGTH_SHORT);

                        }

                    }

                    @Override
                    public void onFailure(BaseResponse response) {

                    }
                });
    }
}
