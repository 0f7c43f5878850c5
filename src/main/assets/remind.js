// 消息提醒规则脚本，由 ReminderManager 通过 javax.script 调用。
// 每个函数收到的参数是 Java 端用 Gson 序列化的参数对象（JSON 字符串），
// 返回 MessageRemind 的 JSON 字符串；返回 null 表示没有提醒，
// 返回 {"data":[]} 表示清除该类提醒。时间戳均为秒。

var DAY = 24 * 60 * 60;

function parse(params) {
    if (params === null || params === undefined || params === '') {
        return {};
    }
    return typeof params === 'string' ? JSON.parse(params) : params;
}

function pad(n) {
    return n < 10 ? '0' + n : '' + n;
}

function dateKey(seconds) {
    var d = new Date(seconds * 1000);
    return d.getFullYear() + '-' + pad(d.getMonth() + 1) + '-' + pad(d.getDate());
}

function monthDay(seconds) {
    var d = new Date(seconds * 1000);
    return (d.getMonth() + 1) + '月' + d.getDate() + '日';
}

function nowSeconds() {
    return Math.floor(new Date().getTime() / 1000);
}

function todayKey() {
    return dateKey(nowSeconds());
}

function message(key, id, desc, highlight, priority) {
    return {
        messageKey: key,
        messageId: id,
        messageType: 'A',
        messageDesc: desc,
        highlightText: highlight || '',
        validTime: 24,
        priority: priority || 0,
        showBubble: false,
        pop: false
    };
}

function remind(key, title, messages) {
    return JSON.stringify({
        data: [{message_key: key, messageTitle: title, iconUrl: '', messages: messages}]
    });
}

// 清除某类提醒：data 不为空，但不含该 key
function none() {
    return JSON.stringify({data: []});
}

function hasRecordToday(list, field) {
    var today = todayKey();
    for (var i = 0; list && i < list.length; i++) {
        if (list[i][field] > 0 && dateKey(list[i][field]) === today) {
            return true;
        }
    }
    return false;
}

/**
 * 周期提醒。periodConfirmOrForcast：1 月经期，2 安全期（卵泡期），3 易孕期，4 排卵日，5 黄体期或月经推迟。
 */
function getNormalReminders(params) {
    var p = parse(params);
    var phase = p.periodConfirmOrForcast;
    var key = 'period_reminder';
    var list = [];
    var ovu = p.homePageOvulation;
    var next = p.homePageNextMenstruation;
    var text;
    if (phase === 1) {
        text = '今天是经期第' + p.dayOfCycle + '天';
        if (p.homePageMenstruationEnd > 0) {
            text += '，预计' + p.homePageMenstruationEnd + '天后经期结束';
        }
        list.push(message(key, 'period_mens', text + '，注意保暖，避免剧烈运动。', '经期第' + p.dayOfCycle + '天', 10));
    } else if (phase === 2) {
        if (ovu > 0) {
            text = '距离排卵日还有' + ovu + '天';
            list.push(message(key, 'period_follicular', text + '，临近易孕期可开始测排卵试纸。', ovu + '天', 10));
        }
    } else if (phase === 3) {
        text = ovu > 0 ? '今天处于易孕期，距离排卵日还有' + ovu + '天' : '今天处于易孕期';
        if (!hasRecordToday(p.lhBeans, 'lhTime')) {
            text += '，今天还没有测排卵试纸';
        }
        list.push(message(key, 'period_fertile', text + '。', '易孕期', 10));
    } else if (phase === 4) {
        list.push(message(key, 'period_ovulation', '今天是排卵日，把握同房时机。', '排卵日', 10));
    } else if (phase === 5) {
        if (next > 0) {
            text = '距离下次月经还有' + next + '天';
            if (!hasRecordToday(p.temperatures, 'measureTime')) {
                text += '，记得每天测量基础体温';
            }
            list.push(message(key, 'period_luteal', text + '。', next + '天', 10));
        } else {
            var late = p.averageCycleLength > 0 ? p.dayOfCycle - p.averageCycleLength : 0;
            text = late > 0 ? '月经已推迟' + late + '天' : '月经已推迟';
            list.push(message(key, 'period_late', text + '，可以使用早孕试纸检测。', text, 10));
        }
    }
    if (list.length === 0) {
        return none();
    }
    return remind(key, '周期提醒', list);
}

