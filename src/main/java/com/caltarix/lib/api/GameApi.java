/*
 * Collects the client's server calls as static methods. Almost every method builds an ApiRequest
 * for one route under AppConfig.getApiUrl(), chains addParam calls for the caller's arguments plus
 * fixed values such as via, ver and cch, passes the model class for the reply, and returns the
 * request. The one piece of shared state is resultHandler, which only uploadBitmap uses.
 * uploadBitmap writes a JPEG on the calling thread, uploads it on a new thread through
 * HttpClient.upload, and posts the resulting URL to resultHandler. resultHandler then dispatches
 * it through EventBus. getAppLoginUrl returns a plain URL string rather than a request.
 */
package com.caltarix.lib.api;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.AccountBindResult;
import com.caltarix.lib.model.AddPhoneFriendsResult;
import com.caltarix.lib.model.ArticleResponse;
import com.caltarix.lib.model.BlowResult;
import com.caltarix.lib.model.CategoryListResult;
import com.caltarix.lib.model.ChannelPage;
import com.caltarix.lib.model.ChatTokenResult;
import com.caltarix.lib.model.CommentDetailResult;
import com.caltarix.lib.model.CommentPage;
import com.caltarix.lib.model.ContentResponse;
import com.caltarix.lib.model.CountResult;
import com.caltarix.lib.model.GameCountResult;
import com.caltarix.lib.model.GameData;
import com.caltarix.lib.model.GameFragmentResult;
import com.caltarix.lib.model.GameIndexInfo;
import com.caltarix.lib.model.GameListResult;
import com.caltarix.lib.model.GameNooneRequest;
import com.caltarix.lib.model.GameRecordResult;
import com.caltarix.lib.model.GoRoomResult;
import com.caltarix.lib.model.GroupListResult;
import com.caltarix.lib.model.MyArrayResponse;
import com.caltarix.lib.model.NameListResult;
import com.caltarix.lib.model.NearPeopleResult;
import com.caltarix.lib.model.NoticeResult;
import com.caltarix.lib.model.PagedResult;
import com.caltarix.lib.model.PayReturnData;
import com.caltarix.lib.model.RecommendFriendsResult;
import com.caltarix.lib.model.RoomStatusResult;
import com.caltarix.lib.model.ServerInfoResult;
import com.caltarix.lib.model.SignInSearchResult;
import com.caltarix.lib.model.StringListResult;
import com.caltarix.lib.model.StringListResult2;
import com.caltarix.lib.model.StringResult;
import com.caltarix.lib.model.StringResult2;
import com.caltarix.lib.model.StrokeListResult;
import com.caltarix.lib.model.TaskGetSkipResult;
import com.caltarix.lib.model.TaskListResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.model.UserPage;
import com.caltarix.lib.model.WechatAuthResult;
import com.caltarix.sdk.http.HttpClient;
import com.caltarix.sdk.request.ApiRequest;
import com.caltarix.sdk.request.ApiRequestBuilder;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.request.PostApiRequest;
import com.caltarix.sdk.gzip.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整个项目所用到的接口
 */
public class GameApi {

    /**
     * 获取用户登录地址。
     *
     * @param token 用户 token
     * @return 返回用户登录地址。
     */
    public static String getAppLoginUrl(String token) {
        // The token is concatenated as given, with no URL encoding, so it must already be safe
        // inside a query string. For token abc the result is the API base and route ending in
        // &token=abc.
        return AppConfig.getApiUrl() + "/third/appLogin?id=YOUR_APP_ID" +
                "&token=" + token;
    }


    /**
     * Works in three stages: compress the bitmap to a file on the calling thread, upload that file
     * on a new thread, and hand the returned URL to resultHandler. Nothing is returned to the
     * caller, and success is visible only as an EventBus event. A write error, a null response, a
     * body that is not JSON or a nonzero code ends the work without any event. type "123" leads to
     * POST_BG_OK and a null type leads to POST_HEAD_OK.
     */
    public static void uploadBitmap(Bitmap bitmap, final String url, final String type) {
        // The file goes in the root of external storage under a time-based name. Without write
        // access there, opening the stream throws and the FileNotFoundException branch returns.
        // Nothing in this method deletes the file after the upload.
        File file = new File(Environment.getExternalStorageDirectory(),
                generateImageFileName());
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // Quality 80 is on the 0 to 100 scale that Bitmap.compress uses for JPEG. The bitmap
            // is neither changed nor recycled here.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            // Pushes the buffered JPEG bytes out to the file before the upload reads it. The close
            // at the end of the block does the same, and an IOException from either is caught
            // below.
            bos.flush();
            // The stream is closed by try-with-resources, also when compress or flush throws.
        } catch (FileNotFoundException e) {
            // Write errors are logged and no upload is attempted for the file.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            // IOException covers failures in compress, flush or close. FileNotFoundException is
            // its subclass, so it must stay in the earlier catch or the code would not compile.
            e.printStackTrace();
            return;
        }

