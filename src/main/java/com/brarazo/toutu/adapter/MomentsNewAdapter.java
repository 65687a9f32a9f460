/*
 * Binds a list of moment items to a RecyclerView, choosing one of four holder layouts (video,
 * single image, image grid, text rendered as an image) from each item's moments type and image
 * count. onBindViewHolder fills the shared header, counters and best-comment area, and wires the
 * clicks that open details, profiles, the image browser, the delete or report dialogs and sharing.
 * The payload overload of onBindViewHolder redraws only the parts flagged by bits in the first
 * payload byte. Like, dislike and best-comment like go through requestIsOrUnParise, which keeps
 * each item's counters, its vote flags and the app-wide isPariseMap in step. Server calls go
 * through VolleyRequest and treat response code "1000" as success, and fields carry state from a
 * click to its later callback: the share position, the open delete dialog and the moment being
 * reported.
 */
package com.brarazo.toutu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.BrowseImageActivity;
import com.brarazo.toutu.activity.LoginAndRegisterActivity;
import com.brarazo.toutu.activity.MomentsDetailsActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.adapter.holder.BaseMomentViewHolder;
import com.brarazo.toutu.adapter.holder.ManyImageMomentViewHolder;
import com.brarazo.toutu.adapter.holder.OneImageMomentViewHolder;
import com.brarazo.toutu.adapter.holder.TextToImageMomentViewHolder;
import com.brarazo.toutu.adapter.holder.ViderMomentViewHolder;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.config.Constant;
import com.brarazo.toutu.custom.CustomDeleteDialog;
import com.brarazo.toutu.custom.CustomShareDialog;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.GetShareUrlDataBean;
import com.brarazo.toutu.utils.AnimationUtils;
import com.brarazo.toutu.utils.Int2TextUtils;
import com.brarazo.toutu.utils.MediaFileUtils;
import com.brarazo.toutu.utils.MySpUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.StringUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.BindPhoneDialog;
import com.brarazo.toutu.widegit.GifImageView;
import com.brarazo.toutu.widegit.JiaoziVideoPlayerView;
import com.brarazo.toutu.widegit.MyExpandTextView;
import com.brarazo.toutu.widegit.ScrollGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 动态的Adapter，使用多布局
 */
public class MomentsNewAdapter extends RecyclerView.Adapter<BaseMomentViewHolder> implements CustomDeleteDialog.OnClickListener {
    /**
     * Backing list read by index everywhere, so it must be non-null and positions must be in
     * range. changeData only swaps the reference, so the caller has to issue a notify call
     * afterwards for the RecyclerView to see the change.
     */
    public List<MomentsDataBean> data;

    //条目布局类型
    public final static int ITEM_VIDEO_TYPE = 1;
    /**
     * These values are returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; a new layout needs a case in all three, or onCreateViewHolder has no
     * holder for it.
     */
    public final static int ITEM_ONE_IMAGE_TYPE = 2;
    public final static int ITEM_MANY_IMAGE_TYPE = 3;
    public final static int ITEM_TEXT_TO_IMAGE_TYPE = 4;

    /**
     * Payloads中的局部刷新标志，可按位组合：
     * 1：赞或踩；
     * 2：评论数；
     * 4：神评；
     * 8：播放数；
     * 16：头挂；
     */
    public final static byte NOTIFY_ITEM_PAYLOADS_NOMAL = 0;
    /**
     * Flags are combined with bitwise OR and tested with AND in the payload overload of
     * onBindViewHolder, e.g. NOTIFY_ITEM_LIKE_OR_UNLIKE | NOTIFY_ITEM_COMMENT = 3 redraws both the
     * vote and the comment counts. The largest flag, 16, still fits in a byte, and the payload
     * object must be a Byte because it is cast to byte.
     */
    public final static byte NOTIFY_ITEM_LIKE_OR_UNLIKE = 1;
    public final static byte NOTIFY_ITEM_COMMENT = 1 << 1;
    public final static byte NOTIFY_ITEM_SPL_LIKE = 1 << 2;
    public final static byte NOTIFY_ITEM_PLAY_COUNT = 1 << 3;
    public final static byte NOTIFY_ITEM_AVATAR_HANGER = 1 << 4;

    /**
     * Set through setType; inside onBindViewHolder and the payload overload a local variable named
     * type shadows this field.
     */
    private int type = 0;
    private final LayoutInflater layoutInflater;
    /**
     * Compared with each row's author in onBindViewHolder; a row with a null author id also gets
     * its avatar and name disabled. After the "more" section a local userId shadows this field in
     * that method.
     */
    String userId;//该用户的头像和昵称不可点击

    /**
     * Both values are loaded lazily from MySpUtils on the first bind of a logged-in user's own row
     * and then kept for the adapter's lifetime.
     */
    private String myId;//如果是我的，更新头挂，不是我的，则不更新
    private String myAvatarHanger;//如果我的不同，则更新

    /**
     * Replaces the list without any notify call; positions captured by existing click listeners
     * keep pointing into whichever list is current when they fire.
     */
    public void changeData(List<MomentsDataBean> data) {
        this.data = data;
    }

    /**
     * The inflater comes from the application instance rather than from the passed context, so
     * every row layout is inflated with the application context.
     */
    public MomentsNewAdapter(Context context, List<MomentsDataBean> items, String userId) {
        this.data = items;
        layoutInflater = LayoutInflater.from(App.getInstance());
        this.userId = userId;
    }

    /**
     * Only stores the value; the bind code reads the item's own type instead.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are removed or
        // inserted.
        return position;

    }

    /**
     * Every holder starts from the same item_base_moments view and receives a type-specific child
     * through setChildView. The video player is built in code with the running activity as context
     * and added into the inflated CardView, and the holder keeps a direct reference to it for
     * binding. A viewType not covered by the switch leaves holder null.
     */
    @Override
    public BaseMomentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View commonView = layoutInflater.inflate(R.layout.item_base_moments, parent, false);
        BaseMomentViewHolder holder = null;