/**
 * 饮食和运动建议，按当天所处阶段给出。
 */
function getFoodSportReminds(params) {
    var p = parse(params);
    var food = {1: '经期多吃含铁食物，如红肉、菠菜，少吃生冷。', 2: '卵泡期注意补充优质蛋白和叶酸。',
        3: '易孕期饮食清淡，继续补充叶酸。', 4: '排卵日饮食清淡，保持好心情。', 5: '黄体期少吃高糖高盐食物。'};
    var sport = {1: '经期以散步等轻运动为主。', 2: '卵泡期可适当慢跑或游泳，每次30分钟。',
        3: '易孕期适量运动，避免过度劳累。', 4: '排卵日避免剧烈运动。', 5: '黄体期可做瑜伽、散步。'};
    var phase = p.periodConfirmOrForcast;
    if (!food[phase]) {
        return none();
    }
    var foodMsg = message('food_reminder', 'food_' + phase, food[phase], '', 5);
    foodMsg.type = phase;
    var sportMsg = message('sport_reminder', 'sport_' + phase, sport[phase], '', 5);
    sportMsg.type = phase;
    return JSON.stringify({data: [
        {message_key: 'food_reminder', messageTitle: '饮食建议', iconUrl: '', messages: [foodMsg]},
        {message_key: 'sport_reminder', messageTitle: '运动建议', iconUrl: '', messages: [sportMsg]}
    ]});
}

/**
 * type 为 manualOvulaionDay（value 1 表示刚标记排卵日）或 uploadTemperature（今天还没有体温）。
 */
function getIMReminders(params) {
    var p = parse(params);
    if (p.type === 'manualOvulaionDay') {
        if (p.value !== 1) {
            return none();
        }
        return remind('manual_ovu_day', '排卵日', [message('manual_ovu_day', 'manual_ovu_day',
            '你已标记今天为排卵日，今明两天是受孕的好时机。', '排卵日', 20)]);
    }
    if (p.type === 'uploadTemperature') {
        var text = '今天还没有记录基础体温';
        if (p.hasThermometer === 1) {
            text += '，打开体温计即可同步';
        } else if (p.testTempClockStatus === 1) {
            text += '，醒来后先测温再起床';
        }
        return remind('bbt_upload_plan_reminder', '测温提醒', [message('bbt_upload_plan_reminder', 'bbt_upload_plan', text + '。', '基础体温', 8)]);
    }
    return null;
}

var CHANGE_REASON = {1: '排卵试纸', 2: '手动标记', 3: '体温记录', 4: '经期录入'};

/**
 * 排卵日变更：参数含 oldOvulationDay、newOvulationDay（秒）和 type（引起变更的操作）。
 */
function ovulationDayChangeReminders(params) {
    var p = parse(params);
    if (!(p.newOvulationDay > 0) || dateKey(p.newOvulationDay) === dateKey(p.oldOvulationDay)) {
        return null;
    }
    var reason = CHANGE_REASON[p.type] ? '根据' + CHANGE_REASON[p.type] + '，' : '';
    var text = reason + '本周期排卵日' + (p.oldOvulationDay > 0 ? '由' + monthDay(p.oldOvulationDay) : '') + '调整为' + monthDay(p.newOvulationDay) + '。';
    return remind('ovulation_day_change_reminder', '排卵日变更', [message('ovulation_day_change_reminder', 'ovulation_day_change', text, monthDay(p.newOvulationDay), 30)]);
}

/**
 * 试纸分析或排卵日变更的文字说明，原样作为一条提醒。
 */
