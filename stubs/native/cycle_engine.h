/*
 * The cycle engine shared by the stand-ins of the native cycle libraries: ShecareAlgorithm.c
 * (Algorithm.execAL, arrays of CycleUnitDS) and Fam.c (Fam.inputAl / cycleToDays, JSON). The rules
 * it applies are described at the top of ShecareAlgorithm.c. Not built on its own (the build
 * compiles the .c files of stubs/native only).
 */
#ifndef CYCLE_ENGINE_H
#define CYCLE_ENGINE_H
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_DAYS 4096
#define MAX_PERIODS 512
#define MAX_CYCLES 600
#define FUTURE_CYCLES 12
#define PERIOD_GAP_DAYS 10      /* blood days this far apart belong to different periods */
#define MAX_PERIOD_DAYS 15      /* bleeding after this many days is not part of the period */
#define MIN_CYCLE_DAYS 15
#define MAX_CYCLE_DAYS 60
#define PRIOR_CYCLES 3          /* the handed-in averages count as this many cycles at first */
#define VALID_TS 100000000LL    /* earlier values are placeholders, not dates */

#define RESULT_INVALID 0
#define RESULT_OK 1
#define RESULT_REBUILD 234

/* ------------------------------------------------------------------------------------------ */
/* dates: a day is handled as its local calendar day number; written dates keep a fixed hour */

static long long days_from_civil(long long y, unsigned m, unsigned d) {
    y -= m <= 2;
    const long long era = (y >= 0 ? y : y - 399) / 400;
    const unsigned yoe = (unsigned) (y - era * 400);
    const unsigned doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
    const unsigned doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
    return era * 146097 + (long long) doe - 719468;
}

static void civil_from_days(long long z, int *y, int *m, int *d) {
    z += 719468;
    const long long era = (z >= 0 ? z : z - 146096) / 146097;
    const unsigned doe = (unsigned) (z - era * 146097);
    const unsigned yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
    const long long yy = (long long) yoe + era * 400;
    const unsigned doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
    const unsigned mp = (5 * doy + 2) / 153;
    const unsigned dd = doy - (153 * mp + 2) / 5 + 1;
    const unsigned mm = mp + (mp < 10 ? 3 : -9);
    *y = (int) (yy + (mm <= 2));
    *m = (int) mm;
    *d = (int) dd;
}

static long long day_of(long long ts) {
    time_t t = (time_t) ts;
    struct tm tm;
    localtime_r(&t, &tm);
    return days_from_civil(tm.tm_year + 1900, (unsigned) tm.tm_mon + 1, (unsigned) tm.tm_mday);
}

static int hour_of(long long ts) {
    time_t t = (time_t) ts;
    struct tm tm;
    localtime_r(&t, &tm);
    return tm.tm_hour;
}

/* the hour written dates carry: that of the first real date handed in (0 or 12 in practice) */
static __thread int g_anchor_hour = 0;

static long long ts_of(long long day) {
    int y, m, d;
    civil_from_days(day, &y, &m, &d);
    struct tm tm;
    memset(&tm, 0, sizeof(tm));
    tm.tm_year = y - 1900;
    tm.tm_mon = m - 1;
    tm.tm_mday = d;
    tm.tm_hour = g_anchor_hour;
    tm.tm_isdst = -1;
    return (long long) mktime(&tm);
}

/* ------------------------------------------------------------------------------------------ */
/* data */

typedef struct {
    long long day;
    long long ts;
    float bbt;          /* degC, 0 when none */
    int bbt_disturbed;  /* a symptom was recorded with the reading */
    int menses;         /* raw menstruationRecord */
    int mucus;
    int lh;
} Day;

#define CYCLE_FIELDS(X) \
    X(cycleNumber) X(menstruationStartForecast) X(menstruationEndForecast) \
    X(menstruationStartConfirm) X(menstruationEndConfirm) X(cycleEnd) X(BBTRiseDay) X(peakDay) \
    X(ovulationDayBUltraUp) X(ovulationDayLhUp) X(ovulationDayLhPeak) X(ovulationDayForecast) \
    X(ovulationDayConfirm) X(ovulationDayUserRecord) X(ovulationDayUserRecordBasis) \
    X(ovulationDayBBTRise) X(ovulationDayNextMenstruation) X(cycleType) \
    X(fertileWindowStartForecast) X(fertileWindowEndForecast) X(fertileWindowStartConfirm) \
    X(fertileWindowEndConfirm) X(dangerWindowStartForecast) X(dangerWindowEndForecast) \
    X(dangerWindowStartConfirm) X(dangerWindowEndConfirm) X(nextMenstruationStartForecast) \
    X(nextMenstruationEndForecast) X(nextOvulationDayForecast) X(nextFertileWindowStartForecast) \
    X(nextFertileWindowEndForecast) X(nextDangerWindowStartForecast) X(nextDangerWindowEndForecast)