        switch (viewType) {
            case ITEM_VIDEO_TYPE:
                holder = new ViderMomentViewHolder(commonView);
                CardView videoCardView = (CardView) layoutInflater.inflate(R.layout.item_moments_child_video, parent, false);
                JiaoziVideoPlayerView jiaoziVideoPlayerView = new JiaoziVideoPlayerView(App.getInstance().getRunningActivity());
                videoCardView.addView(jiaoziVideoPlayerView);
                holder.setChildView(videoCardView);
                ((ViderMomentViewHolder) holder).setViderView(jiaoziVideoPlayerView);
                break;
            case ITEM_ONE_IMAGE_TYPE:
                holder = new OneImageMomentViewHolder(commonView);
                holder.setChildView(layoutInflater.inflate(R.layout.item_moments_child_one_image, parent, false));
                break;
            case ITEM_MANY_IMAGE_TYPE:
                holder = new ManyImageMomentViewHolder(commonView);
                holder.setChildView(layoutInflater.inflate(R.layout.item_moments_child_many_image, parent, false));
                break;
            case ITEM_TEXT_TO_IMAGE_TYPE:
                holder = new TextToImageMomentViewHolder(commonView);
                holder.setChildView(layoutInflater.inflate(R.layout.item_moments_child_text_to_image, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Written by the video player's share listener just before requestUrl and read by
     * shareListener.onResult, so only the most recent share position is counted.
     */
    private int isSharePosition;

    /**
     * Callback given to every ShareAction built in doShare and in case 3 of onclickShare. Only
     * onResult reaches the server, calling requestCountShare for isSharePosition; errors and
     * cancels only show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.showShort("成功了");
            requestCountShare(isSharePosition);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showShort("失败" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showShort("取消了");
        }
    };

    /**
     * Empty type shows the one-image layout. Types "1" and "2" are videos. "3" picks one-image or
     * grid by image count. "4" is text rendered as an image. Any other type shows the one-image
     * layout too, since onCreateViewHolder has a holder only for these four view types.
     */
    @Override
    public int getItemViewType(int position) {
        // Each call reads the item again, and onBindViewHolder calls this method twice, once for
        // the share click test and once for the switch.
        MomentsDataBean bean = data.get(position);
        final String momentsType = bean.getMomentsType();
        if (TextUtils.isEmpty(momentsType)) return ITEM_ONE_IMAGE_TYPE;
        switch (momentsType) {
            case "1"://竖
                return ITEM_VIDEO_TYPE;
            case "2"://横
                return ITEM_VIDEO_TYPE;
            case "3":
                // Type "3" requires a non-null image list: exactly one image gives the
                // single-image layout, while zero or two and more images give the grid, e.g. 3
                // images return ITEM_MANY_IMAGE_TYPE.
                if (bean.getImgs().size() == 1) {
                    return ITEM_ONE_IMAGE_TYPE;
                } else {
                    return ITEM_MANY_IMAGE_TYPE;
                }
            case "4":
                return ITEM_TEXT_TO_IMAGE_TYPE;

        }
        return ITEM_ONE_IMAGE_TYPE;
    }

    @Override
    public void onBindViewHolder(final BaseMomentViewHolder holder, final int position) {
        // Listeners created below capture this bind-time position and dataItem; code inside them
        // that calls data.get(position) reads whatever item sits at that index when the click
        // happens.
        final MomentsDataBean dataItem = data.get(position);

        // Built fresh on every bind; imageRequest is final because the grid's inner adapter
        // captures it.
        RequestOptions iconRequest = new RequestOptions().placeholder(R.mipmap.touxiang_moren).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
        final RequestOptions imageRequest = new RequestOptions().placeholder(R.mipmap.default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(App.getInstance()).load(dataItem.getAvatar()).apply(iconRequest).into(holder.avatarView);


        // Only a value starting with "http" is drawn as a hanger; every other value clears it, so
        // a recycled holder never keeps the previous row's hanger.
        String avatarHanger = dataItem.getAvatarHanger();
        if (avatarHanger != null && avatarHanger.startsWith("http")) {
            holder.avatarView.setUnusualBackground(avatarHanger);
            if (MySpUtils.getBoolean("isLogin", false)) {
                if (myId == null) myId = MySpUtils.getString("myId");
                // When the logged-in user's own row carries a hanger different from the saved one,
                // the new value is saved and a sticky REFRESH_AVATAR_HANGER event is posted so
                // that subscribers registering later still receive it. myId must be non-null here
                // because equals is called on it.
                if (myId.equals(dataItem.getUserId())) {
                    if (myAvatarHanger == null)
                        myAvatarHanger = MySpUtils.getString("myAvatarHANGER");
                    if (!myAvatarHanger.equals(avatarHanger)) {
                        //头挂有变化则保存并通知
                        MySpUtils.putString("myAvatarHANGER", avatarHanger);
                        EventBus.getDefault().postSticky(new EventBusObject(EventBusCode.REFRESH_AVATAR_HANGER, avatarHanger, dataItem.getUserId(), getClass().getName()));
                    }
                }
            }

        } else {
            holder.avatarView.setUnusualBackground(null);
        }

        /**进入用户的主页*/
        final View.OnClickListener avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "other");
                bundle.putString("id", dataItem.getUserId());
                intent.putExtras(bundle);
                App.getInstance().getRunningActivity().startActivity(intent);
            }
        };
        holder.avatarView.setOnClickListener(avatarClickListener);
        holder.nameView.setOnClickListener(avatarClickListener);
        // Avatar and name stay clickable only when the row's author differs from the adapter's
        // userId; a null author disables both.
        String rowUserId = dataItem.getUserId();
        if (rowUserId != null) {
            holder.avatarView.setEnabled(!rowUserId.equals(userId));
            holder.nameView.setEnabled(!rowUserId.equals(userId));
        } else {
            holder.avatarView.setEnabled(false);
            holder.nameView.setEnabled(false);
        }

        holder.nameView.setText(dataItem.getName());

        int type = dataItem.getType();

        // A new SparseBooleanArray is passed on every bind, together with the holder's adapter
        // position.
        holder.contentView.setText(dataItem.getContent(), new SparseBooleanArray(), holder.getAdapterPosition());
        holder.contentView.setTextListener(new MyExpandTextView.ClickTextListener() {
            @Override
            public void clickText(View textView) {
                openDetails(dataItem, false);
            }
        });
        holder.imgsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetails(dataItem, false);
            }
        });

        // Type "4" content is already rendered into the image, so the text view is hidden for it.
        holder.contentView.setVisibility("4".equals(dataItem.getMomentsType()) ? View.GONE : View.VISIBLE);
        //more
        final String myID = SPUtils.getEditoString("myId");
        final String userId = dataItem.getUserId();
        // The delete icon appears when the item's type is 0 or the stored myId equals the author;
        // the same test in the click chooses the delete dialog over the report dialog. myID must
        // be non-null since equals is called on it.
        holder.focusBut.setImageResource(type == 0 || myID.equals(userId) ? R.mipmap.my_delete : R.mipmap.more);
        holder.focusBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0 || myID.equals(userId)) {
                    // The dialog carries the holder, content id and bind position, and hands them
                    // back through onClickDelete or onClickDeleteCancel of this adapter.
                    customDeleteDialog = new CustomDeleteDialog(App.getInstance().getRunningActivity());
                    customDeleteDialog.setOnClickListener(MomentsNewAdapter.this);
                    customDeleteDialog.setHolder(holder);
                    customDeleteDialog.setContentId(dataItem.getMomentsId());
                    customDeleteDialog.setPosition(position);
                    customDeleteDialog.show();
                } else {
                    actionDialog(dataItem);
                }

            }
        });
        //初始化赞或踩按钮,按照key取出isPariseMap中的状态，不包含时都不选中
        Map<String, Boolean> isPariseMap = App.getInstance().getIsPariseMap();
        final String momentsId = dataItem.getMomentsId();
        // A stored true selects like, a stored false selects dislike, and no entry selects
        // neither; for example a moment whose id maps to false shows only the dislike icon
        // selected.
        boolean containsKey = isPariseMap.containsKey(momentsId);
        holder.likeFlagView.setSelected(containsKey ? isPariseMap.get(momentsId) : false);
        holder.unlikeFlagView.setSelected(containsKey ? !isPariseMap.get(momentsId) : false);

        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second like on an already liked item does nothing; a disliked item still goes
                // to requestIsOrUnParise, which switches the vote locally.
                if (dataItem.isLike()) {
                    return;
                } else {
                    AnimationUtils.startLikeAnimation(holder.likeFlagView);
                    requestIsOrUnParise(TYPE_PRAISE_LIKE, holder.likeFlagView, holder.unlikeFlagView, holder.likeCountView, holder.unlikeCountView, position, dataItem.getUserId(), dataItem.getMomentsId());
                }
            }
        });
        holder.unlikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the like handler: already disliked returns at once, otherwise the
                // animation starts before the vote request.
                if (dataItem.isUnLike()) {
                    return;
                } else {
                    AnimationUtils.startUnLikeAnimation(holder.unlikeFlagView);
                    requestIsOrUnParise(TYPE_PRAISE_UNLIKE, holder.likeFlagView, holder.unlikeFlagView, holder.likeCountView, holder.unlikeCountView, position, dataItem.getUserId(), dataItem.getMomentsId());
                }
            }
        });
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetails(dataItem, true);
            }
        });
        // Bound counts use the "W" suffix argument of Int2TextUtils, while the click paths in
        // requestIsOrUnParise pass an empty suffix.
        holder.commentCountView.setText(Int2TextUtils.toText(dataItem.getComments(), "W"));
        holder.likeCountView.setText(Int2TextUtils.toText(dataItem.getLiskes(), "W"));
        holder.unlikeCountView.setText(Int2TextUtils.toText(data.get(position).getUnliskes(), "W"));
        //整个Item点击时候打开View
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override //直接打开详情
            public void onClick(View v) {
                openDetails(dataItem, false);
            }
        });
        // The best-comment block is shown only when both the map and its text exist; otherwise it
        // is hidden so a recycled holder hides the previous row's block.
        final MomentsDataBean.BestMapBean bestMaps = dataItem.getBestMaps();
        if (bestMaps != null && bestMaps.commenttext != null) {
            holder.splLayout.setVisibility(View.VISIBLE);

            holder.splLikesView.setText(Int2TextUtils.toText(bestMaps.commentgood, "W"));
            //点击用户名
            StringUtils.clickSpan(holder.splCommentView, bestMaps.username, ":", bestMaps.commenttext, dataItem, new StringUtils.TextClick() {
                @Override
                public void click(int which) {
                    /**进入评论用户的主页*/
                    if (which == 1) {
                        Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "other");
                        bundle.putString("id", bestMaps.userid);
                        intent.putExtras(bundle);
                        App.getInstance().getRunningActivity().startActivity(intent);

                    } else if (which == 2) {
                        openDetails(dataItem, true);
                    }
                }
            });
            // isGood is recomputed from isPariseMap on every bind, so the app-wide map, not the
            // bean, decides the selected state.
            bestMaps.isGood = isPariseMap.containsKey(bestMaps.commentid) ? isPariseMap.get(bestMaps.commentid) : false;
            holder.splLikeView.setSelected(bestMaps.isGood);
        } else {
            holder.splLayout.setVisibility(View.GONE);
        }
        //当isGood为true时候，不提供响应
        holder.splLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bestMaps == null) return;
                if (bestMaps.isGood) {
                    return;
                }
                AnimationUtils.startLikeAnimation(holder.splLikeView);
                requestIsOrUnParise(TYPE_PRAISE_COMMENT, holder.splLikeView, null, holder.splLikesView, null, position, dataItem.getUserId(), bestMaps.commentid);

            }
        });
        // Can be null for some moment types; each layout branch below checks it before use except
        // the video branch, which reads its first item directly.
        final List<String> imgs = dataItem.getImgs();

        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share icon is the first image, or a fixed app logo when there are no images.
                String icon = "";
                if (dataItem.getImgs() != null && dataItem.getImgs().size() != 0) {
                    icon = dataItem.getImgs().get(0);
                } else {
                    icon = "http://images.moments.example/app_logo.jpg";
                }
                customShareDialog = new CustomShareDialog(App.getInstance().getRunningActivity(), true);
                customShareDialog.setData(1, dataItem.getMomentsId(), dataItem.getAvatar(), dataItem.getAvatarHanger(),
                        dataItem.getContent(), dataItem.getTheme(), dataItem.getName(), icon, "4".equals(dataItem.getMomentsType()));
                // Video download is offered only for the video layout when the second list entry
                // is a video file, so the list needs at least two entries there.
                if (getItemViewType(position) == ITEM_VIDEO_TYPE && MediaFileUtils.getMimeFileIsVideo(imgs.get(1))) {
                    String createtime = dataItem.getCreatetime();
                    // Characters at indices 4 to 7 of createtime are compared as a string with
                    // "1011"; for example a substring of "1200" compares greater and sets the
                    // flag. createtime must have at least 8 characters when non-empty.
                    boolean isNeedMarkByDownload = !TextUtils.isEmpty(createtime) && createtime.substring(4, 8).compareTo("1011") > 0;
                    customShareDialog.setVideoDownload(true, imgs.get(1), isNeedMarkByDownload);
                }
                customShareDialog.show();
            }
        });

        //当绑定viewHolder时候，设置控件的资源显示
        switch (getItemViewType(position)) {//ITEM_TYPE具体数值是人为制动的
            case ITEM_VIDEO_TYPE:
                final ViderMomentViewHolder viderMomentViewHolder = (ViderMomentViewHolder) holder;
                // The first list entry is the thumbnail, while the playable URL is the first entry
                // that MediaFileUtils reports as video, or null if none matches.
                viderMomentViewHolder.playerView.setThumbImage(imgs.get(0));
                int playCount = dataItem.getPlayCount();
                viderMomentViewHolder.playerView.setPlayCount(playCount);
                viderMomentViewHolder.playerView.setOnStartVideoListener(new JiaoziVideoPlayerView.OnStartVideoListener() {
                    @Override
                    public void onStartVideo() {
                        // Orientation is set on start: type "1" passes true, any other video type
                        // passes false, and then the play is reported to the server.
                        viderMomentViewHolder.playerView.setOrientation("1".equals(dataItem.getMomentsType()));
                        requestPlayCount(position); //计数
                    }

                    @Override
                    public void onAddPlayCount() {
                        // The local count is raised by one on the bean and the player, so the view
                        // changes without waiting for requestPlayCount.
                        int playCount = dataItem.getPlayCount();
                        playCount++;
                        dataItem.setPlayCount(playCount);
                        viderMomentViewHolder.playerView.setPlayCount(playCount);
                    }
                });
                // The margin passed is twice the item_player_margins dimension, in pixels.
                viderMomentViewHolder.playerView.setVideoMargin(App.getInstance().getRunningActivity().getResources()
                        .getDimensionPixelSize(R.dimen.item_player_margins) * 2, "1".equals(dataItem.getMomentsType()));//从资源文件上获取边距
                //取第一个视频路径
                String videoUrl = null;
                for (String img : imgs) {
                    if (MediaFileUtils.getMimeFileIsVideo(img)) {
                        videoUrl = img;
                        break;
                    }
                }
                viderMomentViewHolder.playerView.setVideoUrl(videoUrl, "", 1);
                viderMomentViewHolder.playerView.setOnSharePlatfromListener(new JiaoziVideoPlayerView.OnSharePlatfromListener() {
                    @Override
                    public void onSharePlatfrom(int platform) {
                        // The position must be stored before requestUrl, because
                        // shareListener.onResult later reads it to count the share.
                        isSharePosition = position;
                        requestUrl(platform, position);
                    }
                });
                break;
            case ITEM_ONE_IMAGE_TYPE:
                OneImageMomentViewHolder oneImageHolder = (OneImageMomentViewHolder) holder;
                // 隐藏, 显示等,
                if (imgs != null && imgs.size() != 0) {
                    oneImageHolder.imageView.setVisibility(View.VISIBLE);
                    final String imagUrl = imgs.get(0);
                    buildImageToView(imageRequest, imagUrl, oneImageHolder.imageView);
                    oneImageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImage(imagUrl, imgs);
                        }
                    });
                } else {
                    oneImageHolder.imageView.setVisibility(View.GONE);
                }

                break;
            case ITEM_MANY_IMAGE_TYPE:
                ManyImageMomentViewHolder manyImageHolder = (ManyImageMomentViewHolder) holder;
                final int size = imgs.size();
                int screenWidth = App.getInstance().getResources().getDisplayMetrics().widthPixels;
                float spacingWidth = App.getInstance().getResources().getDimension(R.dimen.many_image_spacing);

                // More than four images use three columns at full width; two to four images use
                // two columns. Example: screen 1080 px and spacing 30 px give a two-column width
                // of (1050*2)/3 + 30/8 = 703.75, truncated to 703 px, while each cell is
                // (1080-30)/3 = 350 px square.
                if (size > 4) {//3列
                    manyImageHolder.gridView.setNumColumns(3);
                    ViewGroup.LayoutParams params = manyImageHolder.gridView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    manyImageHolder.gridView.setLayoutParams(params);
                } else {//2列
                    manyImageHolder.gridView.setNumColumns(2);
                    ViewGroup.LayoutParams params = manyImageHolder.gridView.getLayoutParams();
                    params.width = (int) (((screenWidth - spacingWidth) * 2) / 3 + spacingWidth / 8);
                    manyImageHolder.gridView.setLayoutParams(params);
                }
                // A new BaseAdapter is set on every bind, reusing grid cells through the
                // ViewHolder stored in each cell's tag.
                manyImageHolder.gridView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return imgs != null ? size : 0;
                    }

                    @Override
                    public Object getItem(int position) {
                        return imgs != null ? imgs.get(position) : null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // The position parameter here is the grid cell index and shadows the outer
                        // row position.
                        ViewHolder viewHolder;
                        if (convertView == null) {
                            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_many_image_layout, parent, false);
                            viewHolder = new ViewHolder();
                            viewHolder.imageView = convertView.findViewById(R.id.item_many_image_giv);
                            // Cell size is set only when a cell is inflated, since it depends only
                            // on screen width and spacing, which do not change between binds.
                            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
                            params.height = (int) ((screenWidth - spacingWidth) / 3);
                            params.width = (int) ((screenWidth - spacingWidth) / 3);
                            viewHolder.imageView.setLayoutParams(params);
                            convertView.setTag(viewHolder);
                        } else {
                            viewHolder = (ViewHolder) convertView.getTag();
                        }
                        final String imgUrl = imgs.get(position);
                        buildImageToView(imageRequest, imgUrl, viewHolder.imageView);
                        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the browser on the tapped image with the whole list, so
                                // swiping reaches the other images.
                                showImage(imgUrl, imgs);
                            }
                        });
                        return convertView;
                    }
                });
                manyImageHolder.gridView.setOnTouchBlankPositionListener(new ScrollGridView.OnTouchBlankPositionListener() {
                    @Override
                    public boolean onTouchBlankPosition() {
                        // Taps on empty grid area open details; returning true reports the touch
                        // as handled.
                        openDetails(dataItem, false);
                        return true;
                    }
                });
                break;
            case ITEM_TEXT_TO_IMAGE_TYPE:
                TextToImageMomentViewHolder viewHolder = (TextToImageMomentViewHolder) holder;
                final List<String> list = dataItem.getImgs();
                int with = dataItem.getWith();
                int height = dataItem.getHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.textToImage.getLayoutParams();
                int pixelSize = (int) App.getInstance().getApplicationContext().getResources().getDimension(R.dimen.image_height);
                // Example with pixelSize 600: width 600 by height 400 fills the width with wrapped
                // height and FIT_XY; 400 by 600 is under twice the width (800), so height 600 with
                // wrapped width and CENTER; 400 by 1000 reaches twice the width, so 300 by 600
                // with CENTER_CROP.
                if (with >= height) {
                    // Both sides are set in every branch, so a recycled holder does not keep old
                    // sizes.
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    viewHolder.textToImage.setMinimumHeight(pixelSize / 2);
                    viewHolder.textToImage.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    if (height < with * 2) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = pixelSize;
                        viewHolder.textToImage.setMinimumWidth(pixelSize / 2);
                        viewHolder.textToImage.setScaleType(ImageView.ScaleType.CENTER);
                    } else {
                        params.width = pixelSize / 2;
                        params.height = pixelSize;
                        viewHolder.textToImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
                viewHolder.textToImage.setLayoutParams(params);

                // Only the first entry is loaded; without entries nothing is loaded and no click
                // listener is set here.
                if (list != null && list.size() != 0) {
                    final String imagUrl = list.get(0);
                    buildImageToView(imageRequest, imagUrl, viewHolder.textToImage);
                    viewHolder.textToImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImage(imagUrl, imgs);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Public entry to the report dialog for rows that are not the user's own.
     */
    public void actionDialog(MomentsDataBean item) {
        showReportDialog(item);
    }

    /**
     * Set by the single-choice list and reset to null only by cancel; OK leaves it as chosen.
     */
    private String reportType;

    /**
     * The item is stored before the dialog shows because the OK button's request reads the id from
     * checkedReportBean; the checked index -1 opens with no item selected.
     */
    protected void showReportDialog(MomentsDataBean item) {
        checkedReportBean = item;
        DialogInterface.OnClickListener singleListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {
                        reportType = Constant.reportItems[pos];
                    }
                };
        new AlertDialog.Builder(App.getInstance().getRunningActivity())
                .setSingleChoiceItems(Constant.reportItems, -1, singleListener)
                .setTitle("举报")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportType = null;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Pressing OK without a choice only shows a toast, and no request is sent.
                        if (TextUtils.isEmpty(reportType)) {
                            ToastUtil.showShort("请选择举报类型");
                            return;
                        }
                        request(reportType);
                    }
                })
                .show();
    }

    /**
     * 当前被举报的动态
     */
    private MomentsDataBean checkedReportBean;

    /**
     * Sends the stored moment's id, the chosen reason and report type "1"; any code other than
     * "1000" shows the failure toast, and onBindPhone opens the bind-phone dialog.
     */
    public void request(String desc) {
        if (checkedReportBean == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("cid", checkedReportBean.getMomentsId());
        params.put("desc", desc);
        params.put("reporttype", "1");
        String requestBody = RequestUtils.getRequestBody(params);

        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), "https://api.moments.example:8898/CTKJSEVER//report/reportContent.do", requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                String msg;
                if ("1000".equals(code)) {
                    msg = "举报成功！";
                } else {
                    msg = "举报失败！";
                }
                ToastUtil.showShort(msg);

            }

            @Override
            public void onBindPhone(JSONObject response) {
                new BindPhoneDialog(App.getInstance().getRunningActivity()).show();
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.showShort("服务器繁忙! 请稍后重试");
            }
        });
    }

    /**
     * 打开动态详情界面
     */
    private void openDetails(MomentsDataBean item, boolean toComment) {
        // The whole item travels as a Parcelable under "moments"; the "toComment" flag is put only
        // when true.
        Intent intent = new Intent(App.getInstance().getRunningActivity(), MomentsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("moments", item);
        if (toComment) bundle.putBoolean("toComment", true);
        intent.putExtras(bundle);
        App.getInstance().getRunningActivity().startActivity(intent);
    }

    /**
     * A null or empty URL loads nothing. GIFs are flagged on the view and, on the matching host,
     * rewritten with buildFileUrl, while other images on that host are replaced by a 250 thumbnail
     * URL. Both cases load as a bitmap.
     */
    private void buildImageToView(RequestOptions imageRequest, String url, GifImageView imageView) {
        if (url != null && !"".equals(url)) {
            boolean isGif = url.endsWith(".gif") || url.endsWith(".GIF");
            if (isGif) {
                if (url.contains("cos.ap-shanghai.myqcloud")) {
                    url = App.buildFileUrl(url);
                }
                imageView.setIsGif(true);
                Glide.with(App.getInstance()).asBitmap().load(url)
                        .apply(imageRequest.diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(imageView);
            } else {
                if (url.contains("cos.ap-shanghai.myqcloud")) {//加载缩略图
                    url = App.buildThumbnailUrl(url, 250);
                }
                Glide.with(App.getInstance()).asBitmap().load(url)
                        .apply(imageRequest.diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(imageView);
            }
        }
    }

    private void showImage(String url, List<String> imgs) {
        // Browsing needs the tapped URL in the cleaned list; if it is missing, index is -1 and no
        // activity starts.
        List<String> tlist = clearEmptyUrl(imgs);
        int index = getPositionByList(url, tlist);
        if (index != -1) {
            Intent intent = new Intent();
            intent.setClass(App.getInstance().getRunningActivity(), BrowseImageActivity.class);
            intent.putExtra("position", index);
            Bundle bundle = new Bundle();
            // The browser gets the start index as extra "position" and the list inside a Bundle
            // under extra "list", keyed "tlist".
            bundle.putStringArrayList("tlist", (ArrayList<String>) tlist);
            intent.putExtra("list", bundle);
            App.getInstance().getRunningActivity().startActivity(intent);
        }

    }

    /**
     * Keeps every non-null, non-empty string, for example "" is dropped while "a.jpg" is kept; the
     * input list must be non-null.
     */
    private ArrayList<String> clearEmptyUrl(List<String> list) {
        ArrayList<String> tlist = new ArrayList<String>();
        for (String s : list) {
            if (s == null) continue;
            if (s.toLowerCase().startsWith("http") || (!"".equals(s))) {
                tlist.add(s);
            }
        }
        return tlist;
    }

    /**
     * Returns the first matching index, so duplicate URLs always open at the first copy; entries
     * must be non-null, as clearEmptyUrl guarantees.
     */
    private int getPositionByList(String item, List<String> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(BaseMomentViewHolder holder, int position, List<Object> payloads) {
        //这里提供了notifyItem、Change时候的onBind方法
        //payloads是前面notifyItem…方法的第二个参数
        if (payloads.isEmpty()) {//如果是普通的notifyItem方法。
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and it must be a Byte. A value of 0 falls back to a
            // full bind, and for example 5 redraws the votes and the best comment.
            byte type = (byte) payloads.get(0);
            if (type == NOTIFY_ITEM_PAYLOADS_NOMAL) {
                onBindViewHolder(holder, position);
                return;
            }
            MomentsDataBean bean = data.get(position);
            MomentsDataBean.BestMapBean bestMaps = bean.getBestMaps();
            boolean splIsPaised = false;
            if (bestMaps != null) {
                // splIsPaised only tells whether the comment id has an entry; its stored value is
                // read later when setting isGood.
                splIsPaised = App.getInstance().getIsPariseMap().containsKey(bestMaps.commentid);
            }
            //使位与，判断是否包含
            if ((type & NOTIFY_ITEM_LIKE_OR_UNLIKE) == NOTIFY_ITEM_LIKE_OR_UNLIKE) {
                holder.likeFlagView.setSelected(bean.isLike());
                holder.likeCountView.setText(Int2TextUtils.toText(bean.getLiskes(), "W"));
                holder.unlikeFlagView.setSelected(bean.isUnLike());
                holder.unlikeCountView.setText(Int2TextUtils.toText(bean.getUnliskes(), "W"));
            }
            if ((type & NOTIFY_ITEM_COMMENT) == NOTIFY_ITEM_COMMENT) {
                holder.commentCountView.setText(Int2TextUtils.toText(bean.getComments(), "W"));
            }
            // Unlike the full bind, this rebuilds the text with toSpannableString and no click
            // spans, and hides the block if the result is empty; a missing best comment leaves the
            // block unchanged.
            if ((type & NOTIFY_ITEM_SPL_LIKE) == NOTIFY_ITEM_SPL_LIKE) {
                if (bestMaps != null && bestMaps.commenttext != null) {
                    holder.splLayout.setVisibility(View.VISIBLE);
                    holder.splLikesView.setText(Int2TextUtils.toText(bestMaps.commentgood, "W"));
                    SpannableString spannableString = StringUtils.toSpannableString(bestMaps.username, ":", bestMaps.commenttext, App.getInstance().getResources().getColor(R.color.header_tv_color));
                    if (TextUtils.isEmpty(spannableString)) {
                        holder.splLayout.setVisibility(View.GONE);
                    }
                    holder.splCommentView.setText(spannableString);
                    bestMaps.isGood = splIsPaised ? App.getInstance().getIsPariseMap().get(bestMaps.commentid) : false;
                    holder.splLikeView.setSelected(bestMaps.isGood);
                }
            }
            // The play count refresh applies only to video holders, so the flag is ignored for
            // other layouts.
            if ((type & NOTIFY_ITEM_PLAY_COUNT) == NOTIFY_ITEM_PLAY_COUNT && holder instanceof ViderMomentViewHolder) {
                ((ViderMomentViewHolder) holder).playerView.setPlayCount(bean.getPlayCount());
            }
            // Only a hanger starting with "http" is drawn; any other value leaves the current one
            // in place.
            if ((type & NOTIFY_ITEM_AVATAR_HANGER) == NOTIFY_ITEM_AVATAR_HANGER) {
                String avatarHanger = bean.getAvatarHanger();
                if (avatarHanger != null && avatarHanger.startsWith("http")) {
                    holder.avatarView.setUnusualBackground(avatarHanger);
                }
            }
        }
    }

    /**
     * Holder for one grid cell, kept in the cell view's tag by the inner grid adapter.
     */
    public static class ViewHolder {
        public GifImageView imageView;
    }

//==============================================================
//===================删除一个Item部分========================

    private CustomDeleteDialog customDeleteDialog;

    /**
     * Called by CustomDeleteDialog; only closes the dialog when one was created.
     */
    @Override
    public void onClickDeleteCancel() {
        if (customDeleteDialog != null) {
            customDeleteDialog.cancel();
        }
    }

    /**
     * Called by CustomDeleteDialog with the position, holder and content id it was given when it
     * opened.
     */
    @Override
    public void onClickDelete(final int position, final BaseMomentViewHolder holder, String contentId) {
        requestDelete(position, holder, contentId);
    }

    /**
     * On code "1000" the row is removed through refreshUnFocusInfo; other codes show a failure
     * toast and errors are only logged.
     */
    public void requestDelete(final int position, final BaseMomentViewHolder holder, String contentId) {
        Map<String, String> params = new HashMap<>();
        params.put("contentid", contentId);
        String requestBody = RequestUtils.getRequestBody(params);
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), "https://api.moments.example:8898/CTKJSEVER//content/delcontent.do", requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG", "response:" + response.toString());
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    refreshUnFocusInfo(position, holder);
                    ToastUtil.showShort("删除成功！");
                } else {
                    ToastUtil.showShort("删除失败！");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("TAG", "error:" + error.toString());
            }
        });
    }

