/*
 * Groups Gson-mapped message bodies: three room-snapshot classes, operation, prompt and reply
 * messages, and small single-value wrappers. Each class only maps JSON keys to fields and exposes
 * getters. None of them validates or converts values, so a missing key leaves 0, false or null.
 * Every nested class except BackMessage is static, so those can be created without a GameModels
 * instance; GameModels itself holds no state.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameModels {


    /**
     * Room snapshot with a countdown (nextTime, timeType), lottery counters, a bet number and the
     * actor list. Getters exist only for stakes, status, nextTime, betNo and actors.
     */
    public  static class HeroFightRoomData implements Serializable {

        @SerializedName("code")
        private int code;
        @SerializedName("status")
        private int status;
        @SerializedName("nextTime")
        private long nextTime;
        @SerializedName("timeType")
        private long timeType;
        @SerializedName("lottery")
        private int lottery;
        @SerializedName("lotteries")
        private int lotteries;
        @SerializedName("betNo")
        private String betNo;
        /**
         * Declared as List<?>, so Gson has no element type and decodes each entry as a generic
         * value: a map for objects, a Double for numbers, or a String or Boolean. Callers must
         * check each entry's type.
         */
        @SerializedName("stakes")
        private List<?> stakes;
        /**
         * Public as well as returned by getActors, so callers can replace or edit the list
         * directly. The element type GameInfoNooneArtors decides how each actor object is decoded.
         */
        @SerializedName("actors")
        public ArrayList<GameInfoNooneArtors> actors;

        public List<?> getStakes() {
            return stakes;
        }

        public int getStatus() {
            return status;
        }

        public long getNextTime() {
            return nextTime;
        }

        public String getBetNo() {
            return betNo;
        }

        public ArrayList<GameInfoNooneArtors> getActors() {
            return actors;
        }

        /**
         * Prints the actor list using each element's own toString; the label text differs from the
         * class name.
         */
        @Override
        public String toString() {
            return "getHeroFightRoomData{" +
                    "code=" + code +
                    ", stakes=" + stakes +
                    ", status=" + status +
                    ", nextTime=" + nextTime +
                    ", timeType=" + timeType +
                    ", lottery=" + lottery +
                    ", lotteries=" + lotteries +
                    ", betNo='" + betNo + '\'' +
                    ", gameInfoNooneArtors=" + actors +

                    '}';
        }

    }

    /**
     * Room snapshot with room id, type, status, shId, id, nickname and a GameInfoCattleArtorsTwo
     * actor list. Only code, status and actors have getters.
     */
    public static class CattleRoomData implements Serializable {

        @SerializedName("code")
        private int code;
        /**
         * Boxed Long, so a missing roomId stays null instead of 0, and unboxing it into a long
         * would throw NullPointerException.
         */
        @SerializedName("roomId")
        private Long roomId;
        @SerializedName("type")
        private int type;
        @SerializedName("status")
        private int status;
        @SerializedName("shId")
        private int shId;
        @SerializedName("id")
        private long id;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("actors")
        public ArrayList<GameInfoCattleArtorsTwo> actors;


        public int getCode() {
            return code;
        }

        public int getStatus() {
            return status;
        }

        public ArrayList<GameInfoCattleArtorsTwo> getActors() {
            return actors;
        }

        @Override
        public String toString() {
            return "getCattleRoomData{" +
                    "code=" + code +
                    ", roomId=" + roomId +
                    ", type=" + type +
                    ", status=" + status +
                    ", gameInfoArtorses=" + actors +
                    ", shId=" + shId +
                    ", id=" + id +
                    ", nickname='" + nickname + '\'' +
                    '}';
        }
    }


    /**
     * Room snapshot with the same core fields as CattleRoomData, plus visibility ("pub" mapped to
     * isPublic), ownership (hasOwner, curOwner) and uid.
     */
    public static class RoomData  implements Serializable {
        @SerializedName("code")
        private int code;
        @SerializedName("roomId")
        private Long roomId;
        @SerializedName("type")
        private int type;
        @SerializedName("status")
        private int status;
        @SerializedName("shId")
        private int shId;
        @SerializedName("id")
        private long id;
        @SerializedName("nickname")
        private String nickname;
        /**
         * The JSON key is "pub", not the field name, so renaming the field keeps decoding working
         * while changing the annotation does not.
         */
        @SerializedName("pub")
        private boolean isPublic;
        @SerializedName("hasOwner")
        private boolean hasOwner;
        @SerializedName("uid")
        private long uid;
        @SerializedName("curOwner")
        private long curOwner;

        public long getCurOwner() {
            return curOwner;
        }

        public long getUid() {
            return uid;
        }

        /**
         * Gson maps this field even though it sits among the getters; its elements decode as
         * GameInfo.
         */
        @SerializedName("actors")
        public List<GameInfo> actors;

        public int getCode() {
            return code;
        }



        public int getShId() {
            return shId;
        }


        public String getNickname() {
            return nickname;
        }

        public int getStatus() {
            return status;
        }

        public  List<GameInfo> getActors() {
            return actors;
        }


        /**
         * Leaves out uid and curOwner, which are decoded but not printed.
         */
        @Override
        public String toString() {
            return "getRoomData{" +
                    "code=" + code +
                    ", roomId=" + roomId +
                    ", type=" + type +
                    ", status=" + status +
                    ", gameInfoArtorses=" + actors +
                    ", shId=" + shId +
                    ", id=" + id +
                    ", nickname='" + nickname + '\'' +
                    ", pub=" + isPublic +
                    ", hasOwner=" + hasOwner +
                    '}';
        }
    }
    /**
     * Operation message holding op, opId and a free-form content string; all three are read-only
     * after decoding.
     */
    public static class GameOperation implements Serializable {

        @SerializedName("op")
        private String op;

        @SerializedName("opId")
        private String opId;


        @SerializedName("content")
        private String content;

        public String getOp() {
            return op;
        }

        public String getOpId() {
            return opId;
        }

        public String getContent() {
            return content;
        }
    }


    public static class RoomIdInfo implements Serializable {
        @SerializedName("rid")
        private String rid;

        public String getRid() {
            return rid;
        }
    }

    public static class FinishInfo implements Serializable {
        @SerializedName("finish")
        private int finish;

        public int getFinish() {
            return finish;
        }
    }

    /**
     * toString prints vip, but only level has a getter.
     */
    public static class ChatLevel implements Serializable {
        @SerializedName("level")
        private int level;
        @SerializedName("vip")
        private int vip;

        public int getLevel() {
            return level;
        }

        @Override
        public String toString() {
            return "ChatLevel{" +
                    "level=" + level +
                    ", vip=" + vip +
                    '}';
        }
    }
    /**
     * Pairs the format string fmt with the message text read from "msg".
     */
    public static class FormattedMessage implements Serializable {

        @SerializedName("fmt")
        private String fmt;
        @SerializedName("msg")
        private String message;

        public String getFmt() {
            return fmt;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Not static, so code that builds one with new needs an enclosing GameModels instance. It maps
     * "st" to state and "msg" to message.
     */
    public class BackMessage implements Serializable {
        @SerializedName("id")
        private long id;
        @SerializedName("st")
        private int state;
        @SerializedName("code")
        private int code;
        @SerializedName("msg")
        private String message;

        @Override
        public String toString() {
            return "BackMsg{" +
                    "id=" + id +
                    ", st=" + state +
                    ", code=" + code +
                    ", msg='" + message + '\'' +
                    '}';
        }

        public int getState() {
            return state;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
    public static class CodeInfo implements Serializable {
        @SerializedName("code")
        private int code;

        public int getCode() {
            return code;
        }
    }


    /**
     * Prompt message. toString prints id, code, title and body but leaves out nickname and shId.
     */
    public static class PromptMessage implements Serializable {

        @SerializedName("id")
        private long id;
        @SerializedName("code")
        private int code;
        @SerializedName("title")
        private String title;
        @SerializedName("body")
        private String body;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("shId")
        private int shId;

        public int getShId() {
            return shId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "getPrompt{" +
                    "id=" + id +
                    ", code=" + code +
                    ", title='" + title + '\'' +
                    ", body='" + body + '\'' +
                    '}';
        }

        public int getCode() {
            return code;
        }
    }
}
