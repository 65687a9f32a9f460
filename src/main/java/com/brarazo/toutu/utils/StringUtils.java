/*
 * Text helpers: parsing a JSON-like string array into at most nine items, keeping a history list
 * as one underscore-joined preference string, and building colored or clickable spans.
 * setSPListData and getSPListData share that format, escaping each entry on write and unescaping
 * it after splitting on _. clickSpan passes clicks on its two regions to a TextClick callback.
 */
package com.brarazo.toutu.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.MomentsDataBean;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {


    /**
     * String 转 ArrayList
     *
     * @param data
     * @return
     */
    public static ArrayList<String> getListByStringArr(String data) {

        ArrayList<String> arrayList = new ArrayList<>();

        // Null, empty and any input shorter than five characters, such as [], return the empty
        // list; ["a"] is exactly five and is parsed.
        if (data == null || "".equals(data) || data.length() < 5) {
            return arrayList;
        }
        // Removes every bracket and double quote, then splits on commas, so ["a","b"] yields a and
        // b; a comma or quote inside an item is not kept.
        data = data.replace("[", "");
        data = data.replace("]", "");
        data = data.replace("\"", "");
        String[] items = data.split(",");
        for (String item : items) {
            arrayList.add(item);
            // Stops after nine items, and any later ones are dropped.
            if (arrayList.size() == 9) break;
        }
        return arrayList;
    }

    /**
     * 保存文本历史记录
     *
     * @param key
     * @param res
     */
    public static void setSPListData(String key, String res) {
        // Skips empty input and entries already present after unescaping, then appends the escaped
        // entry after a _ separator so the oldest entry stays first; for example, stored a plus
        // new b gives a_b.
        if (TextUtils.isEmpty(res)) return;
        String oldData = MySpUtils.getString(key);
        List<String> spListData = getSPListData(key);
        if (spListData != null && spListData.contains(res)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(oldData)) {
                stringBuilder.append(oldData);
                stringBuilder.append("_");
            }
            stringBuilder.append(EscapeUtils.escape(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MySpUtils.putString(key, stringBuilder.toString());
    }

    /**
     * 删除数据
     *
     * @param key
     */
    public static void removeSPListData(String key) {
        MySpUtils.deleteKey(key);
    }

    /**
     * 文本历史记录
     *
     * @param key
     */
    public static ArrayList<String> getSPListData(String key) {
        String string = MySpUtils.getString(key);
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(string)) return list;
        // An exception from unescape ends the loop, and the entries decoded before it are kept.
        String[] split = string.split("_");
        try {
            for (String s : split) {
                s = EscapeUtils.unescape(s);
                list.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 文本高亮
     *
     * @param one
     * @param secod
     * @param third
     * @param color
     * @return
     */
    public static SpannableString toSpannableString(String one, String secod, String third, int color) {
        // Colors one and secod together, from 0 to their combined length, and leaves third plain;
        // for example, ab, cd and ef color indices 0 to 4 of abcdef.
        SpannableString spannableString = null;
        try {
            String string = one + secod + third;
            spannableString = new SpannableString(string);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, one.length() + secod.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * 可点击的文本高亮
     * @param textView
     * @param one
     * @param secod
     * @param third
     * @param momentsDataBean
     * @param textClick
     */
    public static void clickSpan(TextView textView,String one,String secod,String third,MomentsDataBean momentsDataBean,TextClick textClick) {
         // momentsDataBean must not be null. The first region spans one plus one more character, so
         // secod and third together need at least one character or setSpan throws. For example,
         // one "Tom" covers indices 0 to 4.
         MomentsDataBean.BestMapBean bestMaps=momentsDataBean.getBestMaps();
        String string = one + secod + third;
        SpannableString spannableString = new SpannableString(string);
        // Colors the same range that the first ClickableSpan covers, one plus the next character,
        // in header_tv_color.
        spannableString.setSpan(new ForegroundColorSpan(App.getInstance().getResources().getColor(R.color.header_tv_color)), 0, one.length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Region 1 reports click(1) only when bestMaps has a non-empty userid; bestMaps is fetched
        // once when the spans are built, so if it is null a click here throws.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (TextUtils.isEmpty(bestMaps.userid)){
                    return;
                }
                if (textClick!=null)
                    textClick.click(1);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline and keeps the color span.
                ds.setUnderlineText(false);
            }
        }, 0, one.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Region 2 covers the rest of the text and reports click(2) whenever a callback is set.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (textClick!=null)
                    textClick.click(2);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, one.length()+1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The clickable spans respond only once LinkMovementMethod is set below.
        textView.setText(spannableString);
        //设置TextView可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Receives 1 for the first region and 2 for the rest.
     */
    public interface TextClick{
        void click(int position);
    }
}