//==============================================================
//===================点赞部分================================

    public final static int TYPE_PRAISE_LIKE = 1;
    /**
     * These values are the type argument of requestIsOrUnParise and are separate from the view
     * type constants.
     */
    public final static int TYPE_PRAISE_UNLIKE = 2;
    public final static int TYPE_PRAISE_COMMENT = 3;//最受欢迎评论点赞

    /**
     * When the stored login flag is false the login screen starts for CodeConfig.REQUESTCODE_LOGIN
     * and nothing else changes. Changing an existing vote between like and dislike is applied
     * locally without a request; only a first vote or a best-comment like reaches the server. The
     * views passed in are updated directly, besides the bean and isPariseMap.
     */
    public void requestIsOrUnParise(final int type, final View callView, final View oppositeView, final View countView, final View countoppositeView, final int position, String likeAim, String goodId) {
        //从SharedPreferences中获取是否login
        final boolean isLogin = SPUtils.getEditorBoolean("isLogin");
        if (!isLogin) {//未登录状态
            Activity activity = App.getInstance().getRunningActivity();
            activity.startActivityForResult(new Intent(activity, LoginAndRegisterActivity.class), CodeConfig.REQUESTCODE_LOGIN);
            return;
        }
        Map<String, String> params = new HashMap<>();
        String requestBody = "";
        Map<String, String> header = new HashMap<>();
        String url = null;
        // Like and dislike send the author id, the moment id and target type "1" with an
        // OPERATE/VALUE header; the best-comment like sends target type "2" and no header.
        switch (type) {
            case TYPE_PRAISE_LIKE://点赞 -点赞
                params.put("contuid", likeAim);//对方用户id
                params.put("goodid", goodId);//goodId
                params.put("goodtype", "1");// 1表动态，2表评论
                url = "https://api.moments.example:8898/CTKJSEVER//note/good.do";
                header.put("OPERATE", "GOOD");
                header.put("VALUE", goodId);
                break;
            case TYPE_PRAISE_UNLIKE://踩操作
                params.put("contuid", likeAim);//对方用户id
                params.put("badid", goodId);//goodId
                params.put("badtype", "1");// 1表动态，2表评论
                url = "https://api.moments.example:8898/CTKJSEVER//note/bad.do";
                header.put("OPERATE", "BAD");
                header.put("VALUE", goodId);
                break;
            case TYPE_PRAISE_COMMENT://最佳评论-点赞
                params.put("contuid", likeAim);//对方用户id
                params.put("goodid", goodId);//goodId
                params.put("goodtype", "2");// 1表动态，2表评论
                header = null;
                url = "https://api.moments.example:8898/CTKJSEVER//note/good.do";
                break;
        }
        requestBody = RequestUtils.getRequestBody(params);
        // The item is read by position at call time, so position must still match the row that was
        // clicked.
        final MomentsDataBean item = data.get(position);
        boolean isUNLike = item.isUnLike();
        boolean isLike = item.isLike();
        final Map<String, Boolean> isPariseMap = App.getInstance().getIsPariseMap();
        final MomentsDataBean.BestMapBean bestMaps = item.getBestMaps();
        switch (type) {
            case TYPE_PRAISE_LIKE://点赞状态的时候
                // Switching from dislike to like, e.g. 10 likes and 3 dislikes become 11 and 2,
                // both flags flip and the map stores true, all without a request.
                if (isUNLike || isLike) {
                    callView.setSelected(true);
                    oppositeView.setSelected(false);
                    App.getInstance().AddIsPariseItem(goodId, true);
                    //增加好评，減少差评
                    MomentsDataBean bean = data.get(position);
                    int liskes = bean.getLiskes();
                    ((TextView) countView).setText(Int2TextUtils.toText(++liskes, ""));
                    bean.setLiskes(liskes);
                    int unliskes = bean.getUnliskes();
                    ((TextView) countoppositeView).setText(Int2TextUtils.toText(--unliskes, ""));
                    bean.setUnliskes(unliskes);
                    bean.setLike(true);
                    bean.setUnLike(false);
                    return;
                }
                break;
            case TYPE_PRAISE_UNLIKE:
            case TYPE_PRAISE_COMMENT:
                // Relies on the click guard for a non-null bestMaps; a comment already marked
                // liked in the map ends here.
                if (type == TYPE_PRAISE_COMMENT)
                    if (isPariseMap.containsKey(bestMaps.commentid) ? isPariseMap.get(bestMaps.commentid) : false)
                        return;
                // Switching from like to dislike mirrors the like case: likes drop by one,
                // dislikes rise by one, and the map stores false.
                if (type == TYPE_PRAISE_UNLIKE && (isUNLike || isLike)) {
                    callView.setSelected(false);
                    oppositeView.setSelected(true);
                    App.getInstance().AddIsPariseItem(goodId, false);
                    //增加差评，減少好评
                    MomentsDataBean itemBean = data.get(position);
                    int liskes = itemBean.getLiskes();
                    ((TextView) countView).setText(Int2TextUtils.toText(--liskes, ""));
                    itemBean.setLiskes(liskes);
                    int unliskes = itemBean.getUnliskes();
                    ((TextView) countoppositeView).setText(Int2TextUtils.toText(++unliskes, ""));
                    itemBean.setUnliskes(unliskes);
                    itemBean.setLike(false);
                    itemBean.setUnLike(true);
                    return;
                }
                break;
        }
        // Reached only for a first vote on the moment or for a best comment not yet liked.
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(),
                url, requestBody, header, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("TAG", "response:" + response.toString());
                        String code = response.optString("code");
                        if ("1000".equals(code)) {
                            // The bean is read again when the response arrives, using the position
                            // captured at click time.
                            MomentsDataBean bean = data.get(position);
                            switch (type) {
                                case TYPE_PRAISE_LIKE:
                                    callView.setSelected(true);
                                    oppositeView.setSelected(false);
                                    App.getInstance().AddIsPariseItem(goodId, true);
                                    //增加好评
                                    int liskes = bean.getLiskes();
                                    ((TextView) countView).setText(Int2TextUtils.toText(++liskes, ""));
                                    bean.setLiskes(liskes);
                                    bean.setLike(true);
                                    bean.setUnLike(false);
                                    break;
                                case TYPE_PRAISE_UNLIKE:
                                    callView.setSelected(false);
                                    oppositeView.setSelected(true);
                                    App.getInstance().AddIsPariseItem(goodId, false);
                                    //增加差评
                                    int unliskes = bean.getUnliskes();
                                    ((TextView) countoppositeView).setText(Int2TextUtils.toText(++unliskes, ""));
                                    bean.setUnliskes(unliskes);
                                    bean.setLike(false);
                                    bean.setUnLike(true);
                                    break;
                                // Raises the best comment's like count by one, marks it liked and
                                // stores its comment id as true in isPariseMap.
                                case TYPE_PRAISE_COMMENT:
                                    callView.setSelected(true);
                                    MomentsDataBean.BestMapBean itemBestMaps = bean.getBestMaps();
                                    int commentgood = itemBestMaps.commentgood;
                                    ++commentgood;
                                    ((TextView) countView).setText(Int2TextUtils.toText(commentgood, ""));
                                    App.getInstance().AddIsPariseItem(itemBestMaps.commentid, true);
                                    itemBestMaps.commentgood = commentgood;
                                    itemBestMaps.isGood = true;
                                    break;
                            }
                        } else if ("3007".equals(code)) {
                            ToastUtil.showShort("操作失败，正在审核中！");
                        } else {
                            ToastUtil.showShort(type == TYPE_PRAISE_UNLIKE ? "踩失败！" : "点赞失败！");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i("TAG", "error:" + error.toString());
                        ToastUtil.showShort(type == TYPE_PRAISE_UNLIKE ? "踩失败！" : "点赞失败！");
                    }
                });
    }

    //===================Follow部分================================
    public void refreshFocusInfo(String userId, boolean isFocus) {
        // Marks every item by that author without notifying the RecyclerView; userId must be
        // non-null because equals is called on it.
        for (MomentsDataBean bean : data) {
            if (userId.equals(bean.getUserId())) {
                bean.setFocus(isFocus);
            }
        }
    }

    //===================删除部分================================
    public void refreshUnFocusInfo(int position, BaseMomentViewHolder holder) {
        // The item is removed from data before the listener runs, so any notify it issues sees the
        // shorter list. customDeleteDialog must be non-null here, which holds on the delete path
        // since the dialog opened it.
        data.remove(position);
        if (onItemDeleteListener != null) {
            onItemDeleteListener.onDelete(holder.getAdapterPosition());
        }
        customDeleteDialog.cancel();
    }

    /**
     * Told the removed row's adapter position so the owner can notify the RecyclerView.
     */
    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    public OnItemDeleteListener onItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

