/*
 * Neither field changes after construction. EEEReuqestDao builds each bean from one JSON element,
 * and HotVideoAdapter shows its title.
 */
package com.prilevio.plat.support.Video.bean;

/**
 * One video of a category's list: the title the list shows and the URL the player loads.
 */
public class VideoInfoBean {

    private final String title;
    private final String videoUrl;

    public VideoInfoBean(String title, String videoUrl) {
        this.title = title;
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