function insertOvulationDayChangeRemindersMsg(info) {
    if (!info) {
        return null;
    }
    var msg = message('ovulation_day_change_reminder', 'ovulation_info', '' + info, '', 30);
    msg.recordDate = nowSeconds();
    return remind('ovulation_day_change_reminder', '排卵日变更', [msg]);
}

/**
 * 备孕营：conceiveTime 为开始备孕时间（秒），为 0 时不提醒。
 */
function pregnantCampRemind(params) {
    var p = parse(params);
    if (!(p.conceiveTime > 0)) {
        return null;
    }
    var days = Math.floor((nowSeconds() - p.conceiveTime) / DAY) + 1;
    if (days < 1) {
        return null;
    }
    var cycles = 0;
    for (var i = 0; p.cycles && i < p.cycles.length; i++) {
        var c = p.cycles[i];
        var start = c.menstruationStartConfirm > 0 ? c.menstruationStartConfirm : c.menstruationStartForecast;
        if (start >= p.conceiveTime && start <= nowSeconds()) {
            cycles++;
        }
    }
    var text = '今天是备孕第' + days + '天' + (cycles > 0 ? '，已进入第' + cycles + '个周期' : '') + '，坚持记录会更准。';
    return remind('pregnant_camp_reminder', '备孕营', [message('pregnant_camp_reminder', 'pregnant_camp', text, '第' + days + '天', 6)]);
}

/**
 * 未绑定微信时提醒绑定；参数是最近一次上传体温的时间（MM-ddHH:mm）。
 */
function bindWxRemind(lastUpload) {
    if (!lastUpload) {
        return null;
    }
    return remind('other_reminder', '绑定微信', [message('other_reminder', 'bind_wx',
        '你在' + lastUpload + '上传了体温，绑定微信后可以及时收到体温分析。', '绑定微信', 4)]);
}

/**
 * 学习测温课程：0 表示还没学过，学过后清除提醒。
 */
function studyTestTempRemind(course) {
    if (course > 0) {
        return none();
    }
    return remind('study_test_temp_reminder', '学习测温', [message('study_test_temp_reminder', 'study_test_temp',
        '还没有学习测温课程，学会正确测温，体温曲线更准确。', '测温课程', 4)]);
}

function bindThermometerRemind() {
    return remind('other_reminder', '绑定体温计', [message('other_reminder', 'bind_thermometer',
        '绑定体温计后，每天测温自动上传，无需手动记录。', '绑定体温计', 4)]);
}

function pregnantIn10CyclesHcgRemind() {
    return remind('other_reminder', '早孕试纸', [message('other_reminder', 'hcg_in_10_cycles',
        '本周期还没有上传早孕试纸，月经推迟时记得及时检测并上传。', '早孕试纸', 4)]);
}

function searchKnowledgeContent(keyword) {
    if (!keyword) {
        return null;
    }
    return remind('other_reminder', '知识堂', [message('other_reminder', 'knowledge_' + keyword,
        '你关注的“' + keyword + '”，可以在知识堂查看相关文章。', '' + keyword, 3)]);
}

/**
 * 排卵试纸闹钟：phase 为阶段（1 每天一次，2 每天两次，其余每天三次），
 * firstDayOfPhase 为阶段第一天（yyyy-MM-dd），从该天起连排 5 天。
 */
function paperAlarmArray(phase, firstDayOfPhase) {
    var parts = ('' + firstDayOfPhase).split(/[-.]/);
    if (parts.length < 3 || !(phase > 0)) {
        return '';
    }
    var hours = phase === 1 ? [10] : phase === 2 ? [10, 20] : [10, 15, 20];
    var data = [];
    for (var d = 0; d < 5; d++) {
        var day = new Date(+parts[0], +parts[1] - 1, +parts[2] + d);
        for (var h = 0; h < hours.length; h++) {
            data.push({alarmTime: day.getFullYear() + '-' + pad(day.getMonth() + 1) + '-' + day.getDate() + ' ' + pad(hours[h]) + ':00'});
        }
    }
    return JSON.stringify({data: data});
}
