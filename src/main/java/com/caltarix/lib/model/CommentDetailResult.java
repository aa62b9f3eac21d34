/*
 * Holds one page of comment records decoded by Gson, where PagedResult carries the paging and each
 * element is a CommentDetail. A CommentDetail combines several groups of fields: the comment
 * itself (content, counters, pictures, author profile), a featured "god" comment with its own
 * author fields, and the current user's own comment fields. All of these are read from the JSON
 * keys named in @SerializedName. Gson writes the private fields directly, so the getters are the
 * read path. A few setters let callers change the liked, collected, followed, flower,
 * comment-count and god-count values after decoding.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentDetailResult extends PagedResult<CommentDetailResult.CommentDetail> {

    /**
     * One comment entry. Fields missing from the JSON keep Java defaults: 0 for numbers, null for
     * strings, arrays and lists, and false for the three flags.
     */
    public static class CommentDetail implements Serializable {

        /**
         * The god-prefixed fields describe a second, featured comment and its author, and are read
         * from the same JSON object rather than a nested one.
         */
        @SerializedName("godAvatar")
        private String godAvatar;
        @SerializedName("godCid")
        private int godCid;
        @SerializedName("godSex")
        private int godSex;
        @SerializedName("godPoint")
        private int godPoint;
        @SerializedName("cover")
        private String cover;
        @SerializedName("flower")
        private long flower;
        @SerializedName("vip")
        private long vip;
        @SerializedName("tagPic")
        private String tagPic;
        @SerializedName("godVip")
        private String godVip;
        @SerializedName("godPics")
        private String[] godPics;
        @SerializedName("myComment")
        private String myComment;
        @SerializedName("myCid")
        private String myCid;
        @SerializedName("myPics")
        private String[] myPics;
        @SerializedName("myTime")
        private long myTime;

        /**
         * Each list entry is a raw string array taken from a JSON array of arrays; this code gives
         * the positions no meaning, so callers must know the layout.
         */
        @SerializedName("commentAt")
        private List<String[]> commentAt;



        /**
         * myCid is a String while godCid is an int, so convert one side before comparing them.
         */
        public String getMyCid() {
            return myCid;
        }

        public List<String[]> getCommentAt() { return commentAt;}

        /**
         * publishTime and createTime come from separate keys; neither getter falls back to the
         * other when one is missing and reads 0.
         */
        public long getPublishTime() {
            return publishTime;
        }

        public String getMyComment() {
            return myComment;
        }

        public String[] getMyPics() {
            return myPics;
        }

        public long getMyTime() {
            return myTime;
        }

        public long getTopicId() {
            return topicId;
        }

        public void setGodCount(int godCount) {
            this.godCount = godCount;
        }

        public String getGodVip() {
            return godVip;
        }

        public String[] getGodPics() {
            return godPics;
        }

        public String getTagPic() {
            return tagPic;
        }

        public long getVip() {
            return vip;
        }

        public long getFlower() {
            return flower;
        }

        public void setFlower(long flower) {
            this.flower = flower;
        }

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public void setFollowed(boolean followed) {
            isFollowed = followed;
        }

        public boolean isFollowed() {
            return isFollowed;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getPraiseCnt() {
            return praiseCnt;
        }

        public void setLiked(boolean liked) {
            isLiked = liked;
        }

        public boolean isLiked() {
            return isLiked;
        }

        public int getHitCnt() {
            return hitCnt;
        }

        public void setCollected(boolean collected) {
            isCollected = collected;
        }

        public boolean isCollected() {
            return isCollected;
        }

        public int getCommentCnt() {
            return commentCnt;
        }

        public void setCommentCnt(int commentCnt) {
            this.commentCnt = commentCnt;
        }

        public int getShareCnt() {
            return shareCnt;
        }

        public int getAudited() {
            return audited;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public String getTopic() {
            return topic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public int getPoint() {
            return point;
        }

        /**
         * Returns a new empty ArrayList when the JSON had no pics, so callers can iterate without
         * a null check. Items added to that empty list are not stored back, because the field
         * stays null.
         */
        public List<String> getPics() {
            return pics == null ? new ArrayList<>() : pics;
        }

        public int getGodComment() {
            return godComment;
        }

        public String getGodUid() {
            return godUid;
        }

        public int getGodCount() {
            return godCount;
        }

        public String getGodContent() {
            return godContent;
        }

        public String getGodNickname() {
            return godNickname;
        }

        public String getGodAvatar() {
            return godAvatar;
        }

        public int getGodCid() {
            return godCid;
        }

        public int getGodSex() {
            return godSex;
        }

        public int getGodPoint() {
            return godPoint;
        }

        public String getCover() { return cover; }

        /**
         * These fields are declared after the getters but Gson maps them the same way; declaration
         * order has no effect on decoding.
         */
        @SerializedName("_id")
        private String id;

        @SerializedName("content")
        private String content;

        @SerializedName("hitCnt")
        private int hitCnt;

        private boolean isLiked = false;

        private boolean isCollected = false;

        private boolean isFollowed = false;


        @SerializedName("commentCnt")
        private int commentCnt;

        @SerializedName("praiseCnt")
        public int praiseCnt;

        @SerializedName("shareCnt")
        private int shareCnt;

        @SerializedName("audited")
        private int audited;

        @SerializedName("anonymous")
        private int anonymous;

        @SerializedName("topic")
        private String topic;

        @SerializedName("topicId")
        private long topicId;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("userId")
        private String userId;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("sex")
        private int sex;

        @SerializedName("point")
        private int point;

        @SerializedName("pics")
        private List<String> pics;

        @SerializedName("createTime")
        private long createTime;

        @SerializedName("publishTime")
        private long publishTime;

        @SerializedName("godComment")
        private int godComment;

        @SerializedName("godUid")
        private String godUid;

        @SerializedName("godCount")
        private int godCount;

        @SerializedName("godContent")
        private String godContent;

        @SerializedName("godNickname")
        private String godNickname;
    }
}
