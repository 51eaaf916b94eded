/*
 * Shows the detail screen for one scenic location, named by the "filename" and "locationname"
 * extras. onCreate binds the views and listeners, then LoadingBeanData shows a loading dialog and
 * runs mLoadingRunnable on a worker thread. That thread fetches the location XML into the cache,
 * parses it into mBean and posts to mLoadingCompleteHandler. Message 0 closes the dialog, and its
 * onDismiss either finishes the activity with mCreateDialogDismissErrorMsg or fills the text
 * views; message 1 later shows the cached image. One shared click listener then uses mBean to open
 * the tour page, more panoramas, the map, the business page or the share menu.
 */
package com.Zenvora.QuanjingBase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Zenvora.Map.MyBaiduMapActivity;
import com.Zenvora.Map.NoGoogleMapActivity;
import com.Zenvora.Share.ShareActivity;
import com.Zenvora.Share.ShareUtil;
import com.Zenvora.Share.Weibo.WeiboException;
import com.Zenvora.Share.tencentweibo.TencentException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 景点
 **/
public class LocationActivity extends Activity {
    public static final int Result_Business_Code = 1000;
    /**
     * Group id shared by the share-menu items; the item ids below are what onContextItemSelected
     * switches on.
     */
    private final int SharetoContextMenu_Groupid = 0;
    private final int Shareto_Xinlang = 0;
    private final int Shareto_Tencent = 1;
    private final int Shareto_Renren = 2;
    private final int Shareto_Kaixin = 3;

    private TextView mLocationName;
    private ImageView mLocationImage;
    private TextView mVirtualWalk;
    private TextView mVirtualWalkMore;
    private TextView mLocationshare;
    private TextView mVirtualArtist;
    private TextView mVirtualArtistBoldChinese;
    private TextView mLocationContacts;
    private TextView mLocationMap;
    private TextView mLocationBusiness;

    /**
     * Parsed location data, null until the worker thread sets it; the click listener refuses to
     * act while it is null, and the share text is cleared.
     */
    private SingleLocationBean mBean;
    /** 当前场景文件相对路径 */
    private String mLocationRelativeFile = null;
    /**
     * Display name from the "locationname" extra; LoadSetAllViewsData appends it to the heading,
     * where a null name shows as the text "null".
     */
    private String mLocationNameString = null;

    /**
     * Loading dialog shown by LoadingBeanData; its dismiss listener decides whether the activity
     * goes on or finishes.
     */
    private AlertDialog mCreateLoading;
    /**
     * Starts non-null so that a dismiss before any successful load finishes the activity; the
     * loader sets it to null on success or to a specific error text on failure.
     */
    private String mCreateDialogDismissErrorMsg = "初始化数据失败";

