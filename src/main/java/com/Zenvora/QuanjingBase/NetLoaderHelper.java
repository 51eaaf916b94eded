/*
 * Downloads files over HTTP into a local cache directory and maps web paths to cache file paths.
 * One shared instance keeps a per-URL record of finished downloads, so downloadUTF8File and
 * downloadRawFile skip a URL already fetched; LoadFileByRelativePath and LoadFileByFullPath choose
 * the local path and call one of them. initLoadingAction works through the configured start-up
 * files, downloading each one not yet loaded, while setInitTobeLoaded can move one index ahead
 * under a lock. Static helpers check a URL or the network state and open an address in an in-app
 * page or the system browser.
 */
package com.Zenvora.QuanjingBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NetLoaderHelper
{
    private final Context mContext;

    /**
     * Holds the first Context passed to CreateHelperHandler; contexts passed on later calls are
     * ignored.
     */
    private static NetLoaderHelper mHandler = null;

   
    // file key=url,value=Boolean(true yes)
    private Map<String, Boolean> cacheFileMap = new HashMap<String, Boolean>();
    /**
     * Read by initLoadingAction before each download; setting it true ends the loop after the
     * current file, and each call to initLoadingAction resets it to false.
     */
    public static boolean initInterruptStop = false;
    /**
     * Lock shared by setInitTobeLoaded and initLoadingAction to guard firstDownloadIndex.
     */
    private byte[] mInitLoadingSync = new byte[0];
	/**
	 * -1 means no index has been requested ahead of the others.
	 */
	private int firstDownloadIndex = -1;

    /**
     * One flag per start-up file, indexed like MainConfigure.InitCacheFileNames; a slot turns true
     * once its file has been written.
     */
    private boolean[] Loaded =
        {
                false, false, false, false, false, false, false, false, false
        };
    public static final String cacheFileName = "cache";

    private NetLoaderHelper(Context ctx)
    {
        mContext = ctx;
    }

    /**
     * Returns the single shared instance, creating it on the first call only.
     */
    public static NetLoaderHelper CreateHelperHandler(Context ctx)
    {
        if (mHandler == null)
        {
            mHandler = new NetLoaderHelper(ctx);
        }
        return mHandler;
    }

    private void downloadUTF8File(String url, String localPath) throws IOException,
            ErrorException
    {
        Log.v("TSZ", url);
        if (url == null || localPath == null)
            throw new ErrorException("url path or local path is null");

        // A missing entry means the URL was never downloaded; only a stored true skips the
        // network.
        if (cacheFileMap.get(url) != null)
        {
            if (cacheFileMap.get(url) == true)
                return;
        }

        // do load from url
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoInput(true);
        conn.setConnectTimeout(5000);
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.connect();
        // For an HTTP error status getInputStream throws an IOException before the local file is
        // opened, so the URL stays unmarked.
        InputStream stream = conn.getInputStream();
        FileWriter fs = null;
        try
        {
            // write to local file
            File getFile = new File(localPath);

            // FileWriter overwrites any existing file at localPath and encodes with the platform
            // default charset.
            fs = new FileWriter(getFile);
            // Decoded as one stream, so a character split between two reads stays whole.
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            char[] temp = new char[8192];
            int readed = 0;

            // read returns -1 at end of stream, which ends the loop.
            while ((readed = reader.read(temp)) > 0)
            {// load loop
                fs.write(temp, 0, readed);
            }

            fs.flush();
            conn.getResponseCode();
        }
        finally
        {
            if (fs != null)
                fs.close();
            stream.close();
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        // Reached only when every step above succeeded without an exception.
        cacheFileMap.put(url, true);
    }

    /**
     * Follows the same flow as downloadUTF8File but copies bytes unchanged, with no character
     * decoding, so it suits any file type.
     */
    private void downloadRawFile(String url, String localPath) throws IOException,
            ErrorException
    {
        Log.v("TSZ", url);
        if (url == null || localPath == null)
            throw new ErrorException("url path or local path is null");

        if (cacheFileMap.get(url) != null)
        {
            if (cacheFileMap.get(url) == true)
                return;
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoInput(true);
        conn.setConnectTimeout(5000);
        conn.connect();
        InputStream stream = conn.getInputStream();
        FileOutputStream fs = null;
        try
        {
            File getFile = new File(localPath);
            fs = new FileOutputStream(getFile);
            byte[] temp = new byte[8192];
            int readed = 0;
            while ((readed = stream.read(temp)) > 0)
            {
                fs.write(temp, 0, readed);
            }
            fs.flush();
            conn.getResponseCode();
        }
        finally
        {
            if (fs != null)
                fs.close();
            stream.close();
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        cacheFileMap.put(url, true);

    }

    /**
     * Returns true only for a response code from 100 to 399; any exception, including a malformed
     * URL or a connect timeout after 5000 ms, gives false.
     */
    public static boolean canURLConnectOK(String urlstr, boolean showinfo)
    {
    	Log.v("TSZ",urlstr);
        HttpURLConnection s = null;
        try
        {
            URL url = new URL(urlstr);
            s = (HttpURLConnection) url.openConnection();
            s.setConnectTimeout(5000);
            s.connect();
            int responseCode = s.getResponseCode();
            if (showinfo)
                Log.v("TSZ",
                        "connect to " + urlstr + ",code=" + responseCode + ",msg="
                                + s.getResponseMessage());
            if (responseCode >= 100 && responseCode < 400)
            {
                s.disconnect();
                return true;
            }
        }
        catch (MalformedURLException e1)
        {

        }
        catch (IOException e)
        {
        }

        if (s != null)
            s.disconnect();
        return false;
    }

    /**
     * Flattens a web path into one file name, e.g. "img/a/b.png" becomes "img~a~b.png".
     */
    public static String WebFileName2CacheFileName(String webfilename)
    {
        if (webfilename == null)
            return null;
        return webfilename.replaceAll("/", "~");
    }
    
    /**
     * Drops any directory part and then reverses WebFileName2CacheFileName, e.g.
     * "/sd/cache/img~b.png" gives "img/b.png"; a web name that already held "~" does not come back
     * unchanged.
     */
    public static String CacheFileName2WebFileName(String cachefilename)
    {
        if (cachefilename == null)
            return null;
        String ret = cachefilename;
        if (ret.contains("/")){
        	ret = ret.substring(ret.lastIndexOf("/")+1);
        }
        ret = ret.replaceAll("~", "/");
        return ret;
    }

    /**
     * Opens WebActivity with the address under the "webaddress" extra unless the configuration
     * asks for the system browser; in that case a null address opens nothing.
     */
    public static void GotoShowHtml(Context ctx, String address)
    {
        if (!MainConfigure.Use_System_Browser_Open_Url)
        {
            Intent in = new Intent();
            in.setClass(ctx, WebActivity.class);
            in.putExtra("webaddress", address);
            ctx.startActivity(in);
        }
        else
        {
            String url = address;            
            if(address != null)
            {
            	// Anything not starting with "http" or "www" is relative. One leading
            	// RelativePathMayRepeatString is removed so it is not doubled after WebRootPath.
            	// An address starting with "www" gets the "http://" that a view intent needs.
            	if(url.startsWith("www"))
            		url = "http://" + url;
            	if(url.startsWith("http") == false)
            	{            		            		
            		if(url.startsWith(MainConfigure.RelativePathMayRepeatString))
            		{
            			url = url.substring(MainConfigure.RelativePathMayRepeatString.length());
            		}
            		url = MainConfigure.WebRootPath + url;
            	}
            	ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
        }
    }

    public void LoadFileByFullPath(String address, boolean binary) throws IOException,
            ErrorException
    {
        // Every full-path load writes to the same local file, so each download replaces the
        // previous one. The URL is therefore fetched again each time, never taken as cached.
        cacheFileMap.remove(address);
        // The name "cache" has no "/" or ".", so the path is the base directory, the cache
        // directory and "cache." + FileCommonSuffix.
        String localPath = getCacheFileFullPathByRelativePath(WebFileName2CacheFileName(NetLoaderHelper.cacheFileName));
        if (binary)
        {
            downloadRawFile(address, localPath);
        }
        else
        {
            downloadUTF8File(address, localPath);
                
        }
    }

    /**
     * The relative path serves as both URL suffix and cache name, e.g. "a/b.html" is fetched from
     * WebRootPath + "a/b.html" and stored as "a~b." + FileCommonSuffix; the download record is
     * keyed by the full URL.
     */
    public void LoadFileByRelativePath(String address, boolean binary) throws IOException,
            ErrorException
    {
        String newaddress = MainConfigure.WebRootPath + address;
        String localPath = getCacheFileFullPathByRelativePath(WebFileName2CacheFileName(address));
        if (binary)
        {
            downloadRawFile(newaddress, localPath);
        }
        else
        {
            downloadUTF8File(newaddress, localPath);
        }
    }

    /**
     * Prefers external storage when it is mounted, otherwise the app cache directory; returns null
     * when neither can be used.
     */
    public String getCacheFileFullPathByRelativePath(String relativePath)
    {
        if (relativePath == null)
            return null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return getCacheFileFullPathByRelativePath(relativePath, Environment
                    .getExternalStorageDirectory().getAbsolutePath(), true);
        }
        else if (mContext != null)
        {
            return getCacheFileFullPathByRelativePath(relativePath, mContext.getCacheDir()
                    .getAbsolutePath(), false);
        }
        return null;
    }

    public String getCacheFileFullPathByRelativePath(String relativePath, String basePath,
            boolean sd)
    {
        if (relativePath == null)
            return null;
        StringBuilder sb = new StringBuilder(basePath);
        if (sd)
            sb.append(MainConfigure.SdcardCacheRelativePath);
        else
            sb.append(MainConfigure.SelfDataCachePath);
        // Text after the last '.' is replaced by FileCommonSuffix, e.g. "a~b.html" becomes "a~b."
        // + suffix, so "a.txt" and "a.html" share one file; a name with no '.' just gets the
        // suffix appended.
        int indexof = relativePath.lastIndexOf('.');
        if (indexof < 0)// no . for file name
        {
            sb.append(relativePath);
        }
        else
        {
            sb.append(relativePath.substring(0, indexof));
        }
        sb.append('.');
        sb.append(MainConfigure.FileCommonSuffix);
        return sb.toString();
    }

    public void initLoadingAction() throws IOException, ErrorException
    {

        int totallen = MainConfigure.InitCacheFileNames.length;
        String basePath = MainConfigure.InitListWebBasePath;
        initInterruptStop = false;

        // Each pass rescans from index 0 for the first unloaded slot, so files load in index order
        // except for a requested slot.
        while (true && !initInterruptStop)
        {
            int index = -1;
            for (int i = 0; i < totallen; i++)
            {
                if (Loaded[i])
                    continue;
                index = i;
                break;
            }

            if (index < 0)
                break;// all loaded to finish for cancel

            // a requested index takes priority
            synchronized (mInitLoadingSync)
            {
                // Stays in force until that slot is loaded; then the scan above goes on with the rest.
                if (firstDownloadIndex >= 0 && !Loaded[firstDownloadIndex])
                    index = firstDownloadIndex;
            }

            // start download to local
            if (index >= 0 && index < MainConfigure.InitDownloadIndexs.length
                    && !Loaded[index])
            {
                String filename = MainConfigure.InitCacheFileNames[index];
                String localPath = getCacheFileFullPathByRelativePath(filename);
                // An exception here leaves the slot unloaded and propagates out, ending the loop;
                // a later call starts again from the first unloaded slot.
                downloadUTF8File(basePath + MainConfigure.InitDownloadIndexs[index], localPath);
                Loaded[index] = true;
            }

        }
    }

    /**
     * Can be called from another thread while initLoadingAction runs, which picks up the request
     * on its next pass; a negative index clears the request.
     */
    public void setInitTobeLoaded(int index)
    {
        synchronized (mInitLoadingSync)
        {
            firstDownloadIndex = index;
        }
    }

    /**
     * Reads the flag without taking the lock; an index outside the Loaded array throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean getInitItemLoadedState(int index)
    {
        return Loaded[index];
    }

    /**
     * Returns true as soon as any network reports CONNECTED; no connectivity manager or no network
     * info gives false.
     */
    public static boolean isNetworkAvailable(Activity activity)
    {

        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null)
        {
            return false;
        }
        else
        {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }

        }
        return false;
    }
}