#define DECLARE_FIELD(name) long long name;
typedef struct {
    CYCLE_FIELDS(DECLARE_FIELD)
} Cycle;

typedef struct {
    int validCycleCount;
    float averageMenstruationLength;
    float menstruationLengthError;
    float averageCycleLength;
    float cycleLengthError;
    float averageLuteumPhaseLength;
    float averageOvulationDay;
    int abnormalCaseAlert;
} User;

typedef struct {
    long long start_day;
    long long start_ts;     /* the exact date handed in for a confirmed start */
    int explicit_start;     /* from a marker, a confirmed input cycle or the first start */
    long long end_day;      /* -1 when no end is known */
    long long end_ts;
    int end_confirmed;
    int end_deleted;
} Period;

/* ------------------------------------------------------------------------------------------ */
/* helpers */

static int cmp_ll(const void *a, const void *b) {
    long long x = *(const long long *) a, y = *(const long long *) b;
    return x < y ? -1 : x > y;
}

static int cmp_day(const void *a, const void *b) {
    const Day *x = (const Day *) a, *y = (const Day *) b;
    return x->day < y->day ? -1 : x->day > y->day;
}

static int cmp_period(const void *a, const void *b) {
    const Period *x = (const Period *) a, *y = (const Period *) b;
    return x->start_day < y->start_day ? -1 : x->start_day > y->start_day;
}

static int is_blood(int record) {
    return record >= 1 && record <= 253;
}

static int round_days(float value) {
    return (int) lroundf(value);
}

/* mean and sample deviation of the last n values (up to 6) */
static void stats_tail(const int *values, int count, int keep, float *mean, float *dev, int *used) {
    int first = count > keep ? count - keep : 0;
    int n = count - first;
    double sum = 0, sq = 0;
    for (int i = first; i < count; i++) {
        sum += values[i];
    }
    *used = n;
    if (n == 0) {
        *mean = 0;
        *dev = 0;
        return;
    }
    double m = sum / n;
    for (int i = first; i < count; i++) {
        sq += (values[i] - m) * (values[i] - m);
    }
    *mean = (float) m;
    *dev = n > 1 ? (float) sqrt(sq / (n - 1)) : 0;
}

/* observed mean blended with the handed-in value while fewer than PRIOR_CYCLES are known */
static float blend(float prior, float observed, int n) {
    if (n <= 0) {
        return prior;
    }
    int weight = n >= PRIOR_CYCLES ? 0 : PRIOR_CYCLES - n;
    return (prior * weight + observed * n) / (float) (weight + n);
}

/* ------------------------------------------------------------------------------------------ */
/* ovulation evidence inside [from, to) */

typedef struct {
    long long rise_day;     /* first day of the temperature shift, 0 when none */
    long long lh_up_day;
    long long lh_peak_day;
    long long mucus_peak_day;
} Evidence;

static Evidence find_evidence(const Day *days, int count, long long from, long long to, long long earliest_rise) {
    Evidence ev;
    memset(&ev, 0, sizeof(ev));
    int idx[MAX_DAYS];
    int n = 0;
    int best_mucus = 0;
    for (int i = 0; i < count; i++) {
        const Day *d = &days[i];
        if (d->day < from || d->day >= to) {
            continue;
        }
        if (d->bbt > 0 && !d->bbt_disturbed) {
            idx[n++] = i;
        }
        if (d->lh >= 1 && ev.lh_up_day == 0) {
            ev.lh_up_day = d->day;
        }
        if (d->lh >= 2 && ev.lh_peak_day == 0) {
            ev.lh_peak_day = d->day;
        }
        if (d->mucus >= 3 && d->mucus >= best_mucus) {
            best_mucus = d->mucus;
            ev.mucus_peak_day = d->day;
        }
    }
    /* three over six: readings i, i+1, i+2 all above the highest of the six before, the last of
       them at least 0.2 degC above it, the readings no more than two days apart */
    for (int k = 6; k + 2 < n; k++) {
        const Day *first = &days[idx[k]];
        if (first->day < earliest_rise) {
            continue;
        }
        float cover = 0;
        int spread_ok = 1;
        for (int j = k - 6; j < k; j++) {
            if (days[idx[j]].bbt > cover) {
                cover = days[idx[j]].bbt;
            }
        }
        for (int j = k; j < k + 2; j++) {
            if (days[idx[j + 1]].day - days[idx[j]].day > 2) {
                spread_ok = 0;
            }
        }
        if (!spread_ok) {
            continue;
        }
        float a = days[idx[k]].bbt, b = days[idx[k + 1]].bbt, c = days[idx[k + 2]].bbt;
        if (a > cover && b > cover && c > cover && c >= cover + 0.2f - 0.001f) {
            ev.rise_day = first->day;
            break;
        }
    }
    return ev;
}

