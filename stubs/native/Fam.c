/*
 * Stand-in for the native library "Fam" (com.jalnolor.fam.Fam), the cycle engine that the app's
 * CycleAlgorithm and RecordDao2 call with JSON:
 *
 *   String inputAl(String json), String interFamRealTime(String json)
 *       in:  ALRecord as Gson writes it: {"daysInput":[{"timestamp":s,"menstruationRecord":10|0|..,
 *            "BBT":degC or degF,"cervicalMunusRecord":n,"ovulationResultByLH":n,
 *            "ovulationDayByLHRise":n,"impactTempFlag":n,...}],"userData":{"userAverageCycleLength":n,
 *            "userAverageMenstruationLength":n,"userAverageLuteumLength":n,"userCycleLengthError":n}}
 *       out: ALCycle: {"famCode":0,"cyclesCode":0,"userDataCode":0,"cycles":[...],"userData":{...}};
 *            famCode 40011 and no cycles when the records hold no period.
 *   String cycleToDays(String json), String cycleToDaysRealTime(String json)
 *       in:  CycleData: {"cycles":[{...the cycle fields..., "type":n}]}
 *       out: DayOutput: {"famCode":0,"daysOutput":[{"date":s,"dayOfCycle":n,"periodAchieveConfirm":n,
 *            "periodAchieveForecast":n,"periodAvoidConfirm":n,"periodAvoidForecast":n,
 *            "homePageMenstruationEnd":n,"homePageOvulation":n,"homePageNextMenstruation":n,
 *            "homePageConceptionChance":f}]}
 *
 * The cycles come from the engine of ShecareAlgorithm.c (cycle_engine.h) run over all records, as
 * its first run from the records (type 202): periods from the bleeding days (menstruationRecord 10;
 * 15, the last period start before a pregnancy, also starts a period; the other pregnancy marks
 * 17, 18, 20, 21 count as no bleeding; as every bleeding day is a record, a period whose bleeding
 * stopped before yesterday has ended), ovulation from a BBT rise, else the day after an LH peak
 * (ovulationResultByLH 2 or more, or ovulationDayByLHRise set) or peak cervical mucus, else counted
 * back from the next period. The real-time variants answer the same way.
 * The day codes follow ALDayOutputList (the Java mapping of the older engine's cycles to days):
 * periodAchieve 1 period, 2 after the period, 3 fertile window, 4 ovulation day, 5 before the next
 * period; periodAvoid 1 period, 2 before the danger window, 3 danger window, 4 after it; ten days
 * before the first cycle count down to it. Pregnancy cycles (types 2-4) and their day codes 49-57:
 * mark_pregnancies, put_pregnancy_days.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include "cycle_engine.h"

/* ------------------------------------------------------------------------------------------ */
/* JSON: a small reader for the shapes above (objects, arrays, numbers, strings, literals) */

enum { J_NULL, J_BOOL, J_NUM, J_STR, J_ARR, J_OBJ };

typedef struct JNode {
    int type;
    double num;
    const char *key;        /* member name inside an object (points into the text) */
    int key_len;
    struct JNode *child;    /* first element or member */
    struct JNode *next;
} JNode;

typedef struct {
    const char *p;
    const char *end;
    JNode *nodes;
    int used;
    int cap;
    int failed;
} JParser;

static JNode *j_new(JParser *jp) {
    if (jp->used == jp->cap) {
        jp->failed = 1;
        return NULL;
    }
    JNode *n = &jp->nodes[jp->used++];
    memset(n, 0, sizeof(*n));
    return n;
}

static void j_ws(JParser *jp) {
    while (jp->p < jp->end && (*jp->p == ' ' || *jp->p == '\n' || *jp->p == '\r' || *jp->p == '\t')) {
        jp->p++;
    }
}

/* skips a string whose opening quote is at p; returns its content start and length */
static int j_string(JParser *jp, const char **start, int *len) {
    if (jp->p >= jp->end || *jp->p != '"') {
        return 0;
    }
    jp->p++;
    *start = jp->p;
    while (jp->p < jp->end && *jp->p != '"') {
        if (*jp->p == '\\') {
            jp->p++;
        }
        jp->p++;
    }
    if (jp->p >= jp->end) {
        return 0;
    }
    *len = (int) (jp->p - *start);
    jp->p++;
    return 1;
}

