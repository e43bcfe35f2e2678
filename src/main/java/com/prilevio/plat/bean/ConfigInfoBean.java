/*
 * Neither field changes after construction. The nav list reads the name, and HotVideoFragment
 * fetches from the URL.
 */
package com.prilevio.plat.bean;

/**
 * One video category: its name and the URL of its video list.
 */
public class ConfigInfoBean {

    private final String name;
    private final String url;

    public ConfigInfoBean(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