/* ------------------------------------------------------------------------------------------ */
/* one cycle from its period, the next period start and the evidence */

typedef struct {
    int round_cycle;
    int round_mens;
    int round_luteal;
} Lengths;

static void set_windows(Cycle *c, long long ov, long long menses_end, int confirmed) {
    long long fertile_start = ov - 5, fertile_end = ov + 1;
    long long danger_start = ov - 6, danger_end = ov + 5;   /* end is exclusive */
    if (danger_start <= menses_end) {
        danger_start = menses_end + 1;
    }
    if (fertile_start <= menses_end) {
        fertile_start = menses_end + 1;
    }
    c->fertileWindowStartForecast = ts_of(fertile_start);
    c->fertileWindowEndForecast = ts_of(fertile_end);
    c->dangerWindowStartForecast = ts_of(danger_start);
    c->dangerWindowEndForecast = ts_of(danger_end);
    if (confirmed) {
        c->fertileWindowStartConfirm = c->fertileWindowStartForecast;
        c->fertileWindowEndConfirm = c->fertileWindowEndForecast;
        c->dangerWindowStartConfirm = c->dangerWindowStartForecast;
        c->dangerWindowEndConfirm = c->dangerWindowEndForecast;
    }
}

static void set_next_forecast(Cycle *c, long long next_start, const Lengths *len) {
    long long next_ov = next_start + len->round_cycle - len->round_luteal;
    long long next_end = next_start + len->round_mens - 1;
    long long danger_start = next_ov - 6;
    long long fertile_start = next_ov - 5;
    if (danger_start <= next_end) {
        danger_start = next_end + 1;
    }
    if (fertile_start <= next_end) {
        fertile_start = next_end + 1;
    }
    c->nextMenstruationStartForecast = ts_of(next_start);
    c->nextMenstruationEndForecast = ts_of(next_end);
    c->nextOvulationDayForecast = ts_of(next_ov);
    c->nextFertileWindowStartForecast = ts_of(fertile_start);
    c->nextFertileWindowEndForecast = ts_of(next_ov + 1);
    c->nextDangerWindowStartForecast = ts_of(danger_start);
    c->nextDangerWindowEndForecast = ts_of(next_ov + 5);
}

/*
 * Fills c for the cycle starting at start_day. next_start is the confirmed next period start, or
 * 0 when the next start is to be forecast. carried holds the ovulation of a stored cycle with
 * the same start, used when the evidence of this run cannot show it.
 */
