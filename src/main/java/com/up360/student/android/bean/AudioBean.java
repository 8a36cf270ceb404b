/*
 * Collects string paths and URLs for one piece of audio, in several forms, plus an int length.
 * Each setter touches only its own field and no field is derived from another here, so callers
 * that change one value must set any related value themselves. All strings start null and length
 * starts at 0.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class AudioBean implements Serializable {
    private String audioPath;
    private String audioMd5LocalName;
    private String fullUrl;
    private String fullUrlMd5Local;
    /**
     * Plain int with no unit given here; it reads 0 until set, so 0 may also mean the length was
     * never supplied.
     */
    private int length;
    private String url;
    private String userAudio;
    private String userAudioMd5Local;
    /**
     * Separate from userAudioMd5Local; the two are stored and returned independently.
     */
    private String userAudioMd5LocalFull;
    private String urlMd5Local;
    /**
     * Stored alongside url with no link between them inside this class.
     */
    private String urlShort;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioMd5LocalName() {
        return audioMd5LocalName;
    }

    public void setAudioMd5LocalName(String audioMd5LocalName) {
        this.audioMd5LocalName = audioMd5LocalName;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getFullUrlMd5Local() {
        return fullUrlMd5Local;
    }

    public void setFullUrlMd5Local(String fullUrlMd5Local) {
        this.fullUrlMd5Local = fullUrlMd5Local;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAudio() {
        return userAudio;
    }

    public void setUserAudio(String userAudio) {
        this.userAudio = userAudio;
    }

    public String getUserAudioMd5Local() {
        return userAudioMd5Local;
    }

    public void setUserAudioMd5Local(String userAudioMd5Local) {
        this.userAudioMd5Local = userAudioMd5Local;
    }

    public String getUserAudioMd5LocalFull() {
        return userAudioMd5LocalFull;
    }

    public void setUserAudioMd5LocalFull(String userAudioMd5LocalFull) {
        this.userAudioMd5LocalFull = userAudioMd5LocalFull;
    }

    public String getUrlMd5Local() {
        return urlMd5Local;
    }

    public void setUrlMd5Local(String urlMd5Local) {
        this.urlMd5Local = urlMd5Local;
    }

    public String getUrlShort() {
        return urlShort;
    }

    public void setUrlShort(String urlShort) {
        this.urlShort = urlShort;
    }
}
