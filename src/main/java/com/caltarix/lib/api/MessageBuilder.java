/*
 * Builds the JSON bodies the client sends, as static factories that each return a new org.json
 * JSONObject and share no state. Session bodies (login, identify, result, formatted message,
 * heartbeat) hold only their own fields, while each room body starts with a numeric "shId" code,
 * then the room id and its own fields. Each factory catches JSONException from put, prints the
 * stack trace and still returns the object, so a failure yields a body holding only the keys
 * written before it. A null boxed Long or String goes through put(String, Object), which drops
 * that key rather than writing a JSON null.
 */
package com.caltarix.lib.api;

import com.caltarix.lib.model.PaintData;
import com.caltarix.lib.model.PaintPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息体构建器
 */
public class MessageBuilder {

    /**
     * Writes the three arguments under keys of the same names; a null token, clientId or devName
     * leaves that key out of the body.
     */
    public static JSONObject loginPayload(String token, String clientId, String devName) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("token", token);
            payload.put("clientId", clientId);
            payload.put("devName", devName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Both values are primitives put under non-null keys, so "type" and "id" are always present.
     */
    public static JSONObject identifyPayload(int type, long id) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("type", type);
            payload.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Keys differ from the parameter names: sequenceId goes to "id", scene to "st", code to "code"
     * and platform to "msg"; for example (7, 2, 0, "x") gives {"id":7,"st":2,"code":0,"msg":"x"}.
     */
    public static JSONObject resultPayload(long sequenceId, int scene, int code, String platform) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("id", sequenceId);
            payload.put("st", scene);
            payload.put("code", code);
            payload.put("msg", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 构建格式化消息体
     */
    public static JSONObject formattedMessage(String fmt, String msg, String toId) {
        // Stores fmt, msg and toId under "fmt", "msg" and "to", with no "shId" or "roomId", unlike
        // the room bodies below.
        JSONObject payload = new JSONObject();
        try {
            payload.put("fmt", fmt);
            payload.put("msg", msg);
            payload.put("to", toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    // ============ 房间相关消息体 ============

    public static JSONObject enterRoomPayload(long roomId) {
        // Room bodies from here on start with a fixed "shId"; this one uses 0x01 (1), and because
        // roomId is a primitive long it is never dropped.
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0x01);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject readyRoomPayload(long roomId) {
        JSONObject payload = new JSONObject();
        try {
            // Besides shId 0x65 (101), the "ready" flag is always written as 1, so the caller
            // chooses only the room.
            payload.put("shId", 0x65);
            payload.put("roomId", roomId);
            payload.put("ready", 0x01);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject roomTypePayload(long roomId, int type) {
        JSONObject payload = new JSONObject();
        try {
            // type is passed through unchanged under "type", next to shId 2.
            payload.put("shId", 2);
            payload.put("roomId", roomId);
            payload.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 房间消息体
     */
    public static JSONObject roomMessagePayload(String fmt, String msg, Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            // A null fmt or msg is dropped, and so is a null roomId, since the boxed Long goes
            // through put(String, Object).
            payload.put("shId", 4);
            payload.put("fmt", fmt);
            payload.put("msg", msg);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * AT消息消息体
     */
    public static JSONObject atMessagePayload(String fmt, String msg, String uidList, int roomId) {
        JSONObject payload = new JSONObject();
        try {
            // Parameter names and keys do not match here: uidList is sent as one string under
            // "atId" and the int roomId under "typeId", and no "roomId" key is written.
            payload.put("shId", 180);
            payload.put("fmt", fmt);
            payload.put("msg", msg);
            payload.put("atId", uidList);
            payload.put("typeId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject privateMessagePayload(long toUid, Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            // shId 0x85 (133) with the recipient uid; privateTargetPayload builds the same shape
            // and differs only in its shId, 0x8a (138).
            payload.put("shId", 0x85);
            payload.put("toUid", toUid);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 文字消息消息体
     */
    public static JSONObject textMessagePayload(String txt, Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            // textMessagePayload and roomTextPayload build the same shape and differ only in their
            // shId, 0x83 (131) versus 0x88 (136).
            payload.put("shId", 0x83);
            payload.put("txt", txt);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 房间文字消息消息体
     */
    public static JSONObject roomTextPayload(String txt, Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0x88);
            payload.put("txt", txt);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject privateTargetPayload(long toUid, Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0x8a);
            payload.put("toUid", toUid);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Carries only shId 0x8c (140) and roomId. roomStatusPayload (0x98), roomActionPayload (0x9f)
     * and the numbered roomPayload factories build the same two-key shape, and each numbered
     * suffix is the decimal value of its shId, e.g. 161 for 0xa1.
     */
    public static JSONObject roomOnlyPayload(Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0x8c);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 词语消息体
     */
    public static JSONObject wordPayload(Long roomId, String word) {
        JSONObject payload = new JSONObject();
        try {
            // word is written after roomId, so a null word leaves a body with only shId and
            // roomId.
            payload.put("shId", 0x97);
            payload.put("roomId", roomId);
            payload.put("word", word);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject roomStatusPayload(Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0x98);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 画画消息体
     */
    public static JSONObject paintPayload(Long roomId, PaintData paintData, int tempId) {
        // Builds a nested body: the outer object holds shId 0x9a (154) and roomId, and a "paint"
        // object holds tempId under "timestamp", then color, size and a "points" array.
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0x9a);
            payload.put("roomId", roomId);

            JSONObject paint = new JSONObject();
            paint.put("timestamp", tempId);
            paint.put("color", paintData.getColor());
            paint.put("size", paintData.getSize());

            // Points are copied in list order, each as {"x":..,"y":..}; an empty list gives
            // "points": [], and getPoints() is called again on each pass.
            JSONArray points = new JSONArray();
            for (int i = 0; i < paintData.getPoints().size(); i++) {
                JSONObject point = new JSONObject();
                point.put("x", paintData.getPoints().get(i).getX());
                point.put("y", paintData.getPoints().get(i).getY());
                points.put(point);
            }
            paint.put("points", points);
            // "paint" is attached only after the loop finishes, so a JSONException inside it
            // returns a body with shId and roomId but no "paint" key.
            payload.put("paint", paint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject talkPayload(Long roomId, String talk) {
        JSONObject payload = new JSONObject();
        try {
            // The talk text goes under "talk", next to shId 0x9b (155).
            payload.put("shId", 0x9b);
            payload.put("roomId", roomId);
            payload.put("talk", talk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject roomActionPayload(Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0x9f);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 心跳消息体
     */
    public static JSONObject heartbeatPayload() {
        // The only body built from constants alone, {"hb":"hb"}, with no shId or roomId.
        JSONObject payload = new JSONObject();
        try {
            payload.put("hb", "hb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject roomPayload161(Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0xa1);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject roomPayload162(Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0xa2);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject roomPayload163(Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0xa3);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Keys do not follow the parameter names: heart goes to "quantity", soap to "dot" and manager
     * to "addCoin"; e.g. (5, 1, 2, 3) gives shId 0xa5, roomId 5, quantity 1, dot 2 and addCoin 3.
     */
    public static JSONObject quantityPayload(Long roomId, int heart, int soap, int manager) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0xa5);
            payload.put("roomId", roomId);
            payload.put("quantity", heart);
            payload.put("dot", soap);
            payload.put("addCoin", manager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static JSONObject roomPayload166(Long roomId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("shId", 0xa6);
            payload.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 押注消息体
     */
    public static JSONObject stakePayload(long roomId, int gameId, int longId) {
        JSONObject payload = new JSONObject();
        try {
            // gameId is sent under "choice" and longId, declared int, under "stakeCoin", with shId
            // 0xae (174).
            payload.put("shId", 0xae);
            payload.put("roomId", roomId);
            payload.put("choice", gameId);
            payload.put("stakeCoin", longId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }
}
