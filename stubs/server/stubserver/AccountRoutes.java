/*
 * Registers the account endpoints on StubServer: Api.on handlers read a Req and edit the shared
 * State, and a Fail they throw carries an error code and message. issueSms keeps SMS codes per
 * phone, and useSms consumes each one once when registering, resetting a password or binding a
 * phone. api/dynamicKey stores a per-phone challenge "digits,millis" and returns it
 * Blowfish-encrypted. api/sendSmsV accepts only that timestamp plus Api.md5 of digits, timestamp
 * and phone, then drops the challenge. Login counts wrong passwords per username; once three have
 * failed, the single server-wide captcha that api/authcode draws must be typed, and a success
 * clears both. An openId not yet bound for its login type makes a new account with no phone or
 * password.
 */
package stubserver;

import stubserver.Api.Fail;
import stubserver.Api.Req;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Accounts on the stand-in game server (not the real one): SMS codes, the dynamic key, register,
 * login with a captcha after repeated failures, password reset, third-party login and binding,
 * tokens, the chat-service token and the push binding.
 */
final class AccountRoutes {

    /** Wrong passwords in a row after which a login needs the captcha. */
    static final int FAILURES_BEFORE_CAPTCHA = 3;
    /** The coins a new account starts with (a friend request costs flowers, paid in coins). */
    static final int NEW_USER_COINS = 100;

    private AccountRoutes() {
    }

    static void register(final StubServer s) {
        Api.on(s, "api/checkUsername", r -> {
            if (!r.str("username").matches("\\d{11}")) {
                throw new Fail(10001, "请输入正确的手机号");
            }
            if (byPhone(r.state, r.str("username")) != null) {
                throw new Fail(10002, "该号码已被注册");
            }
            return null;
        });
        Api.on(s, "api/sendSms", r -> issueSms(r.state, r.str("phone")));
        Api.on(s, "api/dynamicKey", r -> {
            String phone = r.str("reqKey"), time = r.str("timestamp");
            if (!Api.md5(phone + time).equals(r.opt("data"))) {
                throw new Fail(10001, "签名错误");
            }
            String challenge = Api.digits(8) + "," + System.currentTimeMillis();
            r.state.challenges.put(phone, challenge);
            return blowfish(r.state, challenge);
        });
        Api.on(s, "api/sendSmsV", r -> {
            String phone = r.str("phone"), challenge = r.state.challenges.get(phone);
            String[] c = challenge == null ? new String[]{"", ""} : challenge.split(",");
            if (!c[1].equals(r.opt("timestamp")) || !Api.md5(c[0] + c[1] + phone).equals(r.opt("tokenCode"))) {
                throw new Fail(10001, "校验失败,请重试");
            }
            r.state.challenges.remove(phone);
            return issueSms(r.state, phone);
        });
        Api.on(s, "api/registerPhone", r -> {
            String phone = r.str("phone");
            if (byPhone(r.state, phone) != null) {
                throw new Fail(10002, "该号码已被注册");
            }
            useSms(r, phone);
            return token(r.state, newUser(r.state, phone, r.str("pwd")));
        });
        Api.on(s, "api/forgotPhone", r -> {
            String phone = r.str("phone");
            State.User u = byPhone(r.state, phone);
            if (u == null) {
                throw new Fail(10004, "该号码未注册");
            }
            useSms(r, phone);
            u.password = r.str("pwd");
            r.state.loginFailures.remove(phone);
            return token(r.state, u);
        });
        Api.on(s, "api/login", r -> {
            String name = r.str("username");
            int failures = r.state.loginFailures.getOrDefault(name, 0);
            if (failures >= FAILURES_BEFORE_CAPTCHA) {
                String typed = r.opt("authCode");
                if (r.state.captcha == null) {
                    r.state.captcha = Api.digits(4);
                }
                if (!r.state.captcha.equals(typed)) {
                    throw new Fail(10007, "请输入图片中的验证码");
                }
            }
            State.User u = byPhone(r.state, name);
            if (u == null || u.password == null || !u.password.equals(r.opt("pwd"))) {
                r.state.loginFailures.put(name, failures + 1);
                throw new Fail(10005, "用户名或密码错误");
            }
            r.state.loginFailures.remove(name);
            r.state.captcha = null;
            return token(r.state, u);
        });
        s.serve("api/authcode", exchange -> {
            String code;
            synchronized (s.state()) {
                if (s.state().captcha == null) {
                    s.state().captcha = Api.digits(4);
                }
                code = s.state().captcha;
            }
            Api.send(exchange, 200, "image/png", Api.digitsPng(code));
        });
        Api.on(s, "api/thirdLogin", r -> {
            int type = r.i("loginType", 0);
            String openId = r.opt("openId");
            if (openId == null) {
                throw new Fail(10011, "第三方登陆失败");
            }
            State.User u = byThird(r.state, type, openId);
            if (u == null) {
                u = newUser(r.state, null, null);
                u.thirds.put(type, openId);
            }
            return token(r.state, u);
        });
        // WeChat's code-for-token exchange, for when the app points it here: the code is "openid.nonce".
        Api.on(s, "sns/oauth2/access_token", r -> new StubServer.Reply(0, "", null)
                .put("access_token", "wx-token-" + r.str("code")).put("openid", r.str("code").split("\\.")[0]));
        Api.on(s, "api/bindThird", r -> {
            State.User me = r.me();
            int type = r.i("loginType", 0);
            String openId = r.str("openId");
            if (!me.thirds.isEmpty()) {
                throw new Fail(60001, "用户已绑定第三方帐号");
            }
            if (byThird(r.state, type, openId) != null) {
                throw new Fail(60002, "该第三方帐号已被绑定");
            }
            me.thirds.put(type, openId);
            return null;
        });
        Api.on(s, "api/checkBind", r -> {
            State.User me = r.me();
            return Api.obj("phone", me.phone == null ? 0 : 1, "third", me.thirds.isEmpty() ? 0 : me.thirds.keySet().iterator().next());
        });
        Api.on(s, "api/bindPhone", r -> {
            State.User me = r.me();
            String phone = r.str("phone");
            State.User owner = byPhone(r.state, phone);
            if (owner != null && owner != me) {
                throw new Fail(10002, "该号码已被绑定");
            }
            useSms(r, phone);
            me.phone = phone;
            return null;
        });
        Api.on(s, "api/islogin", r -> {
            State.User me = r.me();
            if (r.opt("lbs") != null) {
                me.lbs = r.opt("lbs");
            }
            return null;
        });
        Api.on(s, "api/getEasemob", r -> chat(r.str("token"), r.me()));
        Api.on(s, "api/pushBind", r -> {
            r.me().pushChannel = r.str("channelId");
            return null;
        });
    }