static void build_cycle(Cycle *c, long long number, const Period *p, long long next_start,
                        const Day *days, int day_count, const Lengths *len, const Cycle *carried) {
    long long start = p->start_day;
    long long menses_end;
    memset(c, 0, sizeof(*c));
    c->cycleNumber = number;
    c->cycleType = 1;
    c->menstruationStartConfirm = p->start_ts;
    c->menstruationStartForecast = p->start_ts;
    if (p->end_day >= start && p->end_confirmed) {
        menses_end = p->end_day;
        c->menstruationEndConfirm = p->end_ts;
        c->menstruationEndForecast = p->end_ts;
    } else {
        menses_end = start + len->round_mens - 1;
        if (p->end_day > menses_end) {
            menses_end = p->end_day;
        }
        c->menstruationEndForecast = ts_of(menses_end);
    }

    long long horizon = next_start > 0 ? next_start : start + MAX_CYCLE_DAYS;
    Evidence ev = find_evidence(days, day_count, start, horizon, menses_end + 1);
    long long ov_confirm = 0, ov_user = 0;
    if (ev.rise_day > 0) {
        c->BBTRiseDay = ts_of(ev.rise_day);
        c->ovulationDayBBTRise = ts_of(ev.rise_day - 1);
        ov_confirm = ev.rise_day - 1;
    } else if (carried && carried->ovulationDayConfirm > VALID_TS) {
        long long carried_day = day_of(carried->ovulationDayConfirm);
        if (carried_day > start && carried_day < horizon) {
            ov_confirm = carried_day;
            c->BBTRiseDay = carried->BBTRiseDay;
            c->ovulationDayBBTRise = carried->ovulationDayBBTRise;
        }
    }
    if (ev.lh_peak_day > 0) {
        c->peakDay = ts_of(ev.lh_peak_day);
        c->ovulationDayLhPeak = ts_of(ev.lh_peak_day);
        ov_user = ev.lh_peak_day + 1;
        c->ovulationDayUserRecordBasis = 1;
    } else if (ev.mucus_peak_day > 0) {
        ov_user = ev.mucus_peak_day;
        c->ovulationDayUserRecordBasis = 2;
    } else if (carried && carried->ovulationDayUserRecord > VALID_TS && carried->ovulationDayUserRecordBasis > 0) {
        long long carried_day = day_of(carried->ovulationDayUserRecord);
        if (carried_day > start && carried_day < horizon) {
            ov_user = carried_day;
            c->ovulationDayUserRecordBasis = carried->ovulationDayUserRecordBasis;
            c->peakDay = carried->peakDay;
            c->ovulationDayLhPeak = carried->ovulationDayLhPeak;
        }
    }
    if (ev.lh_up_day > 0) {
        c->ovulationDayLhUp = ts_of(ev.lh_up_day);
    } else if (carried) {
        c->ovulationDayLhUp = carried->ovulationDayLhUp;
    }
    if (carried) {
        c->ovulationDayBUltraUp = carried->ovulationDayBUltraUp;
    }
    if (ov_user > 0) {
        c->ovulationDayUserRecord = ts_of(ov_user);
    }

    /* forecast ovulation: counted back from the next start, or from the user's record */
    long long cycle_next = next_start > 0 ? next_start : start + len->round_cycle;
    long long ov_forecast = ov_user > 0 ? ov_user : cycle_next - len->round_luteal;
    if (ov_forecast <= menses_end) {
        ov_forecast = menses_end + 1;
    }
    c->ovulationDayForecast = ts_of(ov_forecast);
    if (ov_confirm > 0) {
        c->ovulationDayConfirm = ts_of(ov_confirm);
    }
    long long ov = ov_confirm > 0 ? ov_confirm : ov_forecast;
    c->ovulationDayNextMenstruation = ts_of(ov);
    set_windows(c, ov_forecast, menses_end, 0);
    if (ov_confirm > 0) {
        Cycle confirmed = *c;
        set_windows(&confirmed, ov_confirm, menses_end, 1);
        c->fertileWindowStartConfirm = confirmed.fertileWindowStartConfirm;
        c->fertileWindowEndConfirm = confirmed.fertileWindowEndConfirm;
        if (p->end_confirmed) {
            c->dangerWindowStartConfirm = confirmed.dangerWindowStartConfirm;
            c->dangerWindowEndConfirm = confirmed.dangerWindowEndConfirm;
        }
    }

    /* next period: the confirmed one, else after a confirmed ovulation plus the luteal phase,
       else the average cycle length after this start */
    long long next;
    if (next_start > 0) {
        next = next_start;
    } else if (ov_confirm > 0) {
        next = ov_confirm + len->round_luteal;
    } else if (ov_user > 0) {
        next = ov_user + len->round_luteal;
    } else {
        next = start + len->round_cycle;
    }
    if (next <= menses_end + 1) {
        next = start + len->round_cycle;
    }
    c->cycleEnd = ts_of(next - 1);
    set_next_forecast(c, next, len);
}