//==================================================================
//========================请求分享Url================================

    private CustomShareDialog customShareDialog;

    /**
     * Asks the server for a share base URL, appends "?contendid=" plus the moment id and hands the
     * result to onclickShare; failures only show a toast.
     */
    public void requestUrl(final int platform, final int position) {
        String contentId = data.get(position).getMomentsId();
        Map<String, String> params = new HashMap<>();
        params.put("contendid", contentId);
        String requestBody;
        requestBody = RequestUtils.getRequestBody(params);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.moments.example:8898/CTKJSEVER//user/shareUrl.do", requestBody, null, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("TAG", "requestNotice response:" + response.toString());
                        String code = response.optString("code");
                        if ("1000".equals(code)) {
                            GetShareUrlDataBean bean = RequestUtils.jsonBean(response.toString(), GetShareUrlDataBean.class);
                            String url = bean.getData().getUrl();
                            url += ("?contendid=" + contentId);
                            onclickShare(platform, position, url);
                        } else {
                            ToastUtil.showShort("获取url失败！");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i("TAG", "error:" + error.toString());
                        ToastUtil.showShort("获取url失败！");
                    }
                });
    }

    /**
     * Platform 0 maps to WEIXIN_CIRCLE, 1 to WEIXIN, 2 to QQ and 3 to SINA; any other value shares
     * nothing. Title is the moment text, the thumbnail comes from getIcon, and an empty theme gets
     * a default description.
     */
    private void onclickShare(int platform, int position, String url) {
        Activity activity = App.getInstance().getRunningActivity();
        UMImage image = new UMImage(activity, getIcon(position));
        String title = data.get(position).getContent();
        String theme = data.get(position).getTheme();
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setThumb(image);
        if (TextUtils.isEmpty(theme)) {
            theme = "头图，最内涵的搞笑社区";
        }
        umWeb.setDescription(theme);
        switch (platform) {
            case 0://微信朋友圈
                doShare(umWeb, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case 1://微信好友
                doShare(umWeb, SHARE_MEDIA.WEIXIN);
                break;
            case 2://qq
                doShare(umWeb, SHARE_MEDIA.QQ);
                break;
            case 3:
                // SINA is shared as text carrying the title, theme and URL with the image
                // attached, instead of a web card.
                new ShareAction(activity).
                        withText("[" + title + "] " + theme + " " + url)
                        .withMedia(image).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
                break;
        }
    }

    /**
     * Same choice as the share dialog: the first image, else the fixed app logo.
     */
    private String getIcon(int position) {
        if (data.get(position).getImgs() != null && data.get(position).getImgs().size() != 0)
            return data.get(position).getImgs().get(0);
        return "http://images.moments.example/app_logo.jpg";
    }

    /**
     * Starts a web-card share from the running activity and reports through shareListener.
     */
    public void doShare(UMWeb umWeb, SHARE_MEDIA share_media) {
        new ShareAction(App.getInstance().getRunningActivity())
                .withMedia(umWeb).setPlatform(share_media).setCallback(shareListener).share();
    }

    /**
     * 播放量计数
     */
    private void requestPlayCount(int position) {
        // Reports a play with an OPERATE "PLAY" header; the result is only logged because
        // onAddPlayCount already raised the count locally.
        Map<String, String> params = new HashMap<>();
        String contentId = data.get(position).getMomentsId();
        params.put("contentid", contentId);
        String requestBody = RequestUtils.getRequestBody(params);

        Map<String, String> header = new HashMap<>();
        header.put("OPERATE", "PLAY");
        header.put("VALUE", contentId);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.moments.example:8898/CTKJSEVER//content/playcount.do",
                requestBody, header, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("TAG", "requestNotice response:" + response.toString());
                        response.optString("code");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i("TAG", "error:" + error.toString());
                    }
                });
    }


    /**
     * 分享成功之后调用该接口统计分享数
     * 入参 YES 标识请求,
     * http请求头参数,
     * OPERATE :SHARE,
     * VALUE:动态id
     */
    public void requestCountShare(int position) {
        // The moment is identified only by the VALUE header, with position coming from
        // isSharePosition via shareListener.onResult.
        Map<String, String> params = new HashMap<>();
        params.put("YES", "YES");
        Map<String, String> header = new HashMap<>();
        header.put("OPERATE", "SHARE");
        header.put("VALUE", data.get(position).getMomentsId());
        String requestBody = RequestUtils.getRequestBody(params);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.moments.example:8898/CTKJSEVER//activepage/countshare.do",
                requestBody, header, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("TAG", "requestNotice response:" + response.toString());
                        response.optString("code");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i("TAG", "error:" + error.toString());
                    }
                });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only delegates to the base class.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only delegates to the base class.
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
