/*
 * Builds in-memory sample lists for the app's screens, and each URL these lists carry is drawn at
 * random from one fixed pool of 25 URLs. The pool is a set of public static strings, gathered into
 * the imgsInternet array when the class loads. getRandomAvatar picks one array entry uniformly,
 * and getRandomImages calls it repeatedly to build an image list of a requested length. Each list
 * method creates a fresh ArrayList, fills it with beans whose text and flags are fixed literals
 * and whose URL arguments come from getRandomAvatar, and returns it. Because picks happen on every
 * call, two calls to the same method return lists of equal length and text but usually different
 * pictures.
 */
package com.brarazo.toutu.utils;

import com.brarazo.toutu.bean.CommentBean;
import com.brarazo.toutu.bean.DetailsCommentBean;
import com.brarazo.toutu.bean.FocusBean;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.bean.PraiseBean;
import com.brarazo.toutu.bean.ThemeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试数据
 */

public class TestDataUtils {
    /**
     * The 25 URL fields are public and not final, so any code can reassign them. imgsInternet
     * copies their references only once, during class initialization, so a later reassignment of,
     * say, avatar_3 changes that field but not the array slot that getRandomAvatar reads.
     */
    public static String avatar_1 = "http://images.example/Toutu/avatar_1.PNG";
    public static String avatar_2 = "http://images.example/Toutu/avatar_2.PNG";
    public static String avatar_3 = "http://images.example/Toutu/avatar_3.PNG";
    public static String avatar_4 = "http://images.example/Toutu/avatar_4.PNG";
    public static String avatar_5 = "http://images.example/Toutu/avatar_5.PNG";
    public static String avatar_6 = "http://images.example/Toutu/avatar_6.PNG";
    public static String avatar_7 = "http://images.example/Toutu/avatar_7.PNG";
    public static String avatar_8 = "http://images.example/Toutu/avatar_8.PNG";
    public static String avatar_9 = "http://images.example/Toutu/avatar_9.PNG";
    public static String avatar_10 = "http://images.example/Toutu/avatar_10.PNG";
    public static String avatar_11 = "http://images.example/Toutu/avatar_11.PNG";
    public static String avatar_12 = "http://images.example/Toutu/avatar_12.PNG";
    public static String avatar_13 = "http://images.example/Toutu/avatar_13.PNG";
    public static String avatar_14 = "http://images.example/Toutu/avatar_14.PNG";
    public static String avatar_15 = "http://images.example/Toutu/avatar_15.PNG";
    public static String avatar_16 = "http://images.example/Toutu/avatar_16.PNG";
    public static String avatar_17 = "http://images.example/Toutu/avatar_17.PNG";
    public static String avatar_18 = "http://images.example/Toutu/avatar_18.PNG";
    public static String avatar_19 = "http://images.example/Toutu/avatar_19.PNG";
    public static String avatar_20 = "http://images.example/Toutu/avatar_20.PNG";
    public static String avatar_21 = "http://images.example/Toutu/avatar_21.PNG";
    public static String avatar_22 = "http://images.example/Toutu/avatar_22.PNG";
    public static String avatar_23 = "http://images.example/Toutu/avatar_23.PNG";
    public static String avatar_24 = "http://images.example/Toutu/avatar_24.PNG";
    public static String avatar_25 = "http://images.example/Toutu/avatar_25.PNG";
    /**
     * Slot 0 holds avatar_1 and slot 24 holds avatar_25. The array length of 25 must stay equal to
     * the constant multiplier in getRandomAvatar. If a 26th URL is appended without changing that
     * constant, the new URL is never chosen. If a URL is removed, the computed index can reach
     * past the end and throw ArrayIndexOutOfBoundsException.
     */
    public static String[] imgsInternet = new String[]{avatar_1, avatar_2, avatar_3, avatar_4, avatar_5, avatar_6
            , avatar_7, avatar_8, avatar_9, avatar_10, avatar_11, avatar_12
            , avatar_13, avatar_14, avatar_15, avatar_16, avatar_17, avatar_18
            , avatar_19, avatar_20, avatar_21, avatar_22, avatar_23, avatar_24
            , avatar_25};


