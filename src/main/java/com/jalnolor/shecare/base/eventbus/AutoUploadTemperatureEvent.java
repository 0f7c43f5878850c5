package com.jalnolor.shecare.base.eventbus;

/**
 * Asks for the upload-temperature prompt. Title and content are null when pending readings are
 * waiting; otherwise they hold the prompt texts.
 */
public class AutoUploadTemperatureEvent {

    private String title;
    private String content;

    public AutoUploadTemperatureEvent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
