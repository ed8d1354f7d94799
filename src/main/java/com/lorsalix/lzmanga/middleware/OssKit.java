/*
 * Moves files over HTTP: it uploads a local file with PUT, and downloads a URL either into a
 * ByteBuffer or into a file with GET, optionally signing each request. Each public method runs its
 * transfer on a local PriorityThread subclass and blocks until that thread ends. It then rethrows
 * any exception the thread stored, or returns the thread's result. When bUseOssLink is true, the
 * endpoint is prefixed to the path. A string-to-sign of verb, empty MD5, content type, GMT date
 * and "/bucket/path" is then HMAC-SHA1 signed with the key secret and sent as the Authorization
 * header. TransferListener callbacks run on the worker thread.
 */
package com.lorsalix.lzmanga.middleware;

import android.accounts.NetworkErrorException;
import android.util.Base64;

import com.lorsalix.lzmanga.utils.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OssKit {
    /**
     * Callbacks invoked from the worker thread, not the caller's thread. Only the upload calls
     * onUploaded and onFailure, and only the downloads call onSuccess.
     */
    public interface TransferListener
    {
        public void onUploaded( String url );
        public void onSuccess();
        /**
         * Downloads stop when this returns false: they call onCancel and end with an
         * InterruptedException. The upload ignores the return value.
         */
        public boolean onProgress( long uploadedLen, long totalLen );
        public void onFailure();
        public void onCancel();
    }

    /**
     * Returns the ETag response header, or null if the server sends none. Missing file, bad URL,
     * connection errors and non-2xx responses are all rethrown from here after the worker thread
     * ends.
     */
    public static String uploadFileToUrl( String sEndPoint, String sBucketName, String sKeyID, String sKeySecret, String sUrl,
                                          boolean bUseOssLink, String sFile, String sResponseMeta, TransferListener listener ) throws Exception
    {
        // Fields carry results back to the caller thread; conn is kept so interrupt can disconnect
        // it.
        class T extends PriorityThread {
            public Exception error;
            public String etag;
            public HttpURLConnection conn;

            public T( String name ){
                super( name );
            }

            @Override
            public void run() {
                super.run();

                try {
                    if (sUrl == null)
                        throw new NullPointerException("OSSKit.uploadFileToUrl: url is null");

                    if (sFile == null)
                        throw new NullPointerException("OSSKit.uploadFileToUrl: file name is null");

                    File f = null;
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        f = new File(sFile);
                        is = new FileInputStream(f);

                        URL url = null;
                        // With bUseOssLink, sUrl is a path appended to sEndPoint and is also the
                        // signed resource. For example, bucket "bk" and path "a/b.zip" give the
                        // resource "/bk/a/b.zip". Without it, sUrl must be a full URL.
                        url = new URL((bUseOssLink?sEndPoint:"") + sUrl);

                        long fileLength = f.length();
                        // Process-wide property, set before the connection opens;
                        // HttpURLConnection implementations that honour it then send restricted
                        // headers such as the Content-Length set below.
                        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("PUT");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        conn.setRequestProperty("Content-Length", String.valueOf(fileLength));


                        if (bUseOssLink) {
                            String ossHeader;
                            // Must equal the Content-Type header set above, because the server
                            // recomputes the signature from the headers it receives.
                            String contentType = "application/octet-stream";
                            String ossPath;
                            String date;

                            ossHeader = "";
                            ossPath = sUrl;
                            date = currentGmtDate();

                            // Lines joined by "\n": verb, Content-MD5 (empty here), content type,
                            // date, then the canonical headers (empty) directly followed by the
                            // resource "/bucket/path".
                            String sStringToSign = "";

                            sStringToSign += "PUT" + "\n";

                            sStringToSign += "\n";

                            sStringToSign += contentType + "\n";

                            sStringToSign += date + "\n";

                            sStringToSign += ossHeader;

                            sStringToSign += ("/" + sBucketName + "/");

                            sStringToSign += ossPath;

                            String sOssAuth = "";
                            // buildOSSAuthorization returns an empty string when signing fails, so
                            // the request is still sent with an empty Authorization header.
                            try {
                                sOssAuth = buildOSSAuthorization(sKeyID, sKeySecret, sStringToSign);
                            } catch (Exception e) {
                                AppLogger.error("OSSException", "Get OSSKit signature failed!");
                            }

                            // The Date header must carry exactly the value that was signed.
                            conn.setRequestProperty("Date", date);
                            conn.setRequestProperty("Authorization", sOssAuth);
                        }

                        // os stays null if the connection cannot be opened; the IOException
                        // handler below uses that to tell a connect failure from a mid-transfer
                        // one.
                        os = conn.getOutputStream();

                        long uploadedLen = 0;

                        // The file is streamed in 100 KiB chunks with a progress call after each.
                        // A 250 KiB file gives calls at 102400, 204800 and 256000 of 256000.
                        byte[] cache = new byte[1024 * 100];

                        int n = -1;
                        while ((n = is.read(cache, 0, cache.length)) != -1) {
                            os.write(cache, 0, n);
                            uploadedLen += n;

                            if (listener != null)
                                listener.onProgress(uploadedLen, fileLength);
                        }
                        os.flush();

                        // Blocks until the server answers; any 2xx status counts as success.
                        int stat = conn.getResponseCode();
                        if (stat >= 200 && stat <= 299) {
                            etag = conn.getHeaderField("ETag");

                            if (listener != null)
                                listener.onUploaded(url.toString());
                        }
                        else {
                            // The error body is read only for the log; any failure while reading
                            // it is swallowed, so onFailure and the exception below still follow.
                            try{
                                BufferedReader reader = new BufferedReader( new InputStreamReader(conn.getErrorStream()) );
                                StringBuffer buffer = new StringBuffer();
                                String line = "";
                                while( (line = reader.readLine()) != null ) {
                                    buffer.append(line);
                                }
                                String result = buffer.toString();
                                AppLogger.error("OSSKitException", "code:" + new String(conn.getResponseCode() +" ") + "error: " + result);
                            }catch(Throwable e){}

                            if (listener != null)
                                listener.onFailure();
                            // NetworkErrorException is not an IOException, so it passes the
                            // catches below and is stored by the outer catch.
                            throw new NetworkErrorException("OSSKit.uploadBufferToUrl: uploading failed");
                        }

                    } catch (FileNotFoundException e) {
                        throw new FileNotFoundException("OSSKit.uploadFileToUrl: file does not exist");
                    } catch (MalformedURLException e) {
                        throw new InvalidParameterException("OSSKit.uploadFileToUrl: bad url format");
                    } catch (IOException e) {
                        // os == null means the failure came before the body stream was opened.
                        if (os == null)
                            throw new NetworkErrorException( "OSSKit.uploadFileToUrl: can not connect to url:" + sUrl );
                        else throw new IOException("OSSKit.uploadFileToUrl: error occurred while uploading");
                    } finally {
                        // Both streams are closed whether the upload succeeded or not; an
                        // exception from close reaches the outer catch and is stored as the error.
                        try {
                            if (os != null) {
                                os.close();
                                os = null;
                            }
                            if (is != null) {
                                is.close();
                                is = null;
                            }

                        } catch (Exception e) {throw e;}
                    }
                } catch ( Exception e ){
                    // Every failure is kept for the caller thread, which rethrows it after join.
                    error = e;
                }
            }

            /**
             * Disconnecting as well as interrupting makes a blocked network read or write end
             * instead of waiting on the socket.
             */
            public void interrupt(){
                super.interrupt();
                if( conn != null )
                    conn.disconnect();
            }

            /**
             * If the waiting thread is interrupted, the worker is interrupted (and disconnected)
             * and the wait resumes. The caller therefore returns only after the worker has
             * finished.
             */
            public void awaitCompletion(){
                try{
                    join();
                }catch( InterruptedException e ){
                    interrupt();
                    e.printStackTrace();
                    awaitCompletion();
                }
            }
        }

        T t = new T( "uploadFileToUrl" );
        t.start();
        t.awaitCompletion();
        // Rethrown on the caller's thread; etag is returned only when no error was stored.
        if( t.error != null )
            throw t.error;
        return t.etag;
    }

    /**
     * Returns the whole body in a flipped buffer: position 0 and limit equal to the bytes read.
     */
    public static ByteBuffer downloadUrlToByteBuffer( String sEndPoint, String sBucketName, String sKeyID, String sKeySecret, String sUrl,
                                                      boolean bUseOssLink, TransferListener listener ) throws Exception
    {
        class T extends PriorityThread{
            public Exception error;
            public ByteBuffer buffer;
            public HttpURLConnection conn;

            public T( String name ){
                super( name );
            }

            public void run(){
                super.run();

                try{
                    if( sUrl == null )
                        throw new NullPointerException("OSS downloadUrlToByteBuffer: url is null");

                    ByteBuffer dataBuffer = null;

                    InputStream is = null;
                    int nContentLength = 0;
                    try{
                        conn = (HttpURLConnection) new URL( ( bUseOssLink ? sEndPoint : "" ) + sUrl).openConnection();
                        conn.setRequestMethod( "GET" );

                        // Asking for an unencoded body keeps the bytes read equal to
                        // Content-Length, which is also the total passed to onProgress.
                        conn.setRequestProperty( "Accept-Encoding", "identity" );

                        if( bUseOssLink ){
                            String ossHeader;
                            // A GET has no body, so MD5 and content type are empty, but their
                            // lines stay in the string-to-sign.
                            String contentMD5 = "";
                            String contentType = "";
                            String ossPath;
                            String date;

                            ossHeader = "";
                            ossPath = sUrl;
                            date = currentGmtDate();

                            String sStringToSign = "";

                            sStringToSign += "GET" + "\n";

                            sStringToSign += contentMD5;
                            sStringToSign += "\n";

                            sStringToSign += contentType + "\n";

                            sStringToSign += date + "\n";

                            sStringToSign += ossHeader;

                            sStringToSign += ("/" + sBucketName + "/");
                            sStringToSign += ossPath;

                            String sOssAuth = "";
                            try {
                                sOssAuth = buildOSSAuthorization(sKeyID, sKeySecret, sStringToSign);
                            } catch (Exception e) {
                                AppLogger.error("OSSException", "Get OSS signature failed!");
                            }

                            conn.setRequestProperty("Date", date);
                            conn.setRequestProperty("Authorization", sOssAuth);
                        }

                        conn.connect();
                        is = conn.getInputStream();

                        nContentLength = conn.getContentLength();
                        // getContentLength is -1 when the server sends no length, and then a 1 MiB
                        // buffer is used. A length header of 5000 gives a 5000-byte buffer.
                        dataBuffer = ByteBuffer.allocate( nContentLength < 0 ? 1024*1024 : nContentLength );

                        byte[] cache = new byte[1024 * 100];
                        int n = 0;
                        int nReaded = 0;
                        while ((n = is.read(cache, 0, cache.length)) != -1) {
                            dataBuffer.put(cache, 0, n);
                            nReaded += n;
                            // nContentLength may be -1 here when the length is unknown. A false
                            // return ends the download through an InterruptedException, which
                            // skips the IOException handler and is stored as the error.
                            if( listener != null && !listener.onProgress(nReaded, nContentLength) ){
                                listener.onCancel();
                                throw new InterruptedException("OSS downloadUrlToByteBuffer: downloading is interrupted");
                            }
                        }

                        if( listener != null ) listener.onSuccess();
                    } catch (MalformedURLException e) {
                        throw new InvalidParameterException("OSS downloadUrlToByteBuffer: bad url format");
                    } catch (IOException e) {
                        e.printStackTrace();
                        // is == null means no response stream was obtained. An HTTP error status
                        // also lands here, since getInputStream throws for status 400 and above.
                        if( is == null )
                            throw new NetworkErrorException("OSS downloadUrlToByteBuffer: can not connect to url:" + sUrl);
                        else throw new IOException("OSS downloadUrlToByteBuffer: error occurred while downloading");
                    }finally {
                        if(is != null){
                            is.close();
                            is = null;
                        }
                    }

                    // flip sets the limit to the number of bytes read and the position to 0.
                    dataBuffer.flip();
                    // buffer is set only after a complete read, so it stays null whenever error is
                    // set.
                    buffer = dataBuffer;

                }catch( Exception e ){
                    error = e;
                }
            }

            public void interrupt(){
                super.interrupt();
                if( conn != null )
                    conn.disconnect();
            }

            public void awaitCompletion(){
                try{
                    join();
                }catch( InterruptedException e ){
                    interrupt();
                    e.printStackTrace();
                    awaitCompletion();
                }
            }
        }

        T t = new T( "downloadUrlToByteBuffer" );
        t.start();
        t.awaitCompletion();

        if( t.error != null )
            throw t.error;
        return t.buffer;
    }

    /**
     * Writes to sFile + ".temp" and renames it to sFile only after the whole body is read, so
     * sFile never holds a partial download. Any existing sFile is replaced.
     */
    public static void downloadUrlToFile( String sEndPoint, String sBucketName, String sKeyID, String sKeySecret, String sUrl,
                                          boolean bUseOssLink, String sFile, TransferListener listener ) throws Exception
    {
        class T extends PriorityThread{
            public Exception error;
            public HttpURLConnection conn;

            public T( String name ){
                super( name );
            }

            public void run(){
                super.run();

                try{
                    if( sUrl == null )
                        throw new NullPointerException("OSS downloadUrlToFile: url is null");

                    if( sFile == null )
                        throw new NullPointerException("OSS downloadUrlToFile: file name is null");

                    InputStream is = null;
                    FileOutputStream fos = null;

                    // Reset so interrupt sees no stale connection before a new one is opened.
                    conn = null;
                    try {
                        conn = (HttpURLConnection) new URL( ( bUseOssLink ? sEndPoint : "" ) + sUrl).openConnection();
                        conn.setRequestMethod( "GET" );

                        conn.setRequestProperty( "Accept-Encoding", "identity" );

                        if( bUseOssLink ){
                            String ossHeader;
                            String contentMD5 = "";
                            String contentType = "";
                            String ossPath;
                            String date;

                            ossHeader = "";
                            ossPath = sUrl;
                            date = currentGmtDate();

                            String sStringToSign = "";

                            sStringToSign += "GET" + "\n";

                            sStringToSign += contentMD5;
                            sStringToSign += "\n";

                            sStringToSign += contentType + "\n";

                            sStringToSign += date + "\n";

                            sStringToSign += ossHeader;

                            sStringToSign += ("/" + sBucketName + "/");
                            sStringToSign += ossPath;

                            String sOssAuth = "";
                            try {
                                sOssAuth = buildOSSAuthorization(sKeyID, sKeySecret, sStringToSign);
                            } catch (Exception e) {
                                AppLogger.error("OSSException", "Get OSS signature failed!");
                            }

                            conn.setRequestProperty("Date", date);
                            conn.setRequestProperty("Authorization", sOssAuth);
                        }

                        conn.connect();
                        is = conn.getInputStream();

                        // The temp file is created only after the response stream opens, so
                        // connection and HTTP status failures leave no temp file behind.
                        fos = new FileOutputStream( sFile + ".temp" );

                        int nContentLength = conn.getContentLength();

                        byte[] cache = new byte[1024 * 100];
                        int len = 0;
                        int nReaded = 0;
                        while ((len = is.read(cache, 0, cache.length)) != -1) {
                            fos.write(cache, 0, len);
                            nReaded += len;
                            if( listener != null && !listener.onProgress(nReaded, nContentLength) ){

                                // The InterruptedException thrown next is not an IOException, so
                                // onCancel is not called a second time by the handler below.
                                listener.onCancel();
                                throw new InterruptedException("OSS downloadUrlToFile: downloading is interrupted");
                            }
                        }
                        fos.flush();

                        File unfinished = new File( sFile + ".temp" );
                        File finished = new File( sFile );
                        // The existing target is deleted first because File.renameTo can fail when
                        // the destination already exists on some platforms.
                        if( finished.exists() ) finished.delete();
                        if( !unfinished.renameTo( finished ) )
                            throw new IOException("OSS downloadUrlToFile: can not rename temp file");

                        if( listener != null ) listener.onSuccess();
                    } catch (MalformedURLException e) {
                        // Unlike the ByteBuffer variant, this variant reports URL and I/O failures
                        // to the listener as onCancel.
                        if( listener != null ) listener.onCancel();
                        throw new InvalidParameterException("OSS downloadUrlToFile: bad url format");
                    } catch (IOException e) {
                        if( listener != null ) listener.onCancel();
                        if( is == null )
                            throw new NetworkErrorException("OSS downloadUrlToFile: can not connect to url:"+sUrl);
                        else throw new IOException("OSS downloadUrlToFile: error occured while downloading");
                    } finally {
                        try {
                            if(is != null){
                                is.close();
                                is = null;
                            }
                            if( fos != null ){
                                fos.close();
                                fos = null;
                            }

                        } catch (Exception e) {throw e;}
                    }
                }catch( Exception e ){
                    error = e;
                }
            }

            public void interrupt(){
                super.interrupt();
                if( conn != null )
                    conn.disconnect();
            }

            public void awaitCompletion(){
                try{
                    join();
                }catch( InterruptedException e ){
                    interrupt();
                    e.printStackTrace();
                    awaitCompletion();
                }
            }
        }

        T t = new T( "downloadUrlToFile" );
        t.start();
        t.awaitCompletion();

        if( t.error != null )
            throw t.error;
    }

    /**
     * RFC 1123 style date in GMT. The US locale keeps day and month names in English whatever the
     * device locale is, which the signed Date header needs.
     */
    private static String currentGmtDate() {
        Calendar cd = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(cd.getTime());
    }

    /**
     * HMAC-SHA1 over the UTF-8 bytes of data, keyed by the UTF-8 bytes of key. It is Base64
     * encoded without line breaks so it fits a single header value.
     */
    private static String hmacSha1Base64(String data, String key)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        // Result is base 64 encoded.
        return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")),
                Base64.NO_WRAP);
    }

    /**
     * Builds "OSS <keyId>:<signature>". On any signing error it logs and returns an empty string
     * instead of throwing.
     */
    private static String buildOSSAuthorization(String sKeyID, String sKeySecret, String sStringToSign) {
        String strOssAuth = "";
        try {
            strOssAuth = "OSS " + sKeyID + ":"
                    + hmacSha1Base64(sStringToSign, sKeySecret);
        } catch (Exception e) {
            AppLogger.error("OSSException", "HmacSHA1Encrypt failed!");
        }

        return strOssAuth;
    }
}
