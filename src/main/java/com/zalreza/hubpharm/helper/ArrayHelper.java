/*
 * Static helpers for the UI and network layers: reading the app version, turning server date
 * strings and Date values into display text and back, building relative date bounds, formatting
 * amounts, cleaning strings and handling the "Bearer " token prefix. The methods hold no shared
 * state. stringToDate feeds isDateValid, and bigDecimalToString's output is what removeSpaces can
 * strip back down.
 */
package com.zalreza.hubpharm.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.zalreza.hubpharm.model.CustomerModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArrayHelper {

    public static String getVersion(Context context) {
        String version = null;
        try {
            // Returns null when the package manager cannot find this app's own package, after
            // logging the stack trace.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getErrorCode(int errorCode) {
        // Example: 42 becomes "(42) ", with a trailing space so a message can follow directly.
        return "(" + errorCode + ") ";
    }

    public static List<CharSequence> getEnterpriseStrList(List<CustomerModel> entries) {
        List<CharSequence> strList = new ArrayList<>();
        for (CustomerModel customerModel : entries) {
            strList.add(customerModel.getCompanyName());
        }
        return strList;
    }

    public static String formatDate(String date) {
        String dt = "";
        if (date != null) {
            date = date.replace("T00:00:00","").replace("null","").replace("0001-01-01","");
            // Keeps the first 10 characters, the date part of an ISO timestamp. Null, or a
            // placeholder that the replacements empty, gives "".
            dt = date.replace("T"," ").substring(0, Math.min(10, date.length()));
        }
        return dt;
    }

    /**
     * Example: "2021-05-03T14:25:10" becomes "2021-05-03 14:25", keeping the date and the hours
     * and minutes.
     */
    public static String formatDateTime(String date) {
        String dt = "";
        if (date != null) {
            dt = date.replace("T"," ")
                    .replace("null","")
                    .replace("0001-01-01","")
                    .substring(0, 16);
        }
        return dt;
    }

    public static String dateToString(Date date, String dateFormat)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    public static String createDateStr(int day, int month, int year)
    {
        // No zero padding: day 3, month 5, year 2021 gives "3/5/2021".
        return day + "/" + month + "/" + year;
    }

    public static Date stringToDate(String dateStr, String dateFormat)
    {
        Date mdate = null;
        if(dateStr != null){
            // Starts from now, so a string that fails to parse gives the current date, while a
            // null string gives null.
            mdate = getCurrentDate();
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            try {
                mdate = formatter.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mdate;
    }

    public static Date getCurrentDate()
    {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    public static boolean isDateValid(String dateStart, String dateStop)
    {
        boolean isValid = false;
        Date d1 = stringToDate(dateStart, "dd/MM/yyyy");
        Date d2 = stringToDate(dateStop, "dd/MM/yyyy");
        // True when the start is on or after the stop. Example: "10/05/2021" against "01/05/2021"
        // gives true, and two equal dates also give true.
        if (!d1.before(d2)) {
            isValid = true;
        }
        return isValid;
    }

    public static String bigDecimalToString(BigDecimal bg)
    {
        String str = "0";
        if (bg != null) {
            NumberFormat df = NumberFormat.getInstance(Locale.FRENCH);
            // Rounds half up to two decimals; the French format then groups thousands and writes a
            // decimal comma. Example: 1234.567 gives "1 234,57".
            bg = bg.setScale(2, RoundingMode.HALF_UP);
            str = df.format(bg);
        }
        return str;
    }

    public static String checkStr(String str) {
        // The literal text "null", as some values arrive, is treated like a real null.
        if (str != null && str.compareTo("null") != 0) {
            return str;
        }
        return "";
    }

    /**
     * Also drops the no-break spaces that bigDecimalToString's French grouping writes.
     */
    public static String removeSpaces(String name) {
        return name.replaceAll("[\\s\\u00a0\\u202f]+", "");
    }

    public static String removeHeader(String picture) {
        // Strips only this exact JPEG data-URL prefix, leaving bare Base64; other image types keep
        // their prefix.
        return picture.replace("data:image/jpeg;base64,","");
    }

    public static boolean contains(String str, String searchExp) {
        // Every space-separated term must occur in str, case-sensitive and in any order. Example:
        // "aspirin 500" matches "aspirin tablets 500mg".
        String[] splitArray = searchExp.split(" ");
        if (splitArray.length == 0) {
            return false;
        }
        for (String anArray : splitArray) {
            if (!str.contains(anArray)) {
                return false;
            }
        }
        return true;
    }

    public static Spanned fromHtml(String html) {
        Spanned result;
        // API 24 added the flags overload; older devices use the legacy one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    public static Date getTodayEndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        return calendar.getTime();
    }

    public static Date getCustomDate(int nbDays) {
        Calendar calendar = Calendar.getInstance();
        // Goes back nbDays from today. A value of 1 gives the end of yesterday (23:59:59); any
        // other value gives that day's midnight, so 0 is the start of today and 7 is midnight
        // seven days ago.
        calendar.add(Calendar.DATE, -nbDays);
        if (nbDays == 1) {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        return calendar.getTime();
    }

    public static String formatToken(String token) {
        return "Bearer " + token;
    }

    public static String reFormatToken(String token) {
        // Removes every "Bearer " in the string, undoing formatToken.
        return token.replace("Bearer ", "");
    }

}
