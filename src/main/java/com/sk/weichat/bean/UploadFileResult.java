/*
 * Parsed reply of the upload server, built on ResultParser's resultCode/resultMsg envelope. total,
 * success and failure count the files of one request. data groups the stored files into images,
 * videos, audios and others, each a list of Sources. The two PropertyFilters let a caller
 * serialize those lists with fastjson and keep only the fields a message needs: each filter
 * returns true only for the property names it lists.
 */
package com.sk.weichat.bean;

import com.alibaba.fastjson.serializer.PropertyFilter;
import com.sk.weichat.net.ResultParser;

import java.util.List;

/**
 * The upload server's reply to a FileUploader upload: the resultCode/resultMsg envelope, how many of
 * the files were stored (success of total), and the stored files' URLs by kind.
 */
public class UploadFileResult extends ResultParser {

    /** Keeps an image's URLs when the list is passed on as JSON. */
    public static final PropertyFilter sImagesFilter = (object, name, value) ->
            "originalUrl".equals(name) || "thumbnailUrl".equals(name);

    /** Keeps an audio's or video's URL and length when the list is passed on as JSON. */
    public static final PropertyFilter sAudioVideosFilter = (object, name, value) ->
            "originalUrl".equals(name) || "length".equals(name);

    /**
     * Counts as the server sends them. For example, total 3 with success 2 means one of three
     * files was not stored. Nothing here checks that success plus failure equals total.
     */
    private int total;
    private int success;
    private int failure;
    private Data data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getFailure() {
        return failure;
    }

    public void setFailure(int failure) {
        this.failure = failure;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** The stored files by kind. */
    public static class Data {
        /**
         * Each list is null when the reply omits that kind of file, so check it before iterating.
         */
        private List<Sources> images;
        private List<Sources> videos;
        private List<Sources> audios;
        private List<Sources> others;

        public List<Sources> getImages() {
            return images;
        }

        public void setImages(List<Sources> images) {
            this.images = images;
        }

        public List<Sources> getVideos() {
            return videos;
        }

        public void setVideos(List<Sources> videos) {
            this.videos = videos;
        }

        public List<Sources> getAudios() {
            return audios;
        }

        public void setAudios(List<Sources> audios) {
            this.audios = audios;
        }

        public List<Sources> getOthers() {
            return others;
        }

        public void setOthers(List<Sources> others) {
            this.others = others;
        }
    }

    /** One stored file. */
    public static class Sources {
        /**
         * Kept by neither filter, so a filtered serialization leaves it out.
         */
        private String originalFileName;
        private String originalUrl;
        /**
         * Kept by sImagesFilter beside originalUrl and dropped by sAudioVideosFilter.
         */
        private String thumbnailUrl;
        /**
         * Kept by sAudioVideosFilter together with originalUrl and dropped by sImagesFilter.
         */
        private long length;

        public String getOriginalFileName() {
            return originalFileName;
        }

        public void setOriginalFileName(String originalFileName) {
            this.originalFileName = originalFileName;
        }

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

        /** The length of an audio or video, as the publisher read it. */
        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }
    }
}
