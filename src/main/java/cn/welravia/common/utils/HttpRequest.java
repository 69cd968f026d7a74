/*
 * Wraps an Apache DefaultHttpClient to send form POSTs, GETs and multipart file uploads, returning
 * the response body as a string. Parameters added with addParameter are kept in a list and reused
 * by the overloads that take no list, until clearParameter empties it. Each POST method stores the
 * request it builds in a field, so cancelRequest can abort it. The string-returning methods give
 * the body only for status 200 and null for any other status, while network and encoding errors
 * are thrown to the caller.
 */
package cn.welravia.common.utils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequest {
	private DefaultHttpClient defaultHttpClient=null;
	/**
	 * Used only for the text parts of multipart uploads; form POSTs are encoded as UTF-8 whatever
	 * this is set to.
	 */
	private String charSet="utf-8";
	
	/**
	 * Holds the last POST built by any method; cancelRequest aborts this one only, not requestGet.
	 */
	HttpPost request=null;
	HttpGet requestGet = null;
	private ArrayList<NameValuePair> params;

	public HttpRequest() 
	{
		params = new ArrayList<NameValuePair>();
		defaultHttpClient=new DefaultHttpClient();
	}
	
	/**
	 * Builds a fresh client that shares the given client's cookie store, so cookies received by
	 * either are seen by both, and registers and selects a cookie policy named "easy". With null,
	 * the result is the same as the no-argument constructor.
	 */
	public HttpRequest(DefaultHttpClient  httpClient) 
	{
		params = new ArrayList<NameValuePair>();
		defaultHttpClient=new DefaultHttpClient();
		
		if(httpClient!=null)
		{
			// cookie spec that accepts every cookie without validation
			CookieSpecFactory csf = new CookieSpecFactory() {
			    public CookieSpec newInstance(HttpParams params)
			    {
			        return new BrowserCompatSpec()
			        {
			            @Override
			            public void validate(Cookie cookie, CookieOrigin origin)
			            throws MalformedCookieException
			            {
			            }
			        };
			    }
			};
			defaultHttpClient.getCookieSpecs().register("easy", csf);
			defaultHttpClient.getParams().setParameter("http.protocol.cookie-policy", "easy");
			defaultHttpClient.setCookieStore(httpClient.getCookieStore());
		}
	}
	
	/**
	 * Changes only the charset of multipart text parts.
	 */
	public HttpRequest(String charSet) 
	{
		this();
		this.charSet=charSet;

	}
	
	
	public void addParameter(String key,String value)
	{
		params.add(new BasicNameValuePair(key, value));
	}
	
	public ArrayList<NameValuePair> getParameters()
	{
		// Returns the live list, so changes the caller makes to it affect later requests.
		return params;
	}

	public String execute(String url,ArrayList<NameValuePair> params) throws Exception
	{
	  request=new HttpPost(url);
	  // A null list sends the POST with no body.
	  if(params!=null)
	  {
		 request.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
	  } 
	  HttpResponse httpResp= defaultHttpClient.execute(request);
      int statusCode=httpResp.getStatusLine().getStatusCode();
	
      if(statusCode == 200)
      {
    	  // EntityUtils decodes with the charset the response declares, falling back to ISO-8859-1
    	  // when none is given.
    	  return EntityUtils.toString(httpResp.getEntity());
      }else{
    	  LogEx.Msg("httprequest status:", statusCode);
    	  return null;
      }
	}
	
	public HttpResponse executeForResponse(String url, ArrayList<NameValuePair> params) throws Exception {
		request = new HttpPost(url);
		if (params != null) {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		}
		return defaultHttpClient.execute(request);
	}
	
	public String exeGet(String url) throws Exception
	{
		return exeGet(url,params);
	}
	
	private String exeGet(String url, ArrayList<NameValuePair> params) throws Exception {
		requestGet = new HttpGet(url);
		HttpResponse httpResp = defaultHttpClient.execute(requestGet);
		int statusCode = httpResp.getStatusLine().getStatusCode();

		if (statusCode == 200)
			return EntityUtils.toString(httpResp.getEntity());
		else {
			LogEx.Msg("httprequest status:", statusCode);
			return null;
		}
	}
	
	/**
	 * Returns the raw response whatever its status, leaving the caller to read and release the
	 * entity.
	 */
	public HttpResponse exePostForResponse(String url) throws Exception {
		return executeForResponse(url, params);
	}
	
	public String exePost(String url) throws Exception
	{
		return execute(url, params);
	}
	
	public String exePost(String url,ArrayList<NameValuePair> params) throws Exception
	{
		return execute(url, params);
	}
	
	public String exePostFiles(String url,ArrayList<File> files) throws Exception
	{
		return exePostFiles(url, this.params, files);
	}

	public String exePostFiles(String url,ArrayList<NameValuePair> params,ArrayList<File> files) throws Exception
	{
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);  
		
        if (params!=null) 
    	for (NameValuePair nvp : params)  
        {  
            // Each parameter becomes its own text part encoded in charSet, so a name added twice
            // produces two parts.
            StringBody param = new StringBody(nvp.getValue(), Charset.forName(charSet));  
            reqEntity.addPart(nvp.getName(), param);  
        }  
      
       if(files!=null)
       {
    	   // Files are sent as parts named file0, file1 and so on, in list order.
    	   int index=0;  
           for (File file : files)  
            {  
                FileBody bin = new FileBody(file);  
                reqEntity.addPart("file"+index++, bin);  
            }   
       }
         
        request=new HttpPost(url);  
        request.setEntity(reqEntity);
      
        HttpResponse httpResp= defaultHttpClient.execute(request);
        int statusCode=httpResp.getStatusLine().getStatusCode();
	
        if(statusCode == 200)
        {
        	return EntityUtils.toString(httpResp.getEntity());
        }else{
        	LogEx.Msg("httprequest status:", statusCode);
    	  return null;
        }
	}
	
	public String exePostFiles(String url,ArrayList<NameValuePair> params,HashMap<String,File> mapFiles) throws Exception
	{
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);  
		
        if (params!=null) 
    	for (NameValuePair nvp : params)  
        {  
            StringBody param = new StringBody(nvp.getValue(), Charset.forName(charSet));  
            reqEntity.addPart(nvp.getName(), param);  
        }  
      
       if(mapFiles!=null)
       {
          // Each file is sent under its map key; HashMap iteration order decides the order of the
          // parts.
          for (String key : mapFiles.keySet()) 
          {
        	  File file = mapFiles.get(key);
        	  FileBody bin = new FileBody(file);  
              reqEntity.addPart(key, bin);  
        	   
          }
       }
       request=new HttpPost(url);  
       request.setEntity(reqEntity);
       HttpResponse httpResp= defaultHttpClient.execute(request);
       int statusCode=httpResp.getStatusLine().getStatusCode();
	
       if(statusCode == 200)
       {
    	   return EntityUtils.toString(httpResp.getEntity());
       }else{
    	   LogEx.Msg("httprequest status:", statusCode);
           return null;
       }
	}
	
	public String exePostFiles(String url,HashMap<String,File> mapFiles) throws Exception
	{
		return exePostFiles(url,this.params,mapFiles);
	}
	
	
	/**
	 * Aborts the last POST; it does nothing before any POST is built and never reaches a GET.
	 */
	public void cancelRequest()
	{
		if(request!=null)
			request.abort();
	}
	
	public void clearParameter() 
	{
		params.clear();
	}

	public DefaultHttpClient getDefaultHttpClient() {
		return defaultHttpClient;
	}
	
	

}