    /**
     * 动态测试数据
     */
    public static List<MomentsDataBean> getMomentsData() {
        // Ten posts that differ only in image count: one post for each count from 0 through 9, in
        // ascending order. All other arguments are identical literals, including the numbers 150
        // and 555 and the two false flags. Only the avatar and image URLs vary, and they are
        // re-rolled on every call.
        List<MomentsDataBean> data = new ArrayList<>();
        // getRandomImages(0) yields an empty list rather than null, so the first post carries an
        // image list with no elements.
        data.add(new MomentsDataBean("这些萌宠简直成精了", "阿毛", getRandomAvatar()
                , getRandomImages(0), 150, 555, "解决末尾单词过长或者跟随标点后，换行留下的空白问题。此问题源于TextView自带的一个属性：当结尾为完整单词或者跟随标点时会连同之前的部分文字一起换行。", false, false));
        data.add(new MomentsDataBean("这些萌宠简直成精了", "阿毛", getRandomAvatar()
                , getRandomImages(1), 150, 555, "解决末尾单词过长或者跟随标点后，换行留下的空白问题。此问题源于TextView自带的一个属性：当结尾为完整单词或者跟随标点时会连同之前的部分文字一起换行。", false, false));
        data.add(new MomentsDataBean("这些萌宠简直成精了", "阿毛", getRandomAvatar()
                , getRandomImages(2), 150, 555, "解决末尾单词过长或者跟随标点后，换行留下的空白问题。此问题源于TextView自带的一个属性：当结尾为完整单词或者跟随标点时会连同之前的部分文字一起换行。", false, false));
        data.add(new MomentsDataBean("这些萌宠简直成精了", "阿毛", getRandomAvatar()
                , getRandomImages(3), 150, 555, "解决末尾单词过长或者跟随标点后，换行留下的空白问题。此问题源于TextView自带的一个属性：当结尾为完整单词或者跟随标点时会连同之前的部分文字一起换行。", false, false));
        data.add(new MomentsDataBean("这些萌宠简直成精了", "阿毛", getRandomAvatar()
                , getRandomImages(4), 150, 555, "解决末尾单词过长或者跟随标点后，换行留下的空白问题。此问题源于TextView自带的一个属性：当结尾为完整单词或者跟随标点时会连同之前的部分文字一起换行。", false, false));
        data.add(new MomentsDataBean("这些萌宠简直成精了", "阿毛", getRandomAvatar()
                , getRandomImages(5), 150, 555, "解决末尾单词过长或者跟随标点后，换行留下的空白问题。此问题源于TextView自带的一个属性：当结尾为完整单词或者跟随标点时会连同之前的部分文字一起换行。", false, false));
        data.add(new MomentsDataBean("这些萌宠简直成精了", "阿毛", getRandomAvatar()
                , getRandomImages(6), 150, 555, "解决末尾单词过长或者跟随标点后，换行留下的空白问题。此问题源于TextView自带的一个属性：当结尾为完整单词或者跟随标点时会连同之前的部分文字一起换行。", false, false));
        data.add(new MomentsDataBean("这些萌宠简直成精了", "阿毛", getRandomAvatar()
                , getRandomImages(7), 150, 555, "解决末尾单词过长或者跟随标点后，换行留下的空白问题。此问题源于TextView自带的一个属性：当结尾为完整单词或者跟随标点时会连同之前的部分文字一起换行。", false, false));
        data.add(new MomentsDataBean("这些萌宠简直成精了", "阿毛", getRandomAvatar()
                , getRandomImages(8), 150, 555, "解决末尾单词过长或者跟随标点后，换行留下的空白问题。此问题源于TextView自带的一个属性：当结尾为完整单词或者跟随标点时会连同之前的部分文字一起换行。", false, false));
        // The last entry requests nine images, the highest count here. The posts are written out
        // as separate add calls rather than a loop, so adding another count means adding another
        // call with that number.
        data.add(new MomentsDataBean("这些萌宠简直成精了", "阿毛", getRandomAvatar()
                , getRandomImages(9), 150, 555, "解决末尾单词过长或者跟随标点后，换行留下的空白问题。此问题源于TextView自带的一个属性：当结尾为完整单词或者跟随标点时会连同之前的部分文字一起换行。", false, false));

        // The returned ArrayList is new on each call, so the caller may add or remove posts
        // without affecting what later calls return.
        return data;
    }


