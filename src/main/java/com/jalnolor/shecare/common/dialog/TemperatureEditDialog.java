package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.TemperatureEventBus;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.info.AppSessionState;

import org.greenrobot.eventbus.EventBus;

/**
 * Keypad sheet that edits one temperature reading, or adds one. On confirm the typed value goes
 * out as a TemperatureEventBus: with the reading's id it edits that reading, without an id (adding
 * another reading of the day) it adds a new one at the measure time. The open record screen saves
 * it. measureTime is in seconds.
 */
public class TemperatureEditDialog extends TemperatureInputDialog {

    private final Context context;
    private String temperatureId;
    private long measureTime;
    private boolean addMoreTemperature;
    private boolean homeAddTemp;

    public TemperatureEditDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public TemperatureEditDialog builder() {
        super.builder();
        setiEvent(new TemperatureListener() {
            @Override
            public void updateTemp(String temperature) {
                saveTemperature(temperature);
            }
        });
        return this;
    }

    @Override
    public TemperatureEditDialog withTitle(String title) {
        super.withTitle(title);
        return this;
    }

    public TemperatureEditDialog withMeasureTime(long measureTime) {
        this.measureTime = measureTime;
        return this;
    }

    /**
     * @param temperatureId id of the reading being edited
     * @param temperature   its current value, shown in the input
     */
    public TemperatureEditDialog withTemperature(String temperatureId, String temperature) {
        this.temperatureId = temperatureId;
        super.withTemperature(temperature);
        return this;
    }

    /**
     * @param addMoreTemperature true adds the typed value as another reading instead of changing
     *                           the one given by withTemperature
     */
    public TemperatureEditDialog withAddMoreTemperature(boolean addMoreTemperature) {
        this.addMoreTemperature = addMoreTemperature;
        return this;
    }

    /**
     * @param homeAddTemp true when opened from the home page's quick add: without a measure time
     *                    the reading is taken now
     */
    public TemperatureEditDialog withHomeAddTemp(boolean homeAddTemp) {
        this.homeAddTemp = homeAddTemp;
        return this;
    }

    @Override
    public TemperatureEditDialog show() {
        super.show();
        return this;
    }

    /**
     * An empty input or a value outside the range of the current unit (35–42 ℃, 95–102 ℉) is
     * not saved; the latter gets a hint.
     */
    private void saveTemperature(String temperature) {
        if (TextUtils.isEmpty(temperature)) {
            return;
        }
        double value;
        try {
            value = Double.parseDouble(temperature);
        } catch (NumberFormatException e) {
            return;
        }
        boolean celsius = AppSessionState.getInstance().getMemory_preference_tempType() == 1;
        double min = celsius ? 35 : 95;
        double max = celsius ? 42 : 102;
        if (value < min || value > max) {
            ToastUtils2.show(context, String.format(context.getString(R.string.bbt_should_between_hint),
                    temperature, String.valueOf((int) min), String.valueOf((int) max)));
            return;
        }
        long time = measureTime;
        if (time <= 0 && homeAddTemp) {
            time = System.currentTimeMillis() / 1000;
        }
        String id = addMoreTemperature ? null : temperatureId;
        EventBus.getDefault().post(new TemperatureEventBus(temperature, id, time));
    }
}
