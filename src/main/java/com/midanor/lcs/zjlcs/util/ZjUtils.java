/*
 * Gathers helpers used across the app, plus two pieces of shared state: the static lastClickTime
 * behind isFastClick, and the day markers kept in SPUtils under LAST_TIME and LAST_VISIT. The
 * string number formatters other than getFormatDistance go through format, which fixes US symbols
 * and half-up rounding. Helpers that take server time strings go through parse, which tries three
 * patterns in turn, and reformat falls back to the input text when parsing fails. ExitAndtoLogin
 * clears the same day markers that checkAndMarkToday sets, so the first check after logging in
 * again reports that the day has not yet been marked.
 */
package com.midanor.lcs.zjlcs.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.bean.MailDepBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.LoginActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：登录失效处理、金额/数量/日期格式化、号码与密码校验、客户端检测等
 */
public class ZjUtils {

    /**
     * 时间选择后显示与提交用的格式（年-月-日 时:分）
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /** 服务器返回的完整时间格式 */
    private static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";
    /** 日期格式 */
    private static final String PATTERN_DAY = "yyyy-MM-dd";

    /** 两次点击的最小间隔（毫秒） */
    private static final long FAST_CLICK_TIME = 1000;
    /**
     * Time of the last click isFastClick accepted. It is shared by every caller in the process and
     * starts at 0, so the first check passes.
     */
    private static long lastClickTime;

    /** 桌面角标数存放的偏好文件 */
    private static final String SHAR_NUM_NAME = "lcs_shar_num";
    /**
     * Key for the badge count inside the lcs_shar_num preferences file.
     */
    private static final String SHAR_NUM_KEY = "nums";

    private ZjUtils() {
    }

    /*------------------------------- 登录失效 -------------------------------*/

