/*
 * Lets the user tick body symptoms for one calendar day and stores them as one 64-bit mask.
 * onCreate takes the day's record from the "bean" extra, or else loads today's records. initView
 * finds the boxes and gives each a listener that copies its state into an int flag or into
 * symptomValues. initData then ticks boxes from the stored mask, and through those listeners the
 * flags are set too. On save the flags are shifted back into symptomBits and passed to
 * RecordInfoSaver, and for today's date getResult turns the mask into a list of names for
 * ReminderManager.
 */
package com.jalnolor.shecare.activity.record;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.ViewNotifier;
import com.jalnolor.shecare.stickycalendar.adapter.SymptomAdapter;
import com.jalnolor.shecare.stickycalendar.http.RecordInfoSaver;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.SymptomRecord;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;
import reactive.RxConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 身体症状Activity
 */
@Route(path = "/app/record/body_symptom")
public class BodySymptomActivity extends BaseActivity {

    private TopBar topBar;

    /**
     * Each box below is found in initView by a phy_item id that follows screen order, not bit
     * order: headacheBox is phy_item1 but is stored at bit 13.
     */
    private CheckBox headacheBox;

    private CheckBox dizzinessBox;

    private CheckBox item3Box;

    private CheckBox item4Box;

    private CheckBox coldDrinksBox;

    private CheckBox spicyFoodBox;

    private CheckBox lossOfAppetiteBox;

    private CheckBox abdominalDistensionBox;

    private CheckBox diarrheaBox;

    private CheckBox constipationBox;

    private CheckBox feverBox;

    private CheckBox soreMusclesBox;

    private CheckBox profuseDreamingBox;

    private CheckBox insomniaBox;

    private CheckBox stayUpLateBox;

    private CheckBox drinkAlcoholBox;

    private CheckBox longTripBox;

    private CheckBox anxietyBox;

    private CheckBox erethismBox;

    private CheckBox getUpLateBox;

    private CheckBox jetLagBox;

    private CheckBox holidaysBox;

    private CheckBox weatherChangeBox;

    private CheckBox breastTendernessBox;

    /**
     * Found by phy_item_index8 rather than a phy_itemN id, and stored at bit 8.
     */
    private CheckBox bloodSymptomBox;

    /**
     * Found by phy_item14 but stored at bit 11.
     */
    private CheckBox anxiousBox;

    /**
     * These fourteen boxes are handled by loops over the parallel arrays built in initData rather
     * than by one listener each, and box N maps to bit N (item31Box to bit 31).
     */
    private CheckBox item31Box, item32Box, item33Box, item34Box,
            item35Box, item36Box, item37Box, item38Box,
            item39Box, item40Box, item41Box, item42Box,
            item43Box, item44Box;

    /**
     * Each int flag below holds 0 or 1, kept in step with its box by a listener set in initView,
     * and the save handler shifts it to the same bit position that initData read it from.
     */
    private int headacheFlag;

    private int dizzinessFlag;

    private int coldDrinksFlag;

    private int spicyFoodFlag;

    private int lossOfAppetiteFlag;

    private int abdominalDistensionFlag;

    private int diarrheaFlag;

    private int constipationFlag;

    private int feverFlag;

    private int soreMusclesFlag;

    private int profuseDreamingFlag;

    private int anxiousFlag;

    private int insomniaFlag;

    /**
     * Set by the listener on stayUpLateBox and shifted to bit 5 on save, which is where initData
     * reads stayUpLateBox from.
     */
    private int braBoxFlag;

    private int drinkAlcoholFlag;

    private int longTripFlag;

    private int anxietyFlag;

    private int erethismFlag;

    private int getUpLateFlag;

    private int jetLagFlag;

    private int holidaysFlag;

    private int weatherChangeFlag;

    private int breastTendernessFlag;

    private int bloodSymptomFlag;

    /**
     * Flags for bit 1 (item3Box) and bit 15 (item4Box).
     */
    private int item3Flag, item4Flag;

    private Button saveButton;

    /**
     * One bit per checked box. The positions in use are 0, 1, 3 to 5, 7 to 9, 11, 13 to 29 and
     * 31 to 44.
     */
    private long symptomBits;

    /**
     * Date string of the loaded record, compared on save with today's simple date to decide
     * whether ReminderManager is told.
     */
    private String recordDate;

