/*
 * Cycle engine behind com.jalnolor.shecare.common.al.Algorithm.execAL.
 *
 *   static native int execAL(int executeType,
 *                            DayUnitDSInput[] dayInput, int dayInputLength,
 *                            CycleUnitDS[] cycleInput, int cycleInputLength,
 *                            UserUnitDS userData, long firstMenstruationStartDate,
 *                            DayUnitDSOutput[] dayOutputOut, int dayOutputOutLength,
 *                            CycleUnitDS[] cycleOutputOut, int cycleOutputOutLength);
 *
 * What it computes from its inputs:
 *  - periods: from the recorded bleeding days (runs of blood days, split at gaps of
 *    PERIOD_GAP_DAYS or more), the explicit start (255) and end (254) markers of the run type,
 *    the confirmed cycles handed in, and the first period start of a first run;
 *  - cycles: one per period, a cycle running from one period start to the next;
 *  - user averages: cycle length, period length and luteal phase length from the observed cycles,
 *    blended with the averages handed in while fewer than PRIOR_CYCLES cycles are known, plus
 *    their spread and an alert flag for irregular values;
 *  - ovulation: confirmed by a basal body temperature rise (three readings above the highest of
 *    the six before, the last at least 0.2 degC above it; the day before the rise), else taken
 *    from a positive LH test (the day after the peak) or peak cervical mucus as the user's
 *    record, else forecast as next period start minus the luteal phase length;
 *  - fertile window (ovulation - 5 .. ovulation + 1), danger window (ovulation - 6 .. ovulation
 *    + 4, never inside the period), the next period forecast (from a confirmed ovulation plus the
 *    luteal length, else period start plus the average cycle length), and FUTURE_CYCLES forecast
 *    cycles after the last period.
 * The cycles go to cycleOutputOut (cycleNumber, start/end confirm/forecast, windows, next
 * forecasts); slots it does not use keep the caller's fill. dayOutputOut is a placeholder of the
 * caller and is not written.
 *
 * Run types (Algorithm constants): 1 first run from firstMenstruationStartDate; 102/202 first run
 * from all records; 2 period start entered; 3 period end entered; 4 period start deleted; 5 period
 * end deleted; 6 health info (averages) changed; 7 forecast start moved to the marker day;
 * 11 BBT, 12 cervical mucus, 23 BBT of a past cycle: the given cycles are analysed again. Other
 * types return 234, which makes the callers rebuild everything from the stored records.
 * Invalid input (no period at all) sets cycleOutputOut[0].cycleNumber to -100 and returns 0.
 * The engine itself is in cycle_engine.h, shared with the stand-in of the Fam library (Fam.c).
 */
#include <jni.h>
#include "cycle_engine.h"

/* ------------------------------------------------------------------------------------------ */
/* JNI */

#define PKG "com/jalnolor/shecare/common/al/"

#define DECLARE_ID(name) jfieldID name;
typedef struct {
    CYCLE_FIELDS(DECLARE_ID)
} CycleIds;

static int cycle_ids(JNIEnv *env, CycleIds *ids) {
    jclass cls = (*env)->FindClass(env, PKG "CycleUnitDS");
    if (cls == NULL) {
        return 0;
    }
#define LOOKUP_ID(name) ids->name = (*env)->GetFieldID(env, cls, #name, "J"); if (ids->name == NULL) return 0;
    CYCLE_FIELDS(LOOKUP_ID)
#undef LOOKUP_ID
    (*env)->DeleteLocalRef(env, cls);
    return 1;
}

static void read_cycle(JNIEnv *env, jobject obj, const CycleIds *ids, Cycle *c) {
#define READ_FIELD(name) c->name = (*env)->GetLongField(env, obj, ids->name);
    CYCLE_FIELDS(READ_FIELD)
#undef READ_FIELD
}