    private static State.User newUser(State state, String phone, String password) {
        State.User u = state.addUser(phone, password, null);
        u.nickname = "玩家" + u.uid;
        u.coin = NEW_USER_COINS;
        return u;
    }

    static State.User byPhone(State state, String phone) {
        for (State.User u : state.users()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static State.User byThird(State state, int type, String openId) {
        for (State.User u : state.users()) {
            if (openId.equals(u.thirds.get(type))) {
                return u;
            }
        }
        return null;
    }

    /** A new 6-digit code for the phone, kept in State.smsCodes until it is used. */
    private static Object issueSms(State state, String phone) {
        state.smsCodes.put(phone, Api.digits(6));
        return null;
    }

    private static void useSms(Req r, String phone) {
        if (!r.str("code").equals(r.state.smsCodes.get(phone))) {
            throw new Fail(10003, "验证码错误");
        }
        r.state.smsCodes.remove(phone);
    }

    /** ChatTokenResult data with a new token for the user. */
    private static Map<String, Object> token(State state, State.User u) {
        return chat(state.issueToken(u.uid), u);
    }

    /** The chat-service login is the uid with the token as its password. */
    private static Map<String, Object> chat(String token, State.User u) {
        return Api.obj("token", token, "chatToken", token, "chatId", String.valueOf(u.uid));
    }

    /** The challenge as the app decrypts it: Blowfish/CBC/PKCS5Padding, lowercase hex. */
    private static String blowfish(State state, String text) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(state.blowfishKey.getBytes("UTF-8"), "Blowfish"),
                    new IvParameterSpec(state.blowfishIv.getBytes("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
