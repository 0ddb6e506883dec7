package cn.briletia.drivers.model;

/**
 * Mutable record. The no-argument constructor leaves every field at 0, false or null.
 */
public class RecordInfo {
    private int type;
    private String name;
    private String url;
    private int count;
    private long timestamp;
    private int level;
    private int status;
    private String message;       // 描述信息

    public RecordInfo() {
    }

    /**
     * Type is not a parameter here, so it stays 0 until setType() is called.
     */
    public RecordInfo(String name, String url, int count, long timestamp, int level, int status, String message) {
        this.name = name;
        this.url = url;
        this.count = count;
        this.timestamp = timestamp;
        this.level = level;
        this.status = status;
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
