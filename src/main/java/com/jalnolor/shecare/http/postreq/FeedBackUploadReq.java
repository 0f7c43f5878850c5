/*
 * Holds the parts of a feedback submission: auth token, text, channel, an optional video file, a
 * list of attached files and a list of video URLs. All of them are set and read through plain
 * accessors.
 */
package com.jalnolor.shecare.http.postreq;

import java.io.File;
import java.util.List;

public class FeedBackUploadReq {
    private String authToken;
    /**
     * Starts with a fixed Chinese default title, so a caller that never calls setTitle still sends
     * a non-null title.
     */
    private String title = "邮箱反馈";
    private String feedback;
    private int channel;
    private File videoFile;
    private List<File> files;
    /**
     * Defaults to the source string servicer. setFeedbackSource replaces it, and passing null
     * clears the default.
     */
    private String feedbackSource = "servicer";

    private List<String> videoUrls;

    public String getAuthToken() {
        return authToken;
    }

    public int getChannel() {
        return channel;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getFeedbackSource() {
        return feedbackSource;
    }

    public List<File> getFiles() {
        return files;
    }

    public String getTitle() {
        return title;
    }

    public File getVideoFile() {
        return videoFile;
    }

    public List<String> getVideoUrls() {
        return videoUrls;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setFeedbackSource(String feedbackSource) {
        this.feedbackSource = feedbackSource;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getFiles.
     */
    public void setFiles(List<File> files) {
        this.files = files;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    public void setVideoUrls(List<String> videoUrls) {
        this.videoUrls = videoUrls;
    }
}