    /**
     * Math.random() returns a double in [0, 1). Multiplying by 25 gives [0, 25), and the int cast
     * truncates toward zero, so the index is always 0 to 24. For example, 0.999 gives 24.975,
     * index 24, which is avatar_25, and 0.03 gives 0.75, index 0, which is avatar_1. Each index is
     * equally likely, and successive calls are independent, so the same URL can come back twice in
     * a row.
     */
    public static String getRandomAvatar() {
        return imgsInternet[(int) (Math.random() * 25)];
    }

    /**
     * Returns a new list of exactly size URLs, each from its own getRandomAvatar call. With size 0
     * the loop body never runs and an empty list comes back; a negative size behaves the same way,
     * because i < size fails at once. Duplicates within one list are allowed: with size 9 and 25
     * URLs, about four lists in five contain at least one repeated URL.
     */
    public static List<String> getRandomImages(int size) {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            images.add(getRandomAvatar());
        }
        return images;
    }

    /**
     * 点赞页面测试数据
     */
    public static List<PraiseBean> getPraiseData() {
        // Twenty-three entries built by explicit add calls. Each entry makes two separate
        // getRandomAvatar calls, so its two URLs are drawn independently and may coincide. The
        // message literal is the same for all entries, and only the first entry uses a different
        // time string from the other 22.
        List<PraiseBean> data = new ArrayList<>();
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "刚刚"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 赞了你的作品", "2018-6-28"));


        // The caller gets the only reference to this new list, so sorting or trimming it does not
        // change what the next call builds.
        return data;
    }

    /**
     * 关注测试数据
     */
    public static List<FocusBean> getFocusData() {
        // Nineteen entries, all with the same name literal. The boolean starts false, true, and
        // from the third entry on repeats false, true, true, giving 7 false and 12 true. Only the
        // first entry has a different time string.
        List<FocusBean> data = new ArrayList<>();
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "刚刚", false));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", false));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", false));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", false));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", false));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", false));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", false));
        data.add(new FocusBean(getRandomAvatar(), "常笨笨", "2018-6-28", true));

        // Each call re-rolls all 19 avatars, so a caller that needs the same pictures across
        // refreshes must keep the list it already has.
        return data;
    }

    /**
     * 图谱测试数据
     */
    public static List<ThemeBean> getThemeData() {
        // Twenty entries with the same label literal. The boolean alternates false, true, starting
        // with false, so positions 0, 2, 4 and so on hold false, and the list splits 10 and 10.
        List<ThemeBean> data = new ArrayList<>();
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", true));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", true));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", true));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", true));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", true));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", true));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", true));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", true));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", true));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", true));
        // The list has exactly 20 elements on every call; only the avatar URLs change between
        // calls.
        return data;
    }

    /**
     * 热门话题测试数据
     */
    public static List<ThemeBean> getThemeData5() {
        // Five entries, each with the boolean false and otherwise built like the entries of
        // getThemeData. This is a separate list rather than a slice of getThemeData, so its
        // avatars are drawn independently of that method's.
        List<ThemeBean> data = new ArrayList<>();
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        data.add(new ThemeBean(getRandomAvatar(), "笑的和猪一样", false));
        return data;
    }

    /**
     * 评论测试数据
     */
    public static List<PraiseBean> getCommentData() {
        // Reuses PraiseBean with the same argument shape as getPraiseData, but with a different
        // message literal and 17 entries instead of 23. The first entry again has a distinct time
        // string. A change to the PraiseBean constructor must be applied in both methods.
        List<PraiseBean> data = new ArrayList<>();
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "刚刚"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));
        data.add(new PraiseBean(getRandomAvatar(), getRandomAvatar(), "舒心 评论了你的作品", "2018-6-28"));


        return data;
    }

    /**
     * 我的评论/我被评论 测试数据
     */
    public static List<CommentBean> getMyCommentData() {
        // Twenty entries from two templates that alternate, starting with the first, ten of each.
        // The templates differ in the fifth constructor argument: the first passes an empty string
        // and the second passes a random avatar URL, so a consumer of this list receives both
        // forms. Only entry 0 has a different time string from the rest.
        List<CommentBean> data = new ArrayList<>();
        // In the first template, the sixth argument is a longer literal than the one in the second
        // template, so the two templates also differ in the length of that text.
        data.add(new CommentBean(getRandomAvatar(), "刘大大", "刚刚",
                "马甲二号：我不姓胡，我姓郑。。。", "", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        // In the second template, three getRandomAvatar calls feed one bean, and each is drawn
        // independently of the others.
        data.add(new CommentBean(getRandomAvatar(), "Sophia", "2018-6-28", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"
                , getRandomAvatar(), "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "刘大大", "2018-6-28",
                "马甲二号：我不姓胡，我姓郑。。。", "", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "Sophia", "2018-6-28", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"
                , getRandomAvatar(), "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "刘大大", "2018-6-28",
                "马甲二号：我不姓胡，我姓郑。。。", "", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "Sophia", "2018-6-28", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"
                , getRandomAvatar(), "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "刘大大", "2018-6-28",
                "马甲二号：我不姓胡，我姓郑。。。", "", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "Sophia", "2018-6-28", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"
                , getRandomAvatar(), "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "刘大大", "2018-6-28",
                "马甲二号：我不姓胡，我姓郑。。。", "", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "Sophia", "2018-6-28", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"
                , getRandomAvatar(), "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "刘大大", "2018-6-28",
                "马甲二号：我不姓胡，我姓郑。。。", "", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "Sophia", "2018-6-28", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"
                , getRandomAvatar(), "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "刘大大", "2018-6-28",
                "马甲二号：我不姓胡，我姓郑。。。", "", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "Sophia", "2018-6-28", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"
                , getRandomAvatar(), "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "刘大大", "2018-6-28",
                "马甲二号：我不姓胡，我姓郑。。。", "", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "Sophia", "2018-6-28", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"
                , getRandomAvatar(), "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "刘大大", "2018-6-28",
                "马甲二号：我不姓胡，我姓郑。。。", "", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "Sophia", "2018-6-28", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"
                , getRandomAvatar(), "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "刘大大", "2018-6-28",
                "马甲二号：我不姓胡，我姓郑。。。", "", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        data.add(new CommentBean(getRandomAvatar(), "Sophia", "2018-6-28", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"
                , getRandomAvatar(), "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听"));
        // Each template is written out ten times rather than in a loop, so changing one template
        // means editing every copy of it.
        return data;
    }

    /**
     * 粉丝测试数据
     */
    public static List<ThemeBean> getFansData() {
        // Twenty ThemeBean entries with the same name literal. The booleans alternate false then
        // true, as in getThemeData, giving 10 of each. This list shares a bean type with
        // getThemeData but has its own separately drawn avatars.
        List<ThemeBean> data = new ArrayList<>();
        data.add(new ThemeBean(getRandomAvatar(), "程果果", false));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", true));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", false));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", true));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", false));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", true));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", false));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", true));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", false));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", true));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", false));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", true));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", false));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", true));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", false));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", true));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", false));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", true));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", false));
        data.add(new ThemeBean(getRandomAvatar(), "程果果", true));
        // Like the other methods, this one returns a freshly allocated list, so the caller owns it
        // outright.
        return data;
    }

    /**
     * 详情页的评论测试数据
     */
    public static List<DetailsCommentBean> getDetailsCommentData() {
        // Eighteen entries that alternate a long and a short comment text. The long text is paired
        // with false and the short one with true, giving 9 of each. The fourth argument is passed
        // as the string "1566", not as a number, and is identical for every entry.
        List<DetailsCommentBean> data = new ArrayList<>();
        // Entries at even positions use the long text with false, and entries at odd positions use
        // the short text with true. The alternation depends on the order of these add calls.
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听", "1566", false));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "马甲二号：我不姓胡，我姓郑。。。", "1566", true));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听", "1566", false));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "马甲二号：我不姓胡，我姓郑。。。", "1566", true));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听", "1566", false));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "马甲二号：我不姓胡，我姓郑。。。", "1566", true));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听", "1566", false));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "马甲二号：我不姓胡，我姓郑。。。", "1566", true));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听", "1566", false));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "马甲二号：我不姓胡，我姓郑。。。", "1566", true));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听", "1566", false));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "马甲二号：我不姓胡，我姓郑。。。", "1566", true));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听", "1566", false));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "马甲二号：我不姓胡，我姓郑。。。", "1566", true));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听", "1566", false));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "马甲二号：我不姓胡，我姓郑。。。", "1566", true));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听到的英语听力说啥样的？你听", "1566", false));
        data.add(new DetailsCommentBean(getRandomAvatar(), "程果果", "马甲二号：我不姓胡，我姓郑。。。", "1566", true));

        // As with every other method here, the avatar URLs in this list differ from those returned
        // by earlier calls, because each is picked anew by getRandomAvatar.
        return data;
    }

}
