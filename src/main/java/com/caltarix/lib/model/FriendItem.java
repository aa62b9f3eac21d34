package com.caltarix.lib.model;

/**
 * One row of the friendsq (FriendsDao) and user (UserDao) tables. For a friend request, count
 * holds the request state (1 pending, 2 accepted, 3 refused); for a chat contact, the unread count.
 */
public class FriendItem {
    private String img;
    private String name;
    private int level;
    private int uid;
    private int count;

    public FriendItem() {
    }

    public FriendItem(String img, String name, int level, int uid, int count) {
        this.img = img;
        this.name = name;
        this.level = level;
        this.uid = uid;
        this.count = count;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUid() {
        return uid;
    }

    public int getUserId() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
