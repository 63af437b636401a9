/*
 * Models a published post as fastjson reads it, with the nested Body, Resource and Comment types
 * below. The alternate names let one class take both the fuller message answers and the shorter
 * list answers. The first-media helpers go from body to its video or image list and take element
 * zero. They return null or 0 whenever body, the list or its first element is missing, so callers
 * need no null checks of their own. The comments list starts empty and setComments swaps null for
 * an empty list.
 */
package com.sk.weichat.bean.circle;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * A published message (a short video in the video screens): its author, body (text, label, images
 * and videos), praise and comment state, and whether the viewer follows the author or bought it. The public post list answers msgId, oUrl,
 * tUrl and praiseCnt for messageId, originalUrl, thumbnailUrl and praise.
 */
public class PublicMessage {
    /**
     * Either key fills this one field, so code that reads the id needs no check for which answer
     * the post came from.
     */
    @JSONField(alternateNames = "msgId")
    private String messageId;
    private String userId;
    private String nickName;
    private int sex;
    private long time;
    private Body body;
    /**
     * A list answer's praiseCnt lands here too, so the count reads the same for both answer
     * shapes.
     */
    @JSONField(alternateNames = "praiseCnt")
    private int praise;
    private int isPraise;
    private int isLike;
    private int buy;
    /**
     * Starts as an empty list, so a post whose answer has no comments still gives a list that can
     * be iterated.
     */
    private List<Comment> comments = new ArrayList<>();

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    /** 1 when the viewer follows the author. */
    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /** 1 when the viewer bought this (paid) video. */
    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        // A null argument becomes a fresh empty list; a non-null list is kept as given, so later
        // changes to it show through getComments.
        this.comments = comments == null ? new ArrayList<>() : comments;
    }

    /** The first video's original URL, or null. */
    public String getFirstVideo() {
        // A null body passes a null list to first, which returns null, so a post without media
        // gives null here rather than throwing.
        Resource video = first(body == null ? null : body.getVideos());
        return video == null ? null : video.getOriginalUrl();
    }

    /** The first video's size in bytes, or 0. */
    public long getFirstVideoSize() {
        Resource video = first(body == null ? null : body.getVideos());
        // 0 comes back both when there is no video and when the first video's size was absent or
        // zero, so callers cannot tell these apart from the result alone.
        return video == null ? 0 : video.getSize();
    }

    /** The first image's original URL (a video's cover), or null. */
    public String getFirstImageOriginal() {
        Resource image = first(body == null ? null : body.getImages());
        return image == null ? null : image.getOriginalUrl();
    }

    /**
     * Guards both a null list and an empty one: for [a, b] it returns a, and for [] or null it
     * returns null.
     */
    private static Resource first(List<Resource> resources) {
        return resources == null || resources.isEmpty() ? null : resources.get(0);
    }

    /** The message's content; lable 8 marks a paid video. */
    public static class Body {
        private String text;
        /**
         * fastjson matches the key to the accessor names setLable and getLable, so renaming them
         * would stop this value being read or written.
         */
        private int lable;
        /**
         * Either list may stay null when the answer leaves it out; the first helper above handles
         * that case.
         */
        private List<Resource> images;
        private List<Resource> videos;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getLable() {
            return lable;
        }

        public void setLable(int lable) {
            this.lable = lable;
        }

        public List<Resource> getImages() {
            return images;
        }

        public void setImages(List<Resource> images) {
            this.images = images;
        }

        public List<Resource> getVideos() {
            return videos;
        }

        public void setVideos(List<Resource> videos) {
            this.videos = videos;
        }
    }

    /** An image or video file of a message. */
    public static class Resource {
        /**
         * Takes originalUrl or oUrl, and tUrl likewise for the thumbnail, so list and detail
         * answers fill the same fields.
         */
        @JSONField(alternateNames = "oUrl")
        private String originalUrl;
        @JSONField(alternateNames = "tUrl")
        private String thumbnailUrl;
        /**
         * Read as a long, so sizes above the int range keep their value; it is 0 when the answer
         * leaves it out.
         */
        private long size;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    /** A comment on a message. */
    public static class Comment {
        /**
         * A plain holder filled from the answer; every field stays null or 0 when its key is
         * absent.
         */
        private String commentId;
        private String userId;
        private String nickName;
        private String body;
        private long time;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
