/*
 * Shows one published video post full-screen with its author, counts and caption over the video.
 * onCreate builds a looping VideoView in code, puts it at the back of the video container, wires
 * the overlay views, and then requests the post using the "msg_id" extra. A successful answer is
 * stored in publicMessage; the screen then fills the cover, avatars, counts, title and marquee,
 * and starts playback through the preloader's proxy URL. Every click goes first through
 * ClickFilterAspect and then reaches handleClick, which praises, comments, shares into a chat,
 * opens the author's profile, or pauses and resumes. Most of these actions read publicMessage, so
 * they stay blocked until the load has succeeded.
 */
package org.lornelia.MIAN.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import com.dueeeke.videoplayer.player.VideoView;
import com.gyf.immersionbar.ImmersionBar;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.InstantMessageActivity;
import com.sk.weichat.ui.trill.CommentBottomSheetDialog;
import com.sk.weichat.ui.trill.MarqueeTextView;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CircleImageView;
import com.sk.weichat.view.likeView.LikeAnimationView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.widget.component.TextureRenderViewFactory;
import org.lornelia.MIAN.widget.component.TikTokController;
import org.lornelia.MIAN.widget.component.TikTokView;
import org.lornelia.MIAN.widget.component.VideoPreloader;

public class TikTokDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned by initJoinPoints from the static initializer; onClick passes it to every join point
     * it builds, so it must be set before the first click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    /**
     * Stays null until loadMessageDetail gets result code 1. While it is null, handleClick lets
     * only the back and play/pause taps through. togglePraise changes its praise flag and count in
     * place.
     */
    private PublicMessage publicMessage;
    /**
     * Read from the "msg_id" intent extra and sent as the messageId parameter. A missing extra
     * leaves it null, and it is sent as is.
     */
    private String messageId;

    /**
     * Built in code rather than inflated, so onCreate has to add it to videoContainer itself.
     * onPause and onDestroy check it for null before using it.
     */
    private VideoView player;
    private TikTokController controller;
    private TikTokView tiktokView;

    private FrameLayout videoContainer;  //视频容器
    private CircleImageView avatarView;  //头像
    private LikeAnimationView likeView;  //喜欢图标
    private TextView likeCountView;  //喜欢数量
    private ImageView commentButton;  //评论图标
    private TextView commentCountView;  //评论数量
    private ImageView shareButton;  //分享图标
    private CircleImageView discView;  //小圆头像
    private MarqueeTextView marqueeView;   //滚动
    private TextView nameView;  //名字
    private ImageView thumbView;  //封面图片
    private TextView titleView;  //标题
    private CommentBottomSheetDialog commentFragment;

    static {
        initJoinPoints();
    }

    // 点击切面使用的静态连接点
    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("TikTokDetailActivity.java", TikTokDetailActivity.class);
        clickJoinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.TikTokDetailActivity", "android.view.View", "view", "", "void"), 171);
    }

    @Override
    protected void setupImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.black)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tik_tok_detail);
        // The action bar is hidden so the video area starts right below the black status bar set
        // in setupImmersionBar.
        getSupportActionBar().hide();

        messageId = getIntent().getStringExtra("msg_id");

        player = new VideoView(this);
        tiktokView = findViewById(R.id.tiktok_view);
        tiktokView.setOnClickListener(this);
        videoContainer = findViewById(R.id.fl_video_container);

        avatarView = findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        likeView = findViewById(R.id.iv_likes);
        likeView.setOnClickListener(this);
        likeCountView = findViewById(R.id.tv_likes);
        commentButton = findViewById(R.id.iv_comm);
        commentButton.setOnClickListener(this);
        commentCountView = findViewById(R.id.tv_comm);
        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        discView = findViewById(R.id.iv_disc);
        nameView = findViewById(R.id.tv_name);
        titleView = findViewById(R.id.tv_title);
        marqueeView = findViewById(R.id.tv_bgname);
        thumbView = findViewById(R.id.iv_thumb);
        // The back arrow needs no field; it only takes the shared click listener.
        findViewById(R.id.iv_back).setOnClickListener(this);

        player.setRenderViewFactory(TextureRenderViewFactory.create());
        // With looping on, the clip restarts when it ends, so it keeps playing until a tap or
        // onPause pauses it.
        player.setLooping(true);
        controller = new TikTokController(this);

        player.setVideoController(controller);
        controller.addControlComponent(tiktokView, true);  //自动识别播放状态，显示对于的视图
        // Index 0 puts the player behind the container's other children, because FrameLayout draws
        // children in order and later ones land on top.
        videoContainer.addView(player, 0);

        // Runs last, because its callback writes into the views looked up above.
        loadMessageDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Release frees the underlying player for good. This is why the load callback returns
            // early once the screen is destroyed.
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }


    // 加载数据
    private void loadMessageDetail() {
        // The dialog is shown before the request and dismissed first in both onResponse and
        // onError, so it comes down whichever way the request ends.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        HttpClientManager.newRequestBuilder()
                .params(params)
                .url(coreManager.getConfig().msgDetailUrl)
                .build().execute(new HttpCallback<PublicMessage>(PublicMessage.class) {
            @Override
            public void onResponse(HttpResponse<PublicMessage> response) {
                LoadingDialog.dismiss();
                // A screen left before the answer came has released its player for good.
                if (isDestroyed()) {
                    return;
                }
                // Result code 1 means success. Any other code leaves publicMessage null, and the
                // screen shows only the server's message.
                if (response.getResultCode() == 1) {
                    publicMessage = response.getData();
                    RequestOptions options = new RequestOptions()
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.image_download_fail_icon)
                            .error(R.drawable.image_download_fail_icon)
                            .dontAnimate();

                    ImageLoader2.load(mContext, publicMessage.getFirstImageOriginal(), options, thumbView);
                    AvatarLoader.getInstance().displayAvatar(TikTokDetailActivity.this, publicMessage.getUserId(), avatarView,
                            false, true);
                    AvatarLoader.getInstance().displayAvatar(TikTokDetailActivity.this, publicMessage.getUserId(), discView,
                            false, true);
                    // The comment count is the size of the returned comment list, not a separate
                    // counter field.
                    commentCountView.setText(String.valueOf(publicMessage.getComments().size()));
                    likeCountView.setText(String.valueOf(publicMessage.getPraise()));
                    // An isPraise value of 1 shows the post as already liked; any other value
                    // shows it as not liked.
                    if (publicMessage.getIsPraise() == 1) {
                        likeView.setLikeStatus(1);
                    } else {
                        likeView.setLikeStatus(0);
                    }

                    // TextUtils.isEmpty covers both null and "", and either one hides the title so
                    // it takes up no space.
                    if(TextUtils.isEmpty(publicMessage.getBody().getText())){
                        titleView.setVisibility(View.GONE);
                    }else{
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(publicMessage.getBody().getText());
                    }
                    nameView.setText("@" + publicMessage.getNickName());
                    String marqueeStr = "@" + publicMessage.getNickName() + mContext.getString(R.string.original_music);
                    // The same caption is repeated three times, separated by runs of spaces, which
                    // gives the marquee a long line to scroll.
                    marqueeView.setText(marqueeStr + "             " + marqueeStr + "               " + marqueeStr);
                    String url = publicMessage.getFirstVideo();
                    // A post without a video URL can't be played, so the screen shows a short
                    // toast and closes.
                    if (TextUtils.isEmpty(url)) {
                        ToastUtils.showShort("播放失败");
                        finish();
                    } else {
                        // Playback uses the URL the preloader's proxy returns for this address,
                        // not the original address.
                        String proxyUrl = VideoPreloader.getProxy(TikTokDetailActivity.this).getProxyUrl(url);
                        player.setUrl(proxyUrl);
                        player.start();
                    }
                } else {
                    ToastUtil.showToast(mContext, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // After a network failure publicMessage stays null, so only the back and
                // play/pause taps do anything.
                LoadingDialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * 点赞操作
     */
    private void togglePraise() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", publicMessage.getMessageId());
        // The current flag picks the endpoint: a liked post (1) calls cancelPraiseUrl, and
        // anything else calls praiseUrl.
        String url = publicMessage.getIsPraise() == 1 ?
                AppContext.getConfig(MyApplication.getInstance()).cancelPraiseUrl : AppContext.getConfig(MyApplication.getInstance()).praiseUrl;

        HttpClientManager.newRequestBuilder()
                .url(url)
                .params(params)
                .build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                // The flag flips only when the request answers. For example, praise 5 with flag 0
                // calls praiseUrl, then the flag becomes 1, the count becomes 6 and the like
                // animation plays.
                if (publicMessage.getIsPraise() == 1) {
                    publicMessage.setIsPraise(0);
                    likeView.unlike();
                } else {
                    publicMessage.setIsPraise(1);
                    likeView.like();
                }
                // This reads the flag that was just flipped above, so the count moves in the same
                // direction as the new state.
                if (publicMessage.getIsPraise() == 1) {
                    publicMessage.setPraise(publicMessage.getPraise() + 1);
                } else {
                    publicMessage.setPraise(publicMessage.getPraise() - 1);
                }
                likeCountView.setText(String.valueOf(publicMessage.getPraise()));
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showRequestError(mContext);
            }
        });
    }


    // 以视频消息的形式分享到 10010 会话
    private void shareToChat() {
        // A 32-character hex id, made from a UUID with its hyphens removed. It serves as the
        // message's packet id and is also passed as the "messageId" extra.
        String packetId = UUID.randomUUID().toString().replaceAll("-", "");
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(publicMessage.getFirstVideo());
        // The message is recorded as sent from user "10010" to the current user, with the video
        // URL as both its content and its file path.
        chatMessage.setFromUserId("10010");
        chatMessage.setFromUserName("10010");
        chatMessage.setFilePath(publicMessage.getFirstVideo());
        chatMessage.setDownload(false);
        chatMessage.setUpload(true);
        chatMessage.setFileSize((int) publicMessage.getFirstVideoSize());
        chatMessage.setToUserId(coreManager.getSelf().getUserId());
        chatMessage.setPacketId(packetId);
        chatMessage.setType(6);
        chatMessage.setTimeSend(TimeUtils.currentUnixSeconds());
        // The message is saved to local history under the current user and "10010" before the chat
        // screen starts, so that conversation already holds it.
        ChatHistoryManager.getInstance().saveMessage(coreManager.getSelf().getUserId(), "10010", chatMessage);
        Intent intent = new Intent(TikTokDetailActivity.this, InstantMessageActivity.class);
        intent.putExtra("fromUserId", "10010");
        intent.putExtra("messageId", packetId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        /**
         * * 单击时间防抖拦截处理
         */
        ClickFilterAspect.aspectOf().aroundClick(new TikTokDetailClickClosure(new Object[]{this, v, Factory.makeJP(clickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    // 点击事件的实际处理，由切面闭包回调
    static final void handleClick(TikTokDetailActivity tikTokDetailActivity, View view, JoinPoint joinPoint) {
        // publicMessage is set only after a successful load; until then only back and the
        // play/pause tap do anything.
        if (tikTokDetailActivity.publicMessage == null && view.getId() != R.id.iv_back
                && view.getId() != R.id.tiktok_view) {
            return;
        }
        // Each id maps to one action; clicks from any other view fall through to default and do
        // nothing.
        switch (view.getId()) {
            case R.id.iv_avatar:
                tikTokDetailActivity.openUserProfile(tikTokDetailActivity.publicMessage);
                break;
            case R.id.iv_back:
                tikTokDetailActivity.finish();
                break;
            case R.id.iv_comm:
                tikTokDetailActivity.showCommentSheet();
                break;
            case R.id.iv_likes:
                tikTokDetailActivity.togglePraise();
                break;
            case R.id.iv_share:
                tikTokDetailActivity.shareToChat();
                break;
            case R.id.tiktok_view:
                tikTokDetailActivity.togglePlayback();
                break;
            default:
                break;
        }
    }

    /**
     * 评论
     */
    private void showCommentSheet() {
        // The sheet is built on the first tap and reused after that, so its data, comment list
        // included, is bound to the publicMessage loaded at that moment.
        if (commentFragment == null) {
            commentFragment = CommentBottomSheetDialog.newInstance();
            commentFragment.setData(mContext, publicMessage.getComments(),
                    coreManager.getSelfStatus().accessToken, coreManager.getSelf(),
                    coreManager.getConfig().commentUrl,
                    publicMessage.getMessageId(), new CommentBottomSheetDialog.OnCommentChangedListener() {
                        @Override
                        public void onCommentChanged() {
                            // Re-reads the size of publicMessage's comment list each time the
                            // sheet reports a change.
                            commentCountView.setText(String.valueOf(publicMessage.getComments().size()));
                        }
                    });
        }
        commentFragment.show(getSupportFragmentManager(), "TilTok");
    }

    private void openUserProfile(PublicMessage msg) {
        // The signed-in user's sex and id decide which branch below runs.
        int sex = coreManager.getSelf().getSex();
        String userId = coreManager.getSelf().getUserId();
        // Tapping the user's own post opens the profile no matter what sex is set.
        if (String.valueOf(msg.getUserId()).equals(userId)) {
            Intent intent = new Intent();
            intent.setClassName("org.lornelia.littlemask",
                    "org.lornelia.littlemask.ui.UserInfoActivity");
            intent.putExtra("userId", String.valueOf(msg.getUserId()));
            startActivity(intent);
        } else if (msg.getSex() == sex) {
            if (String.valueOf(msg.getUserId()).equals("10000002") || String.valueOf(msg.getUserId()).equals("10000004")) {
                ToastUtil.showToast(mContext, getString(R.string.cannot_see_customer_service_details));
            } else {
                if (sex == 0) {
                    ToastUtil.showToast(mContext, getString(R.string.lady_cannot_see_other_lady));
                } else {
                    ToastUtil.showToast(mContext, getString(R.string.men_cannot_see_other_men));
                }
            }
        } else {
            // Authors of the other sex open the same profile screen, by explicit class name, as
            // the own-post branch does.
            Intent intent = new Intent();
            intent.setClassName("org.lornelia.littlemask",
                    "org.lornelia.littlemask.ui.UserInfoActivity");
            intent.putExtra("userId", String.valueOf(msg.getUserId()));
            startActivity(intent);
        }
    }

    /**
     * Reached from a tap on tiktok_view, which handleClick allows even before the post has loaded.
     */
    private void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }
}
