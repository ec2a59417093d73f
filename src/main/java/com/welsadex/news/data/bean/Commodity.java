/*
 * Shop item model that carries prices, stock, sale timing and an HTML detail body, and can travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fifteen fields in the same order, or the values read back are shifted.
 * calculateWaitTime takes a countdown stored as negative start and end times, together with the
 * uptime at which it was recorded, and returns the seconds still to wait.
 */
package com.welsadex.news.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/**
 * 商品数据
 */
public class Commodity implements Parcelable {
    /**
     * 商品ID
     */
    private int id;
    /**
     * 商品标题
     */
    private String title;
    /**
     * 商品图片
     */
    private String image;
    /**
     * 人民币
     */
    private double money;
    /**
     * 金币
     */
    private int coin;
    private int mix_coin;
    private double mix_money;
    /**
     * 库存
     */
    private int stock;
    /**
     * 销量
     */
    private int sales;
    /**
     * 地区
     */
    private String district;
    /**
     * While calculateWaitTime applies, start_time and end_time are both negative, and the
     * magnitude of start_time is a count of seconds measured from uptime_millis.
     */
    private long start_time;
    private long end_time;
    /**
     * Must come from SystemClock.uptimeMillis, because calculateWaitTime subtracts it from that
     * clock, which does not advance in deep sleep and restarts at boot.
     */
    private long uptime_millis;
    private int buy_state;
    private String detail_html;

    /**
     * Leaves every field at its default of 0, 0.0 or null.
     */
    public Commodity() {
    }

    public Commodity(final int id) {
        this.id = id;
    }

    /**
     * Sets every field except buy_state and detail_html, which stay 0 and null until their setters
     * run.
     */
    public Commodity(final int id, final String title, final String image, final double money, final int coin, final int mix_coin, final double mix_money, final int stock, final int sales, final String district, final long start_time, final long end_time, final long uptime_millis) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.money = money;
        this.coin = coin;
        this.mix_coin = mix_coin;
        this.mix_money = mix_money;
        this.stock = stock;
        this.sales = sales;
        this.district = district;
        this.start_time = start_time;
        this.end_time = end_time;
        this.uptime_millis = uptime_millis;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a Parcel carries no field names,
     * so any mismatch corrupts every later value.
     */
    public Commodity(Parcel source) {
        this.id = source.readInt();
        this.title = source.readString();
        this.image = source.readString();
        this.money = source.readDouble();
        this.coin = source.readInt();
        this.mix_coin = source.readInt();
        this.mix_money = source.readDouble();
        this.stock = source.readInt();
        this.sales = source.readInt();
        this.district = source.readString();
        this.start_time = source.readLong();
        this.end_time = source.readLong();
        this.uptime_millis = source.readLong();
        this.buy_state = source.readInt();
        this.detail_html = source.readString();
    }

    public long calculateWaitTime() {
        if (this.getEnd_time() < 0 && this.getStart_time() < 0) {
            long nowTime = SystemClock.uptimeMillis();
            // Integer division drops partial seconds, so 1999 ms elapsed counts as 1 second.
            long elapsedSeconds = (nowTime - this.getUptime_millis()) / 1000;
            // Example: start_time -120, uptime_millis 50000 and a clock now at 80000 give 30
            // elapsed seconds and a result of 90. The result is not clamped, so it turns negative
            // once more than 120 seconds have passed.
            return Math.abs(this.getStart_time()) - elapsedSeconds;
        }

        // Any other combination, including only one negative time, yields 0.
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getMix_coin() {
        return mix_coin;
    }

    public void setMix_coin(int mix_coin) {
        this.mix_coin = mix_coin;
    }

    public double getMix_money() {
        return mix_money;
    }

    public void setMix_money(double mix_money) {
        this.mix_money = mix_money;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getUptime_millis() {
        return uptime_millis;
    }

    public void setUptime_millis(long uptime_millis) {
        this.uptime_millis = uptime_millis;
    }

    public int getBuy_state() {
        return buy_state;
    }

    public void setBuy_state(int buy_state) {
        this.buy_state = buy_state;
    }

    public String getDetail_html() {
        return detail_html;
    }

    public void setDetail_html(String detail_html) {
        this.detail_html = detail_html;
    }

    @Override
    public String toString() {
        // Includes the whole detail_html, so the output can be long.
        return "Commodity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", money=" + money +
                ", coin=" + coin +
                ", mix_coin=" + mix_coin +
                ", mix_money=" + mix_money +
                ", stock=" + stock +
                ", sales=" + sales +
                ", district='" + district + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", uptime_millis=" + uptime_millis +
                ", buy_state=" + buy_state +
                ", detail_html='" + detail_html + '\'' +
                '}';
    }

    /**
     * Android looks up this public static field by name to rebuild instances, and createFromParcel
     * passes the parcel to the reading constructor.
     */
    public static final Parcelable.Creator<Commodity> CREATOR = new Parcelable.Creator<Commodity>() {
        @Override
        public Commodity createFromParcel(Parcel in) {
            return new Commodity(in);
        }

        @Override
        public Commodity[] newArray(int size) {
            return new Commodity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format, so keep it matched line for line with the Parcel
        // constructor.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeDouble(this.money);
        dest.writeInt(this.coin);
        dest.writeInt(this.mix_coin);
        dest.writeDouble(this.mix_money);
        dest.writeInt(this.stock);
        dest.writeInt(this.sales);
        dest.writeString(this.district);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeLong(this.uptime_millis);
        dest.writeInt(this.buy_state);
        dest.writeString(this.detail_html);
    }
}
