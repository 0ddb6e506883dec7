/*
 * JSON bean for one ad: id, picture and share-picture URLs, target and share URLs, title, content,
 * and a start and end time in whole seconds since the epoch, as isTimeValid compares them with
 * System.currentTimeMillis()/1000. BottomAdList calls isTimeValid on each ad to decide whether any
 * window holds the current time. equals compares every field, while hashCode uses only ad_id.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class BottomAd implements JSONBean {
    private static final long serialVersionUID = 2626670982147766277L;

    private long ad_id;

    private String ad_pic_url;

    private String content;

    /**
     * If end_time is never set it stays 0, so isTimeValid is false for any current time after the
     * epoch.
     */
    private int end_time;

    private String share_pic_url;

    private String share_url;

    private int start_time;

    private String title;

    private String url;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a BottomAd.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BottomAd other = (BottomAd) obj;
        if (ad_id != other.ad_id) {
            return false;
        }
        if (ad_pic_url == null) {
            if (other.ad_pic_url != null) {
                return false;
            }
        } else if (!ad_pic_url.equals(other.ad_pic_url)) {
            return false;
        }
        if (content == null) {
            if (other.content != null) {
                return false;
            }
        } else if (!content.equals(other.content)) {
            return false;
        }
        if (end_time != other.end_time) {
            return false;
        }
        if (share_pic_url == null) {
            if (other.share_pic_url != null) {
                return false;
            }
        } else if (!share_pic_url.equals(other.share_pic_url)) {
            return false;
        }
        if (share_url == null) {
            if (other.share_url != null) {
                return false;
            }
        } else if (!share_url.equals(other.share_url)) {
            return false;
        }
        if (start_time != other.start_time) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        if (url == null) {
            if (other.url != null) {
                return false;
            }
        } else if (!url.equals(other.url)) {
            return false;
        }
        return true;
    }

    /**
     * Equal ads have the same ad_id, so they share this hash.
     */
    @Override
    public int hashCode() {
        // Ad_id 7 hashes to 7, while ids 1 and 4294967296 both hash to 1.
        return (int) (ad_id ^ (ad_id >>> 32));
    }

    public long getAd_id() {
        return ad_id;
    }

    public String getAd_pic_url() {
        return ad_pic_url;
    }

    public String getContent() {
        return content;
    }

    public int getEnd_time() {
        return end_time;
    }

    public String getShare_pic_url() {
        return share_pic_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Both ends are inclusive. With start 1000 and end 2000, now 1000 and now 2000 pass and 2001
     * fails; an end before the start makes every time fail.
     */
    public boolean isTimeValid() {
        // Converts milliseconds to seconds to match the int fields, dropping the remainder.
        int now = (int) (System.currentTimeMillis() / 1000);
        return start_time <= now && now <= end_time;
    }

    /**
     * ad_id feeds hashCode, so changing it while the ad is a hash key loses the entry.
     */
    public void setAd_id(long ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_pic_url(String ad_pic_url) {
        this.ad_pic_url = ad_pic_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setShare_pic_url(String share_pic_url) {
        this.share_pic_url = share_pic_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
