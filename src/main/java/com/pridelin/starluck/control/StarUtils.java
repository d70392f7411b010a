/*
 * Static helpers for the fortune screens: HTTP fetches of daily and weekly horoscope JSON, version
 * XML and feedback posts, plus preference access, date formatting, text trimming and launching
 * share, dial and SMS intents. Each network method builds its own DefaultHttpClient with fixed
 * timeouts and passes it through applyProxy before executing, so the proxy choice follows the
 * active network at call time. The fortune fetchers first write the requested position or time
 * into the caller's state object, then parse a JSON array whose entries are matched to zodiacs by
 * name. Failures reach the user through the given message handler and a null return.
 */
package com.pridelin.starluck.control;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.activity.WeekMessageHandler;
import com.pridelin.starluck.activity.WeekState;
import com.pridelin.starluck.activity.ScrollState;
import com.pridelin.starluck.activity.TextMessageHandler;
import com.pridelin.starluck.member.DayFortune;
import com.pridelin.starluck.member.LuckResult;
import com.pridelin.starluck.member.ShareInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class StarUtils {

    /**
     * External storage root plus a pridelin folder, ending in a separator so file names can be
     * appended; computed once when the class loads.
     */
    static final String storageDir = Environment.getExternalStorageDirectory()
            + File.separator + "pridelin" + File.separator;

    /**
     * Mutable target for postFeedback, which reads it at call time, so reassigning it redirects
     * later posts.
     */
    public static String feedbackUrl = "http://feedback.starfortune.example/index.php/index/index";

    /**
     * Reads from the share preferences file rather than the starluck file used by the other pref
     * helpers; 0 comes back until setLastUpdateTime has stored a value.
     */
    public static long getLastUpdateTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("share",
                Context.MODE_PRIVATE);

        return sp.getLong("last_update_time", 0);
    }

    /**
     * Accepts y-m-d text with dash separators and no required zero padding, the shape formatDate
     * produces; null, empty or any other part count gives 0.
     */
    public static long parseDate(String date) {
        String[] s;
        long dateLong = 0;
        if (!TextUtils.isEmpty(date)) {
            s = date.split("-");
            if (s.length == 3) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.valueOf(s[0]));
                // Calendar months are zero-based, so the month from the text is lowered by one.
                calendar.set(Calendar.MONTH, Integer.valueOf(s[1]) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(s[2]));
                // Only year, month and day are set, so the hour, minute, second and millisecond of
                // the moment of the call carry into the result.
                dateLong = calendar.getTimeInMillis();
            }
        }

        return dateLong;
    }

    /**
     * Colors only the first occurrence of keyword with a fixed ARGB color; the keyword must occur
     * in text, since its index is the span start.
     */
    public static Spannable highlightText(String text, String keyword) {
        int i = text.indexOf(keyword);

        Spannable sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(0xFFB600B7), i,
                i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Fetches version XML by GET with 5-second connect and read timeouts; a non-200 status or an
     * I/O failure yields null, otherwise the parsed ShareInfo, which is itself null when no
     * Version tag appears.
     */
    public static ShareInfo fetchVersionInfo(Context ctx, String url) {
        HttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        applyProxy(ctx, httpClient);
        HttpGet httpRequest = new HttpGet(url);

        try {
            HttpResponse response = httpClient.execute(httpRequest);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                return parseVersionXml(reader);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection and the reply's stream once the reply is read.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Compares two dotted versions part by part, as numbers where both parts are digits, so "1.10"
     * is newer than "1.9"; a missing part counts as 0.
     */
    public static int compareVersion(String version, String otherVersion) {
        String[] parts = version.split("\\."), otherParts = otherVersion.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            // Missing trailing parts are padded with "0", so "1.2" against "1.2.0" compares "0"
            // with "0" and returns 0.
            String part = i < parts.length ? parts[i] : "0", otherPart = i < otherParts.length ? otherParts[i] : "0";
            // If either part holds a non-digit, both compare as strings, so "2" against "b" is
            // decided by character order.
            int order = part.matches("\\d+") && otherPart.matches("\\d+") ? new BigInteger(part).compareTo(new BigInteger(otherPart)) : part.compareTo(otherPart);
            if (order != 0) {
                // Only the sign matters to callers; the magnitude comes from compareTo and varies.
                return order;
            }
        }
        return 0;
    }

    /**
     * A Version start tag must come before Url, VersionName and forceupdate, since those write
     * into the object it creates. Url goes into url, VersionName into versionName, and
     * forceupdate into forceUpdate.
     */
    private static ShareInfo parseVersionXml(Reader reader) {
        ShareInfo info = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(reader);
            String tagName = "";
            // tagName starts empty because the first event is the document start, which has no
            // name.
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("Version".equals(tagName)) {
                        info = new ShareInfo();
                    } else if ("Url".equals(tagName)) {
                        // nextText reads the element's text and stops on its end tag, so the
                        // following next() moves past that element.
                        info.url = xpp.nextText();
                    } else if ("VersionName".equals(tagName)) {
                        info.versionName = xpp.nextText();
                    } else if ("forceupdate".equals(tagName)) {
                        String force = xpp.nextText();
                        boolean isForce;
                        try {
                            // Only the exact text "1" forces an update; any other value, including
                            // "true", leaves forceUpdate false.
                            isForce = force.equals("1") ? true : false;
                        } catch (Exception e) {
                            isForce = false;
                        }

                        info.forceUpdate = isForce;
                    }
                }

                xpp.next();
                eventType = xpp.getEventType();
                // Refreshed after each step so the START_TAG check sees the name of the event just
                // reached; events without a name give null, which matches no branch.
                tagName = xpp.getName();
            }

            return info;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // whatever was parsed before the error is still returned
        return info;
    }

    /**
     * Posts a JSON feedback message to feedbackUrl with 6-second timeouts and returns true only
     * when the joined reply body is exactly "1"; any other status, body or exception leaves false.
     */
    public static Boolean postFeedback(Activity act, String msg) {
        boolean result = false;
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 6000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        int timeoutSocket = 6000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        applyProxy(act, httpClient);
        HttpPost httpost = new HttpPost(feedbackUrl);
        try {
            JSONObject datas = new JSONObject();
            // The body nests the fields under a datas key: a fixed id of "13", the user's text as
            // intro, and the device model and OS release.
            datas.put("id", "13");
            datas.put("intro", msg);
            datas.put("model", Build.MODEL);
            datas.put("system", Build.VERSION.RELEASE);

            JSONObject postJson = new JSONObject();
            postJson.put("datas", datas);
            // Encoded as UTF-8 so non-ASCII feedback text is sent intact.
            httpost.setEntity(new StringEntity(postJson.toString(), "UTF-8"));

            HttpResponse response = httpClient.execute(httpost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                // Lines are joined without separators, so a body of "1" followed by a newline
                // still equals "1".
                String str = reader.readLine();
                while (str != null) {
                    builder.append(str);
                    str = reader.readLine();
                }
                reader.close();
                String sub = builder.toString();
                Logger.log("star", sub);
                if ("1".equals(sub)) {
                    Logger.log("star", "success");
                    result = true;
                } else {
                    Logger.log("star", "failed");
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            Logger.log("urlget", e.toString());
        }
        return result;
    }

    /**
     * The four pref helpers share the private starluck file, so a key written by putPrefInt is
     * read back here; defValue is returned when the key is absent.
     */
    public static Integer getPrefInt(Context cxt, String key, Integer defValue) {
        SharedPreferences sp = cxt.getSharedPreferences("starluck",
                Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * Walks every interface and its addresses in enumeration order and returns the first
     * non-loopback one, IPv4 or IPv6 alike; null when none is found or the interfaces cannot be
     * listed.
     */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface netInterface = en.nextElement();
                Enumeration<InetAddress> ads = netInterface
                        .getInetAddresses();
                while (ads.hasMoreElements()) {
                    InetAddress ad = ads.nextElement();
                    if (!ad.isLoopbackAddress()) {
                        return ad.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.log("welcome", ex.toString());
        }
        return null;
    }

    /**
     * The active network's type name, e.g. "WIFI" or "MOBILE"; empty when there is none.
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /**
     * Formats with the default locale and time zone as year, month and day with Chinese unit
     * characters, month and day zero-padded.
     */
    public static String formatChineseDate(long date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        return df.format(new Date(date));
    }

    public static String getPrefString(Context cxt, String key,
                                       String defValue) {
        SharedPreferences sp = cxt.getSharedPreferences("starluck",
                Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * Returns "" instead of throwing when the key is missing, so absent JSON fields become empty
     * text in the fortune objects.
     */
    private static String getJsonString(JSONObject obj, String name) {
        String result = "";
        try {
            result = obj.getString(name);
        } catch (JSONException ex) {
        }
        return result;
    }

    /**
     * Fetches one week's fortunes from urlPref followed by curpos and .txt, returning a LuckResult
     * per recognized zodiac or null on any failure. On a 404 it may retry once at curpos minus 1;
     * messages go through postText.
     */
    public static ArrayList fetchWeekFortune(Context ctx, String urlPref, int curpos, int totalPos,
                                             WeekState state, WeekMessageHandler msgHandler) {
        // Recorded before the request, so the state names the position last attempted, including
        // the fallback position after a retry.
        state.position = curpos;
        //从网络获取数据
        String weekurl = urlPref + curpos + ".txt";
        boolean hasKonwError = false;
        HttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        applyProxy(ctx, httpClient);
        HttpGet httpRequest = new HttpGet(weekurl);
        try {
            Logger.log("star", "status start");
            HttpResponse response = httpClient.execute(httpRequest);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                String str = reader.readLine();
                while (str != null) {
                    builder.append(str);
                    str = reader.readLine();
                }
                reader.close();
                // A body of the literal text null returns null with no message posted.
                if (builder.toString().equals("null")) {
                    return null;
                } else {
                    Calendar cal = Calendar.getInstance();
                    // The week number comes from the device's current date, not from the response,
                    // so every entry gets the same value.
                    int weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
                    ArrayList list = new ArrayList();
                    JSONArray jsonArr = new JSONArray(builder.toString());
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject tmp = (JSONObject) jsonArr.opt(i);
                        String name = getJsonString(tmp, "name");
                        if (!TextUtils.isEmpty(name)) {
                            // The 座 suffix is stripped so names match the zodiac lookup; a missing
                            // name becomes "" and is looked up as such.
                            name = name.replace("座", "");
                        } else {
                            name = "";
                        }
                        LuckResult week = new LuckResult();
                        // Entries whose name matches no zodiac are skipped, as in fetchDayFortune.
                        ZodiacInfo zodiac = MyApplication.getInstance().findZodiacByName(name);
                        if (zodiac == null) {
                            continue;
                        }
                        int index = zodiac.index;
                        week.zodiacIndex = index;
                        week.content = getJsonString(tmp, "content");
                        // Scores fall back to 1 when the key is missing, via getJsonFloat.
                        week.loveScore = getJsonFloat(tmp, "lovenum");

                        week.loveContent1 = getJsonString(tmp, "lovecontent1");

                        week.loveContent2 = getJsonString(tmp, "lovecontent2");
                        week.healthScore = getJsonFloat(tmp, "healthnum");

                        week.healthContent = getJsonString(tmp, "healthcontent");
                        week.workScore = getJsonFloat(tmp, "worknum");

                        week.workContent = getJsonString(tmp, "workcontent");
                        week.note = getJsonString(tmp, "note");
                        week.weekNumber = weekOfYear;
                        list.add(week);
                    }
                    return list;
                }
            } else if (status == HttpStatus.SC_NOT_FOUND) {
                // state.enabled allows a single fallback: it is cleared before the recursive call,
                // so a second 404 reaches the not-updated message below.
                if (state.enabled) {
                    // Skips the fallback when totalPos equals curpos minus 1, returning null
                    // without posting anything; for curpos 5 and totalPos 4 the fallback would
                    // target 4, so it is skipped.
                    if (totalPos == curpos - 1) {
                        return null;
                    }
                    state.enabled = false;
                    return fetchWeekFortune(ctx, urlPref, curpos - 1, -1, state, msgHandler);
                }
                // This message says the week's data is not out yet; setting hasKonwError keeps the
                // network message below from also being posted.
                msgHandler.postText("很抱歉... 本周运势还未更新！囧");
                hasKonwError = true;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any other status, or a protocol, I/O or JSON exception, posts the poor-network retry
        // message instead.
        if (!hasKonwError) {
            msgHandler.postText("您的网络不给力，请重试");
        }
        return null;
    }

    /**
     * Fetches one day's fortunes by date, using the path segment - when date is 0 and a tw/ folder
     * for Taiwan; returns a DayFortune per recognized zodiac, or null after any failure, with
     * messages sent through sendText.
     */
    public static ArrayList fetchDayFortune(Context ctx, long date, Boolean isTaiwan, ScrollState state, TextMessageHandler msgHandler) {
        String territory = isTaiwan ? "tw/" : "";
        // 设置URL中的“day/”标签
        String dayurl = "http://astro.starfortune.example/day/" + territory + (date == 0 ? "-" : new SimpleDateFormat("yyyyMMdd").format(new Date(date))) + ".txt";
        Log.e("tag", "url is" + dayurl);
        // Stored before the request so the caller's state keeps the requested time even when the
        // fetch fails.
        state.time = date;
        boolean hasKonwError = false;
        HttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        applyProxy(ctx, httpClient);
        HttpGet httpRequest = new HttpGet(dayurl);
        try {
            Logger.log("star", "status2 start");
            HttpResponse response = httpClient.execute(httpRequest);
            Logger.log("star", "status2 :" + response.getStatusLine().getStatusCode());
            int status = response.getStatusLine().getStatusCode();
            Log.e("tag", "code is" + status);
            if (status == HttpStatus.SC_OK) {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                String str = reader.readLine();
                while (str != null) {
                    builder.append(str);
                    str = reader.readLine();
                }
                reader.close();
                // As in the weekly fetch, a literal null body returns null silently.
                if (builder.toString().equals("null")) {
                    return null;
                } else {
                    ArrayList list = new ArrayList();
                    JSONArray jsonArr = new JSONArray(builder.toString());
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject tmp = (JSONObject) jsonArr.opt(i);
                        DayFortune fortune = new DayFortune();
                        String name = getJsonString(tmp, "name");
                        if (!TextUtils.isEmpty(name)) {
                            name = name.replace("座", "");
                        } else {
                            name = "";
                        }
                        ZodiacInfo zodiac = MyApplication.getInstance().findZodiacByName(name);
                        // Entries whose stripped name matches no zodiac are dropped, so the list
                        // can be shorter than the array.
                        if (zodiac != null) {
                            fortune.zodiacIndex = zodiac.index;
                            fortune.content = getJsonString(tmp, "content");
                            fortune.loveScore = getJsonFloat(tmp, "lovenum");
                            fortune.jobScore = getJsonFloat(tmp, "jobnum");
                            fortune.health = getJsonString(tmp, "health");
                            fortune.color = getJsonString(tmp, "color");
                            fortune.number = getJsonString(tmp, "number");
                            fortune.match = getJsonString(tmp, "match");
                            fortune.badTime = getJsonString(tmp, "badtime");
                            fortune.goodTime = getJsonString(tmp, "goodtime");
                            fortune.good = getJsonString(tmp, "good");
                            fortune.bad = getJsonString(tmp, "bad");
                            list.add(fortune);
                        }
                    }
                    return list;
                }
            } else if (status == HttpStatus.SC_NOT_FOUND) {
                Log.e("tag", "error");
                // A 404 sends the today-not-updated message; other statuses and exceptions fall
                // through to the network message below.
                msgHandler.sendText("很抱歉... 今日运势还未更新！囧");
                hasKonwError=true;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!hasKonwError){
            msgHandler.sendText("您的网络不给力，请重试");
        }
        return null;
    }

    /**
     * Writes to the share file read by getLastUpdateTime; commit writes synchronously and its
     * success result is ignored.
     */
    public static void setLastUpdateTime(Context context, long lastUpdateTime) {
        SharedPreferences sp = context.getSharedPreferences("share",
                Context.MODE_PRIVATE);
        sp.edit().putLong("last_update_time", lastUpdateTime).commit();
    }

    /**
     * Sets a fixed HTTP proxy on port 80 only when the active network is available and its extra
     * info contains wap in any letter case; otherwise the client is left unchanged.
     */
    private static void applyProxy(Context ctx, HttpClient httpClient) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean shouldSetProxy = false;
        if (info != null && info.isAvailable()) {
            String extra = info.getExtraInfo();
            // Extra info can be null, so it is checked before lowercasing.
            if (extra != null && extra.toLowerCase().contains("wap")) {
                shouldSetProxy = true;
                Logger.log("aa", "cnwap mode ,need set proxy");
            } else {
                shouldSetProxy = false;
                Logger.log("aa", "normal mode, not need set proxy");
            }
        }
        if (shouldSetProxy) {
            String host = "10.0.0.172";
            host = host.trim();
            if (host.length() > 0) {
                int port = 80;
                HttpHost proxy = new HttpHost(host, port);
                httpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
    }

    /**
     * Returns 1 when the key is missing, so absent scores show as 1.
     */
    private static Float getJsonFloat(JSONObject obj, String name) {
        Float result = Float.valueOf(1f);
        try {
            result = Float.valueOf(obj.getString(name));
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Returns the Monday-to-Sunday range holding today as two month-day strings joined by ~, with
     * Sunday treated as the last day of its week.
     */
    public static String getCurrentWeekRange() {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Calendar cal = Calendar.getInstance();// 获得当前时间
        // Sunday is moved back to Saturday first, because DAY_OF_WEEK numbers Sunday as 1 and the
        // subtraction below would otherwise jump forward to the next Monday.
        if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
            cal.add(Calendar.DATE, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 默认情况下，GregorianCalendar是从SUNDAY开始的
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获得一周的第几天
        // Moves back (day minus 2) days to reach Monday: Wednesday is 4, so 2 minus 4 goes back
        // two days; a Sunday, shifted to Saturday 7, goes back five.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 根据日历的规则，给当前日期减去相应的天数
        String week = "" + format.format(cal.getTime());
        // Six days after Monday is the week's Sunday, the end of the range.
        cal.add(Calendar.DATE, 6);
        return week + "~" + format.format(cal.getTime());
    }

    /**
     * Month and day are not zero-padded, giving the dash form parseDate reads back.
     */
    public static String formatDate(long date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
        return df.format(new Date(date));
    }

    /**
     * Maps null and "" to ""; non-empty text is returned as is.
     */
    public static String nullToEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        return text;
    }


    // Cuts the text at about 140 characters, two single-byte characters counting as one
    public static String truncateText(String text) {
        // Chars from 0 to 255 add to realLen and others to index; the text is cut once index plus
        // half of realLen reaches 140, and index is then reused as the cut position.
        text = text == null ? "" : text;
        if (!TextUtils.isEmpty(text)) {
            int nameLen = text.length();
            int realLen = 0;
            int index = 0;
            char c = 0;
            for (int i = 0; i < nameLen; i++) {
                c = text.charAt(i);
                if (c >= 0 && c <= 255) {
                    realLen++;
                } else {
                    index++;
                }
                if (index + realLen / 2 >= 140) {
                    // With an odd count of single-byte chars so far and a single-byte char next,
                    // the cut position moves one place further.
                    if (i + 1 < nameLen && realLen % 2 != 0
                            && text.charAt(i + 1) >= 0
                            && text.charAt(i + 1) <= 255) {
                        index = i + 1;
                    } else {
                        index = i;
                    }
                    break;
                }
                // Reaching the last char without hitting the limit sets index to the length, which
                // means no cut.
                if (i == nameLen - 1) {
                    index = i + 1;
                }
            }
            if (text.length() != index) {
                // Example: 300 chars above 255 hit the limit at i 139 with realLen 0, so index is
                // 139 and the result is the first 137 chars plus four dots; 400 ASCII chars hit it
                // at i 279, giving 277 chars plus the dots.
                text = text.subSequence(0, index - 2) + "....";
            }
        }

        return text;
    }

    /**
     * Opens a chooser for a plain-text send intent; if starting it fails, a toast reports that no
     * sharing app was found.
     */
    public static void shareText(Context c, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            c.startActivity(Intent.createChooser(intent, "更多分享"));
        } catch (Exception e) {
            Toast.makeText(c, "没有找到分享软件!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the dialer with the number filled in, without placing the call; a toast appears if no
     * app handles it.
     */
    public static void dialPhone(Context context, String phoneNum) {
        Intent dialIntent = new Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + phoneNum));
        // NEW_TASK lets the intent start from a context that is not an Activity.
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(dialIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有找到拨号程序!", Toast.LENGTH_SHORT).show();
        }


    }

    public static void putPrefInt(Context cxt, String key, Integer value) {
        SharedPreferences sp = cxt.getSharedPreferences("starluck",
                Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static void putPrefString(Context cxt, String key, String value) {
        SharedPreferences sp = cxt.getSharedPreferences("starluck",
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * True only for an exact match with Locale.TAIWAN; other Chinese locales return false.
     */
    public static boolean isTaiwanLocale() {
        return Locale.getDefault().equals(Locale.TAIWAN);
    }


    /**
     * Opens a messaging screen addressed to number with content prefilled under the sms_body
     * extra; a toast appears when no app handles the intent.
     */
    public static final void sendSms(Context context, String number, String content) {
        Uri smsToUri = Uri.parse("smsto:"
                + number);
        Intent mIntent = new Intent(
                android.content.Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", content);    //要发送的内容
        // Marks the messaging activity to be cleared when its task is reset from the launcher.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            context.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有找到短信程序!", Toast.LENGTH_SHORT).show();
        }
    }

}