/* a forecast cycle starting at start; returns the start of the one after it */
static long long build_forecast_cycle(Cycle *c, long long number, long long start, const Lengths *len) {
    long long menses_end = start + len->round_mens - 1;
    long long ov = start + len->round_cycle - len->round_luteal;
    long long next = start + len->round_cycle;
    if (ov <= menses_end) {
        ov = menses_end + 1;
    }
    memset(c, 0, sizeof(*c));
    c->cycleNumber = number;
    c->cycleType = 0;
    c->menstruationStartForecast = ts_of(start);
    c->menstruationEndForecast = ts_of(menses_end);
    c->ovulationDayForecast = ts_of(ov);
    c->ovulationDayNextMenstruation = ts_of(ov);
    set_windows(c, ov, menses_end, 0);
    c->cycleEnd = ts_of(next - 1);
    set_next_forecast(c, next, len);
    return next;
}

/* ------------------------------------------------------------------------------------------ */
/* the run */

typedef struct {
    int type;
    Day days[MAX_DAYS];
    int day_count;
    Cycle in[MAX_CYCLES];
    int in_count;
    User user;
    long long first_start;      /* timestamp, 0 when none */
    Cycle out[MAX_CYCLES];
    int out_count;
    int room;                   /* output slots the caller has, 0 for MAX_CYCLES */
    int daily_records;          /* every bleeding day is a record, not only start and end marks */
} Run;

static void update_user(User *u, const Period *periods, int count, const long long *ov_days,
                        Lengths *len) {
    int cycles[MAX_PERIODS], mens[MAX_PERIODS], luteal[MAX_PERIODS];
    int nc = 0, nm = 0, nl = 0;
    for (int i = 0; i < count; i++) {
        if (periods[i].end_confirmed && periods[i].end_day >= periods[i].start_day) {
            int m = (int) (periods[i].end_day - periods[i].start_day + 1);
            if (m >= 1 && m <= MAX_PERIOD_DAYS) {
                mens[nm++] = m;
            }
        }
        if (i + 1 < count) {
            int l = (int) (periods[i + 1].start_day - periods[i].start_day);
            if (l >= MIN_CYCLE_DAYS && l <= MAX_CYCLE_DAYS) {
                cycles[nc++] = l;
                if (ov_days[i] > 0) {
                    int lu = (int) (periods[i + 1].start_day - ov_days[i]);
                    if (lu >= 9 && lu <= 18) {
                        luteal[nl++] = lu;
                    }
                }
            }
        }
    }
    float prior_cycle = u->averageCycleLength >= MIN_CYCLE_DAYS && u->averageCycleLength <= MAX_CYCLE_DAYS ? u->averageCycleLength : 28;
    float prior_mens = u->averageMenstruationLength >= 1 && u->averageMenstruationLength <= MAX_PERIOD_DAYS ? u->averageMenstruationLength : 5;
    float prior_luteal = u->averageLuteumPhaseLength >= 9 && u->averageLuteumPhaseLength <= 18 ? u->averageLuteumPhaseLength : 14;
    float mean, dev;
    int used;

    stats_tail(cycles, nc, 6, &mean, &dev, &used);
    u->validCycleCount = nc;
    u->averageCycleLength = blend(prior_cycle, mean, used);
    if (used >= 2) {
        u->cycleLengthError = dev;
    } else if (u->cycleLengthError <= 0) {
        u->cycleLengthError = 4;
    }
    stats_tail(mens, nm, 6, &mean, &dev, &used);
    u->averageMenstruationLength = blend(prior_mens, mean, used);
    if (used >= 2) {
        u->menstruationLengthError = dev;
    } else if (u->menstruationLengthError <= 0) {
        u->menstruationLengthError = 3;
    }
    stats_tail(luteal, nl, 6, &mean, &dev, &used);
    u->averageLuteumPhaseLength = blend(prior_luteal, mean, used);
    u->averageOvulationDay = u->averageCycleLength - u->averageLuteumPhaseLength;
    u->abnormalCaseAlert = 0;
    if (nc >= 2 && (u->averageCycleLength < 21 || u->averageCycleLength > 35 || u->cycleLengthError > 7)) {
        u->abnormalCaseAlert = 1;
    }
    if (nm >= 2 && u->averageMenstruationLength > 8) {
        u->abnormalCaseAlert = 1;
    }
    len->round_cycle = round_days(u->averageCycleLength);
    len->round_mens = round_days(u->averageMenstruationLength);
    len->round_luteal = round_days(u->averageLuteumPhaseLength);
    if (len->round_mens < 1) {
        len->round_mens = 1;
    }
    if (len->round_luteal >= len->round_cycle - len->round_mens) {
        len->round_luteal = len->round_cycle - len->round_mens - 1;
    }
}

