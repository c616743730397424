/*
 * Hosts a web page whose URL and title come from the launching Intent, and exposes this activity
 * to the page's JavaScript as kbcallback. Through it the page can log events, fetch parameters,
 * start a rewarded video, play or stop an asset sound and close the page. A video request shows a
 * blocking progress pop; the listener then dismisses it and either shows the video or marks
 * failure in the static videostatus, which checkVideoStatus returns. Navigation stays in the
 * WebView only for http(s) links on the starting URL's host. On destroy, the activity releases its
 * player and WebView and posts a callback to the Cocos2d-x script on the GL thread.
 */
package com.game.m;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.m.pop.PopWindowUtil;
import com.game.m.pop.holder.ProgressWindowHolder;
import com.game.m.util.NetworkUtils;
import com.game.m.util.ParamUtil;
import com.game.m.util.SplashUtil;
import com.game.m.util.widget.MultipleStatusView;
import com.game.m.util.widget.NumberProgressBar;
import com.ly.statistics.LYClickManager;
import com.umeng.analytics.game.UMGameAgent;
import com.yungao.ad.util.LogUtils;
import com.yungao.jhsdk.interfaces.AdViewRewardVideoListener;
import com.yungao.jhsdk.manager.AdViewRewardVideoManager;
import com.yungao.jhsdk.utils.ScreenUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WebViewActivity extends AppCompatActivity {

    private static final String TAG = "WebViewActivity";
    /**
     * Intent extra keys read by initData. URL is the page to load, and its host bounds in-view
     * navigation; WEB_TITLE replaces the page's own title when non-empty.
     */
    public static final String URL = "URL";
    public static final String WEB_TITLE = "WEB_TITLE";
    private String url;
    private WebView mWebView;
    private MultipleStatusView multipleStatusView;
    private NumberProgressBar mNumberProgressBar;
    private TextView tvTitle;
    private ImageView btnFinish;
    private ImageView btnBack;
    private RelativeLayout rl_title;
    private String webTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        multipleStatusView = findViewById(R.id.main_multiplestatusview);
        mWebView = findViewById(R.id.web_view);
        mNumberProgressBar = findViewById(R.id.progressbar);
        tvTitle = findViewById(R.id.tv_title);
        btnFinish = findViewById(R.id.im_item_finish);
        btnBack = findViewById(R.id.im_item_back);
        rl_title = findViewById(R.id.rl_title);
        // The status bar height becomes the title bar's top margin so the bar sits below it. The
        // cast requires rl_title's layout params to be LinearLayout ones.
        int h = ScreenUtils.getStatusHeight(getApplicationContext());

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_title.getLayoutParams();
        linearParams.topMargin  = h;
        rl_title.setLayoutParams(linearParams);
        // initView must run first: it installs the clients and the JavaScript interface before
        // initData loads the URL.
        initView();
        initData();

    }

    /**
     * Exposed to the page; returns whatever ParamUtil builds for this context.
     */
    @JavascriptInterface
    public String getKbb(){
        return ParamUtil.getParem(this);
    }



    /**
     * Sends the same event name to both analytics back ends; showVideo also calls it to record
     * that a video was triggered.
     */
    @JavascriptInterface
    public void onEvent(String event){
        Log.i(TAG,"onEvent("+event+")");
        UMGameAgent.onEvent(this,event);
        LYClickManager.onEvent(event);
    }

    /**
     * Static, so the 3-second throttle in showVideo spans every instance of this activity.
     */
    private static long clickTime;

    @JavascriptInterface
    public void showVideo(){
        Log.i(TAG,"showVideo()");
        long time=System.currentTimeMillis();
        // Calls within 3000 ms of the last accepted one are dropped silently. With clickTime at
        // 10000, a call at 12500 does nothing, while one at 13001 goes through. clickTime is set
        // before the network check, so a call refused for lack of network also starts a new
        // window.
        if(time-clickTime>3000){
            clickTime=time;
            if(!NetworkUtils.isNetAvailable(this)){
                // -1 lets the page see through checkVideoStatus that no request was made.
                videostatus=-1;
                return;
            }
            videostatus=1;
            onEvent("chufajilishipin");
            showProgressDialog();
            // The ad key is read from the manifest meta-data entry
            // YUNGAO_VIDEO_KEY_TESHULUNPANKAIQI; the outcome arrives in ygListener.
            AdViewRewardVideoManager.getInstance(this).requestAd(this,getVideoAdKey("TESHULUNPANKAIQI"),ygListener);
        }

    }

    /**
     * Holds the builder of the progress pop now shown. dimissProgressDialog closes through it and
     * clears it, so a second dismiss does nothing.
     */
    private PopWindowUtil.Builder builder;

    public void showProgressDialog() {
        try {
            // Each call replaces builder, so dimissProgressDialog reaches only the most recent
            // pop. Any exception while building or inserting is swallowed, and then no pop
            // appears.
            builder = new PopWindowUtil.Builder(this);
            Map<String, Object> datas = new HashMap<String, Object>();
            datas.put("hidecancel", true);
            ProgressWindowHolder normalHolder = new ProgressWindowHolder(getApplicationContext(),
                    datas, null);
            // The pop is built non-cancelable and with a cover, without an opening animation, then
            // handed to the shared PopWindowUtil instance.
            PopWindowUtil.PopWindow mPopWindow = builder
                    .setCancelable(false).setCover(true)
                    .setHasOpenAnim(false).create(normalHolder);
            normalHolder.startAction();
            PopWindowUtil.getInstance().insertPop(mPopWindow);
        } catch (Exception ex) {

        }
    }

    public void dimissProgressDialog() {
        // 关闭进度框
        try {
            if (builder != null) {
                builder.closeWindow();
                builder = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 获取视频广告ID
     * @param type 广告类型
     * @return 广告ID
     */
    public String getVideoAdKey(String type){
        // An empty string is returned when the package info cannot be found or metaData is null;
        // that case is caught as a NullPointerException. A missing key yields null from
        // Bundle.getString. For example, type "abc" looks up YUNGAO_VIDEO_KEY_ABC, uppercased in
        // the default locale.
        String destKey="";
        try{
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            destKey= applicationInfo.metaData.getString("YUNGAO_VIDEO_KEY_"+type.toUpperCase(Locale.getDefault()));
            Log.i(TAG,"getBigImageKey("+type+"):"+destKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return destKey;
    }

    /**
     * Volatile so writes from the ad callbacks are seen when the page reads it. Values: 1 after a
     * request starts, -1 on no network or ad failure, and 2 once the video is closed.
     */
    public static volatile int videostatus=1;
    @JavascriptInterface
    public static int checkVideoStatus(){
        int status=videostatus;
        Log.i(TAG,"checkVideoStatus():"+status);
        return status;
    }

    /**
     * Only the received, failed, display and close callbacks change state; reward, cached,
     * complete and click just log.
     */
    private final AdViewRewardVideoListener ygListener=new AdViewRewardVideoListener() {
        @Override
        public void onAdRewardVideoReward(String message) {
            Log.i(TAG,"showVideo():onAdRewardVideoReward("+message+")");
        }

        @Override
        public void onAdRewardVideoCached(String message) {
            Log.i(TAG,"showVideo():onAdRewardVideoCached("+message+")");
        }

        @Override
        public void onAdRewardVideoComplete(String message) {
            Log.i(TAG,"showVideo():onAdRewardVideoComplete("+message+")");
        }

        @Override
        public void onAdRecieved(String message) {
            Log.i(TAG,"showVideo():onAdRecieved("+message+")");
            // The progress pop is dismissed before the video is shown, and the received message is
            // passed on to showRewardVideo.
            dimissProgressDialog();
            AdViewRewardVideoManager.getInstance(WebViewActivity.this).showRewardVideo(WebViewActivity.this,message);
        }

        @Override
        public void onAdFailed(String message) {
            Log.i(TAG,"showVideo():onAdFailed("+message+")");
            dimissProgressDialog();
            videostatus=-1;
        }

        @Override
        public void onAdDisplay(String message) {
            // Stores SELF_ACTIVITY as true in the game splash preferences each time a video is
            // displayed.
            SplashUtil.getGame_splah(MyApp.getApp()).edit().putBoolean("SELF_ACTIVITY", true).apply();
            Log.i(TAG,"showVideo():onAdDisplay("+message+")");
        }

        @Override
        public void onAdClose(String message) {
            Log.i(TAG,"showVideo():onAdClose("+message+")");
            // videostatus stays 1 while the video plays and becomes 2 only on close; reward and
            // complete leave it unchanged.
            videostatus=2;
        }

        @Override
        public void onAdClick(String message) {
            Log.i(TAG,"showVideo():onAdClick("+message+")");
        }
    };



    public void initView() {
        initWebView();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Retry shows the loading state and reruns initData, which rechecks the network and
        // reloads the URL.
        multipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multipleStatusView.showLoading();
                initData();
            }
        });
    }

    protected void initWebView() {
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);// 设置支持javascript
        ws.setLoadsImagesAutomatically(true);// 设置加载图片
        ws.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        ws.setSaveFormData(true);// 保存表单数据
        ws.setSavePassword(false);// 设置是否保存密码
        ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); // 设置中等像素密度
        ws.setSupportZoom(false); // 不支持缩放
        CookieManager.getInstance().setAcceptCookie(true);
        // Plugin state is set only above API level 8.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        mWebView.setLongClickable(false);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(new SelfWebViewClient());
        // Registers this activity under the JavaScript name kbcallback, so its
        // @JavascriptInterface methods are callable from the page.
        mWebView.addJavascriptInterface(this,"kbcallback");
        ws.setAppCacheEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
    }

    public void initData() {
        // Re-read on each retry. With no network, the no-network state is shown before the URL is
        // checked; a null URL shows the empty state.
        url = getIntent().getStringExtra(URL);
        webTitle = getIntent().getStringExtra(WEB_TITLE);
        //去除ActionBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar bar = getActionBar();
            if (bar != null) {
                bar.hide();
            }
        }

        if (!NetworkUtils.isNetAvailable(this)) {
            multipleStatusView.showNoNetwork();
            return;
        }

        if (url == null) {
            multipleStatusView.showEmpty();
            return;
        }
        mWebView.loadUrl(url);
    }

    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent the bar is hidden and the content view is shown; lower values only
            // move the bar. Nothing here makes the bar visible again, so it stays gone for later
            // loads.
            if (newProgress == 100) {
                mNumberProgressBar.setVisibility(View.GONE);
                multipleStatusView.showContent();
            } else {
                mNumberProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A non-empty WEB_TITLE extra wins over the page's title.
            tvTitle.setText(TextUtils.isEmpty(webTitle)?title:webTitle);
            super.onReceivedTitle(view, title);
        }
    };

    class SelfWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String invokeUrl) {
            LogUtils.i(TAG, "==========url===" + invokeUrl);
            if ((invokeUrl.startsWith("https://") || invokeUrl.startsWith("http://"))
                    && TextUtils.equals(Uri.parse(invokeUrl).getHost(), Uri.parse(url).getHost())) {
                return false;
            } else {

                try {
                    Uri uri = Uri.parse(invokeUrl);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops the load on any SSL error.
            handler.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and finishes the activity only when no earlier page
        // remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Posts cc.webview_callback() to the Cocos2d-x GL thread so the script side runs it as
        // this page closes.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.webview_callback()");
            }
        });

        // Releases a player still held from playMusic.
        if (player!=null) {
            player.stop();
            player.release();
        }
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }
    private MediaPlayer player=null;
    @JavascriptInterface
    public void stopMusic(){
        // Releases and nulls the player, so the next playMusic builds a new one from the asset.
        if (player!=null) {
            player.pause();
            player.stop();
            player.release();
            player=null;
        }
    }

    @JavascriptInterface
    public void playMusic(){
        // The first call creates and prepares a player from the roulette.mp3 asset and starts it;
        // later calls made while the player exists only resume it.
        if (player==null){
            player=new MediaPlayer();
            AssetManager assetManager = getResources().getAssets();
            try {
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd("roulette.mp3");
                player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                // The descriptor is closed once setDataSource has taken its file descriptor,
                // offset and length.
                assetFileDescriptor.close();
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            player.start();
        }
    }

    @JavascriptInterface
    public void closePage(){
        finish();
    }

    @JavascriptInterface
    public String getKey(){
        return "A2SKPRqsvZv";
    }
}