static JNode *j_value(JParser *jp, int depth) {
    j_ws(jp);
    if (jp->p >= jp->end || depth > 32) {
        jp->failed = 1;
        return NULL;
    }
    JNode *n = j_new(jp);
    if (n == NULL) {
        return NULL;
    }
    char c = *jp->p;
    if (c == '{' || c == '[') {
        int is_obj = c == '{';
        n->type = is_obj ? J_OBJ : J_ARR;
        jp->p++;
        JNode **tail = &n->child;
        j_ws(jp);
        if (jp->p < jp->end && *jp->p == (is_obj ? '}' : ']')) {
            jp->p++;
            return n;
        }
        for (;;) {
            const char *key = NULL;
            int key_len = 0;
            if (is_obj) {
                j_ws(jp);
                if (!j_string(jp, &key, &key_len)) {
                    jp->failed = 1;
                    return NULL;
                }
                j_ws(jp);
                if (jp->p >= jp->end || *jp->p != ':') {
                    jp->failed = 1;
                    return NULL;
                }
                jp->p++;
            }
            JNode *item = j_value(jp, depth + 1);
            if (item == NULL) {
                return NULL;
            }
            item->key = key;
            item->key_len = key_len;
            *tail = item;
            tail = &item->next;
            j_ws(jp);
            if (jp->p < jp->end && *jp->p == ',') {
                jp->p++;
                continue;
            }
            if (jp->p < jp->end && *jp->p == (is_obj ? '}' : ']')) {
                jp->p++;
                return n;
            }
            jp->failed = 1;
            return NULL;
        }
    }
    if (c == '"') {
        const char *s;
        int len;
        n->type = J_STR;
        if (!j_string(jp, &s, &len)) {
            jp->failed = 1;
            return NULL;
        }
        return n;
    }
    if (strncmp(jp->p, "true", 4) == 0 || strncmp(jp->p, "null", 4) == 0) {
        n->type = c == 't' ? J_BOOL : J_NULL;
        n->num = c == 't' ? 1 : 0;
        jp->p += 4;
        return n;
    }
    if (strncmp(jp->p, "false", 5) == 0) {
        n->type = J_BOOL;
        jp->p += 5;
        return n;
    }
    char *after;
    n->type = J_NUM;
    n->num = strtod(jp->p, &after);
    if (after == jp->p) {
        jp->failed = 1;
        return NULL;
    }
    jp->p = after;
    return n;
}

/* parses text; the caller frees jp->nodes */
static JNode *j_parse(JParser *jp, const char *text) {
    size_t length = strlen(text);
    memset(jp, 0, sizeof(*jp));
    jp->p = text;
    jp->end = text + length;
    jp->cap = (int) (length / 2) + 16;  /* a value takes at least two characters with its comma */
    jp->nodes = (JNode *) malloc(sizeof(JNode) * (size_t) jp->cap);
    if (jp->nodes == NULL) {
        return NULL;
    }
    JNode *root = j_value(jp, 0);
    return jp->failed ? NULL : root;
}

static const JNode *j_get(const JNode *obj, const char *key) {
    if (obj == NULL || obj->type != J_OBJ) {
        return NULL;
    }
    size_t len = strlen(key);
    for (const JNode *m = obj->child; m != NULL; m = m->next) {
        if ((size_t) m->key_len == len && strncmp(m->key, key, len) == 0) {
            return m;
        }
    }
    return NULL;
}

static double j_num(const JNode *obj, const char *key) {
    const JNode *n = j_get(obj, key);
    return n != NULL && (n->type == J_NUM || n->type == J_BOOL) ? n->num : 0;
}

/* ------------------------------------------------------------------------------------------ */
/* output text */

typedef struct {
    char *s;
    size_t len;
    size_t cap;
} Buf;

static void b_put(Buf *b, const char *fmt, ...) __attribute__((format(printf, 2, 3)));

static void b_put(Buf *b, const char *fmt, ...) {
    for (;;) {
        va_list ap;
        va_start(ap, fmt);
        int n = b->s == NULL ? -1 : vsnprintf(b->s + b->len, b->cap - b->len, fmt, ap);
        va_end(ap);
        if (n >= 0 && (size_t) n < b->cap - b->len) {
            b->len += (size_t) n;
            return;
        }
        size_t cap = b->cap == 0 ? 4096 : b->cap * 2;
        while (n >= 0 && cap - b->len <= (size_t) n) {
            cap *= 2;
        }
        char *s = (char *) realloc(b->s, cap);
        if (s == NULL) {
            return;
        }
        b->s = s;
        b->cap = cap;
    }
}

