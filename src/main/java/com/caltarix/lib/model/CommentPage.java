/*
 * Page of comments built on PagedResult, where each Comment holds the text, pictures, author
 * details and the users it mentions. Besides plain getters, Comment supplies the values a reply
 * needs: the author's id and comment id to target, a hint for the input box and the start of a
 * mention entry.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentPage extends PagedResult<CommentPage.Comment> {

    public static class Comment implements Serializable {
        @SerializedName("_id")
        private int id;
        @SerializedName("aid")
        private int articleId;
        @SerializedName("content")
        private String content;
        @SerializedName("userId")
        private String userId;
        @SerializedName("praiseCnt")
        private int praiseCount;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("sex")
        private int sex;
        @SerializedName("vip")
        private int vip;
        @SerializedName("point")
        private int point;
        @SerializedName("pics")
        private List<String> pics;
        /**
         * Each inner JSON array becomes one String[]; Gson leaves the field null when the key is
         * missing.
         */
        @SerializedName("commentAt")
        private List<String[]> commentAt;

        public List<String[]> getCommentAt() {
            return commentAt;
        }

        /**
         * Returns the parsed list as is, so it is null when the comment has no pics key, unlike
         * ArticleResponse's getPics.
         */
        public List<String> getPics() {
            return pics;
        }

        public int getVip() {
            return vip;
        }

        public int getId() {
            return id;
        }

        public int getArticleId() {
            return articleId;
        }

        public String getContent() {
            return content;
        }

        public String getUserId() {
            return userId;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public String getNickname() {
            return nickname;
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
         * The reply target is the comment's author, so this returns the same value as getUserId.
         */
        public String getReplyToId() {
            return userId;
        }

        /**
         * Same value as getId: a reply points at this comment's own id.
         */
        public int getReplyToCommentId() {
            return id;
        }

        /**
         * Hint shown in the input while replying to this comment.
         */
        public String getReplyHint() {
            return "回复 " + nickname;
        }

        /**
         * The at-entry ["userId","nickname" that a reply sends as atUsers; the caller closes it
         * with "]". commentAt entries are read back in the same [uid, name] order.
         */
        public String getReplyTag() {
            return "[\"" + userId + "\",\"" + nickname + "\"";
        }
    }
}
