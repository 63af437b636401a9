/*
 * Plain holder for a linkUrl and logoUrl string pair, set and read through accessors with no
 * validation or defaults beyond null.
 */
package org.lornelia.MIAN.bean;

public class Banner {

    private String linkUrl;
    private String logoUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
