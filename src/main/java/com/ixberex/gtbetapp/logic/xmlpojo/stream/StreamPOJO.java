package com.ixberex.gtbetapp.logic.xmlpojo.stream;

/**
 * The stream element of a stream response.
 */
public class StreamPOJO {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
