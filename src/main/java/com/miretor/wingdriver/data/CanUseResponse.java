/*
 * Holds whether something can be used, together with a marketplace id and a URL; the constructor
 * sets all three and setters can change them.
 */
package com.miretor.wingdriver.data;

public class CanUseResponse {
    private boolean canUse;
    /**
     * The marketplace id is a boxed Long and may be null, so callers should check it before
     * unboxing.
     */
    private Long marketplaceId;
    private String url;

    public CanUseResponse(boolean canUseResponse, Long idResponse, String urlResponse) {
        canUse = canUseResponse;
        marketplaceId = idResponse;
        url = urlResponse;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public Long getMarketplaceId() {
        return marketplaceId;
    }

    public void setMarketplaceId(Long marketplaceId) {
        this.marketplaceId = marketplaceId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
