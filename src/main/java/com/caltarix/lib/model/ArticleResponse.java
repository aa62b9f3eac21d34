/*
 * Maps a single-article response. Gson fills data, which wraps one Article holding the post's
 * text, pictures, counters and author details under the JSON keys given in each @SerializedName.
 * Everything is read through getters. The exceptions are liked and pinned, the only fields with
 * setters, and praiseCount, which is also public. getPics is the single getter that shields
 * callers from a missing JSON array.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleResponse extends BaseResponse {
    @SerializedName("data")
    private ArticleData data;

    public ArticleData getData() {
        return data;
    }

    public static class ArticleData implements Serializable{

        @SerializedName("article")
        private Article article;

        public Article getArticle() {
            return article;
        }

        /**
         * Declared without static, so code other than Gson that builds an Article needs an
         * ArticleData instance to create it from.
         */
        public class Article implements Serializable{
            @SerializedName("_id")
            private String id;
            @SerializedName("content")
            private String content;
            @SerializedName("pics")
            private List<String> pics;
            @SerializedName("cover")
            private String cover;
            @SerializedName("userId")
            private String userId;
            /**
             * Public as well as exposed by getPraiseCount, so other code can change the count in
             * place; there is no setter for it.
             */
            @SerializedName("praiseCnt")
            public int praiseCount;
            private boolean liked;
            @SerializedName("hitCnt")
            private int hitCount;
            /**
             * Likewise mapped by field name, pinned; it stays false when the key is absent.
             */
            private boolean pinned;
            @SerializedName("commentCnt")
            private int commentCount;
            @SerializedName("shareCnt")
            private int shareCount;
            @SerializedName("anonymous")
            private int anonymous;
            @SerializedName("topicId")
            private String topicId;
            @SerializedName("nickname")
            private String nickname;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("sex")
            private int sex;
            @SerializedName("point")
            private int point;
            @SerializedName("vip")
            private int vip;
            @SerializedName("flower")
            private int flower;
            @SerializedName("topic")
            private String topic;

            public int getFlower() {
                return flower;
            }

            public int getVip() {
                return vip;
            }

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public int getPraiseCount() {
                return praiseCount;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            public boolean isLiked() {
                return liked;
            }

            public int getHitCount() {
                return hitCount;
            }

            /**
             * Takes a boxed Boolean that is unboxed into the primitive field, so passing null
             * throws a NullPointerException.
             */
            public void setPinned(Boolean pin) {
                pinned = pin;
            }

            public boolean isPinned() {
                return pinned;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public int getShareCount() {
                return shareCount;
            }

            public int getAnonymous() {
                return anonymous;
            }

            public String getTopic() {
                return topic;
            }

            public String getTopicId() {
                return topicId;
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
             * Never returns null. A missing pics array yields a fresh empty list that is not
             * stored, so adding to it does not change this Article.
             */
            public List<String> getPics() {
                return pics == null ? new ArrayList<String>() : pics;
            }

            public String getCover() {
                return cover;
            }
        }

    }
}
