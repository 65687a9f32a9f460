/*
 * Converts the server's response beans for feeds, comments, follow and fan lists, themes,
 * searches, banners and replies into the beans the rest of the app works with. Each list converter
 * walks the server rows once and adds one new local bean per row, so its output keeps the input
 * order and length. The moment converters all follow one pattern: copy the plain fields, copy the
 * best-comment block, let setMomentDimension turn the "width,height" text into numbers, then apply
 * any like state held in the App's praise map. Themes and users both end up as ThemeBean, and
 * flags on the bean record which kind each row is.
 */
package com.brarazo.toutu.utils;

import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.CommentBean;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.bean.ReplyCommentBean;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.bean.WebShareBean;
import com.brarazo.toutu.requestbean.BigBannerBean;
import com.brarazo.toutu.requestbean.CommendDataBean;
import com.brarazo.toutu.requestbean.CompositeDataBean;
import com.brarazo.toutu.requestbean.MomentDetailsDataBean;
import com.brarazo.toutu.requestbean.RecommendBannerBean;
import com.brarazo.toutu.requestbean.RecommendContentBean;
import com.brarazo.toutu.requestbean.SearchThemeBean;
import com.brarazo.toutu.requestbean.SearchThemeDataBean;
import com.brarazo.toutu.requestbean.SearchUserDataBean;
import com.brarazo.toutu.requestbean.SelectThemeDataBean;
import com.brarazo.toutu.requestbean.ThemeContentDataBean;
import com.brarazo.toutu.requestbean.ThemeListDataBean;
import com.brarazo.toutu.requestbean.UserCommentBean;
import com.brarazo.toutu.requestbean.UserFansBean;
import com.brarazo.toutu.requestbean.UserFocusBean;
import com.brarazo.toutu.requestbean.UserWorkShowBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将网络请求的json字段转为全局使用的json字段
 */
public class DataTransformUtils {
    /**
     * The caller's type is stored unchanged on every bean. A null list throws a
     * NullPointerException at the for-each, unlike the list overload of getRecommendDataBean,
     * which returns null.
     */
    public static List<MomentsDataBean> getMomentsDataBean(List<UserWorkShowBean.RowsBean> serverData, int type) {
        List<MomentsDataBean> localData = new ArrayList<>();
        // Fetched once before the loop and reused for every row.
        Map<String, Boolean> map = App.getInstance().getIsPariseMap();
        for (UserWorkShowBean.RowsBean datum : serverData) {
            MomentsDataBean bean = new MomentsDataBean();
            bean.setType(type);
            bean.setMomentsId(datum.getContentid());
            bean.setMomentsType(datum.getContenttype());
            bean.setContent(datum.getContenttitle());
            // StringUtils turns the URL list string into an image list.
            bean.setImgs(StringUtils.getListByStringArr(datum.getContenturllist()));
            bean.setTheme(datum.getTagshow());
            bean.setThemeId(datum.getTagshowid());
            bean.setName(datum.getUsername());
            bean.setAvatar(datum.getUserheadphoto());
            bean.setAvatarHanger(datum.getGuajianurl());
            bean.setLiskes(datum.getContentgood());
            // The raw "width,height" text is kept as the dimension string here, and
            // setMomentDimension below parses the same text into numbers.
            bean.setDimension(datum.getContenttext());
            bean.setUnliskes(datum.getContentbad());
            bean.setComments(datum.getContentcomment());
            bean.setShares(datum.getPushcount());
            bean.setPlayCount(datum.getPlaycount());
            bean.setCreatetime(datum.getCreatetime());

            UserWorkShowBean.RowsBean.BestMapBean bestmap = datum.getBestmap();
            // A best-comment bean is created even when the server sent none, so the moment never
            // gets a null best map; in that case its fields keep their defaults.
            MomentsDataBean.BestMapBean localBestMap = new MomentsDataBean.BestMapBean();
            if (bestmap != null) {
                localBestMap.commentgood = bestmap.commentgood;
                localBestMap.commentid = bestmap.commentid;
                localBestMap.commenttext = bestmap.commenttext;
                localBestMap.userheadphoto = bestmap.userheadphoto;
                localBestMap.userid = bestmap.userid;
                localBestMap.username = bestmap.username;
            }
            bean.setBestMaps(localBestMap);
            // setMomentDimension fills width and height on the bean it is given and returns that
            // same object, so bean1 and bean are one instance.
            MomentsDataBean bean1 = setMomentDimension(datum.getContenttext(), bean);
            // Like state is applied only when the id is non-empty and the map has an entry for it.
            // True gives liked and not unliked, and false gives unliked and not liked. With no
            // entry, both flags are left as they are.
            if (!"".equals(datum.getContentid()) && map.get(datum.getContentid()) != null) {
                bean1.setLike(map.get(datum.getContentid()));
                bean1.setUnLike(!map.get(datum.getContentid()));
            }
            // Only the exact string "1" counts as followed; null or any other value gives false.
            bean1.setFocus("1".equals(datum.getIsfollow()));
            bean1.setUserId(datum.getContentuid());
            localData.add(bean1);
        }
        return localData;
    }

