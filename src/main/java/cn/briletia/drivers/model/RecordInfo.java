/*
 * Mutable record of a name, a phone, an int logo, a long order number, top and rescue ints and an
 * extension string. Every field is read and written only through plain getters and setters, with
 * no checks.
 */
package cn.briletia.drivers.model;

public class RecordInfo {
    private int id;
    private String name;
    private String phone;
    private int logo;
    /**
     * The only long field; setOrderNum and getOrderNum use long to match.
     */
    private long orderNum;
    private int top;
    private int rescue;
    private String extension;       // 描述信息

    /**
     * Leaves every field at its default: 0 for the numbers and null for the strings, until set.
     */
    public RecordInfo() {
    }

    /**
     * The id is not a parameter here, so it stays 0 until setId() is called.
     */
    public RecordInfo(String name, String phone, int logo, long orderNum, int top, int rescue, String extension) {
        this.name = name;
        this.phone = phone;
        this.logo = logo;
        this.orderNum = orderNum;
        this.top = top;
        this.rescue = rescue;
        this.extension = extension;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPhone() {
        return phone;
    }

    public void setRescue(int rescue) {
        this.rescue = rescue;
    }

    public int getLogo() {
        return logo;
    }

    public int getTop() {
        return top;
    }

    public int getRescue() {
        return rescue;
    }

    public String getExtension() {
        return extension;
    }
}
