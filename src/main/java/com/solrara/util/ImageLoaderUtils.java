/*
 * Provides one shared disk cache for downloaded images, kept in a single directory on external or
 * internal storage chosen by setInstance. requestResources fetches a URI over HTTP and passes the
 * body to store, which writes under a temporary name and renames it when complete. exists and
 * getRealPath map a URI to the same file name through getKey, so a reader finds exactly what store
 * wrote. getInstance throws until setInstance has been called.
 */
package com.solrara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.solrara.http.HttpClientUtils;
import com.solrara.http.NetworkProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoaderUtils
{
    private static final String TAG = LogUtil.makeLogTag(ImageLoaderUtils.class);
    /** the timeout of request */
    private static final int TIMEOUT = 10;

    public static final int DOWNLOAD_FAILED = 9 ;
    public static final int UPDATE_DOWNLOAD_PROGRESS = 10  ;
    public static final int DOWNLOAD_SUCESSED = 11 ;
    
    /**
     * Suffix of a file that is still being downloaded.
     */
    private static final String DOWNSUFFIX = ".download";


    public enum DiskState
    {

        /**
         * ExternalDisk
         */
        ExternalDisk,

        /**
         * InternalDisk
         */
        InternalDisk
    }

    private static ImageLoaderUtils mImageLoaderUtils;

    public static ImageLoaderUtils getInstance()
    {
        if( mImageLoaderUtils == null )
        {
            throw new RuntimeException( "the ImageLoaderUtils is null" );
        } else
        {
            return mImageLoaderUtils;
        }
    }

    /**
     * Mounted external storage is used first; otherwise internal storage only when
     * FileUtils.getCapability reports more than 500 for the files directory, and external storage
     * again in every other case. Each call replaces the shared instance.
     */
    public static void setInstance( Context context )
    {
        String externalStorageState = Environment.getExternalStorageState();
        if( Environment.MEDIA_MOUNTED.equals( externalStorageState ) )
        {
            mImageLoaderUtils = new ImageLoaderUtils( context, DiskState.ExternalDisk );
        } else
        {
            if( FileUtils.getCapability( context.getFilesDir() ) > 500 )
            {
                mImageLoaderUtils = new ImageLoaderUtils( context, DiskState.InternalDisk );
            } else
            {
                mImageLoaderUtils = new ImageLoaderUtils( context, DiskState.ExternalDisk );
            }
        }
    }

    /**
     * The disk on which the cache is kept.
     */
    public DiskState diskState;

    private DefaultHttpClient mHttpClient;

    /**
     * Path to where files are kept on disk.
     */
    private File mStorageDirectory;

    /**
     * Once the directory holds more than 100 entries, deletes the first 50 names (external) or 100
     * names (internal) in the order File.list returns them, which File does not define. Example:
     * 130 files leave 80 on external storage and 30 on internal.
     */
    public void cleanupSimple()
    {
        int minCleanupSize = 50;
        int startSize = 100;
        if( diskState == DiskState.InternalDisk )
        {
            minCleanupSize = 100;
        }
        // list returns null when the directory is missing or unreadable, and then nothing is
        // deleted.
        String[] files = mStorageDirectory.list();
        if( files != null )
        {
            Log.e( TAG, "Found disk cache length to be: " + files.length );
            if( files.length > startSize )
            {
                Log.e( TAG, "Disk cache found to : " + files );
                for( int i = 0, count = files.length; i < count && i < minCleanupSize ; i++ )
                {
                    File file = new File( mStorageDirectory, files[i] );
                    Log.e( TAG, "  deleting: " + file.getName() );
                    file.delete();
                }
            }
        }
    }

    /**
     * @param context
     * @param diskState
     */
    private ImageLoaderUtils( Context context, DiskState diskState )
    {
        super();
        this.diskState = diskState;
        File rootDirectory;
        // The cache directory is Constant.StorageConstant.WUYOU_REALPATH under the chosen root and
        // is created here; checkDirectory recreates it if it is removed later.
        if( diskState == DiskState.InternalDisk )
        {
            rootDirectory = context.getFilesDir();
        } else
        {
            rootDirectory = Environment.getExternalStorageDirectory();
        }
        mHttpClient = HttpClientUtils.createHttpClient( TIMEOUT );
        File storageDirectory = new File( rootDirectory, Constant.StorageConstant.WUYOU_REALPATH );
        createDirectory( storageDirectory );
        mStorageDirectory = storageDirectory;
    }

    public void checkDirectory()
    {
        if( !mStorageDirectory.exists() )
        {
            mStorageDirectory.mkdirs();
        }
    }

    /**
     * Drops expired pooled connections before each request. An unknown host is rethrown as a new
     * UnknownHostException with a fixed message and no cause; any other IOException aborts the
     * request so its connection is released.
     */
    HttpResponse executeHttpRequest( HttpRequestBase request ) throws IOException
    {
        try
        {
            mHttpClient.getConnectionManager().closeExpiredConnections();
            return mHttpClient.execute( request );
        } catch( UnknownHostException e )
        {
            throw new UnknownHostException( "网络异常" );
        } catch( IOException e )
        {
            request.abort();
            throw e;
        }
    }

    /**
     * Sends a request for the given {@link Uri} and either stores the response
     * on disk or decodes it into a {@link Bitmap}.
     * 
     * @param uri
     *            The {@link Uri} to request.
     * @param cacheToSDCard
     *            Whether to store the response on disk instead of decoding it.
     * @return The decoded {@link Bitmap}, or null.
     */
    public Bitmap requestResources(final Uri uri , boolean cacheToSDCard )
    {
        InputStream in = null;
        Bitmap bitmap = null ;
        try
        {
            Log.d("58", "Requesting: " + uri);
            HttpGet getRequest = new HttpGet(uri.toString());
            NetworkProxy.setHttpProxy(getRequest);
            // Calls mHttpClient directly rather than executeHttpRequest, and every exception below
            // is caught and logged, so a failed request only returns null.
            HttpResponse response = mHttpClient.execute(getRequest);
            // A server header "isdefault: 1" marks a placeholder image. It is neither cached nor
            // decoded, so the caller sees null; aborting hands the connection back.
            if( response.containsHeader("isdefault")) {
                Header defaultHeader = response.getFirstHeader("isdefault");
                Log.d(TAG,"isDefault.getValue() : "+defaultHeader.getValue());
                String defaultHeaderValue = defaultHeader.getValue();
                 if( (defaultHeaderValue != null) && "1".equals(defaultHeaderValue) ) {
                    getRequest.abort();
                    return null;
                 }
            }
            // Only status 200 is read; any other status aborts the request without reading the
            // body.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                final HttpEntity entity = response.getEntity();
                in = entity.getContent();
                // With cacheToSDCard the body goes to disk and null is returned; otherwise it is
                // decoded in memory and nothing is written.
                if( cacheToSDCard ) {
                    store(this.getKey(uri), in);
                } else {
                    bitmap = BitmapFactory.decodeStream( in );
                }
                Log.d("58", "Request successful: " + uri);
            } else {
                getRequest.abort();
            }
        } catch (IllegalArgumentException exception)
        {
            Log.d("network","IllegalArgumentException", exception);
        } catch (IOException exception)
        {
            Log.d("network","IOException", exception);
        } catch (Exception exception)
        {
            Log.d("network","Exception="+exception);
        } finally
        {
            // Closing here covers both branches, since store does not close the stream it reads
            // from.
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException ignored)
                {}
            }

            Log.d("58", "Request finished: " + uri);
        }
        return bitmap ;
    }
    
    /**
     * Disk-only download; ImageCacheLoader calls exists afterwards to tell success from failure,
     * because this variant returns nothing.
     */
    public void requestResources(final Uri uri){
        this.requestResources(uri , true);
    }

    /**
     * Write the given InputSteam to disk. If the {@link OutputStream} throws an
     * {@link IOException}, deletes any file written for the given key.
     * 
     * @param key
     *            The key of the resource to store.
     * @param inputStream
     *            The {@link InputStream} handing the resource.
     */
    public void store(final String key, final InputStream inputStream)
    {
        Log.d("58", "store: " + key);
        InputStream in = new BufferedInputStream(inputStream);
        // Bytes go to key plus .download first; exists and getRealPath use the bare key, so a
        // half-written file is never taken as cached.
        File downloadFile = this.getFile(key+DOWNSUFFIX);
        OutputStream out = null;
        try
        {
            out = new BufferedOutputStream(new FileOutputStream(downloadFile));
            byte[] buffer = new byte[2048];
            int count = -1;
            int length = 0;
            while ((count = in.read(buffer)) > 0)
            {
                // AsyncTask.cancel(true) interrupts the loading thread; this check turns that into
                // an IOException so the partial file is deleted below.
                if (Thread.currentThread().isInterrupted())
                {
                    out.close();
                    throw new IOException("the download is canceled!");
                }
                out.write(buffer, 0, count);
                length += count;
            }
            //In order to make sure they are written out
            out.close();
            // Closing first flushes the buffer, and the rename happens only afterwards, so the
            // final name appears only with the full content.
            downloadFile.renameTo(this.getFile(key));
            Log.d("network", "store complete: " + key);
        } catch (IOException ioe)
        {
            Log.d("network", "store failed to store: " + key , ioe);
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (IOException ignored)
                {}
            }

            if (downloadFile.exists())
            {
                downloadFile.delete();
            }
        } catch (Exception exception)
        {
            // Other exceptions close the stream but keep the .download file; exists still reports
            // the resource as missing, since it checks only the bare key.
            Log.d("network", "store failed to store: " + key , exception);
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (IOException ignored)
                {}
            }
        }

    }
    
    /**
     * Wraps the entity stream in GZIPInputStream when the Content-Encoding value contains gzip; a
     * null stream, header or value returns the raw stream unchanged.
     */
    public static InputStream getUngzippedContent( HttpEntity entity ) throws IOException {
        InputStream responseStream = entity.getContent() ;
        if( responseStream == null ) {
            return responseStream ;
        }
        Header header = entity.getContentEncoding() ;
        if( header == null ) {
            return responseStream ;
        }
        String contentEncoding = header.getValue() ;
        if( contentEncoding == null ) {
            return responseStream ;
        }
        if( contentEncoding.contains( "gzip" )) {
            responseStream = new GZIPInputStream(responseStream) ;
        }
        return responseStream    ;
    }
    

    public boolean exists(final Uri uri)
    {
        final String key = this.getKey(uri);
        final File file = this.getFile(key);
        return file.exists();
    }
    
    public String getRealPath( Uri uri )
    {
        // Same path as getFile(getKey(uri)), the name store renames a finished download to.
        return mStorageDirectory.toString()+File.separator + this.getKey(uri);
    }
    
    /** @return A key for the given {@link Uri}. */
    private String getKey(final Uri uri)
    {
        return Uri.encode(uri.toString());
    }

    /**
     * Creates the given directory if it does not exist yet.
     * 
     * @param aStorageDirectory
     *            The {@link File} to create the directory for.
     */
    private static final void createDirectory(final File aStorageDirectory)
    {
        if (!aStorageDirectory.exists())
        {
            aStorageDirectory.mkdirs();
        }
    }

    public File getFile(final String fileName)
    {
        return new File(mStorageDirectory.toString()+File.separator+fileName);
    }

}