    /**
     * Maps each content id to true. For example, rows with ids "a", "b" and "a" give {a=true,
     * b=true}, because a repeated id collapses into one entry.
     */
    public static Map<String, Boolean> getLikesDataBean(List<UserWorkShowBean.RowsBean> serverData) {
        Map<String, Boolean> likeMap = new HashMap<>();
        for (UserWorkShowBean.RowsBean datum : serverData) {
            likeMap.put(datum.getContentid(), true);
        }
        return likeMap;
    }

    /**
     * Each comment row becomes one CommentBean. Fields from the commented content are filled only
     * when the row carries a content object, while the commenter's fields are always copied.
     */
    public static List<CommentBean> getMyCommentDataBean(List<UserCommentBean.RowsBean> serverData) {
        List<CommentBean> localData = new ArrayList<>();
        for (UserCommentBean.RowsBean datum : serverData) {
            CommentBean bean = new CommentBean();
            UserCommentBean.RowsBean.ContentBean contentBean = datum.getContent();
            if (contentBean != null) {
                ArrayList<String> listByStringArr = StringUtils.getListByStringArr(contentBean.getContenturllist());
                // The type is chosen from the images. With no URLs it is 2. With URLs, the first
                // one becomes the preview, and the type is 0 for content type "3" and 1 otherwise.
                // For example, two URLs with content type "1" give type 1 and the first URL as the
                // preview.
                if (listByStringArr == null || listByStringArr.size() == 0) {
                    bean.setType(2);
                } else {
                    bean.setContentImage(listByStringArr.get(0));
                    bean.setType("3".equals(contentBean.getContenttype()) ? 0 : 1);
                }
                // Only content types "1" and "2" carry size text. Unlike setMomentDimension, the
                // parts are not trimmed, so "720, 1280" sets width 720 and then fails on " 1280".
                if ("1".equals(contentBean.getContenttype())
                        || "2".equals(contentBean.getContenttype())) {
                    // Content text holds "width,height", for example "720,1280" gives width 720
                    // and height 1280. If the height fails to parse or is missing, the width is
                    // already set.
                    String[] arr = contentBean.getContenttext().split(",");
                    try {
                        bean.setWith(Integer.parseInt(arr[0]));
                        bean.setHeight(Integer.parseInt(arr[1]));
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                bean.setContent(contentBean.getContenttitle());
                bean.setCommentCount(contentBean.getContentcomment());
                bean.setThemeName(contentBean.getTagshow());
                bean.setThemeId(contentBean.getTagshowid());
                bean.setFocus("1".equals(contentBean.getIsfollow()));
            }
            // These come from the comment row itself, so they are set even when the content object
            // is null.
            bean.setName(datum.getUsername());
            bean.setAvatar(datum.getUserheadphoto());
            bean.setAvatarHanger(datum.getGuajianurl());
            bean.setTime(datum.getCreatetime());
            bean.setContentId(datum.getContentid());
            bean.setUserId(datum.getUserid());
            bean.setComment(datum.getCommenttext());
            bean.setCommentPraiseCount(datum.getCommentgood());
            localData.add(bean);

        }
        return localData;
    }

    /**
     * isTheme chooses which server fields fill the bean: tag fields for themes, user fields
     * otherwise. isMe only changes the follow rule used for users.
     */
    public static List<ThemeBean> getMyFocusDataBean(List<UserFocusBean.RowsBean> serverData, boolean isMe, boolean isTheme) {
        List<ThemeBean> localData = new ArrayList<>();
        for (UserFocusBean.RowsBean datum : serverData) {
            ThemeBean bean = new ThemeBean();
            boolean isFocus;
            // Follow rule: for themes only isfollow counts. For the current user's own list only
            // the mutual flag eachotherflag counts. For another user's list, either flag being "1"
            // is enough.
            if (isTheme) {
                isFocus = "1".equals(datum.getIsfollow());
            } else if (isMe) {
                isFocus = "1".equals(datum.getEachotherflag());
            } else {
                isFocus = "1".equals(datum.getEachotherflag()) ? true : "1".equals(datum.getIsfollow());
            }
            bean.setFocus(isFocus);
            bean.setMe(isMe);
            // Both flags are stored on the bean, so it records which field set and follow rule
            // produced it.
            bean.setTheme(isTheme);
            if (isTheme) {
                bean.setThemeAvatar(datum.getTagimg());
                bean.setThemeName(datum.getTagalias());
                // The tag id goes into the userId field; the theme flag set above is what tells it
                // apart from a user id.
                bean.setUserId(datum.getTagid());
                bean.setThemeSign(datum.getTaglead());

            } else {
                bean.setThemeAvatar(datum.getUserheadphoto());
                bean.setThemeName(datum.getUsername());
                bean.setUserId(datum.getUserid());
                bean.setThemeSign(datum.getUsersign());
            }
            localData.add(bean);
        }
        return localData;
    }

    /**
     * Copies the tag image, alias, id and lead into a ThemeBean. No follow, me or theme flag is
     * set here, so those keep their ThemeBean defaults.
     */
    public static List<ThemeBean> changeThemeData(List<RecommendContentBean.RowsBean> data) {
        List<ThemeBean> themeDataBeans = new ArrayList<>();
        for (RecommendContentBean.RowsBean datum : data) {
            ThemeBean bean = new ThemeBean();
            bean.setThemeAvatar(datum.tagimg);
            bean.setThemeName(datum.tagalias);
            bean.setUserId(datum.tagid);
            bean.setThemeSign(datum.taglead);
            themeDataBeans.add(bean);
        }
        return themeDataBeans;
    }

    public static List<ThemeBean> getMyFansDataBean(List<UserFansBean.RowsBean> serverData, boolean isMe) {
        List<ThemeBean> localData = new ArrayList<>();
        for (UserFansBean.RowsBean datum : serverData) {
            ThemeBean bean = new ThemeBean();
            // Followed is true unless isfollow is exactly "0" and eachotherflag is not "1". A null
            // isfollow counts as followed because only "0" is tested. For example, eachotherflag
            // "0" with isfollow "0" gives false, and isfollow null gives true.
            boolean isFocus = "1".equals(datum.getEachotherflag()) || !"0".equals(datum.getIsfollow());
            bean.setFocus(isFocus);
            bean.setMe(isMe);
            bean.setThemeAvatar(datum.getUserheadphoto());
            bean.setThemeName(datum.getUsername());
            bean.setUserId(datum.getUserid());
            // The sign field holds the user type string here, not a signature.
            bean.setThemeSign(datum.getUsertype());
            localData.add(bean);
        }
        return localData;
    }

    /**
     * Reads the rows out of the response wrapper, so a null rows list throws at the for-each. me
     * is forced to false, while the theme flag is left unset.
     */
    public static List<ThemeBean> getThemeListDataBean(ThemeListDataBean serverData) {
        List<ThemeBean> localBean = new ArrayList<>();
        List<ThemeListDataBean.RowsBean> rows = serverData.getRows();
        for (ThemeListDataBean.RowsBean serverDatum : rows) {
            ThemeBean bean = new ThemeBean();
            boolean isFocus = "1".equals(serverDatum.getIsfollow());
            bean.setFocus(isFocus);
            bean.setMe(false);
            bean.setThemeAvatar(serverDatum.getTagimg());
            bean.setThemeName(serverDatum.getTagalias());
            bean.setUserId(serverDatum.getTagid());
            bean.setThemeSign(serverDatum.getTaglead());
            localBean.add(bean);
        }
        return localBean;
    }

    /**
     * This is the only moment converter that accepts a null list: it returns null rather than an
     * empty list, so callers have to handle a null result.
     */
    public static List<MomentsDataBean> getRecommendDataBean(List<RecommendContentBean.ContentListBean> contentList, int type) {
        if (contentList == null) {
            return null;
        }
        List<MomentsDataBean> local = new ArrayList<>();
        Map<String, Boolean> map = App.getInstance().getIsPariseMap();
        for (RecommendContentBean.ContentListBean datum : contentList) {
            MomentsDataBean bean = new MomentsDataBean();
            bean.setType(type);
            bean.setMomentsId(datum.getContentid());
            bean.setMomentsType(datum.getContenttype());
            bean.setContent(datum.getContenttitle());
            bean.setImgs(StringUtils.getListByStringArr(datum.getContenturllist()));
            bean.setTheme(datum.getTagshow());
            bean.setThemeId(datum.getTagshowid());
            bean.setName(datum.getUsername());
            bean.setAvatar(datum.getUserheadphoto());
            bean.setAvatarHanger(datum.getGuajianurl());
            bean.setLiskes(datum.getContentgood());
            bean.setDimension(datum.getContenttext());
            bean.setUnliskes(datum.getContentbad());
            bean.setComments(datum.getContentcomment());
            bean.setShares(datum.getPushcount());
            bean.setPlayCount(datum.getPlaycount());
            bean.setCreatetime(datum.getCreatetime());

            RecommendContentBean.ContentListBean.BestMapBean bestmap = datum.getBestmap();
            MomentsDataBean.BestMapBean localBestMap = new MomentsDataBean.BestMapBean();
            if (bestmap != null) {
                localBestMap.commentgood = bestmap.commentgood;
                localBestMap.commentid = bestmap.commentid;
                localBestMap.commenttext = bestmap.commenttext;
                localBestMap.userheadphoto = bestmap.userheadphoto;
                localBestMap.userid = bestmap.userid;
                localBestMap.username = bestmap.username;
            }
            bean.setBestMaps(localBestMap);
            MomentsDataBean bean1 = setMomentDimension(datum.getContenttext(), bean);
            if (!"".equals(datum.getContentid()) && map.get(datum.getContentid()) != null) {
                bean1.setLike(map.get(datum.getContentid()));
                bean1.setUnLike(!map.get(datum.getContentid()));
            }
            // The follow check lower-cases the value behind a null guard; the other converters
            // compare with "1" directly, where equals already handles null.
            bean1.setFocus(datum.getIsfollow() != null && "1".equals(datum.getIsfollow().toLowerCase()));
            bean1.setUserId(datum.getContentuid());
            local.add(bean1);
        }
        return local;
    }

    //从 "宽,高" 格式的文本中解析宽高
    private static MomentsDataBean setMomentDimension(String dimension, MomentsDataBean localBean) {
        // Null or empty text gives 0 by 0 for every moment type, before the type is even looked
        // at.
        if (dimension == null || dimension.length() == 0) {
            localBean.setWith(0);
            localBean.setHeight(0);
            return localBean;
        }
        int w = 0;
        int h = 0;
        // A switch on a String throws a NullPointerException when the value is null, so the moment
        // type must be non-null here. Types other than "1", "2" and "4" skip parsing and leave
        // width and height as they are.
        switch (localBean.getMomentsType()) {
            case "1":
            case "2":
            case "4":
                String[] arr = dimension.split(",");
                // Fewer than two comma-separated parts leaves width and height untouched. Parts
                // are trimmed, so "720, 1280" gives 720 by 1280. A parse failure stops at the
                // failing part, so "720,abc" gives 720 by 0 and "abc,1280" gives 0 by 0.
                if (arr.length > 1) {
                    try {
                        w = Integer.parseInt(arr[0].trim());
                        h = Integer.parseInt(arr[1].trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    localBean.setWith(w);
                    localBean.setHeight(h);
                }
                break;

        }
        return localBean;
    }

    /**
     * Converts a single moment detail. Theme, theme id and follow state come from the caller's
     * arguments instead of the server bean; everything else follows the list converters.
     */
    public static MomentsDataBean getRecommendDataBean(MomentDetailsDataBean serverBean, String theme, String themeId, boolean isFaverite, int type) {
        Map<String, Boolean> map = App.getInstance().getIsPariseMap();
        MomentsDataBean bean = new MomentsDataBean();
        bean.setType(type);
        bean.setMomentsId(serverBean.getContentid());
        bean.setMomentsType(serverBean.getContenttype());
        bean.setContent(serverBean.getContenttitle());
        bean.setImgs(StringUtils.getListByStringArr(serverBean.getContenturllist()));
        bean.setTheme(theme);
        bean.setThemeId(themeId);
        bean.setName(serverBean.getUsername());
        bean.setAvatar(serverBean.getUserheadphoto());
        bean.setAvatarHanger(serverBean.getGuajianurl());
        bean.setLiskes(serverBean.getContentgood());
        bean.setDimension(serverBean.getContenttext());
        bean.setComments(serverBean.getContentcomment());
        bean.setShares(serverBean.getPushcount());
        bean.setPlayCount(serverBean.getPlaycount());
        bean.setCreatetime(serverBean.getCreatetime());
        MomentDetailsDataBean.BestMapBean bestmap = serverBean.getBestmap();
        MomentsDataBean.BestMapBean localBestMap = new MomentsDataBean.BestMapBean();
        if (bestmap != null) {
            localBestMap.commentgood = bestmap.commentgood;
            localBestMap.commentid = bestmap.commentid;
            localBestMap.commenttext = bestmap.commenttext;
            localBestMap.userheadphoto = bestmap.userheadphoto;
            localBestMap.userid = bestmap.userid;
            localBestMap.username = bestmap.username;
        }
        bean.setBestMaps(localBestMap);
        MomentsDataBean bean1 = setMomentDimension(serverBean.getContenttext(), bean);
        // Same like-state rule as in the list converters, applied to this one id.
        if (!"".equals(serverBean.getContentid()) && map.get(serverBean.getContentid()) != null) {
            bean1.setLike(map.get(serverBean.getContentid()));
            bean1.setUnLike(!map.get(serverBean.getContentid()));
        }
        // Follow state is taken directly from isFaverite; the server bean's own follow field is
        // not read.
        bean1.setFocus(isFaverite);
        bean1.setUserId(serverBean.getContentuid());
        return bean1;

    }

    /**
     * Same mapping as getMomentsDataBean, fed by a theme page's content list; a null list throws
     * at the for-each.
     */
    public static List<MomentsDataBean> getThemeMomentsDataBean(List<ThemeContentDataBean.ContentListBean> contentList, int type) {
        List<MomentsDataBean> local = new ArrayList<>();
        Map<String, Boolean> map = App.getInstance().getIsPariseMap();
        for (ThemeContentDataBean.ContentListBean datum : contentList) {
            MomentsDataBean bean = new MomentsDataBean();
            bean.setType(type);
            bean.setMomentsId(datum.getContentid());
            bean.setMomentsType(datum.getContenttype());
            bean.setContent(datum.getContenttitle());
            bean.setImgs(StringUtils.getListByStringArr(datum.getContenturllist()));
            bean.setTheme(datum.getTagshow());
            bean.setThemeId(datum.getTagshowid());
            bean.setName(datum.getUsername());
            bean.setAvatar(datum.getUserheadphoto());
            bean.setAvatarHanger(datum.getGuajianurl());
            bean.setLiskes(datum.getContentgood());
            bean.setDimension(datum.getContenttext());
            bean.setUnliskes(datum.getContentbad());
            bean.setComments(datum.getContentcomment());
            bean.setShares(datum.getPushcount());
            bean.setPlayCount(datum.getPlaycount());
            bean.setCreatetime(datum.getCreatetime());
            ThemeContentDataBean.ContentListBean.BestMapBean bestmap = datum.getBestmap();
            MomentsDataBean.BestMapBean localBestMap = new MomentsDataBean.BestMapBean();
            if (bestmap != null) {
                localBestMap.commentgood = bestmap.commentgood;
                localBestMap.commentid = bestmap.commentid;
                localBestMap.commenttext = bestmap.commenttext;
                localBestMap.userheadphoto = bestmap.userheadphoto;
                localBestMap.userid = bestmap.userid;
                localBestMap.username = bestmap.username;
            }
            bean.setBestMaps(localBestMap);

            MomentsDataBean bean1 = setMomentDimension(datum.getContenttext(), bean);
            if (!"".equals(datum.getContentid()) && map.get(datum.getContentid()) != null) {
                bean1.setLike(map.get(datum.getContentid()));
                bean1.setUnLike(!map.get(datum.getContentid()));
            }
            bean1.setFocus("1".equals(datum.getIsfollow()));
            bean1.setUserId(datum.getContentuid());
            local.add(bean1);
        }
        return local;
    }

    /**
     * The same mapping again for composite search results; a null list also throws here.
     */
    public static List<MomentsDataBean> getSearchMomentsDataBean(List<CompositeDataBean.ContentListBean> contentList, int type) {
        List<MomentsDataBean> local = new ArrayList<>();
        Map<String, Boolean> map = App.getInstance().getIsPariseMap();
        for (CompositeDataBean.ContentListBean datum : contentList) {
            MomentsDataBean bean = new MomentsDataBean();
            bean.setType(type);
            bean.setMomentsId(datum.getContentid());
            bean.setMomentsType(datum.getContenttype());
            bean.setContent(datum.getContenttitle());
            bean.setImgs(StringUtils.getListByStringArr(datum.getContenturllist()));
            bean.setTheme(datum.getTagshow());
            bean.setThemeId(datum.getTagshowid());
            bean.setName(datum.getUsername());
            bean.setAvatar(datum.getUserheadphoto());
            bean.setAvatarHanger(datum.getGuajianurl());
            bean.setLiskes(datum.getContentgood());
            bean.setDimension(datum.getContenttext());
            bean.setUnliskes(datum.getContentbad());
            bean.setComments(datum.getContentcomment());
            bean.setShares(datum.getPushcount());
            bean.setPlayCount(datum.getPlaycount());
            bean.setCreatetime(datum.getCreatetime());
            CompositeDataBean.ContentListBean.BestMapBean bestmap = datum.getBestmap();
            MomentsDataBean.BestMapBean localBestMap = new MomentsDataBean.BestMapBean();
            if (bestmap != null) {
                localBestMap.commentgood = bestmap.commentgood;
                localBestMap.commentid = bestmap.commentid;
                localBestMap.commenttext = bestmap.commenttext;
                localBestMap.userheadphoto = bestmap.userheadphoto;
                localBestMap.userid = bestmap.userid;
                localBestMap.username = bestmap.username;
            }
            bean.setBestMaps(localBestMap);
            MomentsDataBean bean1 = setMomentDimension(datum.getContenttext(), bean);
            if (!"".equals(datum.getContentid()) && map.get(datum.getContentid()) != null) {
                bean1.setLike(map.get(datum.getContentid()));
                bean1.setUnLike(!map.get(datum.getContentid()));
            }
            bean1.setFocus("1".equals(datum.getIsfollow()));
            bean1.setUserId(datum.getContentuid());
            local.add(bean1);
        }
        return local;
    }

    /**
     * Builds one tag per search hit from its alias, id and image, in that argument order. The
     * follow state is not carried over.
     */
    public static List<SelectThemeDataBean.RowsBean.TagsBean> getTagsByTheme(SearchThemeDataBean serverData) {
        List<SelectThemeDataBean.RowsBean.TagsBean> list = new ArrayList<>();
        List<SearchThemeDataBean.DataBean> data = serverData.getData();
        for (SearchThemeDataBean.DataBean datum : data) {
            list.add(new SelectThemeDataBean.RowsBean.TagsBean(datum.getTagalias(), datum.getTagid(), datum.getTagimg()));
        }
        return list;
    }

    //搜索话题数据变换
    public static List<ThemeBean> getSearchThemeDataBean(List<CompositeDataBean.TagListBean> searchThemeDataBeanData) {
        // Each composite tag becomes a bean marked as a theme and not as the user's own, with an
        // empty sign.
        List<ThemeBean> local = new ArrayList<>();
        for (CompositeDataBean.TagListBean datum : searchThemeDataBeanData) {
            ThemeBean bean = new ThemeBean();
            bean.setFocus("1".equals(datum.getIsfollow()));
            bean.setMe(false);
            bean.setTheme(true);
            bean.setThemeAvatar(datum.getTagimg());
            bean.setThemeName(datum.getTagalias());
            bean.setUserId(datum.getTagid());
            bean.setThemeSign("");
            local.add(bean);
        }
        return local;
    }

    /**
     * The alias fills both the second and third constructor arguments, followed by the follow
     * flag, the tag id, false and true.
     */
    public static List<ThemeBean> getSearchThemeDataBean(SearchThemeBean serverData) {
        List<ThemeBean> list = new ArrayList<>();
        List<SearchThemeBean.DataBean> data = serverData.getData();
        for (SearchThemeBean.DataBean datum : data) {
            list.add(new ThemeBean(datum.getTagimg(), datum.getTagalias(), datum.getTagalias(), "1".equals(datum.getIsfollow()), datum.getTagid(), false, true));
        }
        return list;
    }

    /**
     * Users go through the same constructor with an empty third argument and both trailing flags
     * false.
     */
    public static List<ThemeBean> getSearchUserDataBean(SearchUserDataBean serverData) {
        List<ThemeBean> list = new ArrayList<>();
        List<SearchUserDataBean.DataBean> data = serverData.getData();
        for (SearchUserDataBean.DataBean datum : data) {
            list.add(new ThemeBean(datum.getUserheadphoto(), datum.getUsername(), "", "1".equals(datum.getIsfollow()), datum.getUserid(), false, false));
        }
        return list;
    }

    /**
     * Builds a share payload from a big banner: its share picture as the icon, its description as
     * the title, its URL, and a fixed slogan as the body.
     */
    public static WebShareBean changeWebShareDate(BigBannerBean.BannerListBean banner) {
        WebShareBean bean = new WebShareBean();
        bean.icon = banner.getBannersharepic();
        bean.title = banner.getBannerdesc();
        bean.content = "头图，最内涵的搞笑社区";
        bean.url = banner.getBannerurl();
        return bean;
    }

    /**
     * The same mapping for a home recommend banner row; the two methods differ only in the source
     * type.
     */
    public static WebShareBean changeWebShareDateHome(RecommendBannerBean.RowsBean row) {
        WebShareBean bean = new WebShareBean();
        bean.icon = row.getBannersharepic();
        bean.title = row.getBannerdesc();
        bean.content = "头图，最内涵的搞笑社区";
        bean.url = row.getBannerurl();
        return bean;
    }

    /**
     * Turns a posted reply into a display row that is not marked best, shows its header and keeps
     * its tail, with isgood reset to 0 whatever the server sent. It returns null when the reply
     * has no comment, and the bean already given these flags is then dropped.
     */
    public static CommendDataBean.RowsBean changeCommentBean(ReplyCommentBean data) {
        CommendDataBean.RowsBean bean = new CommendDataBean.RowsBean();
        bean.setBest(false);
        bean.setShowHeadr(true);
        bean.setHideTail(false);
        ReplyCommentBean.CommentBean comment = data.getComment();
        if (comment == null) return null;
        bean.setPageno(comment.getPageno());
        bean.setPagesize(comment.getPagesize());
        bean.setStart(comment.getStart());
        bean.setCommentid(comment.getCommentid());
        bean.setUserid(comment.getUserid());
        bean.setContentid(comment.getContentid());
        bean.setCommentreply(comment.getCommentreply());
        bean.setCommenttext(comment.getCommenttext());
        bean.setReplycomment(comment.getReplycomment());
        bean.setCommentgood(comment.getCommentgood());
        bean.setUsername(comment.getUsername());
        bean.setRuusername(comment.getRuusername());
        bean.setRuuserid(comment.getRuuserid());
        bean.setUserheadphoto(comment.getUserheadphoto());
        bean.setGuajianurl(comment.getGuajianurl());
        bean.setReplyfirst(comment.getReplyfirst());
        bean.setCreatetime(comment.getCreatetime());
        bean.setReplyCount(comment.getReplyCount());
        bean.setIsgood(0);
        return bean;
    }

}
