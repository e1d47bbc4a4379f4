/*
 * An AsyncTask that sends the entries of a Bundle as a UTF-8 form-encoded POST to mUrl off the
 * main thread and passes the raw response body to a ThreadResult. doInBackground builds the
 * request, runs it with a fresh client that it shuts down afterwards, and reads the body through
 * resultToBundle. onPostExecute then forwards that string. The result is null on a protocol or I/O
 * failure, empty when the response is null or its content cannot be opened, and the body text
 * otherwise.
 */
package com.example.oto.network;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.example.oto.constants.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle server communication
 *
 */
public class EPostAsyncTask extends AsyncTask<String, Void, String> {

	public ArrayList<String> mData;
	public ThreadResult	mTrs;
	public Bundle 			mBundle;
	public String          mUrl;
	public String[]        mKey;
	
	public EPostAsyncTask()
	{
		
	}
	
	public EPostAsyncTask(String strUrl, Bundle bu)
	{
		mUrl = strUrl;
		mBundle = bu;
		mTrs = null;
	}
	
	/**
	 * Only this constructor sets a receiver; with the other two, onPostExecute discards the
	 * result.
	 */
	public EPostAsyncTask(String strUrl, Bundle bu, ThreadResult trs)
	{
		mUrl = strUrl;
		mBundle = bu;
		mTrs = trs;
	}

    @Override
    protected String doInBackground(String...donation) {

    	String strRtn = null;
    	String strUrl = mUrl;
    	HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		
		HttpPost httppost = new HttpPost(strUrl);
		HttpClient httpclient = null;
		
		// All four headers go under the same name, because addHeader appends rather than replaces.
		httppost.addHeader("KEY", Base64.encodeToString("VALUE".getBytes(), Base64.DEFAULT));
		httppost.addHeader("KEY", Base64.encodeToString("VALUE".getBytes(), Base64.DEFAULT));
		httppost.addHeader("KEY", Base64.encodeToString("VALUE".getBytes(), Base64.DEFAULT));
		httppost.addHeader("KEY", Base64.encodeToString("VALUE".getBytes(), Base64.DEFAULT));
		

		try {
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			if(mBundle != null){
				// Example: a key imgArr holding {a, b} becomes imgArr[0]=a and imgArr[1]=b, while
				// a key page holding 3 becomes page=3.
				for(String key: mBundle.keySet()){
					
					// 키 이름에 "arr"/"ARR"이 포함되면 배열 값을 key[index] 형태로 전송한다.
					if(key.indexOf("arr")>0 || key.indexOf("ARR")>0){
						// The substring must start after the first character, so a key such as
						// arrIds takes the plain branch. Matched keys must hold a String array,
						// and other keys a non-null value, since toString is called on it.
						String[] strArr = mBundle.getStringArray(key);
						for(int index=0; index<strArr.length; index++){
							NameValuePair pair = new BasicNameValuePair(key+"["+index+"]", strArr[index]);
							nameValuePairs.add(pair);
						}
					}else{
						String strTemp = mBundle.get(key).toString();
						NameValuePair pair = new BasicNameValuePair(key, strTemp);
						nameValuePairs.add(pair);
					}
					
				}
			}
		
			// Building the form entity can throw UnsupportedEncodingException, an IOException,
			// before httpclient exists, which is why finally checks it for null.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			httpclient = new DefaultHttpClient(params);
			HttpResponse response = httpclient.execute(httppost);
			// Set to empty once the request has completed, so a later failure to open the content
			// yields an empty string instead of null.
			strRtn = "";
			if(response == null)
				return strRtn;
			try {
				InputStream in = response.getEntity().getContent();
				strRtn = resultToBundle(in);
				in.close();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		catch (ClientProtocolException e) {
			Logger.Log("O2O", e.getMessage());
			return null;
		} catch (IOException e) {
			Logger.Log("O2O", e.getMessage());
			return null;
		}
		finally{
			Logger.Log("O2O", "final");
			// Shutting down the connection manager releases this task's connections; it also runs
			// on the early returns above.
			if(httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
				
		return strRtn;
    }

    @Override 
    protected void onPostExecute(String strResult) { 
    	
    	if(mTrs != null)
    		mTrs.sendMessage(strResult);   
	}
    
    /**
     * Joins the stream into one string, parses it as a JSON object and returns its RESULT field
     * with newlines removed; any read or JSON error leaves the empty string.
     */
    public static String resultToString(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuffer sb = new StringBuffer();
		String line = null;
		String strReturn = "";
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			
			JSONObject json = new JSONObject(sb.toString());
			strReturn = json.getString("RESULT");
			strReturn = strReturn.replaceAll("\n", "");
			
			Logger.Log("O2O", strReturn);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return strReturn;
	}
    public static String resultToBundle(InputStream in) {
    	
    	String strReturn = "";
		try {

    		// Lines are joined without their separators, so a body of two lines a and b comes back
    		// as ab; a read error leaves the empty string.
    		BufferedReader rd = new BufferedReader(new InputStreamReader(in, "utf-8"), 8);
			StringBuffer sb = new StringBuffer();
			String line = null;
			Bundle bundleReturn = new Bundle(); 
			
			while ((line = rd.readLine()) != null) {						
				sb.append(line);
			}
			
			strReturn = sb.toString();							

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return strReturn;
	}
    
}