static void write_cycle(JNIEnv *env, jobject obj, const CycleIds *ids, const Cycle *c) {
#define WRITE_FIELD(name) (*env)->SetLongField(env, obj, ids->name, c->name);
    CYCLE_FIELDS(WRITE_FIELD)
#undef WRITE_FIELD
}

JNIEXPORT jint JNICALL Java_com_jalnolor_shecare_common_al_Algorithm_execAL(
        JNIEnv *env, jclass clazz, jint executeType,
        jobjectArray dayInput, jint dayInputLength,
        jobjectArray cycleInput, jint cycleInputLength,
        jobject userData, jlong firstMenstruationStartDate,
        jobjectArray dayOutputOut, jint dayOutputOutLength,
        jobjectArray cycleOutputOut, jint cycleOutputOutLength) {
    (void) clazz;
    (void) dayOutputOut;
    (void) dayOutputOutLength;
    CycleIds ids;
    if (!cycle_ids(env, &ids) || cycleOutputOut == NULL || userData == NULL) {
        return RESULT_INVALID;
    }
    Run *r = (Run *) calloc(1, sizeof(Run));
    if (r == NULL) {
        return RESULT_INVALID;
    }
    r->type = executeType;
    r->first_start = firstMenstruationStartDate;

    jclass userCls = (*env)->GetObjectClass(env, userData);
    jfieldID fValid = (*env)->GetFieldID(env, userCls, "validCycleCount", "I");
    jfieldID fMens = (*env)->GetFieldID(env, userCls, "averageMenstruationLength", "F");
    jfieldID fMensErr = (*env)->GetFieldID(env, userCls, "menstruationLengthError", "F");
    jfieldID fCycle = (*env)->GetFieldID(env, userCls, "averageCycleLength", "F");
    jfieldID fCycleErr = (*env)->GetFieldID(env, userCls, "cycleLengthError", "F");
    jfieldID fLuteal = (*env)->GetFieldID(env, userCls, "averageLuteumPhaseLength", "F");
    jfieldID fOv = (*env)->GetFieldID(env, userCls, "averageOvulationDay", "F");
    jfieldID fAlert = (*env)->GetFieldID(env, userCls, "abnormalCaseAlert", "I");
    if (!fValid || !fMens || !fMensErr || !fCycle || !fCycleErr || !fLuteal || !fOv || !fAlert) {
        free(r);
        return RESULT_INVALID;
    }
    r->user.validCycleCount = (*env)->GetIntField(env, userData, fValid);
    r->user.averageMenstruationLength = (*env)->GetFloatField(env, userData, fMens);
    r->user.menstruationLengthError = (*env)->GetFloatField(env, userData, fMensErr);
    r->user.averageCycleLength = (*env)->GetFloatField(env, userData, fCycle);
    r->user.cycleLengthError = (*env)->GetFloatField(env, userData, fCycleErr);
    r->user.averageLuteumPhaseLength = (*env)->GetFloatField(env, userData, fLuteal);
    r->user.averageOvulationDay = (*env)->GetFloatField(env, userData, fOv);
    r->user.abnormalCaseAlert = (*env)->GetIntField(env, userData, fAlert);

    long long anchor_ts = firstMenstruationStartDate > VALID_TS ? firstMenstruationStartDate : 0;

    /* day input */
    if (dayInput != NULL) {
        jsize length = (*env)->GetArrayLength(env, dayInput);
        if (dayInputLength < length) {
            length = dayInputLength;
        }
        jclass dayCls = (*env)->FindClass(env, PKG "DayUnitDSInput");
        jfieldID fDate = (*env)->GetFieldID(env, dayCls, "date", "J");
        jfieldID fBbt = (*env)->GetFieldID(env, dayCls, "BBT", "F");
        jfieldID fRecord = (*env)->GetFieldID(env, dayCls, "menstruationRecord", "I");
        jfieldID fMucus = (*env)->GetFieldID(env, dayCls, "cervicalMunusRecord", "I");
        jfieldID fLh = (*env)->GetFieldID(env, dayCls, "ovulationTestResult", "I");
        jfieldID fFlag = (*env)->GetFieldID(env, dayCls, "tempFlag", "I");
        if (!fDate || !fBbt || !fRecord || !fMucus || !fLh || !fFlag) {
            free(r);
            return RESULT_INVALID;
        }
        for (jsize i = 0; i < length && r->day_count < MAX_DAYS; i++) {
            jobject item = (*env)->GetObjectArrayElement(env, dayInput, i);
            if (item == NULL) {
                continue;
            }
            long long date = (*env)->GetLongField(env, item, fDate);
            if (date > VALID_TS) {
                Day *d = &r->days[r->day_count++];
                float bbt = (*env)->GetFloatField(env, item, fBbt);
                if (bbt > 50) {
                    bbt = (bbt - 32) * 5 / 9;   /* Fahrenheit reading */
                }
                d->ts = date;
                d->day = day_of(date);
                d->bbt = (bbt >= 34.0f && bbt <= 39.0f) ? bbt : 0;
                d->bbt_disturbed = (*env)->GetIntField(env, item, fFlag) != 0;
                d->menses = (*env)->GetIntField(env, item, fRecord);
                d->mucus = (*env)->GetIntField(env, item, fMucus);
                d->lh = (*env)->GetIntField(env, item, fLh);
                if (anchor_ts == 0) {
                    anchor_ts = date;
                }
            }
            (*env)->DeleteLocalRef(env, item);
        }
    }
    /* cycle input */
    if (cycleInput != NULL) {
        jsize length = (*env)->GetArrayLength(env, cycleInput);
        if (cycleInputLength < length) {
            length = cycleInputLength;
        }
        for (jsize i = 0; i < length && r->in_count < MAX_CYCLES; i++) {
            jobject item = (*env)->GetObjectArrayElement(env, cycleInput, i);
            if (item == NULL) {
                continue;
            }
            Cycle *c = &r->in[r->in_count++];
            read_cycle(env, item, &ids, c);
            if (anchor_ts == 0 && c->menstruationStartConfirm > VALID_TS) {
                anchor_ts = c->menstruationStartConfirm;
            }
            (*env)->DeleteLocalRef(env, item);
        }
    }
    g_anchor_hour = anchor_ts > 0 ? hour_of(anchor_ts) : 0;

    jsize outLength = (*env)->GetArrayLength(env, cycleOutputOut);
    if (cycleOutputOutLength < outLength) {
        outLength = cycleOutputOutLength;
    }
    r->room = outLength;
    int result = run(r);

    if (result == RESULT_INVALID) {
        jobject first = outLength > 0 ? (*env)->GetObjectArrayElement(env, cycleOutputOut, 0) : NULL;
        if (first != NULL) {
            (*env)->SetLongField(env, first, ids.cycleNumber, -100);
            (*env)->DeleteLocalRef(env, first);
        }
    } else if (result == RESULT_OK) {
        for (int i = 0; i < r->out_count && i < outLength; i++) {
            jobject item = (*env)->GetObjectArrayElement(env, cycleOutputOut, i);
            if (item == NULL) {
                continue;
            }
            write_cycle(env, item, &ids, &r->out[i]);
            (*env)->DeleteLocalRef(env, item);
        }
        (*env)->SetIntField(env, userData, fValid, r->user.validCycleCount);
        (*env)->SetFloatField(env, userData, fMens, r->user.averageMenstruationLength);
        (*env)->SetFloatField(env, userData, fMensErr, r->user.menstruationLengthError);
        (*env)->SetFloatField(env, userData, fCycle, r->user.averageCycleLength);
        (*env)->SetFloatField(env, userData, fCycleErr, r->user.cycleLengthError);
        (*env)->SetFloatField(env, userData, fLuteal, r->user.averageLuteumPhaseLength);
        (*env)->SetFloatField(env, userData, fOv, r->user.averageOvulationDay);
        (*env)->SetIntField(env, userData, fAlert, r->user.abnormalCaseAlert);
    }
    free(r);
    return result;
}