        // The multipart body has one part named file. It is built on the calling thread before the
        // worker starts. The Runnable can capture entity because it is never reassigned.
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("file", new FileBody(file));
        // Each call gets a fresh thread with no pool, cancellation or join. Concurrent calls
        // therefore upload in parallel, and their events arrive in whatever order the uploads
        // finish.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument is passed as null. A null response ends the thread without
                // an event.
                HttpClient.UploadResponse response = HttpClient.upload(url, null, entity);
                if (response != null) {
                    // The body goes through StringUtils.decode before it is parsed as JSON.
                    String result = StringUtils.decode(response.getBody());
                    try {
                        JSONObject objson = new JSONObject(result);
                        // optInt returns 0 when code is missing or not a number, so a body without
                        // code takes the same path as code 0.
                        int code = objson.optInt("code");
                        // Any code other than 0 drops the result silently, with no message and no
                        // event.
                        if (code == 0 && objson.optString("data") != null) {
                            String resultString = objson.optString("data");
                            String string = resultString.startsWith("http") ? resultString : AppConfig.getServerUrl("http://cdn.example") + resultString;
                            Message msg = new Message();
                            msg.obj = string;
                            // type "123" sets what to 1, which resultHandler turns into
                            // POST_BG_OK. A null type sets what to 0, which becomes POST_HEAD_OK.
                            // type.equals is reached only after the null test, so a null type
                            // cannot throw here.
                            if (type != null && type.equals("123")) {
                                msg.what = 1;
                            } else if (type == null) {//头像
                                msg.what = 0;
                            }
                            // sendMessage queues msg on the Looper that resultHandler is bound to.
                            // The EventBus dispatch therefore runs on that Looper's thread, not on
                            // this upload thread.
                            resultHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A body that does not parse as a JSON object is logged here and produces
                        // no event.
                        e.printStackTrace();
                    }
                }
            }
        });
        // start returns at once, so uploadBitmap returns before the upload finishes. Listeners
        // must wait for the EventBus event.
        thread.start();
    }

    /**
     * Produces IMG_ followed by the date as yyyyMMdd, an underscore, the time as HHmmss and .jpg,
     * using the device's default time zone. The quoted 'IMG' is emitted literally rather than read
     * as pattern letters. A new formatter per call means no SimpleDateFormat instance, a class
     * that is not thread-safe, is shared between threads.
     */
    private static String generateImageFileName() {
        long id = System.currentTimeMillis();
        Date date = new Date(id);
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String name = sdf.format(date);
        name = name + ".jpg";
        return name;
    }

    /**
     * This Handler is created when GameApi is initialized, which happens on the first use of any
     * static member, such as sendSms. The no-argument Handler binds to the Looper of that thread.
     * That thread must have a Looper, normally the main thread, or class initialization fails.
     * Every upload result is then delivered on that thread.
     */
    private static Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // uploadBitmap sets only the what codes 0 and 1, each with the final image URL as a
            // String in obj, and the casts below rely on that.
            switch (msg.what) {
                case 0:
                    String url = (String) msg.obj;
                    // POST_HEAD_OK carries the URL of an upload started with a null type.
                    EventBus.getInstance().dispatch(EventType.POST_HEAD_OK, url);
                    break;
                case 1:
                    String str = (String) msg.obj;
                    // POST_BG_OK carries the URL of an upload started with type "123".
                    EventBus.getInstance().dispatch(EventType.POST_BG_OK, str);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送短信
     *
     * @param phone 发送短信的手机号
     */
    public static ApiRequest<BaseResponse> sendSms(String phone) {
        // Sends the phone with the fixed pair via 1 and ver 3.07, which most methods below repeat.
        // BaseResponse.class is handed to the builder as the result type, matching the declared
        // ApiRequest<BaseResponse>.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/sendSms").addParam("phone", phone)
                .addParam("via", "1").addParam("ver", "3.07");
    }


    /**
     * 获取活动信息
     *
     * @param token
     * @param type
     */
    public static ApiRequest<CountResult> getActivity(String token, int type) {
        // Uses the same api/activity route as getActivityByType, but this method adds via and
        // reads the reply as CountResult instead of GameNooneRequest.
        return new ApiRequestBuilder<CountResult>(CountResult.class, AppConfig.getApiUrl(), "api/activity").addParam("token", token)
                .addParam("type", type).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 创建房间
     *
     * @param token
     * @param type
     */
    public static ApiRequest<GoRoomResult> createRoomByUser(String token, int type) {
        // type is forwarded unchanged. The reply model is GoRoomResult, the same class searchRoom
        // uses.
        return new ApiRequestBuilder<GoRoomResult>(GoRoomResult.class, AppConfig.getApiUrl(), "api/creatRoomByUser").addParam("token", token)
                .addParam("type", type).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 踢人接口
     *
     * @param token
     * @param kickUid
     * @param roomId
     */
    public static ApiRequest<BaseResponse> kickUser(String token, long kickUid, long roomId) {
        // Both ids are long values, sent as kickUid and roomId alongside the caller's token.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/kickUser").addParam("token", token)
                .addParam("kickUid", kickUid).addParam("roomId", roomId).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 查询用户名是否存在
     *
     * @param username
     */
    public static ApiRequest<BaseResponse> checkUsername(String username) {
        // Only the username plus via and ver are sent; no token is needed.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/checkUsername").addParam("username", username)
                .addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 注册接口(手机注册)
     *
     * @param phone    手机号码
     * @param pwd      密码
     * @param authCode 验证码
     */
    public static ApiRequest<ChatTokenResult> registerPhone(String phone, String pwd, String authCode) {
        // authCode goes out under the key code, while login sends it as authCode. cch is fixed at
        // 10001, as in login and the phone reset calls.
        return new ApiRequestBuilder<ChatTokenResult>(ChatTokenResult.class, AppConfig.getApiUrl(), "api/registerPhone").addParam("phone", phone)
                .addParam("pwd", pwd).addParam("code", authCode).addParam("via", "1").addParam("ver", "3.07")
                .addParam("cch", "10001");
    }

    /**
     * 找回密码(手机找回密码)
     *
     * @param phone    手机号码
     * @param pwd      密码
     * @param authCode 验证码
     */
    public static ApiRequest<ChatTokenResult> resetPasswordByPhone(String phone, String pwd, String authCode) {
        // Sends to the api/forgotPhone route and reads a ChatTokenResult. resetPhonePassword sends
        // the same parameters to the same route but reads a BaseResponse.
        return new ApiRequestBuilder<ChatTokenResult>(ChatTokenResult.class, AppConfig.getApiUrl(), "api/forgotPhone").addParam("phone", phone)
                .addParam("pwd", pwd).addParam("code", authCode).addParam("via", "1").addParam("ver", "3.07")
                .addParam("cch", "10001");
    }

    /**
     * 登陆(用户名或者手机号码）
     *
     * @param username 用户名或手机号码
     * @param pwd      密码
     * @param authCode 验证码
     * @param authKey  验证码 key
     */
    public static ApiRequest<ChatTokenResult> login(String username, String pwd, String authCode, String authKey) {
        // The code travels under authCode together with authKey, unlike the phone calls above that
        // use the key code.
        return new ApiRequestBuilder<ChatTokenResult>(ChatTokenResult.class, AppConfig.getApiUrl(), "api/login").addParam("username", username)
                .addParam("pwd", pwd).addParam("authCode", authCode).addParam("authKey", authKey)
                .addParam("via", "1").addParam("ver", "3.07").addParam("cch", "10001");
    }

    /**
     * 获取微信 access_token
     *
     * @param appid
     * @param secret
     * @param code
     */
    public static ApiRequest<WechatAuthResult> getWeixinAccessToken(String appid, String secret, String code) {
        // This goes to the WeChat OAuth endpoint, or to the server that AppConfig.setApiUrl names.
        // grant_type authorization_code exchanges the login code for an access token. The via, ver
        // and cch parameters are sent to WeChat as well. The app secret comes from the caller.
        return new ApiRequestBuilder<WechatAuthResult>(WechatAuthResult.class, AppConfig.getServerUrl("https://api.weixin.qq.com"), "sns/oauth2/access_token").addParam("appid", appid)
                .addParam("secret", secret).addParam("code", code).addParam("grant_type", "authorization_code").addParam("via", "1").addParam("ver", "3.07").addParam("cch", "10001");
    }


    /**
     * 第三方登录提交
     *
     * @param accessToken
     * @param openId
     * @param loginType
     */
    public static ApiRequest<ChatTokenResult> thirdLogin(String accessToken, String openId, int loginType) {
        // appCode is fixed to drawSomething here, in bindThirdAccount and in getVersion. loginType
        // is an int passed through unchanged.
        return new ApiRequestBuilder<ChatTokenResult>(ChatTokenResult.class, AppConfig.getApiUrl(), "api/thirdLogin").addParam("accessToken", accessToken)
                .addParam("openId", openId).addParam("loginType", loginType).addParam("appCode", "drawSomething").addParam("via", "1").addParam("ver", "3.07").addParam("cch", "10001");
    }

    /**
     * 绑定第三方
     *
     * @param token
     * @param accessToken
     * @param openId
     * @param loginType
     */
    public static ApiRequest<BaseResponse> bindThirdAccount(String token, String accessToken, String openId, int loginType) {
        // Needs the current token in addition to the third-party accessToken and openId. The reply
        // is read as a plain BaseResponse.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/bindThird").addParam("token", token)
                .addParam("accessToken", accessToken).addParam("openId", openId).addParam("loginType", loginType).addParam("appCode", "drawSomething")
                .addParam("via", "1").addParam("ver", "3.07").addParam("cch", "10001");
    }

    /**
     * 获取我的信息
     *
     * @param token
     */
    public static ApiRequest<UserInfoResult> getMyInfo(String token) {
        // Uses the user/myinfo route rather than the api/ prefix of the account calls above; the
        // token is the only caller input.
        return new ApiRequestBuilder<UserInfoResult>(UserInfoResult.class, AppConfig.getApiUrl(), "user/myinfo").addParam("token", token)
                .addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 登录检查
     *
     * @param token
     * @param lbs
     */
    public static ApiRequest<BaseResponse> isLogin(String token, String lbs) {
        // Sends only token and lbs, without the via and ver pair most methods add. The diamond
        // lets the compiler infer BaseResponse from BaseResponse.class.
        return new ApiRequestBuilder<>(BaseResponse.class, AppConfig.getApiUrl(), "api/islogin").addParam("token", token).addParam("lbs", lbs);
    }

    /**
     * 更新个人资料
     *
     * @param token     用户 token
     * @param nickname  昵称
     * @param sex       性别
     * @param interests
     * @param avatar
     * @param cover
     * @param photos
     */
    public static ApiRequest<BaseResponse> updateUserWithPhotos(String token, String nickname, int sex, String interests, String personLabel, String avatar, String cover, String[] photos) {
        // photos is a String[], and the builder's addParam overload decides how the array is
        // encoded. Shares user/updateUserNew and every other key with updateUser.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "user/updateUserNew").addParam("token", token).addParam("nickname", nickname)
                .addParam("sex", sex).addParam("interests", interests).addParam("personLabel", personLabel).addParam("avatar", avatar).addParam("cover", cover).addParam("photos", photos)
                .addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 更新个人资料
     *
     * @param token     用户 token
     * @param nickname  昵称
     * @param sex       性别
     * @param interests
     * @param avatar
     * @param cover
     * @param photos
     */
    public static ApiRequest<BaseResponse> updateUser(String token, String nickname, int sex, String interests, String personLabel, String avatar, String cover, String photos) {
        // Same route and keys as updateUserWithPhotos, but photos is one String passed as is. A
        // caller with several photos must combine them before calling.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "user/updateUserNew").addParam("token", token).addParam("nickname", nickname)
                .addParam("sex", sex).addParam("interests", interests).addParam("personLabel", personLabel).addParam("avatar", avatar).addParam("cover", cover).addParam("photos", photos)
                .addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 支付下单接口
     *
     * @param token
     * @param payReturnData
     */

    public static ApiRequest<StringResult2> buyProduct(String token, PayReturnData payReturnData) {
        // payReturnData is dereferenced for five getters, so a null argument throws
        // NullPointerException before any request exists. getTitle is sent as detail and getBody
        // as product. No via or ver are added.
        return new ApiRequestBuilder<StringResult2>(StringResult2.class, AppConfig.getApiUrl(), "third/buyProduct").addParam("token", token)
                .addParam("openId", payReturnData.getOpenId()).addParam("appKey", payReturnData.getAppKey())
                .addParam("coin", payReturnData.getCoin()).addParam("outOrderNo", payReturnData.getOutOrderNo())
                .addParam("detail", payReturnData.getTitle())
                .addParam("product", payReturnData.getBody());
    }

    /**
     * 找回密码(手机找回密码)
     *
     * @param phone    手机号码
     * @param pwd      密码
     * @param authCode 验证码
     */
    public static ApiRequest<BaseResponse> resetPhonePassword(String phone, String pwd, String authCode) {
        // Same route and parameters as resetPasswordByPhone, with BaseResponse instead of
        // ChatTokenResult as the result class.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/forgotPhone").addParam("phone", phone)
                .addParam("pwd", pwd).addParam("code", authCode).addParam("via", "1").addParam("ver", "3.07").addParam("cch", "10001");
    }

    /**
     * 意见反馈接口
     *
     * @param token
     * @param contact 联系人
     * @param content 内容描述
     * @param devinfo 设备信息
     * @param ver     版本号
     */
    public static ApiRequest<BaseResponse> sendFeedback(String token, String content, String contact, String ver, String devinfo) {
        // Arguments are positional as content, contact, ver, devinfo, and each is sent under the
        // key of the same name.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "sys/feedback").addParam("token", token).addParam("content", content)
                .addParam("contact", contact).addParam("ver", ver).addParam("devinfo", devinfo).addParam("via", "1").addParam("ver", "3.07");
    }


    /**
     * 检查更新接口
     *
     * @param v
     * @param ch
     * @param cch
     */
    public static ApiRequest<NoticeResult> getVersion(String v, String ch, String cch) {
        // v goes out under the key ver. cch comes from the caller here rather than being fixed as
        // in login, and appCode is fixed to drawSomething.
        return new ApiRequestBuilder<NoticeResult>(NoticeResult.class, AppConfig.getApiUrl(), "sys/version").addParam("ver", v).addParam("ch", ch)
                .addParam("cch", cch).addParam("appCode", "drawSomething").addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 通讯录 用户 头像接口
     *
     * @param token
     * @param label
     */
    public static ApiRequest<ChannelPage> getContactsHeads(String token, String label) {
        // label is the only input sent besides the token and the via and ver pair.
        return new ApiRequestBuilder<ChannelPage>(ChannelPage.class, AppConfig.getApiUrl(), "res/contactsHeads").addParam("token", token)
                .addParam("label", label).addParam("via", "1").addParam("ver", "3.07");
    }


    /**
     * 通讯录 标签接口
     *
     * @param token
     */
    public static ApiRequest<StringListResult2> getContactsLabels(String token) {
        // Sends only the token plus via and ver; the reply model is StringListResult2.
        return new ApiRequestBuilder<StringListResult2>(StringListResult2.class, AppConfig.getApiUrl(), "res/contactsLabels").addParam("token", token)
                .addParam("via", "1").addParam("ver", "3.07");

    }

    /**
     * 通讯录 上传头像
     *
     * @param token
     * @param name
     * @param headPic
     */
    public static ApiRequest<GameData> uploadContactsHead(String token, String name, String headPic) {
        // Built with PostApiRequest instead of ApiRequestBuilder, as are the article and comment
        // write calls. headPic is a String, so this request carries no file part.
        return new PostApiRequest<GameData>(GameData.class, AppConfig.getApiUrl(), "res/contactsHead").addParam("token", token)
                .addParam("name", name).addParam("headPic", headPic).addParam("via", "1").addParam("ver", "3.07");

    }

    /**
     * 通讯录 删除头像
     *
     * @param token
     * @param id
     */
    public static ApiRequest<BaseResponse> deleteContactsHead(String token, int id) {
        // id is an int here, while most other ids in this class are long or String.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "res/delContactsHead").addParam("token", token)
                .addParam("id", id).addParam("via", "1").addParam("ver", "3.07");

    }

    /**
     * 获取游戏列表
     *
     * @param page
     * @param size
     */
    public static ApiRequest<GameIndexInfo> getGameIndex(int page, int size) {
        // Sends no token. page and size go out as given, with no range check.
        return new ApiRequestBuilder<GameIndexInfo>(GameIndexInfo.class, AppConfig.getApiUrl(), "game/index").addParam("page", page)
                .addParam("size", size).addParam("via", "1").addParam("ver", "3.07");

    }

    /**
     * 游戏平台登录
     *
     * @param type
     * @param token
     */
    public static ApiRequest<ContentResponse> loginGame(String type, String token) {
        // The type argument is sent under the key id.
        return new ApiRequestBuilder<ContentResponse>(ContentResponse.class, AppConfig.getApiUrl(), "game/loginGame").addParam("id", type)
                .addParam("token", token).addParam("via", "1").addParam("ver", "3.07");

    }

    /**
     * 游戏平台 获取banner
     */
    public static ApiRequest<StrokeListResult> getGameBanners() {
        // Takes no arguments, so every call builds an identical request.
        return new ApiRequestBuilder<StrokeListResult>(StrokeListResult.class, AppConfig.getApiUrl(), "game/banners").addParam("via", "1").addParam("ver", "3.07");

    }

    /**
     * 游戏平台-用户中心-获取平台相关信息
     *
     * @param token
     */
    public static ApiRequest<ContentResponse> getUserCenter(String token) {
        // Sends the token with via and ver and reads the reply as ContentResponse, the model
        // loginGame also uses.
        return new ApiRequestBuilder<ContentResponse>(ContentResponse.class, AppConfig.getApiUrl(), "game/userCenter").addParam("via", "1").addParam("ver", "3.07").addParam("token", token);

    }

    /**
     * 工具接口
     *
     * @param type
     * @param token
     */
    public static ApiRequest<ServerInfoResult> getToolInfo(String type, String token) {
        // As in loginGame, type goes out under the key id.
        return new ApiRequestBuilder<ServerInfoResult>(ServerInfoResult.class, AppConfig.getApiUrl(), "tool/tool").addParam("id", type)
                .addParam("token", token).addParam("via", "1").addParam("ver", "3.07");

    }


    /**
     * 发布一个文章
     *
     * @param pics
     * @param video
     * @param groupId
     * @param content
     * @param token
     */
    public static ApiRequest<BaseResponse> publishArticle(String pics, String video, String groupId, String content, int anonymous, String token, String topic, String topicId) {
        // Every argument is added by name, including ones the caller may pass as null; the builder
        // decides what a null value becomes. anonymous is an int sent unchanged.
        return new PostApiRequest<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "group/article/publish").addParam("pics", pics).addParam("video", video).addParam("groupId", groupId)
                .addParam("content", content).addParam("anonymous", anonymous).addParam("token", token).addParam("topic", topic).addParam("topicId", topicId).addParam("via", "1")
                .addParam("ver", "3.07");

    }

    /**
     * 获取文章筛选列表
     *
     * @param page
     * @param size
     * @param token
     */
    public static ApiRequest<CommentDetailResult> getArticleSift(int page, int size, String token, int cache) {

        // cache is only forwarded as an int; the method does no caching itself.
        return new ApiRequestBuilder<CommentDetailResult>(CommentDetailResult.class, AppConfig.getApiUrl(), "group/articleSift").addParam("page", page)
                .addParam("size", size).addParam("cache", cache).addParam("via", "1").addParam("ver", "3.07").addParam("token", token);
    }

    /**
     * 获取最新文章
     *
     * @param page
     * @param size
     * @param token
     * @param type
     * @param groupId
     */
    public static ApiRequest<CommentDetailResult> getNewArticles(int page, int size, String token, int type, long groupId) {
        // groupId is a long and type an int, both sent unchanged. The reply model is
        // CommentDetailResult, shared with the other article list calls.
        return new ApiRequestBuilder<CommentDetailResult>(CommentDetailResult.class, AppConfig.getApiUrl(), "group/articlesNew").addParam("page", page)
                .addParam("size", size).addParam("type", type).addParam("groupId", groupId).addParam("via", "1").addParam("ver", "3.07").addParam("token", token);
    }

    /**
     * 文章点赞
     *
     * @param id
     * @param token
     */
    public static ApiRequest<BaseResponse> praiseArticle(String id, String token) {
        // praiseArticle, hitArticle and shareArticle share one shape: a PostApiRequest carrying
        // the article id as a String and the token.
        return new PostApiRequest<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "group/article/praise").addParam("id", id)
                .addParam("token", token).addParam("via", "1").addParam("ver", "3.07");

    }

    /**
     * 文章点击
     *
     * @param id
     * @param token
     */
    public static ApiRequest<BaseResponse> hitArticle(String id, String token) {
        // Same request shape as praiseArticle, on the group/article/hit route.
        return new PostApiRequest<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "group/article/hit").addParam("id", id)
                .addParam("token", token).addParam("via", "1").addParam("ver", "3.07");

    }

    /**
     * 文章分享
     *
     * @param id
     * @param token
     * @param platform
     */
    public static ApiRequest<BaseResponse> shareArticle(String token, String id, String platform) {
        // token comes first in this signature, unlike praiseArticle and hitArticle. platform is
        // sent unchanged.
        return new PostApiRequest<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "group/article/share").addParam("token", token)
                .addParam("id", id).addParam("platform", platform).addParam("via", "1").addParam("ver", "3.07");

    }

    /**
     * 评论点赞
     *
     * @param token
     * @param cid
     */
    public static ApiRequest<BaseResponse> praiseComment(String token, int cid) {
        // Comments are addressed by an int cid, whereas articles use String ids.
        return new PostApiRequest<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "group/comment/praise").addParam("token", token)
                .addParam("cid", cid).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取一个详细的文章
     *
     * @param token
     * @param id
     */
    public static ApiRequest<ArticleResponse> getArticle(String token, String id) {

        // Uses ApiRequestBuilder rather than PostApiRequest and returns the single ArticleResponse
        // model.
        return new ApiRequestBuilder<ArticleResponse>(ArticleResponse.class, AppConfig.getApiUrl(), "group/article").addParam("id", id)
                .addParam("token", token).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取置顶的评论
     *
     * @param token
     * @param aid
     */
    public static ApiRequest<CommentPage> getTopComments(String token, String aid) {

        // The article id goes out as aid, the key both comment list calls use.
        return new ApiRequestBuilder<CommentPage>(CommentPage.class, AppConfig.getApiUrl(), "group/comment/top").addParam("aid", aid)
                .addParam("token", token).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取最新的评论
     *
     * @param token
     * @param aid
     * @param page
     * @param size
     */
    public static ApiRequest<CommentPage> getNewComments(String token, String aid, int page, int size) {

        // Paged counterpart of getTopComments on group/comment/new; page and size are forwarded
        // unchanged.
        return new ApiRequestBuilder<CommentPage>(CommentPage.class, AppConfig.getApiUrl(), "group/comment/new").addParam("aid", aid)
                .addParam("token", token).addParam("page", page).addParam("size", size).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 评论一个文章
     *
     * @param token
     * @param id
     * @param content
     * @param atUsers
     * @param pics
     */
    public static ApiRequest<BaseResponse> commentArticle(String token, String id, String content, String atUsers, String pics) {

        // atUsers and pics are single Strings, so any list of users or pictures must already be
        // combined by the caller.
        return new PostApiRequest<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "group/article/comment").addParam("token", token)
                .addParam("id", id).addParam("content", content).addParam("atUsers", atUsers).addParam("pics", pics).addParam("via", "1").addParam("ver", "3.07");

    }

    /**
     * 获取各种文章列表
     *
     * @param path
     * @param token
     * @param page
     * @param size
     */
    public static ApiRequest<CommentDetailResult> getArticleList(String path, String token, int page, int size) {

        // The caller's path takes the place of the fixed route used elsewhere, so one method
        // serves several list routes. The caller must pass a route whose reply fits
        // CommentDetailResult.
        return new ApiRequestBuilder<CommentDetailResult>(CommentDetailResult.class, AppConfig.getApiUrl(), path).addParam("token", token)
                .addParam("page", page).addParam("size", size).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取话题
     *
     * @param page
     * @param size
     * @param gid
     */
    public static ApiRequest<NameListResult> getTopics(int page, int size, String gid) {

        // gid is sent under the key groupId, and no token is sent.
        return new ApiRequestBuilder<NameListResult>(NameListResult.class, AppConfig.getApiUrl(), "group/topics").addParam("page", page)
                .addParam("size", size).addParam("groupId", gid).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取我的文章列表
     *
     * @param token
     * @param page
     * @param size
     */
    public static ApiRequest<CommentDetailResult> getMyArticles(String token, int page, int size) {

        // Lists by the caller's token, while getUserArticles takes a userId and no token.
        return new ApiRequestBuilder<CommentDetailResult>(CommentDetailResult.class, AppConfig.getApiUrl(), "group/myArticles").addParam("token", token)
                .addParam("page", page).addParam("size", size).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取某个用户的评论列表
     *
     * @param userId
     * @param page
     * @param size
     */
    public static ApiRequest<CommentDetailResult> getUserComments(String userId, int page, int size) {

        // Identified by userId alone, without a token; page and size are forwarded.
        return new ApiRequestBuilder<CommentDetailResult>(CommentDetailResult.class, AppConfig.getApiUrl(), "group/userComments").addParam("userId", userId)
                .addParam("page", page).addParam("size", size).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取某个用户的文章列表
     *
     * @param userId
     * @param page
     * @param size
     */
    public static ApiRequest<CommentDetailResult> getUserArticles(String userId, int page, int size) {

        // Same parameters as getUserComments, on the group/userArticles route.
        return new ApiRequestBuilder<CommentDetailResult>(CommentDetailResult.class, AppConfig.getApiUrl(), "group/userArticles").addParam("userId", userId)
                .addParam("page", page).addParam("size", size).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取其他用户的信息
     *
     * @param userId
     */
    public static ApiRequest<UserInfoResult> getUserInfo(String userId) {
        // userId goes into the path through appendPath on the user/ route, not into a query
        // parameter. No token is sent.
        return new ApiRequestBuilder<UserInfoResult>(UserInfoResult.class, AppConfig.getApiUrl(), "user/").addParam("via", "1").addParam("ver", "3.07").appendPath(userId);
    }

    /**
     * 获取我关注的兴趣列表
     *
     * @param token
     */
    public static ApiRequest<GroupListResult> getUserInterests(String token) {
        // The token is the only caller input for the user/userSpace/interest route.
        return new ApiRequestBuilder<GroupListResult>(GroupListResult.class, AppConfig.getApiUrl(), "user/userSpace/interest").addParam("via", "1").addParam("ver", "3.07").addParam("token", token);

    }

    /**
     * 获取关系列表
     *
     * @param token
     */
    public static ApiRequest<RoomStatusResult> getMyRelationships(String token) {
        // Sends the token with via and ver and reads the list as a RoomStatusResult.
        return new ApiRequestBuilder<RoomStatusResult>(RoomStatusResult.class, AppConfig.getApiUrl(), "user/relationship/my").addParam("token", token).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取与某用户的当前关系
     *
     * @param token
     * @param rid
     */
    public static ApiRequest<StringResult> getCurRelationship(String token, String rid) {
        // rid goes out next to the token, and the reply is read as a StringResult.
        return new ApiRequestBuilder<StringResult>(StringResult.class, AppConfig.getApiUrl(), "user/relationship/cur").addParam("token", token).addParam("rid", rid).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 加入好友关系
     *
     * @param token
     * @param rid   被添加对象的 id
     */
    public static ApiRequest<BaseResponse> addRelationship(String token, String rid) {
        // Shares user/relationship/add with addRelationshipLocal. That method also sends localId
        // and a fixed local of 2, and reads a BlowResult.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "user/relationship/add").addParam("token", token).addParam("rid", rid).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 加入好友关系（带来源）
     *
     * @param token
     * @param rid
     * @param localId
     */
    public static ApiRequest<BlowResult> addRelationshipLocal(String token, String rid, String localId) {
        // local is fixed at 2 in this method, and localId comes from the caller.
        return new ApiRequestBuilder<BlowResult>(BlowResult.class, AppConfig.getApiUrl(), "user/relationship/add").addParam("token", token)
                .addParam("rid", rid).addParam("localId", localId).addParam("local", 2).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * Sends worth as an int, unchanged, to user/set/worth with the token.
     */
    public static ApiRequest<BaseResponse> setWorth(String token, int worth) {
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "user/set/worth").addParam("token", token).addParam("worth", worth).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 删除好友关系
     *
     * @param token
     * @param rid   被删除对象的 id
     */
    public static ApiRequest<BaseResponse> deleteRelationship(String token, String rid) {
        // Same parameters as addRelationship, on the user/relationship/del route.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "user/relationship/del").addParam("token", token).addParam("rid", rid).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 使用道具
     *
     * @param typeId 道具类型
     * @param token  用户 token
     * @param num    使用数量
     * @param roomId
     */
    public static ApiRequest<BaseResponse> usePropItem(int typeId, String token, int num, long roomId) {
        // typeId is sent as id and num as count; roomId is a long.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/prop/use").addParam("token", token).addParam("id", typeId).addParam("count", num).addParam("roomId", roomId).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 审核关系
     *
     * @param token
     * @param rid
     * @param status
     */
    public static ApiRequest<BaseResponse> addRelationshipReply(String token, String rid, int status) {
        // status goes out as an int next to rid and the token.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "user/relationship/addReply").addParam("token", token).addParam("rid", rid).addParam("status", status).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * app分享响应服务端统计
     *
     * @param token
     */
    public static ApiRequest<BaseResponse> shareApp(String token) {
        // Sends the token with via and ver to sys/app/share.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "sys/app/share").addParam("token", token).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取官方QQ群号
     *
     * @param token
     */
    public static ApiRequest<PagedResult> getQQGroup(String token) {
        // The reply model is PagedResult, though no page or size is sent.
        return new ApiRequestBuilder<PagedResult>(PagedResult.class, AppConfig.getApiUrl(), "sys/qQun").addParam("token", token).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取环信账号信息
     *
     * @param token
     */
    public static ApiRequest<ChatTokenResult> getEasemob(String token) {
        // Sends only the token, without via or ver.
        return new ApiRequestBuilder<ChatTokenResult>(ChatTokenResult.class, AppConfig.getApiUrl(), "api/getEasemob").addParam("token", token);
    }

    /**
     * 通信服务器列表
     */
    public static ApiRequest<StringListResult> getSocketServer() {
        // Takes no input and adds no parameters, not even via and ver.
        return new ApiRequestBuilder<StringListResult>(StringListResult.class, AppConfig.getApiUrl(), "sys/socket/server");
    }

    /**
     * 首页数据
     *
     * @param token
     */
    public static ApiRequest<GameFragmentResult> getNewIndex(String token) {
        // Sends the token with via and ver; the reply is a GameFragmentResult.
        return new ApiRequestBuilder<GameFragmentResult>(GameFragmentResult.class, AppConfig.getApiUrl(), "channel/newIndex").addParam("token", token).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取banner
     *
     * @param token
     * @param type
     */
    public static ApiRequest<StrokeListResult> getBanners(String token, int type) {
        // type is an int added last in the chain, beside the token and the via and ver pair.
        return new ApiRequestBuilder<StrokeListResult>(StrokeListResult.class, AppConfig.getApiUrl(), "sys/banners").addParam("token", token).addParam("via", "1").addParam("ver", "3.07").addParam("type", type);
    }


    /**
     * 获取社团列表
     *
     * @param token
     */
    public static ApiRequest<CategoryListResult> getGroups(String token) {
        // type is fixed at 3, so the caller cannot change it.
        return new ApiRequestBuilder<CategoryListResult>(CategoryListResult.class, AppConfig.getApiUrl(), "group/groups").addParam("token", token).addParam("via", "1").addParam("ver", "3.07").addParam("type", 3);
    }


    /**
     * 能否进入房间
     *
     * @param token  用户token
     * @param type   竞猜类型
     * @param actId  活动id
     * @param roomId 房间id
     */
    public static ApiRequest<GameCountResult> canInRoom(String token, int type, int actId, long roomId) {
        // Sends only token, type, actId and roomId, with no via or ver. actId is an int and roomId
        // a long.
        return new ApiRequestBuilder<GameCountResult>(GameCountResult.class, AppConfig.getApiUrl(), "api/canInRoom")
                .addParam("token", token).addParam("type", type)
                .addParam("actId", actId).addParam("roomId", roomId);
    }


    /**
     * 房间查询
     *
     * @param token
     * @param room  房间号
     */
    public static ApiRequest<GoRoomResult> searchRoom(String token, long room) {
        // room is a long sent under the key room, together with via, ver and cch.
        return new ApiRequestBuilder<GoRoomResult>(GoRoomResult.class, AppConfig.getApiUrl(), "api/room/search").addParam("token", token)
                .addParam("room", room).addParam("via", "1").addParam("ver", "3.07").addParam("cch", "10001");
    }

    /**
     * 获取活动信息
     *
     * @param token
     * @param type
     */

    public static ApiRequest<GameNooneRequest> getActivityByType(String token, int type) {
        // Same api/activity route as getActivity, but without via and with GameNooneRequest as the
        // result class.
        return new ApiRequestBuilder<GameNooneRequest>(GameNooneRequest.class, AppConfig.getApiUrl(), "api/activity").addParam("token", token)
                .addParam("ver", "3.07").addParam("type", type);
    }

    /**
     * 老虎机 getSlotHero
     *
     * @param token
     */
    public static ApiRequest<MyArrayResponse> getSlotHero(String token) {
        // Sends the token with via, ver and cch; the reply is a MyArrayResponse.
        return new ApiRequestBuilder<MyArrayResponse>(MyArrayResponse.class, AppConfig.getApiUrl(), "api/slotMachines/getSlotHero").addParam("token", token)
                .addParam("via", "1").addParam("ver", "3.07").addParam("cch", "10001");
    }

    /**
     * 游戏记录
     *
     * @param token
     */
    public static ApiRequest<GameRecordResult> getGameHistory(String token) {
        // Sends the token with via and ver only, with no cch, unlike getSlotHero.
        return new ApiRequestBuilder<GameRecordResult>(GameRecordResult.class, AppConfig.getApiUrl(), "api/slotMachines/getGameHistoy").addParam("token", token)
                .addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 提交卧底词汇
     *
     * @param token
     * @param word1
     * @param word2
     */
    public static ApiRequest<BaseResponse> addUndercoverWord(String token, String word1, String word2) {
        // word1 is sent as w1 and word2 as w2, in the reverse of the chain's order. ch is added
        // with an empty value.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/undercover/addWrod").addParam("token", token)
                .addParam("ver", "3.07").addParam("via", "1").addParam("cch", "10001").addParam("ch", "").addParam("w2", word2)
                .addParam("w1", word1);
    }

    /**
     * 手机绑定
     *
     * @param token
     * @param bphone
     * @param bcode
     */
    public static ApiRequest<BaseResponse> bindPhone(String token, String bphone, String bcode) {
        // bphone goes out as phone and bcode as code, next to the token and the fixed ver, via,
        // cch and ch values.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/bindPhone").addParam("token", token)
                .addParam("ver", "3.07").addParam("via", "1").addParam("cch", "10001").addParam("ch", "").addParam("phone", bphone)
                .addParam("code", bcode);
    }

    /**
     * 查询是否绑定手机
     *
     * @param token
     */
    public static ApiRequest<AccountBindResult> checkBind(String token) {
        // Sends the token with the same fixed ver, via, cch and ch set as bindPhone; the reply is
        // an AccountBindResult.
        return new ApiRequestBuilder<AccountBindResult>(AccountBindResult.class, AppConfig.getApiUrl(), "api/checkBind").addParam("token", token)
                .addParam("ver", "3.07").addParam("via", "1").addParam("cch", "10001").addParam("ch", "");
    }

    /**
     * 获取礼物列表
     *
     * @param token
     * @param uid
     * @param local
     * @param page
     * @param size
     */
    public static ApiRequest<UserPage> getGiftList(String token, long uid, long local, long page, long size) {
        // All four numbers are long, page and size included, and each is sent unchanged.
        return new ApiRequestBuilder<UserPage>(UserPage.class, AppConfig.getApiUrl(), "api/gift/list").addParam("token", token)
                .addParam("uid", uid).addParam("local", local).addParam("page", page).addParam("size", size).addParam("ver", "3.07")
                .addParam("via", "1").addParam("cch", "10001").addParam("ch", "");
    }

    /**
     * 查看动态送礼物的人
     *
     * @param token
     * @param id
     * @param page
     * @param size
     */
    public static ApiRequest<UserPage> getGiftArticle(String token, long id, long page, long size) {
        // id, page and size are long values sent unchanged, with the same fixed set as
        // getGiftList.
        return new ApiRequestBuilder<UserPage>(UserPage.class, AppConfig.getApiUrl(), "api/gift/article").addParam("token", token)
                .addParam("id", id).addParam("page", page).addParam("size", size).addParam("ver", "3.07")
                .addParam("via", "1").addParam("cch", "10001").addParam("ch", "");
    }

    /**
     * 获取排行榜
     *
     * @param token
     * @param day
     */
    public static ApiRequest<UserPage> getRankList(String token, int day) {
        // type is fixed at 0, so day is the only input that varies besides the token.
        return new ApiRequestBuilder<UserPage>(UserPage.class, AppConfig.getApiUrl(), "api/rankList").addParam("token", token)
                .addParam("day", day).addParam("type", 0).addParam("ver", "3.07").addParam("via", "1").addParam("cch", "10001");
    }

    /**
     * 发送礼物
     *
     * @param token
     * @param count
     * @param localId
     * @param toUid
     * @param local
     */
    public static ApiRequest<BaseResponse> sendGift(String token, int count, String localId, String toUid, int local) {
        // The gift id is fixed at 20001, so only count, local, localId and toUid vary. localId and
        // toUid are Strings, while local is an int.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/gift/send").addParam("token", token)
                .addParam("id", "20001").addParam("local", local).addParam("count", count).addParam("localId", localId)
                .addParam("toUid", toUid).addParam("ver", "3.07").addParam("via", "1").addParam("cch", "10001");
    }

    /**
     * 推荐好友
     *
     * @param token
     * @param maleIndex
     * @param femaleIndex
     * @param maleBook
     * @param femaleBook
     */
    public static ApiRequest<RecommendFriendsResult> recommendFriends(String token, String maleIndex, String femaleIndex, String maleBook, String femaleBook) {
        // The four index and book arguments are Strings passed through unchanged.
        return new ApiRequestBuilder<RecommendFriendsResult>(RecommendFriendsResult.class, AppConfig.getApiUrl(), "api/recommend/recommendFriends")
                .addParam("token", token).addParam("ver", "3.07").addParam("via", "1").addParam("cch", "10001")
                .addParam("maleIndex", maleIndex).addParam("femaleIndex", femaleIndex).addParam("maleBook", maleBook)
                .addParam("femaleBook", femaleBook).addParam("ch", "");
    }

    /**
     * 获取附近人列表
     *
     * @param token
     * @param latitude
     * @param longitude
     * @param sursor1
     * @param size
     * @param sursor2
     * @param searchSex
     */
    public static ApiRequest<NearPeopleResult> getNearbyUsers(String token, String latitude, String longitude, String sursor1, String size, String sursor2, String searchSex) {
        // Every argument, latitude, longitude and size included, is a String sent without
        // conversion. The cursor arguments keep the keys sursor1 and sursor2.
        return new ApiRequestBuilder<NearPeopleResult>(NearPeopleResult.class, AppConfig.getApiUrl(), "api/recommend/nearBy").addParam("token", token)
                .addParam("ver", "3.07").addParam("via", "1").addParam("cch", "10001")
                .addParam("latitude", latitude).addParam("longitude", longitude).addParam("size", size)
                .addParam("sursor2", sursor2).addParam("searchSex", searchSex).addParam("sursor1", sursor1).addParam("ch", "");
    }

    /**
     * 我画你猜的题库接口
     *
     * @param token
     * @param word
     * @param tip
     */
    public static ApiRequest<BaseResponse> addDrawWord(String token, String word, String tip) {
        // word and tip are sent under their own names, with ch empty as in addUndercoverWord.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/drawSomething/addWrod").addParam("token", token)
                .addParam("ver", "3.07").addParam("via", "1").addParam("cch", "10001").addParam("ch", "").addParam("tip", tip)
                .addParam("word", word);
    }

    /**
     * 通讯录上传接口
     *
     * @param token
     * @param list
     */
    public static ApiRequest<BaseResponse> uploadMobile(String token, ArrayList<String> list) {
        // list is an ArrayList of Strings, and the builder's addParam overload decides how it is
        // encoded.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "user/relationship/uploadMobile").addParam("token", token)
                .addParam("list", list).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 推荐手机朋友
     *
     * @param token
     * @param page
     * @param size
     */
    public static ApiRequest<AddPhoneFriendsResult> pushMobile(String token, int page, int size) {
        // page and size are ints forwarded with the token.
        return new ApiRequestBuilder<AddPhoneFriendsResult>(AddPhoneFriendsResult.class, AppConfig.getApiUrl(), "user/relationship/pushMobile").addParam("token", token)
                .addParam("page", page).addParam("size", size).addParam("via", "1").addParam("ver", "3.07");
    }

    /**
     * 获取动态 key
     *
     * @param reqKey
     * @param data
     * @param time
     */
    public static ApiRequest<BlowResult> getDynamicKey(long reqKey, String data, long time) {
        // time is sent under the key timestamp, and no token is included.
        return new ApiRequestBuilder<BlowResult>(BlowResult.class, AppConfig.getApiUrl(), "api/dynamicKey").addParam("ver", "3.07")
                .addParam("via", "1").addParam("reqKey", reqKey).addParam("data", data).addParam("timestamp", time);
    }

    /**
     * 验证码
     *
     * @param phone
     * @param tokenCode
     * @param timestamp
     */
    public static ApiRequest<BaseResponse> sendSmsV(long phone, String tokenCode, long timestamp) {
        // phone is a long here, unlike sendSms, which takes a String. tokenCode and timestamp go
        // out alongside it.
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "api/sendSmsV").addParam("ver", "3.07")
                .addParam("via", "1").addParam("phone", phone).addParam("tokenCode", tokenCode).addParam("timestamp", timestamp);
    }

    /**
     * 获取任务列表
     * 领取任务奖励
     * 获取任务小红点
     */

    public static ApiRequest<TaskListResult> getTask(long type, String token) {
        // type is a long sent unchanged with the token.
        return new ApiRequestBuilder<TaskListResult>(TaskListResult.class, AppConfig.getApiUrl(), "task/getTask").addParam("ver", "3.07")
                .addParam("via", "1").addParam("type", type).addParam("token", token);
    }

    /**
     * taskType and tmId are long values sent unchanged with the token; the reply is a plain
     * BaseResponse.
     */
    public static ApiRequest<BaseResponse> receiveReward(String token, long taskType, long tmId) {
        return new ApiRequestBuilder<BaseResponse>(BaseResponse.class, AppConfig.getApiUrl(), "task/receiveReward").addParam("ver", "3.07")
                .addParam("via", "1").addParam("token", token).addParam("taskType", taskType).addParam("tmId", tmId);
    }

    /**
     * Sends only the token with ver and via and reads a BlowResult, like getSignRedPoint.
     */
    public static ApiRequest<BlowResult> getRedPoint(String token) {
        return new ApiRequestBuilder<BlowResult>(BlowResult.class, AppConfig.getApiUrl(), "task/getRedPoint").addParam("ver", "3.07")
                .addParam("via", "1").addParam("token", token);
    }

    /**
     * 今日推荐列表
     *
     * @param index
     * @param gameIndex
     * @param token
     */
    public static ApiRequest<GameListResult> recommendUsers(int index, int gameIndex, String token) {
        // index and gameIndex are ints sent unchanged, with no cch.
        return new ApiRequestBuilder<GameListResult>(GameListResult.class, AppConfig.getApiUrl(), "api/recommend/recommendUsers").addParam("index", index)
                .addParam("gameIndex", gameIndex).addParam("token", token).addParam("ver", "3.07").addParam("via", "1");
    }

    /**
     * 获取签到小红点
     *
     * @param token
     */
    public static ApiRequest<BlowResult> getSignRedPoint(String token) {
        // Same shape as getRedPoint, on the user/sign/getRedPoint route.
        return new ApiRequestBuilder<BlowResult>(BlowResult.class, AppConfig.getApiUrl(), "user/sign/getRedPoint").addParam("ver", "3.07")
                .addParam("via", "1").addParam("token", token);
    }

    /**
     * 是否签到
     *
     * @param token
     */
    public static ApiRequest<SignInSearchResult> isSignWeek(String token) {
        // isSignWeek, getSignWeek and reSignWeek all send only the token with ver and via and read
        // a SignInSearchResult.
        return new ApiRequestBuilder<SignInSearchResult>(SignInSearchResult.class, AppConfig.getApiUrl(), "user/isSignWeek").addParam("ver", "3.07").addParam("via", "1").addParam("token", token);
    }

    /**
     * 签到任务跳过接口
     *
     * @param token
     */
    public static ApiRequest<TaskGetSkipResult> getSkipTask(String token) {
        // Sends the token with ver and via and reads a TaskGetSkipResult.
        return new ApiRequestBuilder<TaskGetSkipResult>(TaskGetSkipResult.class, AppConfig.getApiUrl(), "task/getSkip").addParam("ver", "3.07").addParam("via", "1").addParam("token", token);
    }

    /**
     * 签到接口
     *
     * @param token
     */
    public static ApiRequest<SignInSearchResult> getSignWeek(String token) {
        // Same parameters as isSignWeek, on the user/signWeek route.
        return new ApiRequestBuilder<SignInSearchResult>(SignInSearchResult.class, AppConfig.getApiUrl(), "user/signWeek").addParam("ver", "3.07").addParam("via", "1").addParam("token", token);
    }

    /**
     * 重签接口
     *
     * @param token
     */
    public static ApiRequest<SignInSearchResult> reSignWeek(String token) {
        // Same parameters again, on the user/reSignWeek route.
        return new ApiRequestBuilder<SignInSearchResult>(SignInSearchResult.class, AppConfig.getApiUrl(), "user/reSignWeek").addParam("ver", "3.07").addParam("via", "1").addParam("token", token);
    }

    /**
     * roomId is a long sent with the token, and the reply is a BlowResult.
     */
    public static ApiRequest<BlowResult> inviteWorldChat(String token, long roomId) {
        return new ApiRequestBuilder<BlowResult>(BlowResult.class, AppConfig.getApiUrl(), "api/inviteWorldChat").addParam("ver", "3.07").addParam("via", "1").addParam("roomId", roomId).addParam("token", token);
    }

    /**
     * count is an int sent unchanged with the token, and the reply is a BlowResult.
     */
    public static ApiRequest<BlowResult> redeemCoin(String token, int count) {
        return new ApiRequestBuilder<BlowResult>(BlowResult.class, AppConfig.getApiUrl(), "user/redeemCoin").addParam("ver", "3.07").addParam("via", "1").addParam("token", token).addParam("count", count);
    }
}
