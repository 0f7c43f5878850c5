package cn.garrerix.bluetooth.parse;

/**
 * 胎音数据回调：8 位无符号 PCM，单声道 4000Hz
 */
public interface TaiyinDataListener {

    void getTaiyinData(byte[] data);
}