static jstring b_string(JNIEnv *env, Buf *b) {
    jstring result = b->s != NULL ? (*env)->NewStringUTF(env, b->s) : NULL;
    free(b->s);
    return result;
}

/* ------------------------------------------------------------------------------------------ */
/* records -> cycles */

static int read_days(Run *r, const JNode *days) {
    long long anchor_ts = 0;
    if (days == NULL || days->type != J_ARR) {
        return 0;
    }
    for (const JNode *item = days->child; item != NULL && r->day_count < MAX_DAYS; item = item->next) {
        long long ts = (long long) j_num(item, "timestamp");
        if (ts <= VALID_TS) {
            continue;
        }
        Day *d = &r->days[r->day_count++];
        int record = (int) j_num(item, "menstruationRecord");
        float bbt = (float) j_num(item, "BBT");
        if (bbt > 50) {
            bbt = (bbt - 32) * 5 / 9;   /* Fahrenheit reading */
        }
        d->ts = ts;
        d->day = day_of(ts);
        d->bbt = (bbt >= 34.0f && bbt <= 39.0f) ? bbt : 0;
        d->bbt_disturbed = j_num(item, "impactTempFlag") != 0;
        d->menses = (record == 10 || record == 15) ? 1 : 0;
        d->mucus = (int) j_num(item, "cervicalMunusRecord");
        d->lh = (int) j_num(item, "ovulationResultByLH");
        if (j_num(item, "ovulationDayByLHRise") > 0 && d->lh < 2) {
            d->lh = 2;
        }
        if (anchor_ts == 0) {
            anchor_ts = ts;
        }
    }
    g_anchor_hour = anchor_ts > 0 ? hour_of(anchor_ts) : 12;
    return r->day_count;
}