    /**
     * Marker used as the img src of the separator lines in the contacts HTML; the ImageGetter
     * returns a drawable only for this exact string and null for any other source.
     */
    private final String mLocationContactSplitLine = "App:Location-Contact-Split-Line";
    private final Html.ImageGetter mHtmlHelperImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            if (mLocationContactSplitLine.equals(source)) {
                drawable = getResources().getDrawable(R.drawable.split_line1024);
                // getRight is the view's right edge within its parent, so the line runs from x=0
                // to there; before the view is laid out this is 0 and the line has no width.
                int r = mLocationContacts.getRight();
                Log.v("TSZ", "LocationActivity ImageGetter l=0,r=" + r);
                drawable.setBounds(0, 0, r, drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    };

    /** 虚拟游览，更多虚拟游览，分享到，导航，商家 五个都用这一个监听即可 */
    private View.OnClickListener mLocationItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are refused until the background load has produced a bean.
            if (mBean == null) {
                Toast.makeText(LocationActivity.this, getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
                return;
            }
            switch (v.getId()) {
                case R.id.location_virtualwalk:
                    NetLoaderHelper.GotoShowHtml(LocationActivity.this, mBean.virtualTour);
                    break;
                case R.id.location_more_virtualwalk:
                    // The intent and bundle are final so that the UI-thread runnable below can
                    // fill them after the download.
                    final Intent resultIntent = new Intent();
                    final Bundle resultBundle = new Bundle();
                    final NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(LocationActivity.this);
                    String relativePath = mBean.morePanorama;
                    if (relativePath == null) {
                        Toast.makeText(LocationActivity.this, getString(R.string.location_nomorepic), Toast.LENGTH_LONG).show();
                        break;
                    }

                    // startsWith makes indexOf return 0, so start becomes the prefix length and
                    // substring drops one leading copy of the prefix: prefix + "x/y.xml" becomes
                    // "x/y.xml".
                    if (relativePath.startsWith(MainConfigure.RelativePathMayRepeatString)) {
                        int start = relativePath.indexOf(MainConfigure.RelativePathMayRepeatString);
                        start += MainConfigure.RelativePathMayRepeatString.length();
                        relativePath = relativePath.substring(start, relativePath.length());
                    }
                    final String morePanoramaPath = relativePath;
                    // The download runs off the main thread; its outcome is shown back on it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int error = 0;
                            try {
                                helper.LoadFileByRelativePath(morePanoramaPath, false);
                            } catch (IOException e) {
                                error = R.string.location_nomorepic;
                            } catch (ErrorException e2) {
                                error = R.string.neterr_readxml;
                            }
                            final int errorId = error;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // errorId 0 means the download succeeded. A read error
                                    // (neterr_readxml) shows a toast but still falls through to
                                    // return the path; only the no-more-pictures case stops here.
                                    if (errorId != 0)
                                        Toast.makeText(LocationActivity.this, getString(errorId), Toast.LENGTH_LONG).show();
                                    if (errorId == R.string.location_nomorepic)
                                        return;
                                    // The caller gets Result_More_VirtualWalk with the stripped path
                                    // under "morePanoramaRelativePath". This activity then closes.
                                    resultBundle.putString("morePanoramaRelativePath", morePanoramaPath);
                                    resultIntent.putExtras(resultBundle);
                                    setResult(MainActivity.Result_More_VirtualWalk, resultIntent);
                                    finish();
                                }
                            });
                        }
                    }).start();
                    break;
                case R.id.location_share:
                    // Shows the context menu built in setupAllViews; the chosen item arrives in
                    // onContextItemSelected.
                    openContextMenu(mLocationshare);
                    break;
                case R.id.location_map:
                    if (mBean.map == null) {
                        Toast.makeText(LocationActivity.this, getString(R.string.location_nomoremapinfo), Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Expected form is "lng|lat", for example "22.211|212112.172". A string in
                    // another form gives null.
                    String locationpoint = mBean.map.name;// 22.211|212112.172 以|分割的用于标记一个点的数据
                    float[] locations = ParseMapPointFromString(locationpoint);
                    if (locations == null) {
                        Toast.makeText(LocationActivity.this, getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
                    } else {
                        // Both branches pass the same extras, singlePoint true and the two parsed
                        // floats in order, so "22.211|212112.172" gives singleLocation1 = 22.211
                        // and singleLocation2 = 212112.172; only the target activity depends on
                        // isMapAvaiable.
                        if (MainActivity.isMapAvaiable()) {
                            Intent bdintent = new Intent();
                            bdintent.setClass(LocationActivity.this, MyBaiduMapActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("singlePoint", true);
                            bundle.putFloat("singleLocation1", locations[0]);
                            bundle.putFloat("singleLocation2", locations[1]);
                            bdintent.putExtras(bundle);
                            startActivity(bdintent);
                        } else {
                            Intent bdintent = new Intent();
                            bdintent.setClass(LocationActivity.this, NoGoogleMapActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("singlePoint", true);
                            bundle.putFloat("singleLocation1", locations[0]);
                            bundle.putFloat("singleLocation2", locations[1]);
                            bdintent.putExtras(bundle);
                            startActivity(bdintent);
                        }
                    }
                    break;
                case R.id.location_business:
                    NetLoaderHelper businessnetLoaderHelper = NetLoaderHelper.CreateHelperHandler(LocationActivity.this);
                    if (mBean.business == null) {
                        Toast.makeText(LocationActivity.this, getString(R.string.location_nomorebussiness), Toast.LENGTH_LONG).show();
                        break;
                    }
                    String businessFilerelativePath = mBean.business.name;
                    String loadedBusinessFileString = null;
                    try {
                        // Same prefix stripping as for more panoramas, but here it is done inline
                        // on the main thread together with the download.
                        if (businessFilerelativePath.startsWith(MainConfigure.RelativePathMayRepeatString)) {
                            int start = businessFilerelativePath.indexOf(MainConfigure.RelativePathMayRepeatString);
                            start += MainConfigure.RelativePathMayRepeatString.length();
                            loadedBusinessFileString = businessFilerelativePath.substring(start, businessFilerelativePath.length());
                        } else {
                            loadedBusinessFileString = businessFilerelativePath;
                        }
                        // Without a network the download is skipped with a toast, yet
                        // BusinessActivity is still started with the same path.
                        if (NetLoaderHelper.isNetworkAvailable(LocationActivity.this)) {
                            // This download runs on the UI thread inside onClick, so the click
                            // handler waits for it to finish.
                            businessnetLoaderHelper.LoadFileByRelativePath(loadedBusinessFileString, false);
                        } else {
                            Toast.makeText(LocationActivity.this, getString(R.string.neterr_notavaiable), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        // A connection failure is the only case that skips opening
                        // BusinessActivity; an ErrorException shows a toast and still opens it.
                        Toast.makeText(LocationActivity.this, getString(R.string.neterr_connect), Toast.LENGTH_LONG).show();
                        break;
                    } catch (ErrorException e2) {
                        Toast.makeText(LocationActivity.this, getString(R.string.neterr_readxml), Toast.LENGTH_LONG).show();
                        e2.printStackTrace();
                    }
                    Intent businesstent = new Intent();
                    businesstent.setClass(LocationActivity.this, BusinessActivity.class);
                    Bundle businessBundle = new Bundle();
                    // The stripped path is passed under the key "BusinessRelativePath".
                    businessBundle.putString("BusinessRelativePath", loadedBusinessFileString);
                    businesstent.putExtras(businessBundle);
                    startActivity(businesstent);
                    break;
            }

        }
    };

    // ......后台数据部分......
    void dismissCreateLaodingDlg() {
        // The null and showing checks make this a no-op before the dialog exists or after it has
        // closed, so message 0, onStop and LoadingBeanData can each call it.
        if (mCreateLoading != null && mCreateLoading.isShowing()) {
            mCreateLoading.dismiss();
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * both messages from the worker thread are handled on the UI thread.
     */
    private Handler mLoadingCompleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(LocationActivity.this);
            switch (msg.what) {
                case 0:
                    dismissCreateLaodingDlg();
                    break;
                case 1:
                    // Message 1 is sent only when the load succeeded and mBean.image is set, so
                    // both are non-null here; the cache path uses the same name mapping the loader
                    // uses for the location file.
                    String view = mBean.image.name;
                    String cacheFullPath = helper.getCacheFileFullPathByRelativePath(NetLoaderHelper.WebFileName2CacheFileName (view));
                    // decodeFile returns null when the cached file is missing or can't be decoded,
                    // which leaves the image view empty.
                    mLocationImage.setImageBitmap(BitmapFactory.decodeFile(cacheFullPath));
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Builds the loading dialog and listens to its close events; cleanup has no body, so a cancel
     * only leads on to onDismiss.
     */
    private class LoadingDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
        private void cleanup() {
        }

        public AlertDialog createDialog(Context ctx) {
            // The builder's default makes the dialog cancelable, so Back cancels it, which also
            // dismisses it.
            AlertDialog ad = new AlertDialog.Builder(ctx).create();
            ad.setOnCancelListener(this);
            ad.setOnDismissListener(this);
            ad.setMessage(getString(R.string.loading));
            return ad;
        }

        @Override
        public void onCancel(DialogInterface arg0) {
            cleanup();
        }

        /**
         * Every way the loading dialog closes ends here: message 0 after a load, onStop, the early
         * dismiss in LoadingBeanData, or a cancel, since a cancelled dialog is also dismissed. A
         * non-null mCreateDialogDismissErrorMsg means the load has not succeeded, so the activity
         * finishes instead of binding views.
         */
        @Override
        public void onDismiss(DialogInterface arg0) {
            if (mCreateDialogDismissErrorMsg != null) {
                Toast.makeText(LocationActivity.this, mCreateDialogDismissErrorMsg, Toast.LENGTH_LONG).show();
                finish();
                return;
            } else if (mBean == null) {
                Toast.makeText(LocationActivity.this, getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            LoadSetAllViewsData();
        }

    }

    /**
     * Called from onDismiss only after a successful load, so mBean is non-null here; it fills the
     * title, the two artist texts and the contacts block.
     */
    private void LoadSetAllViewsData() {
        mLocationName.setText(mLocationNameString);
        String artistString = mBean.artist;
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append(mLocationNameString);
        sbBuilder.append("介绍");
        sbBuilder.append("　　");
        int start = sbBuilder.length();
        sbBuilder.append(artistString);
        sbBuilder.append("\n");
        sbBuilder.append("\n");
        sbBuilder.append("\n");
        int end = sbBuilder.length();
        SpannableStringBuilder csb = new SpannableStringBuilder(sbBuilder.toString());
        // Color.argb(0,0,0,0) is fully transparent, so in the bold view the artist text takes up
        // layout space but can't be seen, and only the heading shows. The span covers start to
        // end-1, 5 to 10 in the example, so the last newline stays outside it.
        csb.setSpan(new ForegroundColorSpan(Color.argb(0, 0, 0, 0)), start, end - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mVirtualArtistBoldChinese.setText(csb);
        sbBuilder.delete(0, sbBuilder.length());
        // The plain artist view starts with two line breaks and the same two ideographic spaces as
        // indentation before the artist text.
        sbBuilder.append("\n\n　　");
        sbBuilder.append(mBean.artist);
        mVirtualArtist.setText(sbBuilder.toString());

        sbBuilder.delete(0, sbBuilder.length());
        // The contacts block is HTML: the address, telephone and site lines are separated by img
        // tags that the ImageGetter turns into the split-line drawable.
        sbBuilder.append("<br>　Add：");
        sbBuilder.append(mBean.address);
        sbBuilder.append("<br>");
        sbBuilder.append("<br><img src=\"");
        sbBuilder.append(mLocationContactSplitLine);
        sbBuilder.append("\"/><br>");

        sbBuilder.append("　Tel：");
        sbBuilder.append(mBean.telephone);
        sbBuilder.append("<br>");
        sbBuilder.append("<br><img src=\"");
        sbBuilder.append(mLocationContactSplitLine);
        sbBuilder.append("\"/><br>");

        sbBuilder.append("　Web：");
        sbBuilder.append(mBean.site);
        sbBuilder.append("<br>");
        // Html.fromHtml calls mHtmlHelperImageGetter for each img tag while building the styled
        // text.
        mLocationContacts.setText(Html.fromHtml(sbBuilder.toString(), mHtmlHelperImageGetter, null));
    }

    /**
     * Runs on the worker thread started by LoadingBeanData. It writes mBean and
     * mCreateDialogDismissErrorMsg, which the UI thread reads in onDismiss after message 0.
     */
    private Runnable mLoadingRunnable = new Runnable() {

        @Override
        public void run() {
            NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(LocationActivity.this);
            FileInputStream fis = null;
            try {
                String loadFileString = mLocationRelativeFile;
                // Only the trimmed string is tested; indexOf works on the untrimmed one, so
                // leading spaces go along with the prefix: " " + prefix + "a.xml" becomes "a.xml".
                if (loadFileString != null && loadFileString.trim().startsWith(MainConfigure.RelativePathMayRepeatString)) {
                    int start = loadFileString.indexOf(MainConfigure.RelativePathMayRepeatString);
                    start += MainConfigure.RelativePathMayRepeatString.length();
                    loadFileString = loadFileString.substring(start, loadFileString.length());
                }
                // When offline the download is skipped and the file is read from the cache alone;
                // a missing cache file throws FileNotFoundException, an IOException that maps to
                // neterr_connect.
                if (NetLoaderHelper.isNetworkAvailable(LocationActivity.this)) {
                    helper.LoadFileByRelativePath(loadFileString, false);// 从网络获取的文件复制到缓存中
                }
                // The cache path comes from the web file name mapped by WebFileName2CacheFileName,
                // the same mapping used for the image in message 1.
                String cacheFullPath = helper.getCacheFileFullPathByRelativePath(NetLoaderHelper.WebFileName2CacheFileName (loadFileString));
                File f = new File(cacheFullPath);
                fis = new FileInputStream(f);
                ArrayList<SingleLocationBean> resList = XmlParseHelper.parseListFromXML(LocationActivity.this, fis, XmlParseHelper.ParseXMLType_SingleLocation);
                // The bean is null when the parser returns null or no entry. onDismiss checks for
                // that case and finishes with the unknown-error toast.
                mBean = (resList == null || resList.isEmpty()) ? null : resList.get(0);
                // Cleared once parsing completes without an exception, even if the list was empty;
                // the null-bean check in onDismiss handles that case.
                mCreateDialogDismissErrorMsg = null;
            } catch (IOException e) {
                // Each failure leaves an error text for onDismiss: connection for IO, parse for
                // parser setup and SAX errors, and read for ErrorException.
                mCreateDialogDismissErrorMsg = getString(R.string.neterr_connect);
            } catch (ParserConfigurationException e) {
                mCreateDialogDismissErrorMsg = getString(R.string.neterr_parsexml);
            } catch (SAXException e) {
                mCreateDialogDismissErrorMsg = getString(R.string.neterr_parsexml);
            } catch (ErrorException e) {
                mCreateDialogDismissErrorMsg = getString(R.string.neterr_readxml);
            } finally {
                // The stream is closed before any message is sent, whatever the outcome.
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                // Message 0 dismisses the dialog, and onDismiss then fills the text views, or shows
                // the error and finishes. Only a loaded bean with an image goes on: message 1
                // follows only after InitObjectAction returns, so the text can show before the
                // image is ready.
                mLoadingCompleteHandler.sendEmptyMessage(0);
                if (mCreateDialogDismissErrorMsg==null && mBean != null && mBean.image != null) {
                    try {
                        // Runs on the worker thread after the dialog has already been told to
                        // close; its exceptions are caught here, and message 1 is sent either way.
                        mBean.image.InitObjectAction();
                    } catch (IOException  e) {
                    }catch(ErrorException e){
                        
                    }
                    mLoadingCompleteHandler.sendEmptyMessage(1);
                }
            }
        }
    };

    /**
     * Shows the dialog first so that onDismiss always has something to act on. With no "filename"
     * extra the dialog is dismissed at once, and since the error text still holds its initial
     * value, the activity shows that text and finishes.
     */
    private void LoadingBeanData() {
        mCreateLoading = new LoadingDialog().createDialog(this);
        mCreateLoading.show();
        if (mLocationRelativeFile == null) {
            dismissCreateLaodingDlg();
        } else {
            new Thread(mLoadingRunnable).start();
        }

    }

    /* ......后台部分结束...... */

    /**
     * @param string 格式规范：22.211|212112.172
     * @return 22.211和212112.172分别存放在数组的0,1位置；格式不符时返回null
     */
    private float[] ParseMapPointFromString(String string) {
        // Example: "1.5|2.5" gives {1.5f, 2.5f}; "1.5,2.5" has no pipe and gives null; "1.5|2.5|9"
        // uses only the first two parts.
        if (string != null && string.contains("|")) {
            float[] res = new float[2];
            // split takes a regex, so the pipe must be escaped. An unescaped "|" would split
            // between every character. A non-numeric part, or input such as "1.5|" that yields
            // one element, is a bad format too and gives null.
            String[] ak = string.split("\\|");
            if (ak.length < 2)
                return null;
            try {
                res[0] = Float.parseFloat(ak[0]);
                res[1] = Float.parseFloat(ak[1]);
            } catch (NumberFormatException e) {
                return null;
            }
            return res;
        }
        return null;
    }

    /**
     * Must run after setContentView; every view field used later is set here.
     */
    private void findAllViews() {
        mLocationName = (TextView) findViewById(R.id.location_name);
        mLocationImage = (ImageView) findViewById(R.id.location_image);
        mVirtualWalk = (TextView) findViewById(R.id.location_virtualwalk);// 虚拟漫步
        mVirtualWalkMore = (TextView) findViewById(R.id.location_more_virtualwalk);// 更多虚拟游览
        mLocationshare = (TextView) findViewById(R.id.location_share);// 分享
        mVirtualArtist = (TextView) findViewById(R.id.location_artist);
        mVirtualArtistBoldChinese = (TextView) findViewById(R.id.location_artist_chinese_bold);
        mLocationContacts = (TextView) findViewById(R.id.location_contact_threeway);
        mLocationMap = (TextView) findViewById(R.id.location_map);
        mLocationBusiness = (TextView) findViewById(R.id.location_business);// 商家

    }

    private void setupAllViews() {
        // Fake bold draws the heading bold in software instead of choosing a bold typeface.
        mVirtualArtistBoldChinese.getPaint().setFakeBoldText(true);

        mVirtualWalk.setOnClickListener(mLocationItemClickListener);
        mVirtualWalkMore.setOnClickListener(mLocationItemClickListener);
        mLocationMap.setOnClickListener(mLocationItemClickListener);
        mLocationBusiness.setOnClickListener(mLocationItemClickListener);
        mLocationshare.setOnClickListener(mLocationItemClickListener);
        // Registering this listener gives the view a context menu, which openContextMenu in the
        // click handler relies on.
        mLocationshare.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The arguments are group, item id, order and title: the item ids are the Shareto_
                // constants that onContextItemSelected switches on, and the order puts Xinlang
                // first.
                menu.add(SharetoContextMenu_Groupid, Shareto_Xinlang, 0, R.string.shareto_xinlang);
                menu.add(SharetoContextMenu_Groupid, Shareto_Tencent, 1, R.string.shareto_tencent);
                menu.add(SharetoContextMenu_Groupid, Shareto_Renren, 2, R.string.shareto_renren);
                menu.add(SharetoContextMenu_Groupid, Shareto_Kaixin, 3, R.string.shareto_kaixin);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_detail);
        findAllViews();
        setupAllViews();
        // Views and listeners are set up before loading because onDismiss may bind data as soon as
        // the load finishes.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The "filename" extra is the relative path of the location XML; a null value makes
        // LoadingBeanData close the dialog and finish at once.
        mLocationRelativeFile = bundle.getString("filename");
        mLocationNameString = bundle.getString("locationname");
        LoadingBeanData();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // ShareActivity.Share_Text is a static field shared with the share activity; it is set
        // before any share page opens and cleared when no location has loaded.
        if (mBean != null) {
            ShareActivity.Share_Text = "我正在使用\"" + getString(R.string.app_name) + "\"旅游应用，足不出户观看实景，推荐你也看看，免费下载地址： "
                    + getString(R.string.apk_download_url) + " ，更多精彩 http://www.scenic-tour.example";
        } else {
            ShareActivity.Share_Text = null;
        }

        // Only the two Weibo calls can throw here, and a failure shows login_failed; Renren and
        // Kaixin open without a try.
        switch (item.getItemId()) {
            case Shareto_Xinlang:
                try {
                    ShareUtil.GotoXinlangWeiboAuthorizePage(this);
                } catch (WeiboException e) {
                    Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
                    break;
                }
                break;
            case Shareto_Tencent:
                try {
                    ShareUtil.GotoTencentWeiboAuthorizePage(this);
                } catch (TencentException e) {
                    Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
                    break;
                }
                break;
            case Shareto_Renren:
                ShareUtil.GotoRenrenAuthorizePage(this);
                break;
            case Shareto_Kaixin:
                ShareUtil.GotoKaixinAuthorizePage(this);
                break;
            default:
                break;
        }
        // Returns true for every item, so the menu selection is always treated as handled here.
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the worker thread is still loading, the error text still holds its initial value, so
        // this dismiss makes onDismiss finish the activity.
        dismissCreateLaodingDlg();
    }
}