static const Cycle *find_input_cycle(const Run *r, long long start_day) {
    for (int i = 0; i < r->in_count; i++) {
        if (r->in[i].menstruationStartConfirm > VALID_TS && day_of(r->in[i].menstruationStartConfirm) == start_day) {
            return &r->in[i];
        }
    }
    return NULL;
}

/* types 1, 102, 202, 2..7: periods rebuilt from the records and the stored cycles */
static int run_periods(Run *r) {
    long long blood[MAX_DAYS];
    int blood_count = 0;
    long long marker_day = 0, marker_ts = 0;
    int marker = 0;
    int type = r->type;

    for (int i = 0; i < r->day_count; i++) {
        const Day *d = &r->days[i];
        if (d->menses == 255 || d->menses == 254) {
            marker = d->menses;
            marker_day = d->day;
            marker_ts = d->ts;
        }
        if (is_blood(d->menses) || ((type == 2 || type == 6 || type == 102 || type == 202) && d->menses == 255)
                || (type == 3 && d->menses == 254)) {
            blood[blood_count++] = d->day;
        }
    }
    qsort(blood, (size_t) blood_count, sizeof(long long), cmp_ll);

    /* explicit starts: first start, confirmed stored cycles, the start marker */
    Period periods[MAX_PERIODS];
    int count = 0;
    long long deleted_start = (type == 4 && marker == 255) ? marker_day : -1;
    if (r->first_start > VALID_TS && (type == 1 || type == 102 || type == 202)) {
        periods[count].start_day = day_of(r->first_start);
        periods[count].start_ts = r->first_start;
        periods[count].explicit_start = 1;
        count++;
    }
    if (type != 1) {
        for (int i = 0; i < r->in_count && count < MAX_PERIODS; i++) {
            const Cycle *c = &r->in[i];
            if (c->menstruationStartConfirm <= VALID_TS || c->ovulationDayUserRecordBasis == -99) {
                continue;
            }
            long long day = day_of(c->menstruationStartConfirm);
            if (day == deleted_start) {
                continue;
            }
            periods[count].start_day = day;
            periods[count].start_ts = c->menstruationStartConfirm;
            periods[count].explicit_start = 1;
            count++;
        }
    }
    if ((type == 2 || type == 6) && marker == 255 && count < MAX_PERIODS) {
        periods[count].start_day = marker_day;
        periods[count].start_ts = marker_ts;
        periods[count].explicit_start = 1;
        count++;
    }
    /* a deleted start takes the bleeding that began on it with it */
    if (deleted_start >= 0) {
        int k = 0;
        for (int i = 0; i < blood_count; i++) {
            if (blood[i] >= deleted_start && blood[i] < deleted_start + MAX_PERIOD_DAYS) {
                continue;
            }
            blood[k++] = blood[i];
        }
        blood_count = k;
    }
    /* runs of blood days start periods unless an explicit start is near */
    for (int i = 0; i < blood_count && count < MAX_PERIODS; i++) {
        if (i > 0 && blood[i] - blood[i - 1] < PERIOD_GAP_DAYS) {
            continue;
        }
        int near = 0;
        for (int j = 0; j < count; j++) {
            if (periods[j].explicit_start && blood[i] >= periods[j].start_day - 2
                    && blood[i] < periods[j].start_day + PERIOD_GAP_DAYS) {
                near = 1;
                break;
            }
        }
        if (!near) {
            periods[count].start_day = blood[i];
            periods[count].start_ts = ts_of(blood[i]);
            periods[count].explicit_start = 0;
            count++;
        }
    }
    if (count == 0) {
        return RESULT_INVALID;
    }
    qsort(periods, (size_t) count, sizeof(Period), cmp_period);
    /* one start per period: an implicit start close after another start is dropped, an
       explicit one replaces an implicit one close before it */
    int unique = 0;
    for (int i = 0; i < count; i++) {
        Period *prev = unique > 0 ? &periods[unique - 1] : NULL;
        if (prev != NULL && periods[i].start_day - prev->start_day < PERIOD_GAP_DAYS) {
            if (periods[i].start_day == prev->start_day || !periods[i].explicit_start) {
                continue;
            }
            if (!prev->explicit_start) {
                *prev = periods[i];
                continue;
            }
        }
        periods[unique++] = periods[i];
    }
    count = unique;

    /* ends: the last blood day of the period, a stored or entered end, or none */
    long long today = day_of((long long) time(NULL));
    for (int i = 0; i < count; i++) {
        Period *p = &periods[i];
        long long limit = i + 1 < count ? periods[i + 1].start_day : p->start_day + MAX_PERIOD_DAYS;
        if (limit > p->start_day + MAX_PERIOD_DAYS) {
            limit = p->start_day + MAX_PERIOD_DAYS;
        }
        p->end_day = -1;
        p->end_confirmed = 0;
        p->end_deleted = 0;
        for (int j = 0; j < blood_count; j++) {
            if (blood[j] >= p->start_day && blood[j] < limit) {
                p->end_day = blood[j];
            }
        }
        if (p->end_day >= 0) {
            p->end_ts = ts_of(p->end_day);
        }
        const Cycle *stored = find_input_cycle(r, p->start_day);
        if (marker == 254 && marker_day >= p->start_day && marker_day < limit) {
            if (type == 3) {
                p->end_day = marker_day;
                p->end_ts = marker_ts;
                p->end_confirmed = 1;
                continue;
            }
            if (type == 5) {
                p->end_deleted = 1;
                continue;
            }
        }
        if (stored && stored->menstruationEndConfirm > VALID_TS) {
            long long end = day_of(stored->menstruationEndConfirm);
            if (end >= p->start_day && end < limit) {
                p->end_day = end;
                p->end_ts = stored->menstruationEndConfirm;
                p->end_confirmed = 1;
                continue;
            }
        }
        /* bleeding of a period that is followed by another one is complete; where every bleeding
           day is a record, so is bleeding that stopped before yesterday (a whole day without it
           has passed) */
        if (p->end_day >= 0 && (i + 1 < count || (r->daily_records && p->end_day < today - 1))) {
            p->end_confirmed = 1;
        }
    }

    /* ovulation days of the periods, for the luteal phase */
    long long ov_days[MAX_PERIODS];
    for (int i = 0; i < count; i++) {
        long long horizon = i + 1 < count ? periods[i + 1].start_day : periods[i].start_day + MAX_CYCLE_DAYS;
        long long after = periods[i].end_day >= 0 ? periods[i].end_day + 1 : periods[i].start_day + 3;
        Evidence ev = find_evidence(r->days, r->day_count, periods[i].start_day, horizon, after);
        ov_days[i] = ev.rise_day > 0 ? ev.rise_day - 1 : 0;
        const Cycle *stored = find_input_cycle(r, periods[i].start_day);
        if (ov_days[i] == 0 && stored && stored->ovulationDayConfirm > VALID_TS) {
            long long d = day_of(stored->ovulationDayConfirm);
            if (d > periods[i].start_day && d < horizon) {
                ov_days[i] = d;
            }
        }
    }
    Lengths len;
    update_user(&r->user, periods, count, ov_days, &len);

    /* which cycles are written: all on a first run and after a deleted start (the caller then
       replaces every stored cycle); else from the cycle before the first changed one */
    int from = 0;
    if (!(type == 1 || type == 102 || type == 202 || type == 4)) {
        int stored_count = 0;
        long long stored_days[MAX_CYCLES];
        for (int i = 0; i < r->in_count; i++) {
            if (r->in[i].menstruationStartConfirm > VALID_TS && r->in[i].ovulationDayUserRecordBasis != -99) {
                stored_days[stored_count++] = day_of(r->in[i].menstruationStartConfirm);
            }
        }
        qsort(stored_days, (size_t) stored_count, sizeof(long long), cmp_ll);
        int same = 0;
        while (same < stored_count && same < count && stored_days[same] == periods[same].start_day) {
            same++;
        }
        from = same - 1;
        if (from < 0) {
            from = 0;
        }
        if (from > count - 1) {
            from = count - 1;
        }
    }
    int room = r->room > 0 && r->room < MAX_CYCLES ? r->room : MAX_CYCLES;
    if (count - from + FUTURE_CYCLES > room) {
        from = count + FUTURE_CYCLES - room;
    }

    r->out_count = 0;
    for (int i = from; i < count; i++) {
        long long next = i + 1 < count ? periods[i + 1].start_day : 0;
        build_cycle(&r->out[r->out_count++], i, &periods[i], next, r->days, r->day_count, &len,
                    find_input_cycle(r, periods[i].start_day));
    }
    /* forecast cycles after the last period; a run of type 7 moves the first one to its marker */
    long long start = day_of(r->out[r->out_count - 1].nextMenstruationStartForecast);
    if (type == 7 && marker == 255 && marker_day > periods[count - 1].start_day + MIN_CYCLE_DAYS / 2) {
        start = marker_day;
        Cycle *last = &r->out[r->out_count - 1];
        last->cycleEnd = ts_of(start - 1);
        set_next_forecast(last, start, &len);
    }
    for (int k = 0; k < FUTURE_CYCLES; k++) {
        start = build_forecast_cycle(&r->out[r->out_count++], count + k, start, &len);
    }
    return RESULT_OK;
}