static void put_cycle(Buf *b, const Cycle *c, int first) {
    b_put(b, "%s{", first ? "" : ",");
#define PUT_FIELD(name) \
    if (strcmp(#name, "cycleType") == 0) { \
        b_put(b, "\"type\":%lld,", c->name); \
    } else if (strcmp(#name, "ovulationDayLhPeak") == 0) { \
        b_put(b, "\"ovulationDayLHPeak\":%lld,", c->name); \
    } else { \
        b_put(b, "\"%s\":%lld,", #name, c->name); \
    }
    CYCLE_FIELDS(PUT_FIELD)
#undef PUT_FIELD
    b->len--;   /* the last comma */
    b_put(b, "}");
}

/* pregnancies: a period start marked 15 (or a pregnancy start 21) begins a pregnancy cycle that runs
   to the next end mark (17; the day after it 18 for a birth, 20 for an early end) or 279 days on;
   its type is 2 going on, 3 ended by a birth, 4 ended early, and nothing is forecast after it until
   a period is recorded again */
static void mark_pregnancies(Run *r, const JNode *days) {
    for (const JNode *item = days != NULL ? days->child : NULL; item != NULL; item = item->next) {
        int record = (int) j_num(item, "menstruationRecord");
        if (record != 15 && record != 21) {
            continue;
        }
        long long start = day_of((long long) j_num(item, "timestamp"));
        long long end = 0;
        int type = 2;
        for (const JNode *e = days->child; e != NULL; e = e->next) {
            int mark = (int) j_num(e, "menstruationRecord");
            long long day = day_of((long long) j_num(e, "timestamp"));
            if (mark == 17 && day > start && (end == 0 || day < end)) {
                end = day;
            }
        }
        for (const JNode *e = days->child; e != NULL && end > 0; e = e->next) {
            int mark = (int) j_num(e, "menstruationRecord");
            if ((mark == 18 || mark == 20) && day_of((long long) j_num(e, "timestamp")) == end + 1) {
                type = mark == 18 ? 3 : 4;
            }
        }
        for (int i = 0; i < r->out_count; i++) {
            Cycle *c = &r->out[i];
            if (c->menstruationStartConfirm <= VALID_TS || day_of(c->menstruationStartConfirm) != start) {
                continue;
            }
            c->cycleType = type;
            c->cycleEnd = ts_of(end > 0 ? end : start + 279);
            c->nextMenstruationStartForecast = c->nextMenstruationEndForecast = c->nextOvulationDayForecast = 0;
            c->nextFertileWindowStartForecast = c->nextFertileWindowEndForecast = 0;
            c->nextDangerWindowStartForecast = c->nextDangerWindowEndForecast = 0;
            int later_period = 0;
            for (int j = i + 1; j < r->out_count; j++) {
                later_period |= r->out[j].menstruationStartConfirm > VALID_TS;
            }
            if (!later_period) {
                r->out_count = i + 1;
            }
            break;
        }
    }
}

static jstring input_al(JNIEnv *env, jstring json) {
    Buf out = {0};
    const char *text = json != NULL ? (*env)->GetStringUTFChars(env, json, NULL) : NULL;
    if (text == NULL) {
        return NULL;
    }
    JParser jp;
    JNode *root = j_parse(&jp, text);
    Run *r = (Run *) calloc(1, sizeof(Run));
    int result = RESULT_INVALID;
    if (root != NULL && r != NULL) {
        const JNode *user = j_get(root, "userData");
        r->type = 202;
        r->daily_records = 1;
        r->user.averageCycleLength = (float) j_num(user, "userAverageCycleLength");
        r->user.averageMenstruationLength = (float) j_num(user, "userAverageMenstruationLength");
        r->user.averageLuteumPhaseLength = (float) j_num(user, "userAverageLuteumLength");
        r->user.cycleLengthError = (float) j_num(user, "userCycleLengthError");
        if (read_days(r, j_get(root, "daysInput")) > 0) {
            result = run(r);
        }
        if (result == RESULT_OK) {
            mark_pregnancies(r, j_get(root, "daysInput"));
        }
    }
    (*env)->ReleaseStringUTFChars(env, json, text);
    free(jp.nodes);
    if (root == NULL || r == NULL) {
        b_put(&out, "{\"famCode\":40001,\"cyclesCode\":40001,\"userDataCode\":40001}");
    } else if (result != RESULT_OK) {
        b_put(&out, "{\"famCode\":40011,\"cyclesCode\":40011,\"userDataCode\":0,\"cycles\":[]}");
    } else {
        b_put(&out, "{\"famCode\":0,\"cyclesCode\":0,\"userDataCode\":0,\"cycles\":[");
        for (int i = 0; i < r->out_count; i++) {
            put_cycle(&out, &r->out[i], i == 0);
        }
        const User *u = &r->user;
        b_put(&out, "],\"userData\":{\"abnormalCaseAlert\":%d,\"averageOvulationDay\":%d,"
                    "\"cycleLengthError\":%d,\"menstruationLengthError\":%d,\"userAverageCycleLength\":%d,"
                    "\"userAverageLuteumLength\":%d,\"userAverageMenstruationLength\":%d}}",
              u->abnormalCaseAlert, round_days(u->averageOvulationDay), round_days(u->cycleLengthError),
              round_days(u->menstruationLengthError), round_days(u->averageCycleLength),
              round_days(u->averageLuteumPhaseLength), round_days(u->averageMenstruationLength));
    }
    free(r);
    return b_string(env, &out);
}

/* ------------------------------------------------------------------------------------------ */
/* cycles -> days (ALDayOutputList.cycleOutGetDayOut / outputDaysUnit, by calendar day) */

static void put_day(Buf *b, int *first, long long day, int day_of_cycle, float chance, int mens_end,
                    int ovulation, int next_mens, int achieve_confirm, int achieve_forecast,
                    int avoid_confirm, int avoid_forecast) {
    b_put(b, "%s{\"date\":%lld,\"dayOfCycle\":%d,\"homePageConceptionChance\":%.4f,"
             "\"homePageMenstruationEnd\":%d,\"homePageNextMenstruation\":%d,\"homePageOvulation\":%d,"
             "\"periodAchieveConfirm\":%d,\"periodAchieveForecast\":%d,\"periodAvoidConfirm\":%d,"
             "\"periodAvoidForecast\":%d}",
          *first ? "" : ",", ts_of(day), day_of_cycle, chance, mens_end, next_mens, ovulation,
          achieve_confirm, achieve_forecast, avoid_confirm, avoid_forecast);
    *first = 0;
}

/* the ten days before the first cycle: before the next period, outside the danger window */
static void put_days_before(Buf *b, int *first, long long start, int count) {
    for (int k = count; k >= 1; k--) {
        put_day(b, first, start - k, 0, 0, 0, 0, k, 5, 5, 4, 4);
    }
}

static long long pick(long long confirm, long long forecast, int *set) {
    *set = confirm > 100;
    return confirm > 100 ? confirm : forecast;
}

/* a pregnancy cycle by day: 50 its first day, 49 the rest of that period, 56 the fertile window,
   57 the ovulation day, then 51/52/53 by trimester (weeks 0-12, 13-27, 28 on) and 54 on its last
   day; dayOfCycle counts the days since its start */
static void put_pregnancy_days(Buf *b, int *first, const Cycle *cur) {
    int start_set, end_set, ov_set;
    long long start = day_of(pick(cur->menstruationStartConfirm, cur->menstruationStartForecast, &start_set));
    long long mens_end = day_of(pick(cur->menstruationEndConfirm, cur->menstruationEndForecast, &end_set));
    long long ov = day_of(pick(cur->ovulationDayConfirm, cur->ovulationDayForecast, &ov_set));
    long long end = day_of(cur->cycleEnd);
    long long today = day_of((long long) time(NULL));
    for (long long day = start; day <= end; day++) {
        long long week = (day - start) / 7;
        int code = day == end ? 54 : day == start ? 50 : day <= mens_end ? 49 : day == ov ? 57
                : day >= ov - 5 && day <= ov + 1 ? 56 : week < 13 ? 51 : week < 28 ? 52 : 53;
        int confirmed = day <= today;
        put_day(b, first, day, (int) (day - start), 0, 0, 0, 0, confirmed ? code : 0, confirmed ? 0 : code,
                confirmed ? code : 0, confirmed ? 0 : code);
    }
}

static void put_cycle_days(Buf *b, int *first, const Cycle *cur, const Cycle *next) {
    if (cur->cycleType >= 2 && cur->cycleType <= 4 && cur->cycleEnd > VALID_TS) {
        put_pregnancy_days(b, first, cur);
        return;
    }
    int start_set, end_set, ov_set, ds_set, de_set;
    long long start_ts = pick(cur->menstruationStartConfirm, cur->menstruationStartForecast, &start_set);
    long long end_ts = pick(cur->menstruationEndConfirm, cur->menstruationEndForecast, &end_set);
    long long ov_ts = pick(cur->ovulationDayConfirm, cur->ovulationDayForecast, &ov_set);
    long long de_ts = pick(cur->dangerWindowEndConfirm, cur->dangerWindowEndForecast, &de_set);
    long long ds_ts = cur->dangerWindowStartConfirm;
    ds_set = ds_ts > 100;
    if (start_ts < 100 || end_ts < 100 || ov_ts < 100 || de_ts < 100) {
        return;
    }
    long long start = day_of(start_ts);
    long long end = day_of(end_ts);
    if (!ds_set) {
        /* a short period puts the danger window five days after its start, else after its end */
        ds_ts = end - start < 6 ? ts_of(start + 5) : ts_of(end + 1);
    }
    long long next_ts = next == NULL ? cur->nextMenstruationStartForecast
            : next->menstruationStartConfirm > 100 ? next->menstruationStartConfirm : next->menstruationStartForecast;
    int cycle_days = next_ts > 100 ? (int) (day_of(next_ts) - start) : 0;
    int mens_days = (int) (end - start + 1);
    int ov = (int) (day_of(ov_ts) - start);
    int fertile_start = ov - 5;
    int fertile_end = ov + 2;   /* exclusive: the fertile window ends the day after ovulation */
    int danger_start = (int) (day_of(ds_ts) - start);
    int danger_end = (int) (day_of(de_ts) - start);
    if (fertile_start <= mens_days) {
        fertile_start = mens_days;
    }
    if (danger_start <= mens_days) {
        danger_start = mens_days + 1;
    }
    if (cycle_days < fertile_end) {
        cycle_days = fertile_end + 1;
    }
    for (int i = 0; i < cycle_days; i++) {
        float chance;
        int ac = 0, af = 0, vc = 0, vf = 0;
        if (i < fertile_end) {
            chance = (float) (i * 0.3333 / (fertile_end - 1));
        } else if (i == fertile_end) {
            chance = 0.253f;
        } else if (i == fertile_end + 1) {
            chance = 0.173f;
        } else if (i == fertile_end + 2) {
            chance = 0.096f;
        } else {
            chance = 0.006f;
        }
        if (i < mens_days) {
            /* a confirmed start without a confirmed end confirms its days up to today */
            int confirmed = start_set && (end_set || i == 0 || start + i <= day_of((long long) time(NULL)));
            ac = vc = confirmed ? 1 : 0;
            af = vf = confirmed ? 0 : 1;
        } else if (i < fertile_start) {
            if (end_set && ov_set) {
                ac = 2;
            } else {
                af = 2;
            }
        } else if (i < fertile_end) {
            int code = i == fertile_end - 2 ? 4 : 3;
            if (ov_set) {
                ac = code;
            } else {
                af = code;
            }
        } else if (ov_set) {
            ac = 5;
        } else {
            af = 5;
        }
        if (i >= mens_days) {
            if (i < danger_start) {
                vc = ds_set ? 2 : 0;
                vf = ds_set ? 0 : 2;
            } else if (i < danger_end) {
                vc = ds_set && de_set ? 3 : 0;
                vf = ds_set && de_set ? 0 : 3;
            } else {
                vc = de_set ? 4 : 0;
                vf = de_set ? 0 : 4;
            }
        }
        put_day(b, first, start + i, i + 1, chance, mens_days - i - 1, fertile_end - i - 2, cycle_days - i,
                ac, af, vc, vf);
    }
}

static void read_cycle_json(const JNode *item, Cycle *c) {
#define READ_JSON_FIELD(name) c->name = (long long) j_num(item, #name);
    CYCLE_FIELDS(READ_JSON_FIELD)
#undef READ_JSON_FIELD
    c->cycleType = (long long) j_num(item, "type");
}

static jstring cycle_to_days(JNIEnv *env, jstring json) {
    Buf out = {0};
    const char *text = json != NULL ? (*env)->GetStringUTFChars(env, json, NULL) : NULL;
    if (text == NULL) {
        return NULL;
    }
    JParser jp;
    JNode *root = j_parse(&jp, text);
    const JNode *list = j_get(root, "cycles");
    Cycle *cycles = (Cycle *) calloc(MAX_CYCLES, sizeof(Cycle));
    int count = 0;
    if (list != NULL && list->type == J_ARR && cycles != NULL) {
        for (const JNode *item = list->child; item != NULL && count < MAX_CYCLES; item = item->next) {
            read_cycle_json(item, &cycles[count]);
            if (cycles[count].menstruationStartForecast > 100000 || cycles[count].menstruationStartConfirm > 100000) {
                count++;
            }
        }
    }
    (*env)->ReleaseStringUTFChars(env, json, text);
    free(jp.nodes);
    if (count == 0) {
        b_put(&out, "{\"famCode\":%d,\"daysOutput\":[]}", root == NULL ? 40001 : 40011);
    } else {
        int first = 1;
        long long first_start = cycles[0].menstruationStartConfirm > 100 ? cycles[0].menstruationStartConfirm
                : cycles[0].menstruationStartForecast;
        g_anchor_hour = hour_of(first_start);
        b_put(&out, "{\"famCode\":0,\"daysOutput\":[");
        put_days_before(&out, &first, day_of(first_start), 10);
        for (int i = 0; i < count; i++) {
            /* the next cycle ends this one when its start is confirmed, else this cycle's forecast */
            const Cycle *next = i + 1 < count && cycles[i + 1].menstruationStartConfirm >= 100 ? &cycles[i + 1] : NULL;
            put_cycle_days(&out, &first, &cycles[i], next);
        }
        b_put(&out, "]}");
    }
    free(cycles);
    return b_string(env, &out);
}

/* ------------------------------------------------------------------------------------------ */
/* JNI */

JNIEXPORT jstring JNICALL Java_com_jalnolor_fam_Fam_inputAl(JNIEnv *env, jclass clazz, jstring json) {
    (void) clazz;
    return input_al(env, json);
}

JNIEXPORT jstring JNICALL Java_com_jalnolor_fam_Fam_interFamRealTime(JNIEnv *env, jclass clazz, jstring json) {
    (void) clazz;
    return input_al(env, json);
}

JNIEXPORT jstring JNICALL Java_com_jalnolor_fam_Fam_cycleToDays(JNIEnv *env, jclass clazz, jstring json) {
    (void) clazz;
    return cycle_to_days(env, json);
}

JNIEXPORT jstring JNICALL Java_com_jalnolor_fam_Fam_cycleToDaysRealTime(JNIEnv *env, jclass clazz, jstring json) {
    (void) clazz;
    return cycle_to_days(env, json);
}
