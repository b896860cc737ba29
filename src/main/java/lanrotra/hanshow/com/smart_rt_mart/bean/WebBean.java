/*
 * Serializable holder for one URL string, stored and returned by plain accessors with no checks.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;

public class WebBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