    /**
     * 登录令牌失效（如服务器返回 107）时调用：清掉本地登录信息和缓存，关闭所有界面并回到登录页
     */
    public static void ExitAndtoLogin(Activity activity) {
        // Stored login data and caches are wiped first, then every open screen is finished, and
        // only then is LoginActivity started from the given activity.
        ZjSQLUtil.getInstance().clearUser();
        // Clearing these two day markers makes isTodayOrNot() and isLastVisitToday() return false
        // again on their next call.
        SPUtils.getInstance().setStringSP(SPUtils.LAST_TIME, "");
        SPUtils.getInstance().setStringSP(SPUtils.LAST_VISIT, "");
        SPUtils.getInstance().setStringSP("persondata", "");
        SPUtils.getInstance().setStringSP("store_memberstore", "");
        SPUtils.getInstance().setStringSP("oa_contactlist", "");
        ZjSQLUtil.getInstance().clearTable(MailDepBean.class);
        ZjSQLUtil.getInstance().clearTable(MailMemberBean.class);
        // The common-info cache is replaced with an empty ZjCommonInfoBean rather than keeping the
        // old user's data.
        SPUtils.getInstance().setCache(SPUtils.CACHE_COMMON, new ZjCommonInfoBean());
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /*------------------------------- 数字格式化 -------------------------------*/

    private static String format(String pattern, double value) {
        // US symbols fix '.' as the decimal separator whatever the device locale, which is why
        // decimalFormat's output can go back through Double.parseDouble.
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        // Uses half-up instead of DecimalFormat's default half-even rounding, so 2.5 formats as
        // "3" with pattern "0", not "2".
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    /**
     * 金额：保留两位小数，如 12.5 -> "12.50"（结果总带小数点，不带千分位）
     */
    public static String getFormatPrice(double price) {
        return format("0.00", price);
    }

    /**
     * 金额：保留两位小数，结果可再用 Double.parseDouble 解析
     */
    public static String decimalFormat(double value) {
        return format("0.00", value);
    }

    /**
     * 取整（四舍五入），如 12.6 -> "13"
     */
    public static String getFormatInt(double value) {
        return format("0", value);
    }

    /**
     * 取整（四舍五入）为 int，用于件数、百分比等
     */
    public static int getFormatInt2(double value) {
        // Math.round adds 0.5 and floors, so 2.5 gives 3 but -2.5 gives -2.
        return (int) Math.round(value);
    }

    /**
     * 保留一位小数，如 12.34 -> "12.3"
     */
    public static String getFormatOneDecimal(double value) {
        return format("0.0", value);
    }

    /**
     * 箱规/数量：散装商品保留最多两位小数（去掉末尾的 0），其它按整数显示
     */
    public static String formatPacksize(double value, boolean inbulk) {
        if (inbulk) {
            // The pattern "0.##" drops trailing zeros: 12.50 gives "12.5", 12.0 gives "12", and
            // 12.125 rounds half-up to "12.13". The non-bulk branch turns 12.5 into "13".
            return format("0.##", value);
        }
        return format("0", value);
    }

    /**
     * 距离（米）：不足 1000 米显示 "xxxm"，否则显示 "x.xxkm"
     */
    public static String getFormatDistance(int meter) {
        // 999 gives "999m", and negative distances also take this branch.
        if (meter < 1000) {
            return meter + "m";
        }
        return BigDecimalUtil.div(meter, 1000, 2) + "km";
    }

    /*------------------------------- 日期 -------------------------------*/

    /**
     * 把服务器的时间串解析成 Date，支持 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm" 和 "yyyy-MM-dd"；
     * 解析不了返回 null
     */
    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // The full pattern must come first. SimpleDateFormat.parse(String) stops once its pattern
        // is satisfied and ignores what follows, so trying "yyyy-MM-dd" first would accept a full
        // time string and drop its time.
        String[] patterns = {PATTERN_FULL, "yyyy-MM-dd HH:mm", PATTERN_DAY};
        for (String pattern : patterns) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient parsing rejects out-of-range fields, so a month of 13 fails every
            // pattern and the method returns null instead of rolling over.
            sdf.setLenient(false);
            try {
                return sdf.parse(time.trim());
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return null;
    }

    /**
     * 按 pattern 重新格式化时间串；解析不了时原样返回（null 返回 ""）
     */
    private static String reformat(String time, String pattern) {
        Date date = parse(time);
        if (date == null) {
            // An unparseable value such as "明天" is returned unchanged, so display code never
            // receives null.
            return time == null ? "" : time;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 显示为日期，如 "2017-03-08 10:20:00" -> "2017-03-08"
     */
    public static String getFormateDate(String time) {
        return reformat(time, PATTERN_DAY);
    }

    /**
     * 显示为编辑框中的时间（与 dateFormat 相同），如 "2017-03-08 10:20:00" -> "2017-03-08 10:20"
     */
    public static String getFormateDate2(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 按类型格式化时间：2 "yyyy.MM.dd"，4 "yyyy-MM-dd HH:mm"，5 "yyyy-MM-dd"，6 "MM-dd HH:mm"；
     * 其它类型为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getFormateDateByType(String time, int type) {
        String pattern;
        switch (type) {
            case 2:
                pattern = "yyyy.MM.dd";
                break;
            case 4:
                pattern = "yyyy-MM-dd HH:mm";
                break;
            case 5:
                pattern = PATTERN_DAY;
                break;
            case 6:
                pattern = "MM-dd HH:mm";
                break;
            default:
                pattern = PATTERN_FULL;
                break;
        }
        // Types not listed, such as 1 or 3, fall back to the full pattern with seconds.
        return reformat(time, pattern);
    }

    /**
     * 取时间串的日期部分 "yyyy-MM-dd"；空串或解析不了返回 ""
     */
    public static String formatStrTime(String time) {
        // Unlike reformat, a failed parse gives "" rather than the input.
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(PATTERN_DAY, Locale.CHINA).format(date);
    }

    /**
     * 中文日期，如 "2017-03-08 10:20:00" -> "2017年03月08日"
     */
    public static String timeToChinese(String time) {
        return reformat(time, "yyyy年MM月dd日");
    }

    /**
     * "yyyy-MM-dd" 转 Date；解析不了返回 null
     */
    public static Date dateFormat(String time) {
        try {
            // This parser keeps the default lenient mode and does not trim, unlike parse. An
            // out-of-range day rolls into the next month, and because parse(String) ignores
            // trailing text, a full "yyyy-MM-dd HH:mm:ss" string yields its day at midnight.
            return new SimpleDateFormat(PATTERN_DAY, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日期 -> "yyyy-MM-dd"
     */
    public static String dateCycle(Date date) {
        return new SimpleDateFormat(PATTERN_DAY, Locale.CHINA).format(date);
    }

    /**
     * 日期 -> "yyyy-MM-dd HH:mm:ss"
     */
    public static String dateCycleTo(Date date) {
        return new SimpleDateFormat(PATTERN_FULL, Locale.CHINA).format(date);
    }

    /**
     * 结束日期不早于开始日期时返回 true（"yyyy-MM-dd"）；结束日期可不填，不填也返回 true
     */
    public static boolean contrastDate(String startTime, String endTime) {
        // An empty end date succeeds before the start date is even parsed.
        if (TextUtils.isEmpty(endTime)) {
            return true;
        }
        Date start = dateFormat(startTime);
        Date end = dateFormat(endTime);
        if (start == null || end == null) {
            return false;
        }
        // Equal dates count as valid, since end is not before start.
        return !end.before(start);
    }

    /**
     * 日期 first 早于日期 second 时返回 true（"yyyy-MM-dd"）；任一解析不了返回 false
     */
    public static boolean contrastDate2(String first, String second) {
        Date date1 = dateFormat(first);
        Date date2 = dateFormat(second);
        if (date1 == null || date2 == null) {
            return false;
        }
        // The comparison is strict, so equal dates give false.
        return date1.before(date2);
    }

    /**
     * 今天 "yyyy-MM-dd"
     */
    public static String getToday() {
        return dateCycle(new Date());
    }

    /**
     * 今年，如 "2017"
     */
    public static String getthisYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * 本月，如 "2017-03"
     */
    public static String getthisMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }

    /**
     * 本季度，如 "2017年第1季度"
     */
    public static String getSeasons() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based: May is 4, and 4 / 3 + 1 gives quarter 2.
        int season = calendar.get(Calendar.MONTH) / 3 + 1;
        return calendar.get(Calendar.YEAR) + "年第" + season + "季度";
    }

    /**
     * 本周一 "yyyy-MM-dd"（周一为一周第一天）
     */
    public static String getDayOfWeekStart() {
        Calendar calendar = Calendar.getInstance();
        // The first day of the week must be set before DAY_OF_WEEK. With Monday first, on a Sunday
        // the Monday six days back is chosen, not the one that follows.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return dateCycle(calendar.getTime());
    }

    /**
     * 本周日 "yyyy-MM-dd"（周一为一周第一天）
     */
    public static String getDayOfWeekEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday first, Sunday resolves to the last day of the current week, up to six days
        // ahead.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return dateCycle(calendar.getTime());
    }

    /**
     * 今天是今年的第几周（周一为一周第一天，1 月 1 日所在的周为第 1 周）
     */
    public static int getWeekOfYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // A minimum of one day makes the week holding January 1 week 1, so the last days of
        // December can fall into next year's week 1.
        calendar.setMinimalDaysInFirstWeek(1);
        calendar.setTime(new Date());
        if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER && calendar.get(Calendar.WEEK_OF_YEAR) == 1) {
            // 年底几天算作下一年第 1 周时，按本年最后一周计
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            // After the seven-day step back, the date sits in the year's previous week, for
            // example 52, and adding 1 gives 53 instead of 1.
            return calendar.get(Calendar.WEEK_OF_YEAR) + 1;
        }
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 时间串是否是今天
     */
    public static boolean isTodayOrNot(String time) {
        Date date = parse(time);
        // Only the day parts are compared, so any time of day today matches, and unparseable input
        // gives false.
        return date != null && dateCycle(date).equals(getToday());
    }

    /**
     * 临时拜访数据是否已在今天取过：记录的日期不是今天时记下今天并返回 false
     */
    public static boolean isTodayOrNot() {
        return checkAndMarkToday(SPUtils.LAST_TIME);
    }

    /**
     * 今天是否已打开过应用：记录的日期不是今天时记下今天并返回 false
     */
    public static boolean isLastVisitToday() {
        return checkAndMarkToday(SPUtils.LAST_VISIT);
    }

    private static boolean checkAndMarkToday(String key) {
        String today = getToday();
        // A marker already equal to today means an earlier call today. Otherwise today is stored,
        // so only the first call each day returns false.
        if (today.equals(SPUtils.getInstance().getStringSP(key))) {
            return true;
        }
        SPUtils.getInstance().setStringSP(key, today);
        return false;
    }

    /**
     * 报表标题：按时间维度（0 日，1 周，2 月，3 年，5 自定义）设置数据周期和趋势图说明；
     * titleTwo 可为 null
     */
    public static void setTableTitles(int datetype, TextView titleOne, TextView titleTwo) {
        String period;
        String trend;
        switch (datetype) {
            case 0:
                period = getToday();
                trend = "趋势图展示最近7天的数据量变化";
                break;
            case 1:
                period = getDayOfWeekStart() + "~" + getDayOfWeekEnd();
                trend = "趋势图展示最近8周的数据量变化";
                break;
            case 2:
                period = getthisMonth();
                trend = "趋势图展示最近12个月的数据量变化";
                break;
            case 3:
                period = getthisYear() + "年";
                trend = "趋势图展示最近5年的数据量变化";
                break;
            // Any type other than 0 to 3, not only 5, gets the custom texts.
            default:
                period = "自定义时间段";
                trend = "趋势图展示所选时间段的数据量变化";
                break;
        }
        if (titleOne != null) {
            titleOne.setText("数据展示周期：" + period);
        }
        if (titleTwo != null) {
            titleTwo.setText(trend);
        }
    }

    /*------------------------------- 校验 -------------------------------*/

    /**
     * 手机号：1 开头的 11 位数字（第二位 3-9）
     */
    public static boolean isMobileNO(String mobile) {
        // The second digit must be 3 to 9, so "12345678901" fails, and spaces or a +86 prefix are
        // not accepted.
        return !TextUtils.isEmpty(mobile) && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 固定电话：区号 + 号码，如 "010-12345678"、"0755 1234567"、"02812345678"
     */
    public static boolean isFixedTelephoneNO(String phone) {
        // Allows at most one hyphen or space between the area code and the number. The area code
        // is 0 followed by two or three digits.
        return !TextUtils.isEmpty(phone) && phone.matches("^0\\d{2,3}[- ]?\\d{7,8}$");
    }

    /**
     * 密码：6 位以上，只含英文字母和数字，且两者都要有
     */
    public static boolean isLegalPassword(String password) {
        // The lookaheads reject all-digit and all-letter strings: "abc123" passes, while "123456"
        // and "abcdef" fail. Any other character, such as "_", also fails.
        return !TextUtils.isEmpty(password)
                && password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$");
    }

    /**
     * 从文本中取出第一个电话号码（手机或带区号的固话），没有返回 ""
     */
    public static String getPhoneNumber(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // The digit guards stop matches inside longer runs of digits, so a 12-digit run yields
        // nothing. Unlike isFixedTelephoneNO, only a hyphen may follow the area code, so "0755
        // 1234567" is not found.
        Matcher matcher = Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)").matcher(content);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * 防止连续点击：距上次点击不足 1 秒返回 true
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected click does not move lastClickTime. With taps every 600 ms, the taps at 0,
        // 1200 and 2400 ms are accepted.
        if (now - lastClickTime < FAST_CLICK_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /*------------------------------- 客户端与权限 -------------------------------*/

    public static boolean isInstalled(Context context, String... packageNames) {
        // Each installed package is compared against every requested name. The first match returns
        // true, and passing no names gives false.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages == null) {
            return false;
        }
        for (PackageInfo info : packages) {
            for (String name : packageNames) {
                if (name.equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * 是否安装了 QQ（或 TIM）
     */
    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq", "com.tencent.tim");
    }

    /**
     * 是否有定位权限；没有时提示去设置里打开，并返回 false
     */
    public static boolean judgeHasLocationPermission(Activity activity) {
        ThisPermission permission = new ThisPermission(activity);
        if (permission.checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return true;
        }
        permission.openAppDetails();
        return false;
    }

    /**
     * 保存未读消息数（桌面角标数）；mode 为 SharedPreferences 的打开方式，一般传 0（MODE_PRIVATE）
     */
    public static void inputSharNum(Context context, int num, int mode) {
        SharedPreferences sp = context.getSharedPreferences(SHAR_NUM_NAME, mode);
        // apply() writes to disk in the background, so this call does not wait for the write.
        sp.edit().putInt(SHAR_NUM_KEY, num).apply();
    }
}
