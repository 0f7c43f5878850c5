/*
 * Holds one decoded reading as public fields with getters and setters. ParseData builds a fresh
 * instance for each measurement packet, stamps startTime with the current clock, fills the values
 * that packet type carries and publishes it as ParseData.currentRate. Fields a packet does not
 * carry stay 0.
 */
package cn.garrerix.bluetooth.data;

public class ByteEntity implements Cloneable {


    public int fhr1;//胎儿心率1
    public int fhr2;//胎儿心率2
    /**
     * ParseData stores 0 to 3 here, the two lowest bits of a status byte.
     */
    public int signalStrength;//信号强度
    public int toco;        //宫缩压力
    public int afm;        //胎动
    /**
     * ParseData stores 0 to 7 here, the three lowest bits of a status byte.
     */
    public int electric; //电量
    public int taidong; //手动胎动次数
    /**
     * ParseData stores one bit here, so it is 0 or 1.
     */
    public int taidong_auto; //自动胎动次数

    public byte[] taiYin; //音频数据

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long time;//时间

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long startTime;//接收监听的开始时间


    public byte[] getTaiYin() {
        return taiYin;
    }

    public void setTaiYin(byte[] taiYin) {
        this.taiYin = taiYin;
    }



    /**
     * This is a shallow copy: the copy shares the taiYin array with the original. Since the class
     * implements Cloneable, super.clone does not throw here and the null result is not reached.
     */
    @Override
    public Object clone()  {
        ByteEntity byteEntity = null;
        try {
            byteEntity = (ByteEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return byteEntity;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getAfm() {
        return afm;
    }

    public void setAfm(int afm) {
        this.afm = afm;
    }

    public int getFhr1() {
        return fhr1;
    }

    public void setFhr1(int fhr1) {
        this.fhr1 = fhr1;
    }

    public int getFhr2() {
        return fhr2;
    }

    public void setFhr2(int fhr2) {
        this.fhr2 = fhr2;
    }

    public int getToco() {
        return toco;
    }

    public void setToco(int toco) {
        this.toco = toco;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }
    public int getTaidong() {
        return taidong;
    }

    public void setTaidong(int taidong) {
        this.taidong = taidong;
    }
    public int getTaidong_auto() {
        return taidong_auto;
    }

    public void setTaidong_auto(int taidong_auto) {
        this.taidong_auto = taidong_auto;
    }

    /**
     * taiYin and startTime are left out of the text.
     */
    @Override
    public String toString() {
        return "ByteEntity{" +
                "fhr1=" + fhr1 +
                ", fhr2=" + fhr2 +
                ", toco=" + toco +
                ", afm=" + afm +
                ", signalStrength=" + signalStrength +
                ", taidong=" + taidong +
                ", taidong_auto=" + taidong_auto +
                ", electric=" + electric +
                ", time=" + time +
                '}';
    }
}
