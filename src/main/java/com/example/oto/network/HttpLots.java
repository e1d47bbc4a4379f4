/*
 * Static HTTP helpers shared across the app: one HttpClient configured by setSettings, builders
 * for GET and POST requests, and process-wide token and device values behind class-level locks.
 * setSettings must run before httpClient is used, since the field stays null until then. A POST
 * built with an input stream gets a JSON content type and an entity wrapper. That wrapper counts
 * bytes as they are written and reports upload progress in whole percents to an UploadListener,
 * which can end the upload by returning true.
 */
package com.example.oto.network;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpLots {
    /**
     * The connect timeout is 40 000 ms and the socket read timeout 60 000 ms; setSettings applies
     * both.
     */
    public static final int HTTP_CONNECTION_TIMEOUT = 40 * 1000;
    public static final int HTTP_SO_TIMEOUT = 60 * 1000;

    /**
     * 1 000 000 ms is about 16.7 minutes.
     */
    public static final int HTTP_SO_TIMEOUT_VIDEO = 1000000;
    public static final int HTTP_CONNECTION_TIMEOUT_VIDEO = 1000000;

    public static int isTimeVideo = 0;
    public static int lastConnectionType = 2;
    
    private static final String LOGGER_TAG = "HttpLots";

    protected static HttpClient httpClient;

    protected static final String VERSION = "Lots/1.0";

    protected static final String HEADER_ISP_Authenticate = "ISP-Authenticate";
    protected static final String HEADER_ISP_Authorization = "ISP-Authorization";
    protected static final String HEADER_ISP_DeviceId = "ISP-DeviceId";
    protected static final String HEADER_ISP_ContentType = "ISP-ContentType";
    protected static final String HEADER_ISP_Pw = "ISP-Pw";
    protected static final String HEADER_ISP_Id = "ISP-Id";
    protected static final String HEADER_ISP_NAME = "ISP-NAME";
    protected static final String HEADER_ISP_Result = "ISP-Result";
    protected static final String HEADER_ISP_Version = "ISP-Version";
    protected static final String HEADER_ISP_Authorization_API = "ISP-Authorization-API";
    protected static final String HEADER_ISP_Authtoken = "ISP-Authtoken";
    
    
    protected static final String CONTENT_TYPE_XML = "text/xml; charset=UTF-8";
    protected static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";
    protected static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    protected static final String API_KEY = "YOUR_API_KEY";
    protected static int VERSION_CODE = 0;

    public static void setVersionCode(int versionCode) {
    	VERSION_CODE = versionCode;
    }

    /**
     * Read and written only through synchronized static accessors, which lock on HttpLots.class,
     * so a token set on one thread is seen by others.
     */
    private static String Authenticate_Token = null;
    
    /**
     * get Authenticate Token
     * @return
     */
    public static synchronized String getToken() {
        return Authenticate_Token;
    }

    /**
     * set Authenticate Token
     * @param t
     */
    public static synchronized void setToken(final String t) {
        Authenticate_Token = t;
    }

    // //////////////////////////////////////////////////////////////////////////
    // Device 정보 관련
    // /////////////////////////////////////////////////////////////////////////
    private static String OPERATOR_CODE;
    private static String DEVICE_ID;
    private static String MDN_NO;

    /**
     * entity 안에서 사용할 operator를 가져온다.
     * @return
     */
    protected static synchronized String getOperator() {
        return OPERATOR_CODE;
    }

    /**
     * entity 안에서 사용할 device id를 가져온다.
     * @return
     */
    protected static synchronized String getDeviceId() {
        return DEVICE_ID;
    }


    /**
     * 전화번호를 가져온다.
     * @return String
     */
    protected static synchronized String getMDN() {
        return MDN_NO;
    }

    // //////////////////////////////////////////////////////////////////////////

    protected static String encode(final String s) throws IOException {
        // URLEncoder form encoding in UTF-8 turns spaces into + and percent-escapes reserved
        // characters, so "a b&c" becomes a+b%26c.
        return URLEncoder.encode(s, "utf-8");
    }

    /**
     * 공통 header 설정 (현재 설정하는 header 없음)
     * @param httpMethod
     */
    private static synchronized void setCommonHeader(final HttpRequestBase httpMethod) {
    }

    /**
     * HttpGet 생성
     * @return HttpGet
     */
    protected static HttpGet prepareHttpGet() {

        final HttpGet get = new HttpGet();
        setCommonHeader(get);

        return get;
    }

    /**
     * HttpPost 생성
     * @return HttpPost
     */
    protected static HttpPost prepareHttpPost() {

        // Delegates with a null stream, so the returned post has neither an entity nor a
        // Content-type header.
        return prepareHttpPost(null, 0);
    }

    /**
     * HttpPost 생성
     * @param is
     * @param length
     * @return HttpPost
     */
    protected static HttpPost prepareHttpPost(final InputStream is, final long length) {

        return prepareHttpPost(is, length, null);
    }

    /**
     * HttpPost 생성
     * @param is
     * @param length
     * @param listener
     * @return HttpPost
     */
    protected static HttpPost prepareHttpPost(final InputStream is, final long length, final UploadListener listener) {

        final CustomHttpPost post = new CustomHttpPost();
        
        // The Content-type header and entity are set only when a stream is given; length is the
        // byte count the InputStreamEntity reports, and it also sets the progress step size.
        if (is != null) {
        	
            final InputStreamEntity reqEntity = new InputStreamEntity(is, length);
            
            post.setHeader("Content-type", "application/json; charset=UTF-8");
            post.setEntity(reqEntity, listener);
        }

        return post;
    }
    
    
    /**
     * httpClient 설정
     */
    protected static void setSettings() {

        final HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, HTTP_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HTTP_SO_TIMEOUT);
        
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only the http scheme is registered, with default port 8080 for URLs that name no port;
        // the thread-safe manager lets the one shared client serve several threads.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8080));

        final ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, schemeRegistry);
        httpClient = new DefaultHttpClient(mgr,params);

    }

    protected static HttpPost prepareHttpPost(final List<String> strList, final UploadListener update) throws IOException {
    	
    	final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bout.close();
        bout.toByteArray();
    
        final CustomHttpPost post = new CustomHttpPost();
        post.setHeader("Content-type", "application/json; charset=UTF-8");
        
        return post;
    
    }
    
    /**
     * Every instance passes through setCommonHeader on construction, and its two-argument
     * setEntity wraps the entity so that uploads report progress.
     */
    private static class CustomHttpPost extends HttpPost {

        public CustomHttpPost() {

            super();
            setCommonHeader(this);
        }

        /**
         * set Entity
         * @param entity
         * @param listener
         */
        public void setEntity(final HttpEntity entity, final UploadListener listener) {

            super.setEntity(new ExtHttpEntity(entity, listener));
        }

        // 전송 진행률(%)을 listener로 알려주는 출력 스트림
        private class ExtFilterOutputStream extends FilterOutputStream {

            private UploadListener listener;
            private long length;
            private int iPercent;
            private int tempCounter;
            private long lIncreaseMargin;
            private boolean isCancel;
            private int iLastPercent;

            /**
             * 생성자
             * @param out
             * @param length
             * @param listener
             */
            public ExtFilterOutputStream(final OutputStream out, final long length, final UploadListener listener) {

                super(out);
                this.listener = listener;
                this.length = length;
                iPercent = 0;
                tempCounter = 0;
                // One percent step comes every length/100 bytes: for length 5000 the step is 50
                // bytes, so the listener sees 1 after 50 bytes and 100 after 5000. With a length
                // under 100, or -1 for unknown, the step is 0; the counter, at least 1 when
                // compared, never matches, so no progress is reported.
                lIncreaseMargin = length / 100;
                iLastPercent = 0;
            }

            @Override
            public void write(final int oneByte) throws IOException {

                // FilterOutputStream passes array writes through this method one byte at a time,
                // so every byte of the body is counted here.
                super.write(oneByte);
                tempCounter++;
                    
                if (tempCounter == lIncreaseMargin) {
                    tempCounter = 0;
                    iPercent++;
                    iLastPercent++;
                    // iPercent stops at 100 while iLastPercent keeps counting, so once the steps
                    // pass 100 the two differ and the listener is no longer called.
                    if (iPercent >= 100) {
                        iPercent = 100;
                    }

                    if (listener != null) {
                        if (iLastPercent == iPercent) {
                            // A true return from onChange marks the upload as cancelled; at the
                            // next percent step the stream is closed instead of the listener being
                            // called again.
                            if (!isCancel) {
                                isCancel = listener.onChange(iPercent);
                            } else {
                                close();
                            }
                        }
                    }
                }
            }
        }

        private class ExtHttpEntity extends HttpEntityWrapper {

            private UploadListener listener;

            public ExtHttpEntity(final HttpEntity wrapped, final UploadListener listener) {

                super(wrapped);
                this.listener = listener;
            }

            @Override
            public void writeTo(final OutputStream outstream) throws IOException {

            	// The wrapped entity's content length sets the progress step size, and the
            	// original stream receives the bytes through the counting filter.
            	super.writeTo(new ExtFilterOutputStream(outstream, getContentLength(), listener));
            }
        }
    }

    /**
     * Interface : UploadListener
     *
     */
    public static interface UploadListener {

        /**
         * Receives the percent reached; returning true closes the output stream at the next step.
         */
        boolean onChange(int percent);
    }
}