/* types 11, 12, 23: the given cycles analysed again with the new readings */
static int run_observations(Run *r) {
    Lengths len;
    Cycle valid[MAX_CYCLES];
    int n = 0;
    for (int i = 0; i < r->in_count; i++) {
        long long start = r->in[i].menstruationStartConfirm > VALID_TS ? r->in[i].menstruationStartConfirm
                : r->in[i].menstruationStartForecast;
        if (start > VALID_TS && r->in[i].ovulationDayUserRecordBasis != -99) {
            valid[n++] = r->in[i];
        }
    }
    if (n == 0) {
        return RESULT_INVALID;
    }
    len.round_cycle = round_days(r->user.averageCycleLength >= MIN_CYCLE_DAYS ? r->user.averageCycleLength : 28);
    len.round_mens = round_days(r->user.averageMenstruationLength >= 1 ? r->user.averageMenstruationLength : 5);
    len.round_luteal = round_days(r->user.averageLuteumPhaseLength >= 9 ? r->user.averageLuteumPhaseLength : 14);
    if (len.round_luteal >= len.round_cycle - len.round_mens) {
        len.round_luteal = len.round_cycle - len.round_mens - 1;
    }
    r->user.averageOvulationDay = r->user.averageCycleLength - r->user.averageLuteumPhaseLength;

    int analysed = r->type == 23 ? 1 : n;
    r->out_count = 0;
    for (int i = 0; i < analysed; i++) {
        Cycle *c = &valid[i];
        Period p;
        memset(&p, 0, sizeof(p));
        long long start_ts = c->menstruationStartConfirm > VALID_TS ? c->menstruationStartConfirm : c->menstruationStartForecast;
        p.start_day = day_of(start_ts);
        p.start_ts = start_ts;
        p.explicit_start = 1;
        if (c->menstruationEndConfirm > VALID_TS) {
            p.end_day = day_of(c->menstruationEndConfirm);
            p.end_ts = c->menstruationEndConfirm;
            p.end_confirmed = 1;
        } else {
            p.end_day = -1;
        }
        long long next = 0;
        if (i + 1 < n) {
            long long next_ts = valid[i + 1].menstruationStartConfirm;
            if (next_ts > VALID_TS) {
                next = day_of(next_ts);
            }
        }
        Cycle stored = *c;
        build_cycle(&r->out[r->out_count], c->cycleNumber, &p, next, r->days, r->day_count, &len, &stored);
        if (c->menstruationStartConfirm <= VALID_TS) {
            /* a forecast cycle stays a forecast */
            r->out[r->out_count].menstruationStartConfirm = 0;
            r->out[r->out_count].cycleType = 0;
        } else {
            r->out[r->out_count].cycleType = c->cycleType > 0 ? c->cycleType : 1;
        }
        r->out_count++;
    }
    if (r->type != 23) {
        /* the forecasts after the last analysed cycle follow its new next-period date */
        long long start = day_of(r->out[r->out_count - 1].nextMenstruationStartForecast);
        long long number = r->out[r->out_count - 1].cycleNumber + 1;
        for (int k = 0; k < FUTURE_CYCLES && r->out_count < (r->room > 0 && r->room < MAX_CYCLES ? r->room : MAX_CYCLES); k++) {
            start = build_forecast_cycle(&r->out[r->out_count++], number + k, start, &len);
        }
    }
    return RESULT_OK;
}

static int run(Run *r) {
    qsort(r->days, (size_t) r->day_count, sizeof(Day), cmp_day);
    switch (r->type) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 102:
        case 202:
            return run_periods(r);
        case 11:
        case 12:
        case 23:
            return run_observations(r);
        default:
            return RESULT_REBUILD;
    }
}


#endif
