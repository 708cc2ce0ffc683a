/*
 * Intercepts WebView resource requests and serves them from the chp folder under the app cache,
 * fetching and storing each one on first use. Every intercepted request first prunes that folder
 * of files more than twenty whole days old, or creates the folder. Images, picked by the ending of
 * the request path, are decoded and stored as PNG; anything else is copied byte for byte through a
 * part file. Returning null at any step, including on an IOException, leaves the WebView to load
 * the resource on its own.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

public class CacheWebViewClient extends WebViewClient {
    public Context context;
    public String[] imageExtensions= {"jpg","jpeg","png","gif","JPG","JPEG","PNG","GIF"};

    public CacheWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String dirLocation = context.getCacheDir().getAbsolutePath() + "/chp";
        File dir = new File(dirLocation);
        if (dir.isDirectory()) {
            // remove cached files older than 20 days
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file != null) {
                    long createTime = file.lastModified();
                    if (0 < createTime) {
                        Date createDate = new Date(createTime);
                        Date today = new Date(System.currentTimeMillis());
                        long different = today.getTime() - createDate.getTime();
                        // Whole days by integer division: a file 21.5 days old gives 21 and is
                        // deleted, one 20.9 days old gives 20 and is kept.
                        if (20 < different / (24 * 60 * 60 * 1000)) {
                            file.delete();
                        }
                    }
                }
            }

        } else {
            dir.mkdirs();
        }

        Uri uri = request.getUrl();
        // Only the ending of this string is used, to test for an image extension, so the fixed
        // prefix has no effect on the result; query strings are not part of the path.
        String urlString=  new StringBuilder().append("http://androidpolice.com").append(uri.getPath()).toString();
        if (uri.getPath() != null) {
            try {
                // The whole host and path, encoded into one name, so resources that share a file
                // name keep files of their own.
                String filePath = context.getCacheDir().getAbsolutePath() + "/chp/" + Uri.encode(uri.getHost() + uri.getPath());
                // A name whose canonical path leaves the cache folder is not cached and is loaded
                // by the WebView.
                if (!isInsideDir(dir, new File(filePath))) {
                    return null;
                }

                //check if file is image
                boolean isImage=false;
                // Matching is case-sensitive against the listed forms, so an ending such as Jpg is
                // handled as other data.
                for (String ext:imageExtensions) {

                    if(urlString.endsWith(ext)){
                        isImage=true;
                        break;
                    }
                }
                if(isImage){
                    if (!new File(filePath).exists()) {
                        // Images are re-encoded to PNG on disk, and the response below says so.
                        Bitmap bitmap;
                        try (InputStream imageStream = new URL(uri.toString()).openStream()) {
                            bitmap = BitmapFactory.decodeStream(imageStream);
                        }
                        // Data that is no image is not cached; the WebView loads it itself.
                        if (bitmap == null) {
                            return null;
                        }
                        try (OutputStream fOutputStream = new FileOutputStream(new File(filePath))) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                        }
                    }
                    // Cached or just written, the PNG is served from disk through the content
                    // resolver.
                    InputStream inputStream = context.getContentResolver().openInputStream(Uri.fromFile(new File(filePath)));
                    return new WebResourceResponse("image/png", "utf-8", inputStream);
                }


                if (!new File(filePath).exists()) {
                    // The download goes to a part file that takes the cache name only once it is
                    // whole, so a broken download is never served.
                    File part = new File(filePath + ".part");
                    try (InputStream inputStream = new URL(uri.toString()).openStream();
                         OutputStream outputStream = new FileOutputStream(part)) {
                        byte[] buffer = new byte[1024];
                        int in = 0;
                        while ((in = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, in);
                        }
                        outputStream.flush();
                    }
                    // If the rename does not happen, opening the cache file below throws
                    // FileNotFoundException, an IOException, and the request falls back to null.
                    part.renameTo(new File(filePath));
                }
                InputStream inputStream = context.getContentResolver().openInputStream(Uri.fromFile(new File(filePath)));


                // Non-image data is served with a generic binary type rather than the server's
                // content type.
                return new WebResourceResponse("application/octet-stream", "utf-8", inputStream);
            } catch (IOException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Canonical paths resolve dot segments and links; the separator suffix keeps a sibling such as
     * chpx from passing as inside chp.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }
}