    /**
     * The day being edited, either passed in or the first of today's loaded records, and null
     * until then; initData and the save handler both read it.
     */
    private CalendarDayRecord recordInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_body_symptom);
        topBar = findViewById(R.id.topBar);
        // The extra is cast straight to CalendarDayRecord; when it is absent, the branch below
        // loads today's records instead.
        recordInfo = (CalendarDayRecord) getIntent().getSerializableExtra("bean");
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // Opens the help route and passes WebUrls.symptomHelpUrl as its "url" argument.
                RouteNavigator.go(BodySymptomActivity.this, "/app/test/paper/help", "url", WebUrls.symptomHelpUrl);
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });

        initView();
        // The save handler reads recordInfo and the arrays built in initData, so it depends on
        // initData having run.
        if (recordInfo != null) {
            initData();
        } else {
            // With no record passed in, today's records are loaded on the io scheduler and the
            // first one is used, while an empty list closes the screen. On error the throwable is
            // logged and the screen closes as well.
            ViewNotifier.recordInfoObservable(BodySymptomActivity.this, DateUtils2.getSimpleDate())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<List<CalendarDayRecord>>() {
                        @Override
                        public void accept(List<CalendarDayRecord> calendarDayRecords) throws Exception {
                            // observeOn(mainThread) means this runs on the UI thread, which
                            // initData needs because it calls setChecked on views.
                            if (!calendarDayRecords.isEmpty()) {
                                recordInfo = calendarDayRecords.get(0);
                                initData();
                            } else {
                                finish();
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.i("出现异常:" + throwable.getMessage());
                            finish();
                        }
                    });
        }
    }

    /**
     * Fills the screen from recordInfo and builds the four parallel arrays for boxes 31 to 44, in
     * which index i of each array describes the same box.
     */
    private void initData() {
        // A body-symptom value of 0 counts as nothing stored, so the general symptom info is used
        // instead; for example, 0 here and 8320 there (bits 13 and 7) ticks headache and fever.
        symptomBits = recordInfo.getBodySymptom();
        if (symptomBits == 0) {
            symptomBits = recordInfo.getSymptomInfo();
        }
        // Kept for the today check made on save.
        recordDate = recordInfo.getDateRecord();
        symptomBoxes = new CheckBox[]{item31Box, item32Box, item33Box, item34Box,
                item35Box, item36Box, item37Box, item38Box,
                item39Box, item40Box, item41Box, item42Box,
                item43Box, item44Box};
        // Copies the current item*Value numbers, which are 0 on the first call, so every custom
        // entry starts as unticked until the loop below sets it.
        symptomValues = new long[] {item31Value, item32Value, item33Value, item34Value,
                item35Value, item36Value, item37Value, item38Value,
                item39Value, item40Value, item41Value, item42Value,
                item43Value, item44Value};
        // The bit index for each entry of symptomBoxes; the save loop and the read loop below both
        // depend on this order.
        symptomBitPositions = new int[]{31, 32, 33, 34,
                35, 36, 37, 38,
                39, 40, 41, 42,
                43, 44};
        // String resources used by getResult for any custom entry whose value is 1.
        symptomNameIds = new int[] {R.string.phy_item_str31, R.string.phy_item_str32,
                R.string.phy_item_str33, R.string.phy_item_str34,
                R.string.phy_item_str35, R.string.phy_item_str36,
                R.string.phy_item_str37, R.string.phy_item_str38,
                R.string.phy_item_str39, R.string.phy_item_str40,
                R.string.phy_item_str41, R.string.phy_item_str42,
                R.string.phy_item_str43, R.string.phy_item_str44};

        // Each check asks BitUtils.divideBytes for a length of 1 at the given position and ticks
        // the box when it returns 1. setChecked fires the listener set in initView, so
        // headacheFlag becomes 1 as well, and without that the next save would clear the bit.
        if (BitUtils.divideBytes(symptomBits, 1, 13) == 1) {
            headacheBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 9) == 1) {
            dizzinessBox.setChecked(true);
        }

        // item3Box is bit 1, one of the positions that getResult adds no text for.
        if (BitUtils.divideBytes(symptomBits, 1, 1) == 1) {
            item3Box.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 15) == 1) {
            item4Box.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 25) == 1) {
            coldDrinksBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 26) == 1) {
            spicyFoodBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 27) == 1) {
            lossOfAppetiteBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 28) == 1) {
            abdominalDistensionBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 29) == 1) {
            diarrheaBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 23) == 1) {
            constipationBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 7) == 1) {
            feverBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 16) == 1) {
            soreMusclesBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 24) == 1) {
            profuseDreamingBox.setChecked(true);
        }

        // Bit 0, which the save handler ORs in unshifted as insomniaFlag.
        if (BitUtils.divideBytes(symptomBits, 1, 0) == 1) {
            insomniaBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 21) == 1) {
            anxietyBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 22) == 1) {
            erethismBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 17) == 1) {
            getUpLateBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 5) == 1) {
            stayUpLateBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 3) == 1) {
            drinkAlcoholBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 4) == 1) {
            longTripBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 18) == 1) {
            jetLagBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 19) == 1) {
            holidaysBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 20) == 1) {
            weatherChangeBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 14) == 1) {
            breastTendernessBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 8) == 1) {
            bloodSymptomBox.setChecked(true);
        }

        if (BitUtils.divideBytes(symptomBits, 1, 11) == 1) {
            anxiousBox.setChecked(true);
        }

        // The listener is attached before setChecked in each pass, so a ticked entry also sets
        // symptomValues[i] to 1 and is kept on save.
        for (int i = 0; i < symptomBoxes.length; i++) {
            // A final copy of the index is needed because the anonymous listener captures it.
            final int position = i;
            CheckBox checkBox = symptomBoxes[i];
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Written into the array and not into the item*Value fields, so those
                        // fields keep their values.
                        symptomValues[position] = 1;
                    } else {
                        symptomValues[position] = 0;
                    }
                }
            });
            // Same read as above, using the bit index stored for this entry, for example 31 for
            // item31Box.
            if (BitUtils.divideBytes(symptomBits, 1, symptomBitPositions[i]) == 1) {
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * Copied into symptomValues when initData runs; after that the listeners update only the
     * array.
     */
    private long item31Value;
    private long item32Value;
    private long item33Value;
    private long item34Value;
    private long item35Value;
    private long item36Value;
    private long item37Value;
    private long item38Value;
    private long item39Value;
    private long item40Value;
    private long item41Value;
    private long item42Value;
    private long item43Value;
    private long item44Value;
    /**
     * 0 or 1 for each of boxes 31 to 44; the entries are long so that shifting by up to 44 on save
     * is done in 64 bits.
     */
    private long[] symptomValues;
    private CheckBox[] symptomBoxes;
    private int[] symptomBitPositions;
    private int[] symptomNameIds;


    /**
     * Finds every view and attaches the listeners for the named boxes and the save button; it has
     * to run before initData, which ticks those boxes.
     */
    private void initView() {
        headacheBox = findViewById(R.id.phy_item1);
        dizzinessBox = findViewById(R.id.phy_item2);
        item3Box = findViewById(R.id.phy_item3);
        item4Box = findViewById(R.id.phy_item4);
        coldDrinksBox = findViewById(R.id.phy_item5);
        spicyFoodBox = findViewById(R.id.phy_item6);
        lossOfAppetiteBox = findViewById(R.id.phy_item7);
        abdominalDistensionBox = findViewById(R.id.phy_item8);
        diarrheaBox = findViewById(R.id.phy_item9);
        constipationBox = findViewById(R.id.phy_item10);
        feverBox = findViewById(R.id.phy_item11);
        soreMusclesBox = findViewById(R.id.phy_item12);
        profuseDreamingBox = findViewById(R.id.phy_item13);
        anxiousBox = findViewById(R.id.phy_item14);
        insomniaBox = findViewById(R.id.phy_item15);
        stayUpLateBox = findViewById(R.id.phy_item16);
        drinkAlcoholBox = findViewById(R.id.phy_item17);
        longTripBox = findViewById(R.id.phy_item18);
        anxietyBox = findViewById(R.id.phy_item19);
        erethismBox = findViewById(R.id.phy_item20);
        getUpLateBox = findViewById(R.id.phy_item21);
        jetLagBox = findViewById(R.id.phy_item22);
        holidaysBox = findViewById(R.id.phy_item23);
        weatherChangeBox = findViewById(R.id.phy_item24);
        breastTendernessBox = findViewById(R.id.phy_item25);
        // This id breaks the phy_itemN pattern used by the boxes around it.
        bloodSymptomBox = findViewById(R.id.phy_item_index8);
        item31Box = findViewById(R.id.phy_item31);
        item32Box = findViewById(R.id.phy_item32);
        item33Box = findViewById(R.id.phy_item33);
        item34Box = findViewById(R.id.phy_item34);
        item35Box = findViewById(R.id.phy_item35);
        item36Box = findViewById(R.id.phy_item36);
        item37Box = findViewById(R.id.phy_item37);
        item38Box = findViewById(R.id.phy_item38);
        item39Box = findViewById(R.id.phy_item39);
        item40Box = findViewById(R.id.phy_item40);
        item41Box = findViewById(R.id.phy_item41);
        item42Box = findViewById(R.id.phy_item42);
        item43Box = findViewById(R.id.phy_item43);
        item44Box = findViewById(R.id.phy_item44);

        saveButton = findViewById(R.id.save_result);

        // Every listener below follows the same pattern: ticked sets the flag to 1 and unticked
        // sets it to 0, so each flag always matches its box.
        headacheBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    headacheFlag = 1;
                } else {
                    headacheFlag = 0;
                }
            }
        });

        dizzinessBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dizzinessFlag = 1;
                } else {
                    dizzinessFlag = 0;
                }
            }
        });

        item3Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item3Flag = 1;
                } else {
                    item3Flag = 0;
                }
            }
        });

        item4Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item4Flag = 1;
                } else {
                    item4Flag = 0;
                }
            }
        });

        coldDrinksBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    coldDrinksFlag = 1;
                } else {
                    coldDrinksFlag = 0;
                }
            }
        });

        spicyFoodBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spicyFoodFlag = 1;
                } else {
                    spicyFoodFlag = 0;
                }
            }
        });

        lossOfAppetiteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lossOfAppetiteFlag = 1;
                } else {
                    lossOfAppetiteFlag = 0;
                }
            }
        });

        abdominalDistensionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    abdominalDistensionFlag = 1;
                } else {
                    abdominalDistensionFlag = 0;
                }
            }
        });

        diarrheaBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    diarrheaFlag = 1;
                } else {
                    diarrheaFlag = 0;
                }
            }
        });

        constipationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    constipationFlag = 1;
                } else {
                    constipationFlag = 0;
                }
            }
        });

        feverBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    feverFlag = 1;
                } else {
                    feverFlag = 0;
                }
            }
        });

        soreMusclesBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    soreMusclesFlag = 1;
                } else {
                    soreMusclesFlag = 0;
                }
            }
        });

        profuseDreamingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    profuseDreamingFlag = 1;
                } else {
                    profuseDreamingFlag = 0;
                }
            }
        });

        anxiousBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    anxiousFlag = 1;
                } else {
                    anxiousFlag = 0;
                }
            }
        });

        insomniaBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    insomniaFlag = 1;
                } else {
                    insomniaFlag = 0;
                }
            }
        });

        // This box writes braBoxFlag, which becomes bit 5 on save.
        stayUpLateBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    braBoxFlag = 1;
                } else {
                    braBoxFlag = 0;
                }
            }
        });

        drinkAlcoholBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    drinkAlcoholFlag = 1;
                } else {
                    drinkAlcoholFlag = 0;
                }
            }
        });

        longTripBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    longTripFlag = 1;
                } else {
                    longTripFlag = 0;
                }
            }
        });

        anxietyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    anxietyFlag = 1;
                } else {
                    anxietyFlag = 0;
                }
            }
        });

        erethismBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    erethismFlag = 1;
                } else {
                    erethismFlag = 0;
                }
            }
        });

        getUpLateBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getUpLateFlag = 1;
                } else {
                    getUpLateFlag = 0;
                }
            }
        });

        jetLagBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jetLagFlag = 1;
                } else {
                    jetLagFlag = 0;
                }
            }
        });

        holidaysBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    holidaysFlag = 1;
                } else {
                    holidaysFlag = 0;
                }
            }
        });

        weatherChangeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weatherChangeFlag = 1;
                } else {
                    weatherChangeFlag = 0;
                }
            }
        });

        breastTendernessBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    breastTendernessFlag = 1;
                } else {
                    breastTendernessFlag = 0;
                }
            }
        });

        bloodSymptomBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bloodSymptomFlag = 1;
                } else {
                    bloodSymptomFlag = 0;
                }
            }
        });

        // symptomBits is rebuilt only from the boxes, so a loaded bit that has no box here (2, 6,
        // 10, 12 or 30) is not written back.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All flags are ints and the largest shift is 29, so this part fits in a positive
                // int before it is widened to long; headache and fever alone give 8192 | 128 =
                // 8320.
                symptomBits = (headacheFlag << 13
                        | dizzinessFlag << 9
                        | item3Flag << 1
                        | item4Flag << 15
                        | coldDrinksFlag << 25
                        | spicyFoodFlag << 26
                        | lossOfAppetiteFlag << 27
                        | abdominalDistensionFlag << 28
                        | diarrheaFlag << 29
                        | constipationFlag << 23
                        | feverFlag << 7
                        | soreMusclesFlag << 16
                        | profuseDreamingFlag << 24
                        | insomniaFlag
                        | anxietyFlag << 21
                        | erethismFlag << 22
                        | getUpLateFlag << 17
                        | braBoxFlag << 5
                        | drinkAlcoholFlag << 3
                        | longTripFlag << 4
                        | jetLagFlag << 18
                        | holidaysFlag << 19
                        | weatherChangeFlag << 20
                        | breastTendernessFlag << 14
                        | bloodSymptomFlag << 8
                        | anxiousFlag << 11
                );
                // symptomValues holds longs, so a shift such as 1 << 31 gives 2147483648 instead
                // of wrapping as an int shift would.
                for (int i = 0; i < symptomValues.length; i++) {
                    symptomBits = symptomBits | (symptomValues[i] << symptomBitPositions[i]);
                }

                // Rebuilt on each click, holding one record for this day.
                records = new ArrayList<>();
                SymptomRecord record = new SymptomRecord();
                record.setDateRecord(recordInfo.getDateRecord());
                record.setSymptomInfo(symptomBits);
                records.add(record);

                // The save() callback refreshes every view through ViewNotifier and closes the
                // screen, while cancel() leaves the screen open so the user can try again.
                new RecordInfoSaver(BodySymptomActivity.this, records, new SymptomAdapter.DialogActionListener(){

                    @Override
                    public void save() {
                        ViewNotifier.notifyAllView();
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).saveRecordInfo();


                // This runs as soon as saveRecordInfo returns, without waiting for the save()
                // callback, and only when the record is for today's date.
                if (DateUtils2.getSimpleDate().equals(recordDate)) {
                    ReminderManager.getInstance(BodySymptomActivity.this).markAbnormal(getResult());
                }
            }
        });
    }

    /**
     * Holds the single SymptomRecord built by the last save click.
     */
    private List<SymptomRecord> records;

    /**
     * Builds a list of the ticked symptom names from symptomBits and symptomValues, each followed
     * by a full-width comma, in the fixed order below rather than in bit order. It reads the
     * fields as they stand, so it gives current results only after the save handler has rebuilt
     * symptomBits.
     */
    public String getResult() {
        StringBuilder result = new StringBuilder();
        // Each block reads one bit the same way initData does and appends that symptom's name plus
        // "，" when the bit is 1.
        if (BitUtils.divideBytes(symptomBits, 1, 13) == 1) {
            result.append(getString(R.string.headache));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 9) == 1) {
            result.append(getString(R.string.dizziness));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 25) == 1) {
            result.append(getString(R.string.cold_drinks));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 26) == 1) {
            result.append(getString(R.string.spicy_food));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 27) == 1) {
            result.append(getString(R.string.loss_of_appetite));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 28) == 1) {
            result.append(getString(R.string.abdominal_distension));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 29) == 1) {
            result.append(getString(R.string.diarrhea));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 23) == 1) {
            result.append(getString(R.string.constipation));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 7) == 1) {
            result.append(getString(R.string.fever));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 16) == 1) {
            result.append(getString(R.string.sore_muscles));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 24) == 1) {
            result.append(getString(R.string.profuse_dreaming));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 0) == 1) {
            result.append(getString(R.string.insomnia));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 21) == 1) {
            result.append(getString(R.string.anxiety));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 22) == 1) {
            result.append(getString(R.string.erethism));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 17) == 1) {
            result.append(getString(R.string.get_up_late));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 5) == 1) {
            result.append(getString(R.string.stay_up_late));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 3) == 1) {
            result.append(getString(R.string.drink_alcohol));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 4) == 1) {
            result.append(getString(R.string.long_trip));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 18) == 1) {
            result.append(getString(R.string.jet_lag));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 19) == 1) {
            result.append(getString(R.string.holidays));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 20) == 1) {
            result.append(getString(R.string.weather_change));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 14) == 1) {
            result.append(getString(R.string.breast_tenderness));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 8) == 1) {
            result.append(getString(R.string.record_symptom_blood));
            result.append("，");
        }

        if (BitUtils.divideBytes(symptomBits, 1, 11) == 1) {
            result.append(getString(R.string.record_symptom_anxious));
            result.append("，");
        }

        // The custom entries are read from symptomValues, not from symptomBits, and are named
        // through symptomNameIds.
        for (int i = 0; i < symptomValues.length; i++) {
            if (symptomValues[i] == 1) {
                result.append(getString(symptomNameIds[i]));
                result.append("，");
            }
        }


        // trim() strips only whitespace, so the trailing full-width comma is still there at this
        // point.
        String resultString = result.toString().trim();

        // Finds the comma added after the last name: "A，B，" gives the index of the final comma,
        // and cutting there leaves "A，B".
        int index = resultString.lastIndexOf("，");

        // With nothing ticked the string is empty, lastIndexOf returns -1, and the empty string is
        // returned unchanged.
        if (index > 0) {
            resultString = resultString.substring(0, index);
        }
        return resultString;
    }

}
